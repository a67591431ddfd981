// Stand-in for Google Mobile Ads' internal ad request (obfuscated name kept).
package e.c.b.b.f.a;

public final class i1 {
    public i1(h1 builder) {
    }
}

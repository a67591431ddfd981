// Stand-in for Google Mobile Ads' ad manager client factory (obfuscated name kept).
package e.c.b.b.f.a;

public final class cs2 {
}

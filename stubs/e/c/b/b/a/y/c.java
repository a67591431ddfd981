// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (obfuscated names kept).
package e.c.b.b.a.y;

public interface c {
    void a(b status);
}

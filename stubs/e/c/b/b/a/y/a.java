// Stand-in for Google Mobile Ads' AdapterStatus (obfuscated names kept): a() description, b() latency.
package e.c.b.b.a.y;

public interface a {
    String a();

    int b();
}

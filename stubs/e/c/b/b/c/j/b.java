// Stand-in for Google Play services' BiConsumer (obfuscated names kept).
package e.c.b.b.c.j;

public interface b<T, U> {
    void a(T first, U second);
}

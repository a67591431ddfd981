// Stand-in for Google Play services' OnCompleteListener (obfuscated names kept).
package e.c.b.b.i;

public interface d<T> {
    void a(i_2<T> task);
}

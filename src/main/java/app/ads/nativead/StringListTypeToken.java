package app.ads.nativead;

import java.util.List;

/**
 * Subclassing keeps List<? extends String> in the generic superclass, readable by reflection.
 */
public final class StringListTypeToken extends e.c.e.e0.a<List<? extends String>> {
}

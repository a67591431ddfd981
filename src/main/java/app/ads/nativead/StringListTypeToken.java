/*
 * Gson type token that captures List<? extends String>, so a generic string list can be
 * deserialized with its full type.
 */
package app.ads.nativead;

import java.util.List;
import com.google.gson.reflect.TypeToken;

public final class StringListTypeToken extends TypeToken<List<? extends String>> {
}

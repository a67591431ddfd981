// Stand-in for Firebase Remote Config's ConfigContainer (obfuscated names kept): b holds the values.
package e.c.d.y.q;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public final class f {
    public static final Date f = new Date(0L);
    public final JSONObject b;

    /**
     * Only the configs are kept here; fetch time, experiments and personalization are dropped,
     * whereas Firebase's ConfigContainer stores them as well.
     */
    public f(JSONObject configs, Date fetchTime, JSONArray experiments, JSONObject personalization) throws JSONException {
        b = new JSONObject(configs.toString());
    }
}

package android.support.v7;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message as the server sends it in the data map: title, text, the names of its large and
 * small icons (drawables), its type ("browser" opens data.url) and the type's data, itself a JSON
 * text.
 */
public class kl {

    public String a;
    public String b;
    public String c;
    public String d;
    public long e;
    public String f;
    public org.json.b g;

    /** ts is when the message arrived; a missing title stays null, a missing data is empty. */
    public static kl a(JSONObject data, long ts) throws JSONException {
        kl message = new kl();
        message.a = data.has("title") ? data.getString("title") : null;
        message.b = data.optString("text");
        message.c = data.optString("large_icon");
        message.d = data.optString("small_icon");
        message.e = ts;
        message.f = data.optString("type");
        message.g = new org.json.b(data.optString("data", "{}"));
        return message;
    }
}

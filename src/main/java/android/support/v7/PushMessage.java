/*
 * Turns the key-value data of a push message into a PushMessage and keeps the arrival time beside
 * it; the nested data text is parsed once here.
 */
package android.support.v7;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message as the server sends it in the data map: title, text, the names of its large and
 * small icons (drawables), its type ("browser" opens data.url) and the type's data, itself a JSON
 * text.
 */
public class PushMessage {

    public String title;
    public String text;
    public String largeIcon;
    public String smallIcon;
    public long time;
    public String type;
    public org.json.b data;

    /** ts is when the message arrived; a missing title stays null, a missing data is empty. */
    public static PushMessage fromData(JSONObject data, long ts) throws JSONException {
        PushMessage message = new PushMessage();
        // The title is null when absent, unlike the other strings, which optString turns into ""
        // when they are missing.
        message.title = data.has("title") ? data.getString("title") : null;
        message.text = data.optString("text");
        message.largeIcon = data.optString("large_icon");
        message.smallIcon = data.optString("small_icon");
        message.time = ts;
        message.type = data.optString("type");
        // A missing data field is parsed from "{}" instead, so data is never null after fromData
        // returns.
        message.data = new org.json.b(data.optString("data", "{}"));
        return message;
    }
}

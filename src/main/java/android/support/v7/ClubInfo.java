/*
 * Copies the name, url, imageUrl and hexColor keys of an org.json.b object into a new ClubInfo
 * through its h method; a null input returns null rather than an empty club.
 */
package android.support.v7;

public class ClubInfo {
    public String hexColor;
    public String imageUrl;
    public String name;
    public String url;

    public static ClubInfo fromJson(org.json.b json) {
        if (json == null) {
            return null;
        }
        ClubInfo result = new ClubInfo();
        // the ID is read but not kept
        json.d("ID");
        result.name = json.h("name");
        result.url = json.h("url");
        result.imageUrl = json.h("imageUrl");
        result.hexColor = json.h("hexColor");
        return result;
    }
}

/*
 * Builds Manager records from JSON objects, one at a time or from an array.
 */
package android.support.v7;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user who runs a team: its president or one of its managers.
 */
public class Manager implements Serializable {
    public int id;
    public String name;
    public String imageUrl;

    public static Manager fromJson(org.json.b json) {
        // A null object gives a null Manager rather than an exception.
        if (json == null) {
            return null;
        }
        Manager m = new Manager();
        m.id = json.t("uid");
        m.name = json.z("name");
        m.imageUrl = json.A("picture", null);
        return m;
    }

    public static ArrayList<Manager> listFromJson(org.json.a json) {
        ArrayList<Manager> list = new ArrayList<>();
        // A null array yields an empty list.
        for (int i = 0; json != null && i < json.j(); i++) {
            list.add(fromJson(json.e(i)));
        }
        return list;
    }
}

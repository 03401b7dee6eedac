/*
 * fromJson walks the keys that json.k yields and stores json.w's value for each one. The map
 * therefore keeps the order in which those keys were given.
 */
package android.support.v7;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The calendar sent with the fixtures feed ("calendario"): its entries by key, in feed order.
 * A missing calendar gives an empty one.
 */
public class LeagueCalendar {

    /**
     * Public and mutable; putting an existing key again replaces its value but keeps its place.
     */
    public LinkedHashMap<String, org.json.b> entries = new LinkedHashMap<>();

    public static LeagueCalendar fromJson(org.json.b json) {
        LeagueCalendar calendar = new LeagueCalendar();

        if (json != null) {
            Iterator<String> keys = json.k();
            while (keys.hasNext()) {
                String key = keys.next();
                calendar.entries.put(key, json.w(key));
            }
        }

        return calendar;
    }
}

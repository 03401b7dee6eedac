/*
 * Turns the live feed's match events into serializable MatchEvent objects, one JSON object at a
 * time or a whole array, keeping feed order.
 */
package android.support.v7;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One event of a Serie A match in the live feed ("eventiPartite"): a goal, a card, a substitution…
 * with its minute and the player and club it concerns.
 */
public class MatchEvent implements Serializable {

    public int minute;
    /**
     * The event code, the same codes LeagueRules' role bonuses are keyed by.
     */
    public int code;
    public String description;
    public int playerId;
    public String playerName;
    public int clubId;

    public static MatchEvent fromJson(org.json.b json) {
        // Fields are read by the feed's own keys, so a renamed key in the feed must be changed
        // here too.
        MatchEvent event = new MatchEvent();
        event.minute = json.t("minuto");
        event.code = json.t("tipo");
        event.description = json.A("descrizione", "");
        event.playerId = json.t("nid");
        event.playerName = json.A("nome", "");
        event.clubId = json.t("ID_Club");
        return event;
    }

    /**
     * The events of one match, in feed order.
     */
    public static ArrayList<MatchEvent> fromJson(org.json.a json) {
        // Each element goes through the single-object fromJson, so both overloads read the same
        // keys.
        ArrayList<MatchEvent> events = new ArrayList<MatchEvent>();
        for (int i = 0; i < json.j(); i++)
            events.add(fromJson(json.e(i)));
        return events;
    }
}

/*
 * Turns one parsed rules record into a LeagueRules object through the static fromJson. That method
 * first hands each of the five sections under "bonuses" to the matching nested class's
 * mapFromJson, which builds one entry per key with the key parsed as an int. It then reads the
 * scalar settings. Finally it reads two option blocks, each of which stores a value or -1.0 and
 * sets lineupBonus or forcedVoteBonus on TeamBonus and ComparisonBonus entries already in the
 * maps. The bonus maps must be filled before the option blocks run, or those flags find no entry
 * to change.
 */
package android.support.v7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.a;
import org.json.b;

public class LeagueRules implements Serializable {

    // Empty until a "bonuses" object is read, so rules without bonuses give no bonus.
    public HashMap<Integer, RoleBonus> roleBonuses = new HashMap<>();
    public HashMap<Integer, TeamBonus> teamBonuses = new HashMap<>();
    public HashMap<Integer, ComparisonBonus> comparisonBonuses = new HashMap<>();
    public HashMap<Integer, CalendarBonus> calendarBonuses = new HashMap<>();
    public HashMap<Integer, PerformanceBonus> performanceBonuses = new HashMap<>();

    public Float malusUnsentLineup;
    public int substitutionMethodId; // ID_Metodo_Sostituzione
    public int maxSubstitutions; // nMaxSostituzioni
    public int substitutionOrder; // ordineSostituzioni

    /**
     * -1.0 marks the office vote as off. It is stored when the options block is missing or its
     * "active" entry is not 1; otherwise the field holds "valore".
     */
    public Double votoUfficioValue;
    /**
     * Same -1.0 rule as votoUfficioValue, driven by the "forceVotoCalciatoriEliminati" block.
     */
    public Double forcedVoteValue;
    /**
     * Stays null, not empty, when "ID_Schemi" is absent; otherwise holds the ids in array order.
     */
    public ArrayList<Integer> schemeIds;

    /**
     * Each nested parser returns a fresh object, so the result shares no state with other calls. A
     * non-numeric key anywhere makes Integer.parseInt throw NumberFormatException, which escapes
     * unchecked rather than as the declared JSONException.
     */
    public static LeagueRules fromJson(b json) throws JSONException {

        LeagueRules league = new LeagueRules();

        b bonusJson = json.w("bonuses");

        if (bonusJson != null) {
            // Every mapFromJson returns a new empty map when handed null, so a missing sub-section
            // still leaves an empty map here, never null.
            league.roleBonuses = RoleBonus.mapFromJson(bonusJson.w("calciatori"));
            league.comparisonBonuses = ComparisonBonus.mapFromJson(bonusJson.w("confronto"));
            league.performanceBonuses = PerformanceBonus.mapFromJson(bonusJson.w("performance"));
            league.teamBonuses = TeamBonus.mapFromJson(bonusJson.w("squadra"));
            league.calendarBonuses = CalendarBonus.mapFromJson(bonusJson.w("calendario"));
        }

        // Float.valueOf throws NumberFormatException for non-numeric text, so a malformed malus
        // aborts the whole parse.
        league.malusUnsentLineup = Float.valueOf(json.A("malusFormazioneNonInviata", "0.0"));
        league.substitutionMethodId = json.t("ID_Metodo_Sostituzione");
        league.maxSubstitutions = json.u("nMaxSostituzioni", -1);
        league.substitutionOrder = json.t("ordineSostituzioni");

        b jsonVotoUfficioValue = json.w("votoUfficioOptions");
        // Without the options there is no office vote.
        league.votoUfficioValue = jsonVotoUfficioValue != null && jsonVotoUfficioValue.u("active", 0) == 1 ? jsonVotoUfficioValue.c("valore") : -1.0;

        // bonusSquadra is only looked up inside the options block. With no block it is null and
        // the loop below is skipped.
        b jsonTeamBonuses = jsonVotoUfficioValue != null ? jsonVotoUfficioValue.w("bonusSquadra") : null;

        // The active check is repeated so that a present but inactive block leaves every
        // lineupBonus false.
        if (jsonTeamBonuses != null && jsonVotoUfficioValue.u("active", 0) == 1) {

            Iterator<String> keyIterator = jsonTeamBonuses.k();

            while (keyIterator.hasNext()) {

                String teamId = keyIterator.next();

                // Keys naming a team found in neither map are skipped, and a key found in both
                // sets the flag in both. Example: {"12": 1, "15": 0} with team 12 in teamBonuses
                // makes its lineupBonus true, while 15 stays false because only the number 1
                // counts as on.
                if (league.teamBonuses.get(Integer.parseInt(teamId)) != null)
                    league.teamBonuses.get(Integer.parseInt(teamId)).lineupBonus = jsonTeamBonuses.d(teamId) == 1;

                if (league.comparisonBonuses.get(Integer.parseInt(teamId)) != null)
                    league.comparisonBonuses.get(Integer.parseInt(teamId)).lineupBonus = jsonTeamBonuses.d(teamId) == 1;
            }
        }

        b forcePlayerVotoRecord = json.w("forceVotoCalciatoriEliminati");

        league.forcedVoteValue = forcePlayerVotoRecord != null && forcePlayerVotoRecord.u("active", 0) == 1 ? forcePlayerVotoRecord.c("valore") : -1.0;
        b jsonTeamForceVotoBonus = forcePlayerVotoRecord != null ? forcePlayerVotoRecord.w("bonusSquadra") : null;

        // Mirrors the loop above, writing forcedVoteBonus instead of lineupBonus from this block's
        // own bonusSquadra.
        if (jsonTeamForceVotoBonus != null && forcePlayerVotoRecord.u("active", 0) == 1) {

            Iterator<String> keyIterator = jsonTeamForceVotoBonus.k();

            while (keyIterator.hasNext()) {

                String teamId = keyIterator.next();

                if (league.teamBonuses.get(Integer.parseInt(teamId)) != null)
                    league.teamBonuses.get(Integer.parseInt(teamId)).forcedVoteBonus = jsonTeamForceVotoBonus.d(teamId) == 1;

                if (league.comparisonBonuses.get(Integer.parseInt(teamId)) != null)
                    league.comparisonBonuses.get(Integer.parseInt(teamId)).forcedVoteBonus = jsonTeamForceVotoBonus.d(teamId) == 1;
            }
        }

        a jsonSchemi = json.v("ID_Schemi");

        if (jsonSchemi != null) {

            league.schemeIds = new ArrayList<>();

            // Adds one Integer per element, in index order.
            for (int i = 0; i < jsonSchemi.j(); i++)
                league.schemeIds.add(jsonSchemi.d(i));
        }

        return league;
    }


    /**
     * Per-key bonus holding one float per role slot; mapFromJson builds one for each key of the
     * "calciatori" section.
     */
    public static class RoleBonus implements Serializable {
        public float roleValues[];

        public static RoleBonus fromJson(b json) {

            RoleBonus bonus = new RoleBonus();

            b rolesBonus = json.w("ruoli");

            if (rolesBonus != null) {
                // Five slots let keys "1" to "4" index the array directly, and slot 0 is never
                // written so it stays 0. roleValues stays null when "ruoli" is absent.
                bonus.roleValues = new float[5];
                bonus.roleValues[1] = Float.valueOf(rolesBonus.A(String.valueOf(1), "0"));
                bonus.roleValues[2] = Float.valueOf(rolesBonus.A(String.valueOf(2), "0"));
                bonus.roleValues[3] = Float.valueOf(rolesBonus.A(String.valueOf(3), "0"));
                bonus.roleValues[4] = Float.valueOf(rolesBonus.A(String.valueOf(4), "0"));
            }

            return bonus;
        }

        public static HashMap<Integer, RoleBonus> mapFromJson(b json) {

            HashMap<Integer, RoleBonus> map = new HashMap<>();

            if (json == null) return map;

            // Each key must parse as an int; the value under it is passed to fromJson.
            for (Iterator<String> keys = json.k(); keys.hasNext(); ) {
                String goals = keys.next();
                map.put(Integer.parseInt(goals), RoleBonus.fromJson(json.f(goals)));
            }

            return map;
        }

    }

    public static class ComparisonBonus implements Serializable {
        /**
         * Maps threshold to bonus in the order the keys are iterated, since a LinkedHashMap keeps
         * insertion order. For example, keys "66" and "72" with "1" and "2" give 66.0 to 1.0, then
         * 72.0 to 2.0. Null when "fasce" is absent.
         */
        public LinkedHashMap<Float, Float> steps;
        public boolean active;
        /**
         * Float.valueOf needs numeric text: null throws NullPointerException and other non-numeric
         * text throws NumberFormatException.
         */
        public Float overflowValue;
        /**
         * Both flags start false and are only set by LeagueRules.fromJson from the bonusSquadra
         * blocks.
         */
        public boolean lineupBonus;
        public boolean forcedVoteBonus;

        public static ComparisonBonus fromJson(b json) {

            ComparisonBonus bonus = new ComparisonBonus();

            b stepsJson = json.w("fasce");

            if (stepsJson != null) {
                bonus.steps = new LinkedHashMap<>();

                for (Iterator<String> keys = stepsJson.k(); keys.hasNext(); ) {
                    String goals = keys.next();
                    bonus.steps.put(Float.valueOf(goals), Float.valueOf(stepsJson.h(goals)));
                }
            }

            bonus.active = json.u("active", 0) == 1;
            bonus.overflowValue = Float.valueOf(json.z("valoreOverflow"));

            return bonus;
        }

        public static HashMap<Integer, ComparisonBonus> mapFromJson(b json) {

            HashMap<Integer, ComparisonBonus> map = new HashMap<>();

            if (json == null) return map;

            for (Iterator<String> keys = json.k(); keys.hasNext(); ) {
                String goals = keys.next();
                map.put(Integer.parseInt(goals), ComparisonBonus.fromJson(json.f(goals)));
            }

            return map;
        }

    }

    public static class CalendarBonus implements Serializable {
        /**
         * Null when fromJson gets null; otherwise holds one float per integer key.
         */
        public HashMap<Integer, Float> valuesById;

        public static CalendarBonus fromJson(b json) {

            CalendarBonus bonus = new CalendarBonus();

            if (json != null) {
                bonus.valuesById = new HashMap<>();
                for (Iterator<String> keys = json.k(); keys.hasNext(); ) {
                    String id = keys.next();
                    Float val = Float.valueOf(json.h(id));
                    bonus.valuesById.put(Integer.valueOf(id), val);
                }
            }

            return bonus;
        }

        public static HashMap<Integer, CalendarBonus> mapFromJson(b json) {

            HashMap<Integer, CalendarBonus> map = new HashMap<>();

            if (json == null) return map;

            for (Iterator<String> keys = json.k(); keys.hasNext(); ) {
                String calendarId = keys.next();
                b calendarBonus = json.w(calendarId);
                // Keys whose w result is null are skipped, so unlike the other maps this one may
                // have fewer entries than the section has keys.
                if (calendarBonus != null)
                    map.put(Integer.parseInt(calendarId), CalendarBonus.fromJson(calendarBonus));
            }

            return map;
        }

    }

    public static class TeamBonus implements Serializable {
        /**
         * For each id, a TreeMap orders thresholds ascending whatever order the keys arrive in:
         * "70" then "66" iterate as 66.0, 70.0. Null for instances built by fromString.
         */
        public HashMap<Integer, TreeMap<Float, Float>> stepsById;
        public boolean lineupBonus;
        public boolean forcedVoteBonus;
        public String description;

        public static TeamBonus fromJson(b json) {

            TeamBonus bonus = new TeamBonus();

            if (json != null) {
                bonus.stepsById = new HashMap<>();
                for (Iterator<String> keys = json.k(); keys.hasNext(); ) {
                    String id = keys.next();
                    b record = json.f(id);
                    TreeMap<Float, Float> tmp = new TreeMap<>();
                    for (Iterator<String> stepKeys = record.k(); stepKeys.hasNext(); ) {
                        String stepKey = stepKeys.next();
                        tmp.put(Float.valueOf(stepKey), Float.valueOf(record.h(stepKey)));
                    }
                    bonus.stepsById.put(Integer.valueOf(id), tmp);
                }
            }

            return bonus;
        }

        public static TeamBonus fromArray(a json) {

            TeamBonus bonus = new TeamBonus();

            if (json != null) {
                bonus.stepsById = new HashMap<>();
                // Only the element at index 0 is read, so any later elements are ignored. Its
                // steps are stored under id 0.
                b record = json.e(0);
                TreeMap<Float, Float> tmp = new TreeMap<>();
                for (Iterator<String> stepKeys = record.k(); stepKeys.hasNext(); ) {
                    String stepKey = stepKeys.next();
                    tmp.put(Float.valueOf(stepKey), Float.valueOf(record.h(stepKey)));
                }
                bonus.stepsById.put(0, tmp);
            }

            return bonus;
        }

        public static HashMap<Integer, TeamBonus> mapFromJson(b json) {

            HashMap<Integer, TeamBonus> map = new HashMap<>();

            if (json == null) return map;

            for (Iterator<String> keys = json.k(); keys.hasNext(); ) {
                String teamId = keys.next();

                // Tries three shapes for each key in turn: an array via fromArray, then an object
                // via fromJson. Only if both lookups give null is the key read as a string via
                // fromString.
                a jsonArray = json.v(teamId);
                if (jsonArray != null) {
                    TeamBonus bonus = TeamBonus.fromArray(jsonArray);
                    map.put(Integer.parseInt(teamId), bonus);
                } else {
                    b jsonObject = json.w(teamId);
                    if (jsonObject != null) {
                        map.put(Integer.parseInt(teamId), TeamBonus.fromJson(jsonObject));
                    } else {
                        map.put(Integer.parseInt(teamId), TeamBonus.fromString(json.z(teamId)));
                    }
                }
            }

            return map;
        }

        public static TeamBonus fromString(String desc) {

            TeamBonus bonus = new TeamBonus();

            // With null the description stays null, and stepsById is never set on this path.
            if (desc != null)
                bonus.description = desc;

            return bonus;
        }

    }

    public static class PerformanceBonus implements Serializable {

        /**
         * Null, not empty, when "fasce" is absent.
         */
        public ArrayList<RangeBonus> ranges;
        public boolean active;
        public Float viceMalus;

        public static PerformanceBonus fromJson(b json) {

            PerformanceBonus bonus = new PerformanceBonus();

            a rangesJson = json.v("fasce");
            if (rangesJson != null)
                bonus.ranges = RangeBonus.listFromJson(rangesJson);

            bonus.active = json.u("active", 0) == 1;
            // Same Float.valueOf rule as overflowValue: the "malusVice" text must be numeric.
            bonus.viceMalus = Float.valueOf(json.z("malusVice"));

            return bonus;
        }

        public static HashMap<Integer, PerformanceBonus> mapFromJson(b json) {

            HashMap<Integer, PerformanceBonus> map = new HashMap<>();

            if (json == null) return map;

            for (Iterator<String> keys = json.k(); keys.hasNext(); ) {
                String teamId = keys.next();
                map.put(Integer.parseInt(teamId), PerformanceBonus.fromJson(json.f(teamId)));
            }

            return map;
        }

    }

    public static class RangeBonus implements Serializable {
        /**
         * min and max stay null where j reports true for the key, so either bound may be null and
         * must be checked before unboxing.
         */
        public Float min;
        public Float max;
        public Float value;

        public static RangeBonus fromJson(b json) {

            RangeBonus bonus = new RangeBonus();

            bonus.min = json.j("min") ? null : Float.parseFloat(json.h("min"));
            bonus.max = json.j("max") ? null : Float.parseFloat(json.h("max"));
            // value falls back to 0.0 when j is true or the text is empty, so an empty "valore"
            // never reaches parseFloat.
            bonus.value = json.j("valore") || json.h("valore").isEmpty() ? 0.0f : Float.parseFloat(json.h("valore"));
            json.h("descr");

            return bonus;
        }

        public static ArrayList<RangeBonus> listFromJson(a json) {
            ArrayList<RangeBonus> list = new ArrayList<>();

            // Builds one RangeBonus per element, with list order matching array index order.
            for (int i = 0; i < json.j(); i++) {
                list.add(RangeBonus.fromJson(json.e(i)));
            }

            return list;
        }
    }

}

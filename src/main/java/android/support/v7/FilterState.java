/*
 * Holds one screen's player-list filter and sort settings as plain ints, with bit flags for the
 * newspaper, filtering and state values, and persists them in a SharedPreferences file. The
 * constructor picks a name prefix, and loadPrefs, savePrefs and clearPrefs all use that same file.
 * loadPrefs fills the fields with defaults for any missing key, setters and the adjust methods
 * change them in memory, and savePrefs writes them back. buildFilterRequest turns the current
 * values into analytics event parameters.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.beldarix.beldarix2015.service.Analytics;

public class FilterState {

    /**
     * Ordering code. getOrderingKey maps 1 to 12 onto sort keys, and loadPrefs defaults it to 11,
     * which maps to "q".
     */
    private int ordering;

    private int visibility;

    /**
     * Bit flags. buildFilterRequest reads bits 0x01, 0x08 and 0x10, and resetFiltering clears them
     * all at once.
     */
    private int filtering;
    /**
     * Bit flags. Bit 0x1 and bit 0x2 are reported separately by buildFilterRequest, and
     * adjustState changes the value by arithmetic, not by bit operations.
     */
    private int state;
    private int viewMode;

    private int limit;
    private int offset;
    private int role;

    private int clubId;

    /**
     * Not persisted. loadPrefs always sets it to "", so a search never survives a reload.
     */
    private String searchQuery;

    /**
     * Bit set in which 0x1, 0x2 and 0x4 are reported as ids 1, 2 and 3 by buildFilterRequest.
     */
    private int newspaper;

    private int statsType;

    private int year;

    /**
     * Set only by the constructor. With the "Prefs202021" suffix it names the preferences file
     * that loadPrefs, savePrefs and clearPrefs share.
     */
    private String prefsPrefix;

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    /**
     * Fills in the event name and parameters but does not log the event, so the caller must log
     * the returned builder or add more to it.
     */
    public Analytics.EventBuilder buildFilterRequest(Activity activity) {
        Analytics.EventBuilder eb = Analytics.EventBuilder.create(activity);
        eb.setName("e_gafFiltraOrdina");
        eb.putInt("id_anno", year);
        boolean mediaGazzetta = (getNewspaper() & 0x0001) == 0x0001;
        boolean mediaCorriere = (getNewspaper() & 0x0002) == 0x0002;
        boolean mediaTuttosport = (getNewspaper() & 0x0004) == 0x0004;
        // Each set bit gives its id and each clear bit an empty slot, always joined by two spaces.
        // For example, newspaper 5 (bits 0x1 and 0x4) gives "1  3".
        eb.putString("id_giornali", (mediaGazzetta ? 1 : "") + " " + (mediaCorriere ? 2 : "") + " " + (mediaTuttosport ? 3 : ""));

        eb.putString("sortedBy", getOrderingKey());

        eb.putBoolean("topPlayer", (getFiltering() & 0x0001) == 0x0001);
        eb.putBoolean("rivelazione", (getFiltering() & 0x0008) == 0x0008);
        eb.putBoolean("azzardo", (getFiltering() & 0x0010) == 0x0010);

        // 0 maps to "h" and 1 to "a". Every other value, including the loadPrefs default of 2,
        // maps to "ha".
        eb.putString("homeAway", getStatsType() == 0 ? "h" : (getStatsType() == 1 ? "a" : "ha"));
        // Both bits are checked on their own, so state 3 gives "NewUpdated", state 2 gives
        // "Updated" and state 0 gives "".
        eb.putString("newUpdated", (((getState() & 0x1) == (0x1)) ? "New" : "") + (((getState() & 0x2) == (0x2)) ? "Updated" : ""));

        return eb;
    }

    /**
     * Distrugge le preferenze
     */
    public void clearPrefs(Context context) {
        // Only the stored values are removed. The fields in memory keep their values until the
        // next loadPrefs, which then falls back to every default.
        context.getSharedPreferences(prefsPrefix + "Prefs202021", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public int getFiltering() {
        return filtering;
    }

    public int getNewspaper() {
        return newspaper;
    }

    public int getLimit() {
        return limit;
    }

    public int getOrdering() {
        return ordering;
    }

    /**
     * Any ordering outside 1 to 12 falls through the switch and returns "".
     */
    public String getOrderingKey() {
        String orderBy = "";
        switch (getOrdering()) {
            case 1:
                orderBy = "vf";
                break;
            case 2:
                orderBy = "nome";
                break;
            case 3:
                orderBy = "club";
                break;
            case 4:
                orderBy = "gol";
                break;
            case 5:
                orderBy = "pres";
                break;
            case 6:
                orderBy = "cart";
                break;
            case 7:
                orderBy = "mv";
                break;
            case 8:
                orderBy = "ass";
                break;
            case 9:
                orderBy = "fm";
                break;
            case 10:
                orderBy = "cuore";
                break;
            case 11:
                orderBy = "q";
                break;
            case 12:
                orderBy = "last";
                break;
        }
        return orderBy;
    }

    public int getRole() {
        return role;
    }

    public int getState() {
        return state;
    }

    public int getStatsType() {
        return statsType;
    }

    public int getYear() {
        return year;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public int getViewMode() {
        return viewMode;
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * Reads only the persisted fields. limit, offset and clubId keep whatever values they already
     * had.
     */
    public void loadPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsPrefix + "Prefs202021", Context.MODE_PRIVATE);

        role = prefs.getInt("fp_pref_stats_ruolo", 1);

        year = prefs.getInt("fp_pref_stats_year", 3);

        statsType = prefs.getInt("fp_pref_stats_type", 2);

        newspaper = prefs.getInt("fp_pref_giornale", 4);

        ordering = prefs.getInt("fp_pref_ordering", 11);
        // The default comes from Extraction.DEFAULT_VALUE rather than a literal like the other
        // keys.
        visibility = prefs.getInt("fp_pref_visibility", Extraction.DEFAULT_VALUE);
        filtering = prefs.getInt("fp_pref_filtering", 0);
        state = prefs.getInt("fp_pref_state", 0);
        viewMode = prefs.getInt("fp_pref_view", 1);

        searchQuery = "";
    }

    public void resetFiltering() {
        this.filtering = 0;
    }

    public void resetState() {
        this.state = 0;
    }

    /**
     * Writes exactly the keys that loadPrefs reads. searchQuery, limit, offset and clubId are not
     * stored, and apply writes to disk asynchronously.
     */
    public void savePrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsPrefix + "Prefs202021", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("fp_pref_stats_ruolo", role);

        editor.putInt("fp_pref_stats_year", year);

        editor.putInt("fp_pref_stats_type", statsType);

        editor.putInt("fp_pref_giornale", newspaper);
        editor.putInt("fp_pref_ordering", ordering);

        editor.putInt("fp_pref_visibility", visibility);

        editor.putInt("fp_pref_filtering", filtering);
        editor.putInt("fp_pref_state", state);
        editor.putInt("fp_pref_view", viewMode);
        editor.apply();
    }

    public void setNewspaper(int newspaper) {
        this.newspaper = newspaper;
    }

    /**
     * Changes the bit set by arithmetic. To stay a valid flag set, callers should add only a bit
     * that is currently clear and subtract only one that is set. Otherwise the carry or borrow
     * changes neighbouring bits.
     */
    public void adjustNewspaper(int value, boolean subtract) {
        if (subtract) {
            newspaper -= value;

        } else {
            newspaper += value;
        }
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getClubId() {
        return clubId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Same arithmetic rule as adjustNewspaper. For example, adding 0x1 when state is already 1
     * gives 2, which clears "New" and sets "Updated".
     */
    public void adjustState(int value, boolean subtract) {
        if (subtract) {
            state -= value;

        } else {
            state += value;
        }
    }

    public void setStatsType(int statsType) {
        this.statsType = statsType;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    /**
     * Only types 0 and 1 set prefsPrefix. Any other type leaves it null, and string concatenation
     * then names the file "nullPrefs202021".
     */
    public FilterState(int type) {
        switch (type) {
            case 0:
                prefsPrefix = "schede";
                break;
            case 1:
                prefsPrefix = "asta";
                break;
        }
    }
}

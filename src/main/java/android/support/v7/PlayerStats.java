/*
 * Keeps per-season player statistics rows, with up to four rows per season told apart by stats
 * type 0, 1, 2 or 3. put() routes a row by its type to the matching putX method, which finds or
 * creates the season's RecordSlot and overwrites that type's row. get() reads rows back by type
 * and season and returns an empty PlayerStatsRow rather than null when nothing is stored. The
 * static formatters turn numbers into display text, using a dash for missing values.
 */
package android.support.v7;

import java.util.HashMap;

public class PlayerStats {

    /**
     * Keyed by season; int seasons are boxed to Integer both when stored and when looked up, so
     * the keys match.
     */
    private HashMap<Number, RecordSlot> entries;
    public static String PLACEHOLDER = "-";

    public PlayerStats() {
        entries = new HashMap<>();
    }

    public static String formatDouble(double value) {

        // Only exactly -1 counts as missing here: -1.0 gives "-", while -2.5 gives "-2.5".
        return (value != -1) ? value + "" : PLACEHOLDER;
    }

    public static String formatInt(int value) {
        // Any negative value counts as missing here: -3 gives "-", and 0 gives "0".
        return (value > -1) ? value + "" : PLACEHOLDER;
    }

    public void putDefault(PlayerStatsRow row) {

        // Each putX ignores a null row; a later row for the same season and type replaces the
        // earlier one.
        if (row == null) return;

        int season = row.getSeason();
        RecordSlot slot = entries.get(season);
        if (slot == null) {
            slot = new RecordSlot(season);
        }

        slot.setDefaultRecord(row);
        entries.put(season, slot);
    }

    public void putAlternate(PlayerStatsRow row) {

        if (row == null) return;

        int season = row.getSeason();
        RecordSlot slot = entries.get(season);
        if (slot == null) {
            slot = new RecordSlot(season);
        }

        slot.setAlternateRecord(row);
        entries.put(season, slot);
    }

    public void putTerminal(PlayerStatsRow row) {

        if (row == null) return;

        int season = row.getSeason();
        RecordSlot slot = entries.get(season);
        if (slot == null) {
            slot = new RecordSlot(season);
        }

        slot.setTerminalRecord(row);
        entries.put(season, slot);

    }

    public void put(PlayerStatsRow row) {
        // Types outside 0 to 3 are dropped. Unlike the putX methods, a null row throws here,
        // because getStatsType is called first.
        switch (row.getStatsType()) {
            case 0:
                putDefault(row);
                break;
            case 1:
                putSecondary(row);
                break;
            case 3:
                putTerminal(row);
                break;
            case 2:
                putAlternate(row);
                break;
        }
    }

    public void putSecondary(PlayerStatsRow row) {

        if (row == null) return;

        int season = row.getSeason();
        RecordSlot slot = entries.get(season);
        if (slot == null) {
            slot = new RecordSlot(season);
        }

        slot.setSecondaryRecord(row);
        entries.put(season, slot);
    }


    public PlayerStatsRow get(int type, int season) {


        RecordSlot slot = entries.get(season);
        // With no slot for the season, this returns a new type-2 row that is not stored, whatever
        // type was asked for. Once a slot exists, types other than 0, 1 and 3 read the type-2 row.
        if (slot == null) return new PlayerStatsRow(2, season);

        switch (type) {
            case 0:
                return slot.getDefaultRecord();
            case 1:
                return slot.getSecondaryRecord();
            case 3:
                return slot.getTerminalRecord();
            default:
                return slot.getAlternateRecord();
        }
    }

    /**
     * Holds one season's four rows, with id as the season. Each getter creates and keeps an empty
     * row of its own type on first read, so callers never get null.
     */
    public class RecordSlot {
        private int id;
        private PlayerStatsRow terminalRecord;
        private PlayerStatsRow defaultRecord;
        private PlayerStatsRow secondaryRecord;
        private PlayerStatsRow alternateRecord;

        public RecordSlot(int id) {
            this.id = id;
        }

        public PlayerStatsRow getDefaultRecord() {
            if (defaultRecord == null) {
                defaultRecord = new PlayerStatsRow(0, id);
            }

            return defaultRecord;
        }

        public PlayerStatsRow getAlternateRecord() {
            if (alternateRecord == null) {
                alternateRecord = new PlayerStatsRow(2, id);
            }

            return alternateRecord;
        }

        public PlayerStatsRow getTerminalRecord() {
            if (terminalRecord == null) {
                terminalRecord = new PlayerStatsRow(3, id);
            }

            return terminalRecord;
        }

        public PlayerStatsRow getSecondaryRecord() {
            if (secondaryRecord == null) {
                secondaryRecord = new PlayerStatsRow(1, id);
            }

            return secondaryRecord;
        }

        public void setDefaultRecord(PlayerStatsRow defaultRecord) {
            this.defaultRecord = defaultRecord;
        }

        public void setAlternateRecord(PlayerStatsRow alternateRecord) {
            this.alternateRecord = alternateRecord;
        }

        public void setTerminalRecord(PlayerStatsRow terminalRecord) {
            this.terminalRecord = terminalRecord;
        }

        public void setSecondaryRecord(PlayerStatsRow secondaryRecord) {
            this.secondaryRecord = secondaryRecord;
        }
    }


}

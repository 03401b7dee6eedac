/*
 * A container for StandingRow, which is Serializable so each row goes through Java serialization
 * with its label, value and type.
 */
package android.support.v7;

import java.io.Serializable;

/**
 * Rows of the standings screens and of a projection's modifiers.
 */
public class LeagueStandings {

    /**
     * One labelled value: a standings figure, or a bonus/malus added to a projection's total.
     */
    public static class StandingRow implements Serializable {
        public String label;
        public double value;
        /**
         * 0 when the two-argument constructor is used; no range is checked.
         */
        public int type;

        public StandingRow(String label, double value) {
            this(label, value, 0);
        }

        public StandingRow(String label, double value, int type) {
            this.label = label;
            this.value = value;
            this.type = type;
        }

        public double getValue() {
            return value;
        }
    }
}

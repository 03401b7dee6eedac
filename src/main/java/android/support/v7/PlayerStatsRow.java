/*
 * Holds one block of a player's per-season statistics, filled either from a database Cursor row or
 * from a parsed record. A value of -1 in any numeric field means the value was not supplied.
 * fromCursor and fromJson each build a row through the constructor and then the setters, so any
 * field they do not set keeps -1 and its getter returns -1. The static computeVotes does not use
 * instances: it merges up to three averages and appearance counts into a rating, appearances and
 * bonus triple. statsType picks which inputs to combine, and any input equal to -1 is skipped.
 */
package android.support.v7;

import android.database.Cursor;

import org.json.b;

public class PlayerStatsRow {
    private int season;
    private int statsType;

    private int appearances;
    private int benchAppearances;
    private int substitutedIn;

    private int goalsScored;
    private int penaltiesScored;
    private int totalGoals;
    private int goalsConceded;
    private int penaltiesSaved;
    private int cleanSheets;
    private int assists;
    private int yellowCards;

    private double ratingAverage;
    private double bonusAverage;
    private int cautions;

    private double ratingSpread;
    private double ratingSum;
    private int expulsions;
    private double ratingMax;
    private double ratingMin;

    /**
     * Every numeric field starts at -1, so a reader can tell a value that was never set from a
     * real 0. season and statsType are the only fields set from arguments.
     */
    public PlayerStatsRow(int statsType, int season) {
        this.season = season;
        this.statsType = statsType;

        this.appearances = -1;

        this.benchAppearances = -1;
        this.substitutedIn = -1;

        this.goalsScored = -1;
        this.penaltiesScored = -1;
        this.totalGoals = -1;
        this.goalsConceded = -1;
        this.penaltiesSaved = -1;
        this.cleanSheets = -1;
        this.assists = -1;
        this.yellowCards = -1;

        this.ratingAverage = -1;
        this.bonusAverage = -1;
        this.cautions = -1;

        this.ratingSpread = -1;
        this.ratingSum = -1;
        this.expulsions = -1;
        this.ratingMax = -1;
        this.ratingMin = -1;
    }

    public static PlayerStatsRow fromCursor(Cursor c) {
        PlayerStatsRow row = new PlayerStatsRow(c.getInt(c.getColumnIndex("stats_type")), c.getInt(c.getColumnIndex("anno")));

        // Repeats the season the constructor already received from the same "anno" column, so it
        // changes nothing.
        row.setSeason(c.getInt(c.getColumnIndex("anno")));

        row.setAppearances(c.getInt(c.getColumnIndex("presenze")));

        row.setBenchAppearances(c.getInt(c.getColumnIndex("")));
        row.setSubstitutedIn(c.getInt(c.getColumnIndex("")));
        // setUnused discards its argument, so "ammesp" is read but never stored.
        row.setUnused(c.getInt(c.getColumnIndex("ammesp")));

        // goals
        row.setGoalsScored(c.getInt(c.getColumnIndex("golfa")));
        row.setPenaltiesScored(c.getInt(c.getColumnIndex("rigfa")));
        row.setTotalGoals(c.getInt(c.getColumnIndex("goltot")));
        row.setGoalsConceded(c.getInt(c.getColumnIndex("golsu")));
        row.setPenaltiesSaved(c.getInt(c.getColumnIndex("rigpa")));
        // getColumnIndex gives -1 when the cursor has no "pi" column; the row then keeps
        // cleanSheets at -1.
        if (c.getColumnIndex("pi") != -1)
            row.setCleanSheets(c.getInt(c.getColumnIndex("pi")));
        row.setAssists(c.getInt(c.getColumnIndex("")));

        // optional columns
        if (c.getColumnIndex("") != -1)
            row.setYellowCards(c.getInt(c.getColumnIndex("")));
        if (c.getColumnIndex("") != -1)
            row.setRatingAverage(c.getDouble(c.getColumnIndex("")));
        if (c.getColumnIndex("") != -1)
            row.setBonusAverage(c.getDouble(c.getColumnIndex("")));
        if (c.getColumnIndex("") != -1)
            row.setCautions(c.getInt(c.getColumnIndex("")));

        if (c.getColumnIndex("") != -1)
            row.setRatingSpread(c.getDouble(c.getColumnIndex("")));
        if (c.getColumnIndex("") != -1)
            row.setRatingSum(c.getDouble(c.getColumnIndex("")));
        if (c.getColumnIndex("") != -1)
            row.setExpulsions(c.getInt(c.getColumnIndex("")));
        if (c.getColumnIndex("") != -1)
            row.setRatingMax(c.getDouble(c.getColumnIndex("")));
        if (c.getColumnIndex("") != -1)
            row.setRatingMin(c.getDouble(c.getColumnIndex("")));

        return row;
    }

    /**
     * Sets only appearances and the few card, average and goal fields below. Penalties, clean
     * sheets, assists, cautions, expulsions and the rating sum, spread, maximum and minimum keep
     * -1.
     */
    public static PlayerStatsRow fromJson(b json, int statsType, int season) {
        PlayerStatsRow row = new PlayerStatsRow(statsType, season);

        row.setAppearances(json.d("presenze"));

        row.setBenchAppearances(json.d(""));
        row.setSubstitutedIn(json.d(""));

        row.setYellowCards(json.d(""));
        row.setRatingAverage(json.c(""));
        row.setBonusAverage(json.c(""));

        // goals
        row.setTotalGoals(json.d(""));
        row.setGoalsScored(json.d(""));
        row.setGoalsConceded(json.d(""));

        return row;
    }

    public void setCautions(int cautions) {
        this.cautions = cautions;
    }

    public void setExpulsions(int expulsions) {
        this.expulsions = expulsions;
    }

    public void setYellowCards(int yellowCards) {
        this.yellowCards = yellowCards;
    }

    public void setSubstitutedIn(int substitutedIn) {
        this.substitutedIn = substitutedIn;
    }

    public void setUnused(int unused) {
        // the value is not kept
    }

    public void setRatingSum(double ratingSum) {
        this.ratingSum = ratingSum;
    }

    public void setRatingMin(double ratingMin) {
        this.ratingMin = ratingMin;
    }

    public void setBonusAverage(double bonusAverage) {
        this.bonusAverage = bonusAverage;
    }

    public void setGoalsScored(int goalsScored) {
        this.goalsScored = goalsScored;
    }

    public void setGoalsConceded(int goalsConceded) {
        this.goalsConceded = goalsConceded;
    }

    public void setTotalGoals(int totalGoals) {
        this.totalGoals = totalGoals;
    }

    public void setRatingSpread(double ratingSpread) {
        this.ratingSpread = ratingSpread;
    }

    public void setRatingMax(double ratingMax) {
        this.ratingMax = ratingMax;
    }

    public void setRatingAverage(double ratingAverage) {
        this.ratingAverage = ratingAverage;
    }

    public void setAssists(int assists) {
        this.assists = assists;
    }

    public void setAppearances(int appearances) {
        this.appearances = appearances;
    }

    public void setPenaltiesScored(int penaltiesScored) {
        this.penaltiesScored = penaltiesScored;
    }

    public void setPenaltiesSaved(int penaltiesSaved) {
        this.penaltiesSaved = penaltiesSaved;
    }

    public void setCleanSheets(int cleanSheets) {
        this.cleanSheets = cleanSheets;
    }

    public int getBenchAppearances() {
        return benchAppearances;
    }

    public int getSeason() {
        return season;
    }

    public int getCautions() {
        return cautions;
    }

    public int getExpulsions() {
        return expulsions;
    }

    public int getYellowCards() {
        return yellowCards;
    }

    public int getSubstitutedIn() {
        return substitutedIn;
    }

    public double getRatingSum() {
        return ratingSum;
    }

    public double getRatingMin() {
        return ratingMin;
    }

    public double getBonusAverage() {
        return bonusAverage;
    }

    public int getGoalsScored() {
        return goalsScored;
    }

    public int getGoalsConceded() {
        return goalsConceded;
    }

    public int getTotalGoals() {
        return totalGoals;
    }

    public double getRatingSpread() {
        return ratingSpread;
    }

    public double getRatingMax() {
        return ratingMax;
    }

    public double getRatingAverage() {
        return ratingAverage;
    }

    public int getAssists() {
        return assists;
    }

    public int getAppearances() {
        return appearances;
    }

    public int getPenaltiesScored() {
        return penaltiesScored;
    }

    public int getPenaltiesSaved() {
        return penaltiesSaved;
    }

    public int getCleanSheets() {
        return cleanSheets;
    }

    public int getStatsType() {
        return statsType;
    }

    public void setBenchAppearances(int benchAppearances) {
        this.benchAppearances = benchAppearances;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    /**
     * Combines a rating, an appearance count and a bonus average from up to three sources, the
     * Off, Fresh and LastYear parameters, with -1 standing for a source with no data. statsType
     * picks which sources are combined, and each of the three outputs is chosen separately by the
     * same rule.
     */
    public static double[] computeVotes(int statsType, double avgWeightedOff, double avgWeightedFresh, double avgWeightedLastYear, int appsOff, int appsFresh, int appsLastYear, double avgBonusOff, double avgBonusFresh, double avgBonusLastYear) {

        double votoCalciatore, pre, bonusCalciatore;

        // Uses all three sources, taking the mean of those not equal to -1.
        if (statsType == 7) {
            // All three present gives a plain mean: 6.0, 6.5 and 7.0 give 6.5.
            if (avgWeightedOff != -1 && avgWeightedFresh != -1 && avgWeightedLastYear != -1) {
                votoCalciatore = (avgWeightedOff + avgWeightedFresh + avgWeightedLastYear) / 3;

            } else if (avgWeightedOff == -1 && avgWeightedFresh == -1) {
                // Also reached when all three are -1, so a player with no data at all gets -1 back
                // rather than an average.
                votoCalciatore = avgWeightedLastYear;
            } else if (avgWeightedOff == -1 && avgWeightedLastYear == -1) {
                votoCalciatore = avgWeightedFresh;
            } else if (avgWeightedFresh == -1 && avgWeightedLastYear == -1) {
                votoCalciatore = avgWeightedOff;
            } else {
                // Reached only when exactly one source is -1, since the cases with none, two or
                // three missing are all caught above.
                double tmp1, tmp2;
                // Picks the two present sources. For example, Off 6.5, Fresh -1 and LastYear 7.0
                // land in the last branch and give (6.5 + 7.0) / 2 = 6.75.
                if (avgWeightedOff == -1) {
                    tmp1 = avgWeightedFresh;
                    tmp2 = avgWeightedLastYear;
                } else if (avgWeightedFresh != -1) {
                    tmp1 = avgWeightedOff;
                    tmp2 = avgWeightedFresh;
                } else {
                    tmp1 = avgWeightedOff;
                    tmp2 = avgWeightedLastYear;
                }

                votoCalciatore = (tmp1 + tmp2) / 2;
            }


            // presenze
            if (appsOff != -1 && appsFresh != -1 && appsLastYear != -1) {
                // The int sum is divided by the float 3.0F, so the fraction is kept: 10, 11 and 13
                // appearances give 34 / 3 = 11.33, not 11.
                pre = (appsOff + appsFresh + appsLastYear) / 3.0F;

            } else if (appsOff == -1 && appsFresh == -1) {
                pre = appsLastYear;
            } else if (appsOff == -1 && appsLastYear == -1) {
                pre = appsFresh;
            } else if (appsFresh == -1 && appsLastYear == -1) {
                pre = appsOff;
            } else {
                // Float temporaries mean this mean carries float rather than double precision
                // before it widens into pre.
                float tmp1, tmp2;
                if (appsOff == -1) {
                    tmp1 = (float) appsFresh;
                    tmp2 = (float) appsLastYear;
                } else if (appsFresh != -1) {
                    tmp1 = (float) appsOff;
                    tmp2 = (float) appsFresh;
                } else {
                    tmp1 = (float) appsOff;
                    tmp2 = (float) appsLastYear;
                }

                pre = (tmp1 + tmp2) / 2;
            }

            // bonus
            if (avgBonusOff != -1 && avgBonusFresh != -1 && avgBonusLastYear != -1) {
                // Bonus follows the rating rule case for case, including -1 when every source is
                // -1.
                bonusCalciatore = (avgBonusOff + avgBonusFresh + avgBonusLastYear) / 3;

            } else if (avgBonusOff == -1 && avgBonusFresh == -1) {
                bonusCalciatore = avgBonusLastYear;
            } else if (avgBonusOff == -1 && avgBonusLastYear == -1) {
                bonusCalciatore = avgBonusFresh;
            } else if (avgBonusFresh == -1 && avgBonusLastYear == -1) {
                bonusCalciatore = avgBonusOff;
            } else {
                double tmp1, tmp2;
                if (avgBonusOff == -1) {
                    tmp1 = avgBonusFresh;
                    tmp2 = avgBonusLastYear;
                } else if (avgBonusFresh != -1) {
                    tmp1 = avgBonusOff;
                    tmp2 = avgBonusFresh;
                } else {
                    tmp1 = avgBonusOff;
                    tmp2 = avgBonusLastYear;
                }

                bonusCalciatore = (tmp1 + tmp2) / 2;
            }


        } else if (statsType == 6) {
            // Pairs Fresh with LastYear: the mean when both are present, else whichever is not -1.
            // That is LastYear whenever Fresh is -1, even if LastYear is -1 too.
            votoCalciatore = (avgWeightedFresh != -1 && avgWeightedLastYear != -1) ? (avgWeightedFresh + avgWeightedLastYear) / 2 : avgWeightedFresh == -1 ? avgWeightedLastYear : avgWeightedFresh;
            // 2.0F keeps the half: 9 and 12 appearances give 10.5.
            pre = (appsFresh != -1 && appsLastYear != -1) ? (appsFresh + appsLastYear) / 2.0F : appsFresh == -1 ? appsLastYear : appsFresh;
            bonusCalciatore = (avgBonusFresh != -1 && avgBonusLastYear != -1) ? (avgBonusFresh + avgBonusLastYear) / 2 : avgBonusFresh == -1 ? avgBonusLastYear : avgBonusFresh;
        } else if (statsType == 5) {
            // Same pairing rule with Off and LastYear; Fresh is ignored.
            votoCalciatore = (avgWeightedOff != -1 && avgWeightedLastYear != -1) ? (avgWeightedOff + avgWeightedLastYear) / 2 : avgWeightedOff == -1 ? avgWeightedLastYear : avgWeightedOff;
            pre = (appsOff != -1 && appsLastYear != -1) ? (appsOff + appsLastYear) / 2.0F : appsOff == -1 ? appsLastYear : appsOff;
            bonusCalciatore = (avgBonusOff != -1 && avgBonusLastYear != -1) ? (avgBonusOff + avgBonusLastYear) / 2 : avgBonusOff == -1 ? avgBonusLastYear : avgBonusOff;
        } else if (statsType == 3) {
            // Same pairing rule with Fresh and Off; LastYear is ignored.
            votoCalciatore = (avgWeightedFresh != -1 && avgWeightedOff != -1) ? (avgWeightedFresh + avgWeightedOff) / 2 : avgWeightedFresh == -1 ? avgWeightedOff : avgWeightedFresh;
            pre = (appsFresh != -1 && appsOff != -1) ? (appsFresh + appsOff) / 2.0F : appsFresh == -1 ? appsOff : appsFresh;
            bonusCalciatore = (avgBonusFresh != -1 && avgBonusOff != -1) ? (avgBonusFresh + avgBonusOff) / 2 : avgBonusFresh == -1 ? avgBonusOff : avgBonusFresh;
        } else {
            // Single source: 1 picks Off, 2 picks Fresh, and any other value, such as 4 or 0,
            // picks LastYear. There is no averaging, so -1 passes through unchanged.
            votoCalciatore = statsType == 1 ? avgWeightedOff : statsType == 2 ? avgWeightedFresh : avgWeightedLastYear;
            pre = statsType == 1 ? appsOff : statsType == 2 ? appsFresh : appsLastYear;
            bonusCalciatore = statsType == 1 ? avgBonusOff : statsType == 2 ? avgBonusFresh : avgBonusLastYear;
        }

        // Fixed order: index 0 is the rating, 1 the appearances and 2 the bonus.
        return new double[]{votoCalciatore, pre, bonusCalciatore};
    }
}

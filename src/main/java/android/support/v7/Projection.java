/*
 * Builds one team's live score for a match. Players are registered into registeredIds and
 * roleCounts, then computeProjection scores each starter through LivePlayer.computeVote. A starter
 * with no vote is replaced from the bench or given an office vote, and all scores feed total plus
 * per-role vote lists. applyAllModifiers then reads those lists and the role counts to add
 * modifier rows from LeagueRules, each also added to total through addModifier. The modifiers
 * therefore depend on computeProjection having run first, and a projectionId of 0 turns off
 * computeProjection and most modifiers.
 */
package android.support.v7;

import android.util.Log;

import com.beldarix.beldarix2015.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class Projection implements Serializable
{
    /**
     * Votes of scored role-1 players in scoring order; applyDefenseModifier uses only the first
     * one.
     */
    public ArrayList<Double> firstRoleVotes;
    /**
     * Rows added through addModifier; each row's value is already in total, so removing a row here
     * would not change total.
     */
    public ArrayList<LeagueStandings.StandingRow> modifiers;
    /**
     * Read by applyPerformanceBonus, where a slot left at 0 is skipped.
     */
    public double[] performances;
    /**
     * Role-2 votes; applyDefenseModifier sorts this list in descending order in place.
     */
    public ArrayList<Double> secondRoleVotes;
    /**
     * Player ids stored as strings; membership here decides which starters computeProjection
     * scores and which bench players can still come in.
     */
    public Vector<String> registeredIds;
    /**
     * Event or bonus codes met while scoring, newest first; addSubstitutionSlot drops code 6 and
     * codes of 10 and above.
     */
    public Vector<Integer> substitutionSlots;
    /**
     * Running score: player votes, bonuses, office votes and modifier values are all added here.
     */
    public double total;
    /**
     * Role-3 votes; applyMidfieldModifier sums them for each side.
     */
    public ArrayList<Double> thirdRoleVotes;
    /**
     * Role-4 votes; applyAttackModifier sorts this list in ascending order in place.
     */
    public ArrayList<Double> fourthRoleVotes;
    /**
     * Substitutions made so far, checked against LeagueRules.maxSubstitutions.
     */
    public int substitutionCount;
    /**
     * Set through setPlayerCount; applyUnsentPenalty charges the penalty when it is below the
     * threshold passed in.
     */
    int playerCount;
    /**
     * A value of 0 makes computeProjection only log, and makes every modifier except the
     * performance bonus skip this projection.
     */
    int projectionId;
    /**
     * Indices 1 to 4 count registered players per role and form the four scheme digits;
     * registerPlayer never counts index 0.
     */
    public int[] roleCounts;

    public Projection(int paramInt)
    {
        secondRoleVotes = new ArrayList<Double>();
        firstRoleVotes = new ArrayList<Double>();
        thirdRoleVotes = new ArrayList<Double>();
        fourthRoleVotes = new ArrayList<Double>();
        total = 0.0D;
        registeredIds = new Vector<String>();
        roleCounts = new int[] {0, 0, 0, 0, 0};
        modifiers = new ArrayList<LeagueStandings.StandingRow>();
        substitutionSlots = new Vector<Integer>();
        substitutionCount = 0;
        // Two slots filled by players whose performanceSlot is 1 or 2; index 1 also gets the
        // vice's malus.
        performances = new double[]{0.0D, 0.0D};
        projectionId = paramInt;
    }

    /**
     * Compares the two sides' role-3 vote sums. The side with fewer role-3 votes is padded first;
     * whichever side then leads gets one step value from comparison bonus 19, and equal sums give
     * no row. Example: sums of 32 and 30 with three votes each leave a diff of 2, and steps {1→0,
     * 3→1} give the first side a row worth 1.
     */
    private static void applyMidfieldModifier(Projection paramProjection1, Projection paramProjection2, LeagueRules paramLeagueRules)
    {
        // Needs an active comparison bonus 19 and two projections with nonzero ids.
        if (paramLeagueRules == null || (paramLeagueRules.comparisonBonuses.get(Integer.valueOf(19)) == null) || !paramLeagueRules.comparisonBonuses.get(Integer.valueOf(19)).active || paramProjection1 == null || paramProjection2 == null || paramProjection1.projectionId == 0 || paramProjection2.projectionId == 0) return;
        double d2 = 0;
        double d1 = 0;
        Iterator<Double> localIterator = paramProjection1.thirdRoleVotes.iterator();
        int i = 0;
        while (localIterator.hasNext())
        {
            i += 1;
            d2 += localIterator.next().doubleValue();
        }
        localIterator = paramProjection2.thirdRoleVotes.iterator();
        int j = 0;
        while (localIterator.hasNext())
        {
            j += 1;
            d1 += localIterator.next().doubleValue();
        }
        // the side with fewer midfielders gets 5 points for each missing one
        i -= j;
        if (i > 0) {
       	 d1 += 5.0F * i;

        } else if (i < 0){
            d2 -= 5.0F * i;
        }
        // At most one of the two diffs can be positive, so at most one side gets a row.
        double diff = d2 - d1;
        if (diff > 0)
        {
            LinkedHashMap<Float, Float> localHashMap = (paramLeagueRules.comparisonBonuses.get(Integer.valueOf(19))).steps;
            if (localHashMap != null)
            {
                Iterator<Map.Entry<Float, Float>> iterator = localHashMap.entrySet().iterator();
                boolean ok = true;
                Map.Entry<Float, Float> localEntry;
                while (iterator.hasNext())
                {
                    localEntry = iterator.next();
                    // Entries are tried in insertion order and the first key greater than diff
                    // decides; a value of 0 ends the search without adding a row.
                    if (diff < localEntry.getKey().floatValue())
                    {
                        ok =  false;
                        if (localEntry.getValue().floatValue() != 0.0F)
                        	paramProjection1.addModifier(new LeagueStandings.StandingRow(getModifierLabel(19), localEntry.getValue().floatValue(), 1));
                        break;
                    }
                }
                // diff reached or passed every key, so overflowValue applies.
                if (ok) paramProjection1.addModifier(new LeagueStandings.StandingRow(getModifierLabel(19), paramLeagueRules.comparisonBonuses.get(Integer.valueOf(19)).overflowValue.floatValue(), 1));
            }
        }
        // Same lookup with the sides swapped, so the second projection is rewarded.
        diff = d1 - d2;
        if (diff > 0)
        {
            LinkedHashMap<Float, Float> localHashMap = (paramLeagueRules.comparisonBonuses.get(Integer.valueOf(19))).steps;
            if (localHashMap != null)
            {
                Iterator<Map.Entry<Float, Float>> iterator = localHashMap.entrySet().iterator();
                boolean ok = true;
                Map.Entry<Float, Float> localEntry;
                while (iterator.hasNext())
                {
                    localEntry = iterator.next();
                    if (diff < localEntry.getKey().floatValue())
                    {
                        ok =  false;
                        if (localEntry.getValue().floatValue() != 0.0F) paramProjection2.addModifier(new LeagueStandings.StandingRow(getModifierLabel(19), localEntry.getValue().floatValue(), 1));
                        break;
                    }
                }
                if (ok) paramProjection2.addModifier(new LeagueStandings.StandingRow(getModifierLabel(19), paramLeagueRules.comparisonBonuses.get(Integer.valueOf(19)).overflowValue.floatValue(), 1));
            }
        }
    }
    /**
     * Adds the value of calendar bonus 12 stored under the given id; a missing entry adds nothing.
     */
    public static void applyHomeBonus(Projection projection, LeagueRules leagueRules, int projection2Id){
    	if (leagueRules == null || projection == null || projection.projectionId == 0 || leagueRules.calendarBonuses.get(Integer.valueOf(12)) == null || leagueRules.calendarBonuses.get(Integer.valueOf(12)).valuesById.get(projection2Id) == null) return;
    	projection.addModifier(new LeagueStandings.StandingRow(getModifierLabel(12), leagueRules.calendarBonuses.get(Integer.valueOf(12)).valuesById.get(projection2Id).floatValue(), 1));
    }
    /**
     * Same as applyHomeBonus but uses calendar bonus 13; applyAllModifiers passes the same id to
     * both methods.
     */
    public static void applyAwayBonus(Projection projection, LeagueRules leagueRules, int projection1Id){
    	if (leagueRules == null || projection == null || projection.projectionId == 0 || leagueRules.calendarBonuses.get(Integer.valueOf(13)) == null || leagueRules.calendarBonuses.get(Integer.valueOf(13)).valuesById.get(projection1Id) == null) return;
    	projection.addModifier(new LeagueStandings.StandingRow(getModifierLabel(13), leagueRules.calendarBonuses.get(Integer.valueOf(13)).valuesById.get(projection1Id).floatValue(), 1));
    }

    /**
     * Turns the first positive performance slot that fits a range of performance bonus 21 into a
     * single row. Example: performances {0, 7} skip slot 0; a range from 6.5 to 7.5 worth 2, with
     * viceMalus -1, then adds a row of 1.
     */
    private static void applyPerformanceBonus(Projection paramProjection, LeagueRules paramLeagueRules)
    {
        Log.v("AAAAA", " ---> bonusPerformance ");
        if (paramLeagueRules == null) return;
        LeagueRules.PerformanceBonus localPerformanceBonus1 = paramLeagueRules.performanceBonuses.get(Integer.valueOf(21));
        if (localPerformanceBonus1 == null) return;
        if (!localPerformanceBonus1.active) return;
        if (paramProjection == null) return;

        Log.v("AAAAA", " ---> bonusPerformance active ");
        int i = 0;
        // Slots are tried in order; if slot 0 is positive but fits no range, slot 1 still gets its
        // turn.
        while (i < paramProjection.performances.length)
        {
            double d = paramProjection.performances[i];
            if (d > 0)
            {
                Iterator<LeagueRules.RangeBonus> localIterator = localPerformanceBonus1.ranges.iterator();
                while (localIterator.hasNext())
                {
                    LeagueRules.RangeBonus localRangeBonus = localIterator.next();
                    Log.v("AAAAA", " ---> bonusPerformance " + d + " " + localRangeBonus.min + " " + localRangeBonus.max + " " + localRangeBonus.value);
                    // A range with no max matches d ≥ min, a range with no min matches d ≤ max,
                    // and a closed range matches min ≤ d < max.
                    if (((localRangeBonus.max == null) && (d >= localRangeBonus.min.floatValue())) || ((localRangeBonus.min == null) && (d <= localRangeBonus.max.floatValue())) || ((localRangeBonus.min != null) && (localRangeBonus.max != null) && localRangeBonus.min.floatValue() <= d && (d < localRangeBonus.max.floatValue()))){
                    	// The vice's malus (malusVice) applies only to the second slot (index 1).
                    	float captainBonus = (i == 1) ? (localPerformanceBonus1.viceMalus).floatValue() : 0;
                    	// A sum of 0 adds no row but still ends the method.
                    	if (localRangeBonus.value + captainBonus != 0) paramProjection.addModifier(new LeagueStandings.StandingRow("Bonus capitano", localRangeBonus.value + captainBonus, 1));
                        return;
                    }
                }
            }
            i += 1;
        }
    }

    /**
     * Applies the per-team modifiers to each side, then the midfield comparison, the performance
     * bonus, the home bonus for the first side, the away bonus for the second, and the
     * unsent-lineup penalty for both. paramInt1 is the key for both calendar bonuses and paramInt2
     * is the player-count threshold. Every modifier only adds to total, so the order changes only
     * the order of rows.
     */
    public static void applyAllModifiers(Projection paramProjection1, Projection paramProjection2, LeagueRules paramLeagueRules, int paramInt1, int paramInt2)
    {
        applyDefenseModifier(paramProjection1, paramLeagueRules);
        applyDefenseModifier(paramProjection2, paramLeagueRules);
        applyAttackModifier(paramProjection1, paramLeagueRules);
        applyAttackModifier(paramProjection2, paramLeagueRules);
        applySchemaModifier(paramProjection1, paramLeagueRules);
        applySchemaModifier(paramProjection2, paramLeagueRules);
        applyMidfieldModifier(paramProjection1, paramProjection2, paramLeagueRules);
        applyPerformanceBonus(paramProjection1, paramLeagueRules);
        applyPerformanceBonus(paramProjection2, paramLeagueRules);
        applyHomeBonus(paramProjection1, paramLeagueRules, paramInt1);
        applyAwayBonus(paramProjection2, paramLeagueRules, paramInt1);
        applyUnsentPenalty(paramProjection1, paramLeagueRules, paramInt2);
        applyUnsentPenalty(paramProjection2, paramLeagueRules, paramInt2);
    }

    /**
     * Adds malusUnsentLineup as a row when it is nonzero and playerCount is below dayId; for
     * example, a playerCount of 8 against 11 is charged, while 11 against 11 is not.
     */
    public static void applyUnsentPenalty(Projection projection, LeagueRules leagueRules, int dayId){
    	if (leagueRules == null || projection == null || projection.projectionId == 0 || leagueRules.malusUnsentLineup == 0.0F || projection.playerCount >= dayId) return;
    	projection.addModifier(new LeagueStandings.StandingRow("Formazione non inviata", leagueRules.malusUnsentLineup.floatValue(), 1));
    }
    /**
     * Needs team bonus 20 and at least two role-4 votes.
     */
    public static void applyAttackModifier(Projection projection, LeagueRules leagueRules){
    	if (leagueRules == null || projection == null || projection.projectionId == 0 || leagueRules.teamBonuses.get(Integer.valueOf(20)) == null || projection.fourthRoleVotes.size() < 2) return;
        // Sorting in ascending order in place means the two lowest votes are passed to
        // AppUtils.Stats.average.
        Collections.sort(projection.fourthRoleVotes);
        double d = AppUtils.Stats.average(new ArrayList<Double>(projection.fourthRoleVotes.subList(0, 2)));
        TreeMap<Float, Float> map = leagueRules.teamBonuses.get(Integer.valueOf(20)).stepsById.get(0);
        if (map == null) return;
        Iterator<Float> iter = map.keySet().iterator();

        Float key;
        while (iter.hasNext())
        {
            key = iter.next();
            Float value = map.get(key);
            // Keys ascend, so the first key at or above the average decides. With steps {5.5→-1,
            // 6→0}, an average of 5.75 adds a row of 0; an average above every key adds nothing.
            if (d <= key.floatValue())
            {
                projection.addModifier(new LeagueStandings.StandingRow(getModifierLabel(20), value.floatValue(), 1));
                return;
            }
        }
    }

    /**
     * Averages the three best role-2 votes with the first role-1 vote and turns that average into
     * a row for team bonus 11.
     */
    public static void applyDefenseModifier(Projection p, LeagueRules leagueRules){
    	if (leagueRules == null) return;
    	if (p == null) return;
        if (p.projectionId == 0) return;
        LeagueRules.TeamBonus teamBonus = leagueRules.teamBonuses.get(Integer.valueOf(11));
        if (teamBonus == null) return;
        if (p.firstRoleVotes.size() < 1) return;
        // Four role-2 votes are required even though only the top three are averaged.
        if (p.secondRoleVotes.size() < 4) return;
        Collections.sort(p.secondRoleVotes, Collections.reverseOrder());
        // This is the first role-1 vote in insertion order, not the best one; firstRoleVotes is
        // never sorted in this class.
        double baseDouble = (p.firstRoleVotes.get(0)).doubleValue();
        ArrayList<Double> avgArray = new ArrayList<Double>(p.secondRoleVotes.subList(0, 3));
        avgArray.add(baseDouble);
        Iterator<Double> localIterator = avgArray.iterator();
        while (localIterator.hasNext())
        {
            Log.v("AAAAA", new StringBuilder().append("voto ").append(localIterator.next()).toString());
        }
        double d = AppUtils.Stats.average(avgArray);
        // This description switches to a fixed scale: an average above 7 gives 6, each lower
        // quarter-point band gives one point less, exactly 6.0 gives 1, and below 6 gives nothing.
        if (teamBonus.description != null && teamBonus.description.equals("modDifesaComeGazzetta"))
        {
        	int bonus = 0;
            if (d > 7.0D) bonus = 6;
            else if (d > 6.75D && d <= 7.0D) bonus = 5;
            else if (d > 6.5D && d <= 6.75D) bonus = 4;
            else if (d > 6.25D && d <= 6.5D) bonus = 3;
            else if (d > 6.0D && d <= 6.25D) bonus = 2;
            else if (d == 6.0D) bonus = 1;
            if (bonus > 0) p.addModifier(new LeagueStandings.StandingRow(getModifierLabel(11), bonus, 1));
            return;
        }
        TreeMap<Float, Float> voteBonuses = teamBonus.stepsById.get(0);
        if (voteBonuses == null) return;
        // Keys are tried from the highest down, so the largest key not above the average wins.
        // With steps {6→1, 6.5→3}, an average of 6.4 adds 1; an average below every key adds
        // nothing.
        Iterator<Float> keyIterator = voteBonuses.descendingKeySet().iterator();
        while (keyIterator.hasNext())
        {
           Float key = keyIterator.next();
           Float value = voteBonuses.get(key);
           if (d >= key)
           {
        	   p.addModifier(new LeagueStandings.StandingRow(getModifierLabel(11), value.floatValue(), 1));
        	   return;
        	}
        }
    }

    /**
     * Adds the bonus that team bonus 14 stores for the exact current scheme.
     */
    public static void applySchemaModifier(Projection projection, LeagueRules leagueRules)
    {
    	if (leagueRules == null || projection == null || projection.projectionId == 0 || leagueRules.teamBonuses.get(Integer.valueOf(14)) == null) return;
    	// the scheme is encoded with one digit per role count
    	Float assetsValue = projection.roleCounts[1] * 1000.0F + projection.roleCounts[2] * 100.0F + projection.roleCounts[3] * 10.0F + projection.roleCounts[4] * 1.0F;
    	TreeMap<Float, Float> map = (leagueRules.teamBonuses.get(Integer.valueOf(14))).stepsById.get(0);
    	if (map == null) return;
   	 	Iterator<Float> iterator = map.descendingKeySet().iterator();
        Float key;
        while (iterator.hasNext())
        {
            key = iterator.next();
            Float bonus = map.get(key);
            // Only an exactly equal key matches, so the descending order does not change the
            // result; for example, counts 1, 4, 4, 2 look up key 1442.0.
            if (assetsValue.equals(key))
            {
                projection.addModifier(new LeagueStandings.StandingRow(getModifierLabel(14), bonus.floatValue(), 1));
                return;
            }
        }
    }
    /**
     * Every modifier goes through here, so each row's value is added to total when the row is
     * recorded.
     */
    public void addModifier(LeagueStandings.StandingRow paramStandingRow)
    {
        modifiers.add(paramStandingRow);
        addTotal(paramStandingRow.value);
    }

    /**
     * Codes of 10 and above and code 6 are dropped; the rest go to the front, so the list reads
     * newest first.
     */
    public void addSubstitutionSlot(int paramInt)
    {
        if (paramInt >= 10 || paramInt == 6) return;
        substitutionSlots.add(0, Integer.valueOf(paramInt));
    }

    public void addTotal(double paramDouble)
    {
        total += paramDouble;
    }

    public void addPlayer(LivePlayer paramPlayer)
    {
        registerPlayer(paramPlayer, paramPlayer.role);
    }

    /**
     * A role of 0 records the id but leaves roleCounts alone; cross-role substitutions rely on
     * this after adjusting roleCounts themselves.
     */
    public void registerPlayer(LivePlayer paramPlayer, int paramInt)
    {
        if (!registeredIds.add(String.valueOf(paramPlayer.id)) || paramInt == 0) return;
        roleCounts[paramInt] += 1;
    }

    /**
     * Scores every registered starter. A starter without a positive vote is replaced from the
     * bench according to substitutionMethodId, within maxSubstitutions, or else given
     * votoUfficioValue. A second pass then scores every bench player now registered. Because this
     * method only adds to totals and lists, running it twice without reset counts every score
     * twice.
     */
    public void computeProjection(ArrayList<LivePlayer> paramArrayList1, ArrayList<LivePlayer> paramArrayList2, LeagueRules paramLeagueRules)
    {
    	Log.v("AAAAA", " ---> Calcolo proiezione " + projectionId);
        if (projectionId != 0)
        {
            Log.v("AAAAA", "SCHEMA PRE " + Float.valueOf(roleCounts[1] * 1000.0F + roleCounts[2] * 100.0F + roleCounts[3] * 10.0F + roleCounts[4] * 1.0F));
            int i = 0;
            while (i < paramArrayList1.size())
            {
                int i2 = 0;
                // A substitutionOrder of 1 walks the starters front to back and any other value
                // walks them back to front; this order decides which starters get the limited
                // substitutions and bench players first.
                if (paramLeagueRules.substitutionOrder == 1) {
                    i2 = i;
                } else {
                    i2 = paramArrayList1.size() - i - 1;
                }
                LivePlayer player = paramArrayList1.get(i2);
                // scorePlayer runs only for registered starters and adds their vote to total as a
                // side effect; a true result means no replacement is needed.
                if (!isRegistered(String.valueOf(player.id)) || scorePlayer(player, paramLeagueRules)) {
                    i += 1;
                    continue;
                }
                Log.v("AAAAA", player.name + " DA SOSTITUIRE");
                Log.v("AAAAA", paramLeagueRules.maxSubstitutions + " " + substitutionCount);
                // Snapshot of the count, used below to tell whether this starter was replaced.
                int i1 = substitutionCount;
                // A maxSubstitutions of -1 means there is no limit.
                if ((paramLeagueRules.maxSubstitutions == -1) || (paramLeagueRules.maxSubstitutions > i1))
                {
                    if (paramLeagueRules.substitutionMethodId == 1)
                    {
                        Iterator<LivePlayer> localIterator = paramArrayList2.iterator();
                        LivePlayer player2;
                        while (localIterator.hasNext())
                        {
                            player2 = localIterator.next();
                            // A candidate must share the starter's role, have a positive vote and
                            // not be registered yet; the computeVote call here only tests the vote
                            // and adds nothing.
                            if ((player2.role != player.role) || (!(player2.computeVote(paramLeagueRules) > 0.0D)) || (isRegistered(String.valueOf(player2.id)))) continue;
                            // The roles match, so roleCounts ends unchanged.
                            removePlayer(player);
                            addPlayer(player2);
                            substitutionCount += 1;
                            Log.v("AAAAA", player.name + " SOSTITUITO CON " + player2.name);
                            break;
                        }
                        // No same-role candidate was found, so bench players of other roles are
                        // tried.
                        if (i1 >= substitutionCount)
                        {
                            localIterator = paramArrayList2.iterator();
                            while (localIterator.hasNext())
                            {
                                player2 = localIterator.next();
                                if ((player2.role == player.role) || (!(player2.computeVote(paramLeagueRules) > 0.0D)) || (isRegistered(String.valueOf(player2.id)))) continue;
                                // a substitute from another role is allowed only if the resulting scheme is allowed
                                roleCounts[player2.role] += 1;
                                roleCounts[player.role] -= 1;
                                // Example: counts 1, 4, 4, 2, with a role-2 starter replaced by a
                                // role-3 player, become 1352; the swap is accepted only if
                                // schemeIds contains that value.
                                int i3 = roleCounts[1] * 1000 + roleCounts[2] * 100 + roleCounts[3] * 10 + roleCounts[4] * 1;
                                if (paramLeagueRules.schemeIds.contains(Integer.valueOf(i3)))
                                {
                                    // roleCounts already reflect the swap, so both calls pass role
                                    // 0 and change only registeredIds.
                                    unregisterPlayer(player, 0);
                                    registerPlayer(player2, 0);
                                    substitutionCount += 1;
                                    Log.v("AAAAA", player.name + " SOSTITUITO CON " + player2.name);
                                    break;
                                }
                                // The scheme is not allowed, so the tentative counts are undone
                                // and the search continues.
                                roleCounts[player2.role] -= 1;
                                roleCounts[player.role] += 1;
                            }
                        }
                    }
                    else if (paramLeagueRules.substitutionMethodId == 2)
                    {
                        // Method 2 allows same-role substitutes only.
                        Iterator<LivePlayer> localIterator = paramArrayList2.iterator();
                        LivePlayer oldPlayer;
                        while (localIterator.hasNext())
                        {
                            oldPlayer = localIterator.next();
                            if ((oldPlayer.role == player.role) && (oldPlayer.computeVote(paramLeagueRules) > 0.0D) && (!isRegistered(String.valueOf(oldPlayer.id))))
                            {
                                removePlayer(player);
                                addPlayer(oldPlayer);
                                substitutionCount += 1;
                                Log.v("AAAAA", player.name + " SOSTITUITO CON " + oldPlayer.name);
                                break;
                            }
                        }
                    }
                    else if (paramLeagueRules.substitutionMethodId == 3)
                    {
                        Iterator<LivePlayer> localIterator = paramArrayList2.iterator();
                        LivePlayer oldPlayer;
                        while (localIterator.hasNext())
                        {
                            oldPlayer = localIterator.next();
                            // Method 3 takes bench players in list order whatever their role: a
                            // same-role player is swapped directly, and a player of another role
                            // only if the resulting scheme is in schemeIds.
                            if ((oldPlayer.computeVote(paramLeagueRules) > 0.0D) && (!isRegistered(String.valueOf(oldPlayer.id))))
                            {
                                if (oldPlayer.role == player.role)
                                {
                                    removePlayer(player);
                                    addPlayer(oldPlayer);
                                    substitutionCount += 1;
                                    Log.v("AAAAA", player.name + " SOSTITUITO CON " + oldPlayer.name);
                                    break;
                                }
                                roleCounts[oldPlayer.role] += 1;
                                roleCounts[player.role] -= 1;
                                int i3 = roleCounts[1] * 1000 + roleCounts[2] * 100 + roleCounts[3] * 10 + roleCounts[4] * 1;
                                if (paramLeagueRules.schemeIds.contains(Integer.valueOf(i3)))
                                {
                                    unregisterPlayer(player, 0);
                                    registerPlayer(oldPlayer, 0);
                                    substitutionCount += 1;
                                    Log.v("AAAAA", player.name + " SOSTITUITO CON " + oldPlayer.name);
                                    break;
                                }
                                roleCounts[oldPlayer.role] -= 1;
                                roleCounts[player.role] += 1;
                            }
                        }
                    }
                }
                // No replacement was made, either because of the limit or for lack of a bench
                // candidate, so a positive votoUfficioValue is credited to the starter instead.
                if ((i1 == substitutionCount) && (paramLeagueRules.votoUfficioValue > 0.0D))
                {
                    Log.v("AAAAA", player.name + " VOTO D'UFFICIO");
                    // Writes into the starter's own stats, so the office vote stays visible on the
                    // player after this call.
                    player.stats.vote = paramLeagueRules.votoUfficioValue;
                    player.stats.officeVote = 1;
                    // The office vote joins a role list only when the matching bonus has
                    // lineupBonus set, so it can feed that modifier's average or sum.
                    if ((player.role == 1) && (paramLeagueRules.teamBonuses.get(Integer.valueOf(11)) != null) && (paramLeagueRules.teamBonuses.get(Integer.valueOf(11)).lineupBonus)) firstRoleVotes.add(paramLeagueRules.votoUfficioValue);
                    if ((player.role == 2) && (paramLeagueRules.teamBonuses.get(Integer.valueOf(11)) != null) && (paramLeagueRules.teamBonuses.get(Integer.valueOf(11)).lineupBonus)) secondRoleVotes.add(paramLeagueRules.votoUfficioValue);
                    if ((player.role == 3) && (paramLeagueRules.comparisonBonuses.get(Integer.valueOf(19)) != null) && (paramLeagueRules.comparisonBonuses.get(Integer.valueOf(19)).lineupBonus)) thirdRoleVotes.add(paramLeagueRules.votoUfficioValue);
                    if ((player.role == 4) && (paramLeagueRules.teamBonuses.get(Integer.valueOf(20)) != null) && (paramLeagueRules.teamBonuses.get(Integer.valueOf(20)).lineupBonus)) fourthRoleVotes.add(paramLeagueRules.votoUfficioValue);
                    addTotal(paramLeagueRules.votoUfficioValue);
                }
                i += 1;
            }
            i = 0;
            // Scores registered bench players, which include the substitutes just brought in; the
            // result of scorePlayer is not needed here.
            while (i < paramArrayList2.size())
            {
            LivePlayer player1 = paramArrayList2.get(i);
                if (isRegistered(String.valueOf(player1.id))) scorePlayer(player1, paramLeagueRules);
                i += 1;
            }
            Log.v("AAAAA", "SCHEMA POST " + Float.valueOf(roleCounts[1] * 1000.0F + roleCounts[2] * 100.0F + roleCounts[3] * 10.0F + roleCounts[4] * 1.0F));
        }
        Log.v("AAAAA", " <--- Calcolo proiezione " + projectionId);
    }

    /**
     * Adds a player's positive vote to total and to the matching role list, then adds bonuses;
     * returns false and changes nothing when computeVote gives 0 or less.
     */
    public boolean scorePlayer(LivePlayer paramPlayer, LeagueRules paramLeagueRules)
    {
        double d = paramPlayer.computeVote(paramLeagueRules);
        if (d > 0.0D)
        {
            addTotal(d);
            // A forced vote adds forcedVoteValue to the role list only when that bonus has
            // forcedVoteBonus set, and it skips the performance slot and all bonuses.
            if (paramPlayer.stats.forcedVote == 1) {
                if ((paramPlayer.role == 1) && (paramLeagueRules.teamBonuses.get(Integer.valueOf(11)) != null) && (paramLeagueRules.teamBonuses.get(Integer.valueOf(11)).forcedVoteBonus)) firstRoleVotes.add(paramLeagueRules.forcedVoteValue);
                if ((paramPlayer.role == 2) && (paramLeagueRules.teamBonuses.get(Integer.valueOf(11)) != null) && (paramLeagueRules.teamBonuses.get(Integer.valueOf(11)).forcedVoteBonus)) secondRoleVotes.add(paramLeagueRules.forcedVoteValue);
                if ((paramPlayer.role == 3) && (paramLeagueRules.comparisonBonuses.get(Integer.valueOf(19)) != null) && (paramLeagueRules.comparisonBonuses.get(Integer.valueOf(19)).forcedVoteBonus)) thirdRoleVotes.add(paramLeagueRules.forcedVoteValue);
                if ((paramPlayer.role == 4) && (paramLeagueRules.teamBonuses.get(Integer.valueOf(20)) != null) && (paramLeagueRules.teamBonuses.get(Integer.valueOf(20)).forcedVoteBonus)) fourthRoleVotes.add(paramLeagueRules.forcedVoteValue);
                return true;
            }
            if (paramPlayer.role == 1) firstRoleVotes.add(d);
            if (paramPlayer.role == 2) secondRoleVotes.add(d);
            if (paramPlayer.role == 3) thirdRoleVotes.add(d);
            if (paramPlayer.role == 4) fourthRoleVotes.add(d);
            // A later player with the same slot overwrites the earlier value.
            if (paramPlayer.performanceSlot != 0) performances[(paramPlayer.performanceSlot - 1)] = d;
            int i;
            // Bonus entries count only when baseVote is a positive number, fantaVote is not NaN
            // and the list exists.
            if ((!Double.isNaN(paramPlayer.baseVote)) && (paramPlayer.baseVote > 0.0D) && (!Double.isNaN(paramPlayer.fantaVote)) && (paramPlayer.bonuses != null))
            {
                Iterator<LivePlayer.BonusEntry> localIterator = paramPlayer.bonuses.iterator();
                while (localIterator.hasNext())
                {
                    LivePlayer.BonusEntry localBonusEntry = localIterator.next();
                    addTotal(localBonusEntry.value);
                    addSubstitutionSlot(localBonusEntry.code);
                }
            }
            // Event codes are used only when baseVote and fantaVote are each NaN or 0 and at least
            // one code exists.
            if (((!Double.isNaN(paramPlayer.baseVote)) && (paramPlayer.baseVote != 0.0D)) || ((!Double.isNaN(paramPlayer.fantaVote)) && (paramPlayer.fantaVote != 0.0D)) || (paramPlayer.stats.eventCodes.size() <= 0))
            {
                return true;
            }
            // without votes, the bonuses come from the event codes
            i = 0;
            while (i < paramPlayer.stats.eventCodes.size())
            {
                int j = paramPlayer.stats.eventCodes.get(i).intValue();
                // Codes with no roleBonuses entry, or with a null entry, are skipped.
                if (paramLeagueRules.roleBonuses.containsKey(j))
                {
                    LeagueRules.RoleBonus localRoleBonus = paramLeagueRules.roleBonuses.get(j);
                    if (localRoleBonus != null)
                    {
                        // roleValues is indexed by the player's role.
                        addTotal(localRoleBonus.roleValues[paramPlayer.role]);
                        addSubstitutionSlot(j);
                    }
                }
                i += 1;
            }
            return true;
        }
        return false;
    }

    public double getTotal()
    {
        return total;
    }

    public void setPlayerCount(int paramInt)
    {
        playerCount = paramInt;
    }

    public boolean isRegistered(String paramString)
    {
        return registeredIds.contains(paramString);
    }

    public void removePlayer(LivePlayer paramPlayer)
    {
        unregisterPlayer(paramPlayer, paramPlayer.role);
    }

    /**
     * Vector.remove returns false for an id that was not registered, so roleCounts changes only
     * for a registered player with a nonzero role.
     */
    public void unregisterPlayer(LivePlayer paramPlayer, int paramInt)
    {
        if (!registeredIds.remove(String.valueOf(paramPlayer.id)) || paramInt == 0) return;
        roleCounts[paramInt] -= 1;
    }

    /**
     * Clears scores, votes, rows, registrations and substitutions before a new computeProjection;
     * projectionId, playerCount and performances keep their values.
     */
    public void reset()
    {
        registeredIds.clear();
        roleCounts = new int[] {0, 0, 0, 0, 0};
        substitutionCount = 0;
        total = 0.0D;
        firstRoleVotes.clear();
        secondRoleVotes.clear();
        thirdRoleVotes.clear();
        fourthRoleVotes.clear();
        modifiers.clear();
        substitutionSlots.clear();
    }

    /**
     * Label for a modifier code; any code other than 11, 12, 13, 14, 19 and 20 gives an empty
     * string.
     */
    public static String getModifierLabel(int paramInt)
    {
        String ret = "";
        switch (paramInt){
        	case 11: ret = "Modificatore difesa";break;
        	case 12: ret = "Giocare in casa";break;
        	case 13: ret = "Giocare in trasferta";break;
        	case 14: ret = "Modificatore schema";break;
        	case 19: ret = "Modificatore centrocampo";break;
        	case 20: ret = "Modificatore attacco";
        }
        return ret;
    }
}

package android.support.v7;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/**
 * A live projection's rules, as the league's rules (regole_lega) set them: substitutions from the
 * bench, the players' scores, and the modifiers and bonuses added to a team's total.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectionTest {

    private static final double NO_VOTE = Double.NaN;

    private static LeagueRules rules(String json) {
        try {
            return LeagueRules.fromJson(new org.json.b(json.replace('\'', '"')));
        } catch (Exception e) {
            throw new IllegalArgumentException(json, e);
        }
    }

    /** A player with his vote (NO_VOTE when he didn't play) and bonuses, whose sum gives his fanta vote. */
    private static LivePlayer p(int id, int role, double vote, double... bonuses) {
        LivePlayer player = new LivePlayer();
        player.id = id;
        player.role = role;
        player.name = "n" + id;
        player.baseVote = vote;
        player.fantaVote = vote + Arrays.stream(bonuses).sum();
        for (double value : bonuses) {
            LivePlayer.BonusEntry bonus = new LivePlayer.BonusEntry();
            bonus.value = value;
            bonus.code = 1;
            player.bonuses.add(bonus);
        }
        return player;
    }

    private static LivePlayer captain(LivePlayer player, int slot) {
        player.performanceSlot = slot;
        return player;
    }

    private static Lineup lineup(LivePlayer[] starters, LivePlayer... bench) {
        Lineup lineup = new Lineup();
        lineup.starters.addAll(Arrays.asList(starters));
        lineup.bench.addAll(Arrays.asList(bench));
        return lineup;
    }

    /** The total of a lineup as the matchday screen projects it. */
    private static double total(Lineup lineup, LeagueRules rules) {
        return MatchdayFragment.project(lineup, 1, rules, new HashMap<Integer, LivePlayer>()).getTotal();
    }

    private static final String SCHEMES = "'ID_Schemi': [1211, 1121]";

    @Test
    public void substitutionsFollowTheLeagueMethodLimitAndOrder() {
        // Keeper, two defenders, a midfielder, a forward (1211); the second defender and the midfielder didn't play.
        LivePlayer[] starters = {p(1, 1, 6), p(2, 2, 6), p(3, 2, NO_VOTE), p(4, 3, NO_VOTE), p(5, 4, 7)};
        LivePlayer[] bench = {p(6, 3, 6.5), p(7, 2, 5.5), p(8, 4, 8)};

        // Method 2, same role only: both come in from the bench.
        assertEquals(31, total(lineup(starters, bench), rules("{'ID_Metodo_Sostituzione': 2, 'ordineSostituzioni': 1}")), 0.001);
        // One substitution at most: the order of the lineup decides who is replaced.
        assertEquals(24.5, total(lineup(starters, bench), rules("{'ID_Metodo_Sostituzione': 2, 'nMaxSostituzioni': 1, 'ordineSostituzioni': 1}")), 0.001);
        assertEquals(25.5, total(lineup(starters, bench), rules("{'ID_Metodo_Sostituzione': 2, 'nMaxSostituzioni': 1, 'ordineSostituzioni': 2}")), 0.001);

        // Method 1 without a bench defender: a midfielder comes in for him, as 1121 is allowed; the missing midfielder
        // could only be replaced by the forward (1112, not allowed), so he gets the office vote.
        assertEquals(30.5, total(lineup(starters, p(6, 3, 6.5), p(8, 4, 8)),
                rules("{'ID_Metodo_Sostituzione': 1, 'ordineSostituzioni': 1, 'votoUfficioOptions': {'active': 1, 'valore': 5}, " + SCHEMES + "}")), 0.001);

        // Method 3: the first voted bench player, of any role when the scheme allows it.
        starters[3] = p(4, 3, 6);
        LivePlayer[] forwardFirst = {p(8, 4, 8), p(7, 2, 5.5)};
        assertEquals(30.5, total(lineup(starters, forwardFirst), rules("{'ID_Metodo_Sostituzione': 3, 'ordineSostituzioni': 1, " + SCHEMES + "}")), 0.001);
        assertEquals(33, total(lineup(starters, forwardFirst), rules("{'ID_Metodo_Sostituzione': 3, 'ordineSostituzioni': 1, 'ID_Schemi': [1211, 1112]}")), 0.001);
    }

    @Test
    public void playersScoreTheirVoteWithBonusesEventBonusesOrTheForcedVote() {
        LivePlayer scorer = p(1, 4, 6, 3, -0.5);
        // No vote from the feed but a vote in his record: the bonuses come from his events, by role.
        LivePlayer fromEvents = p(2, 4, NO_VOTE);
        fromEvents.stats.vote = 6;
        fromEvents.stats.eventCodes.add(1);
        // Eliminated from the game: the league's forced vote, without bonuses.
        LivePlayer forced = p(3, 2, 7, 3);
        forced.stats.forcedVote = 1;

        LeagueRules rules = rules("{'ID_Metodo_Sostituzione': 2, 'ordineSostituzioni': 1, "
                + "'bonuses': {'calciatori': {'1': {'ruoli': {'1': '5', '2': '4.5', '3': '3.5', '4': '3'}}}}, "
                + "'forceVotoCalciatoriEliminati': {'active': 1, 'valore': 5.5}}");
        assertEquals(8.5 + 9 + 5.5, total(lineup(new LivePlayer[] {scorer, fromEvents, forced}), rules), 0.001);
    }

    @Test
    public void teamModifiersForDefenseAttackAndScheme() {
        LivePlayer[] starters = {p(1, 1, 7), p(2, 2, 7), p(3, 2, 6.5), p(4, 2, 6), p(5, 2, 5.5),
                p(6, 3, 6), p(7, 3, 6), p(8, 3, 6), p(9, 3, 6), p(10, 4, 7.5), p(11, 4, 6.5)};
        String teamBonuses = "'ID_Metodo_Sostituzione': 2, 'ordineSostituzioni': 1, 'bonuses': {'squadra': {"
                + "'20': [{'6': '0', '7': '1', '8': '2'}], '14': [{'1343': '1', '1442': '0.5'}], '11': ";

        // Defense: keeper and the three best defenders average 6.625, the 6.5 step gives 3; attack: the two lowest
        // forwards average 7, the 7 step gives 1; scheme 1442 gives 0.5.
        LeagueRules steps = rules("{" + teamBonuses + "[{'6': '1', '6.5': '3', '7': '5'}]}}}");
        Projection projection = MatchdayFragment.project(lineup(starters), 1, steps, new HashMap<Integer, LivePlayer>());
        Projection.applyAllModifiers(projection, null, steps, 0, 0);
        assertEquals(Arrays.asList(3.0, 1.0, 0.5), values(projection));

        // The newspaper's defense bands instead of the league's steps: 6.625 gives 4.
        LeagueRules gazzetta = rules("{" + teamBonuses + "'modDifesaComeGazzetta'}}}");
        projection = MatchdayFragment.project(lineup(starters), 1, gazzetta, new HashMap<Integer, LivePlayer>());
        Projection.applyAllModifiers(projection, null, gazzetta, 0, 0);
        assertEquals(Arrays.asList(4.0, 1.0, 0.5), values(projection));

        // Three defenders only: no defense modifier.
        starters[4] = p(5, 3, 5.5);
        projection = MatchdayFragment.project(lineup(starters), 1, gazzetta, new HashMap<Integer, LivePlayer>());
        Projection.applyAllModifiers(projection, null, gazzetta, 0, 0);
        assertEquals(Arrays.asList(1.0), values(projection));
    }

    @Test
    public void officeAndForcedVotesCountInTheDefenseWhenTheLeagueFlagsThem() {
        String defense = "'ID_Metodo_Sostituzione': 2, 'ordineSostituzioni': 1, 'bonuses': {'squadra': {'11': [{'6': '1', '6.5': '3', '7': '5'}]}}, ";
        LivePlayer[] starters = {p(1, 1, NO_VOTE), p(2, 2, 7), p(3, 2, 6.5), p(4, 2, 6), p(5, 2, 5.5)};

        // The keeper didn't play and nobody comes in: his office vote 5 counts, 5, 7, 6.5 and 6 average 6.125.
        LeagueRules office = rules("{" + defense + "'votoUfficioOptions': {'active': 1, 'valore': 5, 'bonusSquadra': {'11': 1}}}");
        Projection projection = MatchdayFragment.project(lineup(starters), 1, office, new HashMap<Integer, LivePlayer>());
        Projection.applyAllModifiers(projection, null, office, 0, 0);
        assertEquals(Arrays.asList(1.0), values(projection));

        // The keeper was eliminated: the forced vote 7 counts, the average is 6.625.
        starters[0] = p(1, 1, 6);
        starters[0].stats.forcedVote = 1;
        LeagueRules forced = rules("{" + defense + "'forceVotoCalciatoriEliminati': {'active': 1, 'valore': 7, 'bonusSquadra': {'11': 1}}}");
        projection = MatchdayFragment.project(lineup(starters), 1, forced, new HashMap<Integer, LivePlayer>());
        Projection.applyAllModifiers(projection, null, forced, 0, 0);
        assertEquals(Arrays.asList(3.0), values(projection));
    }

    @Test
    public void matchModifiersForMidfieldCaptainHomeAwayAndUnsentLineup() {
        LeagueRules rules = rules("{'ID_Metodo_Sostituzione': 2, 'ordineSostituzioni': 1, 'malusFormazioneNonInviata': '-3', 'bonuses': {"
                + "'confronto': {'19': {'active': 1, 'fasce': {'2': '0', '4': '1', '6': '2'}, 'valoreOverflow': '3'}}, "
                + "'performance': {'21': {'active': 1, 'malusVice': '-0.5', 'fasce': ["
                + "{'min': '7', 'max': null, 'valore': '2', 'descr': ''}, {'min': '6', 'max': '7', 'valore': '1', 'descr': ''}, "
                + "{'min': null, 'max': '6', 'valore': '-1', 'descr': ''}]}}, "
                + "'calendario': {'12': {'3': '2'}, '13': {'3': '-1'}}}}");
        LivePlayer[] home = {p(1, 1, 6), captain(p(2, 3, 7), 1), p(3, 3, 6.5), p(4, 3, 6)};
        LivePlayer[] away = {p(11, 1, 6), p(12, 3, 6), p(13, 3, 6), captain(p(14, 4, NO_VOTE), 1), captain(p(15, 4, 6.5), 2)};

        // Midfield 19.5 against 12 + 5 for the missing midfielder: 2.5 gives 1. The home captain's 7 gives 2; the away
        // captain didn't play, so his vice's 6.5 gives 1 less the vice's 0.5. Home and away bonuses of competition 3.
        Projection h = MatchdayFragment.project(lineup(home), 1, rules, new HashMap<Integer, LivePlayer>());
        Projection a = MatchdayFragment.project(lineup(away), 2, rules, new HashMap<Integer, LivePlayer>());
        Projection.applyAllModifiers(h, a, rules, 3, 1);
        assertEquals(Arrays.asList(1.0, 2.0, 2.0), values(h));
        assertEquals(25.5 + 5, h.getTotal(), 0.001);
        assertEquals(Arrays.asList(0.5, -1.0), values(a));
        assertEquals(24.5 - 0.5, a.getTotal(), 0.001);

        // Against a team that sent no lineup: 19.5 against 15 gives 2; the other team gets the away bonus and the unsent lineup's malus.
        h = MatchdayFragment.project(lineup(home), 1, rules, new HashMap<Integer, LivePlayer>());
        a = MatchdayFragment.project(null, 2, rules, new HashMap<Integer, LivePlayer>());
        Projection.applyAllModifiers(h, a, rules, 3, 1);
        assertEquals(Arrays.asList(2.0, 2.0, 2.0), values(h));
        assertEquals(-4, a.getTotal(), 0.001);
    }

    private static java.util.List<Double> values(Projection projection) {
        java.util.List<Double> values = new java.util.ArrayList<>();
        for (LeagueStandings.StandingRow row : projection.modifiers) {
            values.add(row.value);
        }
        return values;
    }
}

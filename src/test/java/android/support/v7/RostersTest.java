/*
 * Exercises the online league's roster screens in Robolectric, with OnlineLeague started before
 * and stopped after every test. One test opens the squad tab and checks that LeagueManager has
 * loaded and cached every team's roster, with the user's team first. The other writes a crest
 * image to the cache dir, opens a single team's info and waits for its rows, toolbar title and
 * logo. Row text is always read from the views the RecyclerView has actually laid out.
 */
package android.support.v7;

import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The rosters of an online league's teams, and one team's roster with its crest. */
@RunWith(RobolectricTestRunner.class)
public class RostersTest {

    @Before
    public void setUp() throws Exception {
        OnlineLeague.start();
    }

    @After
    public void tearDown() {
        OnlineLeague.stop();
    }

    private static List<String> names(RecyclerView list) {
        // Reads only the attached children, not the adapter's item count, so rows that are not
        // laid out are missed.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.playerName)).getText().toString());
        }
        return names;
    }

    @Test
    public void rostersOfAllTheLeaguesTeamsAreLoadedWithTheUsersFirst() {
        BeldaRixHome home = HomeScreen.loggedIn("Real Mario");
        // Opening the squad is what the test relies on to load the league's teams, which it then
        // waits for.
        home.openFragmentForTab(SquadPlayersFragment.newInstance(0, SelectedTeam.getInstance().team, true), "leghe");
        StandIn.until(() -> LeagueManager.getInstance().teams.size() == 3);

        LeagueManager league = LeagueManager.getInstance();
        assertEquals("Real Mario", league.teams.get(0).teamName);
        // Rosters are keyed by team id as a Long, hence 101L rather than 101; sizes 5, 4 and 2
        // belong to teams 101, 102 and 103.
        assertEquals(asList(5, 4, 2), asList(league.teamPlayers.get(101L).size(), league.teamPlayers.get(102L).size(),
                league.teamPlayers.get(103L).size()));
        assertEquals(1, league.teams.get(2).goalkeepers);
        // The first team's roster must also have been written to the JSON cache under "asta" /
        // "rose_101".
        assertNotNull(AppUtils.JsonUtils.readCachedJson(home, "asta", "rose_101"));
        // The user's squad by role, with the open slots (a midfielder and a forward).
        assertEquals(asList("Verdi", "Gallo", "Neri", "Conti", "---", "Greco", "---"),
                names(home.findViewById(R.id.squadra_list)));
    }

    @Test
    public void aTeamsRosterShowsItsPlayersAndCrest() throws Exception {
        BeldaRixHome home = HomeScreen.loggedIn("Real Mario");
        File crest = new File(home.getCacheDir(), "crest102.png");
        try (FileOutputStream out = new FileOutputStream(crest)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TeamStanding standing = new TeamStanding();
        // Id 102 is the team whose roster had 4 players in the other test, which is why 4 rows are
        // awaited below.
        standing.id = 102;
        standing.teamName = "Atletico Luigi";
        standing.logoUrl = "file://" + crest.getAbsolutePath();

        LeagueNavigator.showLeagueInfo(home, standing);
        // HomeScreen.top gives the fragment now on top, which is the team info that showLeagueInfo
        // opened.
        RecyclerView list = HomeScreen.top(home).getView().findViewById(R.id.frosa_list);
        StandIn.until(() -> list.getChildCount() == 4);

        assertEquals(asList("Costa", "Fontana", "Rizzo", "Lombardi"), names(list));
        assertEquals("Atletico Luigi", home.getSupportActionBar().getTitle());
        assertEquals(home.getString(R.string.rosa), home.getSupportActionBar().getSubtitle());
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Picasso hands its results over in batches after a delay, so the clock is moved on.
        StandIn.until(() -> {
            // Each poll moves the main-looper clock on by 250 ms so the delayed batch can be
            // delivered. The logo turning into a LayerDrawable is taken as the sign that the crest
            // arrived.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            return toolbar.getLogo() instanceof LayerDrawable;
        });
    }
}

/*
 * Drives the lineup fragment opened from the home, through helpers that read its lists back as
 * text. The field list holds 11 starters, then 7 bench places. fieldNames flattens it into the
 * format of LAST_SENT, and offered lists the names the open picker dialog shows. dragOnField and
 * dragOnBench feed the lists the touch and drag events a user would produce. The tests load the
 * saved state, build a lineup by picking, dragging and clearing, send it through the competitions
 * dialog, check role rules on drags and scheme changes, and share it. Most steps wait on the main
 * looper because loading, binding and dialogs arrive asynchronously.
 */
package android.support.v7;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.activity.BeldaRixUser;
import com.beldarix.nations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lineup screen of the user's team Paolo FC (whose players have no stats yet), opened from the
 * home's league menu, against the stand-in server: load, build, send, share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class LineupTest {

    /**
     * Starters are comma-separated, then a bar, then the seven bench places with a dash for each
     * empty one, exactly as fieldNames writes them.
     */
    private static final String LAST_SENT = "Lombardi,Barbieri,Fontana,Santoro,Mariani,Ferrara,Galli,Martini,Martinelli,Vitale,Serra"
            + "|Moretti,Rinaldi,Leone,Coppola,-,-,-";

    private Context context;
    private BeldaRixHome home;
    /**
     * Root view of the lineup fragment; null until openLineup runs, so every list helper needs
     * openLineup first.
     */
    private View screen;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
        // UserSettings is a singleton; resetting it keeps one test's lineup, captains and
        // competition out of the next.
        UserSettings.reset();
        context = RuntimeEnvironment.getApplication();
        // FileProvider keeps the file roots it read in a static cache: this test's cache folder is new.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Logs in, picks Paolo FC on the home and taps "Invio formazione" in the league menu. */
    private void openLineup() {
        home = HomeScreen.loggedIn("Paolo FC");
        screen = HomeScreen.lineup(home);
        // Drops whatever the login started, so later getNextStartedActivity calls see only
        // activities started by the test's own taps.
        shadowOf(home).clearNextStartedActivities();
    }

    private RecyclerView field() {
        return screen.findViewById(R.id.if_field);
    }

    private RecyclerView starters() {
        return screen.findViewById(R.id.if_titolari_list);
    }

    private RecyclerView bench() {
        return screen.findViewById(R.id.if_panchinari_list);
    }

    /** The row of a list at an adapter position, laid out anew after a change of the data. */
    private static View row(RecyclerView list, int position) {
        // The holder is null while the list hasn't bound that position; one idle of the main
        // looper lays it out, and a row still missing after that fails on itemView with a
        // NullPointerException.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            shadowOf(getMainLooper()).idle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names on the field, starters then bench ("-" for an empty place). */
    private String fieldNames() {
        // Idles first so adapter changes from the last tap or drop are bound before any name is
        // read.
        shadowOf(getMainLooper()).idle();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < field().getAdapter().getItemCount(); i++) {
            TextView name = row(field(), i).findViewById(R.id.itemText);
            // The separator depends on the place: none before place 0, a bar before place 11 where
            // the bench starts, a comma elsewhere. An empty name shows as a dash, so 18 places
            // give eleven names, a bar, then seven.
            out.append(i == 0 ? "" : i == 11 ? "|" : ",").append(name.getText().length() > 0 ? name.getText() : "-");
        }
        return out.toString();
    }

    private Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The names the open player picker offers. */
    private List<String> offered() {
        ListView list = latestDialog().findViewById(R.id.sc_cal_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row for each position, so names off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.rosa_item_name)).getText().toString());
        }
        return names;
    }

    /** Picks a player in the open picker, first ticking captain (1) or vice captain (2). */
    private void pick(String name, int captain) {
        Dialog picker = latestDialog();
        // Zero ticks neither box; the tick has to come before the pick, because the pick closes
        // the picker.
        if (captain > 0) {
            picker.findViewById(captain == 1 ? R.id.capitano_check : R.id.vicecapitano_check).performClick();
        }
        ListView list = picker.findViewById(R.id.sc_cal_list);
        // The position is the name's index among the offered rows; the wait then holds until the
        // pick has closed the dialog.
        list.performItemClick(null, offered().indexOf(name), 0);
        StandIn.until(() -> !picker.isShowing());
    }

    /**
     * Long-presses a place on the field and drags it, as ItemTouchHelper sees it, onto another
     * place: across a row past the middle of the place (a little up, so that the row below, whose
     * edge it would touch, isn't a target), or straight down past its bottom edge.
     */
    private void dragOnField(int from, int to) {
        View a = row(field(), from), b = row(field(), to);
        float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
        // Places on one row share a top edge; any other pair is dragged vertically.
        boolean across = a.getTop() == b.getTop();
        // Across a row the pointer ends three quarters into the target, past its middle, and 3 px
        // above the start height.
        float bx = across ? b.getLeft() + b.getWidth() * 3 / 4f : ax;
        // Vertically the pointer moves by b.bottom + 4 - a.height/2 - ay, which carries the
        // dragged place's bottom edge to 4 px below b's bottom. For example, with a at top 0 and
        // height 100 and b's bottom at 300, the pointer goes from 50 to 254 and the place's bottom
        // from 100 to 304.
        float by = across ? ay - 3 : b.getBottom() + 4 - a.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, ax, ay, down);
        // One idle second outlasts the long-press delay, so the drag is armed before the first
        // move.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ten equal steps, each followed by 20 ms of looper time, so the list sees a continuous
        // drag rather than a jump.
        for (int k = 1; k <= 10; k++) {
            touch(MotionEvent.ACTION_MOVE, ax + (bx - ax) * k / 10, ay + (by - ay) * k / 10, down);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(MotionEvent.ACTION_UP, bx, by, down);
        // Lets the drop and its animation settle before rows are read again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void touch(int action, float x, float y, long down) {
        // Every event of one gesture shares the down time; each event is recycled once the list
        // has handled it.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        field().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Long-presses a bench row and drags it over another one: the platform's drag events, which
     * Robolectric doesn't send itself, are dispatched to the list.
     */
    private void dragOnBench(int from, int to) throws Exception {
        // The long click starts the bench drag; the events below then supply what the platform
        // would deliver.
        row(bench(), from).performLongClick();
        View target = row(bench(), to);
        // 5 px inside the target's left edge, at its vertical middle.
        float x = target.getLeft() + 5, y = target.getTop() + target.getHeight() / 2f;
        // Sent in the order a real drag produces: start, a location over the target, the drop
        // there, then the end.
        dragEvent(DragEvent.ACTION_DRAG_STARTED, 0, 0);
        dragEvent(DragEvent.ACTION_DRAG_LOCATION, x, y);
        dragEvent(DragEvent.ACTION_DROP, x, y);
        dragEvent(DragEvent.ACTION_DRAG_ENDED, 0, 0);
    }

    private void dragEvent(int action, float x, float y) throws Exception {
        Method obtain = null;
        // The twelve-argument obtain isn't public, so it is found by name and parameter count; if
        // none matched, obtain stays null and setAccessible fails.
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            obtain = m.getName().equals("obtain") && m.getParameterCount() == 12 ? m : obtain;
        }
        obtain.setAccessible(true);
        bench().dispatchDragEvent((DragEvent) obtain.invoke(null, action, x, y, 0f, 0f, 0, bench().getAdapter(),
                null, null, null, null, true));
        // Idles after each event so the list's reaction is applied before the next one.
        shadowOf(getMainLooper()).idle();
    }

    /** Whether the field shows the captain (or vice captain) mark on a place. */
    private boolean captainShown(int position, int icon) {
        View mark = row(field(), position).findViewById(R.id.itemImageCapitano);
        // Both the visibility and the drawable's resource must match, which tells captain and vice
        // captain marks apart on the same view.
        return mark.getVisibility() == View.VISIBLE
                && shadowOf(((ImageView) mark).getDrawable()).getCreatedFromResId() == icon;
    }

    /** The dialog that asks for the competitions before sending. */
    private Dialog confirmDialog() {
        // The dialog fragment is added and its dialog created after the send tap returns, so both
        // are awaited before the dialog is returned.
        StandIn.until(() -> home.getSupportFragmentManager().findFragmentByTag("invformdialog") instanceof DialogFragment
                && ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("invformdialog")).getDialog() != null);
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("invformdialog")).getDialog();
    }

    /** The check boxes of a dialog, in order. */
    private static List<CheckBox> checkBoxes(Dialog dialog) {
        List<CheckBox> out = new ArrayList<>();
        // Walks depth-first from the decor view, so the boxes come back in layout order.
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<CheckBox> out) {
        if (view instanceof CheckBox) {
            out.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void screenLoadsSchemesCompetitionsSquadAndTheLastLineupSent() {
        openLineup();

        Spinner schemes = screen.findViewById(R.id.if_spinner_schemi);
        // Three schemes load: 3-4-3 is listed first, while the saved 4-3-3 is selected.
        assertEquals(3, schemes.getCount());
        assertEquals("3-4-3", schemes.getItemAtPosition(0).toString());
        assertEquals("4-3-3", schemes.getSelectedItem().toString());
        Spinner competitions = screen.findViewById(R.id.if_spinner_competizioni);
        assertEquals(View.VISIBLE, competitions.getVisibility());
        assertEquals(2, competitions.getCount());
        // Competition items are plain numbers: position 0 holds 1 and is selected, and position 1
        // holds 4.
        assertEquals(1, competitions.getSelectedItem());
        assertEquals(4, competitions.getItemAtPosition(1));

        // The field is filled from the last lineup sent, not left blank.
        assertEquals(LAST_SENT, fieldNames());
        assertTrue(captainShown(8, R.drawable.icon_capitano));
        assertTrue(captainShown(5, R.drawable.icon_vicecapitano));
        TextView starterClub = row(starters(), 0).findViewById(R.id.calciatore_match);
        assertEquals("Juventus", starterClub.getText().toString());

        screen.findViewById(R.id.rosa_btn).performClick();
        // The squad button lists all 18 players, with no filter by place.
        assertEquals(18, offered().size());
        assertEquals("Lombardi", offered().get(0));
    }

    @Test
    public void lineupIsBuiltByPickingAndDraggingWithCaptainsResetAndAutosaved() throws Exception {
        openLineup();

        // Clearing asks first; button1 confirms, and all 18 places empty.
        shadowOf(home).clickMenuItem(R.id.action_clean_formazione);
        latestDialog().findViewById(android.R.id.button1).performClick();
        StandIn.until(() -> fieldNames().equals("-,-,-,-,-,-,-,-,-,-,-|-,-,-,-,-,-,-"));

        Spinner schemes = screen.findViewById(R.id.if_spinner_schemi);
        schemes.setSelection(0);
        // The scheme change reaches UserSettings asynchronously, so the wait holds until the role
        // stored at roster index 4 has changed.
        StandIn.until(() -> UserSettings.getInstance().rosterList.get(4).role == 3);

        row(field(), 0).performClick();
        // A field place offers a filtered subset: two of the 18 players for place 0.
        assertEquals(List.of("Lombardi", "Moretti"), offered());
        pick("Lombardi", 0);
        // The starters list and the field share places, so tapping starters row 8 fills field
        // place 8.
        row(starters(), 8).performClick();
        assertEquals(List.of("Martinelli", "Vitale", "Serra", "Coppola"), offered());
        pick("Martinelli", 1);
        row(field(), 9).performClick();
        pick("Vitale", 2);
        row(bench(), 0).performClick();
        // A bench place offers a wider choice, 15 players.
        assertEquals(15, offered().size());
        pick("Moretti", 0);
        row(bench(), 1).performClick();
        pick("Leone", 0);
        row(field(), 1).performClick();
        pick("Barbieri", 0);
        assertEquals("Lombardi,Barbieri,-,-,-,-,-,-,Martinelli,Vitale,-|Moretti,Leone,-,-,-,-,-", fieldNames());
        assertTrue(captainShown(8, R.drawable.icon_capitano));
        assertTrue(captainShown(9, R.drawable.icon_vicecapitano));

        // Place 1 moves across its row to place 3, then from 3 down to place 15, which is bench
        // place 4 (15 - 11).
        dragOnField(1, 3);
        dragOnField(3, 15);
        ViewPager pages = screen.findViewById(R.id.pager);
        // The bench list sits on pager page 2, and page 0 holds the field, so the pager is
        // switched before each drag.
        pages.setCurrentItem(2);
        // Bench rows 0 and 1 swap.
        dragOnBench(0, 1);
        pages.setCurrentItem(0);
        shadowOf(getMainLooper()).idle();
        assertEquals("Lombardi,-,-,-,-,-,-,-,Martinelli,Vitale,-|Leone,Moretti,-,-,Barbieri,-,-", fieldNames());

        // Tapping a filled place empties it; as that place held the captain, captains[0] falls
        // back to 0.
        row(field(), 8).performClick();
        assertEquals("Lombardi,-,-,-,-,-,-,-,-,Vitale,-|Leone,Moretti,-,-,Barbieri,-,-", fieldNames());
        assertEquals(0, UserSettings.getInstance().captains[0]);

        // Leaving the screen stores the lineup under a key that is the hash of the league name, a
        // dash and the team name.
        home.onBackPressed();
        StandIn.until(() -> !(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FormationFragment));
        String key = "" + ("Lega Ufficio" + "-" + "Paolo FC").hashCode();
        // The stored value is the scheme, 11 starter ids, 7 bench ids, then the captain and vice
        // captain ids: 0 for the cleared captain and 216 for the vice at place 9.
        assertEquals("3-4-3|201,0,0,0,0,0,0,0,0,216,0|212,202,0,0,203,0,0|0,216",
                context.getSharedPreferences("invformPrefs", Context.MODE_PRIVATE).getString(key, null));
    }

    @Test
    public void lineupIsSentWithElevenStartersAndComesBackAsTheLastSent() {
        openLineup();
        // Tapping a filled place empties it, leaving ten starters.
        row(field(), 6).performClick();
        View send = screen.findViewById(R.id.inv_form_btn);
        send.performClick();
        // With a starter missing, the send stops at this message.
        assertEquals("Formazione incompleta. Impossibile inviare la formazione.", message(latestDialog()));

        row(field(), 6).performClick();
        assertEquals(List.of("Galli", "Longo", "Gentile"), offered());
        pick("Longo", 0);
        send.performClick();
        // Only the first box is checked by default, so unticking it leaves no competition chosen.
        Dialog none = confirmDialog();
        checkBoxes(none).get(0).setChecked(false);
        none.findViewById(android.R.id.button1).performClick();
        // The reply is a new dialog that opens after the request, hence the wait until it differs
        // from the confirm dialog.
        StandIn.until(() -> latestDialog() != none && latestDialog().isShowing());
        assertEquals("Scegli almeno una competizione", message(latestDialog()));
        latestDialog().dismiss();

        send.performClick();
        Dialog confirm = confirmDialog();
        List<CheckBox> checks = checkBoxes(confirm);
        assertEquals("Campionato", checks.get(0).getText().toString());
        assertTrue(checks.get(0).isChecked());
        assertEquals("Champions League / EL", checks.get(1).getText().toString());
        assertEquals("Formazione nascosta", checks.get(2).getText().toString());
        checks.get(0).setChecked(false);
        checks.get(1).setChecked(true);
        // Sends for the second competition only.
        confirm.findViewById(android.R.id.button1).performClick();
        StandIn.until(() -> latestDialog() != confirm && latestDialog().isShowing());
        assertEquals("Formazione inviata", message(latestDialog()));
        latestDialog().dismiss();

        Spinner competitions = screen.findViewById(R.id.if_spinner_competizioni);
        // Position 1 selects competition 4, which reloads that competition's last lineup sent.
        competitions.setSelection(1);
        StandIn.until(() -> UserSettings.getInstance().selectedCompetition == 4);
        // The summary has the same shape as the stored value, with 0 for each empty bench place
        // and no captains part.
        assertEquals("4-3-3|201,203,204,205,206,209,213,211,215,216,217|202,207,212,218,0,0,0",
                UserSettings.getInstance().lineupSummary);
        assertEquals(LAST_SENT.replace("Galli", "Longo"), fieldNames());
        assertTrue(captainShown(8, R.drawable.icon_capitano));

        // With the sessions expired the send is not accepted; once gh.o(context).r() turns false,
        // the user activity is started for a new login.
        StandIn.server().expireSessions();
        send.performClick();
        confirmDialog().findViewById(android.R.id.button1).performClick();
        StandIn.until(() -> !gh.o(context).r());
        assertEquals(BeldaRixUser.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dragsAndSchemeChangesFollowTheRoles() {
        openLineup();

        // Places 1 and 5 lie on different rows, so this is a vertical drag, and the field stays as
        // it was.
        dragOnField(1, 5);
        assertEquals(LAST_SENT, fieldNames());
        // Place 7 drops onto bench place 4 and leaves its own place empty.
        dragOnField(7, 15);
        assertEquals("Lombardi,Barbieri,Fontana,Santoro,Mariani,Ferrara,Galli,-,Martinelli,Vitale,Serra"
                + "|Moretti,Rinaldi,Leone,Coppola,Martini,-,-", fieldNames());
        row(field(), 7).performClick();
        // The emptied place now offers only the two squad players left for it.
        assertEquals(List.of("Longo", "Gentile"), offered());
        latestDialog().dismiss();
        // The first tap empties the place, and the second opens its picker.
        row(field(), 4).performClick();
        row(field(), 4).performClick();
        // Ticking captain on a new player moves the mark from place 8 to place 4.
        pick("Mariani", 1);
        assertTrue(captainShown(4, R.drawable.icon_capitano));
        assertFalse(captainShown(8, R.drawable.icon_capitano));

        Spinner schemes = screen.findViewById(R.id.if_spinner_schemi);
        schemes.setSelection(0);
        // A scheme change on a filled field asks first; button2 declines, and the spinner returns
        // to position 1.
        StandIn.until(() -> latestDialog().findViewById(android.R.id.button2) != null && latestDialog().isShowing());
        latestDialog().findViewById(android.R.id.button2).performClick();
        StandIn.until(() -> schemes.getSelectedItemPosition() == 1);
        schemes.setSelection(0);
        StandIn.until(() -> latestDialog().isShowing());
        // button1 accepts: place 4 is emptied, the captain on it is cleared, and the vice captain
        // at place 5 stays.
        latestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals("Lombardi,Barbieri,Fontana,Santoro,-,Ferrara,Galli,-,Martinelli,Vitale,Serra"
                + "|Moretti,Rinaldi,Leone,Coppola,Martini,-,-", fieldNames());
        assertEquals(0, UserSettings.getInstance().captains[0]);
        assertTrue(captainShown(5, R.drawable.icon_vicecapitano));
        row(field(), 4).performClick();
        // Under 3-4-3, place 4 offers the same two players that place 7 did under 4-3-3.
        assertEquals(List.of("Longo", "Gentile"), offered());
    }

    @Test
    public void lineupIsSharedAsTextAndAsImages() throws Exception {
        openLineup();

        shadowOf(home).clickMenuItem(R.id.menu_share_form);
        // Sharing goes through a chooser, so the text intent is the chooser's EXTRA_INTENT.
        Intent text = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = text.getStringExtra(Intent.EXTRA_TEXT);
        // The text opens with team and league, then the scheme, then a starters section with role
        // letter, name and club code on each line; the bench follows under its own heading.
        assertTrue(shared, shared.startsWith("Paolo FC (Lega Ufficio)\nSchema 4-3-3\n\nTitolari:\nP - Lombardi (JUV)\n"));
        assertTrue(shared, shared.contains("\nPanchina:\nP - Moretti (FIO)\n"));

        // Both image shares save a PNG file, so the storage permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int item : new int[] {R.id.menu_share_as_image_list, R.id.menu_share_as_image_field}) {
            shadowOf(home).clickMenuItem(item);
            // Rendering and saving the image is asynchronous, so the wait holds until an activity
            // has been started.
            StandIn.until(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent image = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("image/png", image.getType());
            Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
            // Both items write the same cache file, shared/share.png, exposed through the app's
            // FileProvider.
            assertEquals("content://com.beldarix.nations.fileprovider/shared/share.png", stream.toString());
            // Decoding checks that the file holds a readable bitmap, not just a name in the
            // intent.
            assertNotNull(BitmapFactory.decodeFile(new File(home.getCacheDir(), "shared/share.png").getPath()));
        }
    }
}

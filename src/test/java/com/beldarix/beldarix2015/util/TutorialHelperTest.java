/*
 * Robolectric test of the tutorial that the home activity shows at start-up. Each start builds a
 * fresh BeldaRixHome, and the helper tutorial searches the activities it launched for a result for
 * a MaterialTutorialActivity start. The test expects request code 3000 and seven slides, each with
 * a background image. It then feeds results back: after RESULT_CANCELED the next start shows the
 * tutorial again, and after RESULT_OK it does not.
 */
package com.beldarix.beldarix2015.util;

import android.app.Activity;

import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import za.co.riggaroo.materialhelptutorial.TutorialItem;
import za.co.riggaroo.materialhelptutorial.tutorial.MaterialTutorialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The intro tutorial the home shows at its start until the user has gone through it. */
@RunWith(RobolectricTestRunner.class)
public class TutorialHelperTest {

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
    }

    private static BeldaRixHome start() {
        return Robolectric.buildActivity(BeldaRixHome.class).setup().get();
    }

    /** The tutorial the home started, or null. */
    private static ShadowActivity.IntentForResult tutorial(BeldaRixHome home) {
        ShadowActivity.IntentForResult started;
        // Each call takes the next recorded launch off the shadow's queue. Other activities the
        // home started for a result are skipped and used up, and a null from the queue ends the
        // search.
        while ((started = shadowOf(home).getNextStartedActivityForResult()) != null) {
            if (MaterialTutorialActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void tutorialOnFirstStartUntilGoneThrough() {
        BeldaRixHome home = start();
        ShadowActivity.IntentForResult shown = tutorial(home);
        assertNotNull(shown);
        assertEquals(3000, shown.requestCode);
        List<TutorialItem> slides = shown.intent.getParcelableArrayListExtra("tutorial_items");
        assertEquals(7, slides.size());
        for (TutorialItem slide : slides) {
            assertTrue(slide.getBackgroundImageRes() != 0);
        }

        // backed out: shown again at the next start; gone through: not any more
        shadowOf(home).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
        // A new activity is built here, so showing the tutorial again can only depend on state
        // kept outside the activity.
        home = start();
        shown = tutorial(home);
        assertNotNull(shown);

        shadowOf(home).receiveResult(shown.intent, Activity.RESULT_OK, null);
        // Only RESULT_OK ends the tutorial: a third start must launch no tutorial at all.
        assertNull(tutorial(start()));
    }
}

/*
 * Checks the premium offer that the home activity shows and the access it grants: the paid path
 * through IabHelper, the rewarded video through RewardedAd's test hooks, and access taken from the
 * user's product list. setUp and tearDown both clear the billing and rewarded-ad singletons and
 * the test hooks, so no activity, purchase or ad fill leaks into the next test. premiumOffer asks
 * checkAccess with true and expects the dialog fragment tagged "premium" to show. The rest of each
 * test asks with false to read the result.
 */
package android.support.v7;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.util.iab.IabHelper;
import com.beldarix.beldarix2015.util.iab.Purchase;
import com.beldarix.nations.R;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The premium offer: buying (billing answers unpaid), the rewarded video, and who has access. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
        // Cleared in both setUp and tearDown, so a test never starts with a helper bound to an
        // earlier activity.
        resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // null removes the test purchase, so billing goes back to its default unpaid answer.
        IabHelper.setTestPurchase(null);
        RewardedAd.setTestFill(false);
        resetSingletons();
    }

    /** The billing helper and the rewarded-ad manager hold the activity they were made with. */
    private static void resetSingletons() {
        BillingManager.destroy();
        AdManager.RewardedAdManager.instance = null;
    }

    /** Asks for the guide as a locked screen does on resume, and returns the offer it shows. */
    private static Dialog premiumOffer(BeldaRixHome home) {
        // Access is expected to be missing here, which is what makes the offer appear.
        assertFalse(home.checkAccess(true));
        // The dialog fragment is shown through a posted transaction, so the looper must idle
        // before the lookup by tag.
        shadowOf(getMainLooper()).idle();
        DialogFragment offer = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("premium");
        assertTrue(offer.getDialog().isShowing());
        return offer.getDialog();
    }

    @Test
    public void buyingFromTheOfferIsCancelledAndTheGuideStaysLocked() {
        BeldaRixHome home = HomeScreen.loggedIn();
        Dialog offer = premiumOffer(home);
        assertEquals("Guarda un video e sblocca la guida per 120 minuti",
                ((Button) offer.findViewById(R.id.sblocca_rewarded)).getText().toString());

        offer.findViewById(R.id.sblocca_pagamento).performClick();
        shadowOf(getMainLooper()).idle();

        // Without a test purchase, billing answers unpaid: the offer closes, the guide stays
        // locked and the user's product set stays empty.
        assertFalse(offer.isShowing());
        assertFalse(home.checkAccess(false));
        assertTrue(gh.o(context).b.j.isEmpty());
    }

    @Test
    public void aPurchaseTheServerDoesNotConfirmUnlocksNothing() {
        BeldaRixHome home = HomeScreen.loggedIn();
        // Sets a purchase for billing to return, which the server then refuses to verify.
        IabHelper.setTestPurchase(new Purchase("gaf", 0));
        Dialog offer = premiumOffer(home);

        offer.findViewById(R.id.sblocca_pagamento).performClick();
        // Waits until a new dialog, the error, has replaced the offer as the latest one shown.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != offer);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Purchase not verified", message.getText().toString());
        assertFalse(home.checkAccess(false));
    }

    @Test
    public void aRewardedVideoUnlocksTheGuideOnlyOnceWatched() {
        BeldaRixHome home = HomeScreen.loggedIn();

        // no ad to show: the guide stays locked
        premiumOffer(home).findViewById(R.id.sblocca_rewarded).performClick();
        shadowOf(getMainLooper()).idle();
        // Returns false because no ad was loaded, so no reward can be delivered.
        assertFalse(RewardedAd.deliverTestReward());
        assertFalse(home.checkAccess(false));

        RewardedAd.setTestFill(true);
        premiumOffer(home).findViewById(R.id.sblocca_rewarded).performClick();
        shadowOf(getMainLooper()).idle();
        // Starting the video alone unlocks nothing; access comes only after the reward is
        // delivered on the next line.
        assertFalse(home.checkAccess(false));
        assertTrue(RewardedAd.deliverTestReward());

        assertTrue(home.checkAccess(false));
        // The video opens the guide but does not remove ads.
        assertFalse(home.hasNoAds());
        // the unlock lasts the cooldown (120 minutes), then the guide is locked again
        // (the code keeps the time shown under a blank preference key: the video was shown 121 minutes ago)
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putLong("", System.currentTimeMillis() / 1000 - 121 * 60).apply();
        assertFalse(home.checkAccess(false));
    }

    @Test
    public void accessFollowsTheProductsTheServerListsForThisUser() throws Exception {
        BeldaRixHome home = HomeScreen.loggedIn();
        gh session = gh.o(context);
        // the server lists mario's products, none bought
        assertFalse(home.checkAccess(false));
        assertFalse(home.hasNoAds());

        UserData user = session.b;
        // Keys with value 1 are enabled and 0 is not, so "guida" opens the guide while ads stay
        // on.
        user.j = AppUtils.JsonUtils.enabledKeyHashes(new org.json.b("{\"guida\":1,\"no-ads\":0}"), "1001");
        session.t(user);
        assertTrue(home.checkAccess(false));
        assertFalse(home.hasNoAds());

        // "all" opens both the guide and the no-ads access.
        user.j = AppUtils.JsonUtils.enabledKeyHashes(new org.json.b("{\"all\":1}"), "1001");
        session.t(user);
        assertTrue(home.checkAccess(false));
        assertTrue(home.hasNoAds());

        // products bought by another user, or a session without a user, open nothing
        user.j = AppUtils.JsonUtils.enabledKeyHashes(new org.json.b("{\"all\":1}"), "1002");
        session.t(user);
        assertFalse(home.checkAccess(false));
        UserData nobody = new UserData();
        nobody.j = AppUtils.JsonUtils.enabledKeyHashes(new org.json.b("{\"all\":1}"), "0");
        session.t(nobody);
        assertFalse(home.checkAccess(false));
        assertFalse(home.hasNoAds());
    }
}

/*
 * Launches the app as the launcher does and turns its visible screen into text. launch resets the
 * app through StandIn.freshApp, resolves the launch intent from the package manager and builds
 * that activity. describe walks the decor view depth first, printing the title and every non-empty
 * shown TextView.
 */
package com.beldarix.beldarix2015.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beldarix.beldarix2015.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the program as the launcher does and reads what its screen shows. */
public final class Screens {

    private Screens() {
    }

    /** The manifest's launcher activity, created, started and resumed. */
    static Activity launch() throws Exception {
        StandIn.freshApp();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The class comes from the launch intent's component, so a change of launcher in the
        // manifest is followed here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs work posted during creation and resume before the activity is returned.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The title and every visible text of the activity's view tree, one per line. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        // The action bar's title is preferred when there is one; otherwise the activity's own
        // title is used.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        out.append("title: ").append(title).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is not visible, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

/*
 * Launches tutorial slide shows in MaterialTutorialActivity and records when one is finished. Each
 * slide is a drawable named type_1 to type_n. showTutorial starts the tutorial for result code
 * 3000 when forced, or while the "tutorial" flag in "app_prefs" is still true. onTutorialResult
 * clears that flag after a successful run, so the calling activity must pass its results to it.
 */
package com.beldarix.beldarix2015.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;

import za.co.riggaroo.materialhelptutorial.TutorialItem;
import za.co.riggaroo.materialhelptutorial.tutorial.MaterialTutorialActivity;

public class TutorialHelper {

    private static ArrayList<TutorialItem> buildTutorialItems(Context context, String type) {

        // An unknown type leaves 0 slides and an empty list. "leghe" yields leghe_1 to leghe_5,
        // and a missing drawable gives resource ID 0.
        int numSlides = 0;
        if(type.equals("intro"))
            numSlides=7;
        else if (type.equals("premium"))
            numSlides = 12;
        else if (type.equals("gaf"))
            numSlides = 9;
        else if (type.equals("leghe"))
            numSlides = 5;
        else if (type.equals("live") || type.equals("limitazioni"))
            numSlides = 4;

        ArrayList<TutorialItem> tutorialItems = new ArrayList<>();
        for (int i=1; i<=numSlides; i++)
            tutorialItems.add(new TutorialItem("", "", android.R.color.white, 0, AppUtils.getResourceId(context, "drawable", type +"_"+i)));

        return tutorialItems;
    }

    public static void showTutorial(Activity activity, boolean force, String type) {
        SharedPreferences storedPrefs = activity.getSharedPreferences("app_prefs", activity.MODE_PRIVATE);
        // A single flag covers every type, so finishing any tutorial stops the unforced display of
        // all of them.
        if (force || storedPrefs.getBoolean("tutorial", true)) {

            Intent intent = new Intent(activity, MaterialTutorialActivity.class);
            intent.putParcelableArrayListExtra("tutorial_items", buildTutorialItems(activity, type));
            activity.startActivityForResult(intent, 3000);
        }
    }

    public static void onTutorialResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 3000 clears the flag; backing out keeps it set, so the
        // tutorial shows again.
        if (resultCode == Activity.RESULT_OK && requestCode == 3000) {

            SharedPreferences storedPrefs = activity.getSharedPreferences("app_prefs", activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = storedPrefs.edit();

            editor.putBoolean("tutorial", false);
            editor.apply();
        }
    }
}

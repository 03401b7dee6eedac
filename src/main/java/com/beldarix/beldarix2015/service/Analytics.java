/*
 * Sends user properties and events to Firebase Analytics. Two static methods write the same user
 * ID and five user properties: placeholder values for a signed-out user, or real values after
 * sign-in. EventBuilder collects an event name and a Bundle of parameters through chained setters.
 * Its log() method optionally records the current screen, sends the event and writes a verbose log
 * line. ScreenBuilder.create returns the same builder with the screen flag already set.
 */
package com.beldarix.beldarix2015.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    /**
     * Resets the user to ID "0" with isAuth "false" and "-" for every other property. Reports can
     * then tell these users apart from signed-in users, whose flags hold "true" or "false".
     */
    public static void initUserProperties(Context context) {
        FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(context);
        fbAnalytics.setUserId("0");
        fbAnalytics.setUserProperty("isAuth", "false");
        fbAnalytics.setUserProperty("favoriteClub", "-");
        fbAnalytics.setUserProperty("hasInApp_all", "-");
        fbAnalytics.setUserProperty("hasInApp_noads", "-");
        fbAnalytics.setUserProperty("hasInApp_guida", "-");
    }

    /**
     * Each boolean is sent as the string "true" or "false", because user properties take strings;
     * isAuth is always "true" here.
     */
    public static void setUserProperties(Context context, String id, String favoriteClub, boolean hasInApp_all, boolean hasInApp_noads, boolean hasInApp_guida) {
        FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(context);
        fbAnalytics.setUserId(id);
        fbAnalytics.setUserProperty("isAuth", "true");
        fbAnalytics.setUserProperty("favoriteClub", favoriteClub);
        fbAnalytics.setUserProperty("hasInApp_all", hasInApp_all ? "true" : "false");
        fbAnalytics.setUserProperty("hasInApp_noads", hasInApp_noads ? "true" : "false");
        fbAnalytics.setUserProperty("hasInApp_guida", hasInApp_guida ? "true" : "false");
    }

    public static class EventBuilder {

        private String eventName;
        private Activity activity;
        /**
         * Allocated only in create(), so a builder must come from that factory; every put method
         * dereferences this bundle.
         */
        private Bundle params;
        private boolean isScreen;

        /**
         * Each call returns a new builder with an empty bundle and isScreen false, so builders
         * share no parameters.
         */
        public static EventBuilder create(Activity activity) {
            EventBuilder collector = new EventBuilder();
            collector.activity = activity;
            collector.params = new Bundle();
            return collector;
        }

        public EventBuilder setName(String name) {
            this.eventName = name;
            return this;
        }

        public EventBuilder putInt(String key, int value){
            params.putInt(key, value);
            return this;
        }
        /**
         * The value is a boxed Long, so passing null throws a NullPointerException when it is
         * unboxed for putLong.
         */
        public EventBuilder putLong(String key, Long value){
            params.putLong(key, value);
            return this;
        }
        public EventBuilder putString(String key, String value){
            params.putString(key, value);
            return this;
        }
        public EventBuilder putBoolean(String key, boolean value){
            params.putBoolean(key, value);
            return this;
        }

        /**
         * Stores the value under the fixed key "referral", so a later putString with that key
         * overwrites it.
         */
        public EventBuilder setReferral(String value){
            params.putString("referral", value);
            return this;
        }

        public EventBuilder setScreen(boolean isScreen) {
            this.isScreen = isScreen;
            return this;
        }

        /**
         * setName should be called before this, since eventName is used both as the screen name
         * and as the event name.
         */
        public void log()
        {
            FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(activity);

            if(isScreen)
                fbAnalytics.setCurrentScreen(activity, eventName, null);

            fbAnalytics.logEvent(eventName, params);

            // This local string hides the params field, so this.params means the Bundle. With
            // parameters {team=5}, the loop builds " team => 5;", which is logged as "Event: name
            // ( team => 5;)".
            String params = "";
            if(this.params != null) {
                for (String key : this.params.keySet()) {

                    params += " " + key + " => " + this.params.get(key) + ";";
                }
            }

            Log.v("Analytics", (isScreen ? "Screen:" : "Event:") +  " " + eventName + (params.length() > 0 ? " (" + params + ")" : ""));


        }

    }

    /**
     * This create hides EventBuilder.create and returns a plain EventBuilder whose isScreen is
     * true, so log() also calls setCurrentScreen.
     */
    public static class ScreenBuilder extends EventBuilder{

        public static EventBuilder create(Activity activity) {
            EventBuilder eb = EventBuilder.create(activity);
            eb.setScreen(true);
            return eb;
        }
    }
}

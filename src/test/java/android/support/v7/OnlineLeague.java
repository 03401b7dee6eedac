/*
 * Gives each online league test a StubServer of its own, and remembers the shared server's base
 * URL so that stop can point ApiRequest back at it. start must run before anything reads the
 * server property, and stop must follow every start.
 */
package android.support.v7;

import com.beldarix.beldarix2015.StandIn;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * The online league tests' start: a stand-in server of their own (the cart, the trades and the
 * team changes they send stay in it).
 */
final class OnlineLeague {

    private static String shared;
    private static StubServer own;

    private OnlineLeague() {
    }

    static void start() throws Exception {
        shared = StandIn.server().baseUrl();
        StandIn.freshApp();
        // The trades' singleton, which freshApp does not know yet.
        Field trades = TradeManager.class.getDeclaredField("instance");
        trades.setAccessible(true);
        trades.set(null, null);
        own = StubServer.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, own.baseUrl());
    }

    static void stop() {
        System.setProperty(ApiRequest.SERVER_PROPERTY, shared);
        own.stop();
    }

    /** Presses the positive button of the dialog on top (the confirmations' "yes"). */
    static void confirm() {
        // button1 is Android's id for a dialog's positive button; this throws if no dialog is
        // showing.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }
}

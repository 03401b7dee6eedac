/*
 * Keeps one StubServer for the whole test JVM and resets the app between tests. freshApp nulls the
 * singletons' static fields and recreates the manifest's content providers. settle waits for
 * AsyncTask's pool to drain, and until pumps the main looper under a ten-second limit. Tests call
 * server() first so the API property is set, then freshApp before building any activity.
 */
package com.beldarix.beldarix2015;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.ApiRequest;
import android.support.v7.BillingManager;
import android.support.v7.CacheHelper;
import android.support.v7.DialogHelper;
import android.support.v7.FantaDbManager;
import android.support.v7.LeagueDataStore;
import android.support.v7.LeagueManager;
import android.support.v7.LiveScoreManager;
import android.support.v7.NewsManager;
import android.support.v7.PlayerCache;
import android.support.v7.ProbFormModel;
import android.support.v7.TeamsRepository;
import android.support.v7.TradeManager;
import android.support.v7.UserSettings;
import android.support.v7.SelectedTeam;
import android.support.v7.PushToken;
import android.support.v7.gh;

import com.beldarix.beldarix2015.util.AdManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in server for the tests, and waiting for the app's background work. */
public final class StandIn {

    /**
     * Shared by every test in the JVM; it is set once and never stopped here.
     */
    private static StubServer server;

    private StandIn() {
    }

    /** Starts the stand-in server once and points the app's requests at it. */
    public static synchronized StubServer server() {
        // The synchronized null check starts the server only once; later calls return it with the
        // property already set.
        if (server == null) {
            server = StubServer.start();
            // ApiRequest reads its base address from this system property, so it must be set
            // before any activity sends a request.
            System.setProperty(ApiRequest.SERVER_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /**
     * A fresh start of the app for each test: Robolectric gives every test a new application, so
     * the app's singletons (static fields of their own type) are dropped; the manifest's content
     * providers are created as on a device.
     */
    public static void freshApp() throws Exception {
        // Robolectric's clock starts near 1970: the app compares it with the server's times
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Scheduled refreshes and updates are cancelled first, so none of them fires into the next
        // test's app.
        LiveScoreManager.cancelRefresh();
        PlayerCache.cancelUpdates();
        // Only these classes are reset; a singleton class missing from the list keeps its state
        // across tests.
        Class<?>[] singletons = {gh.class, PushToken.class, TeamsRepository.class, FantaDbManager.class, DialogHelper.class,
                SelectedTeam.class, CacheHelper.class, LeagueDataStore.class, LeagueManager.class, NewsManager.class,
                BillingManager.class, AdManager.RewardedAdManager.class, LiveScoreManager.class, PlayerCache.class,
                ProbFormModel.class, TradeManager.class, AdManager.class, UserSettings.class};
        for (Class<?> type : singletons) {
            for (Field field : type.getDeclaredFields()) {
                // the singleton, and a task left running that would block the next test's
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && (field.getType() == type || AsyncTask.class.isAssignableFrom(field.getType()))) {
                    // Private fields need setAccessible. Static finals are skipped because
                    // Field.set throws on them. For example, a static field of type gh inside gh
                    // is nulled, while a static final String is left alone.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Each test has a new application, so the providers are created again on every fresh
        // start.
        installProviders();
    }

    /**
     * Creates the content providers the manifest declares, as the device does at the app's start
     * (Robolectric leaves them out): e.g. Picasso's, which gives Picasso.get() its context.
     */
    @SuppressWarnings("unchecked")
    static void installProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            // Each provider class is loaded by its manifest name and created with its own
            // ProviderInfo, so its authority matches the manifest.
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /**
     * Lets the background tasks a test started finish and deliver, so that none delivers into the
     * next test.
     */
    public static void settle() {
        // The cast holds because the AsyncTask pool is built as a ThreadPoolExecutor. The wait
        // ends only when no task is running and none is queued; results they post reach the main
        // looper through until's idling.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void until(BooleanSupplier condition) {
        // The deadline is ten seconds of wall clock; each round idles and then sleeps 10 ms, so
        // there are at most about a thousand rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop carries on until the condition holds or
                // the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // A last idle and recheck let a condition that became true at the deadline pass; otherwise
        // the test fails with "timed out waiting".
        shadowOf(getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}

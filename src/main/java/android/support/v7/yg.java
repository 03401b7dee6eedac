package android.support.v7;

import java.util.Observable;

/**
 * A shared model of the first commit that only DashboardFragment names (its class was not in the
 * commit): an Observable singleton, and yg.d() gives the instance. What it held is unknown, so it
 * holds nothing and never notifies; the dashboard's calls stay as they were.
 */
public class yg extends Observable {

    private static yg instance;

    public static synchronized yg d() {
        if (instance == null) {
            instance = new yg();
        }
        return instance;
    }
}

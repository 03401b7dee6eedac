package android.support.v7;

import java.util.Observable;

/**
 * A shared model of the first commit that only DashboardFragment names (its class was not in the
 * commit): an Observable singleton, and fh.e() gives the instance. What it held is unknown, so it
 * holds nothing and never notifies; the dashboard's calls stay as they were.
 */
public class fh extends Observable {

    private static fh instance;

    public static synchronized fh e() {
        if (instance == null) {
            instance = new fh();
        }
        return instance;
    }
}

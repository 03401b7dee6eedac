package android.support.v7;

/**
 * A screen that uses the back press itself before the host goes back (for example to collapse
 * its search box). The host asks the fragment on top first.
 */
public interface TradeScreenCallbacks {

    /**
     * Returns true when the screen used the back press, so the host must not go back; false lets
     * the host handle it as usual.
     */
    boolean onBackPressed();
}

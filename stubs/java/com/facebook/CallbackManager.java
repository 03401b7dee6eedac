// Stand-in for the Facebook SDK's CallbackManager: Facebook Login is an outside sign-in
// service and is not rebuilt here. It only lets the app's login screen run.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Handles a result coming back from the sign-in activity; returns whether it was consumed. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // The stand-in LoginButton hands its result back directly, so no activity result
            // is ever Facebook's: nothing is consumed.
            return (requestCode, resultCode, data) -> false;
        }
    }
}

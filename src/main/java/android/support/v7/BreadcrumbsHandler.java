/*
 * Registration only logs a failure message; the given event, possibly null, is ignored.
 */
package android.support.v7;

import androidx.annotation.Nullable;

public class BreadcrumbsHandler implements BreadcrumbEventSource {

    @Override
    public void registerHandler(@Nullable BreadcrumbEvent event) {
        Logger.getInstance().log("Could not register handler for breadcrumbs events.");
    }
}

/* Stand-in for the Open Measurement SDK's walk start task (com.iab.omid.library.madvertise), which
 * is not served: it forgets the last published state on the task thread, so the first state of a
 * new walk is always published. */
package com.iab.omid.library.madvertise.walking.task;

public class WalkStartTask extends AsyncWalkTask {

    public WalkStartTask(JsonHolder callback) {
        super(callback);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        callback.setJson(null);
        return null;
    }
}

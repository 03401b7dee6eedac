/*
 * A plain value holder: a long database operation reports each step to its ProgressListener as a
 * string resource id and a percentage.
 */
package android.support.v7;

/**
 * One step of a long database operation: a string resource describing it and how far it got, in
 * percent.
 */
public class ProgressUpdate {

    /**
     * Receives the progress of a database copy or update.
     */
    public interface ProgressListener {
        void onUpdate(ProgressUpdate progress);
    }

    /**
     * A string resource id, not text, so the receiver must look up the text itself.
     */
    public int message;
    public int percent;

    public ProgressUpdate(int message, int percent) {
        this.message = message;
        this.percent = percent;
    }
}

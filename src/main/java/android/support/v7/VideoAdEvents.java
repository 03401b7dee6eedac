package android.support.v7;

/** Events of the video ad players. */
public class VideoAdEvents {
    private VideoAdEvents() {
    }

    /** States a VPAID creative reports through its JavaScript bridge. */
    public enum VpaidEvent {
        ad_session_not_started, ad_session_in_progress, video_start, pause, stopped, completed, user_close, error
    }
}

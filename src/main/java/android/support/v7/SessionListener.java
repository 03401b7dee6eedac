package android.support.v7;

import androidx.annotation.NonNull;

import com.taboola.android.global_components.eventsmanager.SessionInfo;

/**
 * Receives session information.
 */
public interface SessionListener {

	/**
	 * @param session An instance of {@link SessionInfo}.
	 */
	void onSession(@NonNull SessionInfo session);
}

/* Stand-in for the Taboola SDK (com.taboola.android), not rebuilt here: only the members the app's
 * code calls. */
package com.taboola.android.global_components.eventsmanager;

public class SessionInfo {
}

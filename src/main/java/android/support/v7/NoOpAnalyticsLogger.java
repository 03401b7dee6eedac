/*
 * An EventLogger whose logEvent ignores the event and params and writes only a fixed skip message
 * to Logger.getInstance() on each call.
 */
package android.support.v7;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NoOpAnalyticsLogger implements EventLogger {
  @Override
  public void logEvent(@NonNull String event, @Nullable Bundle params) {
    Logger.getInstance().log("Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
  }
}

/*
 * Publishes a start for the matching ad sessions only when the given state differs from the one
 * last stored in the JsonHolder. doInBackground compares the two states; on a change it stores the
 * new one and returns its string, otherwise it returns null. onPostExecute dispatches the result,
 * and only a non-empty string reaches startSessions, while the listener is notified either way.
 */
package com.iab.omid.library.madvertise.walking.task;

import android.text.TextUtils;

import com.iab.omid.library.madvertise.adsession.AdSession;
import com.iab.omid.library.madvertise.tracking.AdSessionRegistry;
import com.iab.omid.library.madvertise.utils.JsonUtils;

import org.json.b;

import java.util.HashSet;

public class SessionStartTask extends WalkTask
{

  public SessionStartTask(JsonHolder callback, HashSet<String> sessionIds, b json, long timestamp)
  {
    super(callback, sessionIds, json, timestamp);
  }

  private void startSessions(String json)
  {
    AdSessionRegistry adSessionRegistry = AdSessionRegistry.getInstance();

    if (adSessionRegistry != null)
    {
      for (AdSession adSession : adSessionRegistry.getAdSessions())
      {
        if (sessionIds.contains(adSession.getAdSessionId()))
        {
          adSession.getAdSessionStatePublisher().publishStart(json, timestamp);
        }
      }
    }
  }

  // Returns null when the state equals the last one stored, so nothing is published.
  protected String buildJsonString(Object... params)
  {
    // Example: two starts are scheduled with equal states. The first stores its state and
    // publishes; the second matches the stored state, returns null and publishes nothing.
    if (JsonUtils.isEqual(json, callback.getJson()))
    {
      return null;
    }
    else
    {
      // The state is stored in the background step, before publishing happens on the main thread.
      callback.setJson(json);
      return json.toString();
    }
  }

  @Override
  protected void dispatchResult(String value)
  {
    // TextUtils.isEmpty treats null and "" alike, so the null from an unchanged state skips
    // publishing.
    if (!TextUtils.isEmpty(value))
    {
      startSessions(value);
    }

    super.dispatchResult(value);
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    return buildJsonString(params);
  }

  @Override
  protected void onPostExecute(Object value)
  {
    dispatchResult((String) value);
  }
}

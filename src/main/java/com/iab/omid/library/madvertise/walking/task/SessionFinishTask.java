/*
 * Publishes a finish for every registered ad session whose id is in the task's id set, passing the
 * string form of the state and the task timestamp. The string is built in doInBackground. Then
 * onPostExecute runs finishSessions on the main thread before the listener is notified. Unlike the
 * start task, the state is never compared with the stored one.
 */
package com.iab.omid.library.madvertise.walking.task;

import com.iab.omid.library.madvertise.adsession.AdSession;
import com.iab.omid.library.madvertise.tracking.AdSessionRegistry;

import org.json.b;

import java.util.HashSet;

public class SessionFinishTask extends WalkTask
{

  public SessionFinishTask(JsonHolder callback, HashSet<String> sessionIds, b json, long timestamp)
  {
    super(callback, sessionIds, json, timestamp);
  }

  private void finishSessions(String json)
  {
    AdSessionRegistry adSessionRegistry = AdSessionRegistry.getInstance();

    // With no registry nothing is published, but the listener is still notified afterwards.
    if (adSessionRegistry != null)
    {
      // Searches all registered sessions, not only started ones; ids without a matching session
      // are ignored.
      for (AdSession adSession : adSessionRegistry.getAdSessions())
      {
        if (sessionIds.contains(adSession.getAdSessionId()))
        {
          adSession.getAdSessionStatePublisher().publishFinish(json, timestamp);
        }
      }
    }
  }

  protected String buildJsonString(Object... params)
  {
    return json.toString();
  }

  @Override
  protected void dispatchResult(String value)
  {
    finishSessions(value);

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

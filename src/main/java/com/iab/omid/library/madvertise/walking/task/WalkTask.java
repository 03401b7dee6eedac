/*
 * Holds the session ids, b state and timestamp shared by the start and finish tasks.
 */
package com.iab.omid.library.madvertise.walking.task;

import org.json.b;

import java.util.HashSet;

public abstract class WalkTask extends AsyncWalkTask
{

  protected final long timestamp;
  protected final b json;
  protected final HashSet<String> sessionIds;

  public WalkTask(JsonHolder callback, HashSet<String> sessionIds, b json, long timestamp)
  {
    super(callback);

    // Copies the ids, so later changes to the caller's set do not reach this task.
    this.sessionIds = new HashSet<String>(sessionIds);
    this.json = json;
    this.timestamp = timestamp;
  }
}

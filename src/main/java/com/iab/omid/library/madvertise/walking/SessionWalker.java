/*
 * Queues the walk tasks on a TaskExecutor and keeps the last b state that start tasks compare
 * against. startWalk queues a WalkStartTask. scheduleSessionStart and scheduleSessionFinish queue
 * tasks that carry the given session ids, state and timestamp, with this walker as their
 * JsonHolder. Through that holder, SessionStartTask reads and replaces the stored state with
 * getJson and setJson.
 */
package com.iab.omid.library.madvertise.walking;

import androidx.annotation.VisibleForTesting;

import com.iab.omid.library.madvertise.walking.task.AsyncWalkTask;
import com.iab.omid.library.madvertise.walking.task.SessionFinishTask;
import com.iab.omid.library.madvertise.walking.task.SessionStartTask;
import com.iab.omid.library.madvertise.walking.task.TaskExecutor;
import com.iab.omid.library.madvertise.walking.task.WalkStartTask;

import org.json.b;

import java.util.HashSet;

public class SessionWalker implements AsyncWalkTask.JsonHolder
{
  private final TaskExecutor executor;
  /**
   * Last state stored by a SessionStartTask; it stays null until the first setJson call.
   */
  private b json;

  public SessionWalker(TaskExecutor executor)
  {
    this.executor = executor;
  }

  public void startWalk()
  {
    executor.enqueue(new WalkStartTask(this));
  }

  @Override
  @VisibleForTesting
  public void setJson(b json)
  {
    this.json = json;
  }

  public void scheduleSessionStart(b object, HashSet<String> sessionIds, long timestamp)
  {
    executor.enqueue(new SessionStartTask(this, sessionIds, object, timestamp));
  }

  @Override
  @VisibleForTesting
  public b getJson()
  {
    return json;
  }

  public void scheduleSessionFinish(b object, HashSet<String> sessionIds, long timestamp)
  {
    executor.enqueue(new SessionFinishTask(this, sessionIds, object, timestamp));
  }
}

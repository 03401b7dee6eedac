/*
 * Base for walk tasks run as an Android AsyncTask. A subclass computes a String in the background,
 * and onPostExecute passes it to dispatchResult on the main thread. dispatchResult then notifies
 * the optional ResultListener with the task itself. The callback holder gives tasks shared access
 * to the stored b state.
 */
package com.iab.omid.library.madvertise.walking.task;

import android.os.AsyncTask;

import org.json.b;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class AsyncWalkTask extends AsyncTask
{

  protected final JsonHolder callback;
  private ResultListener resultListener;

  public AsyncWalkTask(JsonHolder callback)
  {
    this.callback = callback;
  }

  public void setResultListener(ResultListener resultListener)
  {
    this.resultListener = resultListener;
  }

  /**
   * Subclasses override this to act on the value first and then call super, so the listener is
   * still notified.
   */
  protected void dispatchResult(String value)
  {
    ResultListener listener = this.resultListener;
    if (listener != null)
    {
      listener.onResult(this);
    }
  }

  public void executeOn(ThreadPoolExecutor executor)
  {
    // executeOnExecutor runs the task on the given pool instead of AsyncTask's default executor.
    executeOnExecutor(executor);
  }

  @Override
  protected void onPostExecute(Object value)
  {
    dispatchResult((String) value);
  }

  public interface JsonHolder
  {

    void setJson(b json);

    b getJson();
  }

  public interface ResultListener
  {

    void onResult(AsyncWalkTask task);
  }
}

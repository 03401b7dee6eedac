/*
 * Sorts the started, active ad sessions into tracked and untracked ones for one walk and records
 * which views belong to each. walkAdSessions tracks a session whose ad view has window focus and a
 * fully visible parent chain: it maps the view to the session id and groups the obstruction views
 * into ViewSession entries. For any other session it keeps the blocking reason. Callers then query
 * or pop entries per view. State builds up across walks until reset clears every collection and
 * the obstructed flag.
 */
package com.iab.omid.library.madvertise.walking;

import android.view.View;
import android.view.ViewParent;

import com.iab.omid.library.madvertise.adsession.AdSession;
import com.iab.omid.library.madvertise.tracking.AdSessionRegistry;
import com.iab.omid.library.madvertise.tracking.FriendlyObstruction;
import com.iab.omid.library.madvertise.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ViewWalker
{
  /**
   * Maps each tracked ad view to its session id; popSessionId removes entries, so each id is
   * handed out once per view.
   */
  private final HashMap<View, String> sessionIdsByView = new HashMap<View, String>();
  /**
   * Maps each obstruction view to one ViewSession; a view declared by two tracked sessions gets
   * one entry holding both ids.
   */
  private final HashMap<View, ViewSession> viewSessions = new HashMap<View, ViewSession>();

  /**
   * Filled only for untracked sessions that still have an ad view, so getViewForSession returns
   * null for tracked sessions.
   */
  private final HashMap<String, View> viewsBySessionId = new HashMap<String, View>();

  /**
   * Every view on the parent chain of a tracked ad view, the ad view itself included; getViewRole
   * reports these as PARENT_VIEW.
   */
  private final HashSet<View> parentViews = new HashSet<View>();
  private final HashSet<String> trackedSessionIds = new HashSet<String>();
  private final HashSet<String> untrackedSessionIds = new HashSet<String>();

  private final HashMap<String, String> untrackedReasons = new HashMap<String, String>();

  /**
   * Set by setObstructed and cleared only by reset; it decides the role of every view not found in
   * parentViews.
   */
  private boolean obstructed;

  private void registerSessionViews(AdSession session)
  {
    for (FriendlyObstruction obstruction : session.getObstructions())
    {
      registerView(obstruction, session);
    }
  }

  private void registerView(FriendlyObstruction obstruction, AdSession session)
  {
    View view = obstruction.getView().get();

    // An obstruction whose view reference yields null is skipped and leaves no entry.
    if (view == null)
    {
      return;
    }

    ViewSession viewSession = viewSessions.get(view);

    if (viewSession != null)
    {
      // The stored ViewSession keeps the first obstruction registered for this view; later
      // sessions only append their ids.
      viewSession.addSessionId(session.getAdSessionId());
    }
    else
    {
      viewSessions.put(view, new ViewSession(obstruction, session.getAdSessionId()));
    }
  }

  // Returns why the view cannot be tracked, or null after recording its whole parent chain.
  private String findBlockingReason(View view)
  {
    // Window focus is checked once, on the ad view only, before any parent is examined.
    if (!view.hasWindowFocus())
    {
      return "noWindowFocus";
    }

    // Parents are collected locally and merged only on success, so a chain that fails part way
    // adds nothing to parentViews.
    HashSet<View> parents = new HashSet<View>();
    View currentView = view;

    while (currentView != null)
    {
      String obstructionReason = ViewUtils.getNotVisibleReason(currentView);

      if (obstructionReason != null)
      {
        return obstructionReason;
      }

      parents.add(currentView);

      ViewParent currentParent = currentView.getParent();
      // The climb stops at the first parent that is not a View.
      if (currentParent instanceof View)
      {
        currentView = (View) currentParent;
      }
      else
      {
        currentView = null;
      }
    }

    parentViews.addAll(parents);

    return null;
  }

  /**
   * Returns the session id mapped to this ad view and removes the mapping, so a second call for
   * the same view returns null.
   */
  public String popSessionId(View view)
  {
    if (sessionIdsByView.size() == 0)
    {
      return null;
    }

    String sessionId = sessionIdsByView.get(view);

    if (sessionId != null)
    {
      sessionIdsByView.remove(view);
    }

    return sessionId;
  }

  public String getUntrackedReason(String sessionId)
  {
    return untrackedReasons.get(sessionId);
  }

  public HashSet<String> getTrackedSessionIds()
  {
    return trackedSessionIds;
  }

  public View getViewForSession(String sessionId)
  {
    return viewsBySessionId.get(sessionId);
  }

  public ViewSession popViewSession(View view)
  {
    ViewSession viewSession = viewSessions.get(view);
    if (viewSession != null)
    {
      viewSessions.remove(view);
    }

    return viewSession;
  }

  public HashSet<String> getUntrackedSessionIds()
  {
    return untrackedSessionIds;
  }

  /**
   * A view on a tracked ad view's chain stays PARENT_VIEW even after setObstructed. Any other view
   * is OBSTRUCTION_VIEW once setObstructed has run since the last reset, and UNDERLYING_VIEW
   * otherwise.
   */
  public ViewRole getViewRole(View view)
  {
    if (parentViews.contains(view))
    {
      return ViewRole.PARENT_VIEW;
    }

    return obstructed ? ViewRole.OBSTRUCTION_VIEW : ViewRole.UNDERLYING_VIEW;
  }

  public void walkAdSessions()
  {
    AdSessionRegistry adSessionRegistry = AdSessionRegistry.getInstance();

    // Without a registry the walk records nothing and keeps the existing state.
    if (adSessionRegistry == null)
    {
      return;
    }

    for (AdSession adSession : adSessionRegistry.getStartedAdSessions())
    {
      View mainView = adSession.getAdView();

      // Inactive sessions land in neither the tracked nor the untracked set and get no reason.
      if (!adSession.isActive())
      {
        continue;
      }

      String sessionId = adSession.getAdSessionId();
      if (mainView != null)
      {
        String blockingReason = findBlockingReason(mainView);
        // Example: the ad view has focus and every ancestor passes getNotVisibleReason, so the id
        // joins trackedSessionIds and its obstructions get registered. If a hidden ancestor
        // returns a reason, the id becomes untracked with that reason.
        if (blockingReason == null)
        {
          trackedSessionIds.add(sessionId);
          sessionIdsByView.put(mainView, sessionId);
          registerSessionViews(adSession);
        }
        else
        {
          untrackedSessionIds.add(sessionId);
          viewsBySessionId.put(sessionId, mainView);
          untrackedReasons.put(sessionId, blockingReason);
        }
      }
      else
      {
        // A session without an ad view is untracked with reason noAdView and gets no
        // viewsBySessionId entry.
        untrackedSessionIds.add(sessionId);
        untrackedReasons.put(sessionId, "noAdView");
      }
    }
  }

  public void reset()
  {
    sessionIdsByView.clear();
    viewSessions.clear();
    viewsBySessionId.clear();
    parentViews.clear();
    trackedSessionIds.clear();
    untrackedSessionIds.clear();
    untrackedReasons.clear();
    obstructed = false;
  }

  public void setObstructed()
  {
    obstructed = true;
  }

  /**
   * Pairs one obstruction with the ids of every tracked session that registered its view, in
   * registration order.
   */
  public static class ViewSession
  {
    private final ArrayList<String> sessionIds = new ArrayList<String>();

    private final FriendlyObstruction viewRef;

    public ViewSession(FriendlyObstruction view, String sessionId)
    {
      viewRef = view;
      addSessionId(sessionId);
    }

    public FriendlyObstruction getViewRef()
    {
      return viewRef;
    }

    public void addSessionId(String sessionId)
    {
      sessionIds.add(sessionId);
    }

    public ArrayList<String> getSessionIds()
    {
      return sessionIds;
    }
  }
}

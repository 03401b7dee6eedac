/*
 * Tracks the adapter's item count across scroll events to decide when to ask for the next page.
 * The loading flag blocks further requests until the count rises, and previousTotalItemCount holds
 * the size at which the last page arrived. The layout manager passed in must be the one attached
 * to the observed RecyclerView, since its item count and last visible position drive every
 * decision.
 */
package com.beldarix.beldarix2015.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end: onLoadMore gets the number of
 * items already in the list and the page to load (1 for the first page after the initial one).
 * No further page is asked for until the list grows; resetState starts over after the list was
 * replaced.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /** How many items may still follow the last visible one before the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first growth from zero items (the initial page) counts as an arrival
     * rather than triggering a request.
     */
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // The list shrank: it was replaced, so paging starts over.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // With an empty list, the listener waits for a first page again, just as it does after
            // construction.
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        // The list grew: the page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Example: with 20 items and the last visible position at 15, 15 + 5 >= 20, so page 1 is
        // requested. At position 14 it would not be.
        if (!loading && totalItemCount > 0 && lastVisibleItemPosition + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(totalItemCount, currentPage, view);
        }
    }

    /**
     * Call this after replacing the adapter's data, so the next growth counts as the first page
     * and paging restarts from 1.
     */
    public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }

    public abstract void onLoadMore(int totalItemsCount, int page, RecyclerView view);
}

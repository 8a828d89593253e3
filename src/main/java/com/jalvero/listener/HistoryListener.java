package com.jalvero.listener;

import com.jalvero.model.HistoryBean;

/**
 * Told by the history adapters that a row changed (a complaint was raised), so the list reloads.
 */
public interface HistoryListener {
    void onHistory(HistoryBean bean);
}

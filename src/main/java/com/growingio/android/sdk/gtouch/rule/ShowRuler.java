/*
 * Picks the message to show for a clue (an event, or nothing for banners) from its pool.
 */
package com.growingio.android.sdk.gtouch.rule;

import java.util.List;

public interface ShowRuler<T, C> {
    /**
     * Whether any message of the pool is triggered by this clue.
     */
    boolean containsMessage(C clue);

    /**
     * The message to show for this clue, or null.
     */
    T filterMessage(C clue);

    void updateTouchMessagesPool(List<T> messages);
}

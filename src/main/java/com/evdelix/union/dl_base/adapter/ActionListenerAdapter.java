/*
 * Base listener whose logout hook does nothing unless the game overrides it.
 */
package com.evdelix.union.dl_base.adapter;

public class ActionListenerAdapter {
    public void onAccountLogout() {
    }
}

/*
 * State with null text, so RecommendAdapter leaves out the state card; its action does nothing.
 */
package com.bralerix.plugin.state;

import android.content.Context;

/**
 * No card.
 */
public class EmptyState extends State {

    public EmptyState(Context context) {
        super(context);
    }

    @Override
    public CharSequence getText() {
        return null;
    }

    @Override
    public void action() {
    }
}

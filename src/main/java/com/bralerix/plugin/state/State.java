/*
 * Base of the keyboard states; subclasses supply the text and the tap action, and the adapter
 * calls action on whichever state is current when the tap happens.
 */
package com.bralerix.plugin.state;

import android.content.Context;

/**
 * The keyboard's state as the home page's card shows it: a text, and what a tap on it does.
 */
public abstract class State {
    protected final Context context;

    public State(Context context) {
        this.context = context;
    }

    /**
     * The card's text, or null when there is no card.
     */
    public abstract CharSequence getText();

    public abstract void action();
}

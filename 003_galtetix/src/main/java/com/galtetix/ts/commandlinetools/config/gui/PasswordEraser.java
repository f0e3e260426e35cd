/*
 * An abstract base that forwards item-state events to changed() and keeps a one-way
 * protectPassword flag.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class PasswordEraser extends DocumentAdaptor implements ItemListener {

    private boolean protectPassword = false;

    final void protectPassword() {
        protectPassword = true;
    }

    /**
     * Before protectPassword() is called, this returns userAction; after that call, it returns
     * false.
     */
    final boolean canErase(boolean userAction) {
        return !protectPassword && userAction;
    }

    public void itemStateChanged(ItemEvent e) {
        changed();
    }
}

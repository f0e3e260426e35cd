/*
 * Lets a Swing document's listener react to any edit through one method; the event is dropped, so
 * the subclass never learns what kind of change happened or where.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A DocumentListener that sends every change of the document, whatever its kind, to changed().
 */
public abstract class DocumentAdaptor implements DocumentListener {

    /**
     * Called after each insertion, removal or attribute change of the document.
     */
    protected abstract void changed();

    public void insertUpdate(DocumentEvent e) {
        changed();
    }

    public void removeUpdate(DocumentEvent e) {
        changed();
    }

    public void changedUpdate(DocumentEvent e) {
        changed();
    }
}

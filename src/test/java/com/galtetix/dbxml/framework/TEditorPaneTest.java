/*
 * Checks that sending an Edit/Delete ActionEvent to the editor pane's onAction removes the
 * selected text from an HTML document.
 */
package com.galtetix.dbxml.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * The Edit menu of the editor pane.
 */
class TEditorPaneTest {

    @Test
    void deleteRemovesTheSelectedTextOfAnHtmlPane() throws Exception {
        TEditorPane pane = new TEditorPane();
        pane.setContentType("text/html");
        pane.setText("<html><body>Hello world</body></html>");
        Document doc = pane.getDocument();
        int start = doc.getText(0, doc.getLength()).indexOf("Hello");
        // Selects six characters, "Hello" and the space after it, so only "world" should remain.
        pane.select(start, start + 6);

        pane.onAction(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, "Edit/Delete"));

        // The text of an HTML document can carry line breaks around the body, so the result is
        // trimmed before it is compared.
        assertEquals("world", doc.getText(0, doc.getLength()).trim());
    }
}

/*
 * Edits a string in a modal text area and returns the trimmed text when the dialog ends with OK,
 * or null otherwise.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;

import javax.swing.BorderFactory;

public class DialogTextArea extends TDialog {
    private TTextArea m_textArea;
    private String m_value;

    public static String show(Component parent, String value) throws Exception {
        DialogTextArea dlg = new DialogTextArea(parent, value);
        if (dlg.showModal().equals("OK")) {
            return dlg.m_value;
        }
        return null;
    }

    /**
     * The constructor is private, so instances are made only through show; the value is stored for
     * onInit to put into the text area.
     */
    private DialogTextArea(Component parent, String value) throws Exception {
        super(parent);
        m_value = value;
    }

    protected void onInit() throws Exception {
        loadResource(getClass().getResource("res/dialogTextArea.xml"), null);
        m_textArea = (TTextArea) getComponent("TextArea");
        m_textArea.setBorder(BorderFactory.createEmptyBorder());
        m_textArea.setText(m_value);
    }

    protected void onOK() throws Exception {
        // Trimming happens before super.onOK closes the dialog, so show returns the text without
        // leading or trailing whitespace.
        m_value = m_textArea.getText().trim();
        super.onOK();
    }
}

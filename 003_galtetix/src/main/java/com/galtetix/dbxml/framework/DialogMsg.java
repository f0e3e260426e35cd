package com.galtetix.dbxml.framework;

import java.awt.Component;

/**
 * This Dialog displays a message
 */

public class DialogMsg extends TDialog {
    private static String m_defaultTitle;
    private String m_msg;

    /**
     * Constructor
     *
     * @param parent parent frame
     */
    public DialogMsg(java.awt.Component parent) throws Exception {
        super(parent);
    }

    /**
     * Show the message and return the dialog result
     *
     * @param owner owner
     * @param title title
     * @param msg   msg
     */
    public static String show(java.awt.Component owner, String title, String msg) throws Exception {
        // onInit copies m_msg into the text area, so it has to be set before the dialog
        // initialises.
        DialogMsg dlg = new DialogMsg(owner);
        dlg.setTitle(title);
        dlg.m_msg = msg;
        return dlg.showModal();
    }

    /**
     * @param owner owner
     * @param msg   msg
     */
    public static String show(java.awt.Component owner, String msg) throws Exception {
        // The title stays null until setDefaultTitle has been called.
        return show(owner, m_defaultTitle, msg);
    }

    /**
     * Handle dialog initialize
     */
    protected void onInit() throws Exception {
        loadResource(getClass().getResource("res/dialogmsg.xml"), null);
        TTextArea ta = (TTextArea) getComponent("Message");
        ta.setText(m_msg);
    }

    /**
     * Set default title for all dialogmsgs
     *
     * @param title default title
     */
    public static void setDefaultTitle(String title) {
        m_defaultTitle = title;
    }
}

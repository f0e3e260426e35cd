package com.galtetix.dbxml.framework;

import com.galtetix.common.util.Utils;
import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.core.ELogRecord;
import com.galtetix.ts.util.TSUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * DialogError is for error display.
 */
public class DialogError extends BDIDialog {
    private static String defaultTitle;     // default title

    private String title;                 // title
    private String msg;                   // error message
    private boolean appendError;          // do we need to append detail

    private Exception exception;            // exception
    private boolean detailMode = false;
    private JScrollPane callstackPanel;
    private JButton btnDetail;

    /**
     * DialogError constructor
     *
     * @param owner owner component
     */
    DialogError(Component owner) {
        super((Frame) null);
    }

    /**
     * DialogError constructor
     *
     * @param owner owner dialog
     */
    DialogError(Dialog owner) {
        super(owner);
    }

    /**
     * DialogError constructor
     *
     * @param owner owner frame
     */
    DialogError(Frame owner) {
        super(owner);
    }

    /**
     * Invoke error TDialog
     *
     * @param owner owner
     * @param title title
     * @param msg   error message
     * @param e     exception
     */
    public static void show(Component owner, String title, String msg, Exception e) {
        show(owner, title, msg, e, false);
    }

    /**
     * Invoke error TDialog
     *
     * @param owner  owner
     * @param title  title
     * @param msg    error message
     * @param e      exception
     * @param append append exception message
     */
    public static void show(Component owner, String title, String msg, Exception e, boolean append) {
        DialogError dlg;
        Component topOwner = getTopOwner(owner);
        if (topOwner == null) {
            dlg = new DialogError((Frame) null);
        } else if (topOwner instanceof Dialog) {
            dlg = new DialogError((Dialog) topOwner);
        } else if (topOwner instanceof Frame) {
            dlg = new DialogError((Frame) topOwner);
        } else {
            dlg = new DialogError((Frame) null);
        }
        try {
            if (e == null && (msg == null || msg.length() == 0)) {
                // make a pseudo exception to get a print stack
                try {
                    throw new Exception("[null]");
                } catch (Exception ex) {
                    e = ex;
                }
            }

            dlg.title = title;
            dlg.msg = msg;
            dlg.exception = e;
            dlg.appendError = append;
            String result;
            do {
                dlg.init();
                result = dlg.showModal();
            } while (result.equals("Detail"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Invoke error TDialog
     *
     * @param owner owner
     * @param title title
     * @param msg   error message
     */
    public static void show(Component owner, String title, String msg) {
        show(owner, title, msg, null);
    }

    /**
     * Invoke error TDialog
     *
     * @param owner owner
     * @param e     exception
     */
    public static void show(Component owner, Exception e) {
        String title = TSUtils.getLocalizableExceptionMessage(e).getLocalizedString(TSUtils.getEnglishResourceBundle());
        show(owner, title, e);
    }

    /**
     * Invoke error TDialog
     *
     * @param owner owner
     * @param msg   error message
     * @param e     exception
     */
    public static void show(Component owner, String msg, Exception e) {
        show(owner, defaultTitle, msg, e);
    }

    /**
     * Invoke error TDialog
     *
     * @param owner owner
     * @param msg   error message
     */
    public static void show(Component owner, String msg) {
        show(owner, defaultTitle, msg);
    }

    /**
     * set default title
     *
     * @param title default title
     */
    public static void setDefaultTitle(String title) {
        defaultTitle = title;
    }

    /**
     * Chain method
     */
    public String showModal() throws Exception {
        if (callstackPanel != null) {
            callstackPanel.setVisible(detailMode);
        }
        btnDetail.setVisible(!detailMode && exception != null);
        return super.showModal();
    }

    /**
     * Handle button command
     */
    protected boolean onCommand(String cmd) throws Exception {
        if (cmd.equals("Detail")) {
            onDetail();
            return true;
        } else {
            return super.onCommand(cmd);
        }
    }

    /**
     * OnDetail
     */
    private void onDetail() {
        detailMode = true;
        cmdReturn = "Detail";
        dispose();
    }

    /**
     * Initial TDialog
     */
    private void init() {
        btnDetail = createButton("Detail", "Detail");
        Container main = getContentPane();
        main.removeAll();
        main.setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(8, 12, 8, 8));
        panel.setLayout(new GridBagLayout());

        // icon
        ImageIcon icon = new ImageIcon(getClass().getResource("res/Error.gif"));
        panel.add(new JLabel(icon), GBCHelp.createSimple(0, 0, 1, 1, GBCHelp.NORTHWEST, GBCHelp.NONE));

        // message
        String buf;
        if (appendError && exception != null) {
            buf = msg + prepareMsg(exception);
        } else {
            buf = msg + getContext();
        }

        TTextArea text = new TTextArea(buf);
        text.setEditable(false);
        text.setBorder(new EmptyBorder(0, 12, 0, 0));
        JScrollPane sp = new JScrollPane(text, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setBorder(null);
        sp.setPreferredSize(new Dimension(400, 85));
        panel.add(sp, GBCHelp.createHGrow(1, 0));

        // detail
        if (exception != null) {
            String exmsg = exception.getClass() + ": ";
            exmsg += prepareMsg(exception);
            boolean showCallStack = true;
            if (exmsg != null) {
                buf = prepareMsg(exception) + "\n";
                if (exmsg.startsWith("\u0001\u0002\u0003\u0004")) {
                    // marked message, don't show stack
                    showCallStack = false;
                }
            }

            if (showCallStack) {
                StringBuilder strbuf = new StringBuilder();
                strbuf.append(buf);
                strbuf.append(getContext());
                strbuf.append("\n").append(Utils.printStackTraceToString(exception));
                TTextArea ta = new TTextArea(strbuf.toString());
                ta.setLineWrap(false);
                ta.setEditable(false);
                callstackPanel = new JScrollPane(ta);
                callstackPanel.setPreferredSize(new Dimension(400, 195));
                callstackPanel.setBorder(new TitledBorder("Detail"));
                panel.add(callstackPanel, GBCHelp.createHGrow(0, 1, 2, 1));
            }
        }

        // confirm
        JPanel confirmPanel = getConfirmPanel();
        confirmPanel.add(btnDetail);
        main.add(confirmPanel, BorderLayout.SOUTH);
        main.add(panel, BorderLayout.CENTER);
        setTitle(title);
    }

    private String prepareMsg(Exception e) {
        return TSUtils.getLocalizableExceptionMessage(e).getLocalizedString(TSUtils.getEnglishResourceBundle());
    }

    /**
     * Initial confirmation TButton panel
     */
    public JPanel getConfirmPanel() {
        JPanel panel = new JPanel();
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setHgap(20);
        panel.setLayout(flowLayout);
        JButton btnClose = createButton("Close", "OK");
        panel.add(btnClose);
        getRootPane().setDefaultButton(btnClose);
        return panel;
    }

    /**
     * get context
     */
    private String getContext() {
        if (exception == null) return "";
        String buf = "";
        ELogRecord rec = ELog.getLog(exception);
        if (rec != null) {
            buf = "\n" + rec.toString();
        }
        return buf;
    }
}

package com.galtetix.dbxml.framework;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * DialogChooser shows a question with one button per option
 * and returns the option that was chosen.
 */
public class DialogChooser extends BDIDialog {
    /**
     * title and msg are read by init(), so show() assigns them before calling it.
     */
    private String title, msg;
    private JButton[] cbOptions;
    private Object cbOption;
    private Vector btnVector;

    /**
     * Constructor
     *
     * @param owner parent dialog
     */
    public DialogChooser(Dialog owner) {
        super(owner);
    }

    /**
     * Constructor
     *
     * @param owner parent frame
     */
    public DialogChooser(Frame owner) {
        super(owner);
    }

    /**
     * Initial TDialog
     */
    private void init() {
        Container main = getContentPane();
        main.setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(8, 12, 8, 8));
        panel.setLayout(new GridBagLayout());

        // The icon path is resolved relative to this class's package.
        ImageIcon icon = new ImageIcon(getClass().getResource("res/question.gif"));
        panel.add(new JLabel(icon), GBCHelp.createSimple(0, 0, 1, 1, GBCHelp.NORTHWEST, GBCHelp.NONE));

        TTextArea text = new TTextArea(msg);
        text.setEditable(false);
        text.setBorder(new EmptyBorder(0, 12, 0, 0));
        JScrollPane sp = new JScrollPane(text, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setBorder(null);
        sp.setPreferredSize(new Dimension(300, 80));
        panel.add(sp, GBCHelp.createHGrow(1, 0));

        JPanel btnPane = new JPanel();
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setHgap(20);
        btnPane.setLayout(flowLayout);
        for (int i = 0; i < cbOptions.length; i++) {
            btnPane.add(cbOptions[i]);
        }
        // The first option is the default button, so Enter picks it; with no options no default
        // button is set.
        if (cbOptions.length >= 1) {
            getRootPane().setDefaultButton(cbOptions[0]);
        }
        main.add(btnPane, BorderLayout.SOUTH);
        main.add(panel, BorderLayout.CENTER);
        setTitle(title);
    }

    /**
     * Show chooser
     *
     * @param owner    parent component
     * @param title    title
     * @param msg      message
     * @param options  option list
     * @return option object
     */
    public static Object show(Component owner, String title, String msg, Object[] options) {
        Vector v = toVector(options);
        return show(owner, title, msg, v);
    }

    /**
     * Show chooser
     *
     * @param owner    parent component
     * @param title    title
     * @param msg      message
     * @param options  option list
     * @return option object
     */
    public static Object show(Component owner, String title, String msg, Vector options) {
        DialogChooser dlg;
        // The chooser is owned by the top-level Dialog or Frame of the owner; any other owner, or
        // none, gives an unowned dialog.
        Component topOwner = getTopOwner(owner);
        if (topOwner == null) {
            dlg = new DialogChooser((Frame) null);
        } else if (topOwner instanceof Dialog) {
            dlg = new DialogChooser((Dialog) topOwner);
        } else if (topOwner instanceof Frame) {
            dlg = new DialogChooser((Frame) topOwner);
        } else {
            dlg = new DialogChooser((Frame) null);
        }
        dlg.title = title;
        dlg.msg = msg;
        dlg.cbOptions = new JButton[options.size()];
        for (int i = 0; i < options.size(); i++) {
            // Each button's command is its option index as a string; onCommand parses it back to
            // look up the option.
            JButton btn = dlg.createButton(options.get(i).toString(), "" + i);
            dlg.cbOptions[i] = btn;
        }
        // btnVector must keep the same order as cbOptions, since onCommand picks the option by
        // button index.
        dlg.btnVector = options;
        dlg.init();
        // cbOption is set only when an option button was pressed; any other result, including ""
        // from a failed show, returns null.
        if (dlg.showModal().equals("OK")) {
            return dlg.cbOption;
        }
        return null;
    }

    /**
     * Display the TDialog in modal fashion, so that it does not return
     * until the TDialog has been dismissed.
     *
     * @return the dialog result, or "" if showing the dialog failed
     */
    public String showModal() {
        // Exceptions from showing are reported in an error dialog and not thrown to the caller.
        try {
            return super.showModal();
        } catch (Exception e) {
            DialogError.show(this, e);
        }
        return "";
    }

    /**
     * Handle option button command; the command is the option index
     */
    protected boolean onCommand(String cmd) throws Exception {
        // cmd is always an index set in show(), for example "2" selects btnVector.get(2).
        int iCmd = Integer.parseInt(cmd);
        cbOption = btnVector.get(iCmd);
        super.onOK();
        return true;
    }

    private static Vector toVector(Object[] objs) {
        Vector v = new Vector();
        for (int i = 0; i < objs.length; i++) {
            v.add(objs[i]);
        }
        return v;
    }
}

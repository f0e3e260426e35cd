/*
 * Shows a modal question dialog with an icon, a read-only scrolling message and a combo box of
 * choices, and hands back the chosen item. Each static show overload finds the top-level window of
 * the given component, creates the dialog owned by it, stores title, message and combo box in
 * fields, and then calls init, which reads those fields to build the layout, so they must be set
 * first. The selected item is returned only when the modal result is "OK"; any other result gives
 * null.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TComboBox;
import com.galtetix.dbxml.framework.TTextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class  DialogOption extends BDIDialog
{
    /**
     * Filled in by show before init runs; init copies them into the window title and the message
     * area.
     */
    private String title;
    private String msg;
    private TComboBox cbOptions;

    public DialogOption(Dialog owner) { super(owner); }
    public DialogOption(Frame owner) { super(owner); }

    private void init()
    {
        Container main = getContentPane();
        main.setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(8, 12, 8, 8));
        panel.setLayout(new GridBagLayout());

        // The icon is looked up relative to this class's package through getResource.
        ImageIcon icon = new ImageIcon(getClass().getResource("res/question.gif"));
        panel.add(new JLabel(icon),
            GBCHelp.createSimple(0, 0, 1, 1, GBCHelp.NORTHWEST, GBCHelp.NONE));

        TTextArea text = new TTextArea(msg);
        text.setEditable(false);
        text.setBorder(new EmptyBorder(0, 12, 0, 0));
        // Vertical scrolling only, with the fixed 300x40 preferred size set below, so a long
        // message scrolls inside the dialog instead of widening or lengthening it.
        JScrollPane sp = new JScrollPane(text,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setBorder(null);
        sp.setPreferredSize(new Dimension(300, 40));
        // The message sits in column 1, row 0, and the combo box in column 1, row 1, both to the
        // right of the icon in column 0.
        panel.add(sp, GBCHelp.createHGrow(1, 0));
        panel.add(cbOptions, GBCHelp.createHGrow(1, 1));

        main.add(panel, BorderLayout.CENTER);

        JPanel confirmPanel = getConfirmPanel();
        confirmPanel.setBorder(new EmptyBorder(15, 0, 20, 0));
        main.add(confirmPanel, BorderLayout.SOUTH);

        setTitle(title);
    }

    public static Object show(Component owner, String title, String msg, Object options[])
    {
        Component topOwner = getTopOwner(owner);
        DialogOption dlg;
        // A missing top-level window, or one that is neither a Dialog nor a Frame, gives a dialog
        // with no owner.
        if (topOwner==null)
            dlg = new DialogOption((Frame)null);
        else if (topOwner instanceof Dialog)
            dlg = new DialogOption((Dialog)topOwner);
        else if (topOwner instanceof Frame)
            dlg = new DialogOption((Frame)topOwner);
        else
            dlg = new DialogOption((Frame)null);
        dlg.title = title;
        dlg.msg = msg;
        dlg.cbOptions = new TComboBox(options);
        dlg.init();
        // The overridden showModal returns "" when the base call throws, so a failure here also
        // ends in null.
        if (dlg.showModal().equals("OK"))
            return dlg.cbOptions.getSelectedItem();
        else
            return null;
    }

    /**
     * Same steps as the array overload; only the TComboBox constructor argument differs.
     */
    public static Object show(Component owner, String title, String msg, Vector options)
    {
        Component topOwner = getTopOwner(owner);
        DialogOption dlg;
        if (topOwner==null)
            dlg = new DialogOption((Frame)null);
        else if (topOwner instanceof Dialog)
            dlg = new DialogOption((Dialog)topOwner);
        else if (topOwner instanceof Frame)
            dlg = new DialogOption((Frame)topOwner);
        else
            dlg = new DialogOption((Frame)null);
        dlg.title = title;
        dlg.msg = msg;
        dlg.cbOptions = new TComboBox(options);
        dlg.init();
        if (dlg.showModal().equals("OK"))
            return dlg.cbOptions.getSelectedItem();
        else
            return null;
    }

    /**
     * Exceptions from the base showModal are shown in an error dialog and turned into "", so
     * callers that compare the result with "OK" get false instead of an exception.
     */
    public String showModal()
    {
        try
        {
            return super.showModal();
        } 
        catch(Exception e)
        {
            DialogError.show(this,e);
        }
        return "";
    }
}

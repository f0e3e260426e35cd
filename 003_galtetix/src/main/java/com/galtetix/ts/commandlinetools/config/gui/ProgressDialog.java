/*
 * A modal, non-closable dialog that shows an optional busy GIF next to a message while work runs.
 * Callers show it with the no-argument setVisible(), which records the start time. Later,
 * destroy() waits until the dialog has been visible for at least MIN_SHOW_TIME before disposing
 * it, so a very short task does not just flash the window. Because the dialog is modal,
 * setVisible() blocks its caller until the dialog is disposed, so destroy() is reached from other
 * code.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Dialog with a busy indicator.
 */
class ProgressDialog extends JDialog {

    private static final long MIN_SHOW_TIME = 1000; // 1 sec

    private long startTime;

    ProgressDialog(JDialog owner, String text) {
        super(owner, TSUtils.getLocalizedString(ResourceKey.ProgressDialog_TSProgressDialog, new Object[] { TransformationServerProduct.getProductName() }), true);
        init(owner, text);
    }

    /**
     * Unlike the JDialog-owned constructor, this one looks up the title key without passing the
     * product name as a format argument.
     */
    ProgressDialog(JFrame owner, String text) {
        super(owner, TSUtils.getLocalizedString(ResourceKey.ProgressDialog_TSProgressDialog), true);
        init(owner, text);
    }

    private void init(Component owner, String text) {
        setSize(new Dimension(300, 80));
        setResizable(false);
        setLocationRelativeTo(owner);

        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 10, 5);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        ImageIcon icon = null;
        // The GIF is resolved relative to TsConfigurationTool's package. If it is missing, column
        // 0 is left empty and only the text label is added.
        URL imageURL = TsConfigurationTool.class.getResource("images/busy.gif");
        if (imageURL != null) {
            icon = new ImageIcon(imageURL);
        }

        if (icon != null) {
            getContentPane().add(new JLabel(icon), gridBagConstraints);
        }

        // The same constraints object is changed in place after the first add. This is safe
        // because GridBagLayout stores a copy of the constraints when a component is added.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets.left = 0;
        gridBagConstraints.insets.right = 10;
        gridBagConstraints.weightx = 1;
        getContentPane().add(new JLabel(text), gridBagConstraints);

        // The user cannot close the dialog; only destroy() removes it.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // pack() resizes the window to its preferred size, so the earlier setSize only sets the
        // size in effect when setLocationRelativeTo runs.
        pack();
    }

    // keeps the dialog shown for at least MIN_SHOW_TIME before disposing it
    public void destroy() {
        // Example: if destroy is called 300 ms after setVisible(), it sleeps for 700 ms. At 1500
        // ms the result is negative and it disposes at once. If setVisible() was never called,
        // startTime is 0, so there is no wait.
        long sleepTime = MIN_SHOW_TIME - (System.currentTimeMillis() - startTime);
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                // An interrupt during the wait is turned into an AssertionError, so the dialog is
                // not disposed in that case.
                throw new AssertionError(e);
            }
        }
        super.dispose();
    }

    /**
     * This is an overload, not an override. Calling setVisible(true) directly skips recording
     * startTime, and then destroy() does not enforce the minimum time.
     */
    public void setVisible() {
        startTime = System.currentTimeMillis();
        super.setVisible(true);
    }
}

/*
 * A modal dialog that shows a prompt above a scrollable list of strings, with OK and Cancel
 * buttons, and records the chosen string. The constructor stores the prompt and values before
 * initialize runs, because the lazy getters called from getMainPanel read them to build the label
 * and the JList. Those getters also fill the okButton, cancelButton, list and scrollPane fields
 * that later steps and the OK handler depend on. OK copies the list's selected value into
 * selection and disposes the dialog. Cancel, the window close box and Escape all go through
 * closeDialog, which disposes without touching selection. Because the dialog is modal,
 * setVisible(true) blocks until dispose, after which getSelection can be read.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class ListSelectionDialog extends JDialog {

    private JPanel mainPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JList list = null;
    private JPanel spacingPanel = null;
    private MnemonicJLabel label = null;
    private final String prompt;
    private final String[] values;
    /**
     * Stays null unless OK is pressed while a row is selected.
     */
    private String selection = null;
    private JScrollPane scrollPane = null;

    public ListSelectionDialog(JDialog owner, String title, String prompt, String[] values) {
        super(owner);
        setTitle(title);
        this.prompt = prompt;
        this.values = values;
        initialize();
    }

    /**
     * The order matters: setContentPane(getMainPanel()) creates the buttons, and
     * setPreferredSizeForButtons reads those fields, so it must come after.
     */
    private void initialize() {
        this.setSize(new Dimension(500, 400));
        this.setLocationRelativeTo(getParent());
        this.setResizable(false);
        setModal(true);
        this.setContentPane(getMainPanel());
        setPreferredSizeForButtons();
        // Ignoring the default close lets the listener below send a close-box click through
        // closeDialog, the same path as Cancel.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
        });

        final String escKey = "ESC_ACTION_KEY";
        // The action is registered on the root pane with the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
        // map, so Escape closes the dialog whichever child has focus.
        getRootPane().getActionMap().put(escKey, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);
    }

    private void closeDialog() {
        dispose();
    }

    /**
     * Runs the size through GuiUtilities.getMaxPreferredSize once per button, starting from an
     * empty Dimension, and then gives both buttons the result so they share one size.
     */
    private void setPreferredSizeForButtons() {
        Dimension dimension = new Dimension();
        dimension = GuiUtilities.getMaxPreferredSize(okButton, dimension);
        dimension = GuiUtilities.getMaxPreferredSize(cancelButton, dimension);
        okButton.setPreferredSize(dimension);
        cancelButton.setPreferredSize(dimension);
    }

    private JPanel getMainPanel() {
        if (mainPanel == null) {
            // Grid layout: row 0 holds the label across three columns and row 1 the scroll pane,
            // which fills in both directions with weight 1 to take any spare space. Row 2 holds
            // the spacing panel in column 0, whose weightx of 1 pushes OK (column 1) and Cancel
            // (column 2) to the right.
            GridBagConstraints labelConstraints = new GridBagConstraints();
            labelConstraints.gridy = 0;
            labelConstraints.gridwidth = 3;
            labelConstraints.anchor = GridBagConstraints.WEST;
            labelConstraints.insets = new Insets(10, 10, 0, 10);
            labelConstraints.gridx = 0;
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridy = 2;
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.weightx = 1.0;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.gridwidth = 3;
            gridBagConstraints.insets = new Insets(10, 10, 0, 10);
            gridBagConstraints.gridy = 1;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
            gridBagConstraints1.gridx = 2;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.gridx = 1;
            label = new MnemonicJLabel();
            label.setText(prompt);
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.add(getOkButton(), gridBagConstraints2);
            mainPanel.add(getCancelButton(), gridBagConstraints1);
            mainPanel.add(getScrollPane(), gridBagConstraints);
            mainPanel.add(getSpacingPanel(), gridBagConstraints3);
            mainPanel.add(label, labelConstraints);
            // Must follow the getScrollPane() call above, which assigns scrollPane; the label's
            // mnemonic from an '&' in the prompt then moves focus to the list area.
            label.setLabelFor(scrollPane);
        }
        return mainPanel;
    }

    private JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            scrollPane.setViewportView(getList());
        }
        return scrollPane;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText(TSUtils.getLocalizedString(ResourceKey.ListSelectionDialog_OkayButtonText));
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // JList.getSelectedValue returns null when no row is selected, so OK with
                    // nothing selected leaves selection null. The cast holds because the list is
                    // built only from the String array.
                    selection = (String) list.getSelectedValue();
                    dispose();
                }
            });
        }
        // Sits outside the null check, so it runs on every call; it makes Enter trigger OK.
        getRootPane().setDefaultButton(okButton);
        return okButton;
    }

    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText(TSUtils.getLocalizedString(ResourceKey.ListSelectionDialog_CancelButtonText));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    closeDialog();
                }
            });
        }
        return cancelButton;
    }

    private JList getList() {
        if (list == null) {
            list = new JList(values);
        }
        return list;
    }

    private JPanel getSpacingPanel() {
        if (spacingPanel == null) {
            spacingPanel = new JPanel();
            spacingPanel.setLayout(new GridBagLayout());
        }
        return spacingPanel;
    }

    /**
     * Returns null after Cancel, Escape or a window close, and also after OK with no selection.
     */
    public String getSelection() {
        return selection;
    }
}

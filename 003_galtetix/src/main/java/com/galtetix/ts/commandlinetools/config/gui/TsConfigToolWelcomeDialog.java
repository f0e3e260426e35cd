/*
 * The modal welcome dialog of the configuration tool: a white banner strip with a grey bottom
 * line, a wrapped introduction text, and an OK button. OK and Enter simply dispose the dialog.
 * Closing the window instead asks for confirmation and, on Yes, ends the whole JVM; on any other
 * answer the dialog stays open. It is created without an owner, so Swing gives it a shared hidden
 * Frame owner, and loadIconImages sets the window icon on that frame.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Welcome dialog of the configuration tool.
 */
public class TsConfigToolWelcomeDialog extends JDialog implements ActionListener {

    /**
     * loadIconImages must run after super(), because it casts getOwner() to Frame. That holds for
     * the shared hidden owner that the no-argument JDialog constructor installs.
     */
    public TsConfigToolWelcomeDialog() {
        super();
        setTitle(ConfigConstants.TITLE_TRANSFORMATION_SERVER_CONFIGURATION_TOOL);
        loadIconImages();
        setModal(true);
        initialize();
    }

    private void initialize() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());

        // Create header label
        JPanel imagePanel = new JPanel();
        imagePanel.setOpaque(true);
        imagePanel.setBackground(Color.white);
        imagePanel.setLayout(new GridBagLayout());
        imagePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));

        URL imageURL = TsConfigurationTool.class.getResource("images/login_banner.png");
        ImageIcon icon = null;

        if (imageURL != null) {
            icon = new ImageIcon(imageURL);
        }

        // If the banner resource is missing, icon stays null and the label shows nothing, leaving
        // only the white strip with its border.
        JLabel imgLabel = new JLabel(icon);

        GridBagConstraints imageLabelConstraint = new GridBagConstraints();
        imageLabelConstraint.insets = new Insets(0, 0, 0, 0);
        imageLabelConstraint.fill = GridBagConstraints.HORIZONTAL;
        imageLabelConstraint.gridx = 0;
        imageLabelConstraint.gridy = 0;
        imageLabelConstraint.anchor = GridBagConstraints.NORTHEAST;
        // With HORIZONTAL fill and weightx 1, both the label and its panel stretch across the full
        // dialog width.
        imageLabelConstraint.weightx = 1.0;
        imagePanel.add(imgLabel, imageLabelConstraint);

        GridBagConstraints imagePanelConstraints = new GridBagConstraints();
        imagePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        imagePanelConstraints.gridx = 0;
        imagePanelConstraints.gridy = 0;
        imagePanelConstraints.weightx = 1.0;
        contentPanel.add(imagePanel, imagePanelConstraints);

        // Create description label
        GridBagConstraints descriptionLabelConstraint = new GridBagConstraints();
        descriptionLabelConstraint.insets = new Insets(10, 10, 10, 10);
        descriptionLabelConstraint.fill = GridBagConstraints.BOTH;
        descriptionLabelConstraint.weightx = 1.0;
        descriptionLabelConstraint.weighty = 1.0;
        descriptionLabelConstraint.anchor = GridBagConstraints.NORTHWEST;
        descriptionLabelConstraint.gridx = 0;
        descriptionLabelConstraint.gridy = 1;

        // HTML text lets the label wrap
        String intro = ConfigConstants.WELCOME_INTRO_TransformationServerProduct;
        intro = "<html>" + intro + "</html>";
        JLabel descriptionLabel = new JLabel();
        // The fixed 456x50 preferred size gives the HTML text a width to wrap at. pack() then
        // sizes the dialog around it.
        descriptionLabel.setPreferredSize(new Dimension(456, 50));
        descriptionLabel.setText(intro);
        contentPanel.add(descriptionLabel, descriptionLabelConstraint);

        // Create ok button

        GridBagConstraints okConstraints = new GridBagConstraints();
        okConstraints.anchor = GridBagConstraints.SOUTHEAST;
        okConstraints.insets = new Insets(0, 10, 10, 10);
        okConstraints.weightx = 0;
        okConstraints.gridx = 0;
        okConstraints.gridy = 2;

        JButton okButton = new JButton(ConfigConstants.BUTTON_OK);
        okButton.addActionListener(this);
        Dimension dimension = okButton.getPreferredSize();
        // Enforces a minimum width of 75 pixels: a preferred width of 52 becomes 75, while 90
        // stays 90.
        dimension.width = Math.max(dimension.width, 75);
        okButton.setPreferredSize(dimension);
        // Makes Enter press OK, which only disposes the dialog and never exits.
        getRootPane().setDefaultButton(okButton);
        contentPanel.add(okButton, okConstraints);

        setContentPane(contentPanel);
        // The close box is routed to WindowClosingListener, so closing the window never skips the
        // exit confirmation.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowClosingListener());
        pack();
        // A null argument centres the packed dialog on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * The GIF is resolved relative to TsConfigurationTool's package. The assert checks for it only
     * when assertions are enabled.
     */
    private void loadIconImages() {
        ImageIcon icon = null;
        URL imageURL = TsConfigurationTool.class.getResource("images/dmclient.gif");
        assert (imageURL != null);
        icon = new ImageIcon(imageURL);
        ((Frame) getOwner()).setIconImage(icon.getImage());
    }

    /**
     * Only the OK button registers this listener, so every action here is an OK press.
     */
    public void actionPerformed(ActionEvent e) {
        dispose();
    }

    private class WindowClosingListener extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            // Only a Yes answer acts. Any other response returns without doing anything, and
            // because the close operation is DO_NOTHING_ON_CLOSE, the dialog stays open.
            int response = GuiUtilities.showConfirmDialog(TsConfigToolWelcomeDialog.this.getParent(), getDialogClosingMessage(),
                            ConfigConstants.TITLE_TRANSFORMATION_SERVER_CONFIGURATION_TOOL, JOptionPane.YES_NO_OPTION);
            if (response == JOptionPane.YES_OPTION) {
                // Ends the whole JVM with status 0, not just this dialog.
                System.exit(0);
            }
        }

        private String getDialogClosingMessage() {
            return ConfigConstants.CONFIRMATION_CLOSING_CONFIGURATION_TOOL;
        }
    }
}

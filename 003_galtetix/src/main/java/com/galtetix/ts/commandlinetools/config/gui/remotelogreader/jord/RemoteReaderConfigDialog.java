/*
 * Shows a dialog that edits a remote log reader's settings, split across three panels: reader
 * name, host and TCP port; Oracle home and TNS name; and ASM home, user and password. The
 * constructor fills the panels from the given InstanceInfo. OK builds a fresh InstanceInfo from
 * the panels only when at least one panel reports a change, and otherwise leaves
 * getAcceptedReaderConfig null. Cancel, the close box and Esc all go through closeDialog, which
 * asks before discarding changes. oracleRemoteTNSSelectButtonPressed hands the current reader and
 * database values to the parent configuration dialog.
 */
package com.galtetix.ts.commandlinetools.config.gui.remotelogreader.jord;

import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.gui.GuiUtilities;
import com.galtetix.ts.commandlinetools.config.gui.TsInstanceConfigurationDialog;
import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.jord.panel.OracleRedoDatabasePanel;
import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.jord.panel.RemoteReaderPanel;
import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.jord.panel.StorageManagementDatabasePanel;
import com.galtetix.ts.util.TsOracleConfig;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class RemoteReaderConfigDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private JPanel mainPanel = null;
    private JPanel buttonsPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JPanel okCancelPanel = null;
    private JPanel spacerPanel = null;
    private RemoteReaderPanel remoteReaderPanel = null;
    private OracleRedoDatabasePanel databaseConfigPanel = null;
    private StorageManagementDatabasePanel asmConfigPanel = null;
    /**
     * The settings the panels start from; this class only reads it.
     */
    private InstanceInfo readerConfig;
    /**
     * Stays null until OK is pressed with changes, and then is always a new InstanceInfo rather
     * than the one passed in.
     */
    private InstanceInfo acceptedReaderConfig;
    private TsInstanceConfigurationDialog parentDialog;

    /**
     * Order matters: initialize builds the panels that initializeTextFields fills, and the final
     * setSize replaces the size pack() just computed, fixing the dialog at 605 by 426.
     */
    public RemoteReaderConfigDialog(TsInstanceConfigurationDialog owner, InstanceInfo readerInfo) {
        super(owner);
        parentDialog = owner;
        this.readerConfig = readerInfo;
        initialize();
        initializeEvents();
        initializeTextFields();
        setLocationRelativeTo(null);
        this.pack();
        this.setSize(605, 426);
        this.validate();
    }

    private void initializeEvents() {
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
        });

        String escKey = "ESC_ACTION_KEY";

        getRootPane().getActionMap().put(escKey, new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        // Bound on the root pane for focused descendants, so Esc runs the same
        // confirm-before-close path as Cancel from any field.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);

    }

    /**
     * With unsaved changes it asks Yes/No. No, or dismissing the prompt, keeps the dialog open
     * with the edits intact, while Yes disposes and drops them. With no changes it disposes at
     * once.
     */
    private void closeDialog() {
        if (isConfigParametersChanged()) {
            int response = this.showConfirmDialog(ConfigConstants.WARNING_UNSAVED_INSTANCE_CHANGES, JOptionPane.YES_NO_OPTION);
            if (response == JOptionPane.NO_OPTION || response == JOptionPane.CLOSED_OPTION) {
                return;
            }
        }
        dispose();
    }

    private int showConfirmDialog(String message, int optionType) {
        return GuiUtilities.showConfirmDialog(this, message, ConfigConstants.TITLE_UPDATING_INSTANCE, optionType);
    }

    /**
     * True as soon as any of the three panels reports a change; both closeDialog and
     * okButtonPressed depend on it.
     */
    private boolean isConfigParametersChanged() {
        return (this.remoteReaderPanel.isChanged() == true || this.databaseConfigPanel.isChanged() == true || this.asmConfigPanel.isChanged() == true);
    }

    /**
     * The reader panel is always filled. The database and ASM panels are filled only when the
     * TsOracleConfig built from the configured Oracle home returns a non-null TNS list; otherwise
     * they keep their initial contents.
     */
    private void initializeTextFields() {
        this.remoteReaderPanel.initializeTextFields(readerConfig.getName(), readerConfig.getReaderHost(), readerConfig.getTcpPort());
        String oracleHome = readerConfig.getDbInstallDir();
        TsOracleConfig oracleConfig = new TsOracleConfig(oracleHome);
        if (oracleConfig != null) {
            List<TsOracleConfig.TnsEntry> oraTnsList = oracleConfig.getTnsList();
            if (oraTnsList != null) {
                this.databaseConfigPanel.initializeTextFields(oracleHome, readerConfig.getOraTnsName());
                this.asmConfigPanel.initializeTextFields(readerConfig.getAsmHome(), readerConfig.getAsmUser(), readerConfig.getAsmPassword());
            } 
        }
        
    }

    /**
     * Setting the content pane builds the three settings panels and the buttons; the size set here
     * is applied again at the end of the constructor.
     */
    private void initialize() {
        this.setSize(605, 426);
        this.setTitle("Configure Remote Log Reader");
        setPreferredSizeForButtons();
        setResizable(false);
        setContentPane(getMainPanel());
    }
    
    private void setPreferredSizeForButtons() {
        Dimension dimension = this.getMaxPreferredButtonSize();
        this.setPreferredButtonSize(dimension);
    }
    
    /**
     * This method initializes mainPanel 
     *  
     * @return JPanel 
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            // Four stacked rows in one column: reader panel in row 0, database panel in row 1, ASM
            // panel in row 2 and buttons in row 3. The gridy values, not the add order, decide
            // placement, so the buttons are added first yet appear last.
            GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
            gridBagConstraints15.gridy = 2;
            gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints15.insets = new Insets(0, 10, 10, 10);
            gridBagConstraints15.gridx = 0;
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridy = 1;
            gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints5.insets = new Insets(0, 10, 10, 10);
            gridBagConstraints5.gridx = 0;
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.gridy = 0;
            gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints9.weightx = 1.2D;
            gridBagConstraints9.insets = new Insets(10, 10, 10, 10);
            gridBagConstraints9.gridx = 0;
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridy = 3;
            gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.insets = new Insets(0, 10, 10, 10);
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.add(getButtonsPanel(), gridBagConstraints6);
            mainPanel.add(getRemoteReaderPanel(), gridBagConstraints9);
            mainPanel.add(getDatabaseConfigPanel(), gridBagConstraints5);
            mainPanel.add(getAsmConfigPanel(), gridBagConstraints15);
        }
        return mainPanel;
    }

    /**
     * This method initializes buttonsPanel 
     *  
     * @return JPanel 
     */
    private JPanel getButtonsPanel() {
        if (buttonsPanel == null) {
            // The spacer fills horizontally with weightx 1.2, so it takes the spare width and
            // pushes the OK/Cancel panel, placed after it in the same row, to the right.
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints11.weightx = 1.2D;
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridy = -1;
            gridBagConstraints4.gridx = -1;
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.anchor = GridBagConstraints.NORTHEAST;
            buttonsPanel = new JPanel();
            buttonsPanel.setLayout(new GridBagLayout());
            buttonsPanel.add(getSpacerPanel(), gridBagConstraints11);
            buttonsPanel.add(getOkCancelPanel(), gridBagConstraints8);
        }
        return buttonsPanel;
    }

    /**
     * This method initializes okButton 
     *  
     * @return JButton 
     */
    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText(ConfigConstants.BUTTON_OK);
            okButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    okButtonPressed();
                }
            });
        }
        return okButton;
    }
    
    /**
     * With nothing changed it closes without creating acceptedReaderConfig, so the caller sees
     * null, just as after a cancel. Otherwise each panel writes its fields into one new
     * InstanceInfo: the reader panel first, then the database panel, then the ASM panel.
     */
    private void okButtonPressed() {
        if (!isConfigParametersChanged()) {
            this.dispose();
            return;
        }
        acceptedReaderConfig = new InstanceInfo();
        this.remoteReaderPanel.readFields(acceptedReaderConfig);
        this.databaseConfigPanel.readFields(acceptedReaderConfig);
        this.asmConfigPanel.readFields(acceptedReaderConfig);
        this.dispose();
    }
    
    /**
     * Null unless OK was pressed after a change; read it once the dialog has been disposed.
     */
    public InstanceInfo getAcceptedReaderConfig() {
        return acceptedReaderConfig;
    }

    /**
     * This method initializes cancelButton 
     *  
     * @return JButton 
     */
    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText(ConfigConstants.BUTTON_CANCEL);
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    closeDialog();
                }
            });
        }
        return cancelButton;
    }

    /**
     * This method initializes okCancelPanel 
     *  
     * @return JPanel 
     */
    private JPanel getOkCancelPanel() {
        if (okCancelPanel == null) {
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            // One constraints object serves both buttons because GridBagLayout copies constraints
            // when a component is added. Both buttons use relative placement, so OK and Cancel sit
            // side by side, each with a 10-pixel left gap.
            gridBagConstraints3.insets = new Insets(0, 10, 0, 0);
            okCancelPanel = new JPanel();
            okCancelPanel.setLayout(new GridBagLayout());
            okCancelPanel.add(getOkButton(), gridBagConstraints3);
            okCancelPanel.add(getCancelButton(), gridBagConstraints3);
        }
        return okCancelPanel;
    }

    /**
     * This method initializes spacerPanel 
     *  
     * @return JPanel 
     */
    private JPanel getSpacerPanel() {
        if (spacerPanel == null) {
            spacerPanel = new JPanel();
            spacerPanel.setLayout(new GridBagLayout());
        }
        return spacerPanel;
    }

    private JPanel getRemoteReaderPanel() {
        if (remoteReaderPanel == null) {
            remoteReaderPanel = new RemoteReaderPanel();
        }
        return remoteReaderPanel;
    }

    private JPanel getDatabaseConfigPanel() {
        if (databaseConfigPanel == null) {
            // Of the three panels, only this one receives the dialog itself.
            databaseConfigPanel = new OracleRedoDatabasePanel(this);
        }
        return databaseConfigPanel;
    }

    private JPanel getAsmConfigPanel() {
        if (asmConfigPanel == null) {
            asmConfigPanel = new StorageManagementDatabasePanel();
        }
        return asmConfigPanel;
    }
    
    /**
     * Starts from an empty Dimension and passes it through GuiUtilities.getMaxPreferredSize once
     * per button, each call taking the running size and returning the next one.
     */
    public Dimension getMaxPreferredButtonSize()
    {
        Dimension dimension = new Dimension();


        dimension = GuiUtilities.getMaxPreferredSize(okButton, dimension);
        dimension = GuiUtilities.getMaxPreferredSize(cancelButton, dimension);
        
        return dimension;
    }
    
    public void setPreferredButtonSize(Dimension preferredSize)
    {
        GuiUtilities.setPreferredButtonSize(okButton, preferredSize);
        GuiUtilities.setPreferredButtonSize(cancelButton, preferredSize);
    }
    
    /**
     * Collects the current, possibly unsaved, reader and database values into a throwaway
     * InstanceInfo and lets the parent configuration dialog handle the TNS selection, returning
     * its String array unchanged. The ASM panel is not read.
     */
    public String[] oracleRemoteTNSSelectButtonPressed() {
        InstanceInfo readerInfo = new InstanceInfo();
        this.remoteReaderPanel.readFields(readerInfo);
        this.databaseConfigPanel.readFields(readerInfo);
        return this.parentDialog.oracleRemoteTNSSelectButtonPressed(readerInfo);
    }
    
}

/*
 * Builds a modal Swing dialog that collects JMS server and JNDI settings and turns them into a
 * TsJmsConnection. It either builds a new connection or writes the values back onto the connection
 * passed in. initialize() builds the whole component tree once, through lazy getters, as two tabs
 * of labelled fields. In engine mode the name, destination type and description rows are left out,
 * and OK fixes those values to empty strings and a queue. OK checks that the name is unique
 * against the supplied list and checks the required and confirmation fields, then stores the
 * result and disposes the dialog; Cancel clears the result. The caller shows the dialog, which
 * blocks because it is modal, then reads getJmsConnection(); nothing here adds the connection to
 * any list.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.util.TSUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This dialog creates a new JMS connection which the user has the option of
 * modifying. It will not automatically insert the connection into the engine's
 * metadata.
 */
public class TsJmsConnectionDialog extends JDialog {
    
    /**
     * Fixed serial id for the Serializable contract inherited from JDialog; changing it makes
     * previously serialized instances incompatible.
     */
    private static final long serialVersionUID = 3577465234066147950L;
    
    /**
     * Every component field starts null and is created by its getter on first call; the getter
     * checks for null, so repeated calls return the same instance and the tree is built only once.
     */
    private JPanel mainPanel = null;
    private JTabbedPane jmsConnectionTabbedPanel = null;
    private JPanel buttonPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JLabel spaceLabel = null;
    private JPanel jmsServerPanel = null;
    private JPanel jndiServerPanel = null;
    private JPanel jmsServerConnectionPanel = null;
    private JPanel jmsServerAuthenticationPanel = null;
    private MnemonicJLabel jmsConnectionLabel = null;
    /**
     * Created only when engineConnection is false, because its getter is called only inside that
     * branch of getJmsServerConnectionPanel; in engine mode it stays null, and the constructor's
     * focus request uses that null to pick the remote factory field instead.
     */
    private TsTextField jmsConnectionTextField = null;
    private MnemonicJLabel destinationTypeLabel = null;
    /**
     * Created only outside engine mode; its two items are queue at index 0 and topic at index 1,
     * an order that setFields and okPressed both rely on.
     */
    private JComboBox destinationTypeComboBox = null;
    private MnemonicJLabel descriptionLabel = null;
    private TsTextField descriptionTextField = null;
    private MnemonicJLabel remoteFactoryNameLabel = null;
    private TsTextField remoteFactoryNameTextField = null;
    private MnemonicJLabel usernameLabel = null;
    private MnemonicJLabel passwordLabel = null;
    private MnemonicJLabel confirmPasswordLabel = null;
    private TsTextField usernameTextField = null;
    /**
     * The confirm field serves only the equality check in okPressed; only passwordField's text is
     * stored on the connection.
     */
    private TsPasswordField passwordField = null;
    private TsPasswordField confirmPasswordField = null;
    private JPanel jndiServerContextPanel = null;
    private JPanel jndiServerAuthenticationPanel = null;
    private MnemonicJLabel jndiInitialContextLabel = null;
    private MnemonicJLabel jndiUrlLabel = null;
    private TsTextField jndiInitialContextTextField = null;
    private TsTextField jndiUrlTextField = null;
    private MnemonicJLabel principalLabel = null;
    private MnemonicJLabel credentialsLabel = null;
    private MnemonicJLabel confirmLabel = null;
    /**
     * Hold the JNDI principal, the credentials and the credentials confirmation; like the JMS
     * pair, only passwordField2 is stored and confirmField is used only for comparison.
     */
    private TsTextField usernameTextField2 = null;
    private TsPasswordField passwordField2 = null;
    private TsPasswordField confirmField = null;
    /**
     * Result of the dialog: the caller's object when editing, null for a new dialog until OK
     * succeeds, and null again after Cancel.
     */
    private TsJmsConnection connection = null;
    /**
     * Raw list whose elements are cast to TsJmsConnection; it is read only by the duplicate-name
     * scan in okPressed and is never modified here; null skips that scan.
     */
    private ArrayList jmsConnections = null;
    /**
     * Read only when OK creates a new connection, to get its id from getCurrentMQConnID, so it
     * must be non-null on that path.
     */
    TsInstanceConfig instance = null;
    
    /**
     * True hides the name, destination type and description rows and makes OK store "", "Q" and ""
     * for them; it must be set before initialize() because building the connection panel reads it.
     */
    private boolean engineConnection;
    
    /**
     * Creates a dialog for editing the given JMS connection.
     *
     */
    public TsJmsConnectionDialog (TsInstanceConfigurationDialog dialog, TsJmsConnection p_connection, ArrayList p_jmsConnections, TsInstanceConfig p_instance) {
        // Edit constructor with engine mode off; the connection passed here is the object OK later
        // mutates in place.
        this(dialog, p_connection, p_jmsConnections,p_instance, false);
    }
    
    /**
     * Creates a dialog for a new JMS connection. The passed in list is referenced in order to make
     * sure the connection name is not a duplicate.
     * 
     * 
     * @param dialog the dialog to modal to
     * @param p_jmsConnections the list of jms connections
     * @param p_instance the current instance
     */
    public TsJmsConnectionDialog (TsInstanceConfigurationDialog dialog, ArrayList p_jmsConnections, TsInstanceConfig p_instance) {
        // A null connection makes okPressed build a new TsJmsConnection instead of updating one.
        this(dialog, null, p_jmsConnections,p_instance, false);
    }
    
    /**
     * Creates a dialog for a new JMS connection. The passed in list is referenced in order to make
     * sure the connection name is not a duplicate.
     * 
     * 
     * @param dialog the dialog to modal to
     * @param p_jmsConnections the list of jms connections
     * @param p_instance the current instance
     * @param p_engineConnection - true to hide the name, destination type and description fields
     */
    public TsJmsConnectionDialog (TsInstanceConfigurationDialog dialog, ArrayList p_jmsConnections, TsInstanceConfig p_instance, boolean p_engineConnection) {
        // Same as the new-connection constructor, but can switch on engine mode.
        this(dialog, null, p_jmsConnections,p_instance, p_engineConnection);
    }
    
    
    public TsJmsConnectionDialog (TsInstanceConfigurationDialog dialog, TsJmsConnection p_connection, ArrayList p_jmsConnections, TsInstanceConfig p_instance, boolean p_engineConnection) {
        super(dialog);
        // Assigned first because initialize() builds the connection panel, which decides from this
        // flag which rows to create.
        engineConnection = p_engineConnection;
        // Builds every component, so setFields, which writes into those components, can only run
        // after this call.
        initialize();
        
        // Fills the fields only when editing; a new dialog starts with empty fields and the queue
        // item selected by default.
        if(p_connection != null) {
            setFields(p_connection);
        }
        // These are stored after setFields, which uses only its argument and the component fields,
        // so this order is harmless.
        connection = p_connection;
        jmsConnections = p_jmsConnections;
        instance = p_instance;
        
        
        // The focus request is queued on the event dispatch thread instead of run now, because the
        // dialog is not yet displayed while the constructor runs, and a focus request on a
        // component that is not shown does not take effect.
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        // The name field is null only in engine mode, where the remote factory
                        // name is the first visible field.
                        if(jmsConnectionTextField!=null)
                            jmsConnectionTextField.requestFocus();
                        else
                            remoteFactoryNameTextField.requestFocus();
                    }
                }
        );
    }
    
    /**
     * set all of the fields based on the passed in connection
     *
     * @param p_connection TsJmsConnection
     */
    private void setFields(TsJmsConnection p_connection) {
        // Hidden rows are skipped because their components were never created in engine mode.
        if(!engineConnection) {
            this.jmsConnectionTextField.setText(p_connection.getName());
            // A stored type of "Q" selects index 0, the queue item; any other value, including
            // "T", selects index 1, the topic item. This mirrors the letter mapping in okPressed,
            // so opening and saving without changes keeps the type.
            if(p_connection.getDestinationType().equals("Q"))
                destinationTypeComboBox.setSelectedIndex(0);
            else
                destinationTypeComboBox.setSelectedIndex(1);
            descriptionTextField.setText(p_connection.getDescription());
        }
        
        // Both the password and its confirmation get the stored password, so OK passes the match
        // check unless the user edits only one of them.
        remoteFactoryNameTextField.setText(p_connection.getRemoteFactoryName());
        usernameTextField.setText(p_connection.getUserName());
        passwordField.setText(p_connection.getPassword());
        confirmPasswordField.setText(p_connection.getPassword());
        
        // The JNDI tab is filled the same way, with the credentials copied into both credentials
        // fields for the same reason.
        jndiInitialContextTextField.setText(p_connection.getInitialContext());
        jndiUrlTextField.setText(p_connection.getUrl());
        usernameTextField2.setText(p_connection.getPrincipal());
        passwordField2.setText(p_connection.getCredentials());
        confirmField.setText(p_connection.getCredentials());
        
    }
    
    /**
     * This method initializes the JNDI server context panel
     *
     * @return JPanel
     */
    private JPanel getJndiServerContextPanel() {
        // Builds the JNDI context group as a two-column grid: row 0 holds the initial context and
        // row 1 the URL, with fixed-width labels in column 0 and stretching fields in column 1.
        if (jndiServerContextPanel == null) {
            GridBagConstraints urlLabelConstraints = new GridBagConstraints();
            GridBagConstraints initialContextLabelConstraints = new GridBagConstraints();
            GridBagConstraints urlTextConstraints = new GridBagConstraints();
            GridBagConstraints initialContextTextConstraints = new GridBagConstraints();
            jndiUrlLabel = new MnemonicJLabel();
            jndiInitialContextLabel = new MnemonicJLabel();
            jndiServerContextPanel = new JPanel();
            
            // Setup URL label.
            urlLabelConstraints.fill = GridBagConstraints.NONE;
            urlLabelConstraints.gridx = 0;
            // Insets are top, left, bottom, right: the label sits 10 px in from the border, with 5
            // px below it and 5 px before its field.
            urlLabelConstraints.insets = new Insets(0, 10, 5, 5);
            urlLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            urlLabelConstraints.gridy = 1;
            jndiUrlLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_JNDIURLLabelText));
            
            // Setup initial context label.
            initialContextLabelConstraints.fill = GridBagConstraints.NONE;
            initialContextLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            initialContextLabelConstraints.gridx = 0;
            initialContextLabelConstraints.insets = new Insets(0, 10, 5, 5);
            initialContextLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            initialContextLabelConstraints.gridy = 0;
            jndiInitialContextLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_JNDIInitialContextLabel));
            
            // Setup URL text field.
            urlTextConstraints.fill = GridBagConstraints.HORIZONTAL;
            urlTextConstraints.gridx = 1;
            urlTextConstraints.insets = new Insets(0, 0, 5, 10);
            // Only the field column has weightx, so all extra width goes to column 1; weighty
            // spreads extra height across both rows.
            urlTextConstraints.weightx = 1.0;
            urlTextConstraints.weighty = 1.0;
            urlTextConstraints.anchor = GridBagConstraints.NORTHWEST;
            urlTextConstraints.gridy = 1;
            
            // Setup initial context text field.
            initialContextTextConstraints.fill = GridBagConstraints.HORIZONTAL;
            initialContextTextConstraints.gridx = 1;
            initialContextTextConstraints.insets = new Insets(0, 0, 5, 10);
            initialContextTextConstraints.anchor = GridBagConstraints.NORTHWEST;
            initialContextTextConstraints.weightx = 1.0;
            initialContextTextConstraints.weighty = 1.0;
            initialContextTextConstraints.gridy = 0;
            
            // Setup Panel.
            jndiServerContextPanel.setLayout(new GridBagLayout());
            jndiServerContextPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_JNDIServerContextTitle)));
            jndiServerContextPanel.add(jndiInitialContextLabel, initialContextLabelConstraints);
            jndiServerContextPanel.add(jndiUrlLabel, urlLabelConstraints);
            // The getters called here create the text fields; the setLabelFor calls below read the
            // fields directly, so they must come after these add calls.
            jndiServerContextPanel.add(getJndiInitialContextTextField(), initialContextTextConstraints);
            jndiServerContextPanel.add(getJndiUrlTextField(), urlTextConstraints);
            // setLabelFor ties each label to its field, so the label's mnemonic moves focus to the
            // field and accessibility tools announce the label for it.
            jndiInitialContextLabel.setLabelFor(jndiInitialContextTextField);
            jndiUrlLabel.setLabelFor(jndiUrlTextField);
            
        }
        return jndiServerContextPanel;
    }
    
    /**
     * This method initializes the JNDI server authentication panel
     *
     * @return JPanel
     */
    private JPanel getJndiServerAuthenticationPanel() {
        // Builds the JNDI authentication group in rows 0 to 2: principal, credentials and
        // confirmation, labels in column 0 and fields in column 1.
        if (jndiServerAuthenticationPanel == null) {
            // Setup principal label.
            GridBagConstraints principalLabelConstraints = new GridBagConstraints();
            // The principal label keeps the default relative gridx and gridy and is added first,
            // so it takes the top-left cell, next to the principal field placed explicitly at
            // column 1, row 0.
            principalLabelConstraints.fill = GridBagConstraints.NONE;
            principalLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            principalLabelConstraints.insets = new Insets(0, 10, 5, 5);
            GridBagConstraints confirmFieldConstraints = new GridBagConstraints();
            confirmFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
            confirmFieldConstraints.gridx = 1;
            confirmFieldConstraints.insets = new Insets(0, 0, 5, 10);
            confirmFieldConstraints.weightx = 1.0;
            confirmFieldConstraints.weighty = 1.0;
            confirmFieldConstraints.gridy = 2;
            GridBagConstraints passwordField2Constraints = new GridBagConstraints();
            passwordField2Constraints.fill = GridBagConstraints.HORIZONTAL;
            passwordField2Constraints.gridx = 1;
            passwordField2Constraints.insets = new Insets(0, 0, 5, 10);
            passwordField2Constraints.weightx = 1.0;
            passwordField2Constraints.weighty = 1.0;
            passwordField2Constraints.gridy = 1;
            GridBagConstraints usernameField2Constraints = new GridBagConstraints();
            usernameField2Constraints.fill = GridBagConstraints.HORIZONTAL;
            usernameField2Constraints.gridx = 1;
            usernameField2Constraints.insets = new Insets(0, 0, 5, 10);
            usernameField2Constraints.weightx = 1.0;
            usernameField2Constraints.weighty = 1.0;
            usernameField2Constraints.gridy = 0;
            GridBagConstraints confirmLabelConstraints = new GridBagConstraints();
            confirmLabelConstraints.gridy = 2;
            confirmLabelConstraints.fill = GridBagConstraints.NONE;
            confirmLabelConstraints.insets = new Insets(0, 10, 5, 5);
            confirmLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            confirmLabelConstraints.gridx = 0;
            confirmLabel = new MnemonicJLabel();
            confirmLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_ConfirmPasswordLabel));
            GridBagConstraints credentialsLabelConstraints = new GridBagConstraints();
            credentialsLabelConstraints.gridy = 1;
            credentialsLabelConstraints.fill = GridBagConstraints.NONE;
            credentialsLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            credentialsLabelConstraints.insets = new Insets(0, 10, 5, 5);
            credentialsLabelConstraints.gridx = 0;
            credentialsLabel = new MnemonicJLabel();
            credentialsLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_CredentialsLabel));
            principalLabel = new MnemonicJLabel();
            principalLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_PrincipalLabel));
            jndiServerAuthenticationPanel = new JPanel();
            
            // Setup Panel.
            jndiServerAuthenticationPanel.setLayout(new GridBagLayout());
            jndiServerAuthenticationPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_JNDIServerAuthenticationTitle)));
            jndiServerAuthenticationPanel.add(principalLabel, principalLabelConstraints);
            jndiServerAuthenticationPanel.add(credentialsLabel, credentialsLabelConstraints);
            jndiServerAuthenticationPanel.add(confirmLabel, confirmLabelConstraints);
            jndiServerAuthenticationPanel.add(getUsernameTextField2(), usernameField2Constraints);
            // getPasswordField2 and getConfirmField copy the preferred size of usernameTextField,
            // the JMS tab's user name field, so that tab must already be built;
            // getJmsConnectionTabbedPanel guarantees this by building the JMS tab first.
            jndiServerAuthenticationPanel.add(getPasswordField2(), passwordField2Constraints);
            jndiServerAuthenticationPanel.add(getConfirmField(), confirmFieldConstraints);
            
            // Labels are linked only after the fields exist, since these lines read the fields
            // directly rather than through their getters.
            principalLabel.setLabelFor(usernameTextField2);
            credentialsLabel.setLabelFor(passwordField2);
            confirmLabel.setLabelFor(confirmField);
        }
        return jndiServerAuthenticationPanel;
    }
    
    /**
     * This method initializes the JNDI initial context text field
     *
     * @return TsTextField
     */
    private TsTextField getJndiInitialContextTextField() {
        if (jndiInitialContextTextField == null) {
            jndiInitialContextTextField = new TsTextField();
            // Takes the default preferred size and widens it to 200 px, keeping the height;
            // because the URL field shares column 1 and fills horizontally, this sets the minimum
            // width of the whole field column on this tab.
            Dimension size = jndiInitialContextTextField.getPreferredSize();
            size.width = 200;
            jndiInitialContextTextField.setPreferredSize(size);
        }
        return jndiInitialContextTextField;
    }
    
    /**
     * This method initializes the JNDI URL text field
     *
     * @return TsTextField
     */
    private TsTextField getJndiUrlTextField() {
        if (jndiUrlTextField == null) {
            // Keeps its default preferred size; horizontal fill in its cell stretches it to the
            // column width.
            jndiUrlTextField = new TsTextField();
        }
        return jndiUrlTextField;
    }
    
    /**
     * This method initializes the JNDI principal text field
     *
     * @return TsTextField
     */
    private TsTextField getUsernameTextField2() {
        if (usernameTextField2 == null) {
            usernameTextField2 = new TsTextField();
        }
        return usernameTextField2;
    }
    
    /**
     * This method initializes the JNDI credentials field
     *
     * @return TsPasswordField
     */
    private TsPasswordField getPasswordField2() {
        if (passwordField2 == null) {
            passwordField2 = new TsPasswordField();
            // Takes the JMS user name field's preferred size, so usernameTextField must already
            // exist or this line throws a NullPointerException; the tab order ensures it does.
            passwordField2.setPreferredSize(usernameTextField.getPreferredSize());
        }
        return passwordField2;
    }
    
    /**
     * This method initializes the JNDI credentials confirmation field
     *
     * @return TsPasswordField
     */
    private TsPasswordField getConfirmField() {
        if (confirmField == null) {
            confirmField = new TsPasswordField();
            // Same size source and the same ordering requirement as getPasswordField2.
            confirmField.setPreferredSize(usernameTextField.getPreferredSize());
        }
        return confirmField;
    }
    
    /**
     * This method initializes this.
     */
    public void initialize() {
        // Fixed 490 by 400 size with resizing off, so the grid weights only share the space inside
        // this fixed frame.
        this.setSize(490, 400);
        this.setContentPane(getMainPanel());
        this.setTitle(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_JMSConnectionTitle));
        this.setResizable(false);
        // Being modal, setVisible(true) blocks the caller until dispose() is called, after which
        // the caller reads getJmsConnection().
        this.setModal(true);
        // A null reference centres the dialog on the screen; it uses the current size, so setSize
        // must come first.
        this.setLocationRelativeTo(null);
        // The frame's own close is disabled and replaced by the listener below, which disposes the
        // dialog; this path, like Escape, leaves connection unchanged, unlike Cancel.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(
                new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        dispose();
                    }
                }
        );
        // Close on escape key.
        final String escKey = "ESC_ACTION_KEY";
        // Escape is bound through the root pane's action and input maps so it works whichever
        // field has focus; the action only disposes the dialog.
        this.getRootPane().getActionMap().put(escKey, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fires the binding when any descendant has focus; the
        // escKey string must match the action map key above for the stroke to find its action.
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                escKey);
    }
    
    /**
     * This method initializes the main panel
     *
     * @return JPanel
     */
    private JPanel getMainPanel() {
        // Lays out the content pane: row 0 is the tabbed pane across two columns, row 1 has an
        // empty filler in column 0 and the buttons in column 1.
        if (mainPanel == null) {
            // Setup JLabel.
            GridBagConstraints spaceLabelConstraints = new GridBagConstraints();
            // The filler's weightx of 3.0 against the button panel's 0.5 gives it 3/3.5, about 86
            // %, of the spare width, pushing the buttons to the right.
            spaceLabelConstraints.fill = GridBagConstraints.BOTH;
            spaceLabelConstraints.gridx = 0;
            spaceLabelConstraints.weighty = 0.1;
            spaceLabelConstraints.weightx = 3.0;
            spaceLabelConstraints.gridy = 1;
            spaceLabel = new JLabel();
            spaceLabel.setText("");
            spaceLabel.setBorder(BorderFactory.createEmptyBorder());
            
            // Setup Tabbed Panel.
            GridBagConstraints tabbedPanelConstraints = new GridBagConstraints();
            tabbedPanelConstraints.fill = GridBagConstraints.BOTH;
            tabbedPanelConstraints.gridx = 0;
            // Tabs get weighty 1.0 against 0.1 for row 1, so about 91 % of spare height goes to
            // the tabbed pane.
            tabbedPanelConstraints.weighty = 1.0;
            tabbedPanelConstraints.weightx = 0.0;
            tabbedPanelConstraints.gridwidth = 2;
            tabbedPanelConstraints.insets = new Insets(10, 10, 10, 10);
            tabbedPanelConstraints.gridy = 0;
            
            // Setup ButtonPanel.
            GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
            buttonPanelConstraints.fill = GridBagConstraints.BOTH;
            buttonPanelConstraints.gridx = 1;
            buttonPanelConstraints.weighty = 0.1;
            buttonPanelConstraints.weightx = 0.5;
            buttonPanelConstraints.insets = new Insets(0, 0, 10, 10);
            buttonPanelConstraints.gridy = 1;
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.add(getJmsConnectionTabbedPanel(), tabbedPanelConstraints);
            // Building the button panel also registers OK as the root pane's default button; the
            // root pane already exists because JDialog creates it in its constructor.
            mainPanel.add(getButtonPanel(), buttonPanelConstraints);
            mainPanel.add(spaceLabel, spaceLabelConstraints);
            
        }
        return mainPanel;
    }
    
    /**
     * This method initializes the tabbed pane
     *
     * @return JTabbedPane
     */
    private JTabbedPane getJmsConnectionTabbedPanel() {
        if (jmsConnectionTabbedPanel == null) {
            // Setup TabbedPanel.
            jmsConnectionTabbedPanel = new JTabbedPane();
            // The JMS server tab is added and built before the JNDI tab; this order matters
            // because building the JMS tab creates usernameTextField, whose size the JNDI password
            // fields copy.
            jmsConnectionTabbedPanel.addTab(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_JMSServerPanel), null,
                    getJmsServerPanel(), null);
            jmsConnectionTabbedPanel.addTab(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_JNDIServerPanel),
                    null, getJndiServerPanel(), null);
        }
        return jmsConnectionTabbedPanel;
    }
    
    /**
     * This method initializes the button panel
     *
     * @return JPanel
     */
    private JPanel getButtonPanel() {
        // Buttons sit in one row: OK in column 1 with weightx 1.0, anchored east with a 5 px gap
        // to its right, and Cancel in column 2 with weightx 0.1, so both hug the right edge.
        if (buttonPanel == null) {
            // Setup cancelButton.
            GridBagConstraints cancelButtonConstraints = new GridBagConstraints();
            cancelButtonConstraints.gridy = 0;
            cancelButtonConstraints.fill = GridBagConstraints.NONE;
            cancelButtonConstraints.anchor = GridBagConstraints.EAST;
            cancelButtonConstraints.insets = new Insets(0, 0, 0, 0);
            cancelButtonConstraints.weightx = 0.1;
            cancelButtonConstraints.gridx = 2;
            
            // Setup okButton.
            GridBagConstraints okButtonConstraints = new GridBagConstraints();
            okButtonConstraints.gridy = 0;
            okButtonConstraints.insets = new Insets(0, 0, 0, 5);
            okButtonConstraints.ipadx = 0;
            okButtonConstraints.anchor = GridBagConstraints.EAST;
            okButtonConstraints.weightx = 1.0;
            okButtonConstraints.gridx = 1;
            
            // Setup Panel.
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());
            buttonPanel.setBorder(BorderFactory.createEmptyBorder());
            buttonPanel.add(getOkButton(), okButtonConstraints);
            buttonPanel.add(getCancelButton(), cancelButtonConstraints);
            buttonPanel.setBorder(BorderFactory.createEmptyBorder());
            
        }
        return buttonPanel;
    }
    
    /**
     * This method initializes the OK button
     *
     * @return JButton
     */
    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_OkayButtonText));
            // getCancelButton runs first, which creates Cancel, so OK can copy its preferred size
            // and both buttons have the same size whatever their localized texts are.
            okButton.setPreferredSize(getCancelButton().getPreferredSize());
            okButton.addActionListener(
                    new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent e) {
                            // okPressed decides whether to close; on any validation failure it
                            // shows a message and the dialog stays open.
                            okPressed();
                        }
                    }
            );
        }
        // This sits outside the null check, so every call re-registers OK as the default button;
        // pressing Enter in a field then triggers okPressed.
        this.getRootPane().setDefaultButton(okButton);
        return okButton;
    }
    
    /**
     * This method initializes the cancel button
     *
     * @return JButton
     */
    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_CancelButtonText));
            cancelButton.addActionListener(
                    new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent e) {
                            // Clearing connection makes getJmsConnection return null, even when
                            // editing; the caller's object is untouched because fields are written
                            // back only in okPressed.
                            connection = null;
                            dispose();
                        }
                    }
            );
        }
        return cancelButton;
    }
    
    /**
     * This method initializes the JMS server tab
     *
     * @return JPanel
     */
    private JPanel getJmsServerPanel() {
        // The JMS tab stacks the connection group in row 0 with weighty 0 and the authentication
        // group in row 1 with weighty 0.2, so all spare height goes to row 1, and NORTH anchoring
        // keeps both groups at the top.
        if (jmsServerPanel == null) {
            // Setup connectionPannel.
            GridBagConstraints connectionPanelConstraints = new GridBagConstraints();
            connectionPanelConstraints.gridy = 0;
            connectionPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
            connectionPanelConstraints.weightx = 1.0;
            connectionPanelConstraints.weighty = 0.0;
            connectionPanelConstraints.insets = new Insets(10, 10, 10, 10);
            connectionPanelConstraints.anchor = GridBagConstraints.NORTH;
            connectionPanelConstraints.gridx = 0;
            
            // Setup Authentication Panel.
            GridBagConstraints authenticationPanelConstraints = new GridBagConstraints();
            authenticationPanelConstraints.gridy = 1;
            authenticationPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
            authenticationPanelConstraints.weightx = 1.0;
            authenticationPanelConstraints.weighty = 0.2;
            authenticationPanelConstraints.insets = new Insets(0, 10, 10, 10);
            authenticationPanelConstraints.anchor = GridBagConstraints.NORTH;
            authenticationPanelConstraints.gridx = 0;
            jmsServerPanel = new JPanel();
            
            // Setup Panel.
            jmsServerPanel.setLayout(new GridBagLayout());
            jmsServerPanel.add(getJmsServerConnectionPanel(), connectionPanelConstraints);
            jmsServerPanel.add(getJmsServerAuthenticationPanel(), authenticationPanelConstraints);
        }
        return jmsServerPanel;
    }
    
    /**
     * This method initializes the JNDI server tab
     *
     * @return JPanel
     */
    private JPanel getJndiServerPanel() {
        // The JNDI tab uses the same two-row layout and weights as the JMS tab, with the context
        // group on top.
        if (jndiServerPanel == null) {
            jndiServerPanel = new JPanel();
            
            // Setup Panel.
            jndiServerPanel.setLayout(new GridBagLayout());
            
            // Setup Context Panel.
            GridBagConstraints contextPanelConstraints = new GridBagConstraints();
            contextPanelConstraints.gridx = 0;
            contextPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
            contextPanelConstraints.weighty = 0.0;
            contextPanelConstraints.insets = new Insets(10, 10, 10, 10);
            contextPanelConstraints.anchor = GridBagConstraints.NORTH;
            contextPanelConstraints.weightx = 1.0;
            contextPanelConstraints.gridy = 0;
            
            // Setup Authentication Panel.
            GridBagConstraints authenticationPanelConstraints = new GridBagConstraints();
            authenticationPanelConstraints.gridx = 0;
            authenticationPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
            authenticationPanelConstraints.weightx = 1.0;
            authenticationPanelConstraints.weighty = 0.2;
            authenticationPanelConstraints.insets = new Insets(0, 10, 10, 10);
            authenticationPanelConstraints.anchor = GridBagConstraints.NORTH;
            authenticationPanelConstraints.gridy = 1;
            jndiServerPanel.add(getJndiServerContextPanel(), contextPanelConstraints);
            jndiServerPanel.add(getJndiServerAuthenticationPanel(), authenticationPanelConstraints);
        }
        return jndiServerPanel;
    }
    
    /**
     * This method initializes the JMS server connection panel
     *
     * @return JPanel
     */
    private JPanel getJmsServerConnectionPanel() {
        // Builds the connection group: row 0 name, row 1 destination type, row 2 description, row
        // 3 remote factory name; labels in column 0, fields in column 1.
        if (jmsServerConnectionPanel == null) {
            // Setup JMS connection label.
            GridBagConstraints jmsConnectionLabelConstraints = new GridBagConstraints();
            // The name label and field keep the default relative positions and are added first, so
            // they take row 0, columns 0 and 1.
            jmsConnectionLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            jmsConnectionLabelConstraints.fill = GridBagConstraints.NONE;
            jmsConnectionLabelConstraints.insets = new Insets(0, 10, 5, 5);
            
            // Setup JLabel.
            GridBagConstraints remoteFactoryNameLabelConstraints = new GridBagConstraints();
            remoteFactoryNameLabelConstraints.fill = GridBagConstraints.NONE;
            remoteFactoryNameLabelConstraints.gridx = 0;
            remoteFactoryNameLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            remoteFactoryNameLabelConstraints.insets = new Insets(0, 10, 5, 5);
            remoteFactoryNameLabelConstraints.gridy = 3;
            GridBagConstraints descriptionLabelConstraints = new GridBagConstraints();
            descriptionLabelConstraints.fill = GridBagConstraints.NONE;
            descriptionLabelConstraints.gridx = 0;
            descriptionLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            descriptionLabelConstraints.insets = new Insets(0, 10, 5, 5);
            descriptionLabelConstraints.gridy = 2;
            
            // Setup TextField.
            GridBagConstraints remoteFactoryNameTextConstraints = new GridBagConstraints();
            remoteFactoryNameTextConstraints.fill = GridBagConstraints.HORIZONTAL;
            remoteFactoryNameTextConstraints.gridx = 1;
            remoteFactoryNameTextConstraints.insets = new Insets(0, 0, 5, 10);
            remoteFactoryNameTextConstraints.anchor = GridBagConstraints.NORTHWEST;
            remoteFactoryNameTextConstraints.gridy = 3;
            // Only the name and remote factory fields carry weighty, so those rows absorb spare
            // height in this group.
            remoteFactoryNameTextConstraints.weighty = 1.0;
            remoteFactoryNameTextConstraints.weightx = 1.0;
            remoteFactoryNameLabel = new MnemonicJLabel();
            remoteFactoryNameLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_RemoteFactorNameLabel));
            GridBagConstraints descriptionTextConstraints = new GridBagConstraints();
            descriptionTextConstraints.fill = GridBagConstraints.HORIZONTAL;
            descriptionTextConstraints.gridx = 1;
            descriptionTextConstraints.insets = new Insets(0, 0, 5, 10);
            descriptionTextConstraints.anchor = GridBagConstraints.NORTHWEST;
            descriptionTextConstraints.gridy = 2;
            descriptionLabel = new MnemonicJLabel();
            descriptionLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_DescriptionLabel));
            
            // Setup ComboBox.
            GridBagConstraints destinationTypeComboConstraints = new GridBagConstraints();
            destinationTypeComboConstraints.fill = GridBagConstraints.HORIZONTAL;
            destinationTypeComboConstraints.gridx = 1;
            destinationTypeComboConstraints.insets = new Insets(0, 0, 5, 10);
            destinationTypeComboConstraints.anchor = GridBagConstraints.NORTHWEST;
            destinationTypeComboConstraints.gridy = 1;
            
            // Setup JLabel.
            GridBagConstraints destinationTypeLabelConstraints = new GridBagConstraints();
            destinationTypeLabelConstraints.gridy = 1;
            destinationTypeLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            destinationTypeLabelConstraints.insets = new Insets(0, 10, 5, 5);
            destinationTypeLabelConstraints.fill = GridBagConstraints.NONE;
            destinationTypeLabelConstraints.gridx = 0;
            
            // Setup JMS connection text field.
            GridBagConstraints jmsConnectionTextConstraints = new GridBagConstraints();
            jmsConnectionTextConstraints.fill = GridBagConstraints.HORIZONTAL;
            jmsConnectionTextConstraints.anchor = GridBagConstraints.NORTHWEST;
            jmsConnectionTextConstraints.insets = new Insets(0, 0, 5, 10);
            jmsConnectionTextConstraints.weighty = 1.0;
            jmsConnectionTextConstraints.weightx = 1.0;
            jmsConnectionLabel = new MnemonicJLabel();
            jmsConnectionLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_JMSConnectionLabel));
            destinationTypeLabel = new MnemonicJLabel();
            destinationTypeLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_DestinationTypeLabel));
            
            // Setup Panel.
            jmsServerConnectionPanel = new JPanel();
            jmsServerConnectionPanel.setLayout(new GridBagLayout());
            jmsServerConnectionPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_JMSServerConnectionTitle)));
            // In engine mode only row 3 is added; rows 0 to 2 hold no components, take no height,
            // and the remote factory row ends up at the top.
            if (!engineConnection) {
                jmsServerConnectionPanel.add(jmsConnectionLabel, jmsConnectionLabelConstraints);
                jmsServerConnectionPanel.add(getJmsConnectionTextField(), jmsConnectionTextConstraints);
                jmsServerConnectionPanel.add(destinationTypeLabel, destinationTypeLabelConstraints);
                jmsServerConnectionPanel.add(getDestinationTypeComboBox(), destinationTypeComboConstraints);
                jmsServerConnectionPanel.add(descriptionLabel, descriptionLabelConstraints);
                jmsServerConnectionPanel.add(getDescriptionTextField(), descriptionTextConstraints);
                // Label links come after the getters above have created the fields they point to.
                jmsConnectionLabel.setLabelFor(jmsConnectionTextField);
                destinationTypeLabel.setLabelFor(destinationTypeComboBox);
                descriptionLabel.setLabelFor(descriptionTextField);
            }
            
            jmsServerConnectionPanel.add(remoteFactoryNameLabel, remoteFactoryNameLabelConstraints);
            jmsServerConnectionPanel.add(getRemoteFactoryNameTextField(), remoteFactoryNameTextConstraints);
            remoteFactoryNameLabel.setLabelFor(remoteFactoryNameTextField);
            
        }
        return jmsServerConnectionPanel;
    }
    
    /**
     * This method initializes the JMS server authentication panel
     *
     * @return JPanel
     */
    private JPanel getJmsServerAuthenticationPanel() {
        // Builds the JMS authentication group in rows 0 to 2: user name, password and confirm
        // password.
        if (jmsServerAuthenticationPanel == null) {
            // Setup labels.
            GridBagConstraints confirmPasswordLabelConstraints = new GridBagConstraints();
            confirmPasswordLabelConstraints.fill = GridBagConstraints.NONE;
            confirmPasswordLabelConstraints.gridx = 0;
            confirmPasswordLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            confirmPasswordLabelConstraints.insets = new Insets(0, 10, 5, 5);
            confirmPasswordLabelConstraints.gridy = 2;
            GridBagConstraints passwordLabelConstraints = new GridBagConstraints();
            passwordLabelConstraints.fill = GridBagConstraints.NONE;
            passwordLabelConstraints.gridx = 0;
            passwordLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            passwordLabelConstraints.insets = new Insets(0, 10, 5, 5);
            passwordLabelConstraints.gridy = 1;
            GridBagConstraints usernameLabelConstraints = new GridBagConstraints();
            usernameLabelConstraints.fill = GridBagConstraints.NONE;
            usernameLabelConstraints.gridx = 0;
            usernameLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            usernameLabelConstraints.insets = new Insets(0, 10, 5, 5);
            usernameLabelConstraints.gridy = 0;
            
            // Setup TextField.
            GridBagConstraints confirmPasswordFieldConstraints = new GridBagConstraints();
            confirmPasswordFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
            confirmPasswordFieldConstraints.weightx = 1.0;
            confirmPasswordFieldConstraints.gridx = 1;
            confirmPasswordFieldConstraints.insets = new Insets(0, 0, 5, 10);
            confirmPasswordFieldConstraints.weighty = 1.0;
            confirmPasswordFieldConstraints.anchor = GridBagConstraints.NORTHWEST;
            confirmPasswordFieldConstraints.gridy = 2;
            GridBagConstraints passwordFieldConstraints = new GridBagConstraints();
            passwordFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
            passwordFieldConstraints.weightx = 1.0;
            passwordFieldConstraints.gridx = 1;
            passwordFieldConstraints.insets = new Insets(0, 0, 5, 10);
            passwordFieldConstraints.weighty = 1.0;
            passwordFieldConstraints.anchor = GridBagConstraints.NORTHWEST;
            passwordFieldConstraints.gridy = 1;
            GridBagConstraints usernameTextConstraints = new GridBagConstraints();
            usernameTextConstraints.fill = GridBagConstraints.HORIZONTAL;
            usernameTextConstraints.weightx = 1.0;
            usernameTextConstraints.gridx = 1;
            usernameTextConstraints.anchor = GridBagConstraints.NORTHWEST;
            usernameTextConstraints.insets = new Insets(0, 0, 5, 10);
            usernameTextConstraints.weighty = 1.0;
            usernameTextConstraints.gridy = 0;
            confirmPasswordLabel = new MnemonicJLabel();
            confirmPasswordLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_ConfirmPasswordLabel));
            passwordLabel = new MnemonicJLabel();
            passwordLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_PasswordLabel));
            usernameLabel = new MnemonicJLabel();
            usernameLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_UserNameLabel));
            
            // Setup Panel.
            jmsServerAuthenticationPanel = new JPanel();
            jmsServerAuthenticationPanel.setLayout(new GridBagLayout());
            jmsServerAuthenticationPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_JMSServerAuthenticationTitle)));
            jmsServerAuthenticationPanel.add(usernameLabel, usernameLabelConstraints);
            jmsServerAuthenticationPanel.add(passwordLabel, passwordLabelConstraints);
            jmsServerAuthenticationPanel.add(confirmPasswordLabel, confirmPasswordLabelConstraints);
            // The user name field must be created before the two password getters, which copy its
            // preferred size; this add order ensures it.
            jmsServerAuthenticationPanel.add(getUsernameTextField(), usernameTextConstraints);
            jmsServerAuthenticationPanel.add(getPasswordField(), passwordFieldConstraints);
            jmsServerAuthenticationPanel.add(getConfirmPasswordField(), confirmPasswordFieldConstraints);
            
            // Each label is linked to its field for mnemonics and accessibility, after all three
            // fields exist.
            usernameLabel.setLabelFor(usernameTextField);
            passwordLabel.setLabelFor(passwordField);
            confirmPasswordLabel.setLabelFor(confirmPasswordField);
        }
        return jmsServerAuthenticationPanel;
    }
    
    /**
     * This method initializes the JMS connection name text field
     *
     * @return TsTextField
     */
    private TsTextField getJmsConnectionTextField() {
        if (jmsConnectionTextField == null) {
            jmsConnectionTextField = new TsTextField();
        }
        return jmsConnectionTextField;
    }
    
    /**
     * This method initializes the destination type combo box
     *
     * @return JComboBox
     */
    private JComboBox getDestinationTypeComboBox() {
        if (destinationTypeComboBox == null) {
            // Items are localized display strings, queue first and topic second; okPressed maps
            // the selection back to a letter by comparing it with the localized queue string.
            destinationTypeComboBox = new JComboBox(new String[] {
                TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_QueueComboBox),
                TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_TopicComboBox) });
        }
        return destinationTypeComboBox;
    }
    
    /**
     * This method initializes the description text field
     *
     * @return TsTextField
     */
    private TsTextField getDescriptionTextField() {
        if (descriptionTextField == null) {
            descriptionTextField = new TsTextField();
        }
        return descriptionTextField;
    }
    
    /**
     * This method initializes the remote factory name text field
     *
     * @return TsTextField
     */
    private TsTextField getRemoteFactoryNameTextField() {
        if (remoteFactoryNameTextField == null) {
            remoteFactoryNameTextField = new TsTextField();
        }
        return remoteFactoryNameTextField;
    }
    
    /**
     * This method initializes the JMS user name text field
     *
     * @return TsTextField
     */
    private TsTextField getUsernameTextField() {
        if (usernameTextField == null) {
            usernameTextField = new TsTextField();
        }
        return usernameTextField;
    }
    
    /**
     * This method initializes the JMS password field
     *
     * @return TsPasswordField
     */
    private TsPasswordField getPasswordField() {
        if (passwordField == null) {
            passwordField = new TsPasswordField();
            // Copies the user name field's preferred size, so getUsernameTextField must already
            // have run.
            passwordField.setPreferredSize(usernameTextField.getPreferredSize());
        }
        return passwordField;
    }
    
    /**
     * This method initializes the JMS password confirmation field
     *
     * @return TsPasswordField
     */
    private TsPasswordField getConfirmPasswordField() {
        if (confirmPasswordField == null) {
            confirmPasswordField = new TsPasswordField();
            // Same size copy and the same ordering requirement as getPasswordField.
            confirmPasswordField.setPreferredSize(usernameTextField.getPreferredSize());
        }
        return confirmPasswordField;
    }
    
    
    
    /**
     * This method is responsible for checking that the fields are valid,
     * then creating or updating the JMS connection
     * 
     */
    private void okPressed() {
        // getPassword returns a char array, so each one is turned into a String here for the
        // equals comparisons below.
        String password = new String(passwordField.getPassword());
        String confirmPassword = new String(confirmPasswordField.getPassword());
        String credentials = new String(passwordField2.getPassword());
        String confirmCredentials = new String(confirmField.getPassword());
        // Stays true unless the scan finds a name clash; all the field checks below run only while
        // it is true.
        boolean uniqueName = true;
        TsJmsConnection currentConnection;
        
        // The name scan is skipped when no list was given, and in engine mode, where there is no
        // name field.
        if(jmsConnections != null && !engineConnection) {
            if(connection == null) {
                //we are making a new connection. Check to see if name is used
                for(int i=0; i<jmsConnections.size(); i++) {
                    currentConnection = (TsJmsConnection)jmsConnections.get(i);
                    if(currentConnection.getName().equals(jmsConnectionTextField.getText())) {
                        JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_ConnectionAlreadyInUse));
                        uniqueName = false;
                        break;
                    }
                }
            }
            else {
                //we are changing the connection. compare name to all others
                if(!connection.getName().equals(jmsConnectionTextField.getText())) {
                    for(int i=0; i<jmsConnections.size(); i++) {
                        currentConnection = (TsJmsConnection)jmsConnections.get(i);
                        if(currentConnection.getName().equals(jmsConnectionTextField.getText())) {
                            JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_ConnectionAlreadyInUse));
                            uniqueName = false;
                            break;
                        }
                    }
                }
            }
        }
        
        // Checks run in order and only the first failure is reported; the dialog stays open so the
        // user can correct the field and press OK again.
        if(uniqueName) {
            // Only a truly empty string fails; a name made only of spaces passes.
            if(!engineConnection && jmsConnectionTextField.getText().equals("")) {
                JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_EnterJMSConnectionNameDialog));
            }
            else if(remoteFactoryNameTextField.getText().equals("")) {
                JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_EnterRemoteFactoryNameDialog));
            }
            else if(!usernameTextField.getText().equals("") && !password.equals(confirmPassword)) {
                JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_PasswordAndConfirmDontMatch));
            }
            else if(jndiInitialContextTextField.getText().equals("")) {
                JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_EnterJNDIInitialContextDialog));
            }
            else if(jndiUrlTextField.getText().equals("")) {
                JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_EnterJNDIURLDialog));
            }
            else if(!usernameTextField2.getText().equals("") && !credentials.equals(confirmCredentials)) {
                JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_CredentialsAndConfirmDontMatch));
            }
            else {
                // get the destination field
                String destType;
                String descriptionText;
                String jmsConnectionName;
                
                // Engine mode stores the queue type and empty name and description, since those
                // controls were never created.
                if(engineConnection){
                    destType = TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_QueueComboBox);
                    descriptionText="";
                    jmsConnectionName="";
                }else{
                    // The selected item is the localized display text; it is turned into a letter
                    // just below.
                    destType= (String)destinationTypeComboBox.getSelectedItem();
                    descriptionText = descriptionTextField.getText();
                    jmsConnectionName= jmsConnectionTextField.getText();
                }
                
                String destTypeQueue = TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_QueueComboBox);
                String destTypeLetter;
                
                // Only the localized queue string maps to "Q"; any other selection, here the topic
                // item, maps to "T".
                if (destTypeQueue.equals(destType)) {
                    destTypeLetter = "Q";
                } else {
                    destTypeLetter = "T";
                }
                
                if(connection == null) {
                    // A new connection takes its id from the instance config and the current field
                    // values; the final constructor argument is null, and the connection then gets
                    // a new empty destination list.
                    connection = new TsJmsConnection(instance.getCurrentMQConnID(),jmsConnectionName,destTypeLetter,descriptionText
                            ,remoteFactoryNameTextField.getText(),usernameTextField.getText(),new String(passwordField.getPassword())
                            ,jndiInitialContextTextField.getText(),jndiUrlTextField.getText(),usernameTextField2.getText()
                            ,new String(passwordField2.getPassword()), null);
                    connection.setDestinations(new ArrayList());
                }
                else {
                    // Editing writes every value back onto the object passed to the constructor,
                    // so the caller sees the changes through its own reference; in engine mode
                    // this sets name and description to "" and type to "Q".
                    connection.setName(jmsConnectionName);
                    connection.setDestinationType(destTypeLetter);
                    connection.setDescription(descriptionText);
                    connection.setRemoteFactoryName(remoteFactoryNameTextField.getText());
                    connection.setUserName(usernameTextField.getText());
                    connection.setPassword(new String(passwordField.getPassword()));
                    connection.setInitialContext(jndiInitialContextTextField.getText());
                    connection.setUrl(jndiUrlTextField.getText());
                    connection.setPrincipal(usernameTextField2.getText());
                    connection.setCredentials(new String(passwordField2.getPassword()));
                }
                
                // The dialog is disposed only after a successful save, which ends the caller's
                // modal wait.
                this.dispose();
            }
        }
    }
    
    /**
     * gets the jms connection that was configured
     * 
     * @return connection TsJmsConnection
     */
    public TsJmsConnection getJmsConnection() {
        // Returns null after Cancel, or when a new dialog never saved; when editing, returns the
        // same object that was passed in. The caller must add a new connection to its list itself.
        return connection;
    }
    
}

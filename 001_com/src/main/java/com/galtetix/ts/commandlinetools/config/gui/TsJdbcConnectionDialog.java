/*
 * Lets the user enter or edit one JDBC connection definition in a modal dialog, check it, and
 * optionally test it before the caller takes it back. Both constructors build the whole component
 * tree through initialize, whose lazy getters create each panel and field on first call; the
 * editing constructor then copies an existing connection into those fields. Select fills the
 * read-only driver field and jarFile from a driver selection dialog, and OK checks the name and
 * required fields, then creates a new connection or updates the given one in place. Test hands the
 * current driver, URL, user, password and library classpath to a temporary instance on a
 * background thread and commits it, reporting the outcome; OK and Cancel both ask that temporary
 * instance to be deleted. The caller reads getJdbcConnection after the dialog closes, where null
 * follows Cancel or a new-connection dialog closed without OK.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.commandlinetools.config.TsConfigServicesException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserCancelException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserException;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.metadata.TsJdbcConnection;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * This is the JDBC Connection dialog.  This dialog can either be used to create
 * a new JDBC connection or to edit an existing one.  To edit an existing JDBC
 * connection, use the constructor that takes the connection; it sets the fields
 * from that connection.
 */
public class TsJdbcConnectionDialog extends JDialog {

    /**
     * Fixed serial version for this Serializable JDialog subclass, so its serialized form keeps
     * one identity when members change.
     */
    private final static long serialVersionUID = 3577465234066147950L;

    /**
     * Containers built lazily by their getters: mainPanel holds entryPanel, the input grid, above
     * a row made of emptyPanel on the left and buttonPanel on the right.
     */
    private JPanel mainPanel  = null;
    private JPanel entryPanel = null;
    private JPanel emptyPanel = null;
    private JPanel buttonPanel = null;
    /**
     * The components below are created once by getEntryPanel, getButtonPanel and their getters
     * during initialize, so every later method may use them without a null check.
     */
    private MnemonicJButton testButton = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private MnemonicJLabel nameLabel = null;
    private TsTextField nameTextField = null;
    private JLabel jdbcDriverLabel = null;
    private TsTextField jdbcDriverTextField = null;
    private MnemonicJButton selectButton = null;
    private MnemonicJLabel urlLabel = null;
    private JTextArea urlTextArea = null;
    private MnemonicJLabel userLabel = null;
    private TsTextField userTextField = null;
    private MnemonicJLabel passwordLabel = null;
    private TsPasswordField passwordField = null;
    private MnemonicJLabel confirmPasswordLabel = null;
    private TsPasswordField confirmPasswordField = null;
    private MnemonicJLabel descriptionLabel = null;
    private JTextArea descriptionTextArea = null;
    private MnemonicJLabel schemaLabel = null;
    private JTextArea schemaTextArea = null;
    private JScrollPane urlScrollPane = null;
    private JScrollPane descriptionScrollPane = null;
    private JScrollPane schemaScrollPane = null;
    /**
     * The result of the dialog: null for a new connection until OK builds one, the caller's own
     * object in edit mode, and null again after Cancel.
     */
    private TsJdbcConnection connection = null;
    /**
     * Existing connections, used only by okPressed to reject a name that is already taken; when
     * null the name check is skipped.
     */
    private ArrayList connections = null;
    /**
     * Driver definitions offered by the selection dialog that Select opens.
     */
    private ArrayList jdbcDrivers = null;
    /**
     * Jar of the chosen driver: null in new mode until Select returns a class, and the stored jar
     * in edit mode until a later selection replaces it.
     */
    private String jarFile = null;
    /**
     * Last class name returned by the selection dialog; null when that dialog returned none.
     */
    private String className = null;
    /**
     * Instance that supplies the id for a newly created connection through getUniqueJDBCID.
     */
    private TsInstanceConfig instance = null;
    /**
     * Temporary instance created by the first Test run and reused by later runs; it is written
     * from the test thread and asked to be deleted from the OK and Cancel handlers.
     */
    private TsInstanceConfig tempInstance = null;
    private ArrayList thirdPartyLibraries = null;

    /**
     * Kept so testPressed can read the parent's current JMS, JDBC and third party library lists at
     * the moment Test is pressed.
     */
    private final TsInstanceConfigurationDialog parentDialog;

    /**
     * This is the constructor for the dialog.
     *
     * @param dialog the parent dialog to use when creating this dialog
     * @param p_connections the defined preexisting connections
     * @param p_jdbcDrivers the defined list of possible drivers
     * @param p_instance the current instance
     * @param p_thirdPartyLibraries the defined third party libraries for the instance
     */
    public TsJdbcConnectionDialog(TsInstanceConfigurationDialog dialog, ArrayList p_connections, ArrayList p_jdbcDrivers, TsInstanceConfig p_instance, ArrayList p_thirdPartyLibraries) {
        // Owned by the parent configuration dialog, which also serves as the source of the lists
        // read when Test runs.
        super(dialog);

        parentDialog = dialog;

        // initialize must run before anything touches the fields, because the fields only exist
        // once its getMainPanel chain has created them.
        initialize();

        // A null connection is what okPressed and the name check treat as new mode.
        connection = null;
        connections = p_connections;
        jdbcDrivers = p_jdbcDrivers;
        instance = p_instance;
        thirdPartyLibraries = p_thirdPartyLibraries;
    }

    /**
     * This is a constructor for the dialog which takes in an existing connection.
     *
     * @param dialog the parent dialog to use when creating this dialog
     * @param p_connection the TsJdbcConnection which will have its properties set into the dialog
     * @param p_connections the defined preexisting connections
     * @param p_jdbcDrivers the defined list of possible drivers
     * @param p_instance the current instance
     * @param p_thirdPartyLibraries the defined third party libraries for the instance
     */
    public TsJdbcConnectionDialog(TsInstanceConfigurationDialog dialog, TsJdbcConnection p_connection, ArrayList p_connections, ArrayList p_jdbcDrivers, TsInstanceConfig p_instance, ArrayList p_thirdPartyLibraries) {
        super(dialog);

        parentDialog = dialog;

        // Builds the fields first; setFields would fail on the still null text fields if it ran
        // before this call.
        initialize();

        // p_connection must not be null here, since setFields and the jar lookup below both read
        // from it.
        setFields(p_connection);

        connection = p_connection;
        connections = p_connections;
        jdbcDrivers = p_jdbcDrivers;
        instance = p_instance;
        thirdPartyLibraries = p_thirdPartyLibraries;
        // Starting from the stored jar lets OK keep that jar when the user never picks another
        // driver.
        jarFile = p_connection.getJdbcJar();
    }

    /**
     * This method initializes this
     *
     * @return void
     */
    public void initialize() {
        // Fixed 460 by 500 size; with resizing disabled the grid weights only share out this
        // space.
        this.setSize(460, 500);
        this.setContentPane(getMainPanel());
        this.setTitle(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_JDBCConnectionLabelTitle));
        this.setResizable(false);
        // Modal, so the caller's setVisible(true) returns only after the dialog is disposed, and
        // getJdbcConnection can be read right after it.
        this.setModal(true);
        // Passing null centres the dialog on the screen rather than on the parent.
        this.setLocationRelativeTo(null);
        // Closing is routed through the listener below, which only disposes; it does not reset
        // connection or delete tempInstance the way Cancel does.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });

        // Add escape key action
        String escKey = "ESC_ACTION_KEY";
        // Escape disposes the dialog the same way as the window close button; the action is found
        // through the key string.
        this.getRootPane().getActionMap().put(escKey, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // The input map entry must use the same key string as the action map entry above, or
        // Escape has no action to run.
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESC_ACTION_KEY");
    }

    /**
     * This method is used to set the local connection fields.  It is utilized when
     * the TsJdbcConnectionDialog is intialized when editing an existing JDBC connection.
     *
     * @param p_connection the TsJdbcConnection which will have its properties set into the dialog
     * @return void
     */
    private void setFields(TsJdbcConnection p_connection) {
        // Copies every stored value into the fields that okPressed reads back, so pressing OK
        // without edits writes the same values again.
        nameTextField.setText(p_connection.getName());
        urlTextArea.setText(p_connection.getUrl());
        userTextField.setText(p_connection.getUser());
        // The password goes into both password fields, so the confirm check in okPressed and
        // testPressed passes until the user edits one of them.
        passwordField.setText(p_connection.getPassword());
        confirmPasswordField.setText(p_connection.getPassword());
        descriptionTextArea.setText(p_connection.getDescription());
        schemaTextArea.setText(p_connection.getSchemas());
        jdbcDriverTextField.setText(p_connection.getJdbcDriver());
        // Moves the caret to the start so a long class name shows its beginning rather than its
        // end.
        jdbcDriverTextField.setCaretPosition(0);
    }

    /**
     * This method initializes mainPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getMainPanel() {
        // Built once; later calls return the same panel.
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());

            // The entry grid takes row 0 across both columns and, with weights of 1.0 and fill
            // BOTH, takes all space the buttons leave, inside a 10 pixel margin.
            GridBagConstraints entryConstraints = new GridBagConstraints();
            entryConstraints.gridx = 0;
            entryConstraints.gridy = 0;
            entryConstraints.fill = GridBagConstraints.BOTH;
            entryConstraints.weightx = 1.0D;
            entryConstraints.weighty = 1.0D;
            entryConstraints.insets = new Insets(10, 10, 10, 10);
            entryConstraints.gridwidth = 2;
            // The empty panel fills the left cell of row 1 so the button panel sits in the right
            // cell.
            GridBagConstraints emptyConstraints = new GridBagConstraints();
            emptyConstraints.gridx = 0;
            emptyConstraints.gridy = 1;
            // Buttons anchor to the east edge of column 1 with 10 pixels below and to the right.
            GridBagConstraints buttonConstraints = new GridBagConstraints();
            buttonConstraints.gridx = 1;
            buttonConstraints.anchor = GridBagConstraints.EAST;
            buttonConstraints.insets = new Insets(0, 0, 10, 10);
            buttonConstraints.gridy = 1;
            mainPanel.add(getEntryPanel(), entryConstraints);
            mainPanel.add(getEmptyPanel(), emptyConstraints);
            mainPanel.add(getButtonPanel(), buttonConstraints);
        }
        return mainPanel;
    }

    /**
     * This method initializes entryPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getEntryPanel() {
        if (entryPanel == null) {
            GridBagConstraints spareConstraints1 = new GridBagConstraints();
            spareConstraints1.fill = GridBagConstraints.BOTH;
            spareConstraints1.weightx = 1.0D;
            spareConstraints1.weighty = 1.0D;
            GridBagConstraints spareConstraints2 = new GridBagConstraints();
            spareConstraints2.fill = GridBagConstraints.BOTH;
            spareConstraints2.weightx = 1.0D;
            spareConstraints2.weighty = 1.0D;
            GridBagConstraints spareConstraints3 = new GridBagConstraints();
            spareConstraints3.fill = GridBagConstraints.BOTH;
            spareConstraints3.weightx = 1.0D;
            spareConstraints3.weighty = 1.0D;
            // Entry grid with three columns: row 0 name, row 1 driver with Select in column 2, row
            // 2 URL, row 3 user, row 4 password, row 5 confirm password, rows 6 and 7 description
            // label and area, rows 8 and 9 schema label and area.
            GridBagConstraints schemaScrollConstraints = new GridBagConstraints();
            schemaScrollConstraints.fill = GridBagConstraints.BOTH;
            schemaScrollConstraints.weightx = 1.0D;
            // The three scroll areas (URL, description, schema) are the only cells with a vertical
            // weight, so extra height is shared between rows 2, 7 and 9.
            schemaScrollConstraints.weighty = 1.0D;
            schemaScrollConstraints.gridx = 0;
            // Description and schema areas start in column 0 and span all three columns, so they
            // run the full width under their labels.
            schemaScrollConstraints.gridwidth = 3;
            schemaScrollConstraints.insets = new Insets(5, 0, 0, 0);
            schemaScrollConstraints.gridy = 9;
            schemaLabel = new MnemonicJLabel();
            schemaLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_SchemasLabel));
            GridBagConstraints descriptionScrollConstraints = new GridBagConstraints();
            descriptionScrollConstraints.fill = GridBagConstraints.BOTH;
            descriptionScrollConstraints.weightx = 1.0D;
            descriptionScrollConstraints.weighty = 1.0D;
            descriptionScrollConstraints.gridx = 0;
            descriptionScrollConstraints.gridwidth = 3;
            descriptionScrollConstraints.insets = new Insets(5, 0, 0, 0);
            descriptionScrollConstraints.gridy = 7;
            descriptionLabel = new MnemonicJLabel();
            descriptionLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_DescriptionLabel));
            GridBagConstraints confirmPasswordFieldConstraints = new GridBagConstraints();
            confirmPasswordFieldConstraints.fill = GridBagConstraints.BOTH;
            // Field weights of 9.0 against 0.25 on the labels hand most spare width to the field
            // columns rather than the label column.
            confirmPasswordFieldConstraints.weightx = 9.0D;
            confirmPasswordFieldConstraints.gridx = 1;
            confirmPasswordFieldConstraints.gridwidth = 2;
            confirmPasswordFieldConstraints.insets = new Insets(5, 0, 0, 0);
            confirmPasswordFieldConstraints.gridy = 5;
            confirmPasswordLabel = new MnemonicJLabel();
            confirmPasswordLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_ConfirmPasswordLabel));
            GridBagConstraints passwordFieldConstraints = new GridBagConstraints();
            passwordFieldConstraints.fill = GridBagConstraints.BOTH;
            passwordFieldConstraints.weightx = 9.0D;
            passwordFieldConstraints.gridx = 1;
            passwordFieldConstraints.gridwidth = 2;
            passwordFieldConstraints.insets = new Insets(5, 0, 0, 0);
            passwordFieldConstraints.gridy = 4;
            passwordLabel = new MnemonicJLabel();
            passwordLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_PasswordLabel));
            GridBagConstraints userFieldConstraints = new GridBagConstraints();
            userFieldConstraints.fill = GridBagConstraints.BOTH;
            userFieldConstraints.weightx = 1.0D;
            userFieldConstraints.gridx = 1;
            userFieldConstraints.gridwidth = 2;
            userFieldConstraints.insets = new Insets(5, 0, 0, 0);
            userFieldConstraints.gridy = 3;
            userLabel = new MnemonicJLabel();
            userLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_UserLabel));
            GridBagConstraints urlScrollConstraints = new GridBagConstraints();
            urlScrollConstraints.fill = GridBagConstraints.BOTH;
            urlScrollConstraints.weightx = 1.0D;
            urlScrollConstraints.weighty = 1.0D;
            // The URL area sits beside its label in columns 1 and 2, unlike the description and
            // schema areas that sit under theirs.
            urlScrollConstraints.gridx = 1;
            urlScrollConstraints.gridwidth = 2;
            urlScrollConstraints.insets = new Insets(5, 0, 0, 0);
            urlScrollConstraints.gridy = 2;
            urlLabel = new MnemonicJLabel();
            urlLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_URLLabel));
            GridBagConstraints jdbcDriverFieldConstraints = new GridBagConstraints();
            jdbcDriverFieldConstraints.fill = GridBagConstraints.BOTH;
            // In row 1 the driver field gets weight 2.0 and Select 0.25, so the field takes most
            // of the width those columns share.
            jdbcDriverFieldConstraints.weightx = 2.0D;
            jdbcDriverFieldConstraints.gridx = 1;
            jdbcDriverFieldConstraints.insets = new Insets(5, 0, 0, 0);
            jdbcDriverFieldConstraints.gridy = 1;
            // A plain JLabel, unlike the other labels, and the only one not given a setLabelFor
            // target below.
            jdbcDriverLabel = new JLabel();
            jdbcDriverLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_JDBCDriverLabel));
            GridBagConstraints nameFieldConstraints = new GridBagConstraints();
            nameFieldConstraints.fill = GridBagConstraints.BOTH;
            nameFieldConstraints.gridx = 1;
            nameFieldConstraints.weightx = 1.0D;
            nameFieldConstraints.gridwidth = 2;
            nameFieldConstraints.gridy = 0;
            GridBagConstraints nameLabelConstraints = new GridBagConstraints();
            nameLabelConstraints.fill = GridBagConstraints.VERTICAL;
            nameLabelConstraints.gridx = 0;
            nameLabelConstraints.gridy = 0;
            nameLabelConstraints.anchor = GridBagConstraints.WEST;
            nameLabelConstraints.weightx = 0.25D;
            nameLabelConstraints.gridy = 0;
            GridBagConstraints jdbcDriverLabelConstraints = new GridBagConstraints();
            jdbcDriverLabelConstraints.fill = GridBagConstraints.VERTICAL;
            jdbcDriverLabelConstraints.gridx = 0;
            jdbcDriverLabelConstraints.gridy = 1;
            jdbcDriverLabelConstraints.anchor = GridBagConstraints.WEST;
            jdbcDriverLabelConstraints.insets = new Insets(5, 0, 0, 0);
            jdbcDriverLabelConstraints.weightx = 0.25D;
            GridBagConstraints selectButtonConstraints = new GridBagConstraints();
            selectButtonConstraints.fill = GridBagConstraints.BOTH;
            selectButtonConstraints.gridx = 2;
            selectButtonConstraints.gridy = 1;
            selectButtonConstraints.insets = new Insets(5, 10, 0, 0);
            selectButtonConstraints.ipadx = 0;
            selectButtonConstraints.anchor = GridBagConstraints.CENTER;
            selectButtonConstraints.weightx = 0.25D;
            GridBagConstraints urlLabelConstraints = new GridBagConstraints();
            urlLabelConstraints.fill = GridBagConstraints.NONE;
            urlLabelConstraints.gridx = 0;
            urlLabelConstraints.gridy = 2;
            // NORTHWEST with no fill keeps the URL label at the top of row 2, which grows taller
            // because of the scroll area.
            urlLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
            urlLabelConstraints.insets = new Insets(5, 0, 0, 0);
            urlLabelConstraints.weightx = 0.25D;
            GridBagConstraints userLabelConstraints = new GridBagConstraints();
            userLabelConstraints.fill = GridBagConstraints.VERTICAL;
            userLabelConstraints.gridx = 0;
            userLabelConstraints.gridy = 3;
            userLabelConstraints.anchor = GridBagConstraints.WEST;
            userLabelConstraints.insets = new Insets(5, 0, 0, 0);
            userLabelConstraints.weightx = 0.25D;
            GridBagConstraints passwordLabelConstraints = new GridBagConstraints();
            passwordLabelConstraints.fill = GridBagConstraints.VERTICAL;
            passwordLabelConstraints.gridx = 0;
            passwordLabelConstraints.gridy = 4;
            passwordLabelConstraints.anchor = GridBagConstraints.WEST;
            passwordLabelConstraints.insets = new Insets(5, 0, 0, 0);
            passwordLabelConstraints.weightx = 0.25D;
            GridBagConstraints confirmPasswordLabelConstraints = new GridBagConstraints();
            confirmPasswordLabelConstraints.fill = GridBagConstraints.VERTICAL;
            confirmPasswordLabelConstraints.gridx = 0;
            confirmPasswordLabelConstraints.gridy = 5;
            confirmPasswordLabelConstraints.anchor = GridBagConstraints.WEST;
            // The extra right inset of 5 keeps the widest label apart from its field.
            confirmPasswordLabelConstraints.insets = new Insets(5, 0, 0, 5);
            confirmPasswordLabelConstraints.weightx = 0.25D;
            GridBagConstraints descriptionLabelConstraints = new GridBagConstraints();
            descriptionLabelConstraints.fill = GridBagConstraints.VERTICAL;
            descriptionLabelConstraints.gridx = 0;
            descriptionLabelConstraints.gridy = 6;
            // The description label spans all three columns on its own row, above the full-width
            // area on row 7.
            descriptionLabelConstraints.gridwidth = 3;
            descriptionLabelConstraints.anchor = GridBagConstraints.WEST;
            descriptionLabelConstraints.insets = new Insets(5, 0, 0, 0);
            descriptionLabelConstraints.weightx = 1.0D;
            GridBagConstraints schemaLabelConstraints = new GridBagConstraints();
            schemaLabelConstraints.fill = GridBagConstraints.VERTICAL;
            schemaLabelConstraints.gridx = 0;
            schemaLabelConstraints.gridy = 8;
            schemaLabelConstraints.gridwidth = 3;
            schemaLabelConstraints.anchor = GridBagConstraints.WEST;
            schemaLabelConstraints.insets = new Insets(5, 0, 0, 0);
            schemaLabelConstraints.weightx = 1.0D;
            nameLabel = new MnemonicJLabel();
            nameLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_NameLabel));
            entryPanel = new JPanel();
            entryPanel.setLayout(new GridBagLayout());
            // Labels are added directly, while each field comes from its getter, which creates it
            // on first call.
            entryPanel.add(nameLabel, nameLabelConstraints);
            entryPanel.add(getNameTextField(), nameFieldConstraints);
            entryPanel.add(jdbcDriverLabel, jdbcDriverLabelConstraints);
            entryPanel.add(getJdbcDriverTextField(), jdbcDriverFieldConstraints);
            entryPanel.add(getSelectButton(), selectButtonConstraints);
            entryPanel.add(urlLabel, urlLabelConstraints);
            entryPanel.add(getUrlScrollPane(), urlScrollConstraints);
            entryPanel.add(userLabel, userLabelConstraints);
            entryPanel.add(getUserTextField(), userFieldConstraints);
            entryPanel.add(passwordLabel, passwordLabelConstraints);
            entryPanel.add(getPasswordField(), passwordFieldConstraints);
            entryPanel.add(confirmPasswordLabel, confirmPasswordLabelConstraints);
            entryPanel.add(getConfirmPasswordField(), confirmPasswordFieldConstraints);
            entryPanel.add(descriptionLabel, descriptionLabelConstraints);
            entryPanel.add(getDescriptionScrollPane(), descriptionScrollConstraints);
            entryPanel.add(schemaLabel, schemaLabelConstraints);
            entryPanel.add(getSchemaScrollPane(), schemaScrollConstraints);

            // Runs after the getters above, so every target exists; the URL, description and
            // schema labels point at their scroll panes rather than the text areas inside them.
            nameLabel.setLabelFor(nameTextField);
            urlLabel.setLabelFor(urlScrollPane);
            userLabel.setLabelFor(userTextField);
            passwordLabel.setLabelFor(passwordField);
            confirmPasswordLabel.setLabelFor(confirmPasswordField);
            descriptionLabel.setLabelFor(descriptionScrollPane);
            schemaLabel.setLabelFor(schemaScrollPane);
        }
        return entryPanel;
    }

    /**
     * This method initializes emptyPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getEmptyPanel() {
        // Placeholder that only fills the left cell of the button row.
        if (emptyPanel == null) {
            emptyPanel = new JPanel();
            emptyPanel.setLayout(new GridBagLayout());
        }
        return emptyPanel;
    }

    /**
     * This method initializes buttonPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            // Test, OK and Cancel in that order from left to right, with 10 pixel gaps before OK
            // and Cancel.
            GridBagConstraints testButtonConstraints = new GridBagConstraints();
            testButtonConstraints.ipadx = 0;
            GridBagConstraints okButtonConstraints = new GridBagConstraints();
            okButtonConstraints.insets = new Insets(0, 10, 0, 0);
            okButtonConstraints.ipadx = 0;
            GridBagConstraints cancelButtonConstraints = new GridBagConstraints();
            cancelButtonConstraints.insets = new Insets(0, 10, 0, 0);
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());
            buttonPanel.add(getTestButton(), testButtonConstraints);
            buttonPanel.add(getOkButton(), okButtonConstraints);
            buttonPanel.add(getCancelButton(), cancelButtonConstraints);
        }
        return buttonPanel;
    }

    /**
     * This method initializes testButton
     *
     * @return javax.swing.JButton
     */
    private JButton getTestButton() {
        if (testButton == null) {
            testButton = new MnemonicJButton();
            testButton.setText(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_TestLabel));
            // getCancelButton runs here first, creating Cancel, so Test can copy its preferred
            // size and all three buttons share one width.
            testButton.setPreferredSize(getCancelButton().getPreferredSize());
            testButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Runs on the event thread, which testPressed leaves free by doing the commit
                    // on its own thread.
                    testPressed();
                }
            });
        }
        return testButton;
    }

    /**
     * This method initializes okButton
     *
     * @return javax.swing.JButton
     */
    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_OkayButtonText));
            // Same width as Cancel, whose text sets the size for the row.
            okButton.setPreferredSize(getCancelButton().getPreferredSize());
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okPressed();
                }
            });
        }
        // Default button, so pressing Enter in a single-line field runs okPressed; the call sits
        // outside the null check and is repeated on each call of this getter.
        getRootPane().setDefaultButton(okButton);
        return okButton;
    }

    /**
     * This method initializes cancelButton
     *
     * @return javax.swing.JButton
     */
    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_CancelButtonText));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    // Wait cursor while the temporary instance is deleted, restored after dispose.
                    Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
                    setCursor(hourglassCursor);

                    // Clearing connection makes getJdbcConnection return null, which tells the
                    // caller nothing was saved; in edit mode the caller's object was never
                    // changed, since only OK writes to it.
                    connection = null;
                    // Only present if Test has run at least once in this dialog.
                    if (tempInstance != null) {
                        tempInstance.deleteInstanceIfPossible();
                    }
                    dispose();

                    Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
                    setCursor(normalCursor);
                }
            });
        }
        return cancelButton;
    }

    /**
     * This method initializes nameTextField
     *
     * @return TsTextField
     */
    private TsTextField getNameTextField() {
        if (nameTextField == null) {
            nameTextField = new TsTextField();
            // Preferred sizes of the single-line fields set their height at 20 pixels; the width
            // then follows the grid weights.
            nameTextField.setPreferredSize(new Dimension(200, 20));
        }
        return nameTextField;
    }

    /**
     * This method initializes jdbcDriverTextField.  This field is not editable; it is
     * filled in by selecting a driver.
     *
     * @return TsTextField
     */
    private TsTextField getJdbcDriverTextField() {
        if (jdbcDriverTextField == null) {
            jdbcDriverTextField = new TsTextField();
            // Read-only: only setFields and launchJdbcDriverSelect change the text, so a driver is
            // always one the selection dialog or the stored connection supplied.
            jdbcDriverTextField.setEditable(false);
            jdbcDriverTextField.setPreferredSize(new Dimension(150, 20));
        }
        return jdbcDriverTextField;
    }

    /**
     * This method initializes selectButton
     *
     * @return javax.swing.JButton
     */
    private JButton getSelectButton() {
        if (selectButton == null) {
            selectButton = new MnemonicJButton();
            selectButton.setText(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_SelectButtonText));
            selectButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Opens the driver selection, which may update the driver field and jarFile.
                    launchJdbcDriverSelect();
                }
            });
        }
        return selectButton;
    }

    /**
     * This method initializes urlTextArea.
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getUrlTextArea() {
        if (urlTextArea == null) {
            urlTextArea = new JTextArea();
            // Long URLs wrap inside the fixed width rather than scroll sideways.
            urlTextArea.setLineWrap(true);
            // A null set makes the area inherit traversal keys from its focus cycle root, so Tab
            // and Shift+Tab move focus instead of typing a tab character.
            urlTextArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
            urlTextArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        }
        return urlTextArea;
    }

    /**
     * This method initializes userTextField.
     *
     * @return TsTextField
     */
    private TsTextField getUserTextField() {
        if (userTextField == null) {
            userTextField = new TsTextField();
            userTextField.setPreferredSize(new Dimension(150, 20));
        }
        return userTextField;
    }

    /**
     * This method initializes passwordField.
     *
     * @return TsPasswordField
     */
    private TsPasswordField getPasswordField() {
        if (passwordField == null) {
            passwordField = new TsPasswordField();
            passwordField.setPreferredSize(new Dimension(150, 20));
        }
        return passwordField;
    }

    /**
     * This method initializes confirmPasswordField.
     *
     * @return TsPasswordField
     */
    private TsPasswordField getConfirmPasswordField() {
        if (confirmPasswordField == null) {
            confirmPasswordField = new TsPasswordField();
            confirmPasswordField.setPreferredSize(new Dimension(150, 20));
        }
        return confirmPasswordField;
    }

    /**
     * This method initializes descriptionTextArea.
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getDescriptionTextArea() {
        if (descriptionTextArea == null) {
            descriptionTextArea = new JTextArea();
            descriptionTextArea.setLineWrap(true);
            descriptionTextArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
            descriptionTextArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        }
        return descriptionTextArea;
    }

    /**
     * This method initializes schemaTextArea.
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getSchemaTextArea() {
        if (schemaTextArea == null) {
            schemaTextArea = new JTextArea();
            schemaTextArea.setLineWrap(true);
            schemaTextArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
            schemaTextArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        }
        return schemaTextArea;
    }

    /**
     * This method initializes urlScrollPane.
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getUrlScrollPane() {
        if (urlScrollPane == null) {
            // Vertical scrollbar always shown; a horizontal one appears only when content is wider
            // than the view, which wrapping mostly avoids.
            urlScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            urlScrollPane.setViewportView(getUrlTextArea());
        }
        return urlScrollPane;
    }

    /**
     * This method initializes descriptionScrollPane.
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getDescriptionScrollPane() {
        if (descriptionScrollPane == null) {
            descriptionScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            descriptionScrollPane.setViewportView(getDescriptionTextArea());
        }
        return descriptionScrollPane;
    }

    /**
     * This method initializes schemaScrollPane.
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getSchemaScrollPane() {
        if (schemaScrollPane == null) {
            schemaScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            schemaScrollPane.setViewportView(getSchemaTextArea());
        }
        return schemaScrollPane;
    }

    /**
     * This method is called when the selectButton is pressed.  It launches a dialog
     * allowing the user to select different JDBC drivers which have been previously
     * defined.
     *
     * @return void
     */
    private void launchJdbcDriverSelect() {
        // Offers the drivers passed to the constructor; the choice is read from the dialog after
        // setVisible returns.
        TsJdbcSelectDialog selectDialog = new TsJdbcSelectDialog(this, jdbcDrivers);
        selectDialog.setVisible(true);
        // Overwritten on each return, even with null, but only a non-null class changes the text
        // field and jarFile.
        className = selectDialog.getJdbcClass();
        // The jar and the driver text only change when a class name came back.
        if (className != null) {
            jarFile = selectDialog.getJdbcJar();
            jdbcDriverTextField.setText(className);
            jdbcDriverTextField.setCaretPosition(0);
        }
    }

    /**
     * This is the okButton pressed function.  It checks to ensure that all the data
     * fields have been filled out correctly and if so a connection object is created
     * or updated, and the dialog disposes itself.
     *
     * @return void
     */
    private void okPressed() {
        // Both passwords become Strings once here for the match check; the values saved below are
        // read from passwordField again.
        String pass1 = new String(passwordField.getPassword());
        String pass2 = new String(confirmPasswordField.getPassword());

        boolean uniqueName = true;

        // Duplicate-name check, which runs before the empty-field checks; an exact, case-sensitive
        // match with any existing name blocks saving.
        if (connections != null) {
            if (connection == null) {
                // New mode: any existing connection with the same name is a clash.
                for (int i = 0; i < connections.size(); i++) {
                    TsJdbcConnection currentConnection = (TsJdbcConnection)connections.get(i);
                    if (currentConnection.getName().equals(nameTextField.getText())) {
                        JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_ConnectionAlreadyInUse));
                        uniqueName = false;
                        break;
                    }
                }
            } else {
                // Edit mode: the loop runs only when the name changed, so keeping the old name
                // never clashes with the connection's own entry; renaming "Sales" to "Stock" while
                // "Stock" exists shows the message.
                if (!connection.getName().equals(nameTextField.getText())) {
                    for (int i = 0; i < connections.size(); i++) {
                        TsJdbcConnection currentConnection = (TsJdbcConnection)connections.get(i);
                        if (currentConnection.getName().equals(nameTextField.getText())) {
                            JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_ConnectionAlreadyInUse));
                            uniqueName = false;
                            break;
                        }
                    }
                }
            }
        }

        // Checks run in order and the first failure shows one message and leaves the dialog open:
        // name, driver, URL, then password match.
        if (uniqueName) {
            if (nameTextField.getText().equals("")) {
                JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_EnterUniqueJDBCConnectionNameDialog));
            } else if (jdbcDriverTextField.getText().equals("")) {
                JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_SelectJDBCDriverDialog));
            } else if (urlTextArea.getText().equals("")) {
                JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_EnterValidURLDialog));
            } else if (!userTextField.getText().equals("") && !pass1.equals(pass2)) {
                JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_PasswordAndConfirmDontMatchDialog));
            } else {
                // Wait cursor while the temporary instance is deleted and the connection is built.
                Cursor hourglass = new Cursor(Cursor.WAIT_CURSOR);
                setCursor(hourglass);

                // The temporary test instance is no longer needed once the values are accepted.
                if (tempInstance != null) {
                    tempInstance.deleteInstanceIfPossible();
                }

                if (connection == null) {
                    // New connections take an id from instance and the first password field;
                    // jarFile is null here if Select never returned a class.
                    connection = new TsJdbcConnection(instance.getUniqueJDBCID(), nameTextField.getText(), descriptionTextArea.getText(), jdbcDriverTextField.getText(), jarFile, urlTextArea.getText(), userTextField.getText(), new String(passwordField.getPassword()), schemaTextArea.getText());
                } else {
                    // Edit mode changes the caller's object in place, so the caller sees the new
                    // values through the same reference it passed in.
                    connection.setName(nameTextField.getText());
                    connection.setDescription(descriptionTextArea.getText());
                    connection.setJdbcDriver(jdbcDriverTextField.getText());
                    // In edit mode jarFile starts as the connection's stored jar. It may later be
                    // set to null by a driver select that returned no jar; this check keeps the
                    // stored jar in that case.
                    if (jarFile != null) {
                        connection.setJdbcJar(jarFile);
                    }
                    connection.setUrl(urlTextArea.getText());
                    connection.setUser(userTextField.getText());
                    connection.setPassword(new String(passwordField.getPassword()));
                    connection.setSchemas(schemaTextArea.getText());
                }

                // Closing lets the caller's modal setVisible call return, after which it reads
                // getJdbcConnection.
                dispose();

                Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
                setCursor(normalCursor);

            }
        }
    }

    /**
     * This method is used to get the connection which has been created or edited.
     *
     * @return the current TsJdbcConnection
     */
    public TsJdbcConnection getJdbcConnection() {
        // Valid once the dialog is closed: the new or edited connection after OK, null after
        // Cancel, otherwise whatever connection held at close.
        return connection;
    }

    /**
     * This method is called when the testButton is pressed.  It checks to ensure that all the data
     * fields have been filled out correctly and if so tests the JDBC connection through a
     * temporary instance on a background thread, reporting the result to the user.
     *
     * @return void
     */
    private void testPressed() {


        // Same field checks as okPressed except the name, which a test does not need.
        String pass1 = new String(passwordField.getPassword());
        String pass2 = new String(confirmPasswordField.getPassword());

        if (jdbcDriverTextField.getText().equals("")) {
            JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_SelectJDBCDriverDialog));
        } else if (urlTextArea.getText().equals("")) {
            JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_EnterValidURLDialog));
        } else if (!userTextField.getText().equals("") && !pass1.equals(pass2)) {
            JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_PasswordAndConfirmDontMatchDialog));
        } else {

            // Joins every library location with the platform path separator, each followed by one;
            // locations "a.jar" and "b.jar" on a system using ":" give "a.jar:b.jar:".
            String instanceClasspath = "";
            String PATH_SEPARATOR = System.getProperty("path.separator");
            // Uses the parent's list as it stands now, not the list passed to the constructor.
            ArrayList thirdPartyLibraries = parentDialog.getThirdPartyLibraries();
            for (int i = 0; i < thirdPartyLibraries.size(); i++ ) {
                TsThirdPartyLibrary tempLib = (TsThirdPartyLibrary)thirdPartyLibraries.get(i);
                instanceClasspath = instanceClasspath + tempLib.getLocation() + PATH_SEPARATOR;
            }
            // Final copies taken on the event thread, so the test thread works with the values as
            // they were when Test was pressed even if the fields change meanwhile.
            final String commitedInstanceClasspath = instanceClasspath;

            final String jdbcDriverToTest = jdbcDriverTextField.getText();
            final String jdbcUrlToTest = urlTextArea.getText();
            final String jdbcUserToTest = userTextField.getText();
            final String jdbcPasswordToTest = new String(passwordField.getPassword());

            // The parent's current lists are handed to the temporary instance so it matches the
            // configuration being edited.
            ArrayList tempJmsConnections = parentDialog.getJmsConnections();
            ArrayList tempJdbcConnections = parentDialog.getJdbcConnections();
            ArrayList tempThirdPartyLibraries = parentDialog.getThirdPartyLibraries();
            final TsJdbcConnectionDialog thisDialog = this;

            // Progress dialog that each ending of the test thread below destroys before returning.
            final ProgressDialog applyProgressDialog = new ProgressDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_TestingJDBCConnection));
            applyProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_TestingJDBCConnection));

            TsThread commitThread = new TsThread("Testing JDBC Connection") {
                public void runThread() {
                    // Create the temporary instance used for the test
                    try {
                        // Created on the first test only; later tests reuse the same instance
                        // until OK or Cancel asks for its deletion.
                        if (tempInstance == null) {
                            tempInstance = TsInstallConfig.createTempInstance();
                        }
                    } catch (IOException ioException) {
                        // Failing to create the temporary instance is only traced; the user sees
                        // the progress dialog close with no message.
                        applyProgressDialog.destroy();
                        Trace.trace(ioException);
                        return;
                    } catch (TsConfigServicesException tsConfigServicesException) {
                        applyProgressDialog.destroy();
                        Trace.trace(tsConfigServicesException);
                        return;
                    }

                    // The temporary instance receives the parent's lists and the values under test
                    // before commit runs.
                    tempInstance.setJmsConnections(tempJmsConnections);
                    tempInstance.setJdbcConnections(tempJdbcConnections);
                    tempInstance.setThirdPartyLibraries(tempThirdPartyLibraries);

                    // Called before commit, together with the test values below, so the commit
                    // runs with both settings in place.
                    tempInstance.skipSaveServerValues();

                    tempInstance.setJdbcConnectionTest(jdbcDriverToTest, jdbcUrlToTest, jdbcUserToTest, jdbcPasswordToTest, commitedInstanceClasspath);
                    try {
                        // A commit that returns normally counts as a passed test; an empty change
                        // list is passed, and CommitUserInteractions answers any question it asks.
                        tempInstance.commit(new ArrayList(), new CommitUserInteractions());
                    }
                    catch (TsConfigUserCancelException userCancelException) {
                        // A user cancel during commit is traced unconditionally and ends the test
                        // without a message.
                        applyProgressDialog.destroy();
                        Trace.traceAlways(userCancelException);
                        return;
                    }
                    catch (TsConfigUserException tsConfigUserException) {
                        // A user-level failure is shown as a warning with its own message text,
                        // which carries the reason the test failed.
                        applyProgressDialog.destroy();
                        GuiUtilities.showMessageDialog(thisDialog, tsConfigUserException.getMessage(), TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_JDBCConnectionTest), JOptionPane.WARNING_MESSAGE);
                        Trace.trace(tsConfigUserException);
                        return;
                    }

                    // Success path: close the progress dialog, report success, then disconnect the
                    // temporary instance.
                    applyProgressDialog.destroy();
                    GuiUtilities.showMessageDialog(thisDialog, TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_TestSuccessful), TSUtils.getLocalizedString(ResourceKey.TsJdbcConnectionDialog_JDBCConnectionTest), JOptionPane.INFORMATION_MESSAGE);
                    tempInstance.disconnectFromTs();
                }
            };

            // The thread starts before the progress dialog is shown; each normal or
            // caught-exception ending of runThread destroys that dialog.
            commitThread.start();
            applyProgressDialog.setVisible();

        }

    }

    /**
     * Answers to questions commit might ask; each method throws AssertionError, so a commit during
     * a test that asks any of these questions ends the test thread with that error instead of an
     * answer.
     */
    private static final class CommitUserInteractions implements TsInstanceConfig.UserInteractions {
        public boolean migrateV5() {
            throw new AssertionError();
        }

        public boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo) {
            throw new AssertionError();
        }

        public boolean addDebugPrivilege() {
            throw new AssertionError();
        }

        public boolean addServiceLogonPrivilege() {
            throw new AssertionError();
        }

        public boolean createSchema(String schema) {
            throw new AssertionError();
        }

        public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset, UnsupportedCharset unsupportedDefaultNationalDatabaseCharset) {
            throw new AssertionError();
        }
    }

}

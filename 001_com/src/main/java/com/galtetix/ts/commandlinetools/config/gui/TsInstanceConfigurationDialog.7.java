package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog that builds a GridBagLayout panel of database connection fields. Several components for
 * different database products share grid cells; shared cells lay them out on top of each other if
 * more than one is visible.
 */
public class TsInstanceConfigurationDialog extends JDialog {

    /**
     * Loaded once when the class loads, relative to TsConfigurationTool's package. If the resource
     * is missing, getResource returns null and building the ImageIcon throws, so class loading
     * fails.
     */
    private static final ImageIcon iconBlank = new ImageIcon(TsConfigurationTool.class.getResource("images/blank.gif")); //$NON-NLS-1$

    private JPanel databasePanel = null;

    private MnemonicJLabel dbHostLabel = null;

    private MnemonicJLabel dbNameLabel = null;

    private MnemonicJLabel tnsNameLabel = null;

    private MnemonicJLabel udbInstanceLabel = null;

    private MnemonicJLabel dbPortLabel = null;

    private MnemonicJLabel dbUserLabel = null;

    private MnemonicJLabel dbPasswordLabel = null;
    
    private MnemonicJLabel dbMasterKeyLabel = null;

    private MnemonicJLabel dbReplicationKeyLabel = null;

    private TsTextField dbHostTextField = null;
    
    private TsPasswordField dbMasterKeyTextField = null;
    
    private TsPasswordField dbReplicationKeyTextField = null;

    private TsTextField dbNameTextField = null;

    private PortTextField dbPortTextField = null;

    private TsTextField dbUserTextField = null;

    private TsPasswordField dbPasswordTextField = null;

    private MnemonicJLabel schemaLabel = null;

    private TsTextField schemaTextField = null;
    
    private MnemonicJLabel mySqlBinaryLogLocationLabel = null;
    
    private TsTextField mySqlBinaryLogLocationTextField = null;

    /**
     * Read only when getDatabasePanel first builds the panel. It must be set before that call;
     * later changes do not add or remove the user and password rows.
     */
    private boolean winAuthenticationApplicable;

    /**
     * Read once, on the first build, to choose the database label text. Later changes leave the
     * label as it is.
     */
    private boolean dbNameSelectable;

    private MnemonicJLabel oraHomeLabel = null;

    private TsTextField oraHomeTextField = null;

    private JComboBox udbInstanceComboBox = null;

    private JComboBox udbDatabaseComboBox = null;

    private MnemonicJLabel tnsFileLocationLabel = null;

    private JComboBox tnsNameComboBox = null;
    
    private MnemonicJLabel sybaseOcsLabel = null;

    private JComboBox sybaseOcsComboBox = null;

    private JComboBox sybaseServerComboBox = null;

    private MnemonicJLabel sybaseDirectoryLabel = null;

    private TsTextField sybaseDirectoryTextField = null;

    private MnemonicJLabel sybaseServerLabel = null;

    /**
     * Row of the advanced button in column 3. It is read only on the first panel build. The
     * default of 7 puts the button in the same cell as the database name select button.
     */
    private int advancedButtonConstraints_gridY = 7;

    /**
     * Builds the panel on the first call and returns the same instance afterwards, so product
     * checks and flags take effect only once. Rows are fixed: 0 Oracle home or Db2 checkbox, 1 TNS
     * file or Sybase directory, 4 TNS name or UDB instance, 5 Sybase OCS, 6 host or Sybase server,
     * 7 database name, 8 port, 9 user, 10 password, 12 schema or MySQL log, 14 to 20 encryption.
     * Column 0 holds labels, 1 the spacer and port status, 2 the fields, 3 the buttons.
     */
    private JPanel getDatabasePanel() {
	if (databasePanel == null) {

	    GridBagConstraints dbSchemaSelectButtonConstraints = new GridBagConstraints();
	    dbSchemaSelectButtonConstraints.gridy = 12;
	    dbSchemaSelectButtonConstraints.insets = new Insets(0, 0, 0, 10);
	    dbSchemaSelectButtonConstraints.anchor = GridBagConstraints.WEST;
	    dbSchemaSelectButtonConstraints.gridx = 3;
	    // Column 3, row 7 is also where the advanced button goes while
	    // advancedButtonConstraints_gridY is 7.
	    GridBagConstraints dbNameSelectButtonConstraints = new GridBagConstraints();
	    dbNameSelectButtonConstraints.gridy = 7;
	    dbNameSelectButtonConstraints.insets = new Insets(0, 0, 0, 10);
	    dbNameSelectButtonConstraints.anchor = GridBagConstraints.WEST;
	    dbNameSelectButtonConstraints.gridx = 3;
	    // Row 1 is also used by the TNS file location label, field and browse button, in the same
	    // columns.
	    GridBagConstraints sybaseDirectoryBrowseButtonConstraints = new GridBagConstraints();
	    sybaseDirectoryBrowseButtonConstraints.gridy = 1;
	    sybaseDirectoryBrowseButtonConstraints.insets = new Insets(0, 0, 5, 10);
	    sybaseDirectoryBrowseButtonConstraints.anchor = GridBagConstraints.WEST;
	    sybaseDirectoryBrowseButtonConstraints.gridx = 3;
	    GridBagConstraints sybaseDirectoryTextFieldConstraints = new GridBagConstraints();
	    sybaseDirectoryTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    sybaseDirectoryTextFieldConstraints.gridx = 2;
	    sybaseDirectoryTextFieldConstraints.weightx = 1.0;
	    sybaseDirectoryTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    sybaseDirectoryTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    sybaseDirectoryTextFieldConstraints.gridy = 1;
	    GridBagConstraints sybaseDirectoryLabelConstraints = new GridBagConstraints();
	    sybaseDirectoryLabelConstraints.gridy = 1;
	    sybaseDirectoryLabelConstraints.anchor = GridBagConstraints.WEST;
	    sybaseDirectoryLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    sybaseDirectoryLabelConstraints.gridx = 0;
	    GridBagConstraints dbNameLabelConstraints = new GridBagConstraints();
	    dbNameLabelConstraints.anchor = GridBagConstraints.WEST;
	    dbNameLabelConstraints.gridx = 0;
	    dbNameLabelConstraints.gridy = 7;
	    dbNameLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    GridBagConstraints dbNameTextFieldConstraints = new GridBagConstraints();
	    dbNameTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    dbNameTextFieldConstraints.gridx = 2;
	    dbNameTextFieldConstraints.gridy = 7;
	    dbNameTextFieldConstraints.weightx = 1.0;
	    dbNameTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    dbNameTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    GridBagConstraints dbPortLabelConstraints = new GridBagConstraints();
	    dbPortLabelConstraints.anchor = GridBagConstraints.WEST;
	    dbPortLabelConstraints.gridx = 0;
	    dbPortLabelConstraints.gridy = 8;
	    dbPortLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    // Column 1 holds only this status and the blank spacer. SOUTHWEST with a bottom inset of
	    // 7, against the field's 5, lines the status up with the bottom of the port field.
	    GridBagConstraints portStatusConstraints = new GridBagConstraints();
	    portStatusConstraints.fill = GridBagConstraints.NONE;
	    portStatusConstraints.anchor = GridBagConstraints.SOUTHWEST;
	    portStatusConstraints.insets = new Insets(0, 0, 7, 0);
	    portStatusConstraints.gridx = 1;
	    portStatusConstraints.gridy = 8;
	    GridBagConstraints portTextFieldConstraints = new GridBagConstraints();
	    portTextFieldConstraints.gridx = 2;
	    portTextFieldConstraints.gridy = 8;
	    portTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    portTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    portTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    // Row 4 in columns 0 and 2 is shared with the TNS name label and combo box.
	    GridBagConstraints udbInstanceComboBoxConstraints = new GridBagConstraints();
	    udbInstanceComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
	    udbInstanceComboBoxConstraints.gridx = 2;
	    udbInstanceComboBoxConstraints.weightx = 1.0;
	    udbInstanceComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
	    udbInstanceComboBoxConstraints.anchor = GridBagConstraints.WEST;
	    udbInstanceComboBoxConstraints.gridy = 4;
	    GridBagConstraints tnsNameComboBoxConstraints = new GridBagConstraints();
	    tnsNameComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
	    tnsNameComboBoxConstraints.gridx = 2;
	    tnsNameComboBoxConstraints.weightx = 1.0;
	    tnsNameComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
	    tnsNameComboBoxConstraints.anchor = GridBagConstraints.WEST;
	    tnsNameComboBoxConstraints.gridy = 4;
	    // Row 6 is shared with the host label and host text field.
	    GridBagConstraints sybaseServerComboBoxConstraints = new GridBagConstraints();
	    sybaseServerComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
	    sybaseServerComboBoxConstraints.gridx = 2;
	    sybaseServerComboBoxConstraints.weightx = 1.0;
	    sybaseServerComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
	    sybaseServerComboBoxConstraints.anchor = GridBagConstraints.WEST;
	    sybaseServerComboBoxConstraints.gridy = 6;
	    GridBagConstraints sybaseOcsComboBoxConstraints = new GridBagConstraints();
	    sybaseOcsComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
	    sybaseOcsComboBoxConstraints.gridx = 2;
	    sybaseOcsComboBoxConstraints.weightx = 1.0;
	    sybaseOcsComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
	    sybaseOcsComboBoxConstraints.anchor = GridBagConstraints.WEST;
	    sybaseOcsComboBoxConstraints.gridy = 5;
	    GridBagConstraints sybaseServerLabelConstraints = new GridBagConstraints();
	    sybaseServerLabelConstraints.gridy = 6;
	    sybaseServerLabelConstraints.anchor = GridBagConstraints.WEST;
	    sybaseServerLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    sybaseServerLabelConstraints.gridx = 0;
	    GridBagConstraints sybaseOcsLabelConstraints = new GridBagConstraints();
	    sybaseOcsLabelConstraints.gridy = 5;
	    sybaseOcsLabelConstraints.anchor = GridBagConstraints.WEST;
	    sybaseOcsLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    sybaseOcsLabelConstraints.gridx = 0;
	    // Row 0 in column 0 is also where the Db2 connection type checkbox goes.
	    GridBagConstraints oraHomeBrowseButtonConstraints = new GridBagConstraints();
	    oraHomeBrowseButtonConstraints.gridx = 3;
	    oraHomeBrowseButtonConstraints.gridy = 0;
	    oraHomeBrowseButtonConstraints.anchor = GridBagConstraints.WEST;
	    oraHomeBrowseButtonConstraints.insets = new Insets(0, 0, 5, 10);
	    GridBagConstraints oraHomeTextFieldConstraints = new GridBagConstraints();
	    oraHomeTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    oraHomeTextFieldConstraints.gridx = 2;
	    oraHomeTextFieldConstraints.gridy = 0;
	    oraHomeTextFieldConstraints.weightx = 1.0;
	    oraHomeTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    oraHomeTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    GridBagConstraints oraHomeLabelConstraints = new GridBagConstraints();
	    oraHomeLabelConstraints.anchor = GridBagConstraints.WEST;
	    oraHomeLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    oraHomeLabelConstraints.gridy = 0;
	    oraHomeLabelConstraints.gridx = 0;
	    GridBagConstraints tnsFileLocationBrowseButtonConstraints = new GridBagConstraints();
	    tnsFileLocationBrowseButtonConstraints.gridx = 3;
	    tnsFileLocationBrowseButtonConstraints.gridy = 1;
	    tnsFileLocationBrowseButtonConstraints.anchor = GridBagConstraints.WEST;
	    tnsFileLocationBrowseButtonConstraints.insets = new Insets(0, 0, 5, 10);
	    GridBagConstraints tnsFileLocationTextFieldConstraints = new GridBagConstraints();
	    tnsFileLocationTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    tnsFileLocationTextFieldConstraints.gridx = 2;
	    tnsFileLocationTextFieldConstraints.gridy = 1;
	    tnsFileLocationTextFieldConstraints.weightx = 1.0;
	    tnsFileLocationTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    tnsFileLocationTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    GridBagConstraints tnsFileLocationLabelConstraints = new GridBagConstraints();
	    tnsFileLocationLabelConstraints.anchor = GridBagConstraints.WEST;
	    tnsFileLocationLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    tnsFileLocationLabelConstraints.gridy = 1;
	    tnsFileLocationLabelConstraints.gridx = 0;
	    // The row is taken from the field at build time. Changing it afterwards does not move the
	    // button.
	    GridBagConstraints advancedButtonConstraints = new GridBagConstraints();
	    advancedButtonConstraints.gridx = 3;
	    advancedButtonConstraints.gridy = advancedButtonConstraints_gridY;
	    advancedButtonConstraints.anchor = GridBagConstraints.WEST;
	    advancedButtonConstraints.insets = new Insets(0, 0, 0, 10);
	    // There is no weightx here, so extra width goes to column 2 through the fields that set
	    // weightx to 1.0. This field still stretches across the column because of its horizontal
	    // fill.
	    GridBagConstraints schemaTextConstraints = new GridBagConstraints();
	    schemaTextConstraints.gridy = 12;
	    schemaTextConstraints.anchor = GridBagConstraints.WEST;
	    schemaTextConstraints.insets = new Insets(0, 0, 5, 5);
	    schemaTextConstraints.fill = GridBagConstraints.HORIZONTAL;
	    schemaTextConstraints.gridx = 2;
	    GridBagConstraints pwdTextConstraints = new GridBagConstraints();
	    pwdTextConstraints.gridx = 2;
	    pwdTextConstraints.gridy = 10;
	    pwdTextConstraints.insets = new Insets(0, 0, 5, 5);
	    pwdTextConstraints.fill = GridBagConstraints.HORIZONTAL;
	    pwdTextConstraints.anchor = GridBagConstraints.WEST;
	    GridBagConstraints userTextConstraints = new GridBagConstraints();
	    userTextConstraints.gridx = 2;
	    userTextConstraints.gridy = 9;
	    userTextConstraints.insets = new Insets(0, 0, 5, 5);
	    userTextConstraints.fill = GridBagConstraints.HORIZONTAL;
	    userTextConstraints.anchor = GridBagConstraints.WEST;
	    // This is the same cell as the database name text field. Line 414 picks which of the two
	    // the label points to.
	    GridBagConstraints udbDatabaseComboBoxConstraints = new GridBagConstraints();
	    udbDatabaseComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
	    udbDatabaseComboBoxConstraints.gridx = 2;
	    udbDatabaseComboBoxConstraints.gridy = 7;
	    udbDatabaseComboBoxConstraints.weightx = 1.0;
	    udbDatabaseComboBoxConstraints.anchor = GridBagConstraints.WEST;
	    udbDatabaseComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
	    GridBagConstraints dbHostTextFieldConstraints = new GridBagConstraints();
	    dbHostTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    dbHostTextFieldConstraints.gridx = 2;
	    dbHostTextFieldConstraints.gridy = 6;
	    dbHostTextFieldConstraints.weightx = 1.0;
	    dbHostTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    dbHostTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    GridBagConstraints schemaLabelConstraints = new GridBagConstraints();
	    schemaLabelConstraints.gridx = 0;
	    schemaLabelConstraints.gridy = 12;
	    schemaLabelConstraints.anchor = GridBagConstraints.WEST;
	    schemaLabelConstraints.insets = new Insets(0, 10, 5, 0);
	    GridBagConstraints pwdLabelConstraints = new GridBagConstraints();
	    pwdLabelConstraints.anchor = GridBagConstraints.WEST;
	    pwdLabelConstraints.gridx = 0;
	    pwdLabelConstraints.gridy = 10;
	    pwdLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    GridBagConstraints userLabelConstraints = new GridBagConstraints();
	    userLabelConstraints.gridx = 0;
	    userLabelConstraints.gridy = 9;
	    userLabelConstraints.anchor = GridBagConstraints.WEST;
	    userLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    GridBagConstraints tnsNameLabelConstraints = new GridBagConstraints();
	    tnsNameLabelConstraints.anchor = GridBagConstraints.WEST;
	    tnsNameLabelConstraints.gridx = 0;
	    tnsNameLabelConstraints.gridy = 4;
	    tnsNameLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    GridBagConstraints udbInstanceLabelConstraints = new GridBagConstraints();
	    udbInstanceLabelConstraints.anchor = GridBagConstraints.WEST;
	    udbInstanceLabelConstraints.gridx = 0;
	    udbInstanceLabelConstraints.gridy = 4;
	    udbInstanceLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    GridBagConstraints dbHostLabelConstraints = new GridBagConstraints();
	    dbHostLabelConstraints.anchor = GridBagConstraints.WEST;
	    dbHostLabelConstraints.gridx = 0;
	    dbHostLabelConstraints.gridy = 6;
	    dbHostLabelConstraints.insets = new Insets(0, 10, 5, 5);
	    // The blank icon in column 1 keeps that column at least as wide as the image. It is added
	    // only together with the port row.
	    GridBagConstraints spacingConstraints = new GridBagConstraints();
	    spacingConstraints.fill = GridBagConstraints.NONE;
	    spacingConstraints.gridx = 1;
	    spacingConstraints.gridy = 12;
	    spacingConstraints.anchor = GridBagConstraints.SOUTHWEST;
	    spacingConstraints.insets = new Insets(0, 0, 5, 0);
	    GridBagConstraints specifyDb2ConnectionTypeCheckboxConstraints = new GridBagConstraints();
	    specifyDb2ConnectionTypeCheckboxConstraints.insets = new Insets(0, 5, 5, 5);
	    specifyDb2ConnectionTypeCheckboxConstraints.gridx = 0;
	    specifyDb2ConnectionTypeCheckboxConstraints.gridy = 0;
	    specifyDb2ConnectionTypeCheckboxConstraints.anchor = GridBagConstraints.WEST;
	    // Row 12 is shared with the metadata schema label and field.
	    GridBagConstraints mySqlBinaryLogLocationTextConstraints = new GridBagConstraints();
	    mySqlBinaryLogLocationTextConstraints.gridy = 12;
	    mySqlBinaryLogLocationTextConstraints.anchor = GridBagConstraints.WEST;
	    mySqlBinaryLogLocationTextConstraints.insets = new Insets(0, 0, 5, 5);
	    mySqlBinaryLogLocationTextConstraints.fill = GridBagConstraints.HORIZONTAL;
	    mySqlBinaryLogLocationTextConstraints.gridx = 2;
	    GridBagConstraints mySqlBinaryLogLocationLabelConstraints = new GridBagConstraints();
	    mySqlBinaryLogLocationLabelConstraints.gridx = 0;
	    mySqlBinaryLogLocationLabelConstraints.gridy = 12;
	    mySqlBinaryLogLocationLabelConstraints.anchor = GridBagConstraints.WEST;
	    mySqlBinaryLogLocationLabelConstraints.insets = new Insets(0, 10, 5, 0);
	    // Rows 14, 16, 18 and 20 skip odd numbers. GridBagLayout gives empty rows no height, so
	    // the skipped rows add no space.
	    GridBagConstraints specifyReplicateEncryptedDataCheckBoxConstraints = new GridBagConstraints();
	    specifyReplicateEncryptedDataCheckBoxConstraints.insets = new Insets(0, 5, 5, 5);
	    specifyReplicateEncryptedDataCheckBoxConstraints.gridx = 0;
	    specifyReplicateEncryptedDataCheckBoxConstraints.gridy = 14;
	    specifyReplicateEncryptedDataCheckBoxConstraints.anchor = GridBagConstraints.WEST;
	    GridBagConstraints masterKeyLebelConstraints = new GridBagConstraints();
	    masterKeyLebelConstraints.insets = new Insets(0, 5, 5, 5);
	    masterKeyLebelConstraints.gridx = 0;
	    masterKeyLebelConstraints.gridy = 16;
	    masterKeyLebelConstraints.anchor = GridBagConstraints.WEST;
	    GridBagConstraints masterKeyTextFieldConstraints = new GridBagConstraints();
	    masterKeyTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    masterKeyTextFieldConstraints.gridx = 2;
	    masterKeyTextFieldConstraints.gridy = 16;
	    masterKeyTextFieldConstraints.weightx = 1.0;
	    masterKeyTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    masterKeyTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
	    GridBagConstraints specifyReplicationKeyCheckBoxConstraints = new GridBagConstraints();
	    specifyReplicationKeyCheckBoxConstraints.insets = new Insets(0, 5, 5, 5);
	    specifyReplicationKeyCheckBoxConstraints.gridx = 0;
	    specifyReplicationKeyCheckBoxConstraints.gridy = 18;
	    specifyReplicationKeyCheckBoxConstraints.anchor = GridBagConstraints.WEST;
	    GridBagConstraints replicationKeyLebelConstraints = new GridBagConstraints();
	    replicationKeyLebelConstraints.insets = new Insets(0, 5, 5, 5);
	    replicationKeyLebelConstraints.gridx = 0;
	    replicationKeyLebelConstraints.gridy = 20;
	    replicationKeyLebelConstraints.anchor = GridBagConstraints.WEST;
	    GridBagConstraints replicationKeyTextFieldConstraints = new GridBagConstraints();
	    replicationKeyTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    replicationKeyTextFieldConstraints.gridx = 2;
	    replicationKeyTextFieldConstraints.gridy = 20;
	    replicationKeyTextFieldConstraints.weightx = 1.0;
	    replicationKeyTextFieldConstraints.anchor = GridBagConstraints.WEST;
	    replicationKeyTextFieldConstraints.insets = new Insets(0, 0, 5, 5);

	    oraHomeLabel = new MnemonicJLabel();
	    oraHomeLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_OracleHomeLabel));
	    tnsFileLocationLabel = new MnemonicJLabel();
	    tnsFileLocationLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TNSFileLocationLabel));
            dbMasterKeyLabel = new MnemonicJLabel();
            dbMasterKeyLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_OracleMasterKey));
            dbReplicationKeyLabel = new MnemonicJLabel();
            dbReplicationKeyLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReplicationKey));
	    dbHostLabel = new MnemonicJLabel();
	    dbHostLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_HostLabel));
	    dbNameLabel = new MnemonicJLabel();
	    // The label text depends on dbNameSelectable as it stands on the first build.
	    dbNameLabel.setText(dbNameSelectable ? TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLabel) : TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_dbNameLabel));
	    tnsNameLabel = new MnemonicJLabel();
	    tnsNameLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TNSNameLabel));
	    udbInstanceLabel = new MnemonicJLabel();
	    udbInstanceLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_udbInstanceLabel));
	    dbPortLabel = new MnemonicJLabel();
	    // Only the text differs for Sybase. The port row itself is left out for Informix further
	    // down.
	    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsSybase) {
		dbPortLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_PortLabel_Sybase));
	    } else {
		dbPortLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_PortLabel));
	    }
	    dbUserLabel = new MnemonicJLabel();
	    dbUserLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UserNameLabel));
	    dbPasswordLabel = new MnemonicJLabel();
	    dbPasswordLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_dbPasswordLabel));
	    mySqlBinaryLogLocationLabel = new MnemonicJLabel();
	    // For other products this label keeps no text, but it is still added at row 12 below.
	    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsMySql) {
		mySqlBinaryLogLocationLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_MySqlBinaryLogDirectoryLabel));
	    }
	    schemaLabel = new MnemonicJLabel();
	    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsTeradata) {
		schemaLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_MetadataSchemaLabelForTD));
	    } else {
		schemaLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_MetadataSchemaLabel));
	    }

	    final JLabel dbPanelspacing = new JLabel();
	    dbPanelspacing.setIcon(iconBlank);

	    sybaseServerLabel = new MnemonicJLabel();
	    sybaseServerLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SybaseServerLabel));
	    sybaseOcsLabel = new MnemonicJLabel();
	    sybaseOcsLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SybaseOCSLabel));
	    sybaseDirectoryLabel = new MnemonicJLabel();
	    sybaseDirectoryLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SybaseDirectoryLabel));

	    databasePanel = new JPanel();
	    databasePanel.setLayout(new GridBagLayout());

	    // Teradata gets its own border title. All other products share one.
	    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsTeradata) {
		databasePanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseTitleForTD)));
	    } else {
		databasePanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseTitle)));
	    }

	    // Only Db2 UDB gets the checkbox, in row 0, column 0.
	    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsDb2udb) {
		databasePanel.add(getDb2ConnectionTypeCheckbox(), specifyDb2ConnectionTypeCheckboxConstraints);
	    }
	    databasePanel.add(dbHostLabel, dbHostLabelConstraints);
	    databasePanel.add(getDbNameTextField(), dbNameTextFieldConstraints);
	    databasePanel.add(getUdbDatabaseComboBox(), udbDatabaseComboBoxConstraints);
	    databasePanel.add(dbNameLabel, dbNameLabelConstraints);
	    databasePanel.add(getDbHostTextField(), dbHostTextFieldConstraints);

	    // This reads the fields directly, not through the getters, so it must stay after the
	    // getter calls above.
	    if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsDb2udb) {
		dbNameLabel.setLabelFor(udbDatabaseComboBox);
	    } else {
		dbNameLabel.setLabelFor(dbNameTextField);
	    }
	    dbHostLabel.setLabelFor(dbHostTextField);

	    databasePanel.add(tnsNameLabel, tnsNameLabelConstraints);
	    databasePanel.add(getTnsNameComboBox(), tnsNameComboBoxConstraints);
	    tnsNameLabel.setLabelFor(tnsNameComboBox);
	    databasePanel.add(udbInstanceLabel, udbInstanceLabelConstraints);
	    databasePanel.add(getUdbInstanceComboBox(), udbInstanceComboBoxConstraints);
	    udbInstanceLabel.setLabelFor(udbInstanceComboBox);

	    // For Informix the port label, port field, port status and column 1 spacer are all left
	    // out, so row 8 and column 1 stay empty.
	    if (TransformationServerProduct.getProductId() != TransformationServerProduct.ProductId.TsInformix) {
		// If it is informix then the port number is not needed.
		databasePanel.add(dbPortLabel, dbPortLabelConstraints);
		databasePanel.add(getDbPortTextField(), portTextFieldConstraints);
		databasePanel.add(dbPanelspacing, spacingConstraints);
		// The status label comes from the port field, so it can only be added after that field
		// exists.
		databasePanel.add(dbPortTextField.getStatusLabel(), portStatusConstraints);
		dbPortLabel.setLabelFor(dbPortTextField);
	    }

	    // With Windows authentication, rows 9 and 10 are never filled and take no height.
	    if (!winAuthenticationApplicable) {
		databasePanel.add(dbUserLabel, userLabelConstraints);
		databasePanel.add(getUserTextField(), userTextConstraints);
		dbUserLabel.setLabelFor(dbUserTextField);

		databasePanel.add(dbPasswordLabel, pwdLabelConstraints);
		databasePanel.add(getDbPasswordTextField(), pwdTextConstraints);
		dbPasswordLabel.setLabelFor(dbPasswordTextField);
	    }
	    databasePanel.add(schemaLabel, schemaLabelConstraints);
	    databasePanel.add(getSchemaTextField(), schemaTextConstraints);
	    schemaLabel.setLabelFor(schemaTextField);

	    // Added for every product. Outside MySQL the label has no text but still shares row 12
	    // with the schema row.
	    databasePanel.add(mySqlBinaryLogLocationLabel, mySqlBinaryLogLocationLabelConstraints);
	    databasePanel.add(getmySqlBinarLogLocationTextField(), mySqlBinaryLogLocationTextConstraints);
	    mySqlBinaryLogLocationLabel.setLabelFor(mySqlBinaryLogLocationTextField);

	    // Added unconditionally, at the row held in advancedButtonConstraints_gridY.
	    databasePanel.add(getAdvancedButton(), advancedButtonConstraints);

	    databasePanel.add(oraHomeLabel, oraHomeLabelConstraints);
	    databasePanel.add(getOraHomeTextField(), oraHomeTextFieldConstraints);
	    oraHomeLabel.setLabelFor(oraHomeTextField);
	    databasePanel.add(getOraHomeBrowseButton(), oraHomeBrowseButtonConstraints);
	    databasePanel.add(tnsFileLocationLabel, tnsFileLocationLabelConstraints);
	    databasePanel.add(getTNSFileLocationTextField(), tnsFileLocationTextFieldConstraints);
	    databasePanel.add(getTNSFileLocationBrowseButton(), tnsFileLocationBrowseButtonConstraints);

	    // The encrypted data checkbox, master key and replication key rows exist only when this
	    // returns true on the first build. Otherwise rows 14 to 20 stay empty.
	    if (PrereleaseInfo.isOracleTdeSupportEnabled()) {

		databasePanel.add(getOracleEncryptedDataCheckbox(), specifyReplicateEncryptedDataCheckBoxConstraints);
                
                databasePanel.add(dbMasterKeyLabel, masterKeyLebelConstraints);
                dbMasterKeyLabel.setLabelFor(dbMasterKeyTextField);
                databasePanel.add(getDbMasterKeyTextField(), masterKeyTextFieldConstraints);
                
                databasePanel.add(getReplicationKeyCheckbox(), specifyReplicationKeyCheckBoxConstraints);
                
                databasePanel.add(dbReplicationKeyLabel, replicationKeyLebelConstraints);
                dbReplicationKeyLabel.setLabelFor(dbReplicationKeyTextField);
                databasePanel.add(getDbReplicationKeyTextField(), replicationKeyTextFieldConstraints);
	    }

	    // This calls the getter again instead of reading the field. The label is linked here,
	    // after the field was added at line 461.
	    tnsFileLocationLabel.setLabelFor(getTNSFileLocationTextField());
	    // The Sybase components are added for every product. They fill rows 1, 5 and 6, which they
	    // share with the TNS file location and host components.
	    databasePanel.add(sybaseServerLabel, sybaseServerLabelConstraints);
	    databasePanel.add(getSybaseServerComboBox(), sybaseServerComboBoxConstraints);
	    sybaseServerLabel.setLabelFor(sybaseServerComboBox);
	    databasePanel.add(sybaseOcsLabel, sybaseOcsLabelConstraints);
	    databasePanel.add(getSybaseOcsComboBox(), sybaseOcsComboBoxConstraints);
	    sybaseOcsLabel.setLabelFor(sybaseOcsComboBox);
	    databasePanel.add(sybaseDirectoryLabel, sybaseDirectoryLabelConstraints);
	    databasePanel.add(getSybaseDirectoryTextField(), sybaseDirectoryTextFieldConstraints);
	    sybaseDirectoryLabel.setLabelFor(sybaseDirectoryTextField);
	    databasePanel.add(getSybaseDirectoryBrowseButton(), sybaseDirectoryBrowseButtonConstraints);
	    databasePanel.add(getDbNameSelectButton(), dbNameSelectButtonConstraints);
	    databasePanel.add(getDbSchemaSelectButton(), dbSchemaSelectButtonConstraints);

	}

	return databasePanel;
    }

}

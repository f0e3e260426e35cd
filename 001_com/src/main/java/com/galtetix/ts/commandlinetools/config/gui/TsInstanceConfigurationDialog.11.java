package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;

public class TsInstanceConfigurationDialog extends javax.swing.JDialog
{
    private MnemonicJLabel dbUserLabel = null;
    private MnemonicJLabel dbPasswordLabel = null;
    private TsTextField dbUserTextField = null;
    private TsPasswordField dbPasswordTextField = null;
    private javax.swing.JList instanceClasspathList = null;
    private MnemonicJButton instanceClasspathAddButton = null;
    private MnemonicJButton instanceClasspathRemoveButton = null;
    /**
     * Built when the dialog is built, not lazily. The list, the Delete key handler and the Add and
     * Remove buttons all work on this one model.
     */
    private javax.swing.DefaultListModel instanceClasspathListModel =
        new javax.swing.DefaultListModel();
    private javax.swing.JScrollPane instanceClasspathScrollPane = null;
    private javax.swing.JTabbedPane tabbedPane = null;
    private javax.swing.JPanel tsTabPanel = null;
    private javax.swing.JPanel tsInstanceConfigPanel = null;
    private javax.swing.JPanel databaseAuthenticationPanel = null;
    private javax.swing.ButtonGroup authenticationPanelButtonGroup;
    private File instanceClasspathDirectory = null;
    private boolean esPanelsApplicable;
    private boolean remoteLogReaderApplicable;
    private boolean winAuthenticationApplicable;
    private boolean db2zParamsApplicable;
    private boolean alwaysOnApplicable;
    private boolean databaseLogPathOverrideApplicable;
    /**
     * The only applicability flag that starts true. The others start false until set, so their
     * tabs and panels stay hidden.
     */
    private boolean communicationApplicable = true;

    private static class JarFileFilter
    extends javax.swing.filechooser.FileFilter
    {
        public boolean accept(File file)
        {
            String filename = file.getName();
            // Directories are accepted so the user can still browse into folders while this filter
            // is active. The suffix match is case-sensitive, so a name ending in ".JAR" is hidden.
            boolean accept = filename.endsWith(".jar") || file.isDirectory(); //$NON-NLS-1$
            return accept;
        }


        public String getDescription()
        {
            return "*.jar"; //$NON-NLS-1$
        }
    }

    private static class ZipFileFilter
    extends javax.swing.filechooser.FileFilter
    {
        public boolean accept(File file)
        {
            String filename = file.getName();
            // Directories pass so navigation works under this filter. The ".zip" match is
            // case-sensitive.
            boolean accept = filename.endsWith(".zip") || file.isDirectory(); //$NON-NLS-1$
            return accept;
        }


        public String getDescription()
        {
            return "*.zip"; //$NON-NLS-1$
        }
    }

    private static class ClassFileFilter
    extends javax.swing.filechooser.FileFilter
    {
        public boolean accept(File file)
        {
            String filename = file.getName();
            // Directories pass so navigation works under this filter. The ".class" match is
            // case-sensitive.
            boolean accept = filename.endsWith(".class") || file.isDirectory(); //$NON-NLS-1$
            return accept;
        }


        public String getDescription()
        {
            return "*.class"; //$NON-NLS-1$
        }
    }


    /**
     * This method initializes instanceClasspathList
     *
     * @return javax.swing.JList
     */
    private javax.swing.JList getInstanceClasspathList()
    {
        // Built once and then reused. The lazy null checks in these getters keep repeated calls
        // from adding duplicate listeners or components.
        if (instanceClasspathList == null)
		{
            instanceClasspathList = new javax.swing.JList(instanceClasspathListModel);
            // Four rows are visible. Longer classpaths scroll inside
            // getInstanceClasspathScrollPane.
            instanceClasspathList.setVisibleRowCount(4);

            instanceClasspathList.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyPressed(java.awt.event.KeyEvent e)
                {
                    if (e.getKeyCode() == java.awt.event.KeyEvent.VK_DELETE)
                    {
                        int[] indices = instanceClasspathList.getSelectedIndices();

                        // Removes from the highest selected index down, because each removal
                        // shifts later rows up by one. With rows 1 and 3 selected, removing 1
                        // first would move the old row 3 to index 2, so the second removal would
                        // take the wrong entry or run past the end.
                        for (int i = indices.length - 1; i >= 0; i--)
                        {
                            instanceClasspathListModel.remove(indices[i]);
                        }
                    }
                }
            });

            // Keeps the Remove button in step with the selection. This covers clicks and keyboard
            // changes, and also rows removed with the Delete key.
            instanceClasspathList.getSelectionModel().addListSelectionListener(
                new javax.swing.event.ListSelectionListener()
            {
                public void valueChanged(javax.swing.event.ListSelectionEvent e)
                {
                    updateInstanceClasspathButtons();
                }
            });
        }

        return instanceClasspathList;
    }

    protected void updateInstanceClasspathButtons()
    {
        // A selected index of -1 means nothing is selected. This expects the remove button to
        // exist already, since it is called from the list's selection listener.
        if (instanceClasspathList.getSelectedIndex() == -1)
        {
            instanceClasspathRemoveButton.setEnabled(false);
        }
        else
        {
            instanceClasspathRemoveButton.setEnabled(true);
        }
    }

    /**
     * This method initializes instanceClasspathAddButton
     *
     * @return javax.swing.JButton
     */
    private javax.swing.JButton getInstanceClasspathAddButton()
    {
        if (instanceClasspathAddButton == null)
		{
            instanceClasspathAddButton = new MnemonicJButton();
            instanceClasspathAddButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddButtonText));
            instanceClasspathAddButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JFileChooser fileChooser = new JFileChooser();
                    // Several files can be picked at once, and each one becomes its own classpath
                    // entry.
                    fileChooser.setMultiSelectionEnabled(true);

                    String title;

                    // Only NetezzaCDC gets its own title. Every other product id falls through to
                    // the Teradata driver title.
                    if(TransformationServerProduct.getProductId() ==
                        TransformationServerProduct.ProductId.NetezzaCDC)
                    {
                        title = TSUtils.getLocalizedString
                              (ResourceKey.TsInstanceConfigurationDialog_SelectNetezzaDriverTitle);
                    }
                    else
                    {
                        title = TSUtils.getLocalizedString
                            (ResourceKey.TsInstanceConfigurationDialog_SelectTeradataDriverTitle);
                    }

                    fileChooser.setDialogTitle(title);
                    fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);
                    fileChooser.addChoosableFileFilter(new ClassFileFilter());
                    fileChooser.addChoosableFileFilter(new ZipFileFilter());
                    fileChooser.addChoosableFileFilter(new JarFileFilter());

                    if (instanceClasspathDirectory != null)
                    {
                        fileChooser.setCurrentDirectory(instanceClasspathDirectory);
                    }

                    int result = fileChooser.showDialog(com.galtetix.ts.commandlinetools.config.gui.TsInstanceConfigurationDialog.this,
                                                        null);

                    // Only CANCEL_OPTION stops here. Any other result goes on to read the
                    // selection, which may be empty.
                    if (result == JFileChooser.CANCEL_OPTION)
                    {
                        return;
                    }

                    File[] pathElements = fileChooser.getSelectedFiles();
                    // The folder is remembered only after a non-cancelled choice, so the next Add
                    // opens where the user last picked files. While it is null the chooser opens
                    // in its default directory.
                    instanceClasspathDirectory = fileChooser.getCurrentDirectory();

                    if (pathElements != null)
                    {
                        for (int i = 0; i < pathElements.length; i++)
                        {
                            File pathElement = pathElements[i];
                            String absolutePath = pathElement.getAbsolutePath();

                            // Entries are compared as absolute path strings, so picking a file
                            // that is already listed adds nothing. Two spellings of the same file
                            // that give different absolute paths would both be kept.
                            if (instanceClasspathListModel.indexOf(absolutePath) == -1)
                            {
                                instanceClasspathListModel.addElement(absolutePath);
                            }
                        }
                    }
                }
            });
        }

        return instanceClasspathAddButton;
    }

    /**
     * This method initializes instanceClasspathRemoveButton
     *
     * @return javax.swing.JButton
     */
    private javax.swing.JButton getInstanceClasspathRemoveButton()
    {
        if (instanceClasspathRemoveButton == null)
		{
            instanceClasspathRemoveButton = new MnemonicJButton();
            instanceClasspathRemoveButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RemoveButtonText));
            // Starts disabled because the list starts with no selection. From then on the
            // selection listener turns it on and off.
            instanceClasspathRemoveButton.setEnabled(false);
            instanceClasspathRemoveButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    int[] indices = instanceClasspathList.getSelectedIndices();

                    // Removes in reverse for the same reason as the Delete key handler:
                    // getSelectedIndices is ascending, and going high to low keeps the lower
                    // indices valid. Removing the selected rows clears the selection, which fires
                    // the listener that disables this button again.
                    for (int i = indices.length - 1; i >= 0; i--)
                    {
                        instanceClasspathListModel.remove(indices[i]);
                    }
                }
            });
        }
        return instanceClasspathRemoveButton;
    }

    private javax.swing.JScrollPane getInstanceClasspathScrollPane()
    {
        if (instanceClasspathScrollPane == null)
		{
            instanceClasspathScrollPane = new JScrollPane();
            instanceClasspathScrollPane.setViewportView(getInstanceClasspathList());

        }

        return instanceClasspathScrollPane;
    }

    /**
     * This method initializes tabbedPane
     *
     * @return javax.swing.JTabbedPane
     */
    private javax.swing.JTabbedPane getTabbedPane()
    {
        if (tabbedPane == null)
        {
            tabbedPane = new javax.swing.JTabbedPane();

            // The order of addTab calls sets the tab order. This branch always shows five fixed
            // tabs and ignores the per-feature flags used in the else branch.
            if(esPanelsApplicable)
            {
                tabbedPane.addTab(
                    ConfigConstants.TAB_INSTANCE_CONFIGURATION,
                    null,
                    getTsTabPanel(),
                    null);

                 tabbedPane.addTab(
                     ConfigConstants.TAB_ENGINE_COMMUNICATION_CONFIGURATION,
                     null,
                     getEngineCommunicationConfigPanel(),
                     null);

                 tabbedPane.addTab(TSUtils.getLocalizedString
                        (ResourceKey.TsInstanceConfigurationDialog_EnvironmenTab),
                        null,
                        getEnvironmentPanel(),
                        null);

                 tabbedPane.addTab(TSUtils.getLocalizedString
                        (ResourceKey.TsInstanceConfigurationDialog_MessageDestinationsTab),
                        null,
                        getMessageTabPanel(),
                        null);

                  tabbedPane.addTab(TSUtils.getLocalizedString
                        (ResourceKey.TsInstanceConfigurationDialog_JDBCConnectionsTab),
                        null,
                        getJdbcConnectionsPanel(),
                        null);
            }
            else
            {

                tabbedPane.addTab(
                    ConfigConstants.TAB_INSTANCE_CONFIGURATION,
                    null,
                    getInstanceConfigPanel(),
                    null);

                // One Advanced tab serves both features, so it appears if either one applies.
                if(alwaysOnApplicable || databaseLogPathOverrideApplicable)
                {
                    tabbedPane.addTab(
                        ConfigConstants.TAB_ADVANCED_CONFIGURATION,
                        null,
                        getAdvancedConfigPanel(),
                        null);
                }

                if(db2zParamsApplicable)
                {
                    tabbedPane.addTab(
                        ConfigConstants.TAB_DEPLOYMENT_ENVIRONMENT,
                        null,
                        getDeploymentEnvironmentPanel(),
                        null);
                }

                if(communicationApplicable)
                {
                    tabbedPane.addTab(
                        ConfigConstants.TAB_ENGINE_COMMUNICATION_CONFIGURATION,
                        null,
                        getEngineCommunicationConfigPanel(),
                        null);
               }
            }

            // Added after either branch, so when present it is always the last tab.
            if(remoteLogReaderApplicable)
            {
                tabbedPane.addTab(
                    "Remote Log Readers", //$NON-NLS-1$
                    null,
                    getRemoteLogReadersPanel(),
                    null);
            }
        }

        return tabbedPane;
    }

    /**
     * This method initializes tsTabPanel, holding the instance and
     * Windows service panels above a padding panel.
     *
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getTsTabPanel()
    {
        if (tsTabPanel == null)
        {
            java.awt.GridBagConstraints paddingPanelConstraints = new java.awt.GridBagConstraints();
            paddingPanelConstraints.fill = java.awt.GridBagConstraints.BOTH;
            paddingPanelConstraints.gridx = 0;
            paddingPanelConstraints.gridy = 5;
            // The padding row takes all spare height with a large weight, keeping the panels above
            // it packed at the top. Rows 2 to 4 are empty, and GridBagLayout gives empty rows no
            // height.
            paddingPanelConstraints.weighty = 8.0D;
            paddingPanelConstraints.weightx = 1.0D;
            paddingPanelConstraints.anchor = java.awt.GridBagConstraints.SOUTH;

            tsTabPanel = new javax.swing.JPanel();
            tsTabPanel.setLayout(new java.awt.GridBagLayout());

            GridBagConstraints winServiceConstraints = new java.awt.GridBagConstraints();
            winServiceConstraints.gridx = 0;
            winServiceConstraints.gridy = 1;
            winServiceConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            winServiceConstraints.insets = new java.awt.Insets(0, 10, 5, 10);
            winServiceConstraints.weighty = 0.0D;
            winServiceConstraints.anchor = java.awt.GridBagConstraints.NORTH;
            winServiceConstraints.weightx = 1.0D;
            GridBagConstraints instanceConstraints = new java.awt.GridBagConstraints();
            instanceConstraints.gridx = 0;
            instanceConstraints.gridy = 0;
            instanceConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            instanceConstraints.insets = new java.awt.Insets(10, 10, 5, 10);
            instanceConstraints.weighty = 0.0D;
            instanceConstraints.anchor = java.awt.GridBagConstraints.NORTH;
            instanceConstraints.weightx = 1.0D;

            // The instance and Windows service panels are also placed in getInstanceConfigPanel.
            // getTabbedPane builds only one of the two container panels, so these components get
            // only one parent.
            tsTabPanel.add(getInstancePanel(), instanceConstraints);
            tsTabPanel.add(getWinServicePanel(), winServiceConstraints);

            tsTabPanel.add(getPaddingPanel(), paddingPanelConstraints);
        }

        return tsTabPanel;
    }

    /**
     * This method initializes tsInstanceConfigPanel
     *
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getInstanceConfigPanel()
    {
        if (tsInstanceConfigPanel == null)
        {
            java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
            gridBagConstraints15.gridx = 0;
            gridBagConstraints15.gridy = 9;
            gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints15.insets = new java.awt.Insets(0, 10, 5, 10);
            java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
            gridBagConstraints14.gridx = 0;
            gridBagConstraints14.gridy = 8;
            gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints14.insets = new java.awt.Insets(0, 10, 5, 10);
            gridBagConstraints14.weightx = 1.0D;
            java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
            gridBagConstraints7.gridx = 0;
            gridBagConstraints7.gridy = 6;
            gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints7.gridwidth = 1;
            gridBagConstraints7.gridheight = 1;
            gridBagConstraints7.ipadx = 0;
            gridBagConstraints7.insets = new java.awt.Insets(0, 10, 5, 10);
            java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new java.awt.Insets(10, 10, 5, 10);
            gridBagConstraints.weightx = 0.0D;
            java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.insets = new java.awt.Insets(0, 10, 5, 10);
            gridBagConstraints2.weightx = 1.0D;
            java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.gridy = 3;
            gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints4.insets = new java.awt.Insets(0, 10, 5, 10);
            gridBagConstraints4.weightx = 1.0D;

            java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.gridy = 2;
            gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints5.insets = new java.awt.Insets(0, 10, 5, 10);
            gridBagConstraints5.weightx = 1.0D;

            java.awt.GridBagConstraints authPanelConstraints = new java.awt.GridBagConstraints();
            authPanelConstraints.gridx = 0;
            authPanelConstraints.gridy = 4;
            authPanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            authPanelConstraints.insets = new java.awt.Insets(0, 10, 5, 10);
            authPanelConstraints.weightx = 1.0D;

            java.awt.GridBagConstraints fastloadPanelConstraints = new java.awt.GridBagConstraints();
            fastloadPanelConstraints.gridx = 0;
            fastloadPanelConstraints.gridy = 5;
            fastloadPanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            fastloadPanelConstraints.insets = new java.awt.Insets(0, 10, 5, 10);
            fastloadPanelConstraints.weightx = 1.0D;

            java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 9;
            gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.insets = new java.awt.Insets(0, 10, 5, 10);
            gridBagConstraints3.weightx = 1.0D;

            java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
            gridBagConstraints13.gridx = 0;
            gridBagConstraints13.gridy = 7;
            gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints13.insets = new java.awt.Insets(0, 10, 5, 10);
            java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.gridy = 9;
            gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints6.insets = new java.awt.Insets(0, 10, 5, 10);

            java.awt.GridBagConstraints paddingPanelConstraints = new java.awt.GridBagConstraints();
            paddingPanelConstraints.fill = java.awt.GridBagConstraints.BOTH;
            paddingPanelConstraints.gridx = 0;
            paddingPanelConstraints.gridy = 10;
            // The padding row at 10 absorbs the spare height. That pushes the button panel in row
            // 11 to the bottom of the tab.
            paddingPanelConstraints.weighty = 8.0D;
            paddingPanelConstraints.weightx = 1.0D;
            paddingPanelConstraints.anchor = java.awt.GridBagConstraints.SOUTH;

            java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
            gridBagConstraints9.gridx = 0;
            gridBagConstraints9.gridy = 11;
            gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
            // The bottom inset is 10 rather than 5 so the buttons keep a margin from the panel
            // edge.
            gridBagConstraints9.insets = new java.awt.Insets(0, 10, 10, 10);
            gridBagConstraints9.weightx = 1.0D;

            tsInstanceConfigPanel = new javax.swing.JPanel();
            tsInstanceConfigPanel.setLayout(new java.awt.GridBagLayout());

            tsInstanceConfigPanel.add(getInstancePanel(), gridBagConstraints);

            tsInstanceConfigPanel.add(getWinServicePanel(), gridBagConstraints2);
            tsInstanceConfigPanel.add(getDatabaseConnectionPanel(), gridBagConstraints5);
            tsInstanceConfigPanel.add(getDatabasePanel(), gridBagConstraints4);
            // Row 4 is left empty when Windows authentication does not apply. The empty row
            // collapses, so no gap shows between the database and fastload panels.
            if (winAuthenticationApplicable)
            {
                tsInstanceConfigPanel.add(getDatabaseAuthenticationPanel(), authPanelConstraints);
            }
            tsInstanceConfigPanel.add(getFastloadPanel(), fastloadPanelConstraints);
            tsInstanceConfigPanel.add(getInstanceClasspathPanel(), gridBagConstraints7);
            tsInstanceConfigPanel.add(getDsAuthenticationPanel(), gridBagConstraints13);
            tsInstanceConfigPanel.add(getConfigurationModePanel(), gridBagConstraints14);
            tsInstanceConfigPanel.add(getArchiveDirectoryPanel(), gridBagConstraints15);
            tsInstanceConfigPanel.add(getJDBCConfigurationPanel(), gridBagConstraints3);
            tsInstanceConfigPanel.add(getPaddingPanel(), paddingPanelConstraints);
            tsInstanceConfigPanel.add(getButtonPanel(), gridBagConstraints9);
        }
        return tsInstanceConfigPanel;
    }

    /**
     * This method initializes databaseAuthenticationPanel.
     *
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getDatabaseAuthenticationPanel()
    {
        if (databaseAuthenticationPanel == null)
		{
            java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
            gridBagConstraints13.gridx = 0;
            gridBagConstraints13.gridy = 2;
            gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
            // The labels sit in column 0 with a 50-pixel left inset so they line up under the
            // radio buttons. Their text fields sit in column 1 of the same rows.
            gridBagConstraints13.insets = new java.awt.Insets(0, 50, 5, 5);

            dbPasswordLabel = new MnemonicJLabel();
            dbPasswordLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_dbPasswordLabel));

            java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
            gridBagConstraints12.gridx = 0;
            gridBagConstraints12.gridy = 1;
            gridBagConstraints12.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints12.insets = new java.awt.Insets(0, 50, 5, 5);

            dbUserLabel = new MnemonicJLabel();
            dbUserLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UserLabel));

            java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
            gridBagConstraints10.gridx = 0;
            gridBagConstraints10.gridy = 0;
            // The SQL option spans both columns in row 0. The user and password rows follow it,
            // and the Windows option sits in row 3 below them.
            gridBagConstraints10.gridwidth = 2;
            gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints10.insets = new java.awt.Insets(0, 10, 5, 10);

            java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
            gridBagConstraints11.gridx = 0;
            gridBagConstraints11.gridy = 3;
            gridBagConstraints11.gridwidth = 2;
            gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints11.insets = new java.awt.Insets(5, 10, 5, 10);
            gridBagConstraints11.weightx = 1.0D;

            databaseAuthenticationPanel = new javax.swing.JPanel();
            databaseAuthenticationPanel.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
            gridBagConstraints8.gridx = 1;
            gridBagConstraints8.gridy = 2;
            gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints8.insets = new java.awt.Insets(0, 0, 5, 10);

            java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
            gridBagConstraints7.gridx = 1;
            gridBagConstraints7.gridy = 1;
            gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints7.insets = new java.awt.Insets(0, 0, 5, 10);

            databaseAuthenticationPanel.setBorder(
                javax.swing.BorderFactory.createTitledBorder(
                    TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AuthenticationTitle)));

            databaseAuthenticationPanel.add(getUserTextField(), gridBagConstraints7);
            databaseAuthenticationPanel.add(getDbPasswordTextField(), gridBagConstraints8);

            databaseAuthenticationPanel.add(getAuthSqlRadioButton(), gridBagConstraints10);
            databaseAuthenticationPanel.add(getAuthWinRadioButton(), gridBagConstraints11);
            databaseAuthenticationPanel.add(dbUserLabel, gridBagConstraints12);
            // This reads the fields directly rather than through their getters, so it has to stay
            // after the getUserTextField and getDbPasswordTextField calls above.
            dbUserLabel.setLabelFor(dbUserTextField);

            databaseAuthenticationPanel.add(dbPasswordLabel, gridBagConstraints13);
            dbPasswordLabel.setLabelFor(dbPasswordTextField);

            // Grouping the two radio buttons makes choosing one authentication mode clear the
            // other.
            authenticationPanelButtonGroup = new ButtonGroup();
            authenticationPanelButtonGroup.add(getAuthSqlRadioButton());
            authenticationPanelButtonGroup.add(getAuthWinRadioButton());
        }

        return databaseAuthenticationPanel;
    }

}

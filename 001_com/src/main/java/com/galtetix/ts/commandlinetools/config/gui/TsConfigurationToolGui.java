/*
 * A Swing configuration frame that lists server instances in a table and lets the user add, edit,
 * delete, consolidate, start, stop and refresh them before the servers run. main starts tracing
 * and calls startTool, which sets the system look and feel, may show a welcome dialog when no
 * instances exist, then calls initialize: that parses the arguments, initializes TsInstallConfig
 * under a lock shared with closeApplication, and swaps the main panel in on the event thread.
 * Table rows map by index to TsInstallConfig.getInstance, so the table model reads live instance
 * state and every action fires a table change to repaint it. Start, consolidate and status refresh
 * run on TsThread workers and post results back with SwingUtilities.invokeLater.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.TsConfigError;
import com.galtetix.ts.commandlinetools.config.TsConfigServerException;
import com.galtetix.ts.commandlinetools.config.TsConfigServicesException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserException;
import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.Parser;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.TsTraceControl;
import com.galtetix.ts.util.trace.Trace;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Transformation Server configuration tool.  This tool allows configuration parameters to be defined before the
 * Transformation server is started.
 */
public class TsConfigurationToolGui extends JFrame
{
    /**
     * Preferred pixel width given to the status column (model column 4) when the table is built.
     */
    private static final int STATUS_COLUMN_WIDTH = 100;
    private static final long serialVersionUID = -4436446101941127156L;

    public static final String INSTANCE_DIRECTORY = "instance";

    // Main window
    private JPanel mainPanel = null;

    // Instances panel
    private JPanel instancesPanel = null;
    /**
     * Created by getInstancesPanel but added to mainPanel by getMainPanel, so getInstancesPanel
     * must run first or getMainPanel would add a null component.
     */
    private MnemonicJLabel instanceLabel = null;
    private JScrollPane tableScrollPane = null;
    private JTable instanceTable = null;
    private JPanel instanceButtonPanel = null;
    private MnemonicJButton newInstanceButton = null;
    private MnemonicJButton editInstanceButton = null;
    private MnemonicJButton deleteInstanceButton = null;
    private MnemonicJButton consolidateInstanceButton = null;
    private MnemonicJButton closeButton = null;
    /**
     * Label of the temporary content pane shown while initialize runs; closeApplication reuses it
     * for the shutting-down text.
     */
    private JLabel initLabel;

    // For synchronizing lifetime events
    private final Object lock = new Object();
    /**
     * Written only on the event thread once the main panel is installed; volatile so any other
     * thread sees the write without holding lock.
     */
    private volatile boolean initialized = false;

    /**
     * Created in getInstanceTable; the rest of the frame calls its fire methods after each change
     * so rows, buttons and the problem panel are recomputed.
     */
    private InstanceTableModel instanceTableModel;

    private MnemonicJButton startButton = null;
    private MnemonicJButton stopButton = null;

    private MnemonicJButton refreshStatusButton = null;

    // Variables specific to supported products
    private boolean databaseAndSchemaColumnsApplicable;
    /**
     * Both product flags are set by setComponentApplicability, which initialize calls before
     * getMainPanel, because setComponentVisibility reads them while the main panel is being built.
     */
    private boolean consolidateButtonApplicable;


    /**
     * Warning row shown above the close button only while at least one instance reports isBroken;
     * detectInstanceProblems toggles its visibility.
     */
    private JLabel instanceProblemStatusLabel;
    private JPanel instanceProblemPanel = null;
    private JLabel instanceProblemLabel;
    private ImageIcon instanceProblemWarning;

    /**
     * Initialize the initial components shown on the setUp dialog.
     *
     */
    private void initialize(String[] args)
    {
        // The size set here is replaced when setSizeAndLocation packs the frame; resizing is
        // disabled so the packed layout keeps its proportions.
        setSize(580, 450);
        setResizable(false);
        setTitle(ConfigConstants.TITLE_TRANSFORMATION_SERVER_CONFIGURATION_TOOL);
        loadImages();
        // Must precede getMainPanel, whose call to setComponentVisibility reads the flags this
        // sets.
        setComponentApplicability();
        // The full main panel is installed first so setSizeAndLocation can pack the frame to its
        // size; the next lines then replace it with the initializing label, and the frame keeps
        // the packed size.
        setContentPane(getMainPanel());
        setSizeAndLocation();

        // Temporary content pane that centres the initializing message while arguments are parsed
        // and the install configuration is loaded.
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        initLabel = new JLabel(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_ToolInitializingLabel));
        contentPane.add(initLabel, gridBagConstraints);
        setContentPane(contentPane);
        // Closing the window does nothing by itself, so every close goes through closeApplication
        // and its shutdown steps.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
        	@Override
        	public void windowClosing(WindowEvent e)
        	{
        		closeApplication();
        	}
        });

        // closeApplication synchronizes on the same lock before calling quitApplication, so a
        // close cannot run its shutdown step while this block parses arguments and initializes
        // TsInstallConfig.
        synchronized(lock)
        {
	        setVisible(true);
	        getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try
            {
                // Parsing uses the option set defined by TsInstallConfig, so the GUI accepts the
                // same command-line options as that class expects.
                AllCmdTagOptions allCmdTagOptions = TsInstallConfig.specifyOptions();

                // Parse the command line arguments
                Parser parser = new Parser();
                ReturnValues retValues = parser.parseArgs(args, allCmdTagOptions, null);
                // A non-zero return code becomes a RuntimeException that neither catch below
                // handles; it reaches main, which traces it and exits with status 1.
                if (retValues.returnCode != 0)
                {
                    throw new RuntimeException(retValues.textMessages);
                }

                // The parsed option values are passed as a raw Map to initialize the install
                // configuration that the table later reads.
                TsInstallConfig.init(null, (Map)retValues.data);
            }
            catch (EnvironmentUserException ex)
            {
                // Environment problems are shown to the user in localized form, traced, and end
                // the process with status 1.
                showMessageDialog(TSUtils.getRecursiveLocalizedString(ex.getLocalizableMessage()), JOptionPane.ERROR_MESSAGE);
                Trace.traceAlways(ex);
                System.exit(1);
            }
            catch (TsConfigError ex)
            {
            	// handleSystemError shows a dialog and exits, so control never reaches the
            	// invokeLater below after a TsConfigError.
            	handleSystemError(ex);
            }

	        // Components are swapped on the event thread; the runnable is queued here but runs
	        // after this block and the lock are released.
	        SwingUtilities.invokeLater(new Runnable()
	        {
	        	public void run()
	        	{
			        setContentPane(mainPanel);
			        // Problem detection runs before validate so the warning row's visibility is
			        // included in the layout pass.
			        detectInstanceProblems();
			        validate();
			        initFields();
			        // Set only after the main panel and fields are ready.
			        initialized = true;

	                getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		        }
	        });
        }
    }

    private void loadImages()
    {
    	ImageIcon icon = null;

        // The icon is looked up relative to the TsConfigurationTool class package, not this class;
        // the assert only fires when assertions are enabled.
        java.net.URL imageURL = TsConfigurationTool.class.getResource("images/dmclient.gif");
        assert imageURL != null;
        icon = new ImageIcon(imageURL);
        this.setIconImage(icon.getImage());
    }

    /**
	 * Initialize the fields of the dialog.
	 */
    private void initFields()
    {
        initTable();
    }

    private void initTable()
    {
    }

    /**
     * Handle a system error that was thrown while attempting to run the application.
     * This method is used to centralise error handling and error display formatting.
     *
     */
    public void handleSystemError(Throwable throwable)
    {
        // The throwable is passed as the single format argument, so its string form appears
        // wherever the localized pattern places it; the process then exits with status 1.
        showMessageDialog(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_InternalErrorMessageDialog),
                                               throwable),
                          JOptionPane.ERROR_MESSAGE);
        Trace.traceAlways(throwable);
        System.exit(1);  // This is a serious error, so exit immediately
    }

    /**
     * Show a confirm dialog, just like the JOptionPane.showConfirmDialog method.
     *
     * @param message the message to display
     * @param optionType a number indicating the buttons to display
     * @return a number indicating the users choice
     */
    private int showConfirmDialog(String         message,
                                  int            optionType)
    {
        // Uses the frame title as the dialog title, unlike showMessageDialog, which swaps in an
        // error or warning title.
        return GuiUtilities.showConfirmDialog(this, message, getTitle(), optionType);
    }

    /**
     * Show a message dialog, just like the JOptionPane.showMessageDialog method.
     *
     * @param message the message to display
     * @param messageType an integer indicating the type of message to be displayed
     */
    private void showMessageDialog(String         message,
    		int            messageType)
    {
    	// The title depends on the message type: ERROR_MESSAGE gets the error title,
    	// WARNING_MESSAGE the warning title, and any other type, such as INFORMATION_MESSAGE,
    	// keeps the frame title.
    	String title = getTitle();
    	if (messageType == JOptionPane.ERROR_MESSAGE)
    	{
    		title = ConfigConstants.TITLE_TRANSFORMATION_SERVER_ERROR;
    	}
    	else
    		if (messageType == JOptionPane.WARNING_MESSAGE)
    		{
    			title = ConfigConstants.TITLE_TRANSFORMATION_SERVER_WARNING;
    		}
        GuiUtilities.showMessageDialog(this, message, title, messageType);
    }

    /**
     * Close the application down
     */
    private void closeApplication()
    {
        // The text is updated and the label painted at once because this runs on the event thread,
        // which would not get to a normal repaint before System.exit.
        initLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_ToolShuttingDown));
        validate();
        initLabel.paintImmediately(0, 0, initLabel.getWidth(), initLabel.getHeight());
        // Waits for initialize to leave its synchronized block, so shutdown cannot overlap
        // argument parsing and configuration loading.
        synchronized(lock)
        {
            quitApplication();
        }
        dispose();
        // Exit status 0 marks a user-requested close; every error path in this class exits with 1.
        System.exit(0);
    }

    /**
     * Compare two objects and return true if they are equal.
     *
     * @param o1 the first object to compare
     * @param o2 the second object to compare
     */
    private boolean equals(Object o1, Object o2)
    {
        return TSUtils.equals(o1, o2, true);
    }

    private void quitApplication()
    {
    }

    /**
     * Set the size of the main dialog and its location on the screen in the centre.
     */
    private void setSizeAndLocation()
    {
    	// We must make the problems panel visible now so that we can get the correct measurement of the
    	// entire panel for the pack() method below.
        boolean visible = instanceProblemPanel.isVisible();
        // Remembers whether the warning row was hidden so it can be restored after packing.
        if (!visible)
        {
        	instanceProblemPanel.setVisible(true);
        }

        // We must pack the dialog so that the displayer font is taken into account.
        pack();

        setLocationRelativeTo(null);    // centre the GUI on the screen

        // Restoring the hidden state does not re-pack, so the frame keeps room for the warning row
        // even while no instance is broken.
        if (!visible)
        {
        	instanceProblemPanel.setVisible(visible);
        }
    }

    private JPanel getMainPanel()
    {
        // Built once on first call; later calls return the same panel.
        if (mainPanel == null)
        {
            // Grid layout: row 0 holds the instance label across both columns, row 1 the table
            // (column 0, grows both ways) and the button column (column 1, anchored north), and
            // row 5 the warning row (column 0) and the close button (column 1).
            GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
            gridBagConstraints22.gridx = 1;
            gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints22.insets = new Insets(10, 0, 10, 10);
            gridBagConstraints22.anchor = GridBagConstraints.EAST;
            gridBagConstraints22.gridy = 5;
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints4.gridwidth = 1;
            gridBagConstraints4.insets = new Insets(0, 10, 0, 10);
            gridBagConstraints4.weightx = 1.0D;
            gridBagConstraints4.gridy = 5;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.anchor = GridBagConstraints.NORTH;
            gridBagConstraints.insets = new Insets(0, 0, 0, 10);
            gridBagConstraints.weighty = 1.0D;
            gridBagConstraints.gridy = 1;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.fill = GridBagConstraints.NONE;
            gridBagConstraints2.insets = new Insets(5, 10, 5, 10);
            gridBagConstraints2.gridwidth = 2;
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.gridy = 0;
            GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
            gridBagConstraints18.gridx = 0;
            gridBagConstraints18.weightx = 1.0D;
            gridBagConstraints18.weighty = 1.0D;
            gridBagConstraints18.fill = GridBagConstraints.BOTH;
            gridBagConstraints18.insets = new Insets(0, 10, 0, 10);
            gridBagConstraints18.gridy = 1;
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            // Creating the problem panel here also makes instanceProblemPanel non-null before
            // setSizeAndLocation reads it.
            mainPanel.add(getInstanceProblemPanel(), gridBagConstraints4);
            mainPanel.add(getInstancesPanel(), gridBagConstraints18);
            // The button panel calls updateInstanceSpecificButtons, which reads instanceTable, so
            // getInstancesPanel on the previous line must already have built the table.
            mainPanel.add(getInstanceButtonPanel(), gridBagConstraints);
            mainPanel.add(instanceLabel, gridBagConstraints2);
            mainPanel.add(getCloseButton(), gridBagConstraints22);
            // Binds the label's mnemonic to the table so the shortcut moves focus to the instance
            // list.
            instanceLabel.setLabelFor(instanceTable);
            // Runs after the table and all buttons exist, since it removes table columns and hides
            // the consolidate button.
            setComponentVisibility();
        }
        return mainPanel;
    }

    /**
     * Set components that are only applicable to specific products.
     */
    private void setComponentApplicability()
    {
        // Each listed product id sets both flags; only two ids enable consolidation and four ids
        // hide the database and schema columns.
        switch (TransformationServerProduct.getProductId())
        {
            case TsMssql:
                databaseAndSchemaColumnsApplicable = true;
                consolidateButtonApplicable = true;
                break;
            case TsOracleTrigger:
                databaseAndSchemaColumnsApplicable = true;
                consolidateButtonApplicable = false;
                break;
            case TsOracleRedo:
                databaseAndSchemaColumnsApplicable = true;
                consolidateButtonApplicable = false;
                break;
            case TsDb2udb:
                databaseAndSchemaColumnsApplicable = true;
                consolidateButtonApplicable = true;
                break;
            case TsDb2z:
                databaseAndSchemaColumnsApplicable = true;
                consolidateButtonApplicable = false;
                break;
            case TsPostgreSQL:
                databaseAndSchemaColumnsApplicable = true;
                consolidateButtonApplicable = false;
                break;
            case TsMySql:
                databaseAndSchemaColumnsApplicable = true;
                consolidateButtonApplicable = false;
                break;
            case TsTeradata:
                databaseAndSchemaColumnsApplicable = true;
                consolidateButtonApplicable = false;
                break;

            case TsES:
                databaseAndSchemaColumnsApplicable = false;
                consolidateButtonApplicable = false;
                break;
            case TsPointbase:
            	databaseAndSchemaColumnsApplicable = true;
            	consolidateButtonApplicable = false;
            	break;
            case TsDataStage:
                databaseAndSchemaColumnsApplicable = false;
                consolidateButtonApplicable = false;
                break;
            case TsSybase:
                databaseAndSchemaColumnsApplicable = true;
                consolidateButtonApplicable = false;
                break;
            case TsInformix:
                databaseAndSchemaColumnsApplicable = true;
                consolidateButtonApplicable = false;
                break;
            case NetezzaCDC:
                databaseAndSchemaColumnsApplicable = true;
                consolidateButtonApplicable = false;
                break;
            case TsSql92:
                databaseAndSchemaColumnsApplicable = false;
                consolidateButtonApplicable = false;
                break;
            case NetezzaDR:
                databaseAndSchemaColumnsApplicable = true;
                consolidateButtonApplicable = false;
                break;
            case TsKafka:
                databaseAndSchemaColumnsApplicable = false;
                consolidateButtonApplicable = false;
                break;
            // Both the placeholder id and any unlisted id throw AssertionError, which reaches
            // main's catch-all and ends startup with status 1.
            case TSNEWPRODUCT:
                throw new AssertionError();
            default:
                throw new AssertionError();
        }
    }

    /**
     * Hide components that are only applicable to some products.
     */
    private void setComponentVisibility()
    {
        // Removes columns from the view only; the model keeps five columns, so model index 4 still
        // addresses the status column.
        if (!databaseAndSchemaColumnsApplicable)
        {
            TableColumnModel columnModel = instanceTable.getColumnModel();
            // Column 3 is removed before column 2 because removal shifts later view indexes:
            // removing 2 first would make index 3 point at the status column, and status would be
            // hidden instead of schema.
            columnModel.removeColumn(columnModel.getColumn(3));
            columnModel.removeColumn(columnModel.getColumn(2));
        }

        if (!consolidateButtonApplicable)
        {
            // Only the button is hidden; its grid row stays in the button panel.
            consolidateInstanceButton.setVisible(false);
        }
    }

    private JPanel getInstancesPanel()
    {
        if (instancesPanel == null)
        {
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.fill = GridBagConstraints.BOTH;
            gridBagConstraints9.gridy = 0;
            gridBagConstraints9.weightx = 1.0D;
            gridBagConstraints9.weighty = 1.0D;
            gridBagConstraints9.gridx = 0;
            // The label is created here although getMainPanel adds it to the main panel above the
            // table.
            instanceLabel = new MnemonicJLabel();
            instanceLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_InstancesLabel));
            instancesPanel = new JPanel();
            instancesPanel.setLayout(new GridBagLayout());
            instancesPanel.add(getTableScrollPane(), gridBagConstraints9);
        }
        return instancesPanel;
    }

    private JScrollPane getTableScrollPane()
    {
        if (tableScrollPane == null)
        {
            tableScrollPane = new JScrollPane();
            // White viewport background so the empty area below the last row matches the rows.
            tableScrollPane.getViewport().setBackground(Color.white);
            tableScrollPane.setViewportView(getInstanceTable());
        }
        return tableScrollPane;
    }

    private JTable getInstanceTable()
    {
        if (instanceTable == null)
        {
            instanceTable = new JTable();
            // Keeps the default preferred width but fixes the preferred visible height at 280
            // pixels, which feeds the frame size computed by pack.
            instanceTable.setPreferredScrollableViewportSize(new Dimension(instanceTable.getPreferredScrollableViewportSize().width, 280));
            // Every selection change recomputes which instance buttons are enabled.
            instanceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    updateInstanceSpecificButtons();
                }
            });
            instanceTable.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent e)
                {
                    // The Delete key follows the same confirm-then-delete path as the Delete
                    // button, but first returns quietly when no row is selected.
                    if (e.getKeyCode() == KeyEvent.VK_DELETE)
                    {
                        if (getSelectedInstance() == null)
                        {
                            return;
                        }
                        // getSelectedInstance is re-read on each use and returns the instance for
                        // the first selected row.
                        String   message  = MessageFormat.format(ConfigConstants.CONFIRMATION_DELETE_INSTANCE,
                                                                 getSelectedInstance().getName());
                        int      response = GuiUtilities.showConfirmDialog(TsConfigurationToolGui.this,
                                                      message,
                                                      ConfigConstants.TITLE_DELETE_INSTANCE,
                                                      JOptionPane.YES_NO_OPTION);
                        if (response == JOptionPane.YES_OPTION)
                        {
                            try
                            {
                                getSelectedInstance().deleteInstance();
                            }
                            catch(TsConfigUserException ex)
                            {
                                showMessageDialog(ex.getMessage(), JOptionPane.ERROR_MESSAGE);
                            }
                            catch(EnvironmentUserException ex)
                            {
                                showMessageDialog(TSUtils.getRecursiveLocalizedString(ex.getLocalizableMessage()),
                                            JOptionPane.ERROR_MESSAGE);
                            }
                            catch(TsConfigServerException ex)
                            {
                                showMessageDialog(TSUtils.getRecursiveLocalizedString(ex.getLocalizableMessage()),
                                                  JOptionPane.ERROR_MESSAGE);
                            }
                            // Fired whether or not deletion succeeded, so the row count is re-read
                            // from TsInstallConfig and the model listener updates the buttons.
                            instanceTableModel.fireTableDataChanged();
                        }
                    }
                }
            });
            instanceTable.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    // A double-click opens the configuration dialog only when a row is selected,
                    // so openInstanceConfigDialog never receives null from here.
                    if (e.getClickCount() == 2 && !instanceTable.getSelectionModel().isSelectionEmpty())
                    {
                        openInstanceConfigDialog(getSelectedInstance());
                    }
                }
            });
            instanceTableModel = new InstanceTableModel();
            // Any model change, including a single cell update, recomputes button states and the
            // problem panel.
            instanceTableModel.addTableModelListener(new TableModelListener()
            {
                public void tableChanged(TableModelEvent event)
                {
                    updateInstanceSpecificButtons();
                }
            });
            instanceTable.setModel(instanceTableModel);
            // Column 4 exists only after setModel, because the table creates its columns from the
            // model's five columns at that point.
            TableColumn statusColumn = instanceTable.getColumnModel().getColumn(4);
            statusColumn.setPreferredWidth(STATUS_COLUMN_WIDTH);
        }

        return instanceTable;
    }

    private void updateInstanceSpecificButtons()
    {
        // The && short-circuits keep isLastSeenActive and isBroken from being called on a null
        // instance when nothing is selected.
        boolean         instanceSelected = !instanceTable.getSelectionModel().isSelectionEmpty();
        TsInstanceConfig instance         = getSelectedInstance();
        boolean         instanceActive   = instanceSelected && instance.isLastSeenActive();
        boolean         instanceBroken   = instanceSelected && instance.isBroken();

        // Example: a selected, active, unbroken instance enables Edit and Stop but disables Delete
        // and Start; a selected broken, stopped one enables Edit and Delete but not Start or Stop.
        editInstanceButton.setEnabled(instanceSelected);
        deleteInstanceButton.setEnabled(instanceSelected && !instanceActive);
        startButton.setEnabled(instanceSelected && !instanceActive && !instanceBroken);
        stopButton.setEnabled(instanceSelected && instanceActive);
        // Also refreshes the warning row, since a change in instance state can create or clear a
        // broken instance.
        detectInstanceProblems();
    }

    private JPanel getInstanceButtonPanel()
    {
        if (instanceButtonPanel == null)
        {
            // The gridy values order the buttons top to bottom as New (0), Edit (1), Delete (2),
            // Consolidate (3), Start (4), Stop (5) and Refresh (6), regardless of the order of the
            // add calls.
            GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.gridx = 0;
            gridBagConstraints13.insets = new Insets(5, 0, 5, 0);
            gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints13.gridy = 6;
            GridBagConstraints gridBagConstraints72 = new GridBagConstraints();
            gridBagConstraints72.gridx = 0;
            gridBagConstraints72.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints72.insets = new Insets(0, 0, 5, 0);
            gridBagConstraints72.gridy = 5;
            GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
            gridBagConstraints71.gridx = 0;
            gridBagConstraints71.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints71.insets = new Insets(5, 0, 5, 0);
            gridBagConstraints71.gridy = 4;
            GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
            gridBagConstraints17.gridx = 0;
            gridBagConstraints17.gridy = 1;
            gridBagConstraints17.insets = new Insets(0, 0, 5, 0);
            gridBagConstraints17.fill = GridBagConstraints.BOTH;
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.gridy = 3;
            gridBagConstraints6.insets = new Insets(0, 0, 5, 0);
            gridBagConstraints6.fill = GridBagConstraints.BOTH;
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.gridy = 2;
            gridBagConstraints5.insets = new Insets(0, 0, 5, 0);
            gridBagConstraints5.fill = GridBagConstraints.BOTH;
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.insets = new Insets(0, 0, 5, 0);
            gridBagConstraints3.fill = GridBagConstraints.BOTH;
            instanceButtonPanel = new JPanel();
            instanceButtonPanel.setLayout(new GridBagLayout());
            instanceButtonPanel.add(getNewInstanceButton(), gridBagConstraints3);
            instanceButtonPanel.add(getDeleteInstanceButton(), gridBagConstraints5);
            instanceButtonPanel.add(getConsolidateInstanceButton(), gridBagConstraints6);
            instanceButtonPanel.add(getEditInstanceButton(), gridBagConstraints17);
            instanceButtonPanel.add(getStartButton(), gridBagConstraints71);
            instanceButtonPanel.add(getStopButton(), gridBagConstraints72);
            instanceButtonPanel.add(getRefreshStatusButton(), gridBagConstraints13);
            // Called once here so the initial enabled state matches the table, which has no
            // selection yet; every button it touches has been created by the adds above.
            updateInstanceSpecificButtons();
        }
        return instanceButtonPanel;
    }

    private MnemonicJButton getNewInstanceButton()
    {
        if (newInstanceButton == null)
        {
            newInstanceButton = new MnemonicJButton();
            newInstanceButton.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_AddButtonText));
            newInstanceButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    createNewInstance();
                }
            });
        }
        return newInstanceButton;
    }
    
    private void openInstanceConfigDialog(TsInstanceConfig instance)
    {
        // A broken instance first asks whether to continue; only a Yes answer reaches the
        // configuration dialog.
        if (instance.isBroken())
        {
            String name = instance.getName();
            String error = TSUtils.getLocalizableExceptionMessage(instance.getError()).getLocalizedString();
            String eol = System.getProperty("line.separator");
            // Strips every trailing line separator, so an error of "text" followed by two
            // separators becomes "text" before it is placed in the prompt.
            while (error.endsWith(eol))
                error = error.substring(0, error.length() - eol.length());

            String message = MessageFormat.format(ConfigConstants.PROMPT_RUN_RECOVERY, name, error);
            String title   = MessageFormat.format(ConfigConstants.TITLE_PROBLEM_INSTANCE, name);

            int result = GuiUtilities.showConfirmDialog(this, message, title,
                                                        JOptionPane.YES_NO_OPTION, JOptionPane.OK_OPTION);
        // No, or closing the prompt, returns without opening the dialog or refreshing the table.
        if(result == JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION)
            return;
        }
        TsInstanceConfigurationDialog instanceConfigurationDialog = new TsInstanceConfigurationDialog(TsConfigurationToolGui.this, instance);
        // The dialog is shown only when its makeVisible flag is set after construction.
        if (instanceConfigurationDialog.makeVisible)
        {
            instanceConfigurationDialog.setVisible(true);
        }
        // Refreshes all rows after the dialog call returns so new or changed instances appear in
        // the table.
        instanceTableModel.fireTableDataChanged();
    }

    private MnemonicJButton getEditInstanceButton()
    {
        if (editInstanceButton == null)
        {
            editInstanceButton = new MnemonicJButton();
            editInstanceButton.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_EditButtonText));
            editInstanceButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    openInstanceConfigDialog(getSelectedInstance());
                }
            });
        }
        return editInstanceButton;
    }

    private TsInstanceConfig getSelectedInstance()
    {
        // The view row index is used directly as the TsInstallConfig index; no row sorter is
        // installed, so view and model rows stay in the same order.
        int row = instanceTable.getSelectedRow();
        if (row == -1)  // No row selected
            return null;
        else
           return TsInstallConfig.getInstance(row);
    }

    private TsInstanceConfig[] getSelectedInstances()
    {
        // Returns one instance per selected row, in row order, and an empty array when nothing is
        // selected.
        int[] rows = instanceTable.getSelectedRows();
        TsInstanceConfig[] instances = new TsInstanceConfig[rows.length];

        for (int i = 0; i < rows.length; i++)
        {
            instances[i] = TsInstallConfig.getInstance(rows[i]);
        }

        return instances;
    }

    private MnemonicJButton getDeleteInstanceButton()
    {
        if (deleteInstanceButton == null)
        {
            deleteInstanceButton = new MnemonicJButton();
            deleteInstanceButton.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_DeleteButtonText));
            deleteInstanceButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // getSelectedInstance is not checked for null here; the button is enabled only
                    // while a row is selected. With several rows selected only the first is
                    // deleted.
                    String message = MessageFormat.format(ConfigConstants.CONFIRMATION_DELETE_INSTANCE,
                                                          getSelectedInstance().getName());
                    int response = GuiUtilities.showConfirmDialog(TsConfigurationToolGui.this,
                                                      message,
                                                      ConfigConstants.TITLE_DELETE_INSTANCE,
                                                      JOptionPane.YES_NO_OPTION);
                    if (response == JOptionPane.YES_OPTION)
                    {
                        try
                        {
                            getSelectedInstance().deleteInstance();
                        }
                        catch(TsConfigUserException ex)
                        {
                            // User exceptions show their plain message; environment and server
                            // exceptions are localized recursively from their localizable message.
                            showMessageDialog(ex.getMessage(), JOptionPane.ERROR_MESSAGE);
                        }
                        catch(EnvironmentUserException ex)
                        {
                            showMessageDialog(TSUtils.getRecursiveLocalizedString(ex.getLocalizableMessage()),
                                        JOptionPane.ERROR_MESSAGE);
                        }
                        catch(TsConfigServerException ex)
                        {
                            showMessageDialog(TSUtils.getRecursiveLocalizedString(ex.getLocalizableMessage()),
                                              JOptionPane.ERROR_MESSAGE);
                        }
                        instanceTableModel.fireTableDataChanged();
                    }
                }
            });
        }
        return deleteInstanceButton;
    }

    private MnemonicJButton getConsolidateInstanceButton()
    {
        if (consolidateInstanceButton == null)
        {
            consolidateInstanceButton = new MnemonicJButton();
            consolidateInstanceButton.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_ConsolidateButtonText));
            consolidateInstanceButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The chooser hides every entry for which a lib/ts.jar exists beside it: for a
                    // directory base/inst it checks base/lib/ts.jar.
                    JFileChooser updateFileChooser = new JFileChooser()
                    {
                        private static final long serialVersionUID = 1L;

                        // Reject directories whose parent holds lib/ts.jar, i.e. product
                        // installation directories.
                        @Override
                        public boolean accept(File file)
                        {
                            return !new File(file, "../lib/ts.jar").exists();
                        }
                    };
                    updateFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    updateFileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);
                    updateFileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_EXISTING_INST_DIR);
                    // Passing null as the approve text keeps the Select text set above.
                    int result = updateFileChooser.showDialog(TsConfigurationToolGui.this, null);
                    if (result != JFileChooser.APPROVE_OPTION)
                    {
                        // Nothing chosen
                        return;
                    }
                    final File dir = updateFileChooser.getSelectedFile();
                    if (dir != null)
                    {
                        // The absolute form is passed so consolidation does not depend on the
                        // process working directory.
                        consolidateInstance(dir.getAbsoluteFile());
                    }
                }
            });
        }
        return consolidateInstanceButton;
    }

    protected void consolidateInstance(final File dir)
    {
        // The progress dialog is built on the calling thread; every outcome the worker handles
        // destroys it on the event thread before any follow-up dialog is shown.
        final ProgressDialog progressDialog = new ProgressDialog(TsConfigurationToolGui.this,
                           TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_ConsolidatingInstancesDialog));
        progressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_ConsolidatingInstanceTitle));

        new TsThread("Consolidate instance thread")
        {
            @Override
            public void runThread()
            {
                try
                {
                    // Runs on the worker thread so the event thread stays free while the directory
                    // is consolidated.
                    final TsInstanceConfig instance = TsInstallConfig.consolidate(dir);

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            progressDialog.destroy();
                            // A null result means the directory is not a valid instance directory
                            // for this product; the product name is put into the error text.
                            if (instance != null)
                            {
                                openInstanceConfigDialog(instance);
                            }
                            else
                            {
                                showMessageDialog(TSUtils.getLocalizedString(
                                                                    ResourceKey.TsConfigurationToolGui_InvalidTSDirectory,
                                                                    new Object[] { TransformationServerProduct.getProductName() }),
                                                  JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    });
                }
                catch (final TsConfigServicesException e)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            progressDialog.destroy();
                            showMessageDialog(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()),
                                              JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
                catch (final IOException e)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            progressDialog.destroy();
                            showMessageDialog(e.getMessage(),
                                              JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
            }
        }.start(); // Start the consolidation thread

        // Shown after the worker is started, so the consolidation is already under way while the
        // dialog is displayed.
        progressDialog.setVisible();
    }

    private JPanel getInstanceProblemPanel()
    {
        if(instanceProblemPanel == null)
        {
            // The warning icon is looked up relative to the TsConfigurationTool class; as in
            // loadImages, the assert only fires with assertions enabled.
            java.net.URL imageURL = TsConfigurationTool.class.getResource("images/warning2.gif");
            assert imageURL != null;
            instanceProblemWarning = new ImageIcon(imageURL);
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            // The icon sits in column 0 anchored west; the status text takes the remaining width
            // because it alone has weightx 1.
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.insets = new Insets(5, 0, 0, 5);
            instanceProblemLabel = new JLabel();
            instanceProblemLabel.setIcon(instanceProblemWarning);
            instanceProblemStatusLabel = new JLabel();
            instanceProblemStatusLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_ProblemStatus));
            instanceProblemPanel = new JPanel();
            instanceProblemPanel.setLayout(new GridBagLayout());
            instanceProblemPanel.add(instanceProblemLabel, gridBagConstraints3);
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.gridy = 0;
            gridBagConstraints10.weightx = 1.0D;
            gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints10.anchor = GridBagConstraints.WEST;
            gridBagConstraints10.insets = new Insets(5, 0, 0, 0);
            instanceProblemPanel.add(instanceProblemStatusLabel, gridBagConstraints10);
            // Associates the icon label with the status text for accessibility and mnemonic
            // handling.
            instanceProblemLabel.setLabelFor(instanceProblemStatusLabel);
        }
        return instanceProblemPanel;
    }

    private MnemonicJButton getCloseButton()
    {
        // Built once; the close button and the window close both end in closeApplication.
        if (closeButton == null)
        {
            closeButton = new MnemonicJButton();
            closeButton.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_CloseButtonText));
            closeButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                   closeApplication();
                }
            });
        }
        return closeButton;
    }

    private MnemonicJButton getStartButton()
    {
        if (startButton == null)
        {
            startButton = new MnemonicJButton();
            startButton.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_StartButtonText));
            startButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    startTs();
                }
            });
        }
        return startButton;
    }

    private MnemonicJButton getStopButton()
    {
        if (stopButton == null)
        {
            stopButton = new MnemonicJButton();
            stopButton.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_StopButtonText));
            stopButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    stopTs();
                }
            });

        }
        return stopButton;
    }

    private void startTs()
    {
        // Each selected instance is started by a separate call, each with its own worker thread
        // and progress dialog.
        TsInstanceConfig[] instances = getSelectedInstances();

        for (int i = 0; i < instances.length; i++)
            startTs(instances[i]);
    }
    
    /**
     * Package-private so other classes in this package can start an instance through the same
     * progress and error handling.
     */
    void startTs(final TsInstanceConfig instance)
    {
        final ProgressDialog progressDialog = new ProgressDialog(this,
                           TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_StartingTSDialog));
        progressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_StartingInstanceTitle));

        new TsThread("Start TS thread")
        {
            @Override
            public void runThread()
            {
                // Blocks only the worker; a non-null result describes the failure and null means
                // the start succeeded.
                final LocalizableString error = instance.startTs();
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Back on the event thread: close the progress dialog, repaint all rows so
                        // the new status shows, then report any error in the default locale.
                        progressDialog.destroy();
                        instanceTableModel.fireTableDataChanged();
                        if (error != null)
                        {
                            showMessageDialog(TSUtils.getRecursiveLocalizedString(error, Locale.getDefault()),
                                              JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
            }
        }.start();

        // Shown after the worker is started, matching consolidateInstance.
        progressDialog.setVisible();
    }

    private void stopTs()
    {
        try
        {
            // Stops run one after another on the calling thread; the first exception ends the
            // loop, so later selected instances are not stopped.
            TsInstanceConfig[] instances = getSelectedInstances();
            for (int i = 0; i < instances.length; i++)
            {
                instances[i].stopTs();
            }
        }
	    catch (TsConfigUserException ex)
	    {
	        Trace.traceAlways(ex);
            showMessageDialog(ex.getMessage(), JOptionPane.ERROR_MESSAGE);
	    }
	    catch (EnvironmentUserException ex)
	    {
	        Trace.traceAlways(ex);
            showMessageDialog(TSUtils.getRecursiveLocalizedString(ex.getLocalizableMessage()),
                        JOptionPane.ERROR_MESSAGE);
	    }
	    catch (TsConfigServerException ex)
	    {
	        Trace.traceAlways(ex);
	        showMessageDialog(TSUtils.getRecursiveLocalizedString(ex.getLocalizableMessage()),
                        JOptionPane.ERROR_MESSAGE);
	    }
        // Fires the status cell (model column 4) of the first selected row only, which also
        // triggers the model listener that updates the buttons.
        instanceTableModel.fireTableCellUpdated(instanceTable.getSelectedRow(), 4);
    }

    private MnemonicJButton getRefreshStatusButton()
    {
        if (refreshStatusButton == null)
        {
            refreshStatusButton = new MnemonicJButton();
            refreshStatusButton.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_RefreshButtonText));
            refreshStatusButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    refreshStatus();
                }
            });
        }
        return refreshStatusButton;
    }

    private void createNewInstance()
    {
        TsInstanceConfig tempInstance;

        try
        {
            // A temporary instance is created first; if that fails the error is shown and no
            // dialog opens.
            tempInstance = TsInstallConfig.createTempInstance();
        }
        catch (TsConfigServicesException e)
        {
            showMessageDialog(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()),
                              JOptionPane.ERROR_MESSAGE);
            return;
        }
        catch (IOException e)
        {
            showMessageDialog(e.getMessage(),
                              JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // When a row is selected its values serve as a template for the new instance; with no
        // selection the temporary instance keeps its own values.
        int selectedRow = instanceTable.getSelectedRow();

        // If a row is selected, use values from the row we wish to copy from
        if (selectedRow != -1)
        {
           TsInstanceConfig instance = TsInstallConfig.getInstance(selectedRow);
           tempInstance.copyValuesFrom(instance);
        }

        // Marked as new before the dialog opens, and then passes through the same broken-instance
        // check as an existing instance.
        tempInstance.setNewInstance(true);
        openInstanceConfigDialog(tempInstance);
    }

    private void refreshStatus() throws AssertionError
    {
        // The instance count is read once, so the thread array, the result array and both loops
        // all use the same bound even if the list changes meanwhile.
        final int instanceCount = TsInstallConfig.getInstanceCount();
        TsThread[] refreshThreads = new TsThread[instanceCount];
        final Boolean[] result = new Boolean[instanceCount];

        for (int i = 0; i < instanceCount; i++)
        {
            final TsInstanceConfig instance = TsInstallConfig.getInstance(i);
            final int instanceNumber = i;
            TsThread thread =  new TsThread("Update instance status: " + instance.getName())
                                 {
                                    @Override
                                    public void runThread()
                                    {
                                        instance.updateTsStatus();
                                        // A slot is set only after updateTsStatus returns, so a
                                        // thread that ends with an exception leaves its slot null.
                                        result[instanceNumber] = Boolean.TRUE;
                                    }
                                 };
            refreshThreads[i] = thread;
            thread.start();
        }

        for (int i = 0; i < instanceCount; i++)
        {
            try
            {
                // Waits for every thread in turn; the caller blocks until all status updates
                // finish, and join also makes each thread's write to result visible here.
                refreshThreads[i].join();
            }
            catch (InterruptedException e)
            {
                // Interruption during the wait is turned into an AssertionError instead of being
                // swallowed.
                throw new AssertionError(e);
            }
        }

        // After all refresher threads complete, notify the instance table
        for (int i = 0; i < instanceCount; i++)
        {
        	// Example: with three instances and results [TRUE, null, TRUE], rows 0 is fired and
        	// the second slot throws before row 2's status cell is fired.
        	if (result[i] == null)
        		throw new AssertionError("One of refresher threads failed");
            instanceTableModel.fireTableCellUpdated(i, 4);
        }
    }

    private void detectInstanceProblems()
    {
        // Stops at the first broken instance; an empty instance list leaves problems false and
        // hides the warning row.
        boolean problems = false;

        int rowNumber = 0;
        while (rowNumber < TsInstallConfig.getInstanceCount())
        {
            TsInstanceConfig instance = TsInstallConfig.getInstance(rowNumber);
            if (instance.isBroken())
            {
                problems = true;
                break;
            }
        	rowNumber++;
        }
        getInstanceProblemPanel().setVisible(problems);
    }

    public static void main(String args[])
    {
        try
        {
            // Tracing is initialized before anything else so that failures during startup can be
            // traced.
            TsTraceControl.initTracing(null, false);
            startTool(args);
        }
        catch (Throwable e)
        {
            // Any Throwable from startup, including argument errors and AssertionErrors from an
            // unknown product id, is traced and ends the process with status 1.
            Trace.traceAlways(e);
            System.exit(1);
        }
    }

    public static void startTool(String args[])
    {
    	try
	    {
	        // Set the runtime look and feel to native -- skin off Java
	        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    }
	    catch(Exception e)
	    {
	        // The frame does not exist yet, so the error dialog has no parent and uses the error
	        // title directly.
	        GuiUtilities.showMessageDialog(null,
                                           MessageFormat.format(
                                                   TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_InternalErrorMessageDialog),
	                                               e),
                                           ConfigConstants.TITLE_TRANSFORMATION_SERVER_ERROR,
                                           JOptionPane.ERROR_MESSAGE);

	        Trace.traceAlways(e);
	        System.exit(1);  // This is a very serious error, so exit immediately
	    }

        // The frame is constructed but not sized or shown until initialize runs.
        TsConfigurationToolGui frame = new TsConfigurationToolGui();
	    // When no instances are found the welcome dialog is shown before the frame is initialized,
	    // and afterwards the new-instance flow starts at once.
	    if (!TsInstallConfig.detectInstances())
	    {
	    	// No instances; fire up the welcome window.
	    	TsConfigToolWelcomeDialog dialog = new TsConfigToolWelcomeDialog();
	    	dialog.setVisible(true);
	        frame.initialize(args);
	        frame.createNewInstance();
	    }
	    else
	        frame.initialize(args);
    }

    /**
     * Transformation Server instance table model
     */
    private static class InstanceTableModel extends AbstractTableModel
    {
        /**
         * Model index of the status column; the frame uses the literal 4 for the same column when
         * setting its width and firing cell updates.
         */
        private static final int STATUS_COLUMN = 4;
        private static final long serialVersionUID = 1L;

        /**
         * Every column reports String, so the table uses its default text renderer for all cells.
         */
        @Override
        public Class getColumnClass(int columnIndex)
        {
            // All data is represented using a string
            return String.class;
        }

        public int getColumnCount()
        {
            // Always five model columns: name, server port, database, schema and status; views may
            // hide database and schema.
            return 5;
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            switch (columnIndex)
            {
                case 0: return TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_NameColumn);
                case 1: return TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_ServerPortColumn);
                case 2: return TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_DatabaseColumn);
                case 3: return TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_SchemaColumn);
                case STATUS_COLUMN: return TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_StatusColumn);
                default: throw new AssertionError();
            }
        }

        public int getRowCount()
        {
            // Read live from TsInstallConfig, so fireTableDataChanged picks up added or deleted
            // instances without the model holding any rows.
            return TsInstallConfig.getInstanceCount();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // The row index is the instance index in TsInstallConfig, matching
            // getSelectedInstance.
            TsInstanceConfig instance = TsInstallConfig.getInstance(rowIndex);

            switch (columnIndex)
            {
                case 0:
                    return instance.getName();
                case 1:
                    // Port, database and schema each fall back to a localized unknown text when
                    // the instance value is null.
                    if (instance.getTcpPort() != null)
                        return instance.getTcpPort();
                    else
                        return TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_ProblemUnknown);
                case 2:
                    if (instance.getDbName() != null)
                        return instance.getDbName();
                    else
                        return TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_ProblemUnknown);
                case 3:
                    if (instance.getSchema() != null)
                        return instance.getSchema();
                    else
                        return TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_ProblemUnknown);
                case STATUS_COLUMN:
                    // Broken instances report, in priority order, problem-running when last seen
                    // active, a permissions problem, or otherwise problem-stopped; healthy
                    // instances report running or stopped from the last seen state.
                    if (instance.isBroken())
                    {
                        if (instance.isLastSeenActive())
                        {
                            return TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_ProblemRunning);
                        }
                        else if (instance.hasPermissionProblem())
                        {
                            return TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_ProblemPermissions);
                        }
                        else
                        {
                            return TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_ProblemStopped);
                        }
                    }
                    else
                    {
                        if (instance.isLastSeenActive())
                            return TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_InstanceRunning);
                        else
                            return TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolGui_InstanceStopped);
                    }
                default:
                    throw new AssertionError();
            }
        }

        /**
         * AbstractTableModel reports every cell as not editable by default, so the table never
         * starts an edit that would call this.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            // Cells are read-only so this method shall never be called
            throw new AssertionError("cells are not editable");
        }
    }
}

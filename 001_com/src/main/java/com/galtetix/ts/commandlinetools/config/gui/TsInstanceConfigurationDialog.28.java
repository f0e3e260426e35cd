package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.TsConfigServicesException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserCancelException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserException;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class TsInstanceConfigurationDialog extends JDialog
{

    /** Test transaction log backup candidate button */
    private MnemonicJButton testTransactionLogBackupCandidateButton = null;
    /** -1 - not run; 0 - success with possible warnings; 1 - failure */
    private int testConfigInfoStatus = -1;
    /** Test configuration information error message */
    private String testConfigInfoError = null;
    /** Test configuration information warning messages */
    private String[] testConfigInfoWarnings = null;

    private JButton getTestTransactionLogBackupCandidateButton()
    {
        if (testTransactionLogBackupCandidateButton == null)
        {
            testTransactionLogBackupCandidateButton = new MnemonicJButton();
            testTransactionLogBackupCandidateButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TestTransactionLogBackupCandidateButtonText));
            testTransactionLogBackupCandidateButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // A row must be selected when this fires, since the selected index is used
                    // directly to read the model.
                    int selectedRow = getTransactionLogBackupCandidatesTable().getSelectedRow();
                    DefaultTableModel model = (DefaultTableModel)getTransactionLogBackupCandidatesTable().getModel();
                    String selectedHost = (String)model.getValueAt(selectedRow, 0);
                    String selectedPort = (String)model.getValueAt(selectedRow, 1);

                    MssqlArchiveLogHost mssqlArchiveLogHost = new MssqlArchiveLogHost();
                    mssqlArchiveLogHost.setHost(selectedHost);
                    // Ports are kept as strings in the table, so a non-numeric value makes
                    // parseInt throw NumberFormatException here.
                    mssqlArchiveLogHost.setPort(Integer.parseInt(selectedPort));
                    // The id is the zero-based row index, while getMSSQLArchiveLogHosts numbers
                    // hosts from 1, so the same row gets different ids in the two places.
                    mssqlArchiveLogHost.setArchiveLogHostId(Integer.valueOf(selectedRow));

                    testMSSQLArchiveLogCandidateConfigInfo(mssqlArchiveLogHost);
                    // The return value of the test call is ignored; if the test could not start,
                    // the status, error and warnings keep whatever values they had before,
                    // including -1 before any run.
                    if (testConfigInfoStatus == 1)
                    {
                        String combinedMessage = "";
                        
                        // On failure an error message takes priority and the warnings are then not
                        // shown; a failure with neither an error nor warnings shows nothing.
                        if (testConfigInfoError != null
                            && testConfigInfoError.length() > 0)
                        {
                            showMessageDialog(testConfigInfoError,
                                              JOptionPane.ERROR_MESSAGE);
                        }
                        else if (testConfigInfoWarnings != null
                                 && testConfigInfoWarnings.length > 0)
                        {
                            for (String message : testConfigInfoWarnings)
                            {
                                // Warnings are joined one per line with CRLF into a single message
                                // box.
                                combinedMessage += message + "\r\n";
                            }
                            showMessageDialog(combinedMessage,
                                              JOptionPane.WARNING_MESSAGE);
                        }
                    }
                    else if (testConfigInfoStatus == 0)
                    {
                        String combinedMessage = "";

                        if (testConfigInfoWarnings != null && testConfigInfoWarnings.length > 0)
                        {
                            for (String message : testConfigInfoWarnings)
                            {
                                // Warnings are joined one per line with CRLF; a success message is
                                // shown only when there are none.
                                combinedMessage += message + "\r\n";
                            }
                            showMessageDialog(combinedMessage,
                                              JOptionPane.WARNING_MESSAGE);
                        }
                        else
                        {
                            // Test config info succeeded.  Show success message.
                            showMessageDialog(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TestTransactionLogBackupCandidate),
                                              TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ValidatingConfigInfoTitle),
                                              JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                }
            });
        }
        return testTransactionLogBackupCandidateButton;
    }

    private void setMSSQLArchiveLogHosts(MssqlArchiveLogHost[] mssqlArchiveLogHosts)
    {
        // A null or empty array leaves the table as it is, and a non-empty one appends rows
        // without clearing the existing ones.
        if (mssqlArchiveLogHosts == null || mssqlArchiveLogHosts.length == 0)
        {
            return;
        }
        DefaultTableModel model = (DefaultTableModel)this.getTransactionLogBackupCandidatesTable().getModel();
        // Populate the table model
        for (MssqlArchiveLogHost mssqlArchiveLogHost : mssqlArchiveLogHosts)
        {
            Vector<String> rowData = new Vector<String>();
            rowData.add(mssqlArchiveLogHost.getHost());
            // The port is stored as text because the table holds strings; getMSSQLArchiveLogHosts
            // parses it back.
            rowData.add(String.valueOf(mssqlArchiveLogHost.getPort()));
            model.addRow(rowData);
        }
    }

    private MssqlArchiveLogHost[] getMSSQLArchiveLogHosts()
    {
        DefaultTableModel model = (DefaultTableModel)this.getTransactionLogBackupCandidatesTable().getModel();
        int numRows = model.getRowCount();

        MssqlArchiveLogHost[] mssqlArchiveLogHosts = new MssqlArchiveLogHost[numRows];

        for(int i = 0; i < numRows; i++)
        {
          MssqlArchiveLogHost temp = new MssqlArchiveLogHost();
          temp.setHost((String)model.getValueAt(i, 0));
          temp.setPort(Integer.parseInt((String)model.getValueAt(i, 1)));
          // Ids are assigned from 1 in current table order, so row 0 gets id 1 and reordering rows
          // changes the ids.
          temp.setArchiveLogHostId(i + 1);

          mssqlArchiveLogHosts[i] = temp;
        }
        return mssqlArchiveLogHosts;
    }


    /**
     * Flag indicating whether Always On feature should be enabled
     */
    private boolean alwaysOnApplicable;

    private TsTextField microsoftSQLArchiveLogDirectoryTextField = null;

    private TsTextField getMicrosoftSQLArchiveLogDirectoryTextField()
    {
        if (microsoftSQLArchiveLogDirectoryTextField == null)
        {
            microsoftSQLArchiveLogDirectoryTextField = new TsTextField(35);
        }
        return microsoftSQLArchiveLogDirectoryTextField;
    }

    private MnemonicJButton microsoftSQLArchiveLogDirectoryBrowseButton = null;


    private MnemonicJButton getMicrosoftSQLArchiveLogDirectoryBrowseButton()
    {
        if (microsoftSQLArchiveLogDirectoryBrowseButton == null)
        {
            microsoftSQLArchiveLogDirectoryBrowseButton = new MnemonicJButton();
            microsoftSQLArchiveLogDirectoryBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
            microsoftSQLArchiveLogDirectoryBrowseButton.addActionListener(new ActionListener()
            {
            	public void actionPerformed(ActionEvent e)
            	{
					JFileChooser fileChooser = new JFileChooser();
					File curDir = new File(getMicrosoftSQLArchiveLogDirectoryPath());
					// The chooser starts in the current path only if it is an existing directory;
					// otherwise it opens at its default location.
					if (curDir.exists() && curDir.isDirectory())
					{
						fileChooser.setCurrentDirectory(curDir);
					}
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fileChooser.setDialogTitle(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TransactionLogBackupCandidateArchiveLogDirectoryTitle));
					fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);
					int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);

					// Cancel or a chooser error leaves the text field unchanged.
					if (result != JFileChooser.APPROVE_OPTION)
					{
						return;
					}

					File newDir = fileChooser.getSelectedFile();
					if (newDir != null)
					{
						setMicrosoftSQLArchiveLogDirectoryPath(newDir.getAbsolutePath());
					}
            	}
            });
        }
        return microsoftSQLArchiveLogDirectoryBrowseButton;
    }

    /**
     * Get the path in the Microsoft SQL Archive Log Directory text field.
     *
     * @return
     *   The path in the Microsoft SQL Archive Log Directory text field, or null if Always On is not applicable
     */
    private String getMicrosoftSQLArchiveLogDirectoryPath()
    {
        // When Always On is not applicable the field is ignored and null is returned, even if it
        // holds text.
        if (alwaysOnApplicable)
        {
            return getMicrosoftSQLArchiveLogDirectoryTextField().getText();
        }

        return null;
    }

    /**
     * Set the text in the Microsoft SQL Archive Log Directory text field.
     *
     * @param archiveLogDirectory
     *   The text to set in the Microsoft SQL Archive Log Directory text field
     */
    private void setMicrosoftSQLArchiveLogDirectoryPath(String archiveLogDirectory)
    {
        // When Always On is not applicable the call is silently ignored.
        if (alwaysOnApplicable)
        {
            getMicrosoftSQLArchiveLogDirectoryTextField().setText(archiveLogDirectory);
        }
    }

    /**
     * All five buttons are given the largest preferred size among them so they line up at equal
     * width.
     */
    private void setPreferredSizeForAlwaysOnButtons()
    {
        Dimension dimension = new Dimension();
        dimension = GuiUtilities.getMaxPreferredSize(getAddTransactionLogBackupCandidateButton(), dimension);
        dimension = GuiUtilities.getMaxPreferredSize(getEditTransactionLogBackupCandidateButton(), dimension);
        dimension = GuiUtilities.getMaxPreferredSize(getDeleteTransactionLogBackupCandidateButton(), dimension);
        dimension = GuiUtilities.getMaxPreferredSize(getTestTransactionLogBackupCandidateButton(), dimension);
        dimension = GuiUtilities.getMaxPreferredSize(getMicrosoftSQLArchiveLogDirectoryBrowseButton(), dimension);
        setPreferredButtonSize(getAddTransactionLogBackupCandidateButton(), dimension);
        setPreferredButtonSize(getEditTransactionLogBackupCandidateButton(), dimension);
        setPreferredButtonSize(getDeleteTransactionLogBackupCandidateButton(), dimension);
        setPreferredButtonSize(getMicrosoftSQLArchiveLogDirectoryBrowseButton(), dimension);
        setPreferredButtonSize(getTestTransactionLogBackupCandidateButton(), dimension);
    }

    private void launchAddTransactionLogBackupCandidate()
    {
        TsTransactionLogBackupCandidateDialog tlbcDialog = new TsTransactionLogBackupCandidateDialog(this, false);
        tlbcDialog.setVisible(true);

        String host = tlbcDialog.getHost();
        String port = tlbcDialog.getPort();
        // A null or empty host or port from the dialog counts as cancel and leaves the table
        // unchanged.
        if (host == null || host.length() == 0 || port == null || port.length() == 0)
        {
            return;
        }

        DefaultTableModel model = (DefaultTableModel)this.getTransactionLogBackupCandidatesTable().getModel();

        Vector<String> rowData = new Vector<String>();
        rowData.add(host);
        rowData.add(port);
        model.addRow(rowData);
    }

    private void launchEditTransactionLogBackupCandidate()
    {
        int selectedRow = getTransactionLogBackupCandidatesTable().getSelectedRow();

        DefaultTableModel model = (DefaultTableModel)getTransactionLogBackupCandidatesTable().getModel();
        String selectedHost = (String)model.getValueAt(selectedRow, 0);
        String selectedPort = (String)model.getValueAt(selectedRow, 1);

        /** Show edit transaction log backup candidate dialog */
        TsTransactionLogBackupCandidateDialog tlbcDialog = new TsTransactionLogBackupCandidateDialog(this, true);
        tlbcDialog.setHost(selectedHost);
        tlbcDialog.setPort(selectedPort);
        tlbcDialog.setVisible(true);

        String host = tlbcDialog.getHost();
        String port = tlbcDialog.getPort();
        // A null or empty host or port counts as cancel, so the original row is kept.
        if (host == null || host.length() == 0 || port == null || port.length() == 0)
        {
            return;
        }

        /** Replace the row in the JTable with new values */
        model.removeRow(selectedRow);

        Vector<String> rowData = new Vector<String>();
        rowData.add(host);
        rowData.add(port);
        model.addRow(rowData);
    }

    /**
     * Test the MSSQL Archive Log Candidate configuration information. The result from test configuration info
     * will be set to testConfigInfoStatus, testConfigInfoError and testConfigInfoWarnings.
     * 
     * Side effect of this method:
     * 
     * If test configuration info is launched successfully, i.e. the return value for this method is true,
     * the caller needs to check the result from test configuration info by obtaining the values from 
     * testConfigInfoStatus, testConfigInfoError and testConfigInfoWarnings.
     *
     * @param mssqlArchiveLogHost
     *   Microsoft SQL Archive log host
     *
     * @return
     *   True: the test was launched;
     *   False: the temporary instance could not be created or its connection values could not be set.
     */

    protected boolean testMSSQLArchiveLogCandidateConfigInfo(MssqlArchiveLogHost mssqlArchiveLogHost)
    {
        TsInstanceConfig tempInstance;

        try
        {
            tempInstance = TsInstallConfig.createTempInstance();
        }
        catch (TsConfigServicesException e)
        {
            Trace.traceAlways(e);
            String msg = TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage());
            showMessageDialog(msg,
                              JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (IOException e)
        {
            Trace.traceAlways(e);
            showMessageDialog(e.getMessage(),
                              JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Now set DB connection info well enough to make test connections
        boolean success = setDbConnectionRelatedValues(tempInstance, false, false);
        tempInstance.setArchiveDirectory(getArchiveDirectory());

        // Only the one candidate being tested is given to the temporary instance, not the whole
        // table.
        tempInstance.setMssqlArchiveLogHosts(new MssqlArchiveLogHost[]{ mssqlArchiveLogHost });
        // The archive directory and host are set before this check, but the instance is discarded
        // anyway when the connection values could not be set.
        if (!success)
        {
            tempInstance.deleteInstanceIfPossible();
            return false;
        }
        tempInstance.skipSaveServerValues();
        tempInstance.requestTestConfigInfo();

        final TsInstanceConfig tempInstance_ = tempInstance;
        final ProgressDialog testConfigInfo = new ProgressDialog(this,
                                                                 TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ValidatingConfigInfo));
        testConfigInfo.setTitle(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ValidatingConfigInfoTitle));
        // The commit runs off the event thread so the progress dialog can be displayed while it
        // works.
        new TsThread("Config Tool Apply")
        {
            @Override
            public void runThread()
            {
                try
                {
                    try
                    {
                        tempInstance_.commit(new ArrayList<String>(), new CommitUserInteractions());
                    }
                    catch (TsConfigUserException e)
                    {
                        Trace.traceAlways(e);
                        // The progress dialog is closed on every path before any message is shown,
                        // so an error box never sits behind it.
                        destroyProgressDialog(testConfigInfo);
                        showMessageDialog(e.getMessage(),
                                          JOptionPane.ERROR_MESSAGE);

                        return;
                    }
                    catch (TsConfigUserCancelException e)
                    {
                        Trace.trace(e);
                        destroyProgressDialog(testConfigInfo);
                        return;
                    }

                    // Close progress dialog
                    destroyProgressDialog(testConfigInfo);

                    // These fields are written on the worker thread after the progress dialog is
                    // closed; callers read them once the call returns.
                    testConfigInfoStatus = tempInstance_.getTestConfigInfoStatus();
                    testConfigInfoError = tempInstance_.getTestConfigInfoError();
                    testConfigInfoWarnings = tempInstance_.getTestConfigInfoWarnings();
                }
                catch (Throwable e)
                {
                    Trace.traceAlways(e);
                    // System.exit does not return, so the finally block below is not reached on
                    // this path and the temporary instance is left in place.
                    System.exit(1);
                }
                finally
                {
                    // The temporary instance is deleted after success, user error and cancel
                    // alike; on those early returns the result fields are not updated.
                    tempInstance_.deleteInstanceIfPossible();
                }
            }
        }.start();
        // Show the progress dialog
        testConfigInfo.setVisible();

        // True only means the test was started; its outcome is in testConfigInfoStatus.
        return true;
    }
}

package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.TsConfigServerException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserException;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsJdbcConnection;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsJmsDestination;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class TsInstanceConfigurationDialog extends JDialog {
	// GUI COMPONENTS
	private PortTextField serverPortTextField = null;
	private PortTextField derbyPortTextField = null;
	private MnemonicJButton okButton = null;
	private final transient TsInstanceConfig instanceConfig;
	private TsTextField instanceNameTextField = null;
	private boolean isRecovering;
	private boolean isActive;
	private JComboBox searchComboBox = null;
	private MnemonicJButton addDestinationButton = null;
	private MnemonicJButton editButton = null;
	private MnemonicJButton deleteButton = null;
	private JScrollPane jScrollPane = null;
	private JTree jTree = null;
	private JTable configureTable = null;
	private MnemonicJButton editButton2 = null;
	private MnemonicJButton deleteButton2 = null;
	private DefaultMutableTreeNode root = null;
	private ArrayList jmsConnections = null;
	private ArrayList jdbcConnections = null;
	private ArrayList thirdPartyLibraries = null;
	// List of IDs of JDBC connections currently in use
	private ArrayList jdbcConnectionsInUse;
	// List of IDs of JMS connections currently in use
	private ArrayList jmsConnectionsInUse;
	//List of IDs of JMS destinations currently in use
	private ArrayList jmsDestinationsInUse;
	private boolean alwaysOnApplicable;
	private JTextArea recoveryIntroTextArea;

	/**
	 *  Initializes the dialog.
	 */
	private void initialize() {
		// Only a starting size. pack() runs again in setSizeAndLocation and at the end of this
		// method, so the final size comes from the content.
		this.setSize(500 + 70, 690 + 752);
		this.setResizable(false);
		this.setModal(true);
		// Set applicability of GUI components
		setComponentApplicability();
		this.setContentPane(getMainPanel());
		setPreferredSizeForButtons();
		if (alwaysOnApplicable) {
			setPreferredSizeForAlwaysOnButtons();
		}
		setSizeAndLocation();
		// The window's close button does nothing by itself, so every close goes through
		// closeDialog and its rollback or delete handling.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});

		// Close the dialog on ESC

		String escKey = "ESC_ACTION_KEY";
		// ESC takes the same path as the window's close button, so unsaved-change prompts and
		// rollback still apply.
		getRootPane().getActionMap().put(escKey, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);

		// The F1 help binding is registered only on Windows.
		if (TSUtils.isWindows()) {
			String f1Key = "F1";
			getRootPane().getActionMap().put(f1Key, new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					helpButtonPressed();
				}
			});
			getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), f1Key);
		}
		// Must come after the content pane is built, because it writes into okButton and
		// recoveryIntroTextArea.
		initializeData();
		// Packs again after the titles and texts are set, and before focus is requested.
		pack();
		instanceNameTextField.requestFocus();
	}

	/**
	 *  Sets the data of the GUI components
	 */
	private void initializeData() {
		// In recovery mode the intro text shows the localized message of the instance's stored
		// error, and the OK button is relabelled for recovery.
		if (isRecovering) {
			setTitle(ConfigConstants.TITLE_TRANSFORMATION_SERVER_RECOVER);
			recoveryIntroTextArea.setText(TSUtils.getLocalizableExceptionMessage(instanceConfig.getError()).getLocalizedString());
			okButton.setText(ConfigConstants.BUTTON_RECOVER);
		} else {
			// Normal instance create or edit mode
			if (instanceConfig.isTemporary()) {
				setTitle(ConfigConstants.TITLE_NEW_INSTANCE);
			} else {
				setTitle(ConfigConstants.TITLE_EDIT_INTSTANCE);
			}
			okButton.setText(ConfigConstants.BUTTON_OK);
		}

		initTextFields();
	}

	/**
	 *  Launches the add JMS connection dialog
	 */

	private void launchAddConnection() {
		TsJmsConnectionDialog j = new TsJmsConnectionDialog(this, jmsConnections, instanceConfig);
		j.setVisible(true);
		TsJmsConnection conn = j.getJmsConnection();

		if (conn == null) {
			// User has cancelled
			return;
		}

		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(conn.getName());
		// The first connection rebuilds the tree through getJTree and puts it in the scroll pane.
		// Later ones are inserted through the model so the existing tree is notified.
		if (root.getChildCount() <= 0) {
			// Checks the number of connections
			root.add(newNode);
			jTree = getJTree();
			jScrollPane.setViewportView(jTree);
		} else {
			// Adds a node into the tree and focuses on the added node
			DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();
			model.insertNodeInto(newNode, root, root.getChildCount());
		}

		// Create the path with new node and expand that path

		TreePath path = new TreePath(newNode.getPath());
		jTree.expandPath(path);
		jTree.setSelectionPath(path);
		jTree.requestFocus();

		if (!isActive) {
			okButton.setEnabled(true);
		}
		// Appended at the end, as the node was. filterTree relies on root's children being in the
		// same order as jmsConnections.
		jmsConnections.add(conn);
		for (int i = 0; i < jTree.getRowCount(); i++) {
			jTree.expandRow(i);
		}
	}

	/**
	 *  Launches the add JDBC connection dialog
	 */
	private void launchAddJdbcConnection() {
		// Row i of configureTable stands for element i of jdbcConnections. Adds, edits and deletes
		// keep both in step.
		TsJdbcConnectionDialog j = new TsJdbcConnectionDialog(this, jdbcConnections, fetchJdbcDrivers(), instanceConfig, thirdPartyLibraries);
		j.setVisible(true);
		TsJdbcConnection conn = j.getJdbcConnection();

		if (conn != null) {
			jdbcConnections.add(conn);
			// Add connection to the table model
			DefaultTableModel model = (DefaultTableModel) configureTable.getModel();
			Vector rowData = new Vector();
			rowData.add(" " + conn.getName());
			model.addRow(rowData);
			if (!isActive) {
				okButton.setEnabled(true);
			}
			// Select the newly added row in the table
			int lastRow = model.getRowCount() - 1;
			ListSelectionModel selectionModel = configureTable.getSelectionModel();
			selectionModel.setSelectionInterval(lastRow, lastRow);
			configureTable.requestFocus();
		}
	}

	/**
	 *  Launches the edit JDBC connection dialog
	 */
	private void launchEditJdbcConnection() {
		// Requires a selected row; getSelectedRow gives -1 when none is selected.
		int currentRow = configureTable.getSelectedRow();
		TsJdbcConnection currentConnection = (TsJdbcConnection) jdbcConnections.get(currentRow);
		TsJdbcConnectionDialog j = new TsJdbcConnectionDialog(this, currentConnection, jdbcConnections, fetchJdbcDrivers(), instanceConfig, thirdPartyLibraries);
		j.setVisible(true);
		TsJdbcConnection conn = j.getJdbcConnection();

		if (conn != null) {
			// Set the new name of the edited connection
			configureTable.setValueAt(conn.getName(), currentRow, 0);
			if (!isActive) {
				okButton.setEnabled(true);
			}
		}
	}

	/**
	 * Deletes the selected JDBC connection after confirmation
	 */
	private void launchDeleteJdbcConnection() {
		int currentRow = configureTable.getSelectedRow();
		TsJdbcConnection currentConnection = (TsJdbcConnection) jdbcConnections.get(currentRow);
		boolean inUse = false;
		// check if this jdbc connection is currently in use
		if (jdbcConnectionsInUse != null) {
			// IDs are boxed so indexOf compares by equals with the Integer elements. A null in-use
			// list means nothing is in use.
			inUse = jdbcConnectionsInUse.indexOf(Integer.valueOf(currentConnection.getID())) != -1;
		}
		if (inUse) {
			JOptionPane.showMessageDialog(
				this,
				MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCConnectionInUse), currentConnection.getName()),
				TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteConnectionDialogTitle),
				JOptionPane.WARNING_MESSAGE);
		} else {
			// Ask the user if he is sure about deletion of the connection
			int answer = JOptionPane.showConfirmDialog(
				this,
				MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SureToDeleteConnection), currentConnection.getName()),
				TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteConnectionDialogTitle),
				JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.YES_OPTION) {
				// Removed at the same index from the list and the table, so row and list positions
				// stay aligned.
				jdbcConnections.remove(currentRow);
				DefaultTableModel model = (DefaultTableModel) configureTable.getModel();
				model.removeRow(currentRow);
				if (!isActive) {
					okButton.setEnabled(true);
				}
				editButton2.setEnabled(false);
				deleteButton2.setEnabled(false);
			}
		}
	}

	/**
	 *  Launches the add JMS destination dialog
	 */
	private void launchAddDestination() {
		// Requires a selected node. If a destination is selected, the destination is added to its
		// parent connection.
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) jTree.getLastSelectedPathComponent();
		if (currentNode.getParent() != root) {
			currentNode = (DefaultMutableTreeNode) currentNode.getParent();
		}

		TsJmsConnection currentConnection = null;

		// Get the current selected connection == current node
		for (int i = 0; i < jmsConnections.size(); i++) {
			TsJmsConnection peek = (TsJmsConnection) jmsConnections.get(i);
			if (peek.getName().equals(currentNode.toString())) {
				currentConnection = peek;
				break;
			}
		}

		if (currentConnection != null) {
			TsJmsDestinationDialog d = new TsJmsDestinationDialog(this, currentConnection, instanceConfig);
			d.setVisible(true);
			TsJmsDestination dest = d.getJmsDestination();

			if (dest != null) {
				currentConnection.addDestination(dest);
				DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(dest.getName());
				model.insertNodeInto(newNode, currentNode, currentNode.getChildCount());
				for (int i = 0; i < jTree.getRowCount(); i++) {
					jTree.expandRow(i);
				}
				//Focus on the added node
				TreePath path = new TreePath(newNode.getPath());
				jTree.setSelectionPath(path);
				jTree.requestFocus();
				// Enables the OK button
				if (!isActive) {
					okButton.setEnabled(true);
				}

				editButton.setEnabled(true);
				deleteButton.setEnabled(true);
			}
		}
	}

	/**
	 *  Launches the edit JMS connection / destination dialog
	 */
	private void launchEditNodes() {
		// Requires a selected node. A direct child of root is a connection; anything deeper is a
		// destination.
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) jTree.getLastSelectedPathComponent();
		// Gets the selected node
		String name = currentNode.toString();
		if (currentNode.getParent() == root) {
			// This means it is the connection node that is selected
			for (int i = 0; i < jmsConnections.size(); i++) {
				TsJmsConnection currentConnection = (TsJmsConnection) jmsConnections.get(i);
				if (currentConnection.getName().equals(name)) {
					TsJmsConnectionDialog j = new TsJmsConnectionDialog(this, currentConnection, jmsConnections, instanceConfig);
					j.setVisible(true);
					TsJmsConnection conn = j.getJmsConnection();
					if (conn != null) {
						DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();
						// Changes the name of the edited connection in the tree model
						TreePath currentSelection = jTree.getSelectionPath();
						// The label is read from currentConnection after the dialog has closed, so
						// it shows the name that object holds then.
						model.valueForPathChanged(currentSelection, currentConnection.getName());
						if (!isActive) {
							okButton.setEnabled(true);
						}
					}
					return;
				}
			}
		} else {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNode.getParent();
			// Gets the parent connection node
			TsJmsConnection currentConnection = null;
			for (int i = 0; i < jmsConnections.size(); i++) {
				TsJmsConnection peek = (TsJmsConnection) jmsConnections.get(i);
				if (peek.getName().equals(parent.toString())) {
					currentConnection = peek;
					break;
				}
			}
			if (currentConnection == null) {
				Trace.trace("currentConnection is null. Returning from method");
				return;
			}

			ArrayList destinations = currentConnection.getDestinations();
			for (int i = 0; i < destinations.size(); i++) {
				TsJmsDestination currentDestination = (TsJmsDestination) destinations.get(i);
				if (currentDestination.getName().equals(name)) {
					TsJmsDestinationDialog j = new TsJmsDestinationDialog(this, currentDestination, currentConnection, instanceConfig);
					j.setVisible(true);

					TsJmsDestination dest = j.getJmsDestination();
					if (dest != null) {
						DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();
						// Change the name of the edited destination in the tree model
						TreePath currentSelection = jTree.getSelectionPath();
						model.valueForPathChanged(currentSelection, currentDestination.getName());
						if (!isActive) {
							okButton.setEnabled(true);
						}
					}
					break;
				}
			}
			return;
		}
	}

	/**
	 *  Deletes the selected connection or destination node
	 */
	private void deleteConnection() {
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) jTree.getLastSelectedPathComponent();
		String name = currentNode.toString();
		// Connection nodes are matched to jmsConnections by name. The first match is used and the
		// loop stops there.
		if (currentNode.getParent() == root) {
			for (int i = 0; i < jmsConnections.size(); i++) {
				TsJmsConnection currentConnection = (TsJmsConnection) jmsConnections.get(i);
				if (currentConnection.getName().equals(name)) {
					boolean inUse = false;
					if (jmsConnectionsInUse != null) {
						inUse = jmsConnectionsInUse.indexOf(Integer.valueOf(currentConnection.getID())) != -1;
					}
					if (inUse) {
						JOptionPane.showMessageDialog(
							this,
							MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JMSConnectionInUse), currentConnection.getName()),
							TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteConnectionDialogTitle),
							JOptionPane.WARNING_MESSAGE);
					} else {
						// Ask the user for the confirmation of deletion of the connection
						int answer = JOptionPane.showConfirmDialog(
							this,
							MessageFormat.format(
								TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SureToDeleteConnection),
								currentConnection.getName()),
							TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteConnectionDialogTitle),
							JOptionPane.YES_NO_OPTION);
						if (answer == JOptionPane.YES_OPTION) {
							// Remove the connection from the jms tree
							jmsConnections.remove(i);
							DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();
							model.removeNodeFromParent(currentNode);
							if (!isActive) {
								okButton.setEnabled(true);
							}
						}
					}
					break;
				}
			}
			// Runs even if the user declined or the connection was in use. It only disables the
			// buttons once root has no children left.
			if (root.getChildCount() <= 0) { // No more connections exist
				addDestinationButton.setEnabled(false);
				editButton.setEnabled(false);
				deleteButton.setEnabled(false);
			}
			return;
		} else { // This is a destination node
			// Getting the parent connection node of the destination node
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNode.getParent();
			// Get the current selected connection which is the parent node
			TsJmsConnection currentConnection = null;
			for (int i = 0; i < jmsConnections.size(); i++) {
				TsJmsConnection peek = (TsJmsConnection) jmsConnections.get(i);
				if (peek.getName().equals(parent.toString())) {
					currentConnection = peek;
					break;
				}
			}
			if (currentConnection == null) {
				Trace.trace("currentConnection is null. Returning from method");
				return;
			}

			ArrayList destinations = currentConnection.getDestinations();
			for (int i = 0; i < destinations.size(); i++) {
				TsJmsDestination currentDestination = (TsJmsDestination) destinations.get(i);
				if (currentDestination.getName().equals(name)) {
					boolean inUse = false;
					if (jmsDestinationsInUse != null) {
						// A destination in use gets only a warning and is never offered for
						// deletion.
						inUse = jmsDestinationsInUse.indexOf(new Integer(currentDestination.getID())) != -1;
					}
					if (inUse) {
						JOptionPane.showMessageDialog(
							this,
							MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JMSDestinationInUse), currentDestination.getName()),
							TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteDestinationDialogTitle),
							JOptionPane.WARNING_MESSAGE);
						break;
					}

					// Ask the user for the confirmation of deletion of the destination
					int answer = JOptionPane.showConfirmDialog(
						this,
						MessageFormat.format(
							TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SureToDeleteDestination),
							currentDestination.getName()),
						TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteDestinationDialogTitle),
						JOptionPane.YES_NO_OPTION);

					if (answer == JOptionPane.YES_OPTION) {
						// Removes the entry from the connection's own destination list, not from a
						// copy held here.
						destinations.remove(i);
						DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();
						model.removeNodeFromParent(currentNode);
						if (!isActive) {
							okButton.setEnabled(true);
						}
						if (root.getChildCount() <= 0) { // No more connections exist
							addDestinationButton.setEnabled(false);
							editButton.setEnabled(false);
							deleteButton.setEnabled(false);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Filters the jms destination tree to the destinations whose names start
	 * with the given text and adds the text to the search combo box.
	 */
	private void filterTree(String filterText) {
		// Matching is a case-insensitive prefix test on the destination name.
		String filterString = filterText.toLowerCase();

		if (root.getChildCount() <= 0) { // No connections exist
			return;
		}

		// An empty filter only selects the first combo box item and leaves the tree as it is. This
		// assumes the combo box holds at least one item.
		if (filterString.equals("")) { // Reset completion combo box
			searchComboBox.setSelectedIndex(0);
			return;
		}

		DefaultTreeModel model = (DefaultTreeModel) jTree.getModel();

		// Clear tree view
		for (int i = 0; i < root.getChildCount(); i++) {
			MutableTreeNode tempConnection = (MutableTreeNode) root.getChildAt(i);
			for (int j = tempConnection.getChildCount() - 1; j >= 0; j--) {
				MutableTreeNode tempDestination = (MutableTreeNode) tempConnection.getChildAt(j);
				model.removeNodeFromParent(tempDestination);
			}
		}

		ArrayList myConnections = getJmsConnections();

		int deleteOffset = 0;

		// Iterate over connections
		for (int i = 0; i < myConnections.size(); i++) {

			boolean addFilter = false;

			TsJmsConnection peek = (TsJmsConnection) myConnections.get(i);
			// Takes the connection node by position, so root's children must be in the same order
			// as myConnections.
			DefaultMutableTreeNode connectionNode = (DefaultMutableTreeNode) root.getChildAt(i - deleteOffset);

			ArrayList destinations = peek.getDestinations();

			// Iterate over destinations
			for (int j = 0; j < destinations.size(); j++) {

				TsJmsDestination dest = (TsJmsDestination) destinations.get(j);

				// The localized placeholder text matches every destination, which restores the
				// full tree.
				if (dest.getName().toLowerCase().startsWith(filterString)
					|| filterText.equals(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EnterSearchText))) {
					// Add destination to tree view
					DefaultMutableTreeNode newDestination = new DefaultMutableTreeNode(dest.getName());
					model.insertNodeInto(newDestination, connectionNode, connectionNode.getChildCount());

					// Add filter text to combo box
					if (!addFilter
						|| !filterText.equals(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EnterSearchText))) {
						boolean entryExists = false;
						addFilter = true;
						for (int k = 0; k < searchComboBox.getItemCount(); k++) {
							if (filterText.equals(searchComboBox.getItemAt(k))) {
								entryExists = true;
							}
						}
						if (!entryExists) {
							searchComboBox.addItem(filterText);
						}
					}
				}
			}
		}

		// getRowCount grows as rows expand, so this loop also reaches rows revealed during it.
		for (int i = 0; i < jTree.getRowCount(); i++) {
			jTree.expandRow(i);
		}

	}

	/**
	 *  Closes the dialog, discarding unsaved changes
	 */
	private void closeDialog() {
		// A recovery with unknown database parameters, or an active instance, is rolled back and
		// closed without asking anything.
		if ((isRecovering && !instanceConfig.isCustomerDatabaseParamsKnown()) || isActive) {
			// Do not ask questions - perform rollback and close
			rollbackBeforeClose();
			dispose();
			return;
		}
		if (isConfigParametersChanged()) {
			// Ask for confirmation before interrupting unsaved changes
			int response = showConfirmDialog(ConfigConstants.WARNING_UNSAVED_INSTANCE_CHANGES, JOptionPane.YES_NO_OPTION);
			// Closing the confirmation window counts as No, and the dialog stays open.
			if (response == JOptionPane.NO_OPTION || response == JOptionPane.CLOSED_OPTION) {
				// Do not close the dialog
				return;
			}
		}
		// A temporary instance is deleted instead of rolled back. Failures are only traced, and
		// the dialog closes anyway.
		if (instanceConfig.isTemporary()) {
			try {
				// Delete the newly created instance and its related records
				instanceConfig.deleteInstance();
			} catch (TsConfigUserException e) {
				// Log the exception but do not otherwise bother the user
				Trace.traceAlways(e);
			} catch (TsConfigServerException e) {
				// Log the exception but do not otherwise bother the user
				Trace.traceAlways(e);
			} catch (EnvironmentUserException e) {
				// Log the exception but do not otherwise bother the user
				Trace.traceAlways(e);
			}
		} else {
			// Perform rollback of any changes done in this session.
			rollbackBeforeClose();
		}
		dispose();
	}

	/**
	 * A failed rollback is reported in an error dialog; callers still dispose afterwards.
	 */
	private void rollbackBeforeClose() {
		try {
			instanceConfig.rollback();
		} catch (EnvironmentUserException e) {
			LocalizableString ls = new LocalizableString(ResourceKey.TsInstanceConfiguration_FailedToRollBackChanges);
			ls.setCause(TSUtils.getLocalizableExceptionMessage(e));
			showMessageDialog(TSUtils.getRecursiveLocalizedString(ls), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void setSizeAndLocation() {
		pack();
		// A null argument centres the dialog on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * Returns the port field of the Derby database, creating it on first use.
	 */
	private TsTextField getDerbyPortTextField() {
		if (derbyPortTextField == null) {
			derbyPortTextField = new PortTextField(5);
		}
		return derbyPortTextField;
	}

	/**
	 * Returns the server port field, creating it on first use.
	 */
	private TsTextField getServerPortTextField() {
		if (serverPortTextField == null) {
			serverPortTextField = new PortTextField(5);
		}
		return serverPortTextField;
	}

}

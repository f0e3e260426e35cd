/*
 * Lets the user keep a list of named JMS connections and pick one of them. The names are kept as a
 * comma-separated value under jmsconn.list in the shared XTransApp.props and saved to the xtrans
 * properties file. Each connection's own settings sit in dbxtjmsconn.properties under keys
 * prefixed with its name. New, Edit and Delete each update these stores, then rebuild the list
 * through updateList and loadConnections. OK closes the dialog only when a row is selected, and
 * getSelectedConn then gives the chosen name.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogChooser;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TList;
import com.galtetix.dbxml.util.BZProperties;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.common.PropertiesFileList;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.JMSConnectionProperties;
import com.galtetix.dbxml.xtrans.eng.JMSJNDIProperties;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class DialogJMSConnect extends BDIDialog {

	/**
	 * Holds connection names joined by commas, for example "q1,q2".
	 */
	static final String XTRANS_JMS_LIST_KEY = "jmsconn.list";

	/**
	 * Both paths are built once, when the class loads, from the application home directory.
	 */
	static String m_jmsPropsFileFullPath = XApp.getHomeDir() + XApp.FILESEPARATOR + "dbxtjmsconn.properties";

	static String m_xtransPropsFileFullPath = XApp.getHomeDir() + XApp.FILESEPARATOR + PropertiesFileList.getXtransPropertiesFile();

	/**
	 * Shows the connection names; its selection is what the dialog hands back.
	 */
	private TList m_connList;

	/**
	 * Creates the dialog
	 */
	public DialogJMSConnect(Dialog owner) throws Exception {
		super(owner);
		init();
	}

	/**
	 * Creates the dialog
	 */
	public DialogJMSConnect(Frame owner) throws Exception {
		super(owner);
		init();
	}

	/**
	 * Setup dialog components
	 */
	private void init() throws Exception {
		Container main = getContentPane();
		main.setLayout(new BorderLayout());

		// list box
		m_connList = new TList();
		JScrollPane sp = new JScrollPane(m_connList);
		sp.setPreferredSize(new Dimension(300, 300));

		//Get latest connection string from properties
		updateList();

		// command buttons
		JPanel cmdBorderPanel = new JPanel();
		cmdBorderPanel.setLayout(new BorderLayout());
		cmdBorderPanel.setBorder(BorderFactory.createEmptyBorder(0, 16, 0, 0));

		JPanel cmdPanel = new JPanel();
		cmdPanel.setLayout(new GridBagLayout());
		// Each button's command string is routed through onCommand.
		cmdPanel.add(createButton("New...", "New"), GBCHelp.createSimple(0, 0));
		cmdPanel.add(createButton("Edit...", "Edit"), GBCHelp.createSimple(0, 1));
		cmdPanel.add(createButton("Delete", "Delete"), GBCHelp.createSimple(0, 2));

		cmdBorderPanel.add(cmdPanel, "North");

		//top panel
		JPanel topPanel = new JPanel();

		TitledBorder titleBorder = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(10, 12, 3, 12), "Select a JMS connection");
		CompoundBorder compBorder = BorderFactory.createCompoundBorder(titleBorder, BorderFactory.createEmptyBorder());

		topPanel.setBorder(compBorder);
		topPanel.setLayout(new BorderLayout());
		topPanel.add(sp, "Center");
		topPanel.add(cmdBorderPanel, "East");

		// main layout
		main.add(topPanel, "Center");

		// the ok and cancel button
		JPanel confirm = getConfirmPanel();
		main.add(confirm, "South");

		// title
		setTitle(XTransApp.res.getString("DialogJMSConnect.Title"));
	}

	/**
	 * Update the list of JMS Connections
	 */
	void updateList() {
		// Re-reads the names from props, so the list matches whatever was saved last.
		String connStringList[] = loadConnections();
		m_connList.setListData(connStringList);
	}

	/**
	 * Act upon the user's selection
	 */
	@Override
	protected boolean onCommand(String cmd) throws Exception {
		// Commands other than these three go to the base class, which decides the result.
		boolean result = true;

		if (cmd.equals("New")) {
			onNew();
		} else if (cmd.equals("Edit")) {
			onEdit();
		} else if (cmd.equals("Delete")) {
			onDelete();
		} else {
			result = super.onCommand(cmd);
		}

		return result;
	}

	/**
	 * Accept only when a connection is selected
	 */
	@Override
	protected void onOK() throws Exception {
		String connName = getSelectedConn();
		// With nothing selected an error is shown and the dialog stays open.
		if (connName == null) {
			String errorMsg = XTransApp.res.getString("DialogJMSConnect.NOSELECT");
			DialogError.show(this, errorMsg);
		} else {
			super.onOK();
		}
	}

	/**
	 * Add a New JMS connection
	 */
	protected void onNew() throws Exception {
		try {
			// Check for existence of Context Factory
			JMSJNDIProperties jndiProps = XApp.getJNDIProperties();
			// An empty JNDI configuration leads to a prompt to set it up first; "No" or dismissing
			// the prompt does nothing.
			if (jndiProps.size() == 0) {
				// Ask whether to set up the JNDI settings first
				Object choises[] = new Object[2];
				choises[0] = "Yes";
				choises[1] = "No";

				Object result = DialogChooser.show(this, XTransApp.res.getString("DialogJMSConnect.JNDIConfirmTitle"), XTransApp.res.getString("DialogJMSConnect.JNDIConfirmString"), choises);
				if (result != null && result.toString().equals("Yes")) {
					DialogJNDISettings jndiDlg = new DialogJNDISettings(this);
					// The connection editor opens only if the JNDI dialog ends with "OK".
					if (jndiDlg.showModal().equals("OK")) {
						// Start with the regular business of loading editor
						editConnection();
					}
				}
			} else {
				editConnection();
			}
		} catch (Exception ex) {
			String errorMsg = XTransApp.res.getString("DialogJMSConnect.UpdateError");
			DialogError.show(this, errorMsg, ex);
		}
	}

	private void editConnection() throws Exception {
		BZProperties props = XTransApp.props;
		JMSConnectionProperties connProps = null;

		try {
			// A null connection tells the editor to create a new entry.
			JMSConnectionEditor dlg = new JMSConnectionEditor(this, null);
			String cmd = dlg.showModal();
			if (cmd.equals("OK")) {
				connProps = dlg.getResult();
				String newJMS = connProps.getJMSConnectionName();
				//Get Connectionstring from Property and append the value and set it to property
				String connStringList = props.getProperty(XTRANS_JMS_LIST_KEY, "");
				// For an empty list "q1" becomes "q1"; for "q1" adding "q2" gives "q1,q2".
				String delimeter = connStringList.equals("") ? "" : ",";
				connStringList += (delimeter + newJMS);
				props.setProperty(XTRANS_JMS_LIST_KEY, connStringList);

				// Store in files
				connProps.saveToFile(m_jmsPropsFileFullPath, 2912);
				props.saveToFile(m_xtransPropsFileFullPath, 2910);

				//Update the list
				updateList();

				// The new name was appended at the end of the list property, so the last row is
				// selected.
				int listSize = m_connList.getModel().getSize();
				m_connList.setSelectedIndex(listSize - 1);
			}
		} catch (Exception ex) {
			String errorMsg = XTransApp.res.getString("DialogJMSConnect.UpdateError");
			DialogError.show(this, errorMsg, ex);
		}

	}

	/**
	 * Update an existing JMS connection
	 */
	protected void onEdit() throws Exception {
		BZProperties listProps = XTransApp.props;
		// Read again below before the rename, after the editor has closed.
		String connList = listProps.getProperty(XTRANS_JMS_LIST_KEY);

		String connName = getSelectedConn();
		if (connName == null) {
			String errorMsg = XTransApp.res.getString("DialogJMSConnect.NOSELECT");
			DialogError.show(this, errorMsg);
		} else {
			try {
				// Loads the per-connection file and fills connProps with the selected name's
				// settings.
				BZProperties props = new BZProperties(m_jmsPropsFileFullPath);
				JMSConnectionProperties connProps = new JMSConnectionProperties(connName);
				connProps.retrieveProperties(props);

				JMSConnectionEditor dlg = new JMSConnectionEditor(this, connProps);
				String cmd = dlg.showModal();
				if (cmd.equals("OK")) {
					connProps = dlg.getResult();
					String newName = connProps.getJMSConnectionName();
					// Store updated connection properties in files
					connProps.saveToFile(m_jmsPropsFileFullPath, 2911);

					// The list entry changes only when the name changes ignoring case, so renaming
					// "Queue1" to "queue1" leaves the list property as it was.
					if (!newName.equalsIgnoreCase(connName)) {
						//Get Connectionstring from Property and replace the renamed entry
						connList = listProps.getProperty(XTRANS_JMS_LIST_KEY);
						connList = StringUtils.replaceElemInString(connList, ',', connName, newName);
						listProps.setProperty(XTRANS_JMS_LIST_KEY, connList);

						// Save the xtrans properties
						listProps.saveToFile(m_xtransPropsFileFullPath, 2910);
					}
				}

				// Runs whether the editor returned OK or not, and reselects the same row after the
				// refresh.
				int index = m_connList.getSelectedIndex();
				updateList();
				m_connList.setSelectedIndex(index);
			} catch (Exception ex) {
				String errorMsg = XTransApp.res.getString("DialogJMSConnect.UpdateError");
				DialogError.show(this, errorMsg, ex);
			}
		}
	}

	/**
	 * Delete an existing JMS connection
	 */
	protected void onDelete() throws Exception {
		BZProperties listProps = XTransApp.props;

		String connName = getSelectedConn();
		// Nothing is deleted unless a row is selected.
		if (connName == null) {
			String errorMsg = XTransApp.res.getString("DialogDBConnect.NOSELECT");
			DialogError.show(this, errorMsg);
		} else {
			try {
				Object options[] = new Object[2];
				options[0] = "Yes";
				options[1] = "No";
				String title = XTransApp.res.getString("DialogJMSConnect.ConfirmTitle");
				String message = XTransApp.res.getString("DialogJMSConnect.ConfirmMessage");
				String isConfirm = (String) DialogChooser.show(this, title, message, options);
				// Only an explicit "Yes" deletes anything; a dismissed chooser returns null and
				// nothing changes.
				if (isConfirm != null && isConfirm.equals(options[0])) {
					BZProperties props = new BZProperties(m_jmsPropsFileFullPath);
					// The trailing dot keeps deleting "q1" from removing the keys of "q10", such
					// as "q10.url".
					props.removeKeysStartsWith(connName + ".");
					// Save the jmsconn parameter props file
					props.saveToFile(m_jmsPropsFileFullPath, 2910);

					// Remove the jmsconn name from list parameter
					String oldConnList = listProps.getProperty(XTRANS_JMS_LIST_KEY);
					// Takes the name out of the comma-separated list, for example "q1,q2" minus
					// "q1".
					String newConnList = StringUtils.removeElemInString(oldConnList, ',', connName);

					listProps.setProperty(XTRANS_JMS_LIST_KEY, newConnList);

					// Save the xtrans properties
					listProps.saveToFile(m_xtransPropsFileFullPath, 2910);

					// Update the list
					updateList();
				}
			} catch (Exception ex) {
				String errorMsg = XTransApp.res.getString("DialogJMSConnect.UpdateError");
				DialogError.show(this, errorMsg, ex);
			}
		}
	}

	String[] loadConnections() {
		String list = XTransApp.props.getProperty(XTRANS_JMS_LIST_KEY);
		// A missing property is treated as an empty list, and surrounding spaces are trimmed
		// before the split.
		list = (list == null) ? "" : list.trim();
		return StringUtils.stringToStringArray(list, ',');
	}

	public String getSelectedConn() {
		Object obj = m_connList.getSelectedValue();
		// Returns null when nothing is selected; every caller treats null as no selection.
		return (obj != null) ? obj.toString() : null;
	}

}

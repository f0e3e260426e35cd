/*
 * Lays out a titled Swing panel for Automatic Storage Management settings, where a checkbox gates
 * three text fields for ORACLE_HOME, user name and password. The fields start disabled and not
 * editable, and the checkbox listener switches them through GuiUtilities as the box is ticked or
 * cleared. initializeTextFields stores a baseline and ticks the box only when a non-blank
 * ORACLE_HOME is given. readFields writes to an InstanceInfo only while the box is ticked. The
 * getters turn empty text into null, so isChanged and readFields see null for empty fields.
 */
package com.galtetix.ts.commandlinetools.config.gui.remotelogreader.jord.panel;

import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.gui.GuiUtilities;
import com.galtetix.ts.util.TSUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel holding the Automatic Storage Management database settings.
 */
public class StorageManagementDatabasePanel extends JPanel 
{

	private static final long serialVersionUID = 1L;

	/**
	 * Controls the panel: its state decides whether readFields writes anything, and whether
	 * isChanged reads the fields or uses null for them.
	 */
	private JCheckBox		enableAutomaticStorageManagementCheckbox = null;

	private JLabel			oracleHomeLabel	= null;

	private JTextField		oracleHomeInput	= null;

	private JLabel			userNameLabel	= null;

	private JTextField		userNameInput	= null;

	private JLabel			passwordLabel	= null;

	private JTextField		passwordInput	= null;

	/** save the input oracle home to support isChanged() **/
	private String inOracleHome;

	/** save the input user to support isChanged() **/
	private String inUser;
	
	/** save the input password to support isChanged() **/
	private String inPassword;

	public StorageManagementDatabasePanel()
	{
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() 
	{		
		// Grid: row 0 holds the checkbox in column 0, and rows 1 to 3 hold ORACLE_HOME, user and
		// password. The labels are indented 45 pixels under the checkbox, and the fields sit in
		// column 1, which takes extra width.
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();

		gridBagConstraints6.fill = GridBagConstraints.BOTH;
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.insets = new java.awt.Insets(0, 0, 5, 10);
		gridBagConstraints6.gridy = 3;

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();

		gridBagConstraints5.gridy = 3;
		gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints5.insets = new java.awt.Insets(0, 45, 0, 0);
		gridBagConstraints5.gridx = 0;

		passwordLabel = new JLabel();
		passwordLabel.setText("Password:");

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();

		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.insets = new java.awt.Insets(0, 0, 5, 10);
		gridBagConstraints4.gridy = 2;

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();

		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3.insets = new java.awt.Insets(0, 45, 0, 0);
		gridBagConstraints3.gridx = 0;

		userNameLabel = new JLabel();
		userNameLabel.setText("User name:");

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new java.awt.Insets(0, 0, 5, 10);
		gridBagConstraints2.gridy = 1;

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new java.awt.Insets(0, 45, 0, 0);
		gridBagConstraints1.gridx = 0;

		oracleHomeLabel = new JLabel();
		oracleHomeLabel.setText("ORACLE_HOME:");

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The 15 pixel bottom inset separates the checkbox from the field rows below it.
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 15, 0);
		gridBagConstraints.gridx = 0;

		this.setSize(547, 143);
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createTitledBorder(null, "Automatic Storage Management Database", //$NON-NLS-1$
				TitledBorder.LEADING, TitledBorder.TOP, new Font("Dialog", //$NON-NLS-1$
						Font.BOLD, 12), new Color(51, 51, 51)));

		// The checkbox getter runs before the fields are created, but its listener reads them only
		// when it fires, and by then all three exist.
		this.add(getEnableAutomaticStorageManagementCheckbox(), gridBagConstraints);
		this.add(oracleHomeLabel, gridBagConstraints1);
		this.add(getOracleHomeInput(), gridBagConstraints2);
		this.add(userNameLabel, gridBagConstraints3);
		this.add(getUserNameInput(), gridBagConstraints4);
		this.add(passwordLabel, gridBagConstraints5);
		this.add(getPasswordInput(), gridBagConstraints6);
	}

	/**
	 * This method initializes enableAutomaticStorageManagementCheckbox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getEnableAutomaticStorageManagementCheckbox() 
	{
		if (this.enableAutomaticStorageManagementCheckbox == null)
		{
			this.enableAutomaticStorageManagementCheckbox = new JCheckBox();
			this.enableAutomaticStorageManagementCheckbox.setText("Use Automatic Storage Management");
			this.enableAutomaticStorageManagementCheckbox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// Each item event carries either SELECTED or DESELECTED, and the fields are
					// disabled or enabled to match.
					if (e.getStateChange() == ItemEvent.DESELECTED)
					{
						GuiUtilities.disableInput(oracleHomeInput);
						GuiUtilities.disableInput(userNameInput);
						GuiUtilities.disableInput(passwordInput);
					}
					else if (e.getStateChange() == ItemEvent.SELECTED)
					{
						GuiUtilities.enableInput(oracleHomeInput);
						GuiUtilities.enableInput(userNameInput);
						GuiUtilities.enableInput(passwordInput);
					}
				}
			});
		}
		
		return enableAutomaticStorageManagementCheckbox;
	}

	/**
	 * This method initializes oracleHomeInput
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getOracleHomeInput() 
	{
		if (oracleHomeInput == null) 
		{
			oracleHomeInput = new JTextField();
			// Starts locked to match the cleared checkbox; the listener unlocks it through
			// GuiUtilities.enableInput when the box is ticked.
			oracleHomeInput.setEditable(false);
			oracleHomeInput.setEnabled(false);
		}
		return oracleHomeInput;
	}

	/**
	 * This method initializes userNameInput
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getUserNameInput() 
	{
		if (userNameInput == null) 
		{
			userNameInput = new JTextField();
			userNameInput.setEditable(false);
			userNameInput.setEnabled(false);
		}
		
		return userNameInput;
	}

	/**
	 * This method initializes passwordInput
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getPasswordInput()
	{
		if (passwordInput == null) 
		{
			passwordInput = new JTextField();
			passwordInput.setEditable(false);
			passwordInput.setEnabled(false);
		}
		return passwordInput;
	}

	/**
	 * Fetch ASM settings.
	 */
	public void readFields(InstanceInfo readerInfo) 
	{
		// With the box clear the method returns without touching readerInfo, so any ASM values it
		// already holds are kept.
		if (!enableAutomaticStorageManagementCheckbox.isSelected())
		{
			return;
		}
		
		readerInfo.setAsmHome(getOracleHome());
		readerInfo.setAsmUser(getUser());
		readerInfo.setAsmPassword(getPassword());
	}
	
	/**
	 * get currently Oracle Home string
	 */
	private String getOracleHome() 
	{
		// Empty text maps to null, and any other text is returned as is. For example, an empty
		// field gives null, while a single space stays " ".
		return oracleHomeInput.getText().length() == 0 ? null : oracleHomeInput.getText();
	}

	/**
	 * get currently user name string
	 */
	private String getUser() 
	{
		return this.userNameInput.getText().length() == 0 ? null : userNameInput.getText();
	}
	
	/**
	 * get currently password string
	 */
	private String getPassword() 
	{
		return this.passwordInput.getText().length() == 0 ? null : passwordInput.getText();
	}
	
	/**
	 * set Oracle Home string
	 */
	private void setOracleHome(String oracleHome)
	{
		this.oracleHomeInput.setText(oracleHome);
	}
	
	/**
	 * set user name string
	 */
	private void setUser(String user)
	{
		this.userNameInput.setText(user);
	}
	
	/**
	 * set user password string
	 */
	private void setPassword(String password)
	{
		this.passwordInput.setText(password);
	}

	/**
	 * initialize textfields in panel
	 * 
	 * @param oracleHome
	 * @param user
	 * @param password
	 */
	public void initializeTextFields(String oracleHome, String user, String password) 
	{
		this.inOracleHome = oracleHome;
		this.inUser = user;
		this.inPassword = password;
		
		// Only a non-blank ORACLE_HOME ticks the box and fills the fields. A home of "   " leaves
		// the box clear and user and password unset, even if they were passed. Ticking a clear box
		// fires the listener, which enables the three fields before they are filled.
		if ( (null != oracleHome) && (oracleHome.trim().length() > 0) ) 
		{
			this.enableAutomaticStorageManagementCheckbox.setSelected(true);
		
			setOracleHome(oracleHome);
			setUser(user);
			setPassword(password);
		}
	}
	
	/**
	 * True when any field's value differs from what initializeTextFields received, with empty
	 * fields, and all fields while the box is unchecked, read as null.
	 */
	public boolean isChanged()
	{
		boolean isAsm = enableAutomaticStorageManagementCheckbox.isSelected();
		// Example: with a null baseline and the box clear this gives false. Ticking the box with
		// all fields empty still gives false, since each getter returns null for empty text.
		return     !equals(this.inOracleHome, isAsm ? getOracleHome() : null)
				|| !equals(this.inUser, isAsm ? getUser() : null)
				|| !equals(this.inPassword, isAsm ? getPassword() : null);
	}
	
	/**
	 * do equals
	 * 
	 * @param obj1
	 * @param obj2
	 * @return true if both objects are equal
	 */
	private boolean equals(Object obj1, Object obj2)
	{
		return TSUtils.equals(obj1, obj2, true);
	}
}

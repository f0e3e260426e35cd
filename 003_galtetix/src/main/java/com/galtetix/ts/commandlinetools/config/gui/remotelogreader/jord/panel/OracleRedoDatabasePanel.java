/*
 * Lays out a titled Swing panel with an ORACLE_HOME text field and an editable TNS name combo box,
 * and moves values between those controls and an InstanceInfo. The owner calls
 * initializeTextFields to load values, which are also kept as the baseline that isChanged compares
 * the current field values against. readFields copies the current values into an InstanceInfo. The
 * button beside the combo asks the parent dialog for TNS names and refills the combo from them, or
 * disables it with a localized message when the dialog returns null.
 */
package com.galtetix.ts.commandlinetools.config.gui.remotelogreader.jord.panel;

import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.gui.GuiUtilities;
import com.galtetix.ts.commandlinetools.config.gui.MnemonicJButton;
import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.jord.RemoteReaderConfigDialog;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel holding the Oracle home and TNS name of the redo database.
 */
public class OracleRedoDatabasePanel extends JPanel 
{

	private static final long serialVersionUID = 1L;
	
	private JLabel		oracleHomeLabel	= null;

	private JTextField	oracleHomeInput	= null;

	private JLabel		tnsNameLabel	= null;

	private JComboBox	tnsNameComboBox	= null;

	private DefaultComboBoxModel tnsNameModel = null;

	private JButton		retrieveRemoteTNSButton	= null;
	
	/**
	 * Owning dialog, asked for TNS names on each button click. It is stored after initialize runs,
	 * which works because the button listener reads it only on a later click.
	 */
	private RemoteReaderConfigDialog parentDialog;
	
	/** Save the input oracle home to save later comparing **/
	private String inOracleHome;
	
	/** Save the input tnsstring to save later comparing **/
	private String inSelectedTnsString;

	public OracleRedoDatabasePanel(RemoteReaderConfigDialog owner)
	{
		// Builds every child control before anything else touches them. initializeTextFields,
		// readFields and isChanged use the fields directly and need them to exist.
		initialize();
		this.parentDialog = owner;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() 
	{

		// Grid: labels sit in column 0 and inputs in column 1, which takes all extra width
		// (weightx 1.0). Row 0 is ORACLE_HOME and row 1 is the TNS name, with the retrieve
		// button in column 2.
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();

		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.insets = new java.awt.Insets(0, 0, 5, 10);
		gridBagConstraints3.gridy = 1;
		
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints2.insets = new java.awt.Insets(0, 10, 5, 5);
		gridBagConstraints2.gridx = 0;
		
		tnsNameLabel = new JLabel();
		tnsNameLabel.setText("TNS Name"); //$NON-NLS-1$
		
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 10);
		gridBagConstraints1.gridy = 0;

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 5);
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.gridx = 0;

		oracleHomeLabel = new JLabel();
		oracleHomeLabel.setText("ORACLE_HOME");
		
		this.setSize(429, 81);
		this.setLayout(new GridBagLayout());		
		this.setBorder(BorderFactory.createTitledBorder(null, "Database", //$NON-NLS-1$
		TitledBorder.LEADING, TitledBorder.TOP, new Font("Dialog", //$NON-NLS-1$
		Font.BOLD, 12), null));
		this.add(oracleHomeLabel, gridBagConstraints);
		this.add(getOracleHomeInput(), gridBagConstraints1);
		this.add(tnsNameLabel, gridBagConstraints2);
		this.add(getTnsNameCombo(), gridBagConstraints3);
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.gridy = 1;
		this.add(getRetrieveRemoteTNSButton(), gridBagConstraints4);
	}

	/**
	 * This method initializes oracleHomeInput
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getOracleHomeInput() 
	{
		// Created on the first call only. initialize calls it once, so later calls return the same
		// field that initializeTextFields and getOracleHome use.
		if (oracleHomeInput == null) 
		{
			oracleHomeInput = new JTextField();
		}
		
		return oracleHomeInput;
	}

	/**
	 * This method initializes tnsNameComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getTnsNameCombo()
	{
		if (tnsNameComboBox == null)
		{
			tnsNameComboBox = new JComboBox();
			// The model is kept in its own field so the other methods can add, remove and select
			// entries without casting the combo's model.
			tnsNameModel = new DefaultComboBoxModel();
			tnsNameComboBox.setModel(tnsNameModel);
			// Editable, so the user can type a TNS name that is not in the list.
			tnsNameComboBox.setEditable(true);
		}
		
		return tnsNameComboBox;
	}

	/**
	 * This method initializes retrieveRemoteTNSButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getRetrieveRemoteTNSButton()
	{
		if (retrieveRemoteTNSButton == null)
		{
			retrieveRemoteTNSButton = new MnemonicJButton();
			retrieveRemoteTNSButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DotDotDotButtonText));
			// Clicks go through retrieveRemoteTNSPressed, which is protected so a subclass can
			// change what a click does.
			retrieveRemoteTNSButton.addActionListener(new java.awt.event.ActionListener()
			{ 
				public void actionPerformed(java.awt.event.ActionEvent e)
				{    
					retrieveRemoteTNSPressed();
				}
			});
		}
		
		return retrieveRemoteTNSButton;
	}
	
	/**
	 * initialize textfields in panel
	 * 
	 * @param oracleHome
	 * @param selectedTnsString
	 */
	public void initializeTextFields(String oracleHome, String selectedTnsString)
	{
		// The incoming values become the baseline for isChanged before the controls are filled.
		this.inOracleHome = oracleHome;
		this.oracleHomeInput.setText(oracleHome);
		
		this.inSelectedTnsString = selectedTnsString;
		
		// A null or empty TNS name leaves nothing to select, so the combo is disabled with the
		// localized no-entries message instead of showing a blank entry.
		if ( (null == selectedTnsString) || (selectedTnsString.length() == 0) )
		{
			GuiUtilities.disableComboBox(this.tnsNameComboBox, this.tnsNameModel,
					TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_NoTNSEntriesDefined));
		}
		else
		{
			// Otherwise the given name is appended to whatever the model already holds and then
			// selected.
			this.tnsNameModel.addElement(selectedTnsString);
			this.tnsNameModel.setSelectedItem(selectedTnsString);
		}	
	}
	
	/**
	 * True when either the ORACLE_HOME text or the selected TNS entry differs from the baseline
	 * stored by initializeTextFields. Both comparisons go through the TSUtils.equals wrapper
	 * below.
	 */
	public boolean isChanged()
	{
		return !equals(this.inOracleHome, getOracleHome())
					|| !equals(this.inSelectedTnsString, getSelectedTnsEntry());
	}
	
	/**
	 * get currently tns entry string
	 */
	private String getSelectedTnsEntry()
	{
		// The cast relies on the model holding Strings, as every entry this class adds is a
		// String.
		return (String)this.tnsNameComboBox.getSelectedItem();
	}
	
	/**
	 * Fetch oracle-remote-settings.
	 */
	public void readFields(InstanceInfo readerInfo)
	{
		// Copies the text unchanged, so an empty ORACLE_HOME field is stored as an empty string
		// rather than null.
		readerInfo.setDbInstallDir(getOracleHome());
		readerInfo.setOraTnsName(getSelectedTnsEntry());
	}
	
	/**
	 * get currently oracle home string
	 */
	private String getOracleHome()
	{
		return this.oracleHomeInput.getText();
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
	

	protected void retrieveRemoteTNSPressed()
	{
		// The parent dialog supplies the names. A null result is handled as no list and disables
		// the combo.
		String tnsNames[] = parentDialog.oracleRemoteTNSSelectButtonPressed();
		
		if (tnsNames != null)
		{
			// Re-enabled first, because an earlier null result or an empty initial TNS name leaves
			// the combo disabled.
			this.tnsNameComboBox.setEnabled(true);
			// Old entries are removed so the list holds only this result. For example, names A and
			// B replace whatever was shown, and A becomes the selection.
			this.tnsNameModel.removeAllElements();
			
			int size = tnsNames.length;
			for(int i = 0; i < size; ++i)
			{
				this.tnsNameModel.addElement(tnsNames[i]);
			}
			
			this.tnsNameModel.setSelectedItem(tnsNames[0]);
		}
		else
		{
			// Cleared before disabling so no names from an earlier result remain in the list.
			this.tnsNameModel.removeAllElements();
			GuiUtilities.disableComboBox(this.tnsNameComboBox, this.tnsNameModel,
					TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_NoTNSEntriesDefined));
		}
	}
}

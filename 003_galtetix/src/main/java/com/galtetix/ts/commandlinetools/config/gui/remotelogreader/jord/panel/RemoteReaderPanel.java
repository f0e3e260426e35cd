/*
 * Lays out a titled Swing panel with three text fields for a remote log reader instance: its name,
 * host and server port. initializeTextFields fills the fields and keeps the given values as a
 * baseline. isChanged compares the current texts against that baseline, and readFields copies the
 * texts into an InstanceInfo. All three values are handled as plain strings; the port is not
 * parsed or checked here.
 */
package com.galtetix.ts.commandlinetools.config.gui.remotelogreader.jord.panel;

import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.util.TSUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel holding the name, host and port of the remote log reader instance.
 */
public class RemoteReaderPanel extends JPanel 
{

	private static final long serialVersionUID = 1L;

	private JLabel			remoteReaderHostlabel	= null;

	private JTextField		remoteReaderInput		= null;

	private JLabel			remoteReaderPortLabel	= null;

	private JTextField		remoteReaderPortInput	= null;

	private JLabel			instanceNameLabel		= null;

	private JTextField		instanceNameInput		= null;

	/**
	 * Baseline values from initializeTextFields, which isChanged compares the field texts against.
	 * They stay null until that method runs.
	 */
	private String inName;
	
	private String inReaderHost;
	
	private String inTcpPort;

	public RemoteReaderPanel()
	{
		// The text fields are created here, so the private get and set helpers work as soon as
		// construction ends.
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Grid rows: 0 is the instance name, 1 the host and 2 the port. Labels sit in column 0,
		// and fields sit in column 1, which takes extra width through weightx 1.0.
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();

		gridBagConstraints21.fill = GridBagConstraints.BOTH;
		gridBagConstraints21.gridx = 1;
		gridBagConstraints21.weightx = 1.0;
		gridBagConstraints21.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints21.insets = new java.awt.Insets(0, 0, 5, 10);
		gridBagConstraints21.gridy = 0;

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 5);
		gridBagConstraints1.gridx = 0;

		instanceNameLabel = new JLabel();
		instanceNameLabel.setText("Instance Name:"); //$NON-NLS-1$

		TitledBorder titledBorder = BorderFactory.createTitledBorder(null, "Remote Reader", TitledBorder.LEADING, //$NON-NLS-1$
				TitledBorder.TOP, new Font("Dialog", Font.BOLD, 12), //$NON-NLS-1$
				new Color(51, 51, 51));
		// Replaces the title given to createTitledBorder above, so the border shows only this
		// text.
		titledBorder.setTitle("Remote Log Reader Instance"); //$NON-NLS-1$

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();

		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.insets = new java.awt.Insets(5, 0, 5, 10);
		gridBagConstraints4.gridy = 2;

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();

		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3.insets = new java.awt.Insets(5, 10, 0, 0);
		gridBagConstraints3.gridx = 0;

		remoteReaderPortLabel = new JLabel();
		remoteReaderPortLabel.setText("Server Port:");

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new java.awt.Insets(0, 0, 0, 10);
		gridBagConstraints2.gridy = 1;

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.gridx = 0;

		remoteReaderHostlabel = new JLabel();
		remoteReaderHostlabel.setText("Host Name:");

		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(347, 104));
		this.setBorder(titledBorder);
		
		// Components are added in host, port, name order, but gridy alone sets their rows, so the
		// name row still shows first.
		this.add(remoteReaderHostlabel, gridBagConstraints);
		this.add(getRemoteReaderInput(), gridBagConstraints2);
		this.add(remoteReaderPortLabel, gridBagConstraints3);
		this.add(getRemoteReaderPortInput(), gridBagConstraints4);
		this.add(instanceNameLabel, gridBagConstraints1);
		this.add(getInstanceNameInput(), gridBagConstraints21);
	}

	/**
	 * This method initializes remoteReaderInput
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getRemoteReaderInput()
	{
		if (remoteReaderInput == null)
		{
			remoteReaderInput = new JTextField();
		}
		return remoteReaderInput;
	}

	/**
	 * This method initializes remoteReaderPortInput
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getRemoteReaderPortInput() {
		if (remoteReaderPortInput == null) {
			remoteReaderPortInput = new JTextField();
		}
		return remoteReaderPortInput;
	}

	/**
	 * This method initializes instanceNameInput
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getInstanceNameInput() {
		if (instanceNameInput == null) {
			instanceNameInput = new JTextField();
		}
		return instanceNameInput;
	}

	/**
	 * Fetch remote-reader-instance.
	 */
	public void readFields(InstanceInfo readerInfo) 
	{
		// Texts are copied unchanged, so an empty port field is stored as an empty string rather
		// than as a number or null.
		readerInfo.setTcpPort(getInstanceTcpPort());
		readerInfo.setName(getInstanceName());
		readerInfo.setReaderHost(getInstanceHost());
	}
	
	private String getInstanceTcpPort() 
	{
		return this.remoteReaderPortInput.getText();
	}

	private String getInstanceName() 
	{
		return this.instanceNameInput.getText();
	}

	private String getInstanceHost() 
	{
		return this.remoteReaderInput.getText();
	}
	
	private void setInstanceTcpPort(String port)
	{
		this.remoteReaderPortInput.setText(port);
	}
	
	private void setInstanceName(String name)
	{
		this.instanceNameInput.setText(name);
	}
	
	private void setInstanceHost(String host)
	{
		this.remoteReaderInput.setText(host);
	}

	/**
	 * initialize textfields in panel
	 * 
	 * @param name
	 * @param readerHost
	 * @param tcpPort
	 */
	public void initializeTextFields(String name, String readerHost, String tcpPort)
	{
		// The baseline is stored as given, including null. A null argument shows as an empty
		// field, because JTextField.getText then returns an empty string. Whether isChanged counts
		// that as unchanged rests on TSUtils.equals.
		this.inName = name;
		this.inReaderHost = readerHost;
		this.inTcpPort = tcpPort;
		
		setInstanceHost(readerHost);
		setInstanceName(name);
		setInstanceTcpPort(tcpPort);
	}
	
	public boolean isChanged()
	{
		// True as soon as any one of the three fields differs; the || chain stops at the first
		// difference.
		return     !equals(this.inName, getInstanceName())
				|| !equals(this.inReaderHost, getInstanceHost())
				|| !equals(this.inTcpPort, getInstanceTcpPort());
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

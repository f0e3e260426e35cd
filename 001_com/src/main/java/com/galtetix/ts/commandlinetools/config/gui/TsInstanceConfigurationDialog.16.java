package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class TsInstanceConfigurationDialog extends JDialog
{
	/**
	 * JDialog is Serializable, and marking this field transient leaves the configuration out of
	 * any serialized form of the dialog.
	 */
	private final transient TsInstanceConfig instanceConfig;

	private JPanel communicationProtocolPanel = null;

	private JLabel chooseCommunicationProtocolLabel = null;

	private MnemonicJRadioButton tcpipRadioButton = null;

	private MnemonicJRadioButton jmsRadioButton = null;

	private ButtonGroup communicationProtocolButtonGroup;

	private JPanel jmsClasspathPanel = null;

	private MnemonicJLabel jmsProviderLabel = null;

	private JScrollPane jmsClasspathScrollPane = null;

	private JList jmsClasspathList = null;

	private MnemonicJButton jmsClasspathAddButton = null;

	private MnemonicJButton jmsClasspathRemoveButton = null;

	/**
	 * The model is created eagerly because the list is built on top of it. The add, remove and
	 * Delete key handlers all change the model rather than the list.
	 */
	private DefaultListModel jmsClasspathListModel = new DefaultListModel();

	/**
	 * This stays null until a file chooser has been approved once. While it is null, the chooser
	 * opens in its default directory.
	 */
	private File jmsClasspathDirectory = null;

	private JLabel jmsConnectionLabel = null;

	private JScrollPane engineCommunicationProtocolScrollPane = null;

	private JScrollPane engineCommunicationProtocolJScrollPane = null;

	/**
	 * Class to store and validate CLASS filenames
	 */
	private static class ClassFileFilter extends FileFilter
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
		@Override
		public boolean accept(File file)
		{
			String filename = file.getName();
			// Directories are accepted so the user can still navigate the tree. The suffix match
			// is case sensitive, so a name ending in ".CLASS" is hidden by this filter.
			boolean accept = filename.endsWith(".class") || file.isDirectory(); //$NON-NLS-1$

			return accept;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.filechooser.FileFilter#getDescription()
		 */
		@Override
		public String getDescription()
		{
			return "*.class"; //$NON-NLS-1$
		}
	}

	/**
	 * Class to store and validate ZIP filenames
	 */
	private static class ZipFileFilter extends FileFilter
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
		@Override
		public boolean accept(File file)
		{
			String filename = file.getName();
			boolean accept = filename.endsWith(".zip") || file.isDirectory(); //$NON-NLS-1$

			return accept;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.filechooser.FileFilter#getDescription()
		 */
		@Override
		public String getDescription()
		{
			return "*.zip"; //$NON-NLS-1$
		}
	}

	/**
	 * Class to store and validate JAR filenames
	 */
	private static class JarFileFilter extends FileFilter
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
		@Override
		public boolean accept(File file)
		{
			String filename = file.getName();
			boolean accept = filename.endsWith(".jar") || file.isDirectory(); //$NON-NLS-1$

			return accept;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.filechooser.FileFilter#getDescription()
		 */
		@Override
		public String getDescription()
		{
			return "*.jar"; //$NON-NLS-1$
		}
	}

	/**
	 * Here we set the engine communication protocol selection panel.
	 */
	private JPanel getEngineCommunicationConfigPanel()
	{
		// The panel is built once and cached; later calls return the same instance with its
		// existing state.
		if (communicationProtocolPanel == null)
		{
			// The label above the protocol choices
			GridBagConstraints chooseCommunicationProtocolLabelConstraints = new GridBagConstraints();
			chooseCommunicationProtocolLabelConstraints.gridy = 0;
			chooseCommunicationProtocolLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
			chooseCommunicationProtocolLabelConstraints.gridwidth = 3;
			chooseCommunicationProtocolLabelConstraints.ipadx = 0;
			chooseCommunicationProtocolLabelConstraints.insets = new Insets(10, 10, 0, 0);
			chooseCommunicationProtocolLabelConstraints.gridx = 0;

			GridBagConstraints tcpipConstraints = new GridBagConstraints();
			tcpipConstraints.gridy = 1;
			tcpipConstraints.fill = GridBagConstraints.HORIZONTAL;
			tcpipConstraints.gridwidth = 2;
			tcpipConstraints.insets = new Insets(5, 5, 0, 5);

			GridBagConstraints jmsConstraints = new GridBagConstraints();
			jmsConstraints.gridy = 2;
			jmsConstraints.fill = GridBagConstraints.HORIZONTAL;
			jmsConstraints.gridwidth = 2;
			jmsConstraints.insets = new Insets(0, 5, 0, 5);

			GridBagConstraints jmsProviderPanelConstraints = new GridBagConstraints();
			jmsProviderPanelConstraints.gridy = 3;
			jmsProviderPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			// A gridwidth of 7 spans columns 0 to 6. That covers both the connection list (columns
			// 0 to 4) and the two-column button stack at gridx 5.
			jmsProviderPanelConstraints.gridwidth = 7;
			jmsProviderPanelConstraints.insets = new Insets(5, 5, 0, 5);

			GridBagConstraints jmsProviderLabelConstraints = new GridBagConstraints();
			jmsProviderLabelConstraints.gridy = 4;
			jmsProviderLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
			jmsProviderLabelConstraints.gridwidth = 3;
			jmsProviderLabelConstraints.ipadx = 0;
			jmsProviderLabelConstraints.insets = new Insets(10, 10, 0, 0);
			jmsProviderLabelConstraints.gridx = 0;

			// Set Delete button constraints.
			GridBagConstraints deleteConnectionConstraints = new GridBagConstraints();
			deleteConnectionConstraints.gridy = 7;
			deleteConnectionConstraints.fill = GridBagConstraints.HORIZONTAL;
			deleteConnectionConstraints.gridwidth = 2;
			deleteConnectionConstraints.insets = new Insets(5, 5, 0, 5);
			deleteConnectionConstraints.gridx = 5;

			// Set Test button constraints.
			GridBagConstraints testConnectionConstraints = new GridBagConstraints();
			testConnectionConstraints.gridy = 8;
			testConnectionConstraints.fill = GridBagConstraints.HORIZONTAL;
			testConnectionConstraints.gridwidth = 2;
			testConnectionConstraints.insets = new Insets(5, 5, 0, 5);
			testConnectionConstraints.gridx = 5;

			// Set Edit button constraints.
			GridBagConstraints editConnectionConstraints = new GridBagConstraints();
			editConnectionConstraints.gridy = 6;
			editConnectionConstraints.fill = GridBagConstraints.HORIZONTAL;
			editConnectionConstraints.gridwidth = 2;
			editConnectionConstraints.insets = new Insets(5, 5, 0, 5);
			editConnectionConstraints.weightx = 0;
			editConnectionConstraints.gridx = 5;

			// Set Add button constraints.
			GridBagConstraints addConnectionConstraints = new GridBagConstraints();
			addConnectionConstraints.gridy = 5;
			addConnectionConstraints.gridwidth = 2;
			addConnectionConstraints.insets = new Insets(10, 5, 0, 5);
			addConnectionConstraints.fill = GridBagConstraints.HORIZONTAL;
			addConnectionConstraints.gridx = 5;

			// Set Connection Panel layout.
			GridBagConstraints connectionScrollPaneConstraints = new GridBagConstraints();
			connectionScrollPaneConstraints.fill = GridBagConstraints.BOTH;
			connectionScrollPaneConstraints.gridx = 0;
			connectionScrollPaneConstraints.weighty = 1.0;
			connectionScrollPaneConstraints.weightx = 1.0;
			// The connection list covers rows 5 to 9 and columns 0 to 4: gridy 5, gridheight 5 and
			// gridwidth 5. The Add, Edit, Delete and Test buttons sit beside it at gridx 5 in rows
			// 5 to 8.
			connectionScrollPaneConstraints.gridy = 5;
			connectionScrollPaneConstraints.gridheight = 5;
			connectionScrollPaneConstraints.insets = new Insets(10, 10, 10, 0);
			connectionScrollPaneConstraints.gridwidth = 5;

			// Setup the label above the protocol choices
			chooseCommunicationProtocolLabel = new JLabel();
			chooseCommunicationProtocolLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ChooseCommunicationProtocolLabel));

			jmsConnectionLabel = new JLabel();
			jmsConnectionLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionLabel));

			// Add the label to the engine communication protocol panel.
			communicationProtocolPanel = new JPanel();
			communicationProtocolPanel.setLayout(new GridBagLayout());

			communicationProtocolPanel.add(chooseCommunicationProtocolLabel, chooseCommunicationProtocolLabelConstraints);

			// Add the TCP/IP and JMS radio buttons to the communication protocol panel.
			communicationProtocolPanel.add(getTCPIPRadioButton(), tcpipConstraints);
			communicationProtocolPanel.add(getJMSRadioButton(), jmsConstraints);

			// The getters return the same cached instances that were just added to the panel. The
			// group only makes the two buttons mutually exclusive and sets no initial selection.
			this.communicationProtocolButtonGroup = new ButtonGroup();
			this.communicationProtocolButtonGroup.add(getTCPIPRadioButton());
			this.communicationProtocolButtonGroup.add(getJMSRadioButton());

			// Add the JMS provider panel to the engine communication protocol panel.
			communicationProtocolPanel.add(getJMSProviderPathMultiPanel(), jmsProviderPanelConstraints);

			// Add the engine connection label to the engine communication protocol panel.
			communicationProtocolPanel.add(jmsConnectionLabel, jmsProviderLabelConstraints);

			// Add the engine connection scroll pane.
			communicationProtocolPanel.add(getEngingCommunicationProtocolScrollPane(), connectionScrollPaneConstraints);

			// Add the Connection panel buttons.
			communicationProtocolPanel.add(getAddEngineProtocolConnectionButton(), addConnectionConstraints);
			communicationProtocolPanel.add(getEditEngineProtocolConnectionButton(), editConnectionConstraints);
			communicationProtocolPanel.add(getDeleteEngineProtocolConnectionButton(), deleteConnectionConstraints);
			communicationProtocolPanel.add(getTestEngineProtocolConnectionButton(), testConnectionConstraints);

			// Set the state of the Engine communication panel.
			if (instanceConfig.getEngineCommunicationConnection() != null)
			{
				// Disable the communication radio buttons if there is already
				// a connection present. The communication type can't be changed
				// once a connection has been made.
				getJMSRadioButton().setEnabled(false);
				getTCPIPRadioButton().setEnabled(false);
			}

		}
		return communicationProtocolPanel;
	}

	/**
	 * This method initializes the TCP/IP radio button, if it has not already been initialized.
	 * 
	 * @return The TCP/IP radio button
	 */
	private MnemonicJRadioButton getTCPIPRadioButton()
	{
		if (tcpipRadioButton == null)
		{
			tcpipRadioButton = new MnemonicJRadioButton();
			tcpipRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TCPIPRadioButton));

			tcpipRadioButton.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// An ItemListener fires on both selection and deselection, so switching
					// protocols notifies both buttons. TCP/IP passes the negation of its own
					// state, so both callbacks agree: switching to JMS gives true twice.
					setEngineCommunicationPanelEnablement(!tcpipRadioButton.isSelected());
				}
			});
		}
		return tcpipRadioButton;
	}

	/**
	 * This method initializes the JMS radio button, if it has not already been initialized.
	 * 
	 * @return The JMS radio button
	 */
	private MnemonicJRadioButton getJMSRadioButton()
	{
		if (jmsRadioButton == null)
		{
			jmsRadioButton = new MnemonicJRadioButton();
			jmsRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JMSRadioButton));

			jmsRadioButton.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// Enables the JMS fields exactly when JMS is the selected button. This stays
					// in step with the TCP/IP listener once the button group makes the two
					// exclusive.
					setEngineCommunicationPanelEnablement(jmsRadioButton.isSelected());
				}
			});
		}
		return jmsRadioButton;
	}

	/**
	 * This method enables or disables the provider path panel.
	 */
	private void setEngineCommunicationPanelEnablement(boolean enabled)
	{
		// Disabling a JPanel does not disable its children in Swing. That is why the scroll pane
		// and list are set separately and the buttons are refreshed through the update methods.
		getJMSProviderPathMultiPanel().setEnabled(enabled);
		getJMSClasspathScrollPane().setEnabled(enabled);
		getJMSClasspathList().setEnabled(enabled);

		// This must come after the getter calls above. updateJMSClasspathButtons reads the
		// jmsClasspathList field directly, so the list has to exist before it runs.
		updateJMSClasspathButtons();
		updateEngineProtolConnectionButtons();
	}

	/**
	 * This method initializes the panel containing the JMS provider file path.
	 * 
	 * @return The panel
	 */
	private JPanel getJMSProviderPathMultiPanel()
	{
		if (jmsClasspathPanel == null)
		{
			// Setup the classpath panel layout and construct it
			// The label above the classpath list
			GridBagConstraints jmsProviderLibraryLabelConstraints = new GridBagConstraints();
			jmsProviderLibraryLabelConstraints.fill = GridBagConstraints.BOTH;
			jmsProviderLibraryLabelConstraints.weightx = 1.0;
			jmsProviderLibraryLabelConstraints.weighty = .25;
			jmsProviderLibraryLabelConstraints.gridx = 0;
			jmsProviderLibraryLabelConstraints.gridwidth = 2;
			jmsProviderLibraryLabelConstraints.insets = new Insets(0, 10, 5, 5);
			jmsProviderLibraryLabelConstraints.anchor = GridBagConstraints.NORTH;
			jmsProviderLibraryLabelConstraints.gridy = 0;

			// The scroll pane that contains the classpath
			GridBagConstraints scrollPaneConstraints = new GridBagConstraints();
			scrollPaneConstraints.fill = GridBagConstraints.BOTH;
			scrollPaneConstraints.gridy = 1;
			scrollPaneConstraints.gridx = 0;
			// the horizontal and vertical weight will determine how much the cell grows
			scrollPaneConstraints.weightx = 1.0;
			scrollPaneConstraints.weighty = 1.0;
			// how much space between the scroll pane and borders
			scrollPaneConstraints.insets = new Insets(0, 10, 10, 5);
			// The list spans rows 1 to 4, which keeps it at least as tall as the Add and Remove
			// buttons in rows 1 and 2.
			scrollPaneConstraints.gridheight = 4;

			// The add button
			GridBagConstraints addButtonConstraints = new GridBagConstraints();
			addButtonConstraints.gridx = 2;
			addButtonConstraints.gridy = 1;
			addButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			addButtonConstraints.insets = new Insets(0, 0, 5, 10);
			addButtonConstraints.anchor = GridBagConstraints.NORTHWEST;

			// The remove button
			GridBagConstraints removeButtonConstraints = new GridBagConstraints();
			removeButtonConstraints.gridx = 2;
			removeButtonConstraints.gridy = 2;
			removeButtonConstraints.insets = new Insets(0, 0, 10, 10);
			removeButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			removeButtonConstraints.anchor = GridBagConstraints.NORTHWEST;

			jmsClasspathPanel = new JPanel();
			jmsClasspathPanel.setLayout(new GridBagLayout());
			jmsClasspathPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JMSProviderTitle)));

			jmsClasspathPanel.add(getJMSClasspathAddButton(), addButtonConstraints);
			jmsClasspathPanel.add(getJMSClasspathRemoveButton(), removeButtonConstraints);

			jmsProviderLabel = new MnemonicJLabel();
			jmsProviderLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JMSProvidersLabel));
			jmsClasspathPanel.add(jmsProviderLabel, jmsProviderLibraryLabelConstraints);

			jmsClasspathPanel.add(getJMSClasspathScrollPane(), scrollPaneConstraints);

			// so that the mnemonic will jump to the classpath list when triggered
			jmsProviderLabel.setLabelFor(jmsClasspathScrollPane);
		}
		return jmsClasspathPanel;
	}

	/**
	 * This method initializes the scroll pane containing the list for the JMS provider libraries
	 * 
	 * @return The scroll pane
	 */
	private JScrollPane getJMSClasspathScrollPane()
	{
		if (jmsClasspathScrollPane == null)
		{
			jmsClasspathScrollPane = new JScrollPane();
			jmsClasspathScrollPane.setViewportView(getJMSClasspathList());
		}
		return jmsClasspathScrollPane;
	}

	/**
	 * This method initializes the list containing the JMS provider libraries
	 * 
	 * @return The list
	 */
	private JList getJMSClasspathList()
	{
		if (jmsClasspathList == null)
		{
			jmsClasspathList = new JList(jmsClasspathListModel);
			// Four visible rows sets the preferred height of the scroll pane that holds the list.
			jmsClasspathList.setVisibleRowCount(4);

			jmsClasspathList.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					// delete key
					if (e.getKeyCode() == 127)
					{
						// remove multiple selections
						int[] indices = jmsClasspathList.getSelectedIndices();

						// Removes from the highest selected index down, because each removal
						// shifts every later row up by one. With rows 1 and 3 selected, removing 1
						// first would leave the old row 3 at index 2, so the second removal would
						// hit the wrong entry.
						for (int i = indices.length - 1; i >= 0; i--)
						{
							jmsClasspathListModel.remove(indices[i]);
						}
					}
				}
			});

			// enable/disable the buttons based on whether there is a selection
			jmsClasspathList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					updateJMSClasspathButtons();
				}
			});
		}
		return jmsClasspathList;
	}

	/**
	 * Enable/disable JMS classpath buttons
	 */
	protected void updateJMSClasspathButtons()
	{
		// add button should only be active if JMS is chosen
		// remove button should only be active if something is selected

		if (getTCPIPRadioButton().isSelected())
		{
			// automatically disable the add/remove buttons when the fields are disabled
			getJMSClasspathAddButton().setEnabled(false);
			getJMSClasspathRemoveButton().setEnabled(false);
		}
		else
		{
			// Add is enabled whenever TCP/IP is not selected, including when neither radio button
			// is selected yet.
			getJMSClasspathAddButton().setEnabled(true);

			// A selection of -1 means nothing is selected; Remove stays disabled until at least
			// one row is selected.
			if (jmsClasspathList.getSelectedIndex() == -1)
			{
				getJMSClasspathRemoveButton().setEnabled(false);
			}
			else
			{
				getJMSClasspathRemoveButton().setEnabled(true);
			}

		}
	}

	/**
	 * This method initializes the add button for adding JMS provider libraries, if it has not already been initialized.
	 * 
	 * @return The add button
	 */
	private JButton getJMSClasspathAddButton()
	{
		if (jmsClasspathAddButton == null)
		{
			jmsClasspathAddButton = new MnemonicJButton();
			jmsClasspathAddButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddButtonText));
			jmsClasspathAddButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					JFileChooser fileChooser = new JFileChooser();

					// Allow multiple
					fileChooser.setMultiSelectionEnabled(true);

					// Set dialog title
					String title = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectJMSProviderTitle);

					fileChooser.setDialogTitle(title);

					// Set the approve button text
					fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

					// Only show files we are interested in.
					fileChooser.addChoosableFileFilter(new ClassFileFilter());
					fileChooser.addChoosableFileFilter(new ZipFileFilter());
					fileChooser.addChoosableFileFilter(new JarFileFilter());

					// Set the current directory if the user has previously
					// selected a Class Path element from this directory.
					if (jmsClasspathDirectory != null)
					{
						fileChooser.setCurrentDirectory(jmsClasspathDirectory);
					}

					// A null approve text leaves in place the text set by setApproveButtonText
					// above.
					int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);

					// Only an explicit cancel returns early. Any other result, ERROR_OPTION
					// included, goes on to read whatever the chooser reports as selected.
					if (result == JFileChooser.CANCEL_OPTION)
					{
						return;
					}

					File[] pathElements = fileChooser.getSelectedFiles();
					
					// Remembers the directory even when nothing new gets added, so the next
					// chooser opens where the user last browsed.
					jmsClasspathDirectory = fileChooser.getCurrentDirectory();

					if (pathElements != null)
					{
						for (int i = 0; i < pathElements.length; i++)
						{
							File pathElement = pathElements[i];
							
							String absolutePath = pathElement.getAbsolutePath();
							
							// Ensure that this entry is not already among the third party libraries
							if (isDuplicateThirdPartyLib(absolutePath))
							{
								// Show a warning message
								showMessageDialog(MessageFormat.format(
										TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_LibraryAlreadyInThirdPartyLibraries),
										absolutePath),
										JOptionPane.WARNING_MESSAGE);
							}
							// Add this element to list if not be already added
							else if (jmsClasspathListModel.indexOf(absolutePath) == -1)
							{								
								jmsClasspathListModel.addElement(absolutePath);
							}
						}
					}
				}
			});
		}
		return jmsClasspathAddButton;
	}

	/**
	 * This method initializes the remove button for removing JMS provider libraries, if it has not already been initialized.
	 * 
	 * @return The remove button
	 */
	private JButton getJMSClasspathRemoveButton()
	{
		if (jmsClasspathRemoveButton == null)
		{
			jmsClasspathRemoveButton = new MnemonicJButton();
			jmsClasspathRemoveButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RemoveButtonText));
			// Starts disabled because the list starts with no selection. The list's selection
			// listener turns it on later.
			jmsClasspathRemoveButton.setEnabled(false);
			jmsClasspathRemoveButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int[] indices = jmsClasspathList.getSelectedIndices();

					// Walks the selection backwards for the same reason as the Delete key handler.
					// getSelectedIndices returns ascending indices, so deleting from the end keeps
					// the remaining indices valid.
					for (int i = indices.length - 1; i >= 0; i--)
					{
						jmsClasspathListModel.remove(indices[i]);
					}
				}
			});
		}
		return jmsClasspathRemoveButton;
	}

	/**
	 * This method initializes the scroll pane for the engine connections
	 * 
	 * @return Engine connection scroll pane.
	 */
	private JScrollPane getEngingCommunicationProtocolScrollPane()
	{
		if (engineCommunicationProtocolScrollPane == null)
		{
			engineCommunicationProtocolScrollPane = new JScrollPane();
			engineCommunicationProtocolScrollPane.setViewportView(getEngingCommunicationProtocolJScrollPane());
		}
		return engineCommunicationProtocolScrollPane;
	}

	/**
	 * This method initializes the jScrollPane for the engine conections
	 * 
	 * @return jScrollPane used for engine connections
	 */
	private JScrollPane getEngingCommunicationProtocolJScrollPane()
	{
		if (engineCommunicationProtocolJScrollPane == null)
		{
			// The vertical scrollbar is always shown, so the layout width does not change as
			// connections are added.
			engineCommunicationProtocolJScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			engineCommunicationProtocolJScrollPane.setViewportView(getEngineCommunicationProtocolTree());
		}
		return engineCommunicationProtocolJScrollPane;
	}
}

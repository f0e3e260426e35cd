/*
 * Shows a modal Swing dialog that creates or edits one JMS message destination belonging to a
 * given JMS connection. The edit constructor copies the destination into text fields, checkboxes
 * and a snapshot of last values; every field listener then calls isValuesChanged to compare
 * widgets with that snapshot and enable or disable OK. okPressed validates the entries, checks
 * that the name is unique among the connection's other destinations, and then builds a new
 * destination or updates the existing one in place. The caller reads the outcome through
 * getJmsDestination. The Test button runs the connection test on a background thread behind a
 * progress dialog.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsJmsDestination;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TsJmsDestinationDialog extends JDialog
{	
	private static final long	serialVersionUID	= 3577465234066147950L;
	private JPanel				mainPanel			= null;
	private MnemonicJLabel		nameLabel			= null;
	private MnemonicJLabel		descriptionLabel	= null;
	private MnemonicJLabel		requestDestinationLabel = null;
	private JPanel				entryPanel			= null;
	private JPanel				buttonPanel			= null;
	private TsTextField			nameTextField		= null;
	private TsTextField			descriptionTextField= null;
	private TsTextField			requestDestinationTextField = null;
	private MnemonicJCheckBox	deliveryCheckBox	= null;
	private MnemonicJCheckBox	transactedCheckBox	= null;
	private MnemonicJButton		testButton			= null;
	private JButton				okButton			= null;
	private JButton				cancelButton		= null;
	/**
	 * Null in create mode until OK builds one; in edit mode it is the caller's object, which OK
	 * mutates in place. Cancel sets it to null, but ESC and the window close only dispose, so in
	 * edit mode they leave the unchanged original here.
	 */
	private TsJmsDestination	destination			= null;
	/**
	 * Supplies the sibling destinations for the uniqueness check in okPressed, runs testConnection
	 * and supplies the error messages shown after a failed test.
	 */
	private TsJmsConnection		connection			= null;
	/**
	 * Gives the MQ ID for a new destination, is passed to testConnection, and gives the service
	 * user named in the logon-privilege prompt.
	 */
	private TsInstanceConfig	instance			= null;
	private final TsInstanceConfigurationDialog parentDialog;
	// Keep track of last values, used by the isValuesChanged() method.
	private String				name				= "";			//$NON-NLS-1$
	private String				description			= "";			//$NON-NLS-1$
	private String				requestDestination	= "";			//$NON-NLS-1$
	private boolean				persistent			= true;
	private boolean				transacted			= false;
	/**
	 * Written by the test thread and read on the calling thread after the progress dialog's
	 * setVisible() returns.
	 */
	private boolean				jmsTestResult		;

	/**
	 * Create mode. initialize() must run first because it builds every widget lazily, and
	 * deliveryCheckBox is still null before that. setSelected(true) fires the checkbox listener;
	 * all widgets then equal the defaults, so isValuesChanged is false and OK is disabled until
	 * the user types something.
	 */
	public TsJmsDestinationDialog(TsInstanceConfigurationDialog dialog, TsJmsConnection p_connection, TsInstanceConfig p_instance)
	{
		super(dialog);
		parentDialog = dialog;
		initialize();
		destination = null;
		connection = p_connection;
		instance = p_instance;
		deliveryCheckBox.setSelected(true);
		pack();
	}


	/**
	 * Edit mode. setFields sets each field and then its snapshot value, so listeners fired between
	 * those two steps can see a mismatch and enable OK. For that reason OK is switched off again
	 * after pack().
	 */
	public TsJmsDestinationDialog(TsInstanceConfigurationDialog dialog, TsJmsDestination p_destination, TsJmsConnection p_connection, TsInstanceConfig p_instance)
	{
		super(dialog);
		parentDialog = dialog;
		initialize();
		setFields(p_destination);
		destination = p_destination;
		connection = p_connection;
		instance = p_instance;
		pack();

		// Assume no changes, to start with.
		okButton.setEnabled(false);
	}


	/**
	 * 
	 * @param p_destination
	 */
	private void setFields(TsJmsDestination p_destination)
	{
		// Each value is shown and also copied into the snapshot, so isValuesChanged reads false
		// once all five are set. p_destination must be non-null.
		nameTextField.setText(p_destination.getName());
		name = p_destination.getName();
		descriptionTextField.setText(p_destination.getDescription());
		description = p_destination.getDescription();
		requestDestinationTextField.setText(p_destination.getRequestDestination());
		requestDestination = p_destination.getRequestDestination();
		
		// 2 = persistent delivery mode
		if (p_destination.getPersistent() == 2)
		{
			deliveryCheckBox.setSelected(true);
			persistent = true;
		}
		else
		{
			// Any stored mode other than 2 clears the box. For example, 1, which okPressed writes
			// for non-persistent delivery, clears it.
			deliveryCheckBox.setSelected(false);
			persistent = false;
		}
		
		// 1 = transacted session
		if (p_destination.getTransacted() == 1)
		{
			transactedCheckBox.setSelected(true);
			transacted = true;
		}
		else
		{
			// Any value other than 1, such as the 0 that okPressed writes, leaves the box
			// unchecked.
			transactedCheckBox.setSelected(false);
			transacted = false;
		}
	}


	/**
	 * Returns true as soon as any of the five widgets differs from its snapshot, using exact
	 * String.equals and boolean equality. Example: the snapshot name is "Q1" and the user types
	 * "Q12", so this returns true; deleting the "2" makes it false again and OK turns off.
	 * Trailing spaces or case changes also count as changes.
	 */
	public boolean isValuesChanged()
	{
		if (name.equals(nameTextField.getText()) && description.equals(descriptionTextField.getText())
				&& requestDestination.equals(requestDestinationTextField.getText())
				&& persistent == deliveryCheckBox.isSelected() && transacted == transactedCheckBox.isSelected())
		{
			return false;
		}
		else
		{
			return true;

		}
	}


	/**
	 * This method initializes this
	 */
	public void initialize()
	{
		this.setTitle(TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_MessageDestinationTitle));
		this.setSize(new Dimension(365, 220));
		this.setContentPane(getMainPanel());
		this.setResizable(false);
		this.setModal(true);
		this.setLocationRelativeTo(null);
		// With the default close action turned off, the listener below decides what closing does;
		// here it is a plain dispose.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});

		// Allow the ESC key to quit the window.
		final String ESC_ACTION_KEY = "ESC_ACTION_KEY"; //$NON-NLS-1$
		this.getRootPane().getActionMap().put(ESC_ACTION_KEY, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		// Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes ESC work
		// whichever child field has focus.
		this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESC_ACTION_KEY);
	}


	/**
	 * Lazily builds a two-row grid. The entry panel spans both columns in row 0, and the button
	 * panel sits in column 1 of row 1, anchored EAST, so the buttons line up at the right.
	 */
	private JPanel getMainPanel()
	{
		if (mainPanel == null)
		{
			// Main
			GridBagConstraints entryPanelConstraints = new GridBagConstraints();
			entryPanelConstraints.gridwidth = 2;
			entryPanelConstraints.gridx = 0;
			entryPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			entryPanelConstraints.weightx = 1.0;
			
			// An entry-panel weighty of 2.0 against 0.1 for the buttons gives nearly all spare
			// height to the entry rows.
			entryPanelConstraints.weighty = 2.0;
			entryPanelConstraints.insets = new Insets(0, 0, 10, 0);
			entryPanelConstraints.anchor = GridBagConstraints.NORTH;
			entryPanelConstraints.gridy = 0;

			GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
			buttonPanelConstraints.gridy = 1;
			buttonPanelConstraints.weighty = 0.1;
			buttonPanelConstraints.insets = new Insets(0, 0, 10, 10);
			buttonPanelConstraints.weightx = 0.5;
			buttonPanelConstraints.anchor = java.awt.GridBagConstraints.EAST;
			buttonPanelConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
			buttonPanelConstraints.gridx = 1;

			// The labels must exist before getEntryPanel runs below, because that method adds
			// these fields directly and would otherwise add nulls.
			requestDestinationLabel = new MnemonicJLabel();
			requestDestinationLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_RequestDestinationLabel));
			descriptionLabel = new MnemonicJLabel();
			descriptionLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_DescriptionLabel));
			nameLabel = new MnemonicJLabel();
			nameLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_NameLabel));
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(getEntryPanel(), entryPanelConstraints);
			mainPanel.add(getButtonPanel(), buttonPanelConstraints);
		}
		return mainPanel;
	}


	/**
	 * Lays out the labels in column 0 and the fields in column 1 on rows 1–3, with the two
	 * checkboxes spanning both columns on rows 4–5. Label weightx 0.3 against field weightx 10.0
	 * gives the fields almost all extra width.
	 */
	private JPanel getEntryPanel()
	{
		if (entryPanel == null)
		{
			GridBagConstraints requestDestinationTextFieldConstraints = new GridBagConstraints();
			requestDestinationTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			requestDestinationTextFieldConstraints.weightx = 10.0;
			requestDestinationTextFieldConstraints.gridx = 1;
			requestDestinationTextFieldConstraints.insets = new Insets(5, 0, 0, 10);
			requestDestinationTextFieldConstraints.weighty = 0.0;
			requestDestinationTextFieldConstraints.gridy = 3;
			
			GridBagConstraints descriptionTextFieldConstraints = new GridBagConstraints();
			descriptionTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			descriptionTextFieldConstraints.weightx = 10.0;
			descriptionTextFieldConstraints.gridx = 1;
			descriptionTextFieldConstraints.insets = new Insets(5, 0, 0, 10);
			descriptionTextFieldConstraints.weighty = 0.0;
			descriptionTextFieldConstraints.gridy = 2;

			GridBagConstraints nameTextFieldConstraints = new GridBagConstraints();
			nameTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			nameTextFieldConstraints.weightx = 10.0;
			nameTextFieldConstraints.gridx = 1;
			nameTextFieldConstraints.insets = new Insets(10, 0, 0, 10);
			nameTextFieldConstraints.anchor = GridBagConstraints.CENTER;
			nameTextFieldConstraints.weighty = 0.0;
			nameTextFieldConstraints.gridy = 1;

			GridBagConstraints requestDestinationLabelConstraints = new GridBagConstraints();
			requestDestinationLabelConstraints.gridy = 3;
			requestDestinationLabelConstraints.anchor = GridBagConstraints.WEST;
			requestDestinationLabelConstraints.insets = new Insets(5, 10, 0, 5);
			requestDestinationLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			requestDestinationLabelConstraints.weightx = 0.3;
			requestDestinationLabelConstraints.gridx = 0;

			GridBagConstraints descriptionLabelConstraints = new GridBagConstraints();
			descriptionLabelConstraints.gridy = 2;
			descriptionLabelConstraints.anchor = GridBagConstraints.WEST;
			descriptionLabelConstraints.insets = new Insets(5, 10, 0, 5);
			descriptionLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			descriptionLabelConstraints.weightx = 0.3;
			descriptionLabelConstraints.gridx = 0;

			GridBagConstraints nameLabelConstraints = new GridBagConstraints();
			nameLabelConstraints.gridy = 1;
			nameLabelConstraints.anchor = GridBagConstraints.WEST;
			nameLabelConstraints.insets = new Insets(10, 10, 0, 5);
			nameLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			nameLabelConstraints.weightx = 0.3;
			nameLabelConstraints.gridx = 0;

			GridBagConstraints spareConstraints = new GridBagConstraints();
			spareConstraints.gridy = 0;
			spareConstraints.anchor = GridBagConstraints.WEST;
			spareConstraints.gridx = 0;

			GridBagConstraints deliveryCheckBoxConstraints = new GridBagConstraints();
			deliveryCheckBoxConstraints.gridy = 4;
			deliveryCheckBoxConstraints.anchor = GridBagConstraints.WEST;
			deliveryCheckBoxConstraints.insets = new Insets(10, 5, 0, 0);
			deliveryCheckBoxConstraints.weighty = 0.0;
			deliveryCheckBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
			deliveryCheckBoxConstraints.gridwidth = 2;
			deliveryCheckBoxConstraints.gridx = 0;

			GridBagConstraints transactedCheckBoxConstraints = new GridBagConstraints();
			transactedCheckBoxConstraints.gridy = 5;
			transactedCheckBoxConstraints.anchor = GridBagConstraints.NORTHWEST;
			transactedCheckBoxConstraints.insets = new Insets(0, 5, 5, 0);
			// This last row is the only one with weighty 1.0, and it is anchored NORTHWEST, so
			// spare height gathers below it and the rows above stay packed at the top.
			transactedCheckBoxConstraints.weighty = 1.0;
			transactedCheckBoxConstraints.fill = GridBagConstraints.NONE;
			transactedCheckBoxConstraints.gridwidth = 2;
			transactedCheckBoxConstraints.gridx = 0;
			entryPanel = new JPanel();
			entryPanel.setLayout(new GridBagLayout());
			entryPanel.add(nameLabel, nameLabelConstraints);
			entryPanel.add(descriptionLabel, descriptionLabelConstraints);
			entryPanel.add(requestDestinationLabel, requestDestinationLabelConstraints);
			entryPanel.add(getNameTextField(), nameTextFieldConstraints);
			entryPanel.add(getDescriptionTextField(), descriptionTextFieldConstraints);
			entryPanel.add(getRequestDestinationTextField(), requestDestinationTextFieldConstraints);
			entryPanel.add(getDeliveryCheckBox(), deliveryCheckBoxConstraints);
			entryPanel.add(getTransactedCheckBox(), transactedCheckBoxConstraints);

			// Set the labels
			nameLabel.setLabelFor(nameTextField);
			descriptionLabel.setLabelFor(descriptionTextField);
			requestDestinationLabel.setLabelFor(requestDestinationTextField);
		}
		return entryPanel;
	}


	/**
	 * Puts Test, OK and Cancel in one row. The first two take relative positions in the order they
	 * are added, and Cancel is fixed at column 2. getTestButton and getOkButton copy Cancel's
	 * preferred size, which creates Cancel first through getCancelButton.
	 */
	private JPanel getButtonPanel()
	{
		if (buttonPanel == null)
		{
			GridBagConstraints testButtonConstraints = new GridBagConstraints();
			testButtonConstraints.insets = new Insets(0, 0, 0, 6);
			testButtonConstraints.ipadx = 0;

			GridBagConstraints okButtonConstraints = new GridBagConstraints();
			okButtonConstraints.insets = new Insets(0, 0, 0, 5);
			okButtonConstraints.fill = GridBagConstraints.NONE;
			okButtonConstraints.anchor = java.awt.GridBagConstraints.EAST;
			okButtonConstraints.ipadx = 0;

			GridBagConstraints cancelButtonConstraints = new GridBagConstraints();
			cancelButtonConstraints.gridy = 0;
			cancelButtonConstraints.insets = new Insets(0, 0, 0, 0);
			cancelButtonConstraints.gridx = 2;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getTestButton(), testButtonConstraints);
			buttonPanel.add(getOkButton(), okButtonConstraints);
			buttonPanel.add(getCancelButton(), cancelButtonConstraints);
			// OK becomes the Enter-key default, so Enter saves only while OK is enabled.
			this.getRootPane().setDefaultButton(okButton);
		}
		return buttonPanel;
	}
	
	
	/**
	 * Creates the name field with a preferred width of 200 and its default height; this width
	 * drives the field column. The caret listener runs on every caret move, including each
	 * keystroke, so the OK state is recomputed as the user types.
	 */
	private TsTextField getNameTextField()
	{
		if (nameTextField == null)
		{
			nameTextField = new TsTextField();
			final Dimension existingDimension = nameTextField.getPreferredSize();
			existingDimension.width = 200;
			nameTextField.setPreferredSize(existingDimension);
			
			nameTextField.addCaretListener(new CaretListener()
			{
				@Override
				public void caretUpdate(CaretEvent e)
				{
					if (isValuesChanged())
					{
						okButton.setEnabled(true);
					}
					else
					{
						okButton.setEnabled(false);
					}
				}
			});;
		}
		return nameTextField;
	}


	/**
	 * Creates the description field with the same OK-toggling caret listener as the name field.
	 */
	private TsTextField getDescriptionTextField()
	{
		if (descriptionTextField == null)
		{
			descriptionTextField = new TsTextField();

			descriptionTextField.addCaretListener(new CaretListener()
			{
				@Override
				public void caretUpdate(CaretEvent e)
				{
					// If we're editing, then only allow update if something has changed.
					if (isValuesChanged())
					{
						okButton.setEnabled(true);
					}
					else
					{
						okButton.setEnabled(false);
					}
				}
			});;
			
		}
		return descriptionTextField;
	}


	/**
	 * Creates the request destination field. It is the only field the Test button needs, and
	 * okPressed requires it to be non-empty.
	 */
	private TsTextField getRequestDestinationTextField()
	{
		if (requestDestinationTextField == null)
		{
			requestDestinationTextField = new TsTextField();
			requestDestinationTextField.addCaretListener(new CaretListener()
			{
				@Override
				public void caretUpdate(CaretEvent e)
				{
					if (isValuesChanged())
					{
						okButton.setEnabled(true);
					}
					else
					{
						okButton.setEnabled(false);
					}
				}
			});;
			
		}
		return requestDestinationTextField;
	}


	/**
	 * The ChangeListener fires on any button-model change, such as pressing or arming, not only on
	 * selection. Recomputing OK gives the same answer for the same values, so extra events do not
	 * change the result.
	 */
	private JCheckBox getDeliveryCheckBox()
	{
		if (deliveryCheckBox == null)
		{
			deliveryCheckBox = new MnemonicJCheckBox();
			deliveryCheckBox.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_UsePersistentDeliveryCheckbox));
			deliveryCheckBox.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					if (isValuesChanged())
					{
						okButton.setEnabled(true);
					}
					else
					{
						okButton.setEnabled(false);
					}
				}
			});

		}
		return deliveryCheckBox;
	}


	/**
	 * Creates the transacted checkbox, which toggles OK in the same way as the delivery checkbox.
	 */
	private JCheckBox getTransactedCheckBox()
	{
		if (transactedCheckBox == null)
		{
			transactedCheckBox = new MnemonicJCheckBox();
			transactedCheckBox.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_UseTransactedSessionsCheckbox));
			transactedCheckBox.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					if (isValuesChanged())
					{
						okButton.setEnabled(true);
					}
					else
					{
						okButton.setEnabled(false);
					}
				}
			});
		}
		return transactedCheckBox;
	}


	/**
	 * Creates the Test button, sized like Cancel, which hands its clicks to testPressed.
	 */
	private JButton getTestButton()
	{
		if (testButton == null)
		{
			testButton = new MnemonicJButton();
			testButton.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_TextButtonText));
			testButton.setPreferredSize(getCancelButton().getPreferredSize());
			testButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					testPressed();;
				}
			});;
			
		}
		return testButton;
	}


	/**
	 * setDefaultButton sits outside the null check, so every call registers OK as the Enter-key
	 * default again.
	 */
	private JButton getOkButton()
	{
		if (okButton == null)
		{
			okButton = new JButton();
			okButton.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_OkayButtonText));
			okButton.setPreferredSize(getCancelButton().getPreferredSize());
			okButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					okPressed();
				}
			});;
		}
		this.getRootPane().setDefaultButton(okButton);
		return okButton;
	}


	/**
	 * Clearing destination before dispose makes getJmsDestination return null after Cancel in both
	 * modes. The cursor changes bracket the dispose call.
	 */
	private JButton getCancelButton()
	{
		if (cancelButton == null)
		{
			cancelButton = new JButton();
			cancelButton.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_CancelButtonText));
			cancelButton.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Wait Cursor
					final Cursor hourglass = new Cursor(Cursor.WAIT_CURSOR);
					setCursor(hourglass);
					
					destination = null;
					dispose();

					// Restore Cursor
					final Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
					setCursor(normalCursor);
				}
			});;
		}
		return cancelButton;
	}


	/**
	 * Checks run in order: empty name, then empty request destination, then name uniqueness, and
	 * only one message shows before the method returns. Only the exact empty string is rejected,
	 * so a name made of spaces passes. The identity test temp != destination skips the destination
	 * being edited. Example: the connection holds "A" and "B"; while editing "A", keeping "A"
	 * passes, but renaming it to "B" is refused. In create mode destination is null, so every
	 * sibling is compared.
	 */
	private void okPressed()
	{
		ArrayList destinations;
		TsJmsDestination temp;
		boolean unique = true;

		if (nameTextField.getText().equals("")) //$NON-NLS-1$
		{
			JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_InvalidJMSDestinationName));
		}
		else if (requestDestinationTextField.getText().equals("")) //$NON-NLS-1$
		{
			JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_InvalidRequestDestinationName));
		}
		else
		{
			
			// Validate the destination name is unique.
			destinations = connection.getDestinations();
			for (int i = 0; i < destinations.size(); i++)
			{
				temp = (TsJmsDestination) destinations.get(i);
				if (temp != destination)
				{
					if (nameTextField.getText().equals(temp.getName()))
					{
						JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_JMSDestinationNameAlreadyInUse));
						unique = false;
					}
				}
			}

			if (unique)
			{
				// Wait Cursor
				final Cursor hourglass = new Cursor(Cursor.WAIT_CURSOR);
				setCursor(hourglass);
				// These locals shadow the snapshot fields and hold the integer codes stored on the
				// destination rather than the checkbox booleans.
				int persistent;
				int transacted;
				
				// 2 = persistent, 1 = non-persistent delivery mode
				if (deliveryCheckBox.isSelected())
				{
					persistent = 2;
				}
				else
				{
					persistent = 1;
				}
								
				// 1 = transacted, 0 = not transacted
				if (transactedCheckBox.isSelected())
				{
					transacted = 1;
				}
				else
				{
					transacted = 0;
				}

				// A new destination is built from the instance's current MQ ID and the entered
				// values; this method does not add it to the connection, and the caller gets it
				// from getJmsDestination. In edit mode the caller's object is changed in place
				// through its setters.
				if (destination == null)
				{
					// New destination
					destination = new TsJmsDestination(instance.getCurrentMQID(), nameTextField.getText(), descriptionTextField.getText(), requestDestinationTextField.getText(), persistent, transacted);
				}
				else
				{
					// Editing existing
					destination.setName(nameTextField.getText());
					destination.setDescription(descriptionTextField.getText());
					destination.setRequestDestination(requestDestinationTextField.getText());
					destination.setPersistent(persistent);
					destination.setTransacted(transacted);
				}
				
				// Disposing ends the modal wait, so the caller resumes and can read the result.
				this.dispose();

				// Restore Cursor
				final Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
				setCursor(normalCursor);
			}
		}
	}


	/**
	 * Returns null after Cancel or after a create-mode dialog closed without OK; otherwise returns
	 * the built or edited destination.
	 */
	public TsJmsDestination getJmsDestination()
	{
		return destination;
	}


	/**
	 * Only the request destination is needed for the test; the name may still be empty. The thread
	 * calls testConnection and then destroys the progress dialog. jmsTestResult is read as soon as
	 * setVisible() returns, and it holds this run's result only once runThread has finished.
	 */
	private void testPressed()
	{
		if (requestDestinationTextField.getText().equals("")) //$NON-NLS-1$
		{
			JOptionPane.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_InvalidRequestDestinationName));
		}
		else
		{
			final TsJmsDestinationDialog thisDialog = this;
			final ProgressDialog applyProgressDialog = new ProgressDialog(this, TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_TestingJMSConnection));
			applyProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_TestingJMSConnection));
			new TsThread("Testing JMS Connection")
			{
				@Override
				public void runThread()
				{
					jmsTestResult = connection.testConnection(instance, requestDestinationTextField.getText());
					applyProgressDialog.destroy();
				}
			}
			.start();
			
			applyProgressDialog.setVisible();
			
			// On failure the connection's accumulated error messages are shown as a warning; on
			// success a fixed localized message is shown.
			if (jmsTestResult == false)
			{
				GuiUtilities.showMessageDialog(thisDialog, connection.getConnectionErrorMessages(), TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_JMSConnectionTest), JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				GuiUtilities.showMessageDialog(thisDialog, TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_JMSConnectionTestSuccessful), TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_JMSConnectionTest), JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * Implements the instance-configuration callbacks. Only addServiceLogonPrivilege gives an
	 * answer; every other callback throws AssertionError when called.
	 */
	private final class CommitUserInteractions implements TsInstanceConfig.UserInteractions
	{
		public boolean migrateV5()
		{
			throw new AssertionError();
		}
		
		public boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo)
		{
			throw new AssertionError();
		}
		
		public boolean addDebugPrivilege()
		{
			throw new AssertionError();
		}

		/**
		 * Asks an OK/Cancel question naming the service user and the product name. It returns true
		 * only for OK, so Cancel or closing the prompt returns false.
		 */
		public boolean addServiceLogonPrivilege()
		{
			final int response = GuiUtilities.showConfirmDialog(TsJmsDestinationDialog.this,
					TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_TSWillAddRunAsServicePrivilegeForUser, new Object[] { instance.getServiceUser(), TransformationServerProduct.getProductName() }),
					getTitle(),
					JOptionPane.OK_CANCEL_OPTION);
			return (response == JOptionPane.OK_OPTION);
		}

		public boolean createSchema(String _schema)
		{
			throw new AssertionError();
		}

		public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset, UnsupportedCharset unsupportedDefaultNationalDatabaseCharset)
		{
			throw new AssertionError();
		}
	}
}

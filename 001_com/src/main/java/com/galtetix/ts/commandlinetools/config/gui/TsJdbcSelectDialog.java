package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;

/**
 * PURPOSE: Utility for allowing user to select JDBC driver.
 *
 */

public class TsJdbcSelectDialog extends javax.swing.JDialog
{

	/**
	 * Generated serial id
	 */
	private static final long serialVersionUID = 3577465234066147950L;
	private javax.swing.JPanel mainPanel = null;
	private javax.swing.JPanel entryPanel = null;
	private javax.swing.JPanel emptyPanel = null;
	private javax.swing.JPanel buttonPanel = null;
	private javax.swing.JButton okButton = null;
	private javax.swing.JButton cancelButton = null;
	private javax.swing.JLabel selectLabel = null;
	private javax.swing.JScrollPane classScrollPane = null;
	private javax.swing.JTable classTable = null;
	private MnemonicJCheckBox showCheckBox = null;
	private ArrayList jarFiles = null;
	private ArrayList currentJarFile = null;
	private String jdbcClass = null;
	private String jdbcJar = null;
	private javax.swing.JComboBox jdbcDriverComboBox = null;
	private MnemonicJLabel driverLabel = null;
	private javax.swing.JPanel radioPanel = null;
	private javax.swing.JRadioButton useRadioButton = null;
	private javax.swing.JRadioButton selectRadioButton = null;
	private MnemonicJLabel selectJdbcLabel = null;
	private javax.swing.ButtonGroup buttonGroup = null;
	private String title = null;
	
	/**
	 * This is the main utility constructor, accepting a parent TsInstanceConfigurationDialog.
	 */
	public TsJdbcSelectDialog(TsInstanceConfigurationDialog d, ArrayList jars)
	{
		// jars holds jar path strings and must not be null.
		super(d);
		title = TSUtils
				.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCSelectDriverTitle);
		jarFiles = jars;
		initialize();
	}

	/**
	 * This constructor is to support calls from TsJdbcConnectionDialog. 
	 */
	public TsJdbcSelectDialog(TsJdbcConnectionDialog d, ArrayList jars)
	{
		super(d);
		title = TSUtils
				.getLocalizedString(ResourceKey.TsJdbcSelectDialog_SelectDriverTitle);
		jarFiles = jars;
		initialize();
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	public void initialize()
	{
		setSize(570, 500);
		setContentPane(getMainPanel());
		setTitle(title);
		setResizable(false);

		// Modal, so setVisible blocks the caller until one of the dispose calls, after which
		// getJdbcClass and getJdbcJar can be read.
		setModal(true);
		// make this a little easier for user
		setLocationRelativeTo(null);

		// closing is handled by the window listener below
		setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			@Override
			public void windowClosing(java.awt.event.WindowEvent e)
			{
				// Closing the window, like ESC, only disposes; unlike Cancel it leaves jdbcClass
				// and jdbcJar as they are.
				dispose();
			}
		});

		// Add ESC keystroke for closing dialog
		String escKey = "ESC_ACTION_KEY";

		getRootPane().getActionMap().put(escKey, new javax.swing.AbstractAction()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				dispose();
			}
		});
		// Bound to the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so ESC works whichever
		// control in the dialog has focus.
		getRootPane()
				.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0), escKey);
	}

	/**
	 * This method initializes mainPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getMainPanel()
	{
		if (mainPanel == null)
		{
			mainPanel = new javax.swing.JPanel();
			mainPanel.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints entryPanelConstraints = new java.awt.GridBagConstraints();
			java.awt.GridBagConstraints buttonPanelConstraints = new java.awt.GridBagConstraints();
			java.awt.GridBagConstraints radioPanelConstraints = new java.awt.GridBagConstraints();
			radioPanelConstraints.gridx = 0;
			radioPanelConstraints.anchor = java.awt.GridBagConstraints.EAST;
			radioPanelConstraints.insets = new java.awt.Insets(0, 20, 0, 10);
			radioPanelConstraints.gridheight = 1;
			radioPanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			radioPanelConstraints.weightx = 1.0D;
			radioPanelConstraints.gridwidth = 2;
			radioPanelConstraints.gridy = 0;
			entryPanelConstraints.gridx = 0;
			entryPanelConstraints.gridwidth = 2;
			entryPanelConstraints.weightx = 1.0D;
			entryPanelConstraints.weighty = 1.0D;
			entryPanelConstraints.fill = java.awt.GridBagConstraints.BOTH;
			entryPanelConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
			entryPanelConstraints.gridy = 1;
			buttonPanelConstraints.gridx = 1;
			buttonPanelConstraints.anchor = java.awt.GridBagConstraints.EAST;
			buttonPanelConstraints.insets = new java.awt.Insets(0, 0, 10, 10);
			buttonPanelConstraints.gridy = 2;
			// The radio panel must be added before the entry panel. Building it creates the combo
			// box, and adding the first jar selects that jar, which runs displayJarClasses and
			// fills currentJarFile. getEntryPanel then uses the combo box, and the table's first
			// fill reads that list.
			mainPanel.add(getRadioPanel(), radioPanelConstraints);
			mainPanel.add(getEntryPanel(), entryPanelConstraints);
			mainPanel.add(getButtonPanel(), buttonPanelConstraints);
		}

		return mainPanel;
	}

	/**
	 * This method initializes entryPanel that contains the show all
	 * checkbox and the list of classes
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getEntryPanel()
	{
		if (entryPanel == null)
		{
			java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
			java.awt.GridBagConstraints scrollPaneConstraints = new java.awt.GridBagConstraints();
			java.awt.GridBagConstraints showCheckBoxConstraints = new java.awt.GridBagConstraints();
			scrollPaneConstraints.fill = java.awt.GridBagConstraints.BOTH;
			scrollPaneConstraints.weightx = 1.0D;
			scrollPaneConstraints.weighty = 1.0D;
			scrollPaneConstraints.gridx = 0;
			scrollPaneConstraints.ipady = 290;
			scrollPaneConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
			scrollPaneConstraints.gridwidth = 2;
			scrollPaneConstraints.gridy = 2;
			showCheckBoxConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			showCheckBoxConstraints.weightx = 1.0D;
			showCheckBoxConstraints.weighty = 1.0D;
			showCheckBoxConstraints.gridx = 0;
			showCheckBoxConstraints.insets = new java.awt.Insets(0, 5, 0, 10);
			showCheckBoxConstraints.gridy = 3;
			driverLabel = new MnemonicJLabel();
			driverLabel.setText(TSUtils
					.getLocalizedString(ResourceKey.TsJdbcSelectDialog_SelectDriverClass));
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 0);
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.gridx = 0;
			selectLabel = new javax.swing.JLabel();
			selectLabel.setText(TSUtils
					.getLocalizedString(ResourceKey.TsJdbcSelectDialog_SelectJDBCDriverClass));

			entryPanel = new javax.swing.JPanel();
			entryPanel.setLayout(new java.awt.GridBagLayout());
			entryPanel.add(getClassScrollPane(), scrollPaneConstraints);
			entryPanel.add(getShowCheckBox(), showCheckBoxConstraints);
			entryPanel.add(driverLabel, gridBagConstraints1);
			driverLabel.setLabelFor(classScrollPane);

			// An empty jar list leaves the combo box with no items and currentJarFile null, so the
			// driver controls are disabled. jarFiles must not be null here or in
			// getJdbcDriverComboBox.
			if (jarFiles.size() <= 0)
			{
				jdbcDriverComboBox.setEnabled(false);
				classScrollPane.setEnabled(false);
				showCheckBox.setEnabled(false);
				driverLabel.setEnabled(false);
			}
			else
			{

				jdbcDriverComboBox.setEnabled(true);
				classScrollPane.setEnabled(true);
				classTable.setEnabled(true);
				showCheckBox.setEnabled(true);
			}
		}

		return entryPanel;
	}

	/**
	 * Create an empty panel, used as a default.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getEmptyPanel()
	{
		if (emptyPanel == null)
		{
			emptyPanel = new javax.swing.JPanel();
			emptyPanel.setLayout(new java.awt.GridBagLayout());
		}
		return emptyPanel;
	}

	/**
	 * This method initializes buttonPanel, the JPanel used to display the OK
	 * and Cancel buttons.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getButtonPanel()
	{
		if (buttonPanel == null)
		{
			java.awt.GridBagConstraints cancelButtonConstraints = new java.awt.GridBagConstraints();
			java.awt.GridBagConstraints okButtonConstraints = new java.awt.GridBagConstraints();
			okButtonConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
			okButtonConstraints.ipadx = 10;
			okButtonConstraints.ipady = 0;
			buttonPanel = new javax.swing.JPanel();
			buttonPanel.setLayout(new java.awt.GridBagLayout());
			buttonPanel.add(getOkButton(), okButtonConstraints);
			buttonPanel.add(getCancelButton(), cancelButtonConstraints);
		}

		return buttonPanel;
	}

	/**
	 * This method initializes okButton, which closes the dialog
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getOkButton()
	{
		if (okButton == null)
		{
			okButton = new javax.swing.JButton();
			okButton.setText(TSUtils
					.getLocalizedString(ResourceKey.TsJdbcSelectDialog_OkayButtonText));
			okButton.setEnabled(false);
			// getCancelButton creates Cancel first if needed, so OK takes its size and both
			// buttons match.
			okButton.setPreferredSize(getCancelButton().getPreferredSize());
			okButton.setMinimumSize(getCancelButton().getPreferredSize());
			okButton.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					okButtonPressed();
				}
			});
		}

		// Make this the default button
		getRootPane().setDefaultButton(okButton);
		return okButton;
	}

	/**
	 * This method initializes cancelButton, which closes dialog without
	 * changing any values.
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getCancelButton()
	{
		if (cancelButton == null)
		{
			cancelButton = new javax.swing.JButton();
			cancelButton.setText(TSUtils
					.getLocalizedString(ResourceKey.TsJdbcSelectDialog_CancelButtonText));
			cancelButton.addActionListener(new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Only jdbcClass is cleared; jdbcJar keeps any earlier value.
					jdbcClass = null;
					dispose();
				}
			});
		}

		return cancelButton;
	}

	/**
	 * This method initializes classScrollPane that holds classTable containing
	 * all JDBC classes if showCheckbox is not selected, or all found classes if
	 * showCheckbox is selected.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private javax.swing.JScrollPane getClassScrollPane()
	{
		if (classScrollPane == null)
		{
			classScrollPane = new javax.swing.JScrollPane();
			classScrollPane.setViewportView(getClassTable());
		}

		return classScrollPane;
	}

	/**
	 * This method initializes classTable
	 * 
	 * @return javax.swing.JTable
	 */
	@SuppressWarnings("rawtypes")
	private javax.swing.JTable getClassTable()
	{
		if (classTable == null)
		{
			// Subclass to disallow editing.
			classTable = new javax.swing.JTable(0, 1)
			{
				// required to disallow editing
				@Override
				public boolean isCellEditable(int rowIndex, int vColIndex)
				{
					return false;
				}
			};

			// Custom renderer to display gray text when disabled
			javax.swing.table.TableColumn column = classTable.getColumnModel().getColumn(0);

			class customTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer
			{
				/**
				 * Generated serial id
				 */
				private static final long serialVersionUID = 3577465234066147950L;

				@Override
				public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table,
						Object value, boolean isSelected, boolean hasFocus, int row, int column)
				{
					// Set on every call because one renderer instance paints all cells. It is done
					// before super so the label paints gray when the table is disabled.
					setEnabled(table == null || table.isEnabled());
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
							column);
					return this;
				}
			}

			column.setCellRenderer(new customTableCellRenderer());
			column.setHeaderValue(TSUtils
					.getLocalizedString(ResourceKey.TsJdbcSelectDialog_ClassesHeaderText));
			showDriverClasses();

			javax.swing.ListSelectionModel SM = classTable.getSelectionModel();
			SM.addListSelectionListener(new javax.swing.event.ListSelectionListener()
			{
				@Override
				public void valueChanged(javax.swing.event.ListSelectionEvent e)
				{
					if (classTable.getSelectedRow() < 0)
						okButton.setEnabled(false);
					else
					{
						// okButton does not exist yet while the table is first filled, because the
						// button panel is built after the entry panel.
						if (okButton != null)
							okButton.setEnabled(true);
					}
				}
			});

			// Trigger OK button action when classTable is double-clicked
			classTable.addMouseListener(new java.awt.event.MouseAdapter()
			{
				@Override
				public void mouseClicked(java.awt.event.MouseEvent e)
				{
					// Runs okButtonPressed whether or not the OK button is enabled.
					if (e.getClickCount() == 2)
						okButtonPressed();
				}
			});
			classTable.setShowGrid(false); // disallow dividing lines
		}

		return classTable;
	}

	/**
	 * Use JDBC classes found in selected jar file.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private void showDriverClasses()
	{
		// Null until a jar has been read, for example with an empty jar list. Returning here also
		// keeps a null combo selection away from new File.
		if (currentJarFile == null)
			return;

		// Display jar classes that implement Driver interface
		String currentClass = null;

		// used to add rows to table
		javax.swing.table.DefaultTableModel model = (javax.swing.table.DefaultTableModel) classTable
				.getModel();

		// use current selection in jdbcDriverComboBox
		File jarFile = new File((String) jdbcDriverComboBox.getSelectedItem());
		URLClassLoader loader = null;

		try
		{
			// Create loader for jar to use for testing instance of
			loader = new URLClassLoader(new java.net.URL[]
			{jarFile.toURI().toURL()});

			for (int i = 0; i < currentJarFile.size(); i++)
			{
				// Used to perform test of interface Driver.class
				Class c = null;

				currentClass = (String) currentJarFile.get(i);
				// loadClass does not initialize the class, so driver static blocks do not run
				// here. A class that fails to link is skipped and the loop goes on; any other
				// load failure ends the whole loop in one of the catches below.
				try
				{
					c = loader.loadClass(currentClass);
				}
				catch (java.lang.LinkageError le)
				{
					Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", le);
					continue;
				}

				// addRow with class name as first column if class implements
				// Driver
				if (Driver.class.isAssignableFrom(c))
				{
					Vector data = new Vector();
					data.add(currentClass);
					model.addRow(data);
				}
			}
		}
		// ignore exception
		catch (java.net.MalformedURLException mue)
		{
			Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", mue);
		}
		// ignore exception
		catch (java.lang.ClassNotFoundException cnfe)
		{
			Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", cnfe);
		} 
		catch(java.lang.NoClassDefFoundError ncdfe)
		{
			Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", ncdfe);
		}
		catch (java.lang.LinkageError le)
		{
			Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", le);
		} 
		catch (Exception e)
		{
			Trace.traceAlways("Unable to load and determine instanceof jdbc driver classes", e);
		}
	}

	/**
	 * All jar classes are displayed if TsJdbcSelectDialog ShowAllClasses
	 * checkbox is selected
	 * 
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private void showAllClasses()
	{
		if (currentJarFile == null)
			return;

		String currentClass = null;

		// used to add rows to table
		javax.swing.table.DefaultTableModel model = (javax.swing.table.DefaultTableModel) classTable
				.getModel();

		// No class loading here, so every .class entry is listed, including ones showDriverClasses
		// cannot load.
		for (int i = 0; i < currentJarFile.size(); i++)
		{
			currentClass = (String) currentJarFile.get(i);
			Vector data = new Vector();
			data.add(currentClass);
			model.addRow(data);
		}
	}

	/**
	 * This method initializes showCheckBox, which controls whether all
	 * classes or only those implementing Driver interface are shown
	 * 
	 * @return JCheckBox
	 */
	private JCheckBox getShowCheckBox()
	{
		if (showCheckBox == null)
		{
			showCheckBox = new MnemonicJCheckBox();

			showCheckBox.setText(TSUtils
					.getLocalizedString(ResourceKey.TsJdbcSelectDialog_ShowAllClassesCheckbox));
			showCheckBox.addItemListener(new java.awt.event.ItemListener()
			{
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e)
				{
					javax.swing.table.DefaultTableModel model = (javax.swing.table.DefaultTableModel) classTable
							.getModel();
					int numrows = model.getRowCount();

					// start from the end of the table and remove rows
					for (int i = numrows - 1; i >= 0; i--)
					{
						model.removeRow(i);
					}

					// Rows are rebuilt from currentJarFile, so the previous selection is gone and
					// OK is disabled below.
					if (e.getStateChange() == java.awt.event.ItemEvent.DESELECTED)
						showDriverClasses();
					else if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
						showAllClasses();

					if (okButton != null)
						okButton.setEnabled(false);
				}
			});
		}

		return showCheckBox;
	}

	/**
	 * Stores the selected driver class and jar, if a driver is to be
	 * selected, and closes the dialog.
	 */
	private void okButtonPressed()
	{

		// With the JDBC-ODBC option chosen, jdbcClass and jdbcJar were already set by that radio
		// button's listener, so nothing is read here. Otherwise a row must be selected, since
		// getValueAt is given the selected row index.
		if (selectRadioButton.isSelected())
		{
			// Get the selected class
			int currentRow = classTable.getSelectedRow();
			this.jdbcClass = classTable.getValueAt(currentRow, 0).toString();
			// The jar is the combo box string exactly as passed in the jars list.
			this.jdbcJar = (String) jdbcDriverComboBox.getSelectedItem();
		}

		// close the dialog
		this.dispose();
	}

	/**
	 * This method accessor for jdbcClass dialog string.
	 * 
	 * @return String.
	 */
	public String getJdbcClass()
	{
		return jdbcClass;
	}

	/**
	 * This method accessor for jdbcJar dialog string.
	 * 
	 * @return String.
	 */
	public String getJdbcJar()
	{
		return jdbcJar;
	}

	/**
	 * This method initializes jdbcComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private javax.swing.JComboBox getJdbcDriverComboBox()
	{
		if (jdbcDriverComboBox == null)
		{

			jdbcDriverComboBox = new javax.swing.JComboBox();
			jdbcDriverComboBox.setPreferredSize(new java.awt.Dimension(200, 20));

			// Add listener to repopulate list in response to event
			jdbcDriverComboBox.addItemListener(new java.awt.event.ItemListener()
			{
				// repopulate list with classes from newly selected jar
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e)
				{
					// Switching jars also fires DESELECTED for the old item, which is ignored so
					// the list is rebuilt once.
					if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
						displayJarClasses((String) jdbcDriverComboBox.getSelectedItem());
				}
			});

			// Initialize List
			for (int i = 0; i < jarFiles.size(); i++)
			{
				jdbcDriverComboBox.addItem((String) jarFiles.get(i));
			}
		}// end if(jdbcDriverComboBox==null)

		return jdbcDriverComboBox;
	}

	/**
	 * Gets the classnames of a jar file and adds to ArrayList CurrentJarFile An
	 * ArrayList is used to store classes because each jar file has it's own
	 * classes
	 * 
	 * @param jarName
	 */
	private void displayJarClasses(String jarName)
	{
		// When a jar file is selected, read it to get class files and add
		// them to CurrentJarFile ArrayList
		for (int i = 0; i < jarFiles.size(); i++)
		{
			String currentJarName = (String) jarFiles.get(i);

			// Only a name present in jarFiles is read, and only its first match.
			if (jarName.equals(currentJarName))
			{
				// empty the ArrayList
				currentJarFile = new ArrayList();

				File myFile = new File(currentJarName);

				if (myFile != null)
				{
					String filePath = myFile.getAbsolutePath();

					// Matched case-insensitively on "jar" with no dot, so "x.JAR" is read.
					if (filePath.toLowerCase().endsWith("jar"))
					{
						JarFile jarFile = null;

						try
						{
							// remove existing entries from the display table

							if (classTable != null)
							{
								javax.swing.table.DefaultTableModel model = (javax.swing.table.DefaultTableModel) classTable
										.getModel();
								int numrows = model.getRowCount();

								// start from the end of the table and remove
								// rows
								for (int j = numrows - 1; j >= 0; j--)
								{
									model.removeRow(j);
								}
							}

							// The table is already cleared at this point. If opening or reading
							// fails, it stays empty, currentJarFile keeps whatever entries were
							// read, and the OK button is left as it was.
							jarFile = new JarFile(filePath);
							Enumeration entries = jarFile.entries();
							String name = null;

							while (entries.hasMoreElements())
							{
								JarEntry jarEntry = (JarEntry) entries.nextElement();
								name = jarEntry.getName();

								// add the class name to the ArrayList
								if (name.toLowerCase().endsWith(".class"))
								{

									// Cuts ".class" (6 characters) and turns path separators into
									// dots, e.g. "org/x/Drv$1.class" becomes "org.x.Drv$1", the
									// binary name loadClass expects.
									currentJarFile.add(name.substring(0, name.length() - 6).replace(
											'/', '.'));
								}
							}

							// Update displayed list of classes
							if (showCheckBox != null)
							{
								if (showCheckBox.isSelected())
									showAllClasses();
								else
									showDriverClasses();
							}

							// Update okButton to reflect no new selection
							if (okButton != null)
								okButton.setEnabled(false);
						}
						catch (IOException e)
						{
							Trace.trace(e);
						} finally
						{
							if (jarFile != null)
							{
								try
								{
									jarFile.close();
								}
								catch (IOException e1)
								{
									Trace.trace(e1);
								}
							}
						}
					}
				}

				break;
			}
		}

	}

	/**
	 * This method initializes radioPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getRadioPanel()
	{
		if (radioPanel == null)
		{
			java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
			gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.weightx = 10.0D;
			gridBagConstraints4.insets = new java.awt.Insets(10, 0, 10, 10);
			radioPanel = new javax.swing.JPanel();
			radioPanel.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
			gridBagConstraints.weightx = 0.125D;
			gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 1;
			radioPanel.add(getSelectJdbcLabel(), gridBagConstraints);
			radioPanel.add(getJdbcDriverComboBox(), gridBagConstraints4);
			selectJdbcLabel.setLabelFor(jdbcDriverComboBox);
			buttonGroup = new javax.swing.ButtonGroup();
			buttonGroup.add(getUseRadioButton());
			buttonGroup.add(getSelectRadioButton());
		}
		return radioPanel;

	}

	/**
	 * This method initializes useRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private javax.swing.JRadioButton getUseRadioButton()
	{
		if (useRadioButton == null)
		{
			useRadioButton = new javax.swing.JRadioButton();

			useRadioButton.setText(TSUtils
					.getLocalizedString(ResourceKey.TsJdbcSelectDialog_UseJDBCODBCBridgeRadioButton));
			useRadioButton.addItemListener(new java.awt.event.ItemListener()
			{
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e)
				{
					if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
					{
						// useRadioButton is on so disable the driver
						// selection controls
						entryPanel.setEnabled(false);
						jdbcDriverComboBox.setEnabled(false);
						classScrollPane.setEnabled(false);
						classTable.setEnabled(false);
						showCheckBox.setEnabled(false);
						okButton.setEnabled(true);
						// Fixed class name, with jdbcJar set to a localized label instead of a
						// path. Both stay set until OK under the other option overwrites them or
						// Cancel clears jdbcClass.
						jdbcClass = "sun.jdbc.odbc.JdbcOdbcDriver";
						jdbcJar = TSUtils
						.getLocalizedString(ResourceKey.TsJdbcSelectDialog_JarIsInternal);
						
						// remove previous selection
						classTable.clearSelection();
					}
				}
			});
		}

		return useRadioButton;
	}

	/**
	 * This method initializes selectRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private javax.swing.JRadioButton getSelectRadioButton()
	{
		if (selectRadioButton == null)
		{
			selectRadioButton = new javax.swing.JRadioButton();

			selectRadioButton.setText(TSUtils
					.getLocalizedString(ResourceKey.TsJdbcSelectDialog_UseJDBCDriverRadioButton));
			// Selected before the listener is attached, so the listener does not run now, while
			// entryPanel, classTable and okButton are still null.
			selectRadioButton.setSelected(true);
			selectRadioButton.addItemListener(new java.awt.event.ItemListener()
			{
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e)
				{
					if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
					{
						entryPanel.setEnabled(true);
						jdbcDriverComboBox.setEnabled(true);
						classScrollPane.setEnabled(true);
						classTable.setEnabled(true);
						showCheckBox.setEnabled(true);

						// disable okButton if nothing is selected
						ListSelectionModel SM = classTable.getSelectionModel();
						// A row still selected from before keeps OK enabled.
						if (SM.getMaxSelectionIndex() < 0)
						{
							okButton.setEnabled(false);
						}
					}
				}
			});
		}

		return selectRadioButton;
	}

	/**
	 * This method initializes mnemonic label of select jdbc driver combo box
	 * 
	 * @return JLabel
	 */

	private JLabel getSelectJdbcLabel()
	{
		if (selectJdbcLabel == null)
		{
			selectJdbcLabel = new MnemonicJLabel();
			selectJdbcLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsJdbcSelectDialog_JDBCDriverLabel));
		}
		return selectJdbcLabel;
	}
}

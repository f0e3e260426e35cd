package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileFilter;

@SuppressWarnings("serial")
public class TsInstanceConfigurationDialog extends JDialog {

	/**
	 * Filter for restricting files listed by the {@link JFileChooser} to JAR
	 * files OR directories
	 */
	private static class JarFileFilter extends FileFilter {

		/**
		 * Directories are always accepted so the user can navigate into them. The extension test
		 * is case-sensitive, so "DRIVER.JAR" is not listed.
		 */
		@Override
		public boolean accept(File file) {

			String filename = file.getName();

			// Match only .jar extensions or only directories
			boolean accept = filename.endsWith(".jar") || file.isDirectory(); //$NON-NLS-1$

			return accept;
		}

		@Override
		public String getDescription() {
			return "*.jar"; //$NON-NLS-1$
		}
	}

	/**
	 * Filter for restricting files listed by the {@link JFileChooser} to ZIP
	 * files OR directories
	 */
	private static class ZipFileFilter extends FileFilter {

		@Override
		public boolean accept(File file) {

			String filename = file.getName();

			// Match only .zip extensions or only directories
			boolean accept = filename.endsWith(".zip") || file.isDirectory(); //$NON-NLS-1$

			return accept;
		}

		@Override
		public String getDescription() {
			return "*.zip"; //$NON-NLS-1$
		}
	}

	/**
	 * Filter for restricting files listed by the {@link JFileChooser} to class
	 * files OR directories
	 */
	private static class ClassFileFilter extends FileFilter {

		@Override
		public boolean accept(File file) {

			String filename = file.getName();

			// Match only .class extensions or only directories
			boolean accept = filename.endsWith(".class") || file.isDirectory(); //$NON-NLS-1$

			return accept;
		}

		@Override
		public String getDescription() {
			return "*.class"; //$NON-NLS-1$
		}
	}

	private JButton getJDBCDriverPathAddButton() {
		if (jdbcDriverPathAddButton == null) {
			jdbcDriverPathAddButton = new MnemonicJButton();
			jdbcDriverPathAddButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddButtonText));
			jdbcDriverPathAddButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					JFileChooser fileChooser = new JFileChooser();
					fileChooser.setMultiSelectionEnabled(true);
					String title = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_JDBCSelectDriversPathTitle);
					fileChooser.setDialogTitle(title);
					fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);
					// addChoosableFileFilter also makes each added filter the current one, so the
					// chooser opens with the JAR filter selected, the last one added.
					fileChooser.addChoosableFileFilter(new ClassFileFilter());
					fileChooser.addChoosableFileFilter(new ZipFileFilter());
					fileChooser.addChoosableFileFilter(new JarFileFilter());

					if (instanceClasspathDirectory != null) {
						fileChooser.setCurrentDirectory(instanceClasspathDirectory);
					}

					// Note: show dialog call does not return until user
					// selection is made with default modality
					int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);

					// Only an explicit cancel stops here; any other result goes on to read the
					// selection.
					if (result == JFileChooser.CANCEL_OPTION) {
						return;
					}

					File[] pathElements = fileChooser.getSelectedFiles();
					// Remembered so the next Add opens in the folder the user last browsed.
					instanceClasspathDirectory = fileChooser.getCurrentDirectory();

					if (pathElements != null) {
						for (int i = 0; i < pathElements.length; i++) {
							File pathElement = pathElements[i];
							String absolutePath = pathElement.getAbsolutePath();

							// avoid duplicate paths
							if (jdbcDriverPathListModel.indexOf(absolutePath) == -1) {
								jdbcDriverPathListModel.addElement(absolutePath);
							}
						}
					}
				}
			});
		}
		return jdbcDriverPathAddButton;
	}

	private JButton getJDBCDriverPathRemoveButton() {
		if (jdbcDriverPathRemoveButton == null) {
			jdbcDriverPathRemoveButton = new MnemonicJButton();
			jdbcDriverPathRemoveButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RemoveButtonText));
			// Starts disabled, with nothing selected to remove.
			jdbcDriverPathRemoveButton.setEnabled(false);
			jdbcDriverPathRemoveButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int[] indices = jdbcDriverPathList.getSelectedIndices();

					// Loop must be done from the end to the front because as we
					// remove from
					// the end, the front elements are unaffected in terms of
					// index
					for (int i = indices.length - 1; i >= 0; i--) {
						// remove elements just one at a time since multiselect
						// is enabled
						jdbcDriverPathListModel.remove(indices[i]);
					}
				}
			});
		}
		return jdbcDriverPathRemoveButton;
	}

	private void launchJdbcDriverSelect() {
		TsJdbcSelectDialog j = new TsJdbcSelectDialog(this, getJDBCDrivers());
		j.setVisible(true);

		// The field is overwritten even when no class comes back, but the text field then keeps
		// its previous text.
		jdbcClassName = j.getJdbcClass();
		if (jdbcClassName != null) {
			jdbcSelectDriverTextField.setText(jdbcClassName);
			// Puts the caret at the start so a long class name shows from its beginning.
			jdbcSelectDriverTextField.setCaretPosition(0);
		}
	}

	/**
	 * Returns the path strings in the order shown in the list.
	 */
	private ArrayList<String> getJDBCDrivers() {
		ArrayList<String> jdbcDrivers = new ArrayList<String>();

		for (int i = 0; i < jdbcDriverPathListModel.getSize(); i++) {
			jdbcDrivers.add((String) jdbcDriverPathListModel.getElementAt(i));
		}

		return jdbcDrivers;
	}

	private boolean isJdbcConfigurationChanged() {
		return instanceConfig.isJdbcConfigurationChanged();
	}

	private void setJDBCConfigurationParamaters() {
		// if not applicable, do nothing
		if (!sql92ParamsApplicable) {
			return;
		}

		// Get the list of previous paths, splitting the stringified version
		// into a list
		String jdbcDriverPath = instanceConfig.getInstanceClasspath();

		// clear the list
		jdbcDriverPathListModel.clear();

		// populate the list of jar, zip and class files
		if (jdbcDriverPath != null && jdbcDriverPath.length() > 0) {
			// The separator is ";" on Windows and ":" elsewhere, and neither is a regex
			// metacharacter. For example, "a.jar;;b.jar" splits into "a.jar", "" and "b.jar", and
			// only the two jars are added.
			String[] path = jdbcDriverPath.split(PATH_SEPARATOR);

			for (int i = 0; i < path.length; i++) {
				String pathElement = path[i];

				if (!pathElement.equals("")) { // ignore empty path entries //$NON-NLS-1$
					jdbcDriverPathListModel.addElement(pathElement);
				}
			}
		}

		// retrieve JDBC Class Name, URL, Schema, Username and Password from
		// the instance configuration and fill them in
		String jdbcClassname = instanceConfig.getJdbcClassname();
		// Fields are only written when the stored value is non-empty, so for an empty value the
		// field keeps whatever text it already has.
		if (jdbcClassname != null && jdbcClassname.length() > 0) {
			getJdbcDriverTextField().setText(jdbcClassname);
		}
		String jdbcURL = instanceConfig.getJdbcURL();
		if (jdbcURL != null && jdbcURL.length() > 0) {
			getJDBCUrlTextArea().setText(jdbcURL);
		}
		String schema = instanceConfig.getSchema();
		if (schema != null && schema.length() > 0) {
			getJDBCSchemaTextField().setText(schema);
		}
		String jdbcUsername = instanceConfig.getDbUser();
		if (jdbcUsername != null && jdbcUsername.length() > 0) {
			getJDBCUserTextField().setText(jdbcUsername);
		}
		// do not prepopulate the password fields if the config is a temporary
		if (!instanceConfig.isTemporary()) {
			String jdbcPassword = instanceConfig.getDbPassword();
			if (jdbcPassword != null && jdbcPassword.length() > 0) {
				getJDBCPasswordField().setText(jdbcPassword);
				getJDBCConfirmPasswordField().setText(jdbcPassword);
			}
		}
	}

	private boolean verifyJDBCPassword() {
		if (sql92ParamsApplicable) {
			// The password must be non-empty and equal to the confirmation. When SQL92 parameters
			// do not apply, the check always passes.
			return getJDBCPasswordField().getPassword().length > 0 && Arrays.equals(getJDBCPasswordField().getPassword(), getJDBCConfirmPasswordField().getPassword());
		}
		return true;
	}

	private JRadioButton getInformixDirectConnectionRadioButton() {
		if (informixDirectConnectionRadioButton == null) {
			informixDirectConnectionRadioButton = new MnemonicJRadioButton();
			informixDirectConnectionRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixDirectConnectionLabel));
			informixDirectConnectionRadioButton.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// disable parameters depending on connection type
					if (userAction) {
						// Cleared while the fields are toggled so item events fired by those
						// changes are not handled again.
						userAction = false;
						enableInformixConnectionParameters();
						userAction = true;
					}
				}
			});
		}
		return informixDirectConnectionRadioButton;
	}

	private JRadioButton getInformixHAConnectionRadioButton() {
		if (informixHAConnectionRadioButton == null) {
			informixHAConnectionRadioButton = new MnemonicJRadioButton();
			informixHAConnectionRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixHAConnectionLabel));
			informixHAConnectionRadioButton.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// disable parameters depending on connection type
					if (userAction) {
						// disable user action to prevent repeat loop
						userAction = false;
						enableInformixConnectionParameters();
						userAction = true;
					}
				}
			});
		}
		return informixHAConnectionRadioButton;
	}

	private void enableInformixConnectionParameters() {
		// The two groups are complementary: the direct-connection fields are enabled exactly when
		// the HA fields are disabled.
		boolean directConnect = getInformixDirectConnectionRadioButton().isSelected();
		getIfmxHostTextField().setEnabled(directConnect);
		ifmxHostLabel.setEnabled(directConnect);
		getIfmxSvrNameTextField().setEnabled(directConnect);
		ifmxSvrNameLabel.setEnabled(directConnect);
		getDbPortTextField().setEnabled(directConnect);
		informixDbPortLabel.setEnabled(directConnect);

		getInformixCMGroupNameTextField().setEnabled(!directConnect);
		informixCMGroupNameLabel.setEnabled(!directConnect);
		getInformixSQLHostsFileTextField().setEnabled(!directConnect);
		informixSQLHostsFileLabel.setEnabled(!directConnect);
		getInformixSQLHostsFileBrowseButton().setEnabled(!directConnect);
	}

	private TsTextField getInformixCMGroupNameTextField() {
		if (informixCMGroupNameTextField == null) {
			informixCMGroupNameTextField = new TsTextField();
			informixCMGroupNameTextField.getDocument().addDocumentListener(dbPasswordEraser);
		}
		return informixCMGroupNameTextField;
	}

	private TsTextField getInformixSQLHostsFileTextField() {
		if (informixSQLHostsFileTextField == null) {
			informixSQLHostsFileTextField = new TsTextField();
			informixSQLHostsFileTextField.getDocument().addDocumentListener(dbPasswordEraser);
		}
		return informixSQLHostsFileTextField;
	}

	private MnemonicJButton getInformixSQLHostsFileBrowseButton() {
		if (informixSQLHostsFileBrowseButton == null) {
			informixSQLHostsFileBrowseButton = new MnemonicJButton();
			informixSQLHostsFileBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
			informixSQLHostsFileBrowseButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (userAction) {
						// create a new file chooser dialog
						JFileChooser fileChooser = new JFileChooser();

						// Set the current directory of the Chooser
						File curDir = new File(getInformixSQLHostsFile());
						if (curDir != null && curDir.exists() && curDir.isDirectory()) {
							fileChooser.setCurrentDirectory(curDir);
						}

						fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
						fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_INFORMIX_SQLHOSTS_FILE);
						fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

						// Note: show dialog call does not return until user
						// selection is made with default modality
						int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);

						// Any result other than approve leaves the text field unchanged and the
						// flag set.
						if (result != JFileChooser.APPROVE_OPTION) {
							userAction = true;
							return;
						}

						// clear user action so we can ignore events while the
						// text box is updated
						userAction = false;

						File newDir = fileChooser.getSelectedFile();

						// set path to text box
						if (newDir != null) {
							getInformixSQLHostsFileTextField().setText(newDir.getAbsolutePath());
						}

						// Restored so later user actions are handled again.
						userAction = true;
					}
				}
			});
		}

		return informixSQLHostsFileBrowseButton;
	}

	/**
	 * This is the platform's classpath separator, used to split the stored instance classpath.
	 */
	private static final String PATH_SEPARATOR = System.getProperty("path.separator"); //$NON-NLS-1$

	private transient PasswordEraser dbPasswordEraser = new DbPasswordEraser();

	private final transient TsInstanceConfig instanceConfig;
	private File instanceClasspathDirectory = null;
	private boolean sql92ParamsApplicable;

	/*
	 * As ItemEvent fires for several events and there is no other way to remove
	 * these unwanted events than have a flag for an actual user action.
	 * USED AMONGST DIFFERENT LISTENERS
	 */

	private boolean userAction = false;
	private MnemonicJRadioButton informixDirectConnectionRadioButton = null;
	private MnemonicJRadioButton informixHAConnectionRadioButton = null;
	private MnemonicJLabel informixCMGroupNameLabel = null;
	private TsTextField informixCMGroupNameTextField = null;
	private MnemonicJLabel informixSQLHostsFileLabel = null;
	private TsTextField informixSQLHostsFileTextField = null;
	private MnemonicJButton informixSQLHostsFileBrowseButton = null;
	private MnemonicJLabel ifmxSvrNameLabel = null;
	private MnemonicJLabel informixDbPortLabel = null;
	private MnemonicJLabel ifmxHostLabel = null;
	private TsTextField jdbcSelectDriverTextField = null;

	/**
	 * Holds absolute path strings. Selected indices from the list map directly onto this model.
	 */
	private DefaultListModel jdbcDriverPathListModel = new DefaultListModel();
	private String jdbcClassName = null;
	private JList jdbcDriverPathList = null;
	private MnemonicJButton jdbcDriverPathAddButton = null;
	private MnemonicJButton jdbcDriverPathRemoveButton = null;
}

package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.TsConfigServicesException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserCancelException;
import com.galtetix.ts.commandlinetools.config.TsConfigUserException;
import com.galtetix.ts.commandlinetools.config.TsConfigUtils;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.TsSybaseConfig;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Configuration dialog for a TS instance. Builds the database-specific widgets
 * and their listeners, reads their current values, and handles selecting a
 * database from a retrieved list.
 */
public class TsInstanceConfigurationDialog extends JDialog
{
  private TsTextField dbHostTextField = null;
  private TsPasswordField dbMasterKeyTextField = null;
  private TsPasswordField dbReplicationKeyTextField = null;
  private MnemonicJCheckBox specifyReplicationKeyCheckBox = null;
  private boolean db2ConnectionType4 = false;
  private transient PasswordEraser dbPasswordEraser = new DbPasswordEraser();
	private boolean dbHostApplicable;
	/** Which database-specific parameters apply */
	private boolean oracleParamsApplicable;
	private boolean udbParamsApplicable;
	private boolean db2zParamsApplicable;
	private boolean postgreSQLParamsApplicable;
	private boolean sybaseParamsApplicable;
	private boolean informixParamsApplicable;
	private boolean mssqlParamsApplicable;
	private boolean tnsNameEditable;
	/**
	 * Static, so this value is shared by every dialog instance.
	 */
	private static boolean mySqlParamsApplicable;
	private TsTextField oraHomeTextField = null;
  private JComboBox udbInstanceComboBox = null;
  private JComboBox udbDatabaseComboBox = null;
  private TsTextField tnsFileLocationTextField = null;
  private JComboBox tnsNameComboBox = null;
  private DefaultComboBoxModel tnsNameModel = null;
	/** Listeners only react while this is set, i.e. to changes made by the user */
	private boolean userAction = false;
	/**
	 * Description of the selected TNS entry.
	 */
	private String oraTnsDescription;
    private TsTextField ifmxSvrNameTextField = null;
    private JComboBox sybaseOcsComboBox = null;
    private DefaultComboBoxModel sybaseOcsModel = null;
    private JComboBox sybaseServerComboBox = null;
    private DefaultComboBoxModel sybaseServerModel = null;
    private TsTextField sybaseDirectoryTextField = null;
    private MnemonicJButton sybaseDirectoryBrowseButton = null;
    private MnemonicJButton dbNameSelectButton = null;
    private TsTextField ifmxHostTextField = null;
  
    private class SpecifyReplicationKeyCheckBoxListener implements
            ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // Reads the box state instead of the event, so visibility always follows the current
            // selection.
            if (specifyReplicationKeyCheckBox.isSelected()) {
                setReplicationKeyVisibility(true);
            } else {
                setReplicationKeyVisibility(false);
            }
        }
    }
    
    private JCheckBox getReplicationKeyCheckbox() {
    	
    	if(specifyReplicationKeyCheckBox!=null){
    		return specifyReplicationKeyCheckBox;
    	}
    	
    	specifyReplicationKeyCheckBox = new MnemonicJCheckBox();
    	specifyReplicationKeyCheckBox.setText(TSUtils.getLocalizedString(
                ResourceKey.TsConfigurationTool_ReplicationKeyConfigured));
    	specifyReplicationKeyCheckBox.addItemListener(new SpecifyReplicationKeyCheckBoxListener());
    	// The new box is already unselected, so this fires no item event, and replication key
    	// visibility is not changed here.
    	specifyReplicationKeyCheckBox.setSelected(false);
    	return specifyReplicationKeyCheckBox;
    }
  
 private JComboBox getTnsNameComboBox()
 {
	if(tnsNameComboBox != null){
		return tnsNameComboBox;
	}

	tnsNameComboBox = new JComboBox();
	tnsNameModel = new DefaultComboBoxModel();
	tnsNameComboBox.setModel(tnsNameModel);
	// Editability is fixed when the combo is created; later changes to tnsNameEditable do not
	// affect it.
	tnsNameComboBox.setEditable(tnsNameEditable);
	tnsNameComboBox.setEditor(new BasicComboBoxEditor() {

		// The editor shows only the entry name; getItem converts the name back to the entry.
		public void setItem(Object item)
		{
			if (item instanceof TsOracleConfig.TnsEntry) {
				TsOracleConfig.TnsEntry tnsEntry= (TsOracleConfig.TnsEntry) item;
				item= tnsEntry.getName();
			}
			super.setItem(item);
		}

		// Maps the typed text back to the first model entry with that exact name, so
		// getSelectedItem returns a TnsEntry for known names. Text that matches no entry is
		// returned as a plain String.
		public Object getItem()
		{
			String item= (String) super.getItem();
			for (int i= 0; i < tnsNameModel.getSize(); i++) {
				Object element= tnsNameModel.getElementAt(i);
				if (element instanceof TsOracleConfig.TnsEntry) {
					TsOracleConfig.TnsEntry entry= (TsOracleConfig.TnsEntry) element;
					if (entry.getName().equals(item)) {
						return entry;
					}
				}
			}
			return item;
		}
	});
	tnsNameComboBox.setRenderer(new DefaultListCellRenderer() {

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if (value instanceof TsOracleConfig.TnsEntry) {
				TsOracleConfig.TnsEntry tnsEntry= (TsOracleConfig.TnsEntry) value;
				value= tnsEntry.getName();
			}
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

	});
	// The same eraser instance is also registered on the Sybase and Informix fields.
	tnsNameComboBox.addItemListener(dbPasswordEraser);
	tnsNameComboBox.addItemListener(new ItemListener() {

		public void itemStateChanged(ItemEvent e)
		{
			if (userAction) {
				userAction= false;
				// Clear the flag before pushing values back, so the combo and field changes made
				// by setOracleParams do not re-enter this listener; it is set again afterwards.
				setOracleParams(getOraHome(), getOraTnsName(), getDbPort(), getOraTnsDescription(), getOraTnsInstance(), getOraTnsNameFileLocation(false));
				userAction= true;
			}
		}});
	return tnsNameComboBox;
 }
 
 private String getOraHome()
 {
	if(oracleParamsApplicable) {
		return oraHomeTextField.getText().trim();
	}
	return null;
 }

 private String getOraTnsNameFileLocation(boolean appendFileName)
 {
	if(oracleParamsApplicable) {
		String location= tnsFileLocationTextField.getText().trim();
		if (appendFileName) {
			// Example: "/opt/ora" becomes "/opt/ora" + File.separator + "tnsnames.ora". Unlike the
			// other getters, this returns "" rather than null when Oracle does not apply.
			location+= File.separator + "tnsnames.ora";
		}
		return location;
	}
	return "";
 }

 private String getOraTnsName()
 {
	if(oracleParamsApplicable)
    {
		TsOracleConfig.TnsEntry tns= getSelectedTnsEntry();
		if (tns != null) {
			// we have an item selection
			return tns.getName();
		}
		else {
			// no selected entry, so take the edited text if the combo is editable
			if (tnsNameEditable && tnsNameComboBox.isEnabled()) {
				if (tnsNameComboBox.getSelectedItem() == null) {
					return "";
				}
				return (String) tnsNameComboBox.getSelectedItem();
			}
			else {
				return "";
			}
		}
    }
	return null;
 }

 private String getOraMasterKey()
 {
	if(oracleParamsApplicable)
    {
		// Key values are trimmed. All of these return null when Oracle parameters do not apply.
		String mkey= dbMasterKeyTextField.getText().trim();
		return mkey;
	}
	return null;
 }
 
 private String getReplicationKey()
 {
	if(oracleParamsApplicable)
    {
		String repKey= dbReplicationKeyTextField.getText().trim();
		return repKey;
	}
	return null;
 }

 private String getOraTnsDescription()
 {
	if(oracleParamsApplicable) {
		return oraTnsDescription;
	}
	return null;
 }
 
 private String getOraTnsInstance()
 {
	if(oracleParamsApplicable)
    {
		TsOracleConfig.TnsEntry tns= getSelectedTnsEntry();
		if (tns != null) {
			// Returns "" when no known entry is selected, for example when the user typed free
			// text.
			return tns.getInstanceName();
		}
		return "";
    }
	return null;
 }
 
	private String getDbHost()
	{
		// A blank host becomes "localhost". Sybase is checked next, then Informix, then DB2 type
		// 4. The first branch that applies decides the result.
		if (dbHostApplicable && (mssqlParamsApplicable || db2zParamsApplicable || postgreSQLParamsApplicable||mySqlParamsApplicable)) {
			assert dbHostTextField != null;
			String hostName= dbHostTextField.getText();
			if (null != hostName) {
				hostName= hostName.trim();
				if (hostName.equals("")) {
					hostName= "localhost";
				}
				return hostName;
			}

		}
		if(sybaseParamsApplicable)
	    {
	    	TsSybaseConfig.ServerEntry server= getSelectedSybaseServer();
			if (server != null && server.getHost() != null) {
				return server.getHost().trim();
			}
			// no server entry selected
	    	if (sybaseServerComboBox.isEnabled()) {
	    		return "localhost";
	    	}
	    	// server combo is disabled
			return "";
	    }
		if(informixParamsApplicable){
			return ifmxHostTextField.getText().trim();
		}else if (db2ConnectionType4 && dbHostApplicable && udbParamsApplicable) {
			assert dbHostTextField != null;
			String hostName= dbHostTextField.getText();
			if (null != hostName) {
				hostName= hostName.trim();
				if (hostName.equals("")) {
					hostName= "localhost";
				}
				return hostName;
			}
		}
	    return null;
	}
	
	private boolean isOraSid()
	{
		if(oracleParamsApplicable)
	    {
			TsOracleConfig.TnsEntry tns;
			 // oraTnsDescription must be non-null when Oracle applies. If it is empty, the
			 // selected entry is used; otherwise the stored description is parsed. An entry with
			 // no service name counts as a SID.
			 if (oraTnsDescription.equals("")) {
				 tns= getSelectedTnsEntry();
			 }
			 else {
				 tns= TsOracleConfig.parseTnsDescription(oraTnsDescription);
			 }
			    if (tns != null && tns.getServiceName() == null) {
					return true;
				}
	    }
		return false;
	}
	
	private String getSybaseDir()
	{
		if(sybaseParamsApplicable)
	    {
	    	return sybaseDirectoryTextField.getText();
	    }
		return null;
	}
	
	private String getSybaseOcs()
	{
		if(sybaseParamsApplicable)
	    {
	    	// When enabled, the OCS combo must have a selected item, or toString fails.
	    	if (sybaseOcsComboBox.isEnabled()) {
				return sybaseOcsComboBox.getSelectedItem().toString();
			}
			return "";
	    }

        return null;
	}
	
	private boolean getDb2ConnectionType4()
	{
		if(udbParamsApplicable)
	    {
	    	return db2ConnectionType4;
	    }
		return false;
	}
	
	private String getUdbInstance()
	{
		if(udbParamsApplicable)
	    {
	    	// The UDB models must hold Strings; the cast fails for any other item type.
	    	return (String) udbInstanceComboBox.getSelectedItem();
	    }
		return null;
	}
	
	private String getUdbDatabase()
	{
		if(udbParamsApplicable)
	    {
	    	return (String) udbDatabaseComboBox.getSelectedItem();
	    }
		return null;
	}
	
	private String getSybaseServer()
	{
		if(sybaseParamsApplicable)
	    {
	    	TsSybaseConfig.ServerEntry server= getSelectedSybaseServer();
			if (server != null) {
				return server.getName();
			}
			// no server entry selected, take the edited text
	    	if (sybaseServerComboBox.isEnabled()) {
				return (String) sybaseServerComboBox.getSelectedItem();
			}
			// server combo is disabled
	    	return "";
	    }
		return null;
	}
	
	/**
	 * Utility to get the selected server entry from the Sybase server combo. Returns null
	 * if the selected item is not a {@link TsSybaseConfig.ServerEntry}.
	 */
	private TsSybaseConfig.ServerEntry getSelectedSybaseServer() {
		Object selectedItem = sybaseServerComboBox.getSelectedItem();
		if (selectedItem instanceof TsSybaseConfig.ServerEntry) {
			return (TsSybaseConfig.ServerEntry) selectedItem;
		}
		return null;
	}

	private TsOracleConfig.TnsEntry getSelectedTnsEntry() {
		Object selectedItem = tnsNameComboBox.getSelectedItem();
		if (selectedItem instanceof TsOracleConfig.TnsEntry) {
			return (TsOracleConfig.TnsEntry) selectedItem;
		}
		return null;
	}

	private JComboBox getSybaseServerComboBox(){
        if (sybaseServerComboBox == null) {
            sybaseServerComboBox = new JComboBox();

            sybaseServerModel = new DefaultComboBoxModel();
            sybaseServerComboBox.setModel(sybaseServerModel);

            sybaseServerComboBox.setEditable(true);
            sybaseServerComboBox.setEditor(new BasicComboBoxEditor() {

            	public void setItem(Object item)
            	{
            		if (item instanceof TsSybaseConfig.ServerEntry) {
            			TsSybaseConfig.ServerEntry serverEntry= (TsSybaseConfig.ServerEntry) item;
            			item= serverEntry.getName();
            		}
            		super.setItem(item);
            	}

            	// If two entries share a name, the first one in the model is returned. Otherwise
            	// the raw String is returned.
            	public Object getItem()
            	{
            		String item= (String) super.getItem();
            		for (int i= 0; i < sybaseServerModel.getSize(); i++) {
            			Object element= sybaseServerModel.getElementAt(i);
            			if (element instanceof TsSybaseConfig.ServerEntry) {
            				TsSybaseConfig.ServerEntry entry= (TsSybaseConfig.ServerEntry) element;
            				if (entry.getName().equals(item)) {
            					return entry;
            				}
            			}
            		}

            		return item;
            	}
            });
            sybaseServerComboBox.setRenderer(new DefaultListCellRenderer() {

            	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            	{
            		if (value instanceof TsSybaseConfig.ServerEntry) {
            			TsSybaseConfig.ServerEntry entry= (TsSybaseConfig.ServerEntry) value;
            			value= entry.getName();
            		}
            		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            	}

            });
            sybaseServerComboBox.addItemListener(dbPasswordEraser);
            sybaseServerComboBox.addItemListener(new ItemListener(){

    			public void itemStateChanged(ItemEvent e) {
    				if (userAction) {
    					// Same guard as the TNS listener: setSybaseParams updates these widgets,
    					// and their events must not call it again.
    					userAction= false;
    					setSybaseParams(getSybaseDir(), getSybaseOcs(), getSybaseServer(), getDbPort());
    					userAction= true;
    				}
    			}
            });
            
        }
        return sybaseServerComboBox;
        
    }
    
	private JComboBox getSybaseOcsComboBox(){
        if (sybaseOcsComboBox == null) {
            sybaseOcsComboBox = new JComboBox();

            sybaseOcsModel = new DefaultComboBoxModel();
            sybaseOcsComboBox.setModel(sybaseOcsModel);
            sybaseOcsComboBox.addItemListener(dbPasswordEraser);
        }
        return sybaseOcsComboBox;
        
    }
    
	private TsTextField getSybaseDirectoryTextField(){
        if (sybaseDirectoryTextField == null) {
            sybaseDirectoryTextField = new TsTextField();
            sybaseDirectoryTextField.getDocument().addDocumentListener(dbPasswordEraser);
            sybaseDirectoryTextField.getDocument().addDocumentListener(new DocumentAdaptor() {

    			protected void changed()
    			{
    				if (userAction) {
    					// Cleared so the field updates made by setSybaseParams do not fire this
    					// listener again.
    					userAction= false;
    					setSybaseParams(getSybaseDir(), getSybaseOcs(), getSybaseServer(), getDbPort());
    					userAction= true;
    				}
    			}});
        }
        return sybaseDirectoryTextField;
    }
    
	
    
	private TsTextField getIfmxSvrNameTextField(){
        if (ifmxSvrNameTextField == null) {
            ifmxSvrNameTextField = new TsTextField();
            ifmxSvrNameTextField.getDocument().addDocumentListener(dbPasswordEraser);
        }
        return ifmxSvrNameTextField;
    }

	private JButton getSybaseDirectoryBrowseButton(){
        if (sybaseDirectoryBrowseButton == null) {
            sybaseDirectoryBrowseButton = new MnemonicJButton();
            sybaseDirectoryBrowseButton.setText(TSUtils.getLocalizedString(
                    ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
            sybaseDirectoryBrowseButton.addActionListener(new ActionListener() {

        		public void actionPerformed(ActionEvent e)
        		{
        			// Only reacts to user clicks. A cancelled chooser returns before userAction is
        			// touched.
        			if (userAction) {
        				JFileChooser fileChooser= new JFileChooser();
        				java.io.File curDir= new java.io.File(getSybaseDir());
        				// The chooser opens at the current Sybase directory only when that path
        				// exists and is a directory.
        				if (curDir.exists() && curDir.isDirectory()) {
        					fileChooser.setCurrentDirectory(curDir);
        				}
        				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        				fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_SYBASE_DIR);
        				fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);
        				int result= fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);
        				if (result != JFileChooser.APPROVE_OPTION) {
        					return;
        				}
        				// Cleared while the chosen directory is applied, so the directory field
        				// listener does not run setSybaseParams a second time.
        				userAction= false;
        				File newDir= fileChooser.getSelectedFile();
        				if (newDir != null) {
        					setSybaseParams(newDir.getAbsolutePath(), getSybaseOcs(), getSybaseServer(), getDbPort());
        				}
        				userAction= true;
        			}
        		}});
        }
        return sybaseDirectoryBrowseButton;
    }
	
	private MnemonicJButton getDbNameSelectButton()
	{
		if(dbNameSelectButton == null)
		{
			dbNameSelectButton = new MnemonicJButton();
			dbNameSelectButton.setText(TSUtils
			                            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DotDotDotButtonText));
			dbNameSelectButton.addActionListener(new ActionListener()
			                                     {
				
				public void actionPerformed(ActionEvent e)
				{
					if(userAction)
					{
						// Cleared for the whole database selection, so widget updates made on the
						// way do not trigger the other listeners.
						userAction = false;
						dbNameSelectButtonPressed();
						userAction = true;
					}
				}
			}
			);
			
		}
		return dbNameSelectButton;
	}
	
	protected void dbNameSelectButtonPressed()
	{
		TsInstanceConfig tempInstance;
		try
		{
			tempInstance = TsInstallConfig.createTempInstance();
		}
		catch(TsConfigServicesException e1)
		{
			Trace.traceAlways(e1);
			showMessageDialog(TSUtils.getRecursiveLocalizedString(e1.getLocalizableMessage()),JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch(IOException e)
		{
			Trace.traceAlways(e);
			showMessageDialog(e.getMessage(),JOptionPane.ERROR_MESSAGE);
			return;
		}

		// If the connection values cannot be applied, the temporary instance is deleted here,
		// because the worker thread's cleanup never runs on this path.
		boolean success = setDbConnectionRelatedValues(tempInstance, true, false);
		if (!success)
		{
			tempInstance.deleteInstanceIfPossible();
			return;
		}
		// Server values are skipped on this throwaway instance; only the database list is
		// requested from the commit below.
		tempInstance.skipSaveServerValues();
		tempInstance.requestDatabases();
		
		final ProgressDialog databasesProgressDialog =
			new ProgressDialog(this, TSUtils
					            .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RetrievingDBListDialog));
		
		databasesProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectDBTitle));
		

		new TsThread("Config Tool Select Database") {

			public void runThread()
			{
				try {
                    try {
                        // This runs on the worker thread, so the progress dialog is closed on
                        // every exit path before any other dialog is shown.
                        tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                    }
                    catch (TsConfigUserException e) {
                        Trace.traceAlways(e);
                        destroyProgressDialog(databasesProgressDialog);
                        showMessageDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    catch(TsConfigUserCancelException e) {
                        Trace.trace(e);
                        destroyProgressDialog(databasesProgressDialog);
                        return;
                    }
                    destroyProgressDialog(databasesProgressDialog);
                    
                    String[] databases = tempInstance.getDatabases();
					// System databases are filtered out before the list is offered to the user.
					databases = TsConfigUtils.removeSystemDatabases(databases);
					
					ListSelectionDialog listSelectionDialog = new ListSelectionDialog(TsInstanceConfigurationDialog.this,TSUtils
                           .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseTitle),
							TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectADBText),
							databases);
					listSelectionDialog.setVisible(true);
					final String selection = listSelectionDialog.getSelection();

					if(selection!=null){
						  // The selection is applied on the event dispatch thread because this
						  // code runs on the TsThread.
						  SwingUtilities.invokeLater(new Runnable(){

							public void run() {
								setDbName(selection);
							}
						});
					}
				} catch (Throwable e) {
					Trace.traceAlways(e);
					System.exit(1);
				}finally{
					// The temporary instance is deleted after success, user error, cancel or
					// failure.
					tempInstance.deleteInstanceIfPossible();
				}

			}
		}.start();
		databasesProgressDialog.setVisible();
		
	}
}

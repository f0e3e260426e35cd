/*
 * Lets the user pick a database connection from a list, manage that list, and on OK test the
 * chosen connection and expose its settings. Connection names come from the comma-separated
 * "conn.list" in XTransApp.props. Each connection's details live in the DB properties file under
 * keys made of the name, a dot and the setting. New, Edit and Delete rewrite both files and then
 * refresh the list through updateList. OK runs a LoginDialog test and copies the URL, properties,
 * schema and m_TSDBProperties it returns into the public fields. When tsEsEnabled is set, a fixed
 * staging entry is appended to the list and accepted without a test.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogChooser;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.TList;
import com.galtetix.dbxml.util.BZProperties;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.common.PropertiesFileList;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DialogDBConnect extends BDIDialog {
	/**
	 * Filled by onOK for the caller; stays null until a connection is accepted.
	 */
	public String connURL;
	public String schema;
	public Properties properties = new Properties();
	/**
	 * Holds the selection across the refresh in onEdit so it can be selected again afterwards.
	 */
	private Object m_currentConn;
	/**
	 * Only the three-argument constructor sets this; when true, the staging entry is listed and is
	 * exempt from editing, deletion and the login test.
	 */
	private boolean tsEsEnabled = false;
	TList connList;
	
	public Properties m_TSDBProperties; //Stores the connection properties of the selected database
	public static final String STAGE_DB_NAME = "Staging Database"; //Unlike other DBs, this one is built with a constant.
	
	public DialogDBConnect(Dialog owner) throws Exception {
		super(owner);
		init();
	}
	
	public DialogDBConnect(Frame owner) throws Exception {
		super(owner);
		init();
	}
	
	public DialogDBConnect(Dialog owner,boolean tsEsEnabled) throws Exception {
		super(owner);
		this.tsEsEnabled = tsEsEnabled;
		init();
	}
	
	/**
	 * connList must exist before updateList fills it; the New, Edit and Delete buttons send the
	 * commands that onCommand handles.
	 */
	void init() throws Exception {
		Container main = getContentPane();
		main.setLayout(new BorderLayout());
		connList = new TList();
		JScrollPane sp = new JScrollPane(connList);
		sp.setPreferredSize(new Dimension(300, 300));
		updateList();
		main.add(sp, BorderLayout.CENTER);
		JPanel confirm = getConfirmPanel();
		confirm.add(createButton("New...", "New"));
		confirm.add(createButton("Edit...", "Edit"));
		confirm.add(createButton("Delete", "Delete"));
		main.add(confirm, BorderLayout.SOUTH);
		setTitle(XTransApp.res.getString("DialogDBConnect.Title"));
	}
	
	void updateList() {
		connList.setListData(getConnections());
	}
	
    /**
     * Returns true for the three commands handled here; any other command, including OK and
     * Cancel, goes to the inherited handler.
     */
    protected boolean onCommand(String cmd) throws Exception {
        if (cmd.equals("New"))
            onNew();
        else if (cmd.equals("Edit"))
            onEdit();
        else if (cmd.equals("Delete"))
            onDelete();
        else
            return super.onCommand(cmd);
        return true;
    }

    protected void onOK() throws Exception {
        String connName = getSelectedConn();
        if (connName == null) {
            DialogError.show(this, XTransApp.res.getString("Error"), XTransApp.res.getString("DialogDBConnect.NOSELECT"));
            return;
        }
        
        //In ES mode, the staging database is accepted without a connection test
        if((tsEsEnabled) && (connName.equals(STAGE_DB_NAME))) {
	        // In this branch properties and schema keep their earlier values; only connURL and
	        // m_TSDBProperties are set.
	        connURL =  "TSES Stage DB";
	        m_TSDBProperties = new Properties();
	        m_TSDBProperties.setProperty("driver", "com.pointbase.jdbc.jdbcUniversalDriver");
	        m_TSDBProperties.setProperty("url", "TSES Stage DB");
	        m_TSDBProperties.setProperty("user", "stage");
	        m_TSDBProperties.setProperty("password", new String("stage"));
	     
	        super.onOK();
        }
        else {
            // The login dialog's conn is non-null only when the login succeeded; that connection
            // is closed at once because only its settings are kept.
            LoginDialog dlg = new LoginDialog(this, "Login", XTransApp.props);
            dlg.connName = connName;
	        dlg.showModal();
	        if (dlg.conn != null) {
	        	dlg.conn.close();
	        	DialogMsg.show(this, "Test connection " + dlg.connName + " using " + dlg.connURL + " was OK");
	            connURL = dlg.connURL;
	            properties = dlg.properties;
	            schema = dlg.schema;
	            m_TSDBProperties = dlg.m_TSDBProperties;
	            super.onOK();
	        } else {
	            // A failed or cancelled login cancels this whole dialog instead of returning to
	            // the list.
	            super.onCancel();
	        }
        }
    }
    
    /**
     * The new-connection dialog is centred over this one and given the existing names. After a
     * save, db.name is taken out of the result and appended to conn.list, with a comma only when
     * the list is not empty. For example, "a,b" plus "c" gives "a,b,c", while an empty list gives
     * just "c".
     */
    private void onNew() {
        BZProperties props = XTransApp.props;
        BZProperties bzp = new BZProperties();
        ConnectionDialog dlg = null;

        dlg = new ConnectionDialog(this, "New Connection");
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setExistingNames(props.getProperty("conn.list"));
        dlg.setVisible(true);
        if (dlg.getStatus() == ConnectionDialog.SAVE_RESULT) {
            bzp = dlg.getResult();
            String newDB = bzp.getProperty("db.name");
            bzp.remove("db.name");
            
            String connList = props.getProperty("conn.list","");
            connList += (connList.equals("")? "": ",") + newDB;
            props.setProperty("conn.list", connList);
            try {
                // The connection settings are saved first, then props to the file named by its own
                // xtrans.properties.filename entry; a failure in either is reported, and the list
                // is still refreshed below.
                bzp.saveToFile(PropertiesFileList.getDbPropertiesFile(), 2912);
                props.saveToFile(props.getProperty("xtrans.properties.filename"), 2910);
            }
            catch (Exception ex) {
                DialogError.show(this, "DB/XML Transform Error", "Error in updating properties files:", ex);
            }
        }
        // Runs after a cancel too; selecting the last index highlights the final entry of the
        // refreshed list.
        dlg.dispose();
        bzp.clear();
        updateList();
        connList.setSelectedIndex(connList.getModel().getSize() - 1);
    }
    
    /**
     * Loads the selected connection's settings by prefixing each key with its name, shows them for
     * editing, and then saves, renames or deletes as the dialog's status says.
     */
    private void onEdit() throws Exception {
        BZProperties props = XTransApp.props;
        String connList = props.getProperty("conn.list");
        String connName;

        //Check for selections.  Return if none selected
        connName = getSelectedConn();
        if (connName == null) {
        	DialogError.show(this, XTransApp.res.getString("Error"), XTransApp.res.getString("DialogDBConnect.NOSELECT"));
        	return;
        }

        //The staging database cannot be edited in ES mode
        if((tsEsEnabled) && (connName.equals(STAGE_DB_NAME))) {
        	DialogError.show(this, "Staging Database uses default configurations.  No configurations required.");
        	return;
        }
        else {
	        ConnectionDialog dlg = null;
	        try {
	            BZProperties bzp = new BZProperties();
	            BZProperties p = new BZProperties(PropertiesFileList.getDbPropertiesFile());
	            
	            // A stored key such as "name.conn.url" becomes the plain "conn.url" entry that the
	            // edit dialog works with.
	            bzp.put("db.name", connName);
	            bzp.put("conn.driver", p.getProperty(connName+".conn.driver"));
	            bzp.put("conn.url", p.getProperty(connName+".conn.url"));
	            bzp.put("conn.user", p.getProperty(connName+".conn.user"));
	            bzp.put("conn.parameters", p.getProperty(connName+".conn.parameters"));
	            bzp.put("db.schemas", p.getProperty(connName+".db.schemas"));
	            dlg = new ConnectionDialog(this, "Edit Connection");
	            Dimension dlgSize = dlg.getPreferredSize();
	            Dimension frmSize = getSize();
	            Point loc = getLocation();
	            dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
	            dlg.setFieldValues(bzp);
	            dlg.setExistingNames(props.getProperty("conn.list"));
	            dlg.setVisible(true);
	            if (dlg.getStatus() == ConnectionDialog.SAVE_RESULT) {
	                bzp = dlg.getResult();
	                dlg.dispose();
	                
	                String newName = bzp.getProperty("db.name");
	                bzp.remove("db.name");
	                bzp.saveToFile(PropertiesFileList.getDbPropertiesFile(), 2911);
	                
	                // Names that differ only in letter case count as the same here, so conn.list
	                // is rewritten only for a real rename.
	                if (!newName.equalsIgnoreCase(connName)) {
	                    connList = props.getProperty("conn.list");
	                    connList = StringUtils.replaceElemInString(connList, ',', connName, newName);
	                    props.setProperty("conn.list", connList);
	                    props.saveToFile(props.getProperty("xtrans.properties.filename"), 2910);
	                }
	            } else {
	            	dlg.dispose();
	                // The status is still read after dispose; DELETE_RECORD removes the
	                // connection's keys and then its name from conn.list.
	                if (dlg.getStatus() == ConnectionDialog.DELETE_RECORD) {
		                // The trailing dot keeps names that merely share a prefix, such as "db"
		                // and "db2", from losing each other's keys.
		                p.removeKeysStartsWith(connName+".");
	                	p.saveToFile(PropertiesFileList.getDbPropertiesFile(), 2910);   	
	                	
	                	// Process the conn.list
	                	connList = props.getProperty("conn.list");
	                	connList = StringUtils.removeElemInString(connList, ',', connName);
	                	props.setProperty("conn.list", connList);
	                	props.saveToFile(props.getProperty("xtrans.properties.filename"), 2910);
	                }
	            }
	            bzp.clear();
	            p.clear();
	        } catch (Exception ex) {
	        	DialogError.show(this, "Error", "Error in updating properties files:", ex);
	        }
	        // The selection is captured and restored after the refresh; a renamed or deleted entry
	        // is no longer in the list to be selected.
	        m_currentConn = this.connList.getSelectedValue();
	        updateList();
	        this.connList.setSelectedValue(m_currentConn, true);
        }
    }
    
    /**
     * Asks Yes/No first; a null answer (the chooser closed) or "No" returns without changing
     * anything. On Yes, every key of the connection is removed from the DB properties file and its
     * name from conn.list, and each file is saved.
     */
    private void onDelete() throws Exception {
        BZProperties props = XTransApp.props;
        String connName = getSelectedConn();
        if (connName == null) {
        	DialogError.show(this, XTransApp.res.getString("Error"), XTransApp.res.getString("DialogDBConnect.NOSELECT"));
        	return;
        }
        if((tsEsEnabled) && (connName.equals(STAGE_DB_NAME))) {
        	DialogError.show(this, "Cannot delete " + STAGE_DB_NAME);
        	return;
        }
        
        try {

            Object[] options = { "Yes", "No" };
            String ret = (String)DialogChooser.show(this, "Confirm Deletion", "Are you sure you want to delete this connection?", options);
	        if(ret == null) {
	        	return;
	        }
	        if (!ret.equals(options[0]))
	            return;
            BZProperties bzp = new BZProperties(PropertiesFileList.getDbPropertiesFile());
            bzp.removeKeysStartsWith(connName+".");
            bzp.saveToFile(PropertiesFileList.getDbPropertiesFile(), 2910);
            String connList = StringUtils.removeElemInString(props.getProperty("conn.list"), ',', connName);
            props.setProperty("conn.list", connList);
            props.saveToFile(props.getProperty("xtrans.properties.filename"), 2910);
        } catch (Exception ex) {
			DialogError.show(this, "Error", ex);
        }
        // Refreshes even after a save error, so the list shows whatever conn.list holds now.
        updateList();
    }

	/**
	 * A missing conn.list counts as empty. In ES mode the staging name is appended after a comma,
	 * e.g. "a,b" becomes "a,b,Staging Database".
	 */
	String[] getConnections() {
		String list = XTransApp.props.getProperty("conn.list");
		if (list == null)
			list = "";
		list = list.trim();
		
		if(tsEsEnabled) {
			list = list + "," + STAGE_DB_NAME;
		}
		
		return StringUtils.stringToStringArray(list, ',');
	}
	
	/**
	 * Returns the selected entry's text, or null when nothing is selected; every caller checks for
	 * null first.
	 */
	public String getSelectedConn() {
		Object obj = connList.getSelectedValue();
		return obj!=null? obj.toString() : null;
	}
    
	/**
	 * Public so other classes can reach the confirm panel; it only delegates to the inherited
	 * method.
	 */
	public JPanel getConfirmPanel() {
		return super.getConfirmPanel();
	}
}

/*
 * A fixed-size form for entering or editing one JDBC connection definition: its name, driver, URL,
 * user, extra properties and schemas. A caller builds it, may pass in the existing names and a
 * record to edit, shows it, then reads getStatus and getResult once it is hidden. OK validates the
 * fields, builds a BZProperties whose keys are prefixed with the connection name, sets SAVE_RESULT
 * and hides the dialog. Cancel and closing the window only hide it. The driver list and its
 * matching URLs come from the db properties file, and Test opens and closes a connection through
 * LoginDialog.
 */
package com.galtetix.dbxml.xtrans.dbxv;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.TComboBox;
import com.galtetix.dbxml.framework.TDialog;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.gui.Help;
import com.galtetix.dbxml.util.BZProperties;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.common.PropertiesFileList;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.ts.util.trace.Trace;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConnectionDialog extends JDialog {
  
  JPanel panel1 = new JPanel();

  TTextField dbNameJTF = new TTextField();
  TComboBox driverJCB;
  TTextField urlJTF = new TTextField();
  TTextField userJTF = new TTextField();
  TTextField othersJTF = new TTextField();
  TTextField schemasJTF = new TTextField();
    
  JButton okJB = new JButton();
  JButton cancelJB = new JButton();
  JButton testJB = new JButton();
  JButton helpJB = new JButton();
  JButton driverLibJB = new JButton();
  
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel9 = new JLabel();
  
  public static final int CANCELLED   = 2920;
  public static final int SAVE_RESULT = 2921;
  public static final int MODIFY_RECORD = 2922;
  public static final int NEW_RECORD = 2923;
  
  /**
   * setFieldValues switches this to MODIFY_RECORD and a successful OK sets SAVE_RESULT, so any
   * other value after hiding means the user did not save.
   */
  private int status = NEW_RECORD;
  /**
   * Rebuilt on every OK press before validation, so after a rejected OK it is an empty
   * BZProperties rather than null.
   */
  private BZProperties connProps = null;
  /**
   * drivers and urls are parallel arrays filled by setupDrivers, so drivers[i] pairs with urls[i];
   * names feeds the duplicate-name check.
   */
  private String[] names = null;
  private String[] drivers = null;
  private String[] urls = null;
  /**
   * Set by setFieldValues so an edited record can keep its own name without failing the duplicate
   * check.
   */
  private String originalName = null;
  
  /**
   * Exceptions from building the layout are shown in an error dialog and not rethrown, so the
   * caller still gets a dialog object.
   */
  public ConnectionDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try  {
      jbInit();
      pack();
    }
    catch (Exception exception)  {
      DialogError.show(null, "Error", "", exception, true);
    }
  }
  
  public ConnectionDialog() {
    this(null, "", false);
  }
  
  void jbInit() throws Exception  {
    // With a null layout, every component is placed by the absolute setBounds calls below inside
    // the 470x350 panel.
    panel1.setLayout(null);
    panel1.setPreferredSize(new Dimension(470, 350));
    
    setResizable(false);
    
    dbNameJTF.setText("");

    urlJTF.setText("");

    userJTF.setText("");
    
    othersJTF.setText("");
    
    schemasJTF.setText("");
    
    testJB.setText("Test...");
    testJB.setBounds(new Rectangle(131, 307, 77, 25));
    testJB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        testJB_actionPerformed(e);
      }
    });
    
    okJB.setText("OK");
    okJB.setBounds(new Rectangle(216, 307, 77, 25));
    okJB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okJB_actionPerformed(e);
      }
    });
   
    driverLibJB.setText("Add Driver");
    driverLibJB.setBounds(new Rectangle(20, 307, 103, 25));
    driverLibJB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        driverLibJB_actionPerformed();
      }
    });
    
    cancelJB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelJB_actionPerformed(e);
      }
    });
    cancelJB.setText("Cancel");
    cancelJB.setBounds(new Rectangle(301, 307, 77, 25));
    
    helpJB.setBounds(new Rectangle(386, 307, 77, 25));

    helpJB.setText("Help");
    helpJB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        XApp app = (XApp)XApp.getApp();
        Help.showHelp(ConnectionDialog.this, null, "db_connect.html");
      }
    });
    
    jLabel5.setText("Connection Name:");
    jLabel5.setBounds(new Rectangle(25, 47, 107, 22));
    
    jLabel1.setText("JDBC Driver:");
    jLabel1.setBounds(new Rectangle(25, 85, 91, 22));
    
    jLabel3.setText("URL:");
    jLabel3.setBounds(new Rectangle(25, 125, 50, 22));
    
    jLabel2.setText("User:");
    jLabel2.setBounds(new Rectangle(25, 161, 60, 22));
    
    jLabel6.setText("Other Properties:");
    jLabel6.setBounds(new Rectangle(25, 196, 100, 22));
    
    jLabel7.setText("Schemas:");
    jLabel7.setBounds(new Rectangle(25, 245, 86, 22));

    dbNameJTF.setBounds(new Rectangle(138, 47, 296, 25));
    urlJTF.setBounds(new Rectangle(138, 124, 296, 25));
    userJTF.setBounds(new Rectangle(138, 160, 296, 25));
    othersJTF.setBounds(new Rectangle(138, 198, 296, 25));
    schemasJTF.setBounds(new Rectangle(138, 244, 296, 25));
    
    // Must run before the combo box is created, because the combo is filled from the drivers array
    // that this loads.
    setupDrivers();    
    driverJCB = new TComboBox(drivers);
    driverJCB.setBounds(new Rectangle(138, 84, 296, 25));
    driverJCB.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e) {
        driverJCB_itemStateChanged(e);
      }
    });

    // Starting with no selection leaves the URL field empty; since the combo is editable, a typed
    // driver has index -1 and does not change the URL.
    driverJCB.setSelectedIndex(-1);
    driverJCB.setEditable(true);
 
    jLabel8.setText("(comma delimited key=value pairs)");
    jLabel8.setBounds(new Rectangle(138, 222, 229, 13));

    jLabel9.setBounds(new Rectangle(137, 267, 126, 18));
    jLabel9.setText("(comma delimited)");
   
    panel1.add(dbNameJTF, null);
    panel1.add(driverJCB, null);
    panel1.add(urlJTF, null);
    panel1.add(userJTF, null);
    panel1.add(othersJTF, null);
    panel1.add(jLabel1, null);
    panel1.add(jLabel2, null);
    panel1.add(jLabel3, null);
    panel1.add(jLabel5, null);
    panel1.add(jLabel6, null);
    panel1.add(schemasJTF, null);
    panel1.add(jLabel7, null);    
    panel1.add(jLabel9, null);
    panel1.add(jLabel8, null);

    panel1.add(testJB, null);
    panel1.add(okJB, null);
    panel1.add(driverLibJB, null);
    panel1.add(cancelJB, null);
    panel1.add(helpJB, null);
      
    // Makes the Enter key trigger OK.
    getRootPane().setDefaultButton(okJB);
    
    getContentPane().add(panel1);

  }
  
  /**
   * Reads the list.driver. and list.url. entries in order; any exception is swallowed, which
   * leaves both arrays as they were.
   */
  protected void setupDrivers() {
    try {
      BZProperties p = new BZProperties(PropertiesFileList.getDbPropertiesFile());
      drivers = p.getPropertiesByOrder("list.driver.");
      urls = p.getPropertiesByOrder("list.url.");
      p.clear();
      p = null;
    } catch (Exception e) {
    }
  }
  
  /**
   * Reads keys without the name prefix that okJB_actionPerformed writes, and fills every field
   * from them.
   */
  protected void setFieldValues(BZProperties p) {
    originalName = p.getProperty("db.name");
    dbNameJTF.setText(originalName);
    driverJCB.setSelectedItem(p.getProperty("conn.driver"));
    urlJTF.setText(p.getProperty("conn.url"));
    userJTF.setText(p.getProperty("conn.user"));
    othersJTF.setText(p.getProperty("conn.parameters"));
    schemasJTF.setText(p.getProperty("db.schemas"));
    status = MODIFY_RECORD;
  }
  
  /**
   * Splits a comma list, e.g. "a,b" gives {"a","b"}, for the duplicate check in validateInput.
   */
  protected void setExistingNames(String dbNames) {
    names = StringUtils.stringToStringArray(dbNames, ',');
  }
  
  void okJB_actionPerformed(ActionEvent e) {
    connProps = new BZProperties();
    if (!validateInput()) {
      return;
    }
    // For the name "sales" this writes db.name=sales, sales.conn.driver, sales.conn.url and so on;
    // name, driver and URL are trimmed, while user, parameters and schemas are kept as typed.
    String name = dbNameJTF.getText().trim();
    connProps.setProperty("db.name", name);
    connProps.setProperty(name + ".conn.driver", ((String)driverJCB.getSelectedItem()).trim());
    connProps.setProperty(name + ".conn.url", urlJTF.getText().trim());
    connProps.setProperty(name + ".conn.user", userJTF.getText());
    // The password is stored empty every time; it is entered in LoginDialog instead.
    connProps.setProperty(name + ".conn.password", "");
    connProps.setProperty(name + ".conn.parameters", othersJTF.getText());
    connProps.setProperty(name + ".db.schemas", schemasJTF.getText());
    status = SAVE_RESULT;
    // Hidden rather than disposed, so the caller can still read getStatus and getResult.
    setVisible(false);
  }

  void cancelJB_actionPerformed(ActionEvent e) {
    setVisible(false);
  }
  
  /**
   * Opens the driver library dialog modally; any failure only goes to the trace log.
   */
  void driverLibJB_actionPerformed() {
    try {
      TDialog dlg = new DialogLibLoad(this);
      dlg.showModal();
    } catch (Exception ex) {
      Trace.trace(ex);
    }
  }
  
  protected void processWindowEvent(WindowEvent e) {
    // Closing the window behaves like Cancel and leaves the status unchanged.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      setVisible(false);
    } 
    super.processWindowEvent(e);
  }
  
  void driverJCB_itemStateChanged(ItemEvent e) {
    // The combo index points into urls, so selecting the third listed driver fills the URL from
    // urls[2].
    int index = driverJCB.getSelectedIndex();
    if (index != -1) {
      urlJTF.setText(urls[index]);
    }
  }

  /**
   * Runs the same validation as OK, then builds JDBC Properties from the user and the key=value
   * pairs; the connection serves only as proof of access and is closed in finally, with close
   * errors ignored.
   */
  void testJB_actionPerformed(ActionEvent ae)	{
    Connection dbCon = null;
    try {
      Properties p = new Properties();
      
      if (!validateInput()) return;
      
      String name = dbNameJTF.getText();
      String driver = (String)driverJCB.getSelectedItem();
      String url = urlJTF.getText();
      p.put("user", userJTF.getText());
      
      String parmString = othersJTF.getText();
      // A blank parameter field adds nothing, while "ssl=true,timeout=5" adds two entries, ssl and
      // timeout.
      if (parmString != null && !parmString.trim().equals(""))  {
        String[][] parms = StringUtils.stringToStringArray(parmString, ',', "=");
        for (int i = 0; i < parms.length; i++)  {
          p.put(parms[i][0], parms[i][1]);
        }
      }
      
      // Null means LoginDialog produced no connection, and then no success message is shown.
      dbCon = showLogin(driver, url, p);
      if (dbCon != null) {
        try  {
          DialogMsg.show(this, "Information",
            "Test connection " + name + " using " + url + " was OK");
        } catch (Exception e) {
          DialogError.show(this, e);
        }
      }
    } 
    catch (Exception e)  {
      DialogError.show(this, "Error", "An error occured while connecting to the database: ", e, true);
    } finally {
      if (dbCon != null) {
        try  {
          dbCon.close();
        } catch (SQLException sqle) {
        }
      }
    }
  }

  protected int getStatus() {
    return status;
  }
  
  protected BZProperties getResult() {
    return connProps;
  }
  
  /**
   * Centres LoginDialog over this dialog: with width 470, a 300-wide login and x=100 it gets
   * x=(470-300)/2+100=185; because it is modal, setVisible blocks until it closes, and the
   * connection is read before disposal.
   */
  protected Connection showLogin(String driver, String url, Properties p) {
    LoginDialog dlg = new LoginDialog("Logon");
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.setDriver(driver);
    dlg.setURL(url);
    dlg.setUser(p.getProperty("user"));
    dlg.setConnProperties(p);
    dlg.setVisible(true);
    Connection dbConn = dlg.getConnection();
    dlg.dispose();
    return dbConn;
  }
  
  /**
   * Checks run in order, and the first failure shows an error and returns false. Only the space
   * character is rejected inside a name. The case-insensitive duplicate check runs for new
   * records, and for edits only when the name differs ignoring case, so renaming "Sales" to
   * "SALES" skips it.
   */
  private boolean validateInput() {
    String name = dbNameJTF.getText();
    if (name == null || name.trim().equals("")) {
      DialogError.show(this, "Error", "Please enter a name for the connection.");
      return false;
    }
    
    if (name.indexOf(" ") != -1) {
      DialogError.show(this, "Error", "Connection name cannot contain spaces.");
      return false;
    }
    
    if ((status == NEW_RECORD) || (status == MODIFY_RECORD && !name.equalsIgnoreCase(originalName))) { 
      if (StringUtils.stringInArrayIgnoreCase(names, name)) {
        DialogError.show(this, "Error", "Invalid name.\nThe name is used by another connection. Please enter a different name.");
        return false;
      }
    }
    
    // Because the combo is editable, this returns the typed text even when it is not in the list.
    String driver = (String)driverJCB.getSelectedItem();
    if (driver == null || driver.trim().equals("")) {
      DialogError.show(this, "Error", "Please enter the JDBC driver for this connection.");
      return false;
    }
 
    String url = urlJTF.getText();
    if (url == null || url.trim().equals("")) {
      DialogError.show(this, "Error", "Please enter the URL for this connection.");
      return false;
    }
    return true;
  }
  
}

/*
 * Modal dialog that edits one database connection: its name, JDBC driver, URL, user, extra
 * key=value properties and schemas. A caller sets the existing names with setExistingNames and,
 * for an existing connection, calls setFieldValues, which switches the status to MODIFY_RECORD.
 * After showing the dialog, it reads getStatus and getResult. OK validates the fields and writes
 * them into resultProps under keys prefixed by the connection name, with status SAVE_RESULT.
 * Delete sets DELETE_RECORD after a confirmation. Test opens a connection through a LoginDialog
 * and then closes it.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.core.App;
import com.galtetix.dbxml.framework.BDIDialog;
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
import com.galtetix.dbxml.xtrans.dbxv.DialogLibLoad;
import com.galtetix.ts.util.trace.Trace;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Database Connection Dialog.
 */

public class ConnectionDialog extends BDIDialog
{
  JPanel panel1 = new JPanel();
  TTextField dbNameJTF = new TTextField();
  /**
   * Created in jbInit only after setupDrivers has filled drivers, because the combo box is built
   * from that array.
   */
  TComboBox driverJCB;
  TTextField urlJTF = new TTextField();
  TTextField userJTF = new TTextField();
  TTextField othersJTF = new TTextField();
  TTextField   schemasJTF = new TTextField();
  JButton okJB = new JButton();
  JButton cancelJB = new JButton();
  JButton testJB = new JButton();
  JButton deleteJB = new JButton();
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
  
  /**
   * The dialog has been cancelled.
   */
  public static final int CANCELLED = 2920;
  
  /**
   * Values have been saved to the returned BZProperties.
   */
  public static final int SAVE_RESULT = 2921;
  
  /**
   * Modify an existing record.
   */
  public static final int MODIFY_RECORD = 2922;
  
  /**
   * Add a new record.
   */
  public static final int NEW_RECORD = 2923;
  
  /**
   * Delete an existing record.
   */
  public static final int DELETE_RECORD = 2924;
  
  /**
   * Status of the dialog.
   */
  private int status = NEW_RECORD;
  
  /**
   * The BZProperties result.
   */
  private BZProperties resultProps = null;
  
  /**
   * Save the database names already exist.
   */
  private String[] names = null;
  
  /**
   * Existed Driver names.
   */
  private String[] drivers = null;
  
  /**
   * Existed URLs related with drivers.
   */
  private String[] urls = null;
  
  /**
   * Save the original name of the connection.
   */
  private String originalName = null;
  
  /**
   * Constructs a modal dialog with the given title.
   * @param frame
   * @param name  The dialog title.
   */
  public ConnectionDialog(Frame frame, String name)
  {
    // The third argument makes the dialog modal. Any failure while building the layout is shown in
    // an error dialog rather than thrown, so the constructor still returns a dialog.
    super(frame, name, true);
    try
    {
      jbInit();
      // Sizes the dialog from panel1's preferred size, because the panel has no layout manager to
      // compute one.
      pack();
    }
     catch (Exception e)
    {
      DialogError.show(this, e);
    }
  }
    
  /**
   * Constructs a modal dialog with the given title.
   * @param frame
   * @param name  The dialog title.
   */
  public ConnectionDialog(Dialog frame, String name)
  {
    // Same setup as the Frame constructor, for a dialog opened from another dialog.
    super(frame, name, true);
    try
    {
      jbInit();
      pack();
    }
     catch (Exception e)
    {
      DialogError.show(this, e);
    }
  }
  
  /**
   * Initilize GUI objects.
   * @throws Exception
   */
  void jbInit() throws Exception
  {
    // Absolute layout: every component is placed by its own setBounds call. The fixed 550x350
    // preferred size is what pack uses, and resizing is turned off because the coordinates would
    // not adapt.
    panel1.setLayout(null);
    panel1.setPreferredSize(new Dimension(550, 350));
    setResizable(false);
    dbNameJTF.setText("");
    urlJTF.setText("");
    userJTF.setText("");
    othersJTF.setText("");
    schemasJTF.setText("");
    okJB.setText("OK");
    // The bottom buttons sit in one row near y=308, each starting about 85 to 90 pixels after the
    // previous one.
    okJB.setBounds(new Rectangle(105, 308, 75, 25));
    okJB.addActionListener(new java.awt.event.ActionListener()
    { 
      public void actionPerformed(ActionEvent e) 
      {
        okJB_actionPerformed(e);
      }
    });
    driverLibJB.setText("Add Driver");
    driverLibJB.setBounds(new Rectangle(10, 307, 85, 25));
    // Opens the DialogLibLoad dialog so the user can add a driver library.
    driverLibJB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        driverLibJB_actionPerformed();
      }
    });
    cancelJB.setText("Cancel");
    cancelJB.setBounds(new Rectangle(190, 308, 75, 25));
    cancelJB.addActionListener(new java.awt.event.ActionListener()
    { 
      public void actionPerformed(ActionEvent e)
      {
        cancelJB_actionPerformed(e);
      }
    });
    testJB.setText("Test...");
    testJB.setBounds(new Rectangle(275, 308, 75, 25));
    testJB.addActionListener(new java.awt.event.ActionListener()
    { 
      public void actionPerformed(ActionEvent e) 
      {
        testJB_actionPerformed(e);
      }
    });
    deleteJB.setBounds(new Rectangle(360, 308, 75, 25));
    deleteJB.setText("Delete");
    deleteJB.addActionListener(new java.awt.event.ActionListener()
    { 
      public void actionPerformed(ActionEvent e) 
      {
        deleteJB_actionPerformed(e);
      }
    });
    // Delete stays disabled for a new record and is enabled only when setFieldValues loads an
    // existing one.
    deleteJB.setEnabled(false);
    helpJB.setBounds(new Rectangle(450, 308, 75, 25));
    helpJB.setText("Help");
    // Captures the dialog in a final local because, inside the anonymous listener, this refers to
    // the listener and not the dialog.
    final JDialog backup = this;
    helpJB.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        XApp app = (XApp)App.getApp();
        // Opens the db_connect.html help page with this dialog as the owner.
        Help.showHelp(backup, null, "db_connect.html");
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
    jLabel6.setBounds(new Rectangle(25, 196, 95, 22));
    jLabel7.setText("Schemas:");
    jLabel7.setBounds(new Rectangle(25, 245, 86, 22));
    dbNameJTF.setBounds(new Rectangle(138, 47, 326, 25));
    // Must run before the combo box is built, since it supplies the drivers array and the matching
    // urls array.
    setupDrivers();
    driverJCB = new TComboBox(drivers);
    driverJCB.setBounds(new Rectangle(138, 84, 326, 25));
    driverJCB.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        driverJCB_itemStateChanged(e);
      }
    });
    // Starts with no driver selected. driverJCB_itemStateChanged ignores index -1, so this does
    // not write a URL into the field.
    driverJCB.setSelectedIndex(-1);
    // Editable, so the user can type a driver class that is not in the list. A typed value has no
    // list index, so no default URL is filled in.
    driverJCB.setEditable(true);
    urlJTF.setBounds(new Rectangle(138, 124, 326, 25));
    userJTF.setBounds(new Rectangle(138, 160, 326, 25));
    othersJTF.setBounds(new Rectangle(138, 198, 326, 25));
    schemasJTF.setBounds(new Rectangle(138, 244, 326, 25));
    jLabel8.setText("(comma delimited key=value pairs)");
    jLabel8.setBounds(new Rectangle(138, 222, 229, 13));
        jLabel9.setBounds(new Rectangle(137, 267, 126, 18));
        jLabel9.setText("(comma delimited)");
    panel1.add(dbNameJTF, null);
    panel1.add(driverJCB, null);
    panel1.add(urlJTF, null);
    panel1.add(userJTF, null);
    panel1.add(othersJTF, null);
    panel1.add(schemasJTF, null);
    panel1.add(okJB, null);
    panel1.add(driverLibJB, null);
    panel1.add(cancelJB, null);
    panel1.add(testJB, null);
    panel1.add(deleteJB, null);
    panel1.add(helpJB, null);
    panel1.add(jLabel1, null);
    panel1.add(jLabel2, null);
    panel1.add(jLabel3, null);
    panel1.add(jLabel5, null);
    panel1.add(jLabel6, null);
    panel1.add(jLabel7, null);
        panel1.add(jLabel9, null);
    
    
    panel1.add(jLabel8, null);
      
    // Pressing Enter in the dialog triggers OK.
    getRootPane().setDefaultButton(okJB);
    getContentPane().add(panel1);
  }
  
  /**
   * Setup db.properties related to drivers and urls into the drivers and urls arrays.
   */
  protected void setupDrivers()
  {
    try
    {
      // Reads the db properties file named by PropertiesFileList. If loading fails, the exception
      // is swallowed and drivers and urls keep their previous values, null on first use.
      BZProperties p = new BZProperties(PropertiesFileList.getDbPropertiesFile());

      // The two arrays are treated as parallel: urls[i] is the default URL for drivers[i], as
      // driverJCB_itemStateChanged relies on.
      drivers = p.getPropertiesByOrder("list.driver.");
      urls = p.getPropertiesByOrder("list.url.");

      p.clear();
      p = null;
    }
    catch (Exception e)
    {
    }
  }
  
  /**
   * Sets the dialog components with values.
   * @param p The BZProperties to set values.
   */
  protected void setFieldValues(BZProperties p)
  {
    // Remembers the loaded name so that, when the record is modified, keeping the same name does
    // not fail the duplicate-name check. The keys read here are unprefixed, whereas
    // okJB_actionPerformed writes keys prefixed with the connection name.
    originalName = p.getProperty("db.name");
    dbNameJTF.setText(originalName);
    driverJCB.setSelectedItem(p.getProperty("conn.driver"));
    urlJTF.setText(p.getProperty("conn.url"));
    userJTF.setText(p.getProperty("conn.user"));
    othersJTF.setText(p.getProperty("conn.parameters"));
    schemasJTF.setText(p.getProperty("db.schemas"));
    // Marks the dialog as editing an existing record, which changes how OK and Test check for
    // duplicate names.
    status = MODIFY_RECORD;
    deleteJB.setEnabled(true);
  }
  
  /**
   * Sets the names of the existing connections.
   * @param dbNames The connection names separated by comma.
   */
  protected void setExistingNames(String dbNames)
  {
    // Splits the comma-separated list into the array used for the case-insensitive duplicate-name
    // check.
    names = StringUtils.stringToStringArray(dbNames, ',');
  }
  
  /**
   * clicke the button DriverLib to call DialogLibLoad.
   */
  void driverLibJB_actionPerformed()
  {
    try
    {
      // Errors from opening the driver library dialog are only traced, and this dialog stays open.
      TDialog dlg = new DialogLibLoad(this);
      dlg.showModal();
    }
    catch (Exception ex)
    {
      Trace.trace(ex);
    }
  }
  
  void okJB_actionPerformed(ActionEvent e)
  {
    // The space check runs first. If it fails, the required-field checks below are skipped and the
    // dialog stays open.
    if (validation())
    {
        resultProps = new BZProperties();
        String name = dbNameJTF.getText();
        if (((name == null) || name.trim().equals("")))
        {
            DialogError.show(this, "DB/XML Transform Error", "Please enter a name for the connection.");
            return;
        }
        
        name = name.trim();
        
        // Checks for duplicates on a new record, or on a modified record whose name changed other
        // than by case. For example, renaming "Sales" to "SALES" skips the check, while renaming
        // "Sales" to "Orders" fails if "orders" is among the existing names.
        if ((status == NEW_RECORD) || ((status == MODIFY_RECORD) && !name.equalsIgnoreCase(originalName)))
        {
            if (StringUtils.stringInArrayIgnoreCase(names, name))
            {
                DialogError.show(this, "DB/XML Transform Error", "Invalid name.\nThe name is used by another connection. Please enter a different name.");
                return;
            }
        }
        
        // db.name is stored unprefixed, and every other key is prefixed with the name. A
        // connection named "Sales" stores its URL under "Sales.conn.url".
        resultProps.setProperty("db.name", name);
        
        String temp = (String)driverJCB.getSelectedItem();
        if (((temp == null) || temp.trim().equals("")))
        {
            DialogError.show(this, "DB/XML Transform Error", "Please enter the JDBC driver for this connection.");
            return;
        }
        
        // The driver and URL are trimmed before storing. User, parameters and schemas are stored
        // exactly as typed.
        resultProps.setProperty(name + ".conn.driver", temp.trim());
        
        temp = urlJTF.getText();
        if (((temp == null) || temp.trim().equals("")))
        {
            DialogError.show(this, "DB/XML Transform Error", "Please enter the URL for this connection.");
            return;
        }
        
        resultProps.setProperty(name + ".conn.url", temp.trim());
        resultProps.setProperty(name + ".conn.user", userJTF.getText());
        // The password is always stored as an empty string. It is supplied at login time through
        // LoginDialog instead.
        resultProps.setProperty(name + ".conn.password", "");
        resultProps.setProperty(name + ".conn.parameters", othersJTF.getText());
        resultProps.setProperty(name + ".db.schemas", schemasJTF.getText());
        // SAVE_RESULT tells the caller to read getResult. Hiding the dialog ends the modal wait.
        status = SAVE_RESULT;
        setVisible(false);
    }
  }
  
  void cancelJB_actionPerformed(ActionEvent e)
  {
    // Cancel only hides the dialog, leaving the status as NEW_RECORD or MODIFY_RECORD.
    setVisible(false);
  }
  
  protected void processWindowEvent(WindowEvent e)
  {
    // Closing the window is handled like Cancel. The event is still passed to the superclass
    // afterwards.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      setVisible(false);
    }
    
    super.processWindowEvent(e);
  }
  
  /**
   * Gets the BZProperties result of the dialog.
   */
  public BZProperties getResult()
  {
    return resultProps;
  }
  
  /**
   * This method fires when a new driver is selected, it sets the url of the driver to the url field for convenience.
   * @param e The ItemEvent.
   */
  void driverJCB_itemStateChanged(ItemEvent e)
  {
    // The selected index is used directly into urls. For example, choosing the second listed
    // driver fills the URL field with urls[1].
    int index = driverJCB.getSelectedIndex();
    if (index != -1)
    {
      urlJTF.setText(urls[index]);
    }
  }
  
  /**
   * Tests the current connection settings.
   * @param ae The ActionEvent.
   */
  void testJB_actionPerformed(ActionEvent ae)
  {
    // Repeats the OK checks without trimming the values, and builds a plain Properties object for
    // LoginDialog instead of a BZProperties.
    if (validation())
    {
      Connection dbCon = null;
      try 
      {
          Properties p = new Properties();
          String name = dbNameJTF.getText();
          if (((name == null) || name.trim().equals("")))
          {
              DialogError.show(this, "DB/XML Transform Error", "Please enter a name for the connection.");
              return;
          }
        
          if ((status == NEW_RECORD) || ((status == MODIFY_RECORD) && !name.equalsIgnoreCase(originalName)))
          {
              if (StringUtils.stringInArrayIgnoreCase(names, name))
              {
                  DialogError.show(this, "DB/XML Transform Error", "Invalid name.\nThe name is used by another connection. Please enter a different name.");
                  return;
              }
          }
        
          p.put("name", name);
        
          String driver = (String)driverJCB.getSelectedItem();
          if (((driver == null) || driver.trim().equals("")))
          {
              DialogError.show(this, "DB/XML Transform Error", "Please enter the JDBC driver for this connection.");
              return;
          }
        
          p.put("driver", driver);
        
          String url = urlJTF.getText();
          if (((url == null) || url.trim().equals("")))
          {
              DialogError.show(this, "DB/XML Transform Error", "Please enter the URL for this connection.");
              return;
          }
        
          p.put("url", url);
          p.put("user", userJTF.getText());
          String parmString = othersJTF.getText();
          if (parmString != null && !parmString.trim().equals(""))
          {
              // Each comma-separated item is split at "=" into a key and value pair. For example,
              // "ssl=true,timeout=30" adds ssl mapped to true and timeout mapped to 30.
              String[][] parms = StringUtils.stringToStringArray(parmString, ',', "=");
              for (int i = 0; i < parms.length; i++)
              {
                  // The pairs are added after name, driver, url and user, so a pair with one of
                  // those keys replaces the field's value. The "parameters" key written next
                  // replaces any pair named parameters.
                  p.put(parms[i][0], parms[i][1]);
              }
          }
          p.put("parameters", parmString);
          // A null connection means the login did not produce one, and no success message is
          // shown.
          dbCon = showLogin(p);
          if (dbCon != null)
          {
              DialogMsg.show(this, "Infomation", "Test connection " + name + " using " + url + " was OK");
          }
      }
      catch (Exception e) 
      {
        // Any failure while building the properties or connecting is reported in one error dialog.
        DialogError.show(this, "Error", "An error occured while connecting to the database: ", e, true);
      }
      finally 
      {
       // The test connection is always closed before returning, and a failure to close it is
       // ignored.
       if (dbCon != null) 
       {
        try 
        {
          dbCon.close();
        } catch(SQLException e) {}
       }
      }
    }
  }
  
  /**
   * Returns the status.
   */
  protected int getStatus()
  {
    return status;
  }
  
  /**
   * shows a login dialog for asking the database validatation which user will use.
   * @param p The Properties to provide the user information.
   */
  protected Connection showLogin(Properties p)
  {
    // The login dialog has no owner frame. It gets the connection properties, and its connection
    // is read after setVisible returns.
    LoginDialog dlg = new LoginDialog((Frame)null, "Logon", null);
    
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    // Centers the login dialog over this one. For example, a 550-wide dialog at x=100 and a
    // 300-wide login dialog give x = (550-300)/2+100 = 225.
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    
    dlg.setConnProperties(p);
    dlg.setVisible(true);
    Connection dbConn = dlg.getConnection();
    
    // The login dialog is disposed, and the caller owns the returned Connection and must close it.
    dlg.dispose();
    return dbConn;
  }
   
  /**
   * Pops up a confirm dialog when deleting an existing connection, if YES, then close the dialog with DELETE_RECORD as status.
   * @param e The ActionEvent.
   */
  void deleteJB_actionPerformed(ActionEvent e)
  {
    // Any answer other than Yes, including closing the confirmation box, leaves the record and
    // status unchanged.
    if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this connection?", "Confirm Deletion", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) return;
    
    status = DELETE_RECORD;
    setVisible(false);
  }
        
  /**
   * Validates that no spaces are entered into any of the input fields.
   */
  private boolean validation()
  {
    // All five fields are checked, and errloca keeps the last failing field. For example, spaces
    // in both the name and the URL produce "URL cannot contain spaces." The Other Properties field
    // is not checked.
    boolean result = true;
    String[] titles = {"Connection Name","Driver","URL","User Name","Schema"};
    int errloca = 0;
    if (!checkStr(dbNameJTF.getText()))
    {
        result = false;
        errloca = 0;
    }
    if (!checkStr((String)driverJCB.getSelectedItem()))
    {
        result = false;
        errloca = 1;
    }
    if (!checkStr(urlJTF.getText()))
    {
        result = false;
        errloca = 2;
    }
    if (!checkStr(userJTF.getText()))
    {
        result = false;
        errloca = 3;
    }
    if (!checkStr(schemasJTF.getText()))
    {
        result = false;
        errloca = 4;
    }
    if (!result) DialogError.show(this, titles[errloca] + " cannot contain spaces.");
    
    return result;
  }
  
  /**
   * Checks a string for spaces, returns false is spaces are found, returns true otherwise.
   * @param inStr
   * @return
   *            <tt>true</tt>  if there is no space in this string.<br>
   *            <tt>false</tt> if there are spaces in this string.
   */
  private boolean checkStr(String inStr)
  {
    // Null or empty input counts as valid. Only the space character is rejected, not tabs or other
    // whitespace.
    if (inStr != null && !inStr.equals(""))
    {
      if (inStr.indexOf(" ") != -1)
        return false;
      else
        return true;
    }
    return true;
  }
}

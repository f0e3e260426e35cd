/*
 * Edits the list of driver library files kept as one '|'-terminated path string under "classpath"
 * in the xtrans properties. onInit loads the string, and the list shows only the file names. Add
 * and Delete change the path string and the name vector together, so position i of m_fileNames
 * matches the i-th entry in m_libPath, which the delete logic relies on. OK writes the string into
 * the shared application properties, saves the file and clears the application class loader.
 */
package com.galtetix.dbxml.xtrans.dbxv;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.TDialog;
import com.galtetix.dbxml.framework.TList;
import com.galtetix.dbxml.util.BZProperties;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.XTransApp;
import com.galtetix.dbxml.xtrans.common.PropertiesFileList;
import com.galtetix.dbxml.xtrans.common.XApp;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

public class DialogLibLoad extends TDialog {

  private TList m_list;
  private String m_libPath;
  private Vector m_fileNames;
  /**
   * Each stored path is followed by this character, giving a string such as "a.jar|b.jar|".
   */
  private static final char m_DRIVER_CON_DELIMITER = '|';


  public DialogLibLoad(Component parent) throws Exception {
      super(parent);
  }

  protected void onInit() throws Exception {
    loadResource(getClass().getResource("images/dialoglib.xml"), null);
    m_list = (TList)getComponent("LibList");

    initData();
  }

  /**
   * Keeps the full path string in m_libPath but replaces each vector element with its bare file
   * name for display.
   */
  private void initData() throws Exception {
    BZProperties xtranProps = new BZProperties(PropertiesFileList.getXtransPropertiesFile());

    m_libPath = xtranProps.getProperty("classpath", "");
    m_fileNames = StringUtils.stringToVector(m_libPath, m_DRIVER_CON_DELIMITER);
    String temp = "";

    for (int i = 0; i < m_fileNames.size(); i++) {
        temp = (String) m_fileNames.elementAt(i);
        m_fileNames.setElementAt(new File(temp).getName(), i);
    }

    m_list.setListData(m_fileNames);
  }

  /**
   * Duplicates are found by file name only, so a jar with the same name from another directory is
   * rejected. A new file is appended as its absolute path plus the delimiter.
   */
  private void onListAdd() throws Exception {
    File file = DlgFileChooser.showOpen(super.getRootPane(), null, null, ".jar;.zip/Jar Files (*.jar; *.zip)");

    if(file != null) {
      //Check Existence
      for(int i = 0 ; i < m_fileNames.size() ; i++) {
         if(((String)m_fileNames.elementAt(i)).equals(file.getName()) ) {
            DialogError.show(super.getRootPane(), "DB/XML Transform Warning", XTransApp.res.getString("DialogLibLoad.ExistedLibFile"));
            return;
         }
      }
      m_libPath = m_libPath + file.getAbsolutePath() + m_DRIVER_CON_DELIMITER;
      m_fileNames.addElement(file.getName());
      m_list.setListData(m_fileNames);
    }
  }//end ListAdd

  private void onListDelete() throws Exception {
    if( m_list.getSelectedValue() != null) {
      // The entry is located by counting delimiters up to the selected list position and then widening
      // to the surrounding delimiters. For "a.jar|b.jar|", deleting b.jar gives end=11 and start=5,
      // leaving "a.jar|". Deleting a.jar gives start=-1, leaving "b.jar|".
      int fileIndex = m_fileNames.indexOf(m_list.getSelectedValue());
      int fileLoc = 0;
      for (int i = 0; i < fileIndex; i++)
        fileLoc = m_libPath.indexOf(m_DRIVER_CON_DELIMITER, fileLoc) + 1;
      int endDelemit = m_libPath.indexOf(m_DRIVER_CON_DELIMITER, fileLoc);
      int startDelemit = m_libPath.lastIndexOf(m_DRIVER_CON_DELIMITER, endDelemit - 1);

      if(startDelemit > 0)
        m_libPath = m_libPath.substring(0, startDelemit)+ m_libPath.substring(endDelemit);
      else
        m_libPath = m_libPath.substring(endDelemit + 1);

      m_fileNames.removeElement(m_list.getSelectedValue());
      m_list.setListData(m_fileNames);
    } else {
      DialogMsg.show(super.getRootPane(), XTransApp.res.getString("DialogLibLoad.DeleteMsg"));
    }
  }//end ListDelete

  /**
   * Writes to XTransApp.props rather than the properties object read in initData, then disposes
   * the dialog.
   */
  protected void onOK() throws Exception {
    XTransApp.props.setProperty("classpath", m_libPath);
    XTransApp.props.saveToFile(PropertiesFileList.getXtransPropertiesFile(), 2911);
    XApp.setClassLoader(null);
    dispose();
  }

  /**
   * Handles "Add" and "Delete" here and returns true; any other command goes to TDialog.
   */
  protected boolean onCommand(String cmd) throws Exception {

    if (cmd.compareTo("Add") == 0)
      onListAdd();
    else if (cmd.compareTo("Delete") == 0)
      onListDelete();
    else
      return super.onCommand(cmd);
     return true;
  }

}

package com.galtetix.dbxml.framework;

import javax.swing.InputVerifier;

/**
 * Describes one property: its name, category, editor and value.
 */
public class TProperty {

  // data members for the Name property
  private String m_name = "";
  
  // defines the default editor type for the property
  private Object m_editorData = null;
  /**
   * -1 matches none of the editor codes below until setEditorType is called.
   */
  private int m_editorType = -1;
  
  // name of category
  private String m_category = "";
  /**
   * Used by the CUSTOMIZED editor type to open a dialog.
   */
  private TPropertyCallBack m_callBack = null;
  
  // input verifier for the editor
  private InputVerifier m_inputVerfier;
  
  // field editable or read-only
  private boolean m_editable = true;
  
  // ID of the property
  private String m_id;
  
  // data members for the Value property
  public Object m_value;
  public Object m_data;
  
  /**
   * Editor type codes for setEditorType; they are instance fields, so they are read through an
   * instance.
   */
  public final int COMBOBOX_NONEDITABLE = 0;
  public final int COMBOBOX_EDITABLE = 1;
  public final int TEXTFIELD = 2;
  public final int CUSTOMIZED = 3;
  public final int TEXTAREA = 4;

  /**
   * The ID is null until set, while name and category start as empty strings.
   */
  public void setID(String id) {
    m_id = id;
  }
  public String getID() {
    return m_id;
  }


  /** Set Name
  *
  */
  public void setName(String name) {
    m_name = name;
  }

  /** Get Name
  *
  */
  public String getName() {
    return m_name;
  }

  /** set default editor type in table
  *
  */
  public void setEditorType(int type) {
    m_editorType = type;
  }

  /** get default editor type in table
  *
  */
  public int getEditorType() {
    return m_editorType;
  }

  /** set the field editable
  *
  */
  public void setEditable(boolean editable) {
    m_editable = editable;
  }

  /** get if the field is editable.
  *
  */
  public boolean isEditable() {
    return m_editable;
  }


  /** set editor data, content to be shown in table view
  *
  */
  public void setEditorData(Object data) {
    m_editorData = data;
  }

  /** get editor data
  *
  */
  public Object getEditorData() {
    return m_editorData;
  }

  /** set category
  *
  */
  public void setCategory(String category) {
    m_category = category;
  }

  /** get category
  *
  */
  public String getCategory() {
    return m_category;
  }

  /** set callback obj
  *
  */
  public void setCallBack(TPropertyCallBack callBack) {
    m_callBack = callBack;
  }

  /** get callback obj
  *
  */
  public TPropertyCallBack getCallBack() {
    return m_callBack;
  }

  /** set input verifier
  *
  */
  public void setInputVerfier(InputVerifier verifier) {
    m_inputVerfier = verifier;
  }

  /** get input verifier
  *
  */
  public InputVerifier getInputVerfier() {
    return m_inputVerfier;
  }


}

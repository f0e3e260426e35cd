/*
 * Cell editor for the where table's value column that replaces its component on each edit
 * according to the row's type cell. "Parent Table Column" gets a combo box over the supplied list,
 * preset to the row's stored value; every other type gets a text field holding the current value.
 * A lost focus commits the edit, and getCellEditorValue reads from whichever component is current.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.TComboBox;
import com.galtetix.dbxml.framework.TTextField;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

public class MValueCellEditor
   extends DefaultCellEditor
   implements FocusListener{

  /**
   * Items offered by the combo box; the constructor replaces this empty vector with its argument.
   */
  private Vector m_list = new Vector();

  public MValueCellEditor(Vector list)
  {
    // The first text field is only a starting component; each call to getTableCellEditorComponent
    // with a non-null type installs a new one.
    super(new TTextField());
    m_list = list;
    editorComponent.addFocusListener(this);
  }

    // When you lose focus you must save the value
    public void focusLost(FocusEvent e) {
      stopCellEditing();
    }

    public void focusGained(FocusEvent e) {
    }

    // Returns the value held by the current editor component
    public Object getCellEditorValue() {
      // Falls back to an empty string when the component is neither a combo box nor a text field.
      Object l_value  = new String("");
      Object l_editor = editorComponent;
      if(l_editor instanceof TComboBox)
      {
        TComboBox l_comp = (TComboBox)l_editor;
        if(l_comp!=null)
        l_value = l_comp.getSelectedItem();
      }
      else if(l_editor instanceof TTextField)
      {
        TTextField l_comp = (TTextField)l_editor;
        l_value = l_comp.getText();
      }
      return l_value;
    }

  public boolean shouldSelectCell(EventObject e) {
    return true;
  }



  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int col){

    // The table's model must be an MWhereTableModel; column 2 holds the type and column 3 the
    // stored value.
    MWhereTableModel tableColumn = (MWhereTableModel)table.getModel();
    Object objType = tableColumn.getValueAt(row, 2);
    Object objValue = tableColumn.getValueAt(row, 3);
    // When the type cell is null, the component from the previous edit is kept.
    if(objType != null)
    {
      String typeValue = objType.toString();
      if(typeValue.compareTo("Value") == 0)
      {
        editorComponent = new TTextField(((value!=null)?value.toString():""));
      }
      else if(typeValue.compareTo("Input Parameter") == 0)
      {
        editorComponent = new TTextField(((value!=null)?value.toString():""));
      }
      else if(typeValue.compareTo("Parent Table Column") == 0)
      {
        editorComponent = new TComboBox(m_list);
        ((TComboBox)editorComponent).setSelectedItem(objValue);
        table.getModel();
      }
      else
      {
        editorComponent = new TTextField(((value!=null)?value.toString():""));
      }
      // Every new component needs the focus listener again, and text fields get the delegate so
      // Enter ends editing.
      editorComponent.addFocusListener(this);
      if(editorComponent instanceof TTextField)
        ((TTextField)editorComponent).addActionListener(delegate);
    }

    return super.getTableCellEditorComponent(table, value, isSelected, row, col);

  }
}

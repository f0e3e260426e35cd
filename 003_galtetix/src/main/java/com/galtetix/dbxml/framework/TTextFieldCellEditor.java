/*
 * Edits table cells with a TTextField inside the standard DefaultCellEditor, ending the edit
 * whenever the field loses focus.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * Редактор ячейки таблицы на основе TTextField.
 */
public class TTextFieldCellEditor extends DefaultCellEditor
    implements
    FocusListener {
  public TTextFieldCellEditor(TTextField textField) {
    super(textField);
    // editorComponent is the field just passed to super.
    editorComponent.addFocusListener(this);
  }
  public TTextFieldCellEditor() {
    super(new TTextField());
    editorComponent.addFocusListener(this);
  }
  public void focusLost(FocusEvent e) {
    // Any focus loss, temporary or not, stops editing and commits the field's text.
    stopCellEditing();
  }
  public void focusGained(FocusEvent e) {
  }
  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected,
                                               int row, int column) {
    editorComponent.setFont(table.getFont());
    // The font is copied before the default editor loads the cell value.
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }

  public Object getCellEditorValue() {
    Object l_editor = editorComponent;
    // The cast holds because both constructors pass a TTextField.
    TTextField l_comp = (TTextField) l_editor;
    return l_comp.getText();
  }

  public boolean shouldSelectCell(EventObject eventObject) {
    return true;
  }
}

/*
 * Edits a table cell through a read-only one-line field with a " ... " button beside it, both held
 * in one panel that the table displays. The button opens a text dialog seeded with the field's
 * text and writes back a non-null result; getCellEditorValue returns the field's text once editing
 * stops, whether the table stops it or the field loses focus permanently.
 */
package com.galtetix.dbxml.framework;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Редактор ячейки таблицы: текстовое поле и кнопка вызова диалога редактирования текста.
 */
public class TTextAreaCellEditor extends AbstractCellEditor
    implements
    TableCellEditor,
    FocusListener,
    ActionListener {
  private TTextField m_textField;
  private TButton m_button;
  private TPanel m_panel = new TPanel();
  private int m_index;
  /**
   * Конструктор редактора.
   */
  public TTextAreaCellEditor() {
    m_textField = new TTextField();
    m_textField.setEditable(false);
    m_textField.setForeground(Color.black);
    m_textField.setBorder(null);
    m_button = new TButton(" ... ");
    // The button does not take focus when clicked, so the field keeps it and its focusLost does
    // not end editing before the dialog opens.
    m_button.setRequestFocusEnabled(false);
    m_button.setBorder(BorderFactory.createRaisedBevelBorder());

    m_panel.setLayout(new GridBagLayout());
    m_panel.add(m_textField, GBCHelp.createHVGrow(0, 0));
    m_panel.add(m_button, GBCHelp.createSimple(1, 0));

    m_button.addActionListener(this);
    m_textField.addFocusListener(this);
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // The cell value must not be null, because its toString becomes the field text.
    m_textField.setText(value.toString());
    m_textField.setFont(table.getFont());
    m_textField.setBackground(table.getBackground());
    m_panel.setBackground(table.getBackground());
    return m_panel;
  }
  public void focusLost(FocusEvent e) {
    // Temporary focus losses, such as while another window is active, keep editing going.
    if (!e.isTemporary())
      stopCellEditing();
  }
  public void focusGained(FocusEvent e) {
  }
  public void actionPerformed(ActionEvent e) {
    m_textField.requestFocus();

    try {
      String value = DialogTextArea.show(m_panel, m_textField.getText());
      // A null result from the dialog leaves the field unchanged.
      if (value != null)
        m_textField.setText(value);
    } catch (Exception ex) {
      DialogError.show(m_panel, ex);
    }
  }
  public Object getCellEditorValue() {
    return m_textField.getText();
  }
}

/*
 * Table cell editor for a property value: a text field with a " ... " button beside it, where the
 * button asks the property's callback for a new value through a dialog. Editing ends when the text
 * field loses focus permanently or the table stops editing. An input verifier from the property,
 * if present, can refuse to stop until the text is valid. The value handed back to the table is
 * the text field's current text.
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
import javax.swing.InputVerifier;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TCustomizedCellEditor
   extends  AbstractCellEditor
   implements TableCellEditor, FocusListener, ActionListener {
   TTextField    m_textField;
   private TButton   m_button;
   private TPanel    m_panel;
   private TProperty m_property;

   InputVerifier	m_verifier;

   public TCustomizedCellEditor (TProperty prop) {
      m_property = prop;
      m_verifier = prop.getInputVerfier();
            
      // create the components
      m_panel = new TPanel();
      m_textField = new TTextField();
      m_textField.setEditable(prop.isEditable());
      m_textField.setForeground(Color.black);
      m_button = new TButton(" ... ");
      // Clicking the button then does not take focus from the text field, which would fire
      // focusLost and end the edit.
      m_button.setRequestFocusEnabled(false);
      m_button.setBorder(BorderFactory.createRaisedBevelBorder());

      m_textField.setBorder(null);
      // add the components to the panel
      m_panel.setLayout(new GridBagLayout());
      m_panel.add(m_textField, GBCHelp.createHVGrow(0, 0));
      m_panel.add(m_button, GBCHelp.createSimple(1, 0));
            // register the listeners
      m_button.addActionListener(this);
      m_textField.addFocusListener(this);
      
      if (m_verifier != null) {
      	m_textField.setInputVerifier(m_verifier);
      }
      
   }
   public void setButtonText (String  text) {
      m_button.setText(text);
   }
   /**
    * The button fills the whole cell; the text field is no longer shown, but getCellEditorValue
    * still returns its text.
    */
   public void removeTextField () {
      m_panel.remove(m_textField);
      m_panel.remove(m_button);
      m_panel.add(m_button, GBCHelp.createHVGrow(0, 0));
   }
   public Component getTableCellEditorComponent (
         JTable  table,
         Object  value,
         boolean  isSelected,
         int   row,
         int   column) {
      // A null value shows as an empty field rather than "null".
      if (value != null) {
         m_textField.setText(value.toString());
      }
      else {
         m_textField.setText("");
      }
      // To prevent a change in the table's font
      m_textField.setFont(table.getFont());
      m_textField.setBackground(table.getBackground());
      m_panel.setBackground(table.getBackground());
      return m_panel;
   }
   /**
    * Without a verifier the base behaviour applies; with one, a failed check returns false, keeps
    * the editor open and sends no editing-stopped event.
    */
   public boolean stopCellEditing () {
   	if (m_verifier == null) {
   		return super.stopCellEditing();	
   	}
   	
   	// check if the value is valid
   	if (m_verifier.verify(m_textField)) {
	    fireEditingStopped();
        return true;
		}
   	return false;
   }

   public void focusLost (FocusEvent  e) {
      // Temporary focus loss, such as to a popup or another window, keeps editing open.
      if (!e.isTemporary()) {
         stopCellEditing();
      }
   }
   public void focusGained (FocusEvent  focusEvent) {
   }

   public void actionPerformed (ActionEvent  event) {
      // Focus returns to the text field before the dialog; a null result leaves the text
      // unchanged, and any exception is shown in an error dialog over the cell.
      TPropertyCallBack callBack = m_property.getCallBack();
            // make sure we have the focus
      m_textField.requestFocus();
      if (callBack != null) {
         try {
            Object   value = callBack.openDialog(m_panel, m_textField.getText());
            if (value != null) {
               m_textField.setText(value.toString());
            }
         }
         catch (Exception ex) {
            
        	DialogError.show(m_panel, ex);
         }
      }
   }
   public Object getCellEditorValue () {
      return m_textField.getText();
   }
   
   
}

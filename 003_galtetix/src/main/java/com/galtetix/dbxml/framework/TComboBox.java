/*
 * Editable combo box that ignores look-and-feel fonts and offers an Edit context menu (paste,
 * copy, cut, delete, select all) for its text-field editor. Mouse listeners on the combo, and on
 * each editor component installed through setEditor, send popup triggers to onContextMenu. That
 * method loads the shared "main" popup from the class resources and makes this box its action
 * handler. The menu then calls onAction to run a command and onUpdateActionComponent to enable
 * each item from the editable, enabled and selection state.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.UIResource;

public class  TComboBox extends JComboBox implements ActionHandlerIF {
   /**
    * Press, release and click are all checked because the popup trigger arrives on different
    * events on different platforms.
    */
   private class MyMouseListener extends MouseAdapter {
      public void mouseReleased (MouseEvent e) {
         popupMenu(e);
      }

      public void mousePressed (MouseEvent e) {
         popupMenu(e);
      }

      public void mouseClicked (MouseEvent e) {
         popupMenu(e);
      }

      private void popupMenu (MouseEvent e) {
         if (e.isPopupTrigger()) {
            onContextMenu(e.getPoint());
         }
      }
   }
   /**
    * Shared by all instances; onContextMenu replaces it on every popup request and points its
    * action handler at the box that opened it.
    */
   private static TPopupMenu   m_context; // application uses only one context
   private static ResMan   m_res;
   static {				//  load the context menu resources
      try {
         m_res = new ResMan(TComboBox.class.getResource("res/TComboBox.xml"), TComboBox.class);
      }
      catch (Exception e) {
         throw new InternalError(e.toString());
      }
   }
   public TComboBox () {
      super();
      init();
   }
   public TComboBox (Object[]  items) {
      super(items);
      init();
   }
   public TComboBox (Vector  items) {
      super(items);
      init();
   }
   public TComboBox (ComboBoxModel  aModel) {
      super(aModel);
      init();
   }
   private void init () {
      MouseListener listener = new MyMouseListener();
      addMouseListener(listener);
   }
   /**
    * The popup listener is attached to the new editor's component as well; with a null editor only
    * the listener on the combo itself remains.
    */
   public void setEditor (ComboBoxEditor  anEditor) {
      super.setEditor(anEditor);
      MouseListener   listener = new MyMouseListener();
      ComboBoxEditor  editor = getEditor();
      if (anEditor != null) {
         Component   c = editor.getEditorComponent();
         if (c != null) {
            listener = new MyMouseListener();
            c.addMouseListener(listener);
         }
      }
   }

   /**
    * UIResource fonts from the look and feel are discarded so an explicitly set font survives UI
    * updates; a box with no parent and no font yet gets the framework default font instead.
    */
   public void setFont (Font  font) {
      if (font instanceof UIResource) {
         if (getParent() == null) {
            if (getFont() == null) {
               setFont(TUIManager.getDefaultFont());
            }
         }
      }
      else {
         super.setFont(font);
      }
   }

   private JTextField getTextField () {
      ComboBoxEditor  editor = getEditor();
      Component   c = editor.getEditorComponent();
      if (c instanceof JTextField) {
         return (JTextField)c;
      }
      return null;
   }
   /**
    * instanceof is false for null, so this returns null when the editor component is not a text
    * field.
    */
   private String getSelection () {
      JTextField  tf = getTextField();
      if (tf instanceof JTextField) {
         return tf.getSelectedText();
      }
      return null;
   }

   public boolean onAction (ActionEvent  e)
      throws Exception {

      String   cmd = e.getActionCommand();

      // Commands must match the menu's action commands exactly; any other command returns false to
      // report that it was not handled.
      if (cmd.equals("Edit/Paste")) {
         getTextField().paste();
      }
      else if (cmd.equals("Edit/Copy")) {
         getTextField().copy();
      }
      else if (cmd.equals("Edit/Cut")) {
         getTextField().cut();
      }
      else if (cmd.equals("Edit/Delete")) {
         JTextField  tf = getTextField();
         int   start, end;
         start = tf.getSelectionStart();
         end = tf.getSelectionEnd();
         String   text = tf.getText();
         // Removes the selected span, e.g. text "abcdef" with selection 2 to 4 becomes "ab" + "ef"
         // = "abef"; with no selection start equals end and the text is unchanged.
         text = text.substring(0, start) + text.substring(end, text.length());
         tf.setText(text);
      }
      else if (cmd.equals("Edit/SelectAll")) {
         JTextField  tf = getTextField();
         tf.selectAll();
      }
      else {
         return false;
      }

      return true;

   }
   /**
    * Copy, Cut and Delete need a non-empty selection; Paste, Cut and Delete also need the box to
    * be editable.
    */
   public boolean onUpdateActionComponent (AbstractButton  btn)
      throws Exception {
      boolean  isEditable = isEditable();
      boolean  isEnabled = isEnabled();
      boolean  selected = false;
      String   str = getSelection();
      if (str != null && str.length() > 0) {
         selected = true;
      }


      String   cmd = btn.getActionCommand();
      if (cmd.equals("Edit/Paste")) {
         btn.setEnabled(isEditable && isEnabled);
      }
      else if (cmd.equals("Edit/Copy")) {
         btn.setEnabled(isEnabled && selected);
      }
      else if (cmd.equals("Edit/Cut")) {
         btn.setEnabled(isEditable && isEnabled && selected);
      }
      else if (cmd.equals("Edit/Delete")) {
         btn.setEnabled(isEditable && isEnabled && selected);
      }
      else if (cmd.equals("Edit/SelectAll")) {
         if (isEnabled) {
            JTextField  tf = getTextField();
            String   text = tf.getText();
            if (text.length() > 0) {
               btn.setEnabled(true);
            }
            else {
               btn.setEnabled(false);
            }
         }
      }
      else {
         return false;
      }

      return true;

   }
   /**
    * The popup is fetched on each request and shown at the mouse point only for an editable box; a
    * load error is shown in an error dialog.
    */
   protected void  onContextMenu (Point  pt) {
      try {
         m_context = m_res.getPopupMenu("main");
      }
      catch (Exception ex) {
         DialogError.show(null, ex);
      }
      if (m_context != null && isEditable()) {
         m_context.setActionHandler(this);
         m_context.show(this, pt.x, pt.y);
      }
   }

}

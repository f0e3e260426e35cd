/*
 * Wraps a JDialog rather than extending it, forwarding window properties to it and adding a
 * command model. Buttons send action events to actionPerformed, which routes them to onCommand,
 * and OK or Cancel close the dialog through closeDialog, which records the command that showModal
 * returns. The dialog is created against the top-level window of the given owner and laid out by a
 * TDlgLayout on its content pane, and loadResource can fill it from a resource. Subclasses
 * override onInit to prepare controls before display and onCommand to handle further commands.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;

public  class TDialog
   implements ActionListener,
      ContainerListener {
   public static final String CANCEL = "Cancel";
   public static final String OK = "OK";

   protected Component  m_owner = null;
   /**
    * Starts as CANCEL, so a dialog shut without closeDialog reports Cancel unless setReturnCommand
    * changed it.
    */
   protected String   m_cmdReturn = CANCEL;
   private JDialog m_dialog = null;
   private Window  m_ownerWin = null;
   /**
    * Id-to-component registry filled by setComponent; an unknown id yields null from getComponent.
    */
   private Map m_map = new HashMap();
   private JButton   m_btnEscape;
   /**
    * A null owner, or one with no Frame or Dialog ancestor, gives a dialog with no parent window.
    */
   public  TDialog (final Component  owner)
      throws Exception {
   
      initOwnerWin(owner);
   }
   public  JDialog   getDialog () {
      return m_dialog;
   }
   public  Component getComponent (final String  Id) {
      return (Component) m_map.get(Id);
   }
   public  void   setComponent (final String  Id, final Component  c) {
      m_map.put(Id, c);
   }
   /**
    * Blocks until the dialog is disposed, because it is shown modal, then returns the command
    * recorded by closeDialog or setReturnCommand.
    */
   public  String   showModal ()
      throws Exception {

      show(true);
      return m_cmdReturn;
   }
   /**
    * onInit runs before the size is read from the layout so its changes count; centering follows
    * the resize because it uses the current size, and setVisible comes last because it blocks
    * while modal.
    */
   private void show (final boolean  modal)
      throws Exception {
      
      JDialog   dlg = getDialog();
      onInit();
      dlg.setModal(true);
      // get size from layout manager
      if (getLayout() instanceof TDlgLayout) {
         setSize(getLayout().getDialogSize());
      }
      // Escape is treated as Cancel; errors from onCancel are shown over the dialog.
      m_dialog.addKeyListener(new KeyAdapter() {
         public void   keyPressed (final KeyEvent  e) {
            try {
               if ((e.getKeyChar() == KeyEvent.VK_ESCAPE)) {
                  onCancel();
               }
            }
            catch (Exception ex) {
               DialogError.show(m_dialog, ex);
            }
         }
      });
      
      center();
      dlg.setVisible(true);
   }
   public  JRootPane   getRootPane () {
      JDialog   dlg = getDialog();
      return dlg.getRootPane();
   }
   public  Container   getContentPane () {
      JDialog   dlg = getDialog();
      return dlg.getContentPane();
   }
   public  void   setDefaultButton (final JButton  btnDefault) {
      this.getRootPane().setDefaultButton(btnDefault);
   }
   public  void   dispose () {
      JDialog   dlg = getDialog();
      dlg.dispose();
   }
   public  String   getTitle () {
      JDialog   dlg = getDialog();
      return dlg.getTitle();
   }
   public  void   setTitle (final String  title) {
      JDialog   dlg = getDialog();
      dlg.setTitle(title);
   }
   public  void   setResizable (final boolean  resizable) {
      JDialog   dlg = getDialog();
      dlg.setResizable(resizable);
   }
   public  boolean   isResizable () {
      JDialog   dlg = getDialog();
      return dlg.isResizable();
   }
   public  void   setVisible (final boolean  visible) {
      JDialog   dlg = getDialog();
      dlg.setVisible(visible);
   }
   public  boolean   isVisible () {
      JDialog   dlg = getDialog();
      return dlg.isVisible();
   }
   public  void   setModal (final boolean  modal) {
      JDialog   dlg = getDialog();
      dlg.setModal(modal);
   }
   public  boolean   isModal () {
      JDialog   dlg = getDialog();
      return dlg.isModal();
   }
   public  void   setJMenuBar (final JMenuBar  mb) {
      JDialog   dlg = getDialog();
      dlg.setJMenuBar(mb);
   }
   public  JMenuBar  getJMenuBar () {
      JDialog   dlg = getDialog();
      return dlg.getJMenuBar();
   }
   protected void onInit ()
      throws Exception {
   }
   protected void addComponent (final Component  comp, final String  Id, final int   x, final int   y, final int   w, final int   h) {
   }
   protected boolean onCommand (final String  cmd)
      throws Exception {

      // Exact, case-sensitive match; unknown commands return false and are left for an overriding
      // method.
      if (cmd.compareTo(CANCEL) == 0) {
         onCancel();
      }
      else if (cmd.compareTo(OK) == 0) {
         onOK();
      }
      else {
         return false;
      }
      return true;
   }
   protected void onCancel ()
      throws Exception {
      closeDialog(CANCEL);
   }
   protected void onOK ()
      throws Exception {
      closeDialog(OK);
   }
   protected void setReturnCommand (final String  cmd) {
      m_cmdReturn = cmd;
   }
   /**
    * Walks up the parent chain to the enclosing Window; returns null for a null component or one
    * not inside any window.
    */
   private static Window  getTopOwner (Component  c) {
      if (c == null) {
         return null;
      }
      while (!(c instanceof Window) && c != null) {
         c = c.getParent();
      }
      return (Window) c;
   }
   /**
    * Only Frame and Dialog owners become the parent window. monitorChildren registers on the
    * dialog and each container already inside it, including the content pane, so components later
    * added to the content pane reach componentAdded.
    */
   private void initOwnerWin (final Component  owner) {
      m_owner = owner;
      m_ownerWin = getTopOwner(owner);
      if (m_ownerWin != null) {
         if (m_ownerWin instanceof Frame) {
            m_dialog = new JDialog((Frame) m_ownerWin);
         }
         else if (m_ownerWin instanceof Dialog) {
            m_dialog = new JDialog((Dialog)m_ownerWin);
         }
      }
      if (m_dialog == null) {
         m_dialog = new JDialog((Frame)null);
      }
      monitorChildren(m_dialog);
      m_dialog.setModal(true);
      m_dialog.setResizable(false);
      this.getContentPane().setLayout(new TDlgLayout(m_dialog));
   }

   /**
    * The dialog font is set first because TDlgLayout measures its units from the dialog's font;
    * the content pane font is cleared so it inherits that font, and old content is removed before
    * loading.
    */
   public void loadResource (final URL  url, final String  id)
      throws Exception {
      Font font = TUIManager.getDefaultFont();
      this.setFont(font);
      this.getContentPane().setFont(null);    // use default font
      this.getContentPane().removeAll();
      ResMan2.loadDialog(url, id, this);
   }

   public  Dimension  getSize () {
      JDialog dlg = getDialog();
      return dlg.getSize();
   }

   public  void   setSize (final Dimension  size) {
      JDialog dlg = getDialog();
      dlg.setSize(size);
   }

   public  TDlgLayout getLayout () {
      return (TDlgLayout) this.getContentPane().getLayout();
   }

   public  Font   getFont () {
      JDialog dlg = getDialog();
      return dlg.getFont();
   }

   public  void   setFont (final Font  font) {
      JDialog dlg = getDialog();
      dlg.setFont(font);
   }
   public void  setLocation (final int   x, final int   y) {
      JDialog dlg = getDialog();
      dlg.setLocation(x, y);
   }
   public Rectangle  getBounds () {
      JDialog dlg = getDialog();
      return dlg.getBounds();
   }
   /**
    * Disposing the dialog ends the modal wait in showModal, which then returns cmd.
    */
   public void closeDialog (final String  cmd) {
      JDialog dlg = getDialog();
      m_cmdReturn = cmd;
      dlg.dispose();
   }

   /**
    * Centres c over the owner's bounds, or over the screen when owner is null, clamping c's size
    * to that area. Example: owner at (100, 50) sized 800x600 and a 400x300 dialog give x =
    * (800-400)/2+100 = 300, y = (600-300)/2+50 = 200.
    */
   public static void center (Component  owner, final Component  c) {
      Dimension   screenSize = (owner != null) ? owner.getSize() : Toolkit.getDefaultToolkit().getScreenSize();
      Dimension   frameSize = c.getSize();

      if (frameSize.height > screenSize.height) {
         frameSize.height = screenSize.height;
      }

      if (frameSize.width > screenSize.width) {
         frameSize.width = screenSize.width;
      }

      Rectangle   rect;
      if (owner != null) {
         rect = owner.getBounds();
      }
      else {
         rect = new Rectangle(new Point(0, 0), screenSize);
      }

      c.setLocation((screenSize.width - frameSize.width) / 2 + (int)rect.getX(),
              (screenSize.height - frameSize.height) / 2 + (int)rect.getY());
   }

   public void center () {
      center(m_ownerWin, getDialog());
   }

   /**
    * Registers this listener on the container and, recursively, on every container inside it at
    * the time of the call.
    */
   private void monitorChildren (final Container  pane) {
      pane.addContainerListener(this);
      for (int i = 0; i < pane.getComponentCount(); ++i) {
         Component   c = pane.getComponent(i);
         if (c instanceof Container) {
            monitorChildren((Container) c);
         }
      }
   }
   /**
    * Errors from command handlers are shown in an error dialog instead of reaching the event
    * thread.
    */
   public void actionPerformed (final ActionEvent  event) {
      try {
         this.onCommand(event.getActionCommand());
      }
      catch (Exception e) {
         DialogError.show(getDialog(), "Internal error.", e);
      }
   }
   /**
    * Each child added to a monitored container is passed to TFrame.reset.
    */
   public void componentAdded (final ContainerEvent  e) {
      Component   c = e.getChild();
      TFrame.reset(c);
   }

   public void componentRemoved (final ContainerEvent  e) {
   }


}

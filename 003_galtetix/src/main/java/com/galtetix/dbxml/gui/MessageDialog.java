/*
 * Shows a message in a modal dialog, as read-only, word-wrapped monospaced text in a scroll pane
 * with an OK button below it. The static show methods drive it: show(Component, ...) walks up the
 * parent chain to the enclosing Window, and show(Window, ...) builds the dialog, fills it, centres
 * it over that window and blocks in setVisible. The call returns once OK or the window's close
 * control disposes the dialog.
 */
package com.galtetix.dbxml.gui;

import com.galtetix.dbxml.framework.TTextArea;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MessageDialog extends JDialog
{
   JPanel panel1 = new JPanel();
   JScrollPane jScrollPane1 = new JScrollPane();
   JButton okJButton = new JButton();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   TTextArea msgJTA = new TTextArea();

   public MessageDialog(Frame frame, String title, boolean modal)
   {
      super(frame, title, modal);
      jbInit();
      pack();
   }

   public MessageDialog()
   {
      this(null, "", true);
   }

   public MessageDialog(String title)
   {
      this(null, title, true);
   }

   /**
    * Lays out the panel with GridBag. The scroll pane takes all spare space in both directions,
    * and the OK button keeps its own size in the row below.
    */
   void jbInit()
   {
      panel1.setLayout(gridBagLayout1);
      panel1.setPreferredSize(new Dimension(500, 220));
      okJButton.setText("OK");
      okJButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            okJButton_actionPerformed(e);
         }
      });
      msgJTA.setEditable(false);
      msgJTA.setFont(new Font("Monospaced", 0, 12));
      msgJTA.setLineWrap(true);
      msgJTA.setWrapStyleWord(true);
      getContentPane().add(panel1);
      panel1.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(24, 23, 0, 27), 105, 109));
      jScrollPane1.getViewport().add(msgJTA, null);
      panel1.add(okJButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
         ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(21, 151, 23, 154), 44, -1));
   }

   void okJButton_actionPerformed(ActionEvent e)
   {
      dispose();
   }

   /**
    * Runs the default handling first, then disposes on WINDOW_CLOSING, so closing the window ends
    * the modal wait just as OK does.
    */
   public void processWindowEvent(WindowEvent e)
   {
      super.processWindowEvent(e);
      if (e.getID() == WindowEvent.WINDOW_CLOSING)
         dispose();
   }

   /**
    * Resets the caret to 0 so that a long message opens scrolled to its start, then repacks to the
    * new content.
    */
   public void setMessage(String msg)
   {
      msgJTA.setText(msg);
      msgJTA.setCaretPosition(0);
      pack();
   }
   
   /**
    * Does nothing when no enclosing Window is found.
    */
   public static void show(Component c, String title, String msg)
   {
      Window win = getTopWindow(c);
	  if (win != null)
		 show(win, title, msg);
  }

   /**
    * Returns c itself if it is a Window. Otherwise it returns the nearest ancestor that is one, or
    * null when the parent chain ends without a Window.
    */
   protected static Window getTopWindow(Component c)
   {
  	   Window win = safeCast(c);
  	   // walk up the parents until a window is found
  	   while (win == null)
  	   {
  		   c = c.getParent();
  		   if (c == null)
	   			return null;
  		   win = safeCast(c);
  	   }
  	   return win;
   }

   protected static Window safeCast(Component c)
   {
	  return (c instanceof Window) ? (Window)c : null;
   }

   public static void show(Window win,  String title, String msg)
   {
      MessageDialog dlg;
	  // A Frame owner is passed to the dialog. Any other window gets an ownerless dialog, and
	  // either way the dialog is modal.
	  if (win instanceof Frame)
		  dlg = new MessageDialog((Frame)win, title, true);
      else
		 dlg = new MessageDialog(title);

	  Dimension dlgSize = dlg.getPreferredSize();
      Dimension winSize;
	  Point loc;
      // Without a window, it centres over an assumed 640x480 area at (100,100).
      if  (win == null){
		  winSize = new Dimension(640,480);
		  loc = new Point(100,100);
      } else {
		 winSize = win.getSize();
		 loc = win.getLocation();
	  }

      dlg.setMessage(msg);
      // Centres the dialog over the window. For example, an 800x600 window at (50,40) and a
      // 520x260 dialog give (190,210). The size used is taken before setMessage repacks.
      dlg.setLocation((winSize.width - dlgSize.width) / 2 + loc.x,
         (winSize.height - dlgSize.height) / 2 + loc.y);
      dlg.setVisible(true);
      dlg.dispose();
   }
}

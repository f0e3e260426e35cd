/*
 * Presents a modal dialog with one single-selection list of strings and OK/Cancel buttons,
 * returning the chosen string or nothing. The constructor stores the entries, the preselected
 * value and the box caption. jbInit then builds the fixed layout, and populateList fills the list
 * and highlights the preselected value. selectedItem first holds the preselection, is then
 * cleared, and afterwards holds the result that only OK sets; the static show method reads it once
 * the modal dialog hides.
 */
package com.galtetix.dbxml.gui;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class SingleSelect extends JDialog {

  JPanel panel1 = new JPanel();
  TitledBorder titledBorder1;
  JScrollPane jScrollPane1 = new JScrollPane();
  TList itemsJList = new TList();
  JButton okJB = new JButton();
  JButton cancelJB = new JButton();
  
  String selectedItem = null;
  String caption = "Available Items";
  
  private String [] items;

  public SingleSelect(Frame frame, String title, String [] list, String selected, String boxTitle)
  {
    super(frame, title, true);
    items = list;
    selectedItem = selected;
    caption = boxTitle;
    
    jbInit();
    pack();
  }
  
  void jbInit()
  {
    panel1.setLayout(null);
    setResizable(false);
    panel1.setPreferredSize(new Dimension(308, 360));
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                     " " + caption + " ");
    okJB.setText("OK");
    okJB.setBounds(new Rectangle(59, 309, 80, 25));
    okJB.addActionListener(new ActionListener()
                          {
                            public void actionPerformed(ActionEvent e)
                            {
                              okJB_actionPerformed(e);
                            }
                          });
    cancelJB.setText("Cancel");
    cancelJB.setBounds(new Rectangle(162, 309, 80, 25));
    cancelJB.addActionListener(new ActionListener()
                              {
                                public void actionPerformed(ActionEvent e)
                                {
                                  cancelJB_actionPerformed(e);
                                }
                              });
    jScrollPane1.setBorder(titledBorder1);
    jScrollPane1.setBounds(new Rectangle(20, 27, 263, 265));
    panel1.add(jScrollPane1, null);
    panel1.add(okJB, null);
    panel1.add(cancelJB, null);
    itemsJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane1.getViewport().add(itemsJList, BorderLayout.CENTER);
    getContentPane().add(panel1);
    populateList();
  }

  /**
   * Highlights the entry equal to selectedItem, the last match if it appears more than once. It
   * then clears selectedItem so that Cancel or closing leaves getSelection null. A null items
   * array throws here and is reported through DialogError instead of escaping the constructor.
   */
  protected void populateList()
  {
    try
    {
      int selectIndex = -1;
      DefaultListModel model = new DefaultListModel();
      for (int i = 0; i < items.length; i++)
       {
        model.addElement(items[i]);
        if (selectedItem != null && selectedItem.equals(items[i]))
         selectIndex = i;
       }
      itemsJList.setModel(model);
      if (selectIndex != -1)
       itemsJList.setSelectedIndex(selectIndex);
      
      selectedItem = null;
    }
    catch (Exception ex)
    {
      DialogError.show(this, "Error", "Error in initializing list of items: ", ex, true);
    }
  }

  void cancelJB_actionPerformed(ActionEvent e)
  {
    setVisible(false);
  }
  
  protected void processWindowEvent(WindowEvent e)
  {
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      setVisible(false);
    }
    super.processWindowEvent(e);
  }

  /**
   * With no highlighted entry a message is shown and the dialog stays open. Otherwise the entry is
   * read from items by the same index the list model was filled with.
   */
  void okJB_actionPerformed(ActionEvent e)
  {
    int index = itemsJList.getSelectedIndex();
    if (index < 0)
     {
      MessageDialog.show(this, "Information", "No item selected.");
      return;
     }
    selectedItem = items[index];
    setVisible(false);
  }

  public String getSelection()
  { return selectedItem; }
    
  /**
   * Centers the dialog over win, or over a 640x480 area at (100,100) when win is null, and blocks
   * until it hides. It returns the chosen string, or the passed selected value after Cancel or
   * closing.
   */
  public static String show(Window win, String title,
                            String [] selectables, String selected,
                            String caption)
  {
    SingleSelect dlg = new SingleSelect(null, title, selectables, selected, caption);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension winSize;
    Point loc;
    
    if (win == null)
     {
      winSize = new Dimension(640, 480);
      loc = new Point(100, 100);
     }
    else
     {
      winSize = win.getSize();
      loc = win.getLocation();
     }
    dlg.setLocation((winSize.width - dlgSize.width) / 2 + loc.x,
                    (winSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setVisible(true);
    String selectedItem = dlg.getSelection();
    dlg.dispose();
    if (selectedItem == null && selected != null)
     return selected;
    else
     return selectedItem;
  }
}

/*
 * Presents a modal dialog that lets the user move string entries between an available list and a
 * selected list, and reorder the selected ones. Two Vectors, items and selectedItems, back the two
 * TLists. Every move button and double-click edits those Vectors and then resets the list data, so
 * an entry leaves one Vector as it enters the other. Focus handlers enable only the buttons that
 * act on the focused list and clear the other list's highlight. The static show methods build the
 * dialog, center it and block until OK or Cancel hides it. They then turn the result into a
 * Vector, an array or a comma-joined string, using getReturnType to tell the two outcomes apart.
 */
package com.galtetix.dbxml.gui;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TList;
import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.StringUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
* Dialog for selecting multiple items and ordering them
*/

public class SelectDialog extends JDialog 
{
  JPanel panel1 = new JPanel();
  TitledBorder titledBorder1;
  ImageIcon leftImage;
  ImageIcon left2Image;
  ImageIcon rightImage;
  ImageIcon right2Image;
  ImageIcon upImage;
  ImageIcon downImage;
  JButton okJButton = new JButton();
  JButton closeJButton = new JButton();
  JPanel jPanel1 = new JPanel();
  JScrollPane itemsJScrollPane = new JScrollPane();
  JScrollPane selectedJScrollPane = new JScrollPane();
  JButton addJB = new JButton();
  JButton addAllJB = new JButton();
  JButton removeJB = new JButton();
  JButton removeAllJB = new JButton();
  JButton upJB = new JButton();
  JButton downJB = new JButton();
  TList itemsJList = new TList();
  TList selectedJList = new TList();
  
  /**
   * Backing data for the left-hand available list. The Vector constructor keeps the caller's
   * Vector itself, so the moves below change it in place.
   */
  private Vector items = new Vector();
  /**
   * Backing data for the selected list, in the order the caller will receive it. Cancel replaces
   * it with null, so getSelectedItems then returns null.
   */
  private Vector selectedItems = new Vector();
  /**
   * Result codes reported by getReturnType after the modal dialog is hidden.
   */
  public static final int CANCELLED = 9340;
  public static final int SELECT_OK = 9341;
  /**
   * Starts as CANCELLED, so only the OK button switches the outcome to SELECT_OK.
   */
  private int returnType = CANCELLED;
  
  Border border1;
  TitledBorder titledBorder2;
  Border border2;
  TitledBorder titledBorder3;
  
  /**
   * Copies both arrays into new Vectors via StringUtils.arrayToVector. A null selected keeps the
   * empty Vector, so the dialog opens with nothing chosen. jbInit runs before pack so pack can
   * size the dialog around the finished panel.
   */
  public SelectDialog(Frame frame, String title, String [] list, String [] selected)
  {
    super(frame, title, true);
    items = StringUtils.arrayToVector(list);
    if (selected != null)
     selectedItems = StringUtils.arrayToVector(selected);
    
    jbInit();
    pack();
  }

  /**
   * Uses the given Vectors directly rather than copying them. The caller's items therefore lose
   * the entries that start out selected, and both Vectors are edited as the user moves entries.
   */
  public SelectDialog(Frame frame, String title, Vector list, Vector selected)
  {
    super(frame, title, true);
    items = list;
    if (selected != null)
     selectedItems = selected;
    
    jbInit();
    pack();
  }
  
  /**
   * Builds a fixed-position layout: null layouts with explicit bounds inside a 490x350 panel. It
   * loads the arrow icons from images beside this class, wires each button and list to its
   * handler, and finally fills the lists.
   */
  void jbInit()
  {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                     " Available Tables ");
    border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
    titledBorder2 = new TitledBorder(border1, " Available Items ");
    border2 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
    titledBorder3 = new TitledBorder(border2, " Selected Items ");
    panel1.setLayout(null);
    panel1.setPreferredSize(new Dimension(490, 350));
    setResizable(false);
    leftImage = new ImageIcon(SelectDialog.class.getResource("images/leftarrow.gif"));
    left2Image = new ImageIcon(SelectDialog.class.getResource("images/leftarrow2.gif"));
    rightImage = new ImageIcon(SelectDialog.class.getResource("images/rightarrow.gif"));
    right2Image = new ImageIcon(SelectDialog.class.getResource("images/rightarrow2.gif"));
    upImage = new ImageIcon(SelectDialog.class.getResource("images/uparrow.gif"));
    downImage = new ImageIcon(SelectDialog.class.getResource("images/downarrow.gif"));
    okJButton.setText("OK");
    okJButton.setBounds(new Rectangle(389, 20, 78, 25));
    okJButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        okJButton_actionPerformed(e);
      }
    });
    closeJButton.setText("Cancel");
    closeJButton.setBounds(new Rectangle(390, 65, 78, 25));
    closeJButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        closeJButton_actionPerformed(e);
      }
    });
    jPanel1.setBounds(new Rectangle(8, 9, 376, 322));
    jPanel1.setLayout(null);
    itemsJScrollPane.setBorder(titledBorder2);
    itemsJScrollPane.setBounds(new Rectangle(3, 8, 168, 315));
    selectedJScrollPane.setBorder(titledBorder3);
    selectedJScrollPane.setBounds(new Rectangle(201, 8, 168, 315));
    addJB.setIcon(leftImage);
    addJB.setBounds(new Rectangle(175, 61, 22, 22));
    addJB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addJB_actionPerformed(e);
      }
    });
    addAllJB.setIcon(left2Image);
    addAllJB.setBounds(new Rectangle(175, 92, 22, 22));
    addAllJB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addAllJB_actionPerformed(e);
      }
    });
    removeJB.setIcon(rightImage);
    removeJB.setBounds(new Rectangle(175, 134, 22, 22));
    removeJB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        removeJB_actionPerformed(e);
      }
    });
    removeAllJB.setIcon(right2Image);
    removeAllJB.setBounds(new Rectangle(175, 166, 22, 22));
    removeAllJB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        removeAllJB_actionPerformed(e);
      }
    });
    upJB.setBounds(new Rectangle(175, 232, 22, 22));
    upJB.setIcon(upImage);
    upJB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        upJB_actionPerformed(e);
      }
    });
    downJB.setBounds(new Rectangle(175, 264, 22, 22));
    downJB.setIcon(downImage);
    downJB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        downJB_actionPerformed(e);
      }
    });
    // Focus decides which set of arrow buttons is active, because add and remove each read the
    // highlight of only one list.
    itemsJList.addFocusListener(new FocusAdapter()
                              {
                                public void focusGained(FocusEvent e)
                                {
                                  itemsJList_focusGained(e);
                                }
                              });
    itemsJList.addMouseListener(new MouseListener());
    selectedJList.addFocusListener(new FocusAdapter()
                                 {
                                   public void focusGained(FocusEvent e)
                                   {
                                     selectedJList_focusGained(e);
                                   }
                                 });
    selectedJList.addMouseListener(new MouseListener());
    panel1.add(okJButton, null);
    panel1.add(closeJButton, null);
    panel1.add(jPanel1, null);
    jPanel1.add(selectedJScrollPane,  null);
    selectedJScrollPane.getViewport().add(selectedJList, null);
    jPanel1.add(addJB,  null);
    jPanel1.add(addAllJB,  null);
    jPanel1.add(removeJB,  null);
    jPanel1.add(removeAllJB,  null);
    jPanel1.add(upJB,  null);
    jPanel1.add(downJB,  null);
    jPanel1.add(itemsJScrollPane,  null);
    itemsJScrollPane.getViewport().add(itemsJList,  null);
    getContentPane().add(panel1);
    populateList();
  }

  /**
   * Shows the preselected entries and drops each of them from the available Vector, so an entry
   * does not appear on both sides. A name that getElementIndex reports as -1 is simply not
   * removed. Example: items [a,b,c] with selected [c] leaves available [a,b] and selected [c].
   */
  void populateList()
  {
    if (selectedItems.size() > 0)
     {
      selectedJList.setListData(selectedItems);
      for (int i = 0; i < selectedItems.size(); i++)
      {
       String item = (String)selectedItems.elementAt(i);
       int index = StringUtils.getElementIndex(items, item);
       if (index != -1)
        items.remove(index);
      }
     }
    // Focus goes to the available list when it has entries, otherwise to the selected list.
    itemsJList.setListData(items);
    if (items.size() > 0)
     {
      itemsJList.setSelectedIndex(0);
      itemsJList.requestFocus();
     }
    else
     {
      selectedJList.setSelectedIndex(0);
      selectedJList.requestFocus();
      // Called directly so the buttons are set for the selected list even if no focus event is
      // delivered while the dialog is not yet visible.
      selectedJList_focusGained(null);
     }
  }

  /**
   * Cancel discards the selection: selectedItems becomes null and hiding the dialog releases the
   * caller blocked in setVisible(true).
   */
  void closeJButton_actionPerformed(ActionEvent e)
  {
    selectedItems = null;
    returnType = CANCELLED;
    setVisible(false);
  }
  
  /**
   * Closing the window behaves like Cancel. The event is still passed on so the dialog's default
   * close handling runs.
   */
  protected void processWindowEvent(WindowEvent e)
  {
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      closeJButton_actionPerformed(null);
    }
    super.processWindowEvent(e);
  }

  void okJButton_actionPerformed(ActionEvent e)
  {
    returnType = SELECT_OK;
    setVisible(false);
  }

  public int getReturnType()
  { return returnType; }

  /**
   * Returns null both after Cancel and when nothing is selected, so getReturnType is needed to
   * tell these apart.
   */
  public String[] getSelectedItems()
  {
    if (selectedItems == null || selectedItems.size() == 0)
     return null;
    else
     return BZUtils.vectorToArray(selectedItems);
  }

  /**
   * Returns the live Vector itself, or null after Cancel.
   */
  public Vector getSelectedItemsVector()
  {
    return selectedItems;
  }
    
  /**
   * Moves the highlighted available entry to the end of the selected list and keeps the highlight
   * near where it was. Example: available [a,b,c] with c (index 2) highlighted becomes [a,b];
   * index 2 is then past the end, so the highlight wraps to index 0. Does nothing when no entry is
   * highlighted, which also covers a double-click on an empty list.
   */
  void addJB_actionPerformed(ActionEvent e)
  {
    int index = itemsJList.getSelectedIndex();
    if (index == -1)
     return;
    String item = (String) items.elementAt(index);
    selectedItems.addElement(item);
    selectedJList.setListData(selectedItems);
    selectedJList.repaint();
    selectedJScrollPane.repaint();
		
    // Removed only after the element was read and added, since index refers to items before the
    // removal.
    items.remove(index);
    itemsJList.setListData(items);
    itemsJList.repaint();
    itemsJScrollPane.repaint();
	
    // Once the last available entry is gone, focus passes to the selected list so the keyboard
    // stays on a list that has entries.
    if (items.size() > 0)
    {
     itemsJList.setSelectedIndex(index >= items.size() ? 0 : index);
     itemsJList.requestFocus();
    }
    else
    {
     selectedJList.setSelectedIndex(0);
     selectedJList.requestFocus();
    }
  }

  /**
   * Appends every available entry, in its current order, after any already selected ones, then
   * empties the available list.
   */
  void addAllJB_actionPerformed(ActionEvent e)
  {
    for (int i = 0; i < items.size(); i++)
     selectedItems.addElement(items.elementAt(i));
    items.removeAllElements();
    itemsJList.setListData(items);
    itemsJList.repaint();
    itemsJScrollPane.repaint();
    selectedJList.setListData(selectedItems);
    selectedJList.repaint();
    selectedJScrollPane.repaint();
    selectedJList.setSelectedIndex(0);
    selectedJList.requestFocus();
  }

  /**
   * Mirror of the add step: the highlighted selected entry is appended to the end of the available
   * list, so it does not regain its earlier position there. The selected list is repainted over
   * the same Vector, which is now one entry shorter.
   */
  void removeJB_actionPerformed(ActionEvent e)
  {
    int index = selectedJList.getSelectedIndex();
    if (index == -1)
     return;
    String item = (String) selectedItems.elementAt(index);
    items.addElement(item);
    itemsJList.setListData(items);
    itemsJList.repaint();
    itemsJScrollPane.repaint();
    selectedItems.remove(index);
    selectedJList.repaint();
    selectedJScrollPane.repaint();
    // Same wrap rule as adding: removing the last entry of [a,b,c] at index 2 moves the highlight
    // to index 0.
    if (selectedItems.size() > 0)
    {
     selectedJList.setSelectedIndex(index >= selectedItems.size() ? 0 : index);
     selectedJList.requestFocus();
    }
    else
    {
     itemsJList.setSelectedIndex(0);
     itemsJList.requestFocus();
    }
  }

  /**
   * Returns all selected entries, in selected order, to the end of the available list.
   */
  void removeAllJB_actionPerformed(ActionEvent e)
  {
    for (int i=0; i < selectedItems.size(); i++)
     items.addElement(selectedItems.elementAt(i));
    selectedItems.removeAllElements();
    selectedJList.setListData(selectedItems);
    selectedJList.repaint();
    selectedJScrollPane.repaint();
    itemsJList.setListData(items);
    itemsJList.repaint();
    itemsJScrollPane.repaint();
    itemsJList.setSelectedIndex(0);
    itemsJList.requestFocus();
  }

  void upJB_actionPerformed(ActionEvent e)
  {
    moveItem(-1);
  }

  void downJB_actionPerformed(ActionEvent e)
  {
    moveItem(1);
  }

  /**
   * Swaps the highlighted selected entry with its neighbor (-1 for up, 1 for down) and keeps the
   * highlight on the moved entry. The guards stop a move past either end. Example: [a,b,c] with b
   * at index 1 and direction -1 becomes [b,a,c], with index 0 highlighted.
   */
  void moveItem(int direction)
  {
    int index = selectedJList.getSelectedIndex();
    if (index == -1)
     return;
    else if (direction == -1 && index == 0)
     return;
    else if (direction == 1 && index == (selectedItems.size() - 1))
     return;
	 
    String item =  (String) selectedItems.elementAt(index);
    selectedItems.setElementAt(selectedItems.elementAt(index + direction), index);
    selectedItems.setElementAt(item, index + direction);
    selectedJList.setListData(selectedItems);
    selectedJList.repaint();
    selectedJScrollPane.repaint();
    selectedJList.setSelectedIndex(index + direction);
    selectedJList.requestFocus();
  }
  
  /**
   * Available list focused: only the add buttons work. The selected list's highlight is cleared so
   * only one list shows a current entry.
   */
  void itemsJList_focusGained(FocusEvent e)
  {
    addJB.setEnabled(true);
    addAllJB.setEnabled(true);
    removeJB.setEnabled(false);
    removeAllJB.setEnabled(false);
    upJB.setEnabled(false);
    downJB.setEnabled(false);
    selectedJList.clearSelection();
  }

  /**
   * Selected list focused: the remove buttons are on, and up/down depend on the highlighted
   * position.
   */
  void selectedJList_focusGained(FocusEvent e)
  {
    addJB.setEnabled(false);
    addAllJB.setEnabled(false);
    removeJB.setEnabled(true);
    removeAllJB.setEnabled(true);
    setUpDownButtons();
    itemsJList.clearSelection();
  }

  /**
   * Up needs an entry above the highlight. Down is off when the highlight is on the last entry or
   * the list holds a single entry. Example with 3 entries: index 0 enables only down, and index 2
   * only up. With no highlight (index -1), up is off and down stays on for two or more entries;
   * moveItem then does nothing.
   */
  void setUpDownButtons()
  {
    int index =  selectedJList.getSelectedIndex();
    if (index > 0)
     upJB.setEnabled(true);
    else
     upJB.setEnabled(false);
    if ((index + 1) != selectedItems.size() && selectedItems.size() != 1)
     downJB.setEnabled(true);
    else
     downJB.setEnabled(false);
  }

  /**
   * Shows the dialog modally and returns one of three results. On OK it returns the selected
   * Vector, possibly empty. On Cancel it returns the passed selected Vector. If building or
   * showing the dialog throws, it reports the error and returns null. The dialog gets a null Frame
   * here; owner only positions it.
   */
  public static Vector show(Window owner, String title, Vector items, Vector selected)
  {
    Vector selectedItems = selected;
    try
    {
     SelectDialog dlg = new SelectDialog(null, title, items, selected);
     Dimension dlgSize = dlg.getPreferredSize();
     Dimension winSize;
     Point loc;
     // With no owner the dialog is centered on a 640x480 area at (100,100). Example: an 800x600
     // owner at (50,40) and a 500x380 dialog give location (200,150).
     if (owner == null)
     {
      winSize = new Dimension(640, 480);
      loc = new Point(100, 100);
     }
     else
     {
      winSize = owner.getSize();
      loc = owner.getLocation();
     }
     dlg.setLocation((winSize.width - dlgSize.width) / 2 + loc.x,
      (winSize.height - dlgSize.height) / 2 + loc.y);
     // Blocks here until OK, Cancel or the close box hides the modal dialog.
     dlg.setVisible(true);
     if (dlg.getReturnType() == SelectDialog.SELECT_OK)
      selectedItems = dlg.getSelectedItemsVector();
     dlg.dispose();
    }
    catch (Exception ex)
    {
     DialogError.show(owner, ex);
     selectedItems = null;
    }
    return selectedItems;    
  }
  
  /**
   * Array form: converts both arrays and delegates to the Vector form. A null result (Cancel with
   * no preselection, or an error) returns the original selected array. Otherwise the resulting
   * Vector is converted back to an array.
   */
  public static String[] show(Window owner, String title,
   String[] items, String[] selected)
  {
    Vector selectedItems = null;
    if (selected != null)
     selectedItems = StringUtils.arrayToVector(selected);
    selectedItems = show(owner, title,
      StringUtils.arrayToVector(items), selectedItems);
    if (selectedItems == null)
     return selected;
    else
     return BZUtils.vectorToArray(selectedItems);
  }
  
  /**
   * Comma-string form: a null or blank curSelects means no preselection; otherwise it is split on
   * commas. On OK the chosen entries are joined with commas, or an empty string if none are
   * chosen. On Cancel curSelects comes back unchanged, and on an error the method returns null.
   */
  public static String show(Window owner, String title,
   Vector items, String curSelects)
  {
    String selectedCols = curSelects;
    try
    {
     Vector selected = null;     
     if (curSelects != null && curSelects.trim().length() > 0)
      selected = StringUtils.stringToVector(curSelects, ',');     
     SelectDialog dlg = new SelectDialog(null, title, items, selected);
     Dimension dlgSize = dlg.getPreferredSize();
     Dimension winSize;
     Point loc;
     if (owner == null)
     {
      winSize = new Dimension(640, 480);
      loc = new Point(100, 100);
     }
     else
     {
      winSize = owner.getSize();
      loc = owner.getLocation();
     }
     dlg.setLocation((winSize.width - dlgSize.width) / 2 + loc.x,
      (winSize.height - dlgSize.height) / 2 + loc.y);
     dlg.setVisible(true);
     if (dlg.getReturnType() == SelectDialog.SELECT_OK)
     {
      String[] elems = dlg.getSelectedItems();
      if (elems == null || elems.length < 1)
       selectedCols = "";
      else
       selectedCols = StringUtils.arrayToString(elems, ",");
     }
     dlg.dispose();
    }
    catch (Exception ex)
    {
     DialogError.show(owner, ex);
     selectedCols = null;
    }
    return selectedCols;    
  }

  /**
   * Converts the array and delegates to the Vector comma-string form.
   */
  public static String show(Window owner, String title,
   String[] items, String curSelects)
  {
    return show(owner, title, StringUtils.arrayToVector(items), curSelects);
  }
  
  /**
   * Its name shadows java.awt.event.MouseListener inside this class. A double-click runs the add
   * or remove step for the clicked list. A single click on the selected list refreshes up/down,
   * since clicking within an already focused list fires no focus event.
   */
  class MouseListener extends MouseAdapter
  {
    public void mouseClicked(MouseEvent me)
    {
      if (me.getClickCount() == 2)
      {
       JList list = (JList)me.getSource();
       if (list == itemsJList)
        addJB_actionPerformed(null);
       else
        removeJB_actionPerformed(null);
      }
      else if (me.getClickCount() == 1)
      {
       JList list = (JList)me.getSource();
       if (list == selectedJList)
        setUpDownButtons();
      }
    }
  }
}

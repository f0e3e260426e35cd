package com.galtetix.dbxml.xtrans.querydesigner;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.TList;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.XTransApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/** The dialog to pick fields */
public class DialogGroupBySelect extends BDIDialog
{
    /** Table Title */
    private String m_title = "";
    /** JScrollPane */
    private JScrollPane itemsJScrollPane = new JScrollPane();
    /** JScrollPane */
    private JScrollPane selectedJScrollPane = new JScrollPane();
    /** JButton */
    private JButton addJB = new JButton();
    /** JButton */
    private JButton addAllJB = new JButton();
    /** JButton */
    private JButton removeJB = new JButton();
    /** JButton */
    private JButton removeAllJB = new JButton();
    /** JButton */
    private JButton upJB = new JButton();
    /** JButton */
    private JButton downJB = new JButton();
    /** TList */
    private TList m_itemsJList = new TList();
    /** TList */
    private TList m_selectedJList = new TList();

    /** Vector */
    private Vector m_items = new Vector();
    /** Vector */
    private Vector m_selectedItems = new Vector();

    /** This constructor accepts parent frame along with
    *  the title, and items list and slected items list.
    *  The items and selected items vectors are compared
    *  and the selected one's are removed from the left hand
    *  side list. This would help user from re-picking the fields.
    *  The vector list is just the fields names. There is no check on
    *  datatype of the fields.
    *  Show Modal must be issued after this for rendering 
    *  the dialog.
    * <p>@param arg_frame - the parent frame <br>
    *         @param arg_title - the title of the dialog <br>
    *         @param arg_list - the vector of fields from 
    *         available through the metadata.
    *         @param arg_selected  - the vector of string containing the   
    *         selected item, which are displeyed on right. These on right
    *         are removed from left hand side list. 
    */
    public DialogGroupBySelect( Frame arg_frame, String arg_title, Vector arg_list, Vector arg_selected)
    {
        super(arg_frame);
        m_title = arg_title;
        // The available list is cloned, so removing already-selected names below never touches the
        // caller's vector; a null arg_list throws here.
        m_items = (Vector)arg_list.clone();

        if (arg_selected != null)
        {
            // We don't want to clone the vector, since we want to modify
            // the contents of the vector directly
            m_selectedItems = arg_selected;
        }
    }


    /** This constructor accepts parent dialog along with
    *  the title, and items list and slected items list.
    *  The items and selected items vectors are compared
    *  and the selected one's are removed from the left hand
    *  side list. This would help user from re-picking the fields.
    *  The vector list is just the fields names. There is no check on
    *  datatype of the fields.
    *  Show Modal must be issues after this for rendering 
    *  the dialog.
    * <p>@param arg_dialog - the parent dialog <br>
    *         @param arg_title - the title of the dialog <br>
    *         @param arg_list - the vector of fields from 
    *         available through the metadata.
    *         @param arg_selected  - the vector of string containing the   
    *         selected item, which are displeyed on right. These on right
    *         are removed from left hand side list. 
    */
    public DialogGroupBySelect(Dialog arg_dialog, String arg_title, Vector arg_list, Vector arg_selected)
    {
        super(arg_dialog);
        m_title = arg_title;
        m_items = (Vector)arg_list.clone();

        if (arg_selected != null)
        {
            // We don't want to clone the vector, since we want to modify
            // the contents of the vector directly
            m_selectedItems = arg_selected;
        }
    }

    /** This function must be called once the dialog class 
     *  is created to show the modal dialog.
     */
    public String showModal() throws Exception
    {
        // All widgets are built here rather than in the constructor, so this must run before the
        // dialog is shown.
        Container main_pane = getContentPane();
        main_pane.setLayout(new BorderLayout());
        
        TitledBorder left_border = null;
        {
            Border l_mostEtch = BorderFactory.createEtchedBorder(
                                                    Color.white, 
                                                    new Color(148, 145, 140));

            left_border = new TitledBorder(l_mostEtch, " Available Items ");
        }

        TitledBorder right_border = null;
        {
            Border l_mostEtch = BorderFactory.createEtchedBorder(
                                                    Color.white, 
                                                    new Color(148, 145, 140));

            right_border = new TitledBorder(l_mostEtch, " Selected Items ");
        }

        ImageIcon image_add = XTransApp.res.getIcon("DialogMutiSelect.Add");
        ImageIcon image_add_all = XTransApp.res.getIcon("DialogMutiSelect.AddAll");
        ImageIcon image_remove = XTransApp.res.getIcon("DialogMutiSelect.Remove");
        ImageIcon image_remove_all = XTransApp.res.getIcon("DialogMutiSelect.RemoveAll");
        ImageIcon image_up = XTransApp.res.getIcon("DialogMutiSelect.Up");
        ImageIcon image_down = XTransApp.res.getIcon("DialogMutiSelect.Down");

        JPanel main_panel = new JPanel();
        main_panel.setPreferredSize(new Dimension(500,335));
        // Null layout: every child is placed by the absolute bounds below, and the 500x335
        // preferred size must cover them.
        main_panel.setLayout(null);
        itemsJScrollPane.setBorder(left_border);
        itemsJScrollPane.setBounds(new Rectangle(3, 8, 220, 315));
        selectedJScrollPane.setBorder(right_border);
        selectedJScrollPane.setBounds(new Rectangle(277, 8, 220, 315));
        addJB.setIcon(image_add);
        // Buttons sit at x 239, centred in the gap between the lists: the left list ends at
        // 3+220=223 and the right starts at 277, so the midpoint is 250 = 239 + 22/2.
        addJB.setBounds(new Rectangle(239, 61, 22, 22));
        addJB.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addJB_actionPerformed(e);
                    }
                });
        addAllJB.setIcon(image_add_all);
        addAllJB.setBounds(new Rectangle(239, 92, 22, 22));
        addAllJB.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addAllJB_actionPerformed(e);
                    }
                });
        removeJB.setIcon(image_remove);
        removeJB.setBounds(new Rectangle(239, 134, 22, 22));
        removeJB.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        removeJB_actionPerformed(e);
                    }
                });
        removeAllJB.setIcon(image_remove_all);
        removeAllJB.setBounds(new Rectangle(239, 166, 22, 22));
        removeAllJB.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        removeAllJB_actionPerformed(e);
                    }
                });

        upJB.setBounds(new Rectangle(239, 232, 22, 22));
        upJB.setIcon(image_up);
        upJB.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        upJB_actionPerformed(e);
                    }
                });
        downJB.setBounds(new Rectangle(239, 264, 22, 22));
        downJB.setIcon(image_down);
        downJB.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        downJB_actionPerformed(e);
                    }
                });

        m_itemsJList.addFocusListener(
                new FocusAdapter()
                {
                    public void focusGained(FocusEvent e)
                    {
                        m_itemsJList_focusGained(e);
                    }
                });
        // This is the inner MouseListener class below, not the AWT interface.
        m_itemsJList.addMouseListener(new MouseListener());

        m_selectedJList.addFocusListener(
                new FocusAdapter()
                {
                    public void focusGained(FocusEvent e)
                    {
                        m_selectedJList_focusGained(e);
                    }
                });
        m_selectedJList.addMouseListener(new MouseListener());

        main_panel.add(addJB, null);
        main_panel.add(addAllJB, null);
        main_panel.add(removeJB, null);
        main_panel.add(removeAllJB, null);
        main_panel.add(upJB, null);
        main_panel.add(downJB, null);
        main_panel.add(itemsJScrollPane, null);

        m_itemsJList.setListData(m_items);
        itemsJScrollPane.getViewport().add(m_itemsJList, null);

        main_panel.add(selectedJScrollPane, null);

        m_selectedJList.setListData(m_selectedItems);
        selectedJScrollPane.getViewport().add(m_selectedJList, null);

        main_pane.add(main_panel, BorderLayout.CENTER);
        main_pane.add(getConfirmPanel(), BorderLayout.SOUTH);

        // Runs after the listeners and the list views are set up, because it sets selection, focus
        // and button states on them.
        populateList();

        this.setTitle(m_title);
        this.setResizable(false);
        return super.showModal();
    }

    /****************************************
     * Populate the list.  
     ***************************************/
    private void populateList()
    {
        // Each selected name removes only the first matching entry from the available list; names
        // not found (index -1) are skipped.
        if (m_selectedItems.size() > 0)
        {
            m_selectedJList.setListData(m_selectedItems);
            // remove all the selected item from left hand
            // side list
            for(int ii=0; ii<m_selectedItems.size(); ii++)
            {
                String item = (String)m_selectedItems.elementAt(ii);
                int index = StringUtils.getElementIndex(m_items, item);
                if (index != -1)
                    m_items.remove(index);
            }
        }

        m_itemsJList.setListData(m_items);

        // Focus starts on whichever side has items, and the buttons for the other side are
        // disabled.
        if(m_items.size() > 0)
        {
            m_itemsJList.setSelectedIndex(0);
            m_itemsJList.requestFocus();
            removeJB.setEnabled(false);
            removeAllJB.setEnabled(false);
            upJB.setEnabled(false);
            downJB.setEnabled(false);
        }
        else
        {
            m_selectedJList.setSelectedIndex(0);
            m_selectedJList.requestFocus();
            // Called directly, so the buttons are set now instead of waiting for a focus event;
            // the handler ignores its null argument.
            m_selectedJList_focusGained(null);
            setUpDownButtons();
        }
    }

    /** Public function to return the right hand side selected 
     * items as string Vector
     */
    public Vector getSelectedItemsVector()
    {
        // Returns a new vector, so later edits to it do not change m_selectedItems.
        return getReadyVector(m_selectedItems);
    }

    private void addJB_actionPerformed(ActionEvent e)
    {   
        // Values move in the order getSelectedValues returns them, and each is appended to the end
        // of the right list; remove(Object) drops the first equal entry.
        Object[] objs = m_itemsJList.getSelectedValues();

        for(int ii=0; ii<objs.length; ii++)
        {
            m_selectedItems.addElement(objs[ii]);
            m_items.remove(objs[ii]);
        }

        // The vectors were changed directly, so the lists are given their data again before any
        // selection is set.
        updateUI();

        if (m_items.size() > 0)
        {
            m_itemsJList.setSelectedIndex(0);
            m_itemsJList.requestFocus();
        }
        else
        {
            m_selectedJList.setSelectedIndex(0);
            m_selectedJList.requestFocus();
        }
    }

    private void addAllJB_actionPerformed(ActionEvent e)
    {
        for(int ii=0; ii<m_items.size(); ii++)
        {
            // Items are appended in their current order after whatever is already selected.
            m_selectedItems.addElement(m_items.elementAt(ii));
        }

        m_items.removeAllElements();

        updateUI();
        m_selectedJList.setSelectedIndex(0);
        m_selectedJList.requestFocus();
    }

    private void removeJB_actionPerformed(ActionEvent e)
    {
        Object[] objs = m_selectedJList.getSelectedValues();

        for(int ii=0; ii<objs.length; ii++)
        {
            // Removed items go to the end of the available list, not back to their first position.
            m_items.addElement(objs[ii]);
            m_selectedItems.remove(objs[ii]);
        }

        updateUI();

        if(m_selectedItems.size() > 0)
        {
            m_selectedJList.setSelectedIndex(0);
            m_selectedJList.requestFocus();
        }
        else
        {
            m_itemsJList.setSelectedIndex(0);
            m_itemsJList.requestFocus();
        }
    }

    private void removeAllJB_actionPerformed(ActionEvent e)
    {
        for(int ii=0; ii<m_selectedItems.size(); ii++)
        {
            m_items.addElement(m_selectedItems.elementAt(ii));
        }

        m_selectedItems.removeAllElements();
        updateUI();

        m_itemsJList.setSelectedIndex(0);
        m_itemsJList.requestFocus();
    }

    private void upJB_actionPerformed(ActionEvent e)
    {
        moveItem(-1);
    }

    private void downJB_actionPerformed(ActionEvent e)
    {
        moveItem(1);
    }

    /** Moves the selected item of the right hand side list by arg_move positions. */
    private void moveItem(int arg_move)
    {
        // Only -1 (up) and 1 (down) are passed; the checks below stop a move past either end or
        // with nothing selected.
        int selected_index = m_selectedJList.getSelectedIndex();

        if(selected_index == -1)
            return;
            
        if(arg_move == -1 && selected_index == 0)
            return;

        if(arg_move == 1 && selected_index == m_selectedItems.size() - 1)
            return;

        // swap the two items
        String new_item = m_selectedItems.elementAt(selected_index).toString();
        // Swaps with the neighbour, e.g. index 2 moving down swaps entries 2 and 3 and the
        // selection follows to 3.
        m_selectedItems.setElementAt(m_selectedItems.elementAt(selected_index + arg_move), selected_index);
        m_selectedItems.setElementAt(new_item, selected_index + arg_move);

        updateUI();

        m_selectedJList.setSelectedIndex(selected_index + arg_move);
        m_selectedJList.requestFocus();
    }

    /**
     * Called after every change to either vector; setting the list data again is what makes the
     * lists show the new contents.
     */
    private void updateUI()
    {
        m_selectedJList.setListData(m_selectedItems);
        m_selectedJList.repaint();
        selectedJScrollPane.repaint();

        m_itemsJList.setListData(m_items);
        m_itemsJList.repaint();
        itemsJScrollPane.repaint();
    }

    private void m_itemsJList_focusGained(FocusEvent e)
    {
        // Only the buttons for the focused side are enabled, and clearing the other list's
        // selection keeps a selection on one side at a time.
        addJB.setEnabled(true);
        addAllJB.setEnabled(true);
        removeJB.setEnabled(false);
        removeAllJB.setEnabled(false);
        upJB.setEnabled(false);
        downJB.setEnabled(false);

        m_selectedJList.clearSelection();
    }

    private void m_selectedJList_focusGained(FocusEvent e)
    {
        addJB.setEnabled(false);
        addAllJB.setEnabled(false);
        removeJB.setEnabled(true);
        removeAllJB.setEnabled(true);
        
        setUpDownButtons();

        m_itemsJList.clearSelection();
    }

    private void setUpDownButtons()
    {
        int selected_index = m_selectedJList.getSelectedIndex();

        if(selected_index > 0)
            upJB.setEnabled(true);
        else
            upJB.setEnabled(false);
    
        // Down is disabled on the last entry (index 2 in a list of 3 gives 3 == 3) and for a
        // single entry, where index -1 + 1 would not equal 1; with no selection and two or more
        // entries it stays enabled, but moveItem does nothing.
        if(selected_index + 1 != m_selectedItems.size() && m_selectedItems.size() != 1)
            downJB.setEnabled(true);
        else
            downJB.setEnabled(false);
    }

    /**************************************
     * Method to construct vector.  
     ***************************************/
    private Vector getReadyVector(Vector arg_source)
    {
        // A name containing a space is wrapped in double quotes, e.g. Order Date becomes "Order
        // Date"; other names are returned as their toString value.
        Vector return_vector = new Vector();

        for(int ii=0; ii<arg_source.size(); ii++)
        {
            if (arg_source.elementAt(ii).toString().indexOf(" ") != -1)
            {
                return_vector.addElement ("\"" + arg_source.elementAt(ii) + "\"");
            }
            else
            {
                return_vector.addElement ( arg_source.elementAt(ii).toString());
            }
        }

        return return_vector;
    }

    class MouseListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent me)
        {   
            // A double click moves the selection to the other side, like the add and remove
            // buttons; the handlers ignore their null event.
            if(me.getClickCount() == 2)
            {
                JList list = (JList) me.getSource();

                if(list == m_itemsJList)
                    addJB_actionPerformed(null);
                else
                    removeJB_actionPerformed(null);
            }
            else if(me.getClickCount() == 1)
            {
                JList list = (JList) me.getSource();

                // A single click on the right list changes its selection without a focus change,
                // so the up/down state is recomputed here.
                if(list == m_selectedJList)
                    setUpDownButtons();
            }
        }
    }
}

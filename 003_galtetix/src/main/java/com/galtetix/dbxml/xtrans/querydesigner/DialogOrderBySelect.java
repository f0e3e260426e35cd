/*
 * Modal dialog for building an ORDER BY list: a left list holds the available column names and a
 * right table holds the chosen columns, each paired with ASC or DESC. The constructor copies the
 * available names and parses any preselected strings into two-element rows, and showModal builds
 * the controls before populateList drops already-chosen names from the left side. Every button
 * handler edits m_items and m_selectedItems and then calls updateUI, which pushes both vectors
 * back into the list and the table model. Focus on either side decides which buttons are enabled.
 * getSelectedItemsVector turns the rows back into strings, quoting names that contain a space and
 * appending " DESC".
 */
package com.galtetix.dbxml.xtrans.querydesigner;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TComboBox;
import com.galtetix.dbxml.framework.TList;
import com.galtetix.dbxml.framework.TTable;
import com.galtetix.dbxml.util.CSV;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.XTransApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class DialogOrderBySelect extends BDIDialog
{

    private String m_title = "";

    private JScrollPane itemsJScrollPane = new JScrollPane();
    private JScrollPane selectedJScrollPane = new JScrollPane();
    private JButton addJB = new JButton();
    private JButton addAllJB = new JButton();
    private JButton removeJB = new JButton();
    private JButton removeAllJB = new JButton();
    private JButton upJB = new JButton();
    private JButton downJB = new JButton();
    private TList m_itemsJList = new TList();
    private TTable m_selectedJTable = new TTable();
    private OrderTableModel m_selectedJTableModel;

    /**
     * Available column names, shrinking and growing as items move across; a clone of the caller's
     * vector, so moves do not change the caller's Vector object.
     */
    private Vector m_items = new Vector();
    /**
     * Rows of [column name, "ASC" or "DESC"]; row order here is the table order and the order
     * returned by getSelectedItemsVector. The table model is given this vector, so an ASC/DESC
     * choice made in the Order column ends up in these row vectors.
     */
    private Vector m_selectedItems = new Vector();

    /**
     * The list argument must be non-null because it is cloned at once. If parsing the preselected
     * strings throws, the error is shown and the dialog starts with nothing selected.
     */
    public DialogOrderBySelect(java.awt.Frame frame, String title, Vector list, Vector selected)
    {
        super(frame);
        m_title = title;
        m_items = (Vector)list.clone();
        if (selected != null)
        {
            try
            {
                m_selectedItems = generateTableData(selected);
            }
            catch (Exception e)
            {
                DialogError.show(null, e);
            }
        }
    }

    public DialogOrderBySelect(java.awt.Dialog dialog, String title, Vector list, Vector selected)
    {
        super(dialog);
        m_title = title;
        m_items = (Vector)list.clone();
        if (selected != null)
        {
            try
            {
                m_selectedItems = generateTableData(selected);
            }
            catch (Exception e)
            {
                DialogError.show(null, e);
            }
        }
    }

    /**
     * The selected-items table and its model are created here, not in the constructor, so
     * populateList, updateUI and the button handlers must not run before this method. Returns
     * whatever the base dialog's showModal returns once the user closes it.
     */
    public String showModal() throws Exception
    {

        Container content = getContentPane();
        content.setLayout(new BorderLayout());

        Border itemsBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        TitledBorder itemsTitleBorder = new TitledBorder(itemsBorder, " Available Items ");
        Border selectedItemsBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        TitledBorder selectedItemsTitleBorder = new TitledBorder(selectedItemsBorder, " Selected Items ");

        ImageIcon leftImage = XTransApp.res.getIcon("DialogMutiSelect.Add");
        ImageIcon left2Image = XTransApp.res.getIcon("DialogMutiSelect.AddAll");
        ImageIcon rightImage = XTransApp.res.getIcon("DialogMutiSelect.Remove");
        ImageIcon right2Image = XTransApp.res.getIcon("DialogMutiSelect.RemoveAll");
        ImageIcon upImage = XTransApp.res.getIcon("DialogMutiSelect.Up");
        ImageIcon downImage = XTransApp.res.getIcon("DialogMutiSelect.Down");

        JPanel main = new JPanel();
        main.setPreferredSize(new Dimension(500, 335));
        // With a null layout every child is placed by setBounds: the two 220-wide panes sit at x=3
        // and x=277, with the buttons in the strip at x=239 between them.
        main.setLayout(null);

        itemsJScrollPane.setBorder(itemsTitleBorder);
        itemsJScrollPane.setBounds(new Rectangle(3, 8, 220, 315));

        selectedJScrollPane.setBorder(selectedItemsTitleBorder);
        selectedJScrollPane.setBounds(new Rectangle(277, 8, 220, 315));

        addJB.setIcon(leftImage);
        addJB.setBounds(new Rectangle(239, 61, 22, 22));
        addJB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addJB_actionPerformed(e);
            }
        });

        addAllJB.setIcon(left2Image);
        addAllJB.setBounds(new Rectangle(239, 92, 22, 22));
        addAllJB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addAllJB_actionPerformed(e);
            }
        });

        removeJB.setIcon(rightImage);
        removeJB.setBounds(new Rectangle(239, 134, 22, 22));
        removeJB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeJB_actionPerformed(e);
            }
        });

        removeAllJB.setIcon(right2Image);
        removeAllJB.setBounds(new Rectangle(239, 166, 22, 22));
        removeAllJB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeAllJB_actionPerformed(e);
            }
        });

        upJB.setBounds(new Rectangle(239, 232, 22, 22));
        upJB.setIcon(upImage);
        upJB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                upJB_actionPerformed(e);
            }
        });

        downJB.setBounds(new Rectangle(239, 264, 22, 22));
        downJB.setIcon(downImage);
        downJB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                downJB_actionPerformed(e);
            }
        });

        m_itemsJList.addFocusListener(new FocusAdapter()
        {

            public void focusGained(FocusEvent e)
            {
                m_itemsJList_focusGained(e);
            }
        });
        // The same listener class serves both the list and the table and tells them apart by the
        // event source's type.
        m_itemsJList.addMouseListener(new MouseListener());
        main.add(addJB, null);
        main.add(addAllJB, null);
        main.add(removeJB, null);
        main.add(removeAllJB, null);
        main.add(upJB, null);
        main.add(downJB, null);
        main.add(itemsJScrollPane, null);
        itemsJScrollPane.getViewport().add(m_itemsJList, null);
        main.add(selectedJScrollPane, null);

        // Replaces the TTable created at field initialisation, so listeners must be attached to
        // this new instance, as done below.
        m_selectedJTableModel = new OrderTableModel(m_selectedItems, colNames);
        m_selectedJTable = new TTable(m_selectedJTableModel);
        selectedJScrollPane.getViewport().add(m_selectedJTable, null);
        m_selectedJTable.addFocusListener(new FocusAdapter()
        {

            public void focusGained(FocusEvent e)
            {
                m_selectedJTable_focusGained(e);
            }
        });
        m_selectedJTable.addMouseListener(new MouseListener());

        content.add(main, BorderLayout.CENTER);
        content.add(getConfirmPanel(), BorderLayout.SOUTH);

        // Must follow the model's creation, because populateList calls setDataVector and updateUI
        // on it.
        populateList();

        setTitle(m_title);
        setResizable(false);

        return super.showModal();
    }

    /**
     * Removes every preselected column, matched by name through StringUtils.getElementIndex, from
     * the available list so no name shows on both sides, then sets initial focus and button
     * states.
     */
    private void populateList()
    {
        // update selected item panel
        if (m_selectedItems.size() > 0)
        {
            m_selectedJTableModel.setDataVector(m_selectedItems, colNames);
            for (int i = 0; i < m_selectedItems.size(); i++)
            {
                // Element 0 of each row is the column name; element 1 is the order.
                String item = ((Vector)m_selectedItems.elementAt(i)).elementAt(0).toString();
                int index = StringUtils.getElementIndex(m_items, item);
                if (index != -1)
                    m_items.remove(index);
            }
        }
        // update available item panel
        m_itemsJList.setListData(m_items);
        updateUI();

        // When names remain on the left, the first one is selected and only the add buttons stay
        // active; otherwise focus goes to the table and its focus handler is called directly to
        // enable the remove buttons.
        if (m_items.size() > 0)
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
            m_selectedJTable.requestFocus();
            m_selectedJTable_focusGained(null);
            setUpDownButtons();
        }
    }

    /**
     * Each selected name becomes a new row appended at the end of the table with the default order
     * ASC and is removed from the available list; e.g. selecting NAME adds ["NAME", "ASC"].
     */
    private void addJB_actionPerformed(ActionEvent e)
    {
        Object[] objs = m_itemsJList.getSelectedValues();
        for (int i = 0; i < objs.length; i++)
        {
            Vector newItem = new Vector();
            newItem.addElement(objs[i]);
            newItem.addElement(ASC);

            m_selectedItems.addElement(newItem);
            m_items.remove(objs[i]);
        }
        updateUI();
        if (m_items.size() > 0)
        {
            m_itemsJList.setSelectedIndex(0);
            m_itemsJList.requestFocus();
        }
        else
            m_selectedJTable.requestFocus();
    }

    /**
     * Appends every available name in list order, then empties the list in one step, so the loop
     * never removes from the vector it walks.
     */
    private void addAllJB_actionPerformed(ActionEvent e)
    {
        for (int i = 0; i < m_items.size(); i++)
        {
            Vector newItem = new Vector();
            newItem.addElement(m_items.elementAt(i));
            newItem.addElement(ASC);

            m_selectedItems.addElement(newItem);
        }
        m_items.removeAllElements();
        updateUI();
        m_selectedJTable.requestFocus();
    }

    /**
     * Walks the selected row indices from highest to lowest so removing one row does not shift the
     * indices still to be handled; with rows 1 and 3 selected, row 3 goes first, then row 1.
     * Removed names are appended at the end of the available list, not put back in their earlier
     * place.
     */
    private void removeJB_actionPerformed(ActionEvent e)
    {
        int[] indexs = m_selectedJTable.getSelectedRows();
        for (int i = indexs.length - 1; i >= 0; i--)
        {
            m_items.addElement(((Vector)m_selectedItems.elementAt(indexs[i])).elementAt(0));
            m_selectedItems.remove(indexs[i]);
        }
        updateUI();
        if (m_selectedItems.size() > 0)
            m_selectedJTable.requestFocus();
        else
        {
            m_itemsJList.setSelectedIndex(0);
            m_itemsJList.requestFocus();
        }
    }

    /**
     * Returns every chosen name to the end of the available list and drops all ASC/DESC choices.
     */
    private void removeAllJB_actionPerformed(ActionEvent e)
    {
        for (int i = 0; i < m_selectedItems.size(); i++)
        {
            m_items.addElement(((Vector)m_selectedItems.elementAt(i)).elementAt(0));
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

    /**
     * Swaps the selected row with its neighbour: direction -1 moves up, +1 moves down. Nothing
     * happens when no row is selected, when moving the first row up or when moving the last row
     * down. With row 2 selected and direction -1, rows 2 and 1 trade places.
     */
    private void moveItem(int direction) 
    {
        int index = m_selectedJTable.getSelectedRow();
        if (index == -1) 
        {
            return;
        }
        if ((direction == -1) && (index == 0))
            return;
        if ((direction == 1) && (index == m_selectedItems.size() - 1))
            return;

        Vector item = (Vector)m_selectedItems.elementAt(index);
        m_selectedItems.setElementAt(m_selectedItems.elementAt(index + direction), index);
        m_selectedItems.setElementAt(item, index + direction);
        m_selectedJTable.requestFocus();

        updateUI();
    }

    /**
     * Central refresh after any change to the two vectors: it resets the table data, repaints,
     * installs the Order editor again and reloads the list.
     */
    private void updateUI()
    {
        m_selectedJTableModel.setDataVector(m_selectedItems, colNames);

        m_selectedJTable.repaint();
        selectedJScrollPane.repaint();

        // set order column's editor
        try
        {
            // The ASC/DESC editor is installed again after each data reset; a failure is reported
            // but the list refresh below still runs.
            m_selectedJTableModel.initDefaultEditors(m_selectedJTable);
        }
        catch (java.lang.Exception ex)
        {
            DialogError.show(null, ex);
        }

        m_itemsJList.setListData(m_items);
        m_itemsJList.repaint();
        itemsJScrollPane.repaint();
    }

    /**
     * Only one side holds a selection at a time: focusing the list clears the table selection and
     * enables only the add buttons.
     */
    private void m_itemsJList_focusGained(FocusEvent e)
    {
        addJB.setEnabled(true);
        addAllJB.setEnabled(true);
        removeJB.setEnabled(false);
        removeAllJB.setEnabled(false);
        upJB.setEnabled(false);
        downJB.setEnabled(false);
        m_selectedJTable.clearSelection();
    }

    /**
     * Focusing the table clears the list selection, enables the remove buttons and sets up/down by
     * the selected row.
     */
    private void m_selectedJTable_focusGained(FocusEvent e)
    {
        addJB.setEnabled(false);
        addAllJB.setEnabled(false);
        removeJB.setEnabled(true);
        removeAllJB.setEnabled(true);

        setUpDownButtons();
        m_itemsJList.clearSelection();
    }

    /**
     * Up is enabled only for a selected row above the first. Down is disabled on the last row or
     * when the table has one row; e.g. with 3 rows and row 2 selected, 2+1 equals 3, so down is
     * off. With no selection index is -1, so up is off, and moveItem ignores the press either way.
     */
    private void setUpDownButtons()
    {
        int index = m_selectedJTable.getSelectedRow();
        if (index > 0)
            upJB.setEnabled(true);
        else
            upJB.setEnabled(false);

        if ((index + 1 == m_selectedItems.size()) || (m_selectedItems.size() == 1))
            downJB.setEnabled(false);
        else
            downJB.setEnabled(true);
    }

    /**
     * Column 0 shows the column name and column 1 the sort order; the same vector is passed on
     * every setDataVector call.
     */
    private static final Vector colNames = new Vector(StringUtils.arrayToVector(new String[] { "Column", "Order" }));
    private static final String ASC = "ASC";
    private static final String DESC = "DESC";

    /**
     * Double-click on the list adds its selected names, double-click on the table removes its
     * selected rows, and a single click on the table refreshes the up/down buttons.
     */
    class MouseListener extends MouseAdapter 
    {

        public void mouseClicked(MouseEvent me) 
        {
            if (me.getClickCount() == 2) 
            {
                if (me.getSource() instanceof JList)
                    addJB_actionPerformed(null);
                else if (me.getSource() instanceof JTable)
                    removeJB_actionPerformed(null);
            }
            else if (me.getClickCount() == 1) 
            {
                if (me.getSource() instanceof JTable)
                    setUpDownButtons();
            }
        }
    }

    class OrderTableModel extends DefaultTableModel 
    {

        OrderTableModel(Vector Data, Vector columnNames) 
        {
            super(Data, columnNames);

        }

        /**
         * Column names are read-only; only column 1, the order, can be edited.
         */
        public boolean isCellEditable(int row, int column) 
        {
            return !(column == 0);
        }

        /**
         * Puts a combo with ASC and DESC on column 1; a click count of 1 opens the editor on a
         * single click.
         */
        public void initDefaultEditors(JTable table) throws Exception
        {
            TableColumn orderColumn = table.getColumnModel().getColumn(1);
            TComboBox orderJCB = new TComboBox();
            orderJCB.addItem(ASC);
            orderJCB.addItem(DESC);
            orderJCB.setSelectedIndex(0);
            DefaultCellEditor orderEditor = new DefaultCellEditor(orderJCB);
            orderEditor.setClickCountToStart(1);
            orderColumn.setCellEditor(orderEditor);
        }
    }

    /**
     * Reverses getSelectedItemsVector. A trimmed string ending in a space plus "DESC" (exact case)
     * is split before that space and gets DESC; any other string is taken whole as the name with
     * ASC. For "\"ORDER DATE\" DESC" (17 chars) the split is at 17-4-1 = 12, leaving "\"ORDER
     * DATE\"" for CSV.parseQuote with the double-quote character. Elements must be Strings, or the
     * cast throws.
     */
    private Vector generateTableData(Vector selected) throws Exception
    {
        Vector tableData = new Vector();
        for (int i = 0; i < selected.size(); i++)
        {
            Vector temp = new Vector();
            String selectedRow = ((String)selected.elementAt(i)).trim();
            int seprationLoc = selectedRow.endsWith(" " + DESC) ? selectedRow.length() - DESC.length() - 1 : -1;
            if (seprationLoc != -1)
            {
                String columnname = CSV.parseQuote(selectedRow.substring(0, seprationLoc), "\"");
                temp.addElement(columnname);
                temp.addElement(DESC);
            }
            else
            {
                String columnname = CSV.parseQuote(selectedRow, "\"");
                temp.addElement(columnname);
                temp.addElement(ASC);
            }

            tableData.addElement(temp);
        }
        return tableData;
    }

    /**
     * Each row becomes one string: a name containing a space is wrapped in double quotes, and DESC
     * rows get " DESC" appended while ASC rows get nothing. E.g. ["ORDER DATE", "DESC"] gives
     * "\"ORDER DATE\" DESC" and ["ID", "ASC"] gives "ID".
     */
    public Vector getSelectedItemsVector() throws Exception
    {
        Vector result = new Vector();
        for (int i = 0; i < m_selectedItems.size(); i++)
        {
            String descentStr = "";
            Vector item = (Vector)m_selectedItems.elementAt(i);
            if (item.elementAt(1).toString().equals(DESC))
                descentStr = " " + DESC;

            String colname = item.elementAt(0).toString();
            String quote = "";
            if (colname.indexOf(" ") != -1) 
            {
                quote = "\"";
            }
            result.addElement(quote + colname + quote + descentStr);
        }
        return result;
    }
}

/*
 * Table model for where-clause rows with column, operator, type and value columns, built on the
 * row vector passed to the constructor. initDefaultEditors sets a combo-box editor on each column
 * from the parent viewer's current tree node. The column combo lists the current group's fields.
 * The type combo offers "Parent Table Column" only when the current group has a stream reader and
 * its parent group has fields. The value column uses MValueCellEditor over the parent group's
 * fields.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.TComboBox;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.eng.MGroupDef;
import com.galtetix.dbxml.xtrans.querydesigner.ColumnCellEditor;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class MWhereTableModel extends DefaultTableModel
{
  public static final int COLUMN = 0;
  public static final int OPERATOR = 1;
  public static final int TYPE = 2;
  public static final int VALUE = 3;
  /**
   * Holds the same vector passed to the superclass as row data.
   */
  private Vector m_whereList = new Vector();
  /**
   * Supplies m_curNode, whose group and parent group drive the editor choices.
   */
  private MultipleSourceViewer m_parent;

  private final Vector OPERATOR_LIST = new Vector(StringUtils.arrayToVector(new String[]
      {
      "=", ">", ">=", "<", "<=", "<>", "LIKE", "IN"}));

  private final Vector TYPE_LIST_CHILD = new Vector(StringUtils.arrayToVector(new String[]
      {
      "Value", "Parent Table Column"}));

  private final Vector TYPE_LIST_ROOT = new Vector(StringUtils.arrayToVector(new String[]
      {
      "Value"}));

  MWhereTableModel(Vector whereList, Vector colNames, MultipleSourceViewer parent)
  {
    super(whereList, colNames);
    m_whereList = whereList;
    m_parent = parent;
  }

  public void initDefaultEditors(JTable table) throws Exception
  {

    /***** Set up the columns with editors *****/
    TableColumn fieldColumn = table.getColumnModel().getColumn(COLUMN);
    Vector Cols = new Vector();


    MultiSrcTreeNode parentnode = null;
    // Any failure here, such as no current node, is swallowed; the field list stays empty and
    // parentnode may stay null.
    try
    {
        parentnode = (MultiSrcTreeNode)m_parent.m_curNode.getParent();
        Cols = ((MGroupDef)m_parent.m_curNode.getDef()).m_fields;
    }
    catch(Exception ex1)
    {}

    TComboBox columnCB = new TComboBox(Cols);
    // Editable so a column name not in the list can still be typed.
    columnCB.setEditable(true);
    ColumnCellEditor columnEditor = new ColumnCellEditor(columnCB);
    columnEditor.setClickCountToStart(1);
    fieldColumn.setCellEditor(columnEditor);
    fieldColumn.setPreferredWidth(60);

    TableColumn operatorColumn = table.getColumnModel().getColumn(OPERATOR);
    TComboBox operatorCB = new TComboBox(OPERATOR_LIST);
    DefaultCellEditor operatorEditor = new DefaultCellEditor(operatorCB);
    operatorEditor.setClickCountToStart(1);
    operatorColumn.setCellEditor(operatorEditor);
    operatorColumn.setPreferredWidth(25);

    TableColumn typeColumn = table.getColumnModel().getColumn(TYPE);
    Vector type_list = new Vector();
    // With no current node the type combo is left with no entries.
    if(m_parent.m_curNode != null)
    {
      if(parentnode != null)
      {
        // For example, a stream-reader group whose parent group has 3 fields gets "Value" and
        // "Parent Table Column"; a root node or a parent with no fields gets "Value" only.
        if(((MGroupDef)m_parent.m_curNode.getDef()).m_streamReaderDef != null && ((MGroupDef)parentnode.getDef()).m_fields.size() > 0)
          type_list = TYPE_LIST_CHILD;
        else
          type_list = TYPE_LIST_ROOT;

      }
      else
        type_list = TYPE_LIST_ROOT;
    }
    TComboBox typeCB = new TComboBox(type_list);
    DefaultCellEditor typeEditor = new DefaultCellEditor(typeCB);
    typeEditor.setClickCountToStart(1);
    typeColumn.setCellEditor(typeEditor);
    typeColumn.setPreferredWidth(70);

    // Signals listeners that the table data may have changed, so the table refreshes.
    fireTableDataChanged();

    TableColumn valueColumn = table.getColumnModel().getColumn(VALUE);
    // Stays empty when there is no parent node, leaving the value editor's combo with no choices.
    Vector LinkCols  = new Vector();
    try
    {
      if(parentnode != null)
        LinkCols  = ((MGroupDef)parentnode.getDef()).m_fields;
    }
    catch(Exception ex1)
    {}
    MValueCellEditor valueEditor = new MValueCellEditor(LinkCols);
    valueEditor.setClickCountToStart(1);
    valueColumn.setCellEditor(valueEditor);
    valueColumn.setPreferredWidth(40);
  }
}

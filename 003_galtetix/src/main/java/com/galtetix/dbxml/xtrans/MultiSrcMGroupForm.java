/*
 * Edits one group definition of a multi-source tree: its text source path, its WHERE rows, and its
 * GROUP BY and ORDER BY column lists. The parent viewer first calls onUpdateUI with the selected
 * tree node, which copies the node's MGroupDef values into the widgets. Button presses arrive as
 * command strings through onCommand. onUpdateData later writes the widget values back into the
 * same definition. The source, GROUP BY and ORDER BY dialogs also write straight into the
 * definition when confirmed, so those values change before onUpdateData runs.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogChooser;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TTable;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.util.CSV;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.eng.MGroupDef;
import com.galtetix.dbxml.xtrans.eng.TextReaderDef;
import com.galtetix.dbxml.xtrans.querydesigner.DialogGroupBySelect;
import com.galtetix.dbxml.xtrans.querydesigner.DialogOrderBySelect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;

public class MultiSrcMGroupForm extends XTransForm {
    /**
     * Definition of the node currently shown; it is set by onUpdateUI and must be set before any
     * command or onUpdateData runs.
     */
    public MGroupDef m_curnodeDef;
    public MultiSrcTreeNode m_curnode;
    protected MultipleSourceViewer m_parentForm;

    //WHERE Clause
    private Vector m_whereClause = new Vector();
    private Vector m_whereList = new Vector();

    //Source, GROUP BY and ORDER BY fields
    private TTextField m_sourceJTF = new TTextField();
    private TTextField m_groupbyJTF = new TTextField();
    private TTextField m_orderbyJTF = new TTextField();

    private JButton m_getSourceBtn;
    private JButton m_getSrcDefBtn;
    private JButton m_addWhereBtn, m_delWhereBtn;
    private JButton m_getGroupByBtn, m_getOrderByBtn;
    private TTable m_whereTable;
    private MWhereTableModel m_whereModel;

    /**
     * Column order here matches the default row built for AddWhere in onCommand, and it is passed
     * again each time the data vector is replaced.
     */
    private Vector m_whereColNames =
            new Vector(StringUtils.arrayToVector(new String[]{"Column/Expression", "Operator", "Type", "Value"}));

    /**
     * Builds the fixed panel layout top to bottom: definition button, source row, WHERE table,
     * then GROUP BY and ORDER BY stacked in one panel.
     */
    MultiSrcMGroupForm(MultipleSourceViewer tqForm) throws Exception {
        super();
        m_parentForm = tqForm;
        setLayout(new GridBagLayout());
        m_whereModel = new MWhereTableModel(m_whereClause, m_whereColNames, m_parentForm);
        m_whereTable = new TTable(m_whereModel);
        // Editors are installed once here and reinstalled after every data change, because the
        // rows change under the table.
        m_whereModel.initDefaultEditors(m_whereTable);
        m_whereTable.setBackground(Color.white);
        m_whereTable.setEnabled(true);
        m_whereTable.setCellSelectionEnabled(true);
        m_whereTable.setRowHeight(20);

        TitledBorder emptyBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "");
        TitledBorder sourceBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Source ");
        TitledBorder whereBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " WHERE Clause ");
        TitledBorder groupbyBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " GROUP BY Clause ");
        TitledBorder orderbyBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " ORDER BY Clause ");

        //===============tables panels===========//
        JPanel topJPanel = new JPanel();
        JPanel sourceJPanel = new JPanel();
        JPanel whereJPanel = new JPanel();
        JScrollPane whereJSP = new JScrollPane();
        JPanel groupbyJPanel = new JPanel();
        JPanel orderbyJPanel = new JPanel();

        //Layout for Source Definition button
        topJPanel.setBorder(emptyBorder);
        topJPanel.setLayout(new BorderLayout());
        m_getSrcDefBtn = XTransApp.res.getButton(this, "Source.GetDefinition");
        topJPanel.add(m_getSrcDefBtn, "West");

        //Layout for Source table
        sourceJPanel.setBorder(sourceBorder);
        sourceJPanel.setLayout(new GridBagLayout());
        m_getSourceBtn = XTransApp.res.getButton(this, "Source.GetValue");
        m_sourceJTF.setEditable(false);
        sourceJPanel.add(m_sourceJTF, GBCHelp.createHVGrow(0, 0, 2, 1));
        sourceJPanel.add(m_getSourceBtn, GBCHelp.createSimple(2, 0));

        //Layout for WHERE table
        whereJPanel.setBorder(whereBorder);
        whereJSP.setBorder(BorderFactory.createLoweredBevelBorder());
        whereJPanel.setLayout(new GridBagLayout());

        //Layout for GROUP BY table
        groupbyJPanel.setBorder(groupbyBorder);
        groupbyJPanel.setLayout(new GridBagLayout());
        m_groupbyJTF.setEnabled(false);

        //Layout for ORDER BY table
        orderbyJPanel.setBorder(orderbyBorder);
        orderbyJPanel.setLayout(new GridBagLayout());
        m_orderbyJTF.setEnabled(false);

        //Layout for GROUPBY and ORDERBY
        JPanel tempJPanel = new JPanel();
        tempJPanel.setLayout(new GridBagLayout());
        m_getGroupByBtn = XTransApp.res.getButton(this, "GroupBy.GetValue");
        groupbyJPanel.add(m_groupbyJTF, GBCHelp.createHVGrow(0, 0));
        groupbyJPanel.add(m_getGroupByBtn, GBCHelp.createSimple(1, 0));
        m_getOrderByBtn = XTransApp.res.getButton(this, "OrderBy.GetValue");
        orderbyJPanel.add(m_orderbyJTF, GBCHelp.createHVGrow(0, 0));
        orderbyJPanel.add(m_getOrderByBtn, GBCHelp.createSimple(1, 0));
        tempJPanel.add(groupbyJPanel, GBCHelp.createHVGrow(0, 0));
        tempJPanel.add(orderbyJPanel, GBCHelp.createHVGrow(0, 1));

        //layout for BUTTON
        m_addWhereBtn = XTransApp.res.getButton(this, "AddWhere.Add");
        m_delWhereBtn = XTransApp.res.getButton(this, "DeleteWhere.Delete");
        whereJPanel.add(m_addWhereBtn, GBCHelp.createSimple(0, 0));
        whereJPanel.add(m_delWhereBtn, GBCHelp.createSimple(1, 0));
        whereJPanel.add(whereJSP, GBCHelp.createHVGrow(0, 1, 3, 1));

        //=============add to main panel========//
        add(topJPanel, GBCHelp.createHGrow(0, 0));
        add(sourceJPanel, GBCHelp.createHGrow(0, 1));
        add(whereJPanel, GBCHelp.createHVGrow(0, 2));
        add(tempJPanel, GBCHelp.createHGrow(0, 3));

        whereJSP.getViewport().add(m_whereTable, BorderLayout.CENTER);

        // Fills the widgets immediately when the viewer already has a selected node; otherwise
        // they stay empty until onUpdateUI is called.
        if (m_parentForm.m_curNode != null) {
            onUpdateUI(m_parentForm.m_curNode);
        }
    }

    /**
     * Replaces the form's view with the given node's MGroupDef; the node's definition must be an
     * MGroupDef or the cast throws.
     */
    public void onUpdateUI(MultiSrcTreeNode node) throws Exception {
        m_curnode = node;
        m_curnodeDef = (MGroupDef)m_curnode.getDef();

        // A group with no stream reader has no source of its own, so both source buttons are
        // disabled and the path is blanked.
        if (m_curnodeDef.m_streamReaderDef == null) {
            m_getSourceBtn.setEnabled(false);
            m_getSrcDefBtn.setEnabled(false);
            m_sourceJTF.setText("");
        } else {
            m_getSourceBtn.setEnabled(true);
            m_getSrcDefBtn.setEnabled(true);
            try {
                // Only a TextReaderDef carries a path; any other reader type fails the cast and
                // shows an empty path instead.
                m_sourceJTF.setText(((TextReaderDef)m_curnodeDef.m_streamReaderDef).m_source);
            } catch (Exception e) {
                m_sourceJTF.setText("");
            }
        }

        //Load WHERE Clause definition
        m_whereModel.setDataVector(m_curnodeDef.m_whereVector, m_whereColNames);
        // Delete stays enabled only while there is a row to delete; onCommand keeps this in step
        // after adds and removals.
        m_delWhereBtn.setEnabled(m_whereModel.getRowCount() > 0);

        m_groupbyJTF.setText(m_curnodeDef.m_groupbyStr);
        m_orderbyJTF.setText(m_curnodeDef.m_orderbyStr);
        // Both column pickers choose from m_fields, so they are disabled while the group has no
        // fields.
        m_getGroupByBtn.setEnabled(m_curnodeDef.m_fields.size() > 0);
        m_getOrderByBtn.setEnabled(m_curnodeDef.m_fields.size() > 0);
        m_whereModel.initDefaultEditors(m_whereTable);
    }

    /**
     * Writes the widgets back into the current definition and returns false if the WHERE rows or
     * the text source are incomplete. The WHERE, GROUP BY and ORDER BY values are written even
     * when validation fails. A blank text source returns false before the path is stored.
     */
    public boolean onUpdateData() throws Exception {
        // Commits any half-typed cell first, so its value is in the model before it is validated
        // and copied.
        stopEdit();
        m_whereModel.fireTableDataChanged();

        boolean result = validateWhereClause();

        //load dialog values back into Definition
        m_curnodeDef.m_whereVector = (Vector)m_whereModel.getDataVector().clone();
        m_curnodeDef.m_groupbyStr = m_groupbyJTF.getText();
        m_curnodeDef.m_orderbyStr = m_orderbyJTF.getText();

        if (m_curnodeDef.m_streamReaderDef instanceof TextReaderDef) {
            if (m_sourceJTF.getText().trim().length() <= 0) {
                DialogError.show(XTransApp.main, XTransApp.res.getString("MultiSrcMGroupForm.sourceError"));
                return false;
            }

            ((TextReaderDef)m_curnodeDef.m_streamReaderDef).m_source = m_sourceJTF.getText();
        }

        return result;
    }

    /**
     * Ends any cell edit in progress so its text is committed to the model; any exception,
     * including when no cell is being edited, is ignored so the caller continues.
     */
    private void stopEdit() {
        try {
            TableCellEditor curCell =
                    m_whereTable.getCellEditor(m_whereTable.getEditingRow(), m_whereTable.getEditingColumn());

            if (curCell != null) {
                curCell.stopCellEditing();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Requires every column of every WHERE row to be non-null and non-blank after trimming. The
     * first incomplete row shows an error and returns false. For example, a fresh AddWhere row
     * {"", "=", "Value", ""} fails on its first column. A table with no rows passes.
     */
    private boolean validateWhereClause() throws Exception {
        for (int i = 0; i < m_whereModel.getRowCount(); i++) {
            boolean hasEmpty = false;

            for (int j = 0; j < m_whereModel.getColumnCount(); j++) {
                Object cellValue = m_whereModel.getValueAt(i, j);

                if ((cellValue == null) || (cellValue.toString().trim().equals(""))) {
                    hasEmpty = true;
                    break;
                }
            }

            if (hasEmpty) {
                DialogError.show(XTransApp.main, XTransApp.res.getString("MultiSrcMGroupForm.tableError"));
                return false;
            }
        }

        return true;
    }

    //WHERE Clause------------------------------------------------------------
    public boolean onCommand(String cmd) throws Exception {
        // Commits any pending cell edit before acting, so adding or removing rows does not drop or
        // misplace the text being typed.
        stopEdit();

        if (cmd.equals("GroupBy")) {
            onGroupBy();
        } else if (cmd.equals("OrderBy")) {
            onOrderBy();
        } else if (cmd.equals("GetSource")) {
            onGetSource();
        } else if (cmd.equals("GetDefinition")) {
            onGetDefinition();
        } else if (cmd.equals("AddWhere")) {
            // New rows start with operator "=" and type "Value", leaving only the expression and
            // the value for the user to fill.
            String[] initdata = {"", "=", "Value", ""};
            m_whereModel.addRow(initdata);
            // Moves the table's editing row to the row just appended.
            m_whereTable.setEditingRow(m_whereTable.getRowCount() - 1);
            m_delWhereBtn.setEnabled(true);
        } else if (cmd.equals("DeleteWhere")) {
            // Only the single selected row is removed; with no selection the user gets an error
            // instead.
            if (m_whereTable.getSelectedRow() != -1) {
                m_whereModel.removeRow(m_whereTable.getSelectedRow());
                m_delWhereBtn.setEnabled(m_whereModel.getRowCount() > 0);
            } else {
                DialogError.show(XTransApp.main, "Please select the row you want to delete.");
            }
        } else { //sub-command was not handled
            return false;
        }

        // Reinstalls editors after any handled command, because rows and definitions may have
        // changed.
        m_whereModel.initDefaultEditors(m_whereTable);
        return true; //command was handled
    }

    /**
     * Opens the file chooser at the current path, filtered to .txt and .csv. A chosen file's
     * absolute path is shown and, for a text reader, stored straight into the definition.
     * Cancelling leaves both unchanged.
     */
    private void onGetSource() throws Exception {
        File file = DlgFileChooser.showOpen(this, null, new File(m_sourceJTF.getText()), ".txt;.csv/Text Files (*.txt;*.csv)");

        if (file != null) {
            m_sourceJTF.setText(file.getAbsolutePath());

            if (m_curnodeDef.m_streamReaderDef instanceof TextReaderDef) {
                ((TextReaderDef)m_curnodeDef.m_streamReaderDef).m_source = m_sourceJTF.getText();
            }
        }
    }

    //create a def for the fields.
    private void onGetDefinition() throws Exception {
        SrcStructureDesigner strucDesigner = new SrcStructureDesigner(XTransApp.main, m_curnodeDef, m_parentForm.m_enableLog);
        String returnVal = strucDesigner.showModal();
        if (returnVal.equals("OK")) {
            Object result = DialogChooser.show(this, "Confirmation ",
                    XTransApp.res.getString("MultiSrcMGroupForm.ChangeDefinitionConfirm"), new Object[]{"Yes", "No"});

            if ((result != null) && (!result.toString().equals("No"))) //skip if "No"
            {
                onUpdateUI(m_curnode);

                m_parentForm.refreshTree();
            }
        }
    }

    //GROUP BY Clause--------------------------------------------------------------------
    private void onGroupBy() throws Exception {
        Vector selectedCols = new Vector();

        //feed fields from m_curnodeDef to DialogGroupBySelect
        if (!(m_groupbyJTF.getText().trim().equals(""))) {
            selectedCols = CSV.parseToVector(m_groupbyJTF.getText(), ',', '"');
        }
        DialogGroupBySelect dlg = new DialogGroupBySelect(XTransApp.main,
                XTransApp.res.getString("DialogGroupBySelect.title"), m_curnodeDef.m_fields, selectedCols);

        if (dlg.showModal().equals("OK")) {
            // The chosen columns are joined with commas and a zero quote character, then stored in
            // both the field and the definition at once.
            m_groupbyJTF.setText(CSV.toString(dlg.getSelectedItemsVector(), ',', (char)0));
            m_curnodeDef.m_groupbyStr = m_groupbyJTF.getText();
        }
    }

    //ORDER BY Clause--------------------------------------------------------------------
    private void onOrderBy() throws Exception {
        Vector selectedCols = new Vector();

        //feed fields from m_curnodeDef to DialogOrderBySelect
        if (!(m_orderbyJTF.getText().trim().equals(""))) {
            // Unlike GROUP BY, the ORDER BY string is split on plain commas with no quote handling
            // before preselection.
            selectedCols = StringUtils.stringToVector(m_orderbyJTF.getText(), ',');
        }

        DialogOrderBySelect dlg = new DialogOrderBySelect(XTransApp.main,
                XTransApp.res.getString("DialogOrderBySelect.title"), m_curnodeDef.m_fields, selectedCols);

        if (dlg.showModal().equals("OK")) {
            m_orderbyJTF.setText(CSV.toString(dlg.getSelectedItemsVector(), ',', (char)0));
            m_curnodeDef.m_orderbyStr = m_orderbyJTF.getText();
        }
    }
}

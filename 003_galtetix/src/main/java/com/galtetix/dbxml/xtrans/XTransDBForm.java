/*
 * Swing form for editing a document definition whose target is a database: element nodes are tied
 * to tables and attribute nodes to columns of the loaded database metadata. The constructor builds
 * a DBTargetTree over the definition, a read-only database field with a button, and property sets
 * read from an XML resource, and it joins the property list it shares with the view. Each command
 * first stops tree editing and writes the property list into the definition shown, then runs, then
 * reloads the property list from the new selection. Edits in the list come back through
 * onValueChanged, which stores them and redisplays the stored values. Most structural edits stay
 * disabled until onSetDatabase has loaded metadata into dbMeta.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogChooser;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.DialogWait;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TComboBox;
import com.galtetix.dbxml.framework.TDialog;
import com.galtetix.dbxml.framework.TProperty;
import com.galtetix.dbxml.framework.TPropertyCallBack;
import com.galtetix.dbxml.framework.TPropertyList;
import com.galtetix.dbxml.framework.TPropertyValueChangedListener;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.util.XmlUtils;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.ConnDef;
import com.galtetix.dbxml.xtrans.eng.DBWriterDef;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * GUI for the document definition in the DB target
 */
public class XTransDBForm extends TargetForm implements TreeSelectionListener, TPropertyValueChangedListener {
    /**
     * Tree of DefNode objects over the document definition; its selection drives the property list
     * and every edit command.
     */
    DBTargetTree defTree = new DBTargetTree(this);
    /**
     * Writer settings of the document, cast to the database writer; its m_dataTypeReady flag
     * decides whether column types are copied onto attributes.
     */
    DBWriterDef m_writerDef;
    /**
     * Shows the connection URL chosen in the connect dialog; it cannot be typed into.
     */
    TTextField tfDatabase = new TTextField();
    /**
     * Stays null until metadata loads in onSetDatabase; onUpdateCommand keeps add, rename, delete
     * and cut disabled while it is null.
     */
    DBMeta dbMeta;
    /**
     * Comma-separated schema list from the connect dialog; onEditAddElement splits it on commas to
     * limit the table list.
     */
    String schema;
    String defaultSchema;
    /**
     * Set only after metadata loads without error; getStreamLocation passes it on, so it is null
     * until then.
     */
    ConnDef m_connDef;
    String m_dbName;
    /**
     * Last selection path that valueChanged accepted; it is restored when activating a new
     * selection fails.
     */
    private TreePath m_currentPath;
    private SourceTree m_treeSource;
    private TDialog m_searchDlg;
    /**
     * Definition whose values are in the property list now; onUpdateData and onValueChanged write
     * the list back into it.
     */
    private BaseDef m_baseDef;
    /**
     * The three property sets are built once here and reused; onActivateDetailPanel attaches new
     * callbacks to them each time a node is shown.
     */
    private TProperty[] m_attrProerties;
    private TProperty[] m_elementProerties;
    private TProperty[] m_docProerties;
    private TPropertyList m_propertyList;


    XTransDBForm(XTransView xtransview) throws Exception {
        super(xtransview.doc);
        m_treeSource = xtransview.sourceTree;
        m_propertyList = xtransview.m_propertyList;
        m_propertyList.addValueChangedListener(this);
        // The cast requires the document's writer to be a DBWriterDef, or construction fails.
        m_writerDef = (DBWriterDef)doc.def.docDef.m_writerDef;
        setLayout(new BorderLayout());
        defTree.setModel(new XTransTreeModel(doc.def.docDef));
        DBCellEditor dbce=new DBCellEditor();
        // A double click opens the combo-box editor, so one click only selects.
        dbce.setClickCountToStart(2);
        defTree.setCellEditor(dbce);
        defTree.setCellRenderer(new DefTreeRenderer());
        // Expanded before the first selection is read, so m_currentPath starts as whatever the
        // tree has selected, possibly null.
        defTree.expandAll();
        m_currentPath = defTree.getSelectionPath();

        TreeSelectionModel tsm=defTree.getSelectionModel();
        // One selected node only, so getSelectionPath names the single node every command acts on.
        tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tsm.addTreeSelectionListener(this);
        defTree.addFocusListener(xtransview);
        add(new JScrollPane(defTree), BorderLayout.CENTER);
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GridBagLayout());
        topPanel.add(new JLabel("Database:"), GBCHelp.createSimple(0,0));
        tfDatabase.setEditable(false);
        topPanel.add(tfDatabase, GBCHelp.createHGrow(1,0));
        JButton btn = new SlimButton("...");
        btn.setActionCommand("SetDatabase");
        btn.addActionListener(this);
        topPanel.add(btn, GBCHelp.createSimple(2,0));
        add(topPanel, BorderLayout.NORTH);

        // Looked up relative to this class's package; the three named groups in the file give the
        // attribute, element and document property sets.
        URL url = getClass().getResource("res/PropertyDefinitions.xml");
        m_attrProerties = getProperties(url, "DBAttrProperties");
        // Attribute and element sets get an XPath verifier; the document set holds only writer
        // settings and gets none.
        setXPathVerifier(m_attrProerties);
        m_elementProerties = getProperties(url, "DBElementProperties");
        setXPathVerifier(m_elementProerties);
        m_docProerties =getProperties(url, "DBDocProperties");
    }


    public boolean onCommand(String cmd) throws Exception {
        // Commits or cancels an open in-place edit so the tree model is stable before the command
        // changes it.
        defTree.stopEditing();
        // Saves pending property values into the definition shown before the command can move the
        // selection or delete that definition.
        onUpdateData(null);
        if (cmd.equals("SetDatabase")) {
            onSetDatabase();
        } else if (cmd.equals("Edit/AddElement")) {
            onEditAddElement();
        } else if (cmd.equals("Edit/AddAttribute")) {
            onEditAddAttribute();
        } else if (cmd.equals("Edit/Rename")) {
            onEditRename();
        } else if (cmd.equals("Edit/Delete")) {
            onEditDelete(false);
        } else if (cmd.equals("Edit/Copy")) {
            onEditCopy();
        } else if (cmd.equals("Edit/Cut")) {
            onEditCut();
        } else if (cmd.equals("ModePopup/SetValue")) {
            onSetValue();
        } else if (cmd.equals("ModePopup/AutoMap")) {
            onAutoMap();
        } else {
            // Commands this form does not know go to the base form, and the detail panel is not
            // reloaded for them.
            return super.onCommand(cmd);
        }
        // Reloads the property list from the selection the command left behind, e.g. a newly added
        // element.
        onUpdateUI(null);
        return true;
    }

    public boolean onUpdateCommand(AbstractButton btn) throws Exception {
        String cmd = btn.getActionCommand();
        BaseDef def = getSelectedDef();
        if (cmd.equals("Edit/AddElement")) {
            boolean b = false;
            // Adding a table is allowed only under an element node that is not the document root,
            // and only after metadata is loaded.
            if (def != null && !(def instanceof DocumentDef) && (def instanceof ElementDef) && dbMeta != null) {
                b = true;
            }
            btn.setEnabled(b);

        } else if (cmd.equals("Edit/AddAttribute")) {
            boolean b = false;
            // Also excludes the node named "Database", so columns are added only under table
            // elements.
            if (def != null && !(def instanceof DocumentDef) && (def instanceof ElementDef) && (!def.name.equals("Database")) && dbMeta != null) {
                b = true;
            }
            btn.setEnabled(b);

        } else if (cmd.equals("Edit/Rename") ||
                   cmd.equals("Edit/Delete") ||
                   cmd.equals("Edit/Cut")) {
            boolean b = false;
            if (def != null && !(def instanceof DocumentDef) &&
                (def instanceof ElementDef || def instanceof AttrDef) && (!def.name.equals("Database")) && dbMeta != null
                ) {
                b = true;
            }
            btn.setEnabled(b);
            // Editing in the tree follows the same rule as rename, delete and cut, so nodes that
            // cannot be renamed cannot be edited in place either.
            defTree.setEditable(b);

        } else if (cmd.equals("Edit/Copy")) {
            btn.setEnabled(def != null && !(def instanceof DocumentDef));

        } else if (
                   cmd.equals("Edit/ChangeNode") ||
                   cmd.equals("Edit/MoveUp") ||
                   cmd.equals("Edit/MoveDown") ||
                   cmd.equals("Edit/Paste") ||
                   cmd.equals("Edit/PasteAs") ||
                   cmd.equals("Edit/PasteAs/Attribute") ||
                   cmd.equals("Edit/PasteAs/Element") ||
                   cmd.equals("Edit/PasteAs/Branch")) {
            // Structural moves and pastes are never offered on this form.
            btn.setEnabled(false);

        } else {
            // False tells the caller that this form does not handle the button and leaves its
            // state alone.
            return false;
        }

        return true;
    }

    private void onSetValue() throws Exception {
        // The source node comes from the object held by the tree (m_sourceObj), read as
        // LocalTransData; its path string becomes the target's value.
        DefaultMutableTreeNode sourcenode = (DefaultMutableTreeNode)((LocalTransData)defTree.m_sourceObj).
                                            getTransData();
        DefNode node = getSelectedNode();
        // Without a selected target there is nothing to map to, and the source is ignored.
        if (node == null) {
            return;
        }
        node.getDef().setValue(TreeUtils.getPathStr(sourcenode));
    }

    private void onSetValue(DefaultMutableTreeNode sourceNode, AttrDef targetDef) throws Exception{
        targetDef.setValue(TreeUtils.getPathStr(sourceNode));
    }

    /**
     * Options come from a modal dialog; only "OK" starts mapping under the selected node, using
     * the source node held by the tree.
     */
    private void onAutoMap() throws Exception{
        DialogDBAutoMap dlgMap = new DialogDBAutoMap(this);
        String cmd = dlgMap.showModal();
        if (cmd.equals("OK")) {
            DefaultMutableTreeNode sourcenode = (DefaultMutableTreeNode)((LocalTransData)defTree.m_sourceObj).
                                                getTransData();
            AutoMap(getSelectedNode(),sourcenode,dlgMap.m_mapAttribute,dlgMap.m_mapElement,dlgMap.m_byName,true);
        }
    }

    /**
     * Maps children of a source element onto the attributes of the target element, in order or by
     * name. It acts only when the source is an element, has children, and the target already has
     * attributes; the target is then marked as a group over the source path. The parentNode must
     * hold an ElementDef, or the cast fails.
     */
    void AutoMap(DefNode parentNode, DefaultMutableTreeNode sourcenode, boolean mapAttr, boolean mapElem,
                 boolean byName, boolean initValue) throws Exception {
        if (TreeUtils.isElement(sourcenode)) {
            ElementDef nodedef = (ElementDef) parentNode.getDef();

            if ((sourcenode.getChildCount() > 0) && (nodedef.attributes.size() > 0)) {
                nodedef.isGroup = true;
                nodedef.groupElement = TreeUtils.getPathStr(sourcenode);
                //children of the current element for one to one attribute mapping
                for (int i = 0,k=0; i < nodedef.attributes.size(); i++) {
                    if (!byName) {
	                    // Positional mode: attribute i tries child i+k and moves right past
	                    // children of a kind not chosen. Example with children A(attribute),
	                    // B(element), C(attribute), mapping attributes only, and attributes x, y:
	                    // x takes A; for y child 1 (B) is skipped, k becomes 1, and y takes child
	                    // 2 (C).
	                    int j = i;
	                    if (j < sourcenode.getChildCount()) {
	                        while(true){
	                        	if (j+k >= sourcenode.getChildCount()) break;

	                            DefaultMutableTreeNode childnode = (DefaultMutableTreeNode) sourcenode.
	                                    getChildAt(j+k);
	                            if (mapAttr && TreeUtils.isAttribute(childnode) ||
	                                    (mapElem && TreeUtils.isElement(childnode))) {
	                                AttrDef columnDef = (AttrDef)(nodedef.attributes.get(i));
	                                onSetValue(childnode, columnDef);
	                                break;
	                            } 
	                            k++;
	                        }
	                    } else {
							// Once i reaches the child count, the whole attribute loop ends and
							// the remaining attributes keep their values.
							break;
	                    }
                    } else {
                            // By-name mode: every child of a chosen kind whose text equals the
                            // attribute name, ignoring case, sets the value, so when several
                            // children match the last one wins.
                            for (int j = 0; j < sourcenode.getChildCount(); j++) {
                                DefaultMutableTreeNode childnode = (DefaultMutableTreeNode) sourcenode.
                                        getChildAt(j);
                                if (mapAttr && TreeUtils.isAttribute(childnode) ||
                                        (mapElem && TreeUtils.isElement(childnode))) {
                                    AttrDef columnDef = (AttrDef) (nodedef.attributes.
                                            get(i));
                                    if (childnode.toString().
                                            equalsIgnoreCase(columnDef.name)) {
                                        onSetValue(childnode, columnDef);
                                    }
                                }
                            }
                    }
                }
            }

        }
    }


    /**
     * Opens the connect dialog and, on "OK", opens a connection and loads its schema metadata on a
     * worker thread while a wait dialog is shown.
     */
    private void onSetDatabase() throws Exception {
        DialogDBConnect dlg = new DialogDBConnect(XTransApp.main);
        if (dlg.showModal().equals("OK")) {
            // The name and URL field are set before loading, so they change even if loading fails;
            // dbMeta, schema and m_connDef change only on success.
            m_dbName = dlg.getSelectedConn();
            tfDatabase.setText(dlg.connURL);
            ConnDef connDef = new ConnDef(dlg.connURL, dlg.properties);
            Connection conn = connDef.getConnection();
            DBMetaLoading thread = new DBMetaLoading(conn);
            DialogWait.show(this, thread, ((XApp) XApp.getApp()).getAppName(),
                            "Loading Database Schema, please wait ...");
            // The thread's stored exception decides the result; on error the earlier metadata
            // stays in use and the error is shown.
            if (thread.getException() == null) {
                dbMeta = thread.getDBMeta();
                schema = dlg.schema;
                m_connDef = connDef;
            } else {
                DialogError.show(this, thread.getException());
            }
        }
    }

    XTransFrame getFrame() {
        return XTransApp.main;
    }

    /**
     * Returns the DefNode at the end of the selected path, or null when nothing is selected.
     */
    DefNode getSelectedNode() {
        TreePath selected = getSelectedPath();
        if (selected != null) {
            return (DefNode)selected.getLastPathComponent();
        } else {
            return null;
        }
    }

    TreePath getSelectedPath() {
        // Returns null when the tree field is not yet assigned, as well as when nothing is
        // selected.
        return (defTree != null) ? defTree.getSelectionPath() : null;
    }


    /**
     * Activate the given XML definition on the detail panel.
     * @param node DefNode
     */
    protected void onActivateDetailPanel(DefNode node) throws Exception {
        // A null node leaves the property list as it is. Attribute, document and element
        // definitions each get their own property set; anything else gets an empty list.
        if (node != null) {
            BaseDef baseDef = node.getDef();
            m_baseDef = baseDef;
            if (baseDef instanceof AttrDef) {
                TPropertyCallBack callback = new ExpEditorOpening(baseDef);
                // Property at position 1 of the attribute set opens the expression editor for this
                // attribute.
                m_attrProerties[1].setCallBack(callback);
                m_propertyList.setProperties(m_attrProerties);
                updatePropertyList((AttrDef)baseDef,m_propertyList);

            } else if (baseDef instanceof DocumentDef) {
                DocumentDef docDef = (DocumentDef) baseDef;
                m_propertyList.setProperties(this.m_docProerties);
                updatePropertyList(docDef,m_propertyList);
              } else if (baseDef instanceof ElementDef) {
                ElementDef elementDef = (ElementDef) baseDef;
                if (baseDef.parent instanceof DocumentDef) { //DB table cannot be changed
                    m_propertyList.setProperties(new TProperty[0]);

                } else {
                    // Callbacks are created anew because each one holds the element being shown;
                    // reusing them would edit the previously shown element.
                    TPropertyCallBack callback = new ExpEditorOpening(baseDef);
                    setPropertyCallback_Expression(m_elementProerties,callback);
                    callback = new DOMSelectOpening(elementDef);
                    setPropertyCallback_DOMSelecter(m_elementProerties,callback);
                    //Set the callback for PK & UK
                    for (int i=0; i< m_elementProerties.length;i++) {
                        // Property IDs "8" and "10" pick primary and unique key attributes; "12"
                        // holds the user-defined operation and opens the expression editor.
                        if (m_elementProerties[i].getID().equals("8")) {
                             callback = new MultiSelectOpening(elementDef,true);
                             m_elementProerties[i].setCallBack(callback);
                        }
                        if (m_elementProerties[i].getID().equals("10")) {
                             callback = new MultiSelectOpening(elementDef,false);
                             m_elementProerties[i].setCallBack(callback);
                        }
                        if (m_elementProerties[i].getID().equals("12")) {
                             callback = new ExpEditorOpening(baseDef);
                             m_elementProerties[i].setCallBack(callback);
                        }

                    }
                    m_propertyList.setProperties(m_elementProerties);
                    updatePropertyList(elementDef,m_propertyList);
                 }

             }else{
                 // Definitions of any other kind show an empty property list.
                 m_propertyList.setProperties(new TProperty[0]);
             }
        }
    }


    /**
     * Lets the user pick a table and adds it as a new child element with one attribute per column,
     * then selects the new node. Requires a selected element and loaded metadata.
     */
    protected void onEditAddElement() throws Exception {
        TreePath selected = defTree.getSelectionPath();
        DefNode parentNode = getSelectedNode();
        // Only objects of type TABLE from the schemas listed in schema are offered; a cancelled
        // dialog returns null and nothing is added.
        Vector tableList = DBItemWrapper.buildTableList(dbMeta.getDefaultSchema(), dbMeta.getTables(
                StringUtils.stringToStringArray(schema, ','), new String[] {"TABLE"}));
        DBTableWrapper tabWrapper = (DBTableWrapper) DialogListSelect.showModal(XTransApp.main,
                                                 XTransApp.res.getString("DialogListSelect.forTableTitle"),
                                                 XTransApp.res.getString("DialogListSelect.forTableMsg"),
                                                 tableList, null);
        DBMeta.Table dbtable = null;
        if (tabWrapper != null) {
           dbtable = (DBMeta.Table) tabWrapper.getDBObject();
        }
        if (dbtable != null) {
            XTransTreeModel tm = (XTransTreeModel) defTree.getModel();
            String validXmlName = tabWrapper.getXMLName();
            Vector v=new Vector();
            // Collects the names of existing element children so the new name does not repeat one.
            for (int i=0;i<parentNode.getChildCount();i++) {
                DefNode kid = (DefNode)parentNode.getChildAt(i);
                if (kid.getDef() instanceof ElementDef) {
                    v.add(kid.toString());
               }
            }
            String newName=validXmlName;
            // Adds 1, 2, ... until the name is free: with ORDERS and ORDERS1 taken, the new
            // element is ORDERS2.
            for(int i=1;v.contains(newName);i++) {
                newName=validXmlName+String.valueOf(i);
            }
            DefNode newNode = tm.insertElement(parentNode, newName);
            ElementDef newElementDef=(ElementDef)newNode.getDef();
            newElementDef.setTrueName(tabWrapper.getTrueName());
            // The new table element is a group and its optionalMode is set to 0.
            newElementDef.isGroup=true;
            newElementDef.optionalMode = 0;

            // Built from the path read before insertion, which is still the parent's path.
            TreePath newPath = selected.pathByAddingChild(newNode);
            try {
                Vector columns=dbtable.getColumns();
                String pks[] = new String[0];
                try  {
                    // If the driver cannot report primary keys, a warning is shown and the key
                    // list stays empty, but the columns are still added.
                    pks=vectorToString(dbtable.getPKCols());
                } catch (Exception e) {
                    DialogMsg.show(this,"DB/XML Transform Warning",XTransApp.res.getString("XTransDBForm.ErrPKNotSupported"));
                }
                for (int i = 0; i < columns.size(); i++) {
                    DBMeta.Column column = (DBMeta.Column) columns.get(i);
                    // A column that fails to insert is skipped so the rest of the table is still
                    // added.
                    try {
	                    DefNode attNode = tm.insertAttr(newNode, column.getName());
	                    AttrDef attrDef = (AttrDef) attNode.getDef();
	                    attrDef.setTrueName(column.getName());
	                    // Column type, type name, length and scale are copied only when the writer
	                    // supports data types.
	                    if (m_writerDef.m_dataTypeReady) {
	                        attrDef.setJavaType(column.getType());
	                        attrDef.setTypeName(column.getTypeName());
	                        attrDef.setLength(column.getLength());
	                        attrDef.setScale(column.getScale());
	                    }
                    } catch (Exception e) {
                    	
                    }
                }
                // A key list whose first entry is blank is treated as no key.
                if (pks != null && pks.length > 0 && !(pks[0].trim().equals(""))) {
                    //the PK should contain XPath "#@"
                    for (int i=0;i<pks.length;i++) {
                        for (int j=0; j<newElementDef.attributes.size(); j++) {
                            // Key column names are swapped for the names of the attributes whose
                            // true name matches, then prefixed with "#@": column ORDER_ID with
                            // attribute ORDER_ID becomes "#@ORDER_ID".
                            if (((AttrDef)newElementDef.attributes.elementAt(j)).getTrueName().equals(pks[i])) {
                                 pks[i] = ((AttrDef)newElementDef.attributes.elementAt(j)).name;
                            }
                        }
                    }
                    newElementDef.setPK(addPrefix(pks));
                }
            } catch (SQLException e) {
            }
            defTree.expandPath(newPath);
            defTree.scrollPathToVisible(newPath);
            defTree.setSelectionPath(newPath);
         }

    }

    protected void onEditAddAttribute() throws Exception {
        XTransTreeModel tm = (XTransTreeModel) defTree.getModel();
        TreePath selected = defTree.getSelectionPath();
        DefNode parentNode = getSelectedNode();
        ElementDef parentDef =(ElementDef) parentNode.getDef();
        Vector attributes = parentDef.attributes;
        try{
            // The table is found by the parent's true name; if it is missing, the method returns
            // without a message.
            DBMeta.Table dbTable = dbMeta.getTable(parentDef.getTrueName());
            if (dbTable == null) return;
            Vector columns = dbTable.getColumns();
            // When there are as many attributes as columns, every column is taken to be mapped and
            // only a warning is shown.
            if (attributes.size() != columns.size()) {
                int index = getDefaultColumn(attributes,columns);
                DBMeta.Column dbcol = (DBMeta.Column) dbTable.getColumns().
                                      get(index);
                // The column name is turned into a valid XML name token for the attribute, while
                // the true name keeps the exact column name.
                String newname = XmlUtils.createNameToken(dbcol.getName());
                DefNode newNode = tm.insertAttr(parentNode, newname);
                AttrDef newAttrDef = (AttrDef)newNode.getDef();
                newAttrDef.setTrueName(dbcol.getName());
                if (m_writerDef.m_dataTypeReady) {
                    newAttrDef.setJavaType(dbcol.getType());
                    newAttrDef.setTypeName(dbcol.getTypeName());
                    newAttrDef.setLength(dbcol.getLength());
                    newAttrDef.setScale(dbcol.getScale());
                }
                TreePath newPath = selected.pathByAddingChild(newNode);
                defTree.expandPath(newPath);
                defTree.scrollPathToVisible(newPath);
                defTree.forceSelectionPath(newPath);
                // Opens the combo editor on the new attribute at once, so the user can switch it
                // to another column.
                defTree.startEditingAtPath(newPath);
            } else {
                DialogError.show(this,"Warning","All the attributes have been added");
            }
        }catch (Exception e){
            DialogError.show(this, e);
            return;
        }
    }
    /**
     * Returns the index of the first column whose text matches no entry of selected, or 0 when all
     * match. Example: columns ID, NAME, QTY and attributes ID, QTY give 1. Matching compares
     * toString values on both sides.
     */
    private int getDefaultColumn(Vector selected, Vector columns) {
        int i = 0;
        int j = 0;
        for (i = 0; i < columns.size(); i++) {
            for (j = 0; j < selected.size(); j++) {
                if (columns.elementAt(i).toString().equals(selected.elementAt(j).
                                                           toString())) {
                break;
                }

            }
            // no attribute matches this column yet
            if (j == selected.size()) {
                return i;
            }
        }
        return 0;
   }

    protected void onEditRename() throws Exception {
        TreePath selected = getSelectedPath();
        if (selected != null) {
            // Starts the DBCellEditor on the selected node; with nothing selected nothing happens.
            defTree.startEditingAtPath(selected);
        }
    }

    protected void onEditDelete(boolean silent) throws Exception {
        DefNode node = getSelectedNode();
        // Unless silent, the user must pick "Yes"; closing the dialog returns null and cancels.
        if (!silent) {
            Object result = DialogChooser.show(this, "Delete Confirmation ",
                                               "Do you want to delete node " +
                                               node.getDef().name + " ?",
                                               new Object[] {"Yes", "No"});
            if (result == null)
                return;
            if (!result.toString().equals("Yes"))
                return;
        }
        DeleteNode(node);
    }

    /**
     * Removes the definition from its parent's attribute or child-element list and the node from
     * the tree model.
     */
    void DeleteNode(DefNode node) throws Exception {
        XTransTreeModel tm = (XTransTreeModel) defTree.getModel();

        BaseDef baseDef = node.getDef();
        if (baseDef instanceof AttrDef) {
            ElementDef parentDef = baseDef.parent;
            parentDef.attributes.removeElement((AttrDef) baseDef);
        }else if (baseDef instanceof ElementDef) {
            ElementDef parentDef = baseDef.parent;
            parentDef.childElements.removeElement((ElementDef) baseDef);
        }
        defTree.getSelectionRows();
        tm.removeNodeFromParent(node);
        // Empties the property list so onUpdateData, which skips an empty list, cannot write stale
        // values into the removed definition.
        m_propertyList.setProperties(new TProperty[0]);
    }

    private void onEditCopy() throws Exception {
        // A clone of the selected node is put on the system clipboard, so later edits to the tree
        // do not change what was copied.
        Transferable selection = defTree.onGetTransferable(((DefNode)defTree.getLastSelectedPathComponent()).clone());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection,null);
    }

    private void onEditCut() throws Exception {
        onEditCopy();
        // Deletes without asking, unlike the Delete command.
        DeleteNode(getSelectedNode());
    }

    /**
     * Returns the first visible JPanel directly inside parent, or null if there is none.
     */
    JPanel getActivePanel(Container parent) {
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            if (comp instanceof JPanel && comp.isVisible())
                return (JPanel) comp;
        }
        return null;
    }

    BaseDef getSelectedDef() {
        DefNode node = getSelectedNode();
        return (node != null) ? node.getDef() : null;
    }


    /**
     * Shows the properties of the selected node; with no selection the list is left as it was.
     */
    public void onUpdateUI(Object obj) throws Exception {
        DefNode node =getSelectedNode();
        onActivateDetailPanel(node);
        return;
    }

    /**
     * Writes the property list into the definition shown. Nothing is written when no definition is
     * shown or the list is empty, as for table elements directly under the document.
     */
    public boolean onUpdateData(Object parameter) throws Exception {
        if (this.m_baseDef == null || m_propertyList.getItemCount() <= 0)
            return true;
        if (m_baseDef instanceof AttrDef) {
            // m_baseDef is typed BaseDef, so this call cannot resolve to the ElementDef or
            // DocumentDef overloads of this class and uses an inherited one.
            updateDef(m_baseDef, m_propertyList);

        } else if (m_baseDef instanceof DocumentDef) {
            // document properties are not updated here

        } else if (m_baseDef instanceof ElementDef) {
            if (!(m_baseDef.parent instanceof DocumentDef))
                updateDef((ElementDef)m_baseDef,m_propertyList);

        }
        return true;

    }


    /**
     * Checks an expression with the expression editor, scoped by the group owner of the definition
     * shown. An empty result from Validate means valid; any other text, or an exception, is shown
     * as a syntax error and gives false.
     */
    boolean validateValue(String exp) {
        try {
            TreeModel tmSource = m_treeSource.getModel();
            TreeModel tmTarget = defTree.getModel();

            TreeNode sourceRoot = (tmSource != null) ? (TreeNode)tmSource.getRoot(): null;
            TreeNode targetRoot = (tmTarget != null) ? (TreeNode)tmTarget.getRoot(): null;
            BDIExpEditor dlg = new BDIExpEditor(XTransApp.main, sourceRoot, targetRoot, exp,m_baseDef.getGroupOwner());
            String verifyString = dlg.Validate();
            if (verifyString.equals("")) {
                return true;
            } else {
                DialogError.show(this, "Syntax Error.",verifyString);
                return false;
            }
        } catch (Exception e) {
            DialogError.show(this, "Syntax Error.", e);
            return false;
        }


    }

    StreamLocation getStreamLocation() {
        // Built from m_connDef, which stays null until a database has been loaded.
        return new DBStreamLocation(m_connDef, null);
    }

    /**
     * Converts each element to its toString text, in order.
     */
    String[] vectorToString(Vector v) {
        String[] strs = new String[v.size()];
        for (int i = 0; i < v.size(); i++)
            strs[i] = v.get(i).toString();
        return strs;
    }

    String[] addPrefix(String[] ids) {
        String[] strs=new String[ids.length];
        for (int i=0;i<strs.length;i++){
            strs[i]= "#@"+ids[i];
        }
        return strs;
    }

    void updatePropertyList(DocumentDef docDef, TPropertyList propList) {
        // Document property IDs "0", "1" and "2" hold the connection number, batch switch and
        // truncate flag as text.
        propList.setValue("0",
                          String.valueOf(((DBWriterDef) docDef.m_writerDef).m_connectionNumber));
        propList.setValue("1",
                          String.valueOf(((DBWriterDef) docDef.m_writerDef).m_batchSwitch));
        propList.setValue("2",
                   ((DBWriterDef) docDef.m_writerDef).m_truncateTable ? "true" :
                   "false");
	}

    void updatePropertyList(AttrDef attrDef, TPropertyList propList) {
        updatePropertyList((BaseDef) attrDef, propList);
        propList.setValue("2", attrDef.getTrueName());
        if (m_writerDef != null && m_writerDef.m_dataTypeReady) {
            // Shown as type name, length and scale, e.g. VARCHAR(20,0), and only when the writer
            // supports data types.
            propList.setValue("3",
                              attrDef.getTypeName() + "(" +
                              attrDef.getLength() + "," +
                              attrDef.getScale() + ")");

        }
    }

    void updatePropertyList(ElementDef elementDef, TPropertyList propList) {
        super.updatePropertyList(elementDef, propList);
        //PK, UK
        String[] pks=elementDef.getPK();
        propList.setValue("8", idsToString(pks));
        propList.setValue("9", elementDef.getTrueName());
        // A unique key, action and operation make sense only with a primary key; without one they
        // are locked and the action shows "Insert only".
        if (pks!=null && pks.length>0) {
            propList.setEditable("10",true);
            propList.setEditable("11",true);
            String[] uks = elementDef.getUK();
            propList.setValue("10", idsToString(uks));

            propList.setValue("11",elementDef.getAction());
            // The operation field "12" can be edited only when the action is "User defined";
            // otherwise it is cleared.
            if (elementDef.getAction().equalsIgnoreCase("User defined")) {
                propList.setEditable("12",true);
                propList.setValue("12",elementDef.getOperation());
            }else {
                 propList.setEditable("12",false);
                 propList.setValue("12","");
            }
        }else{
            propList.setEditable("10",false);
            propList.setEditable("11",false);
            propList.setEditable("12",false);
            propList.setValue("12","");
            propList.setValue("10","");
            propList.setValue("11","Insert only");
        }

    }

    /**
     * Null and empty arrays both give "", so no key shows as an empty field; otherwise ids are
     * joined with commas.
     */
    private String idsToString(String[] ids) {
        if (ids == null) {
            return "";
        }
        if (ids.length == 0) {
            return "";
        }
        return StringUtils.arrayToString(ids, ",");
    }

    void updateDef(ElementDef elementDef, TPropertyList propList) throws Exception {
        super.updateDef(elementDef, propList);
        //PK, UK
        String pk=propList.getValue("8").toString();
        String[] pks = null;
        String[] uks = null;
        String action="Insert only";
        if (pk.length() != 0) {
            pks = StringUtils.stringToStringArray(pk, ',');
            elementDef.setPK(pks);
            String uk = propList.getValue("10").toString();
            if (uk.length() != 0) {
                uks = StringUtils.stringToStringArray(uk, ',');
                elementDef.setUK(uks);
            }
            action=propList.getValue("11").toString();
            elementDef.setAction(action);
            // The operation is stored only for "User defined" and only when non-empty; an empty
            // field keeps the previous operation.
            if (action.equalsIgnoreCase("User defined")) {
                Object op = propList.getValue("12");
                if (op != null && op.toString().length() > 0) {
                    elementDef.setOperation(op.toString());
                }
            }
        }
        elementDef.setPK(pks);
        elementDef.setUK(uks);
        elementDef.setAction(action);
    }

    void updateDef(DocumentDef docDef, TPropertyList propList) throws Exception {

        // A value that is not a whole number throws NumberFormatException; zero is refused further
        // down.
        int iValue=Integer.parseInt(propList.getValue("0").toString());
        if (iValue != 0) {
            ((DBWriterDef) docDef.m_writerDef).m_connectionNumber=iValue;
     	    boolean batchSwitch = propList.getValue("1").toString().equals("true");
     		((DBWriterDef) docDef.m_writerDef).m_batchSwitch=batchSwitch;
	        boolean oldValue=((DBWriterDef) docDef.m_writerDef).m_truncateTable;
	        ((DBWriterDef) docDef.m_writerDef).m_truncateTable=propList.getValue("2").toString().equals("true");
	        // The message appears only when truncation goes from off to on.
	        if (oldValue!=((DBWriterDef) docDef.m_writerDef).m_truncateTable&&!oldValue) {
	            DialogMsg.show(this,XTransApp.res.getString("XTransDBForm.TruncateTableMsg"));
	        }
        } else {
             // onValueChanged catches this and redisplays the stored number, so 0 never reaches
             // the writer.
             throw(new Exception("Connection number can't be 0"));
        }
    }

  /**
   * Open expression editor dialog
   */
  private class ExpEditorOpening implements TPropertyCallBack {

      /**
       * Held so the editor is scoped to this definition's group owner.
       */
      BaseDef baseDef;
      ExpEditorOpening(BaseDef baseDef) {
          this.baseDef=baseDef;
      }

      /**
       * Opens the expression editor over both trees with the current value; returns the new text
       * on "OK" and null on cancel.
       */
      public Object openDialog(Component parent, Object value) throws Exception {
          TreeModel tmSource = m_treeSource.getModel();
          TreeModel tmTarget = defTree.getModel();

          TreeNode sourceRoot = (tmSource != null)? (TreeNode)tmSource.getRoot(): null;
          TreeNode targetRoot = (tmTarget != null)? (TreeNode)tmTarget.getRoot(): null;
          BDIExpEditor dlg = new BDIExpEditor(XTransApp.main, sourceRoot, targetRoot, value.toString(), baseDef.getGroupOwner());
          if (dlg.showModal().equals("OK")) {
              return dlg.getValue();
          }
          return null;
      }

  }

  /**
   * Open dom select dialog
   */
  private class DOMSelectOpening implements TPropertyCallBack {

      /**
       * Element whose group source path is being chosen.
       */
      ElementDef def;

      DOMSelectOpening( ElementDef def) {
          this.def = def;
      }

      /**
       * openDialog
       *
       * @param parent Component
       * @param value Object
       * @return Object
       * @throws Exception
       */
      public Object openDialog(Component parent, Object value) throws Exception {
          // Needs a loaded source document; without one an error is shown and null returned.
          if(doc.source != null) {
            DialogDOMSelectNode dlg = new DialogDOMSelectNode(XTransApp.main,doc.source);
            // The typed value is stored as groupElement before getAbsGroupSource is read, so the
            // dialog opens at that path; this store stays even if the user cancels.
            def.groupElement=value.toString();
            dlg.pathSelected=def.getAbsGroupSource();
            // Only element nodes can be chosen as a group source.
            dlg.setShowAttribute(false);
            if(dlg.showModal().equals("OK")){
              return dlg.pathSelected;
            }
            return null;
          }
          else{
            DialogError.show(
                XTransApp.main,
                XTransApp.res.getString("ElementDetailForm.ErrNoSource"));
          }
          return null;
      }
  }


 /**
  * Open multiselect dialog
  */
  private class MultiSelectOpening implements TPropertyCallBack {
      /**
       * Element whose key is edited; isForPK chooses the primary key when true, the unique key
       * when false.
       */
      ElementDef def;
      boolean isForPK=true;
      MultiSelectOpening(ElementDef def, boolean isForPK) {
          this.def=def;
          this.isForPK=isForPK;
      }

      /**
       * openDialog
       *
       * @param parent Component
       * @param value Object
       * @return Object
       * @throws Exception
       */
      public Object openDialog(Component parent, Object value) throws Exception {
          // The chosen list starts with the current key without "#@"; the choices are all
          // attributes minus those in the other key. Example: attributes ID, CODE, NAME with
          // unique key "#@CODE" offer ID and NAME for the primary key.
          String[] selectedItem;
          String[] avaliableItem;
          if (isForPK) {
              selectedItem = removePrefix(def.getPK());
              avaliableItem = cleanItem(vectorToString(def.attributes), removePrefix(def.getUK()));
          }else{
              selectedItem = removePrefix(def.getUK());
              avaliableItem=cleanItem(vectorToString(def.attributes),removePrefix(def.getPK()));
          }
          DialogMultiSelect dlg = new DialogMultiSelect(XTransApp.main, "Select identity attributes",avaliableItem,selectedItem);
          // On "OK" the key is written to the element directly and its comma-joined text returned;
          // a null selection clears the key and returns "". Cancel returns null.
          if(dlg.showModal().equals("OK")) {
                String[] ret = dlg.getSelectedItems();
                if (ret != null) {
                   String[] newids = addPrefix(ret);
                   if (isForPK) {
                       def.setPK(newids);
                   } else {
                       def.setUK(newids);
                   }
                   return idsToString(newids);
               } else {
                   if (isForPK) {
                       def.setPK(null);
                   } else {
                       def.setUK(null);
                   }
                   return "";
              }
          }
          return null;
      }

      /**
       * Keeps the entries of totalItem that are not in toCleanItem, in their original order.
       */
      private String[] cleanItem(String[] totalItem, String[] toCleanItem) {
      Vector strs=new Vector();
      for (int i=0;i<totalItem.length;i++) {
          if (!StringUtils.stringInArray(toCleanItem,totalItem[i])) {
              strs.add(totalItem[i]);
          }
      }
      return (String[]) strs.toArray(new String[strs.size()]);
      }

      private String[] addPrefix(String[] ids) {
           String[] strs=new String[ids.length];
           for (int i=0;i<strs.length;i++){
              strs[i]= "#@"+ids[i];
            }
           return strs;
      }

      private String idsToString(String[] ids) {
          if (ids == null) {
              return "";
          }
          if (ids.length == 0) {
              return "";
          }

          return StringUtils.arrayToString(ids, ",");
      }

      private String[] vectorToString(Vector v) {
          String[] strs = new String[v.size()];
          for (int i = 0; i < v.size(); i++)
              strs[i] = v.get(i).toString();
          return strs;
      }


     /**
      * Drops the first two characters of each id; ids of two characters or fewer, e.g. "#@",
      * become "". A null array gives an empty one.
      */
     private String[] removePrefix(String[] ids) throws Exception{
        //the PK should contain XPath "#@"
        if (ids==null) return new String[0];
        String[] strs=new String[ids.length];
        for (int i=0;i<ids.length;i++) {
            if (ids[i].length()>2)
                strs[i] = ids[i].substring(2);
            else
                strs[i]="";
        }
        return strs;
     }
 }

  /**
   * Focuses the given component, or the tree when none is given.
   */
  public void setFocusComponent(Component obj) throws Exception{
      if (obj != null) {
          obj.requestFocus();
      } else {
          defTree.requestFocus();
      }
  }



  /**
   * Stores the changed list into the definition shown, then always reloads the list from the
   * definition, so a refused value is replaced by the stored one.
   */
  public void onValueChanged(String index, Object oldValue, Object newValue) {
        try {
            if ( m_baseDef instanceof AttrDef) {
                updateDef(m_baseDef, m_propertyList);

            } else if (m_baseDef instanceof DocumentDef) {
                DocumentDef docDef = (DocumentDef) m_baseDef;
                updateDef(docDef, m_propertyList);

            } else if (m_baseDef instanceof ElementDef) {
                ElementDef elementDef = (ElementDef) m_baseDef;
                updateDef(elementDef, m_propertyList);

            }

        }catch(Exception ex) {
            // A ValidationException is dropped without a dialog; any other failure is shown.
            if (ex instanceof ValidationException) {

            } else {
                DialogError.show(this,"Error","",ex,true);
            }
        }finally{
            if ( m_baseDef instanceof AttrDef) {
                // m_baseDef is typed BaseDef, so the AttrDef overload above is not the one called
                // here.
                updatePropertyList(m_baseDef, m_propertyList);

            } else if (m_baseDef instanceof DocumentDef) {
                DocumentDef docDef = (DocumentDef) m_baseDef;
                updatePropertyList(docDef, m_propertyList);

            } else if (m_baseDef instanceof ElementDef) {
                ElementDef elementDef = (ElementDef) m_baseDef;
                updatePropertyList(elementDef, m_propertyList);
            }

        }
    }


   /**
    * Paths are compared by reference; when the selection changes the property list is rebuilt and
    * the new path kept.
    */
   public void valueChanged(TreeSelectionEvent e) {
      try {
          if (m_currentPath != defTree.getSelectionPath()) {
              onUpdateUI(null);
              m_currentPath = defTree.getSelectionPath();
          }

      } catch (Exception ex) {
          // Maintain the status of original selection.
          if (m_currentPath != defTree.getSelectionPath()) {
               // If loading the new node fails, the old selection is restored so the tree and
               // property list still agree.
               defTree.setSelectionPath(m_currentPath);
          }
          DialogError.show(this, ex);
      }
   }

 /**
  * Tree cell editor with a combo box of table or column names taken from the database metadata.
  */
 public class DBCellEditor extends DefaultCellEditor{
    private JComboBox m_editor=null;
    private Vector m_dbentities;

    public DBCellEditor(){
      super(new TComboBox());
      m_editor = (TComboBox)editorComponent;
    }

    /**
     * Keeps the wrapper objects so getCellEditorValue can return them; the combo box shows their
     * text.
     */
    public void setItems(Vector items){
      m_dbentities=items;
      m_editor.removeAllItems();
      for(int i=0;i<items.size();i++){
        m_editor.addItem(items.get(i).toString());
      }
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row){
      DefNode defNode =(DefNode)value;
      // The list is chosen from the selected definition rather than from value: tables for an
      // element, columns of the parent's table for an attribute.
      BaseDef def = getSelectedDef();
      if(def instanceof ElementDef){
        try{
          Vector v = DBItemWrapper.buildTableList(dbMeta.getDefaultSchema(),dbMeta.getTables(null,"TABLE"));
          setItems(v);
        }catch(Exception e){
          DialogError.show(null,e);
          // Returning null after an error shows no editor.
          return null;
        }
      }
      else if(def instanceof AttrDef){
        DBMeta.Table dbtable;
        ElementDef parent=def.parent;
        try{
          dbtable=dbMeta.getTable(parent.getTrueName());
        }catch(Exception e){
          DialogError.show(null,"The table is not found.");
          return null;
        }
        try{
        setItems(DBItemWrapper.buildColumnList(dbtable));
        }catch(Exception e){
          DialogError.show(null,"No column for this table is found.");
          return null;
        }
      }
      // The combo starts at the definition's true name, not its XML name.
      return super.getTreeCellEditorComponent(tree,defNode.getDef().getTrueName(),isSelected,expanded,leaf,row);
    }

    public Object getCellEditorValue() {
      Object obj = super.getCellEditorValue();
      String str = obj.toString();
      // Maps the chosen text back to the wrapper with the same text; free text with no match comes
      // back as it is.
      for(int i=0;i<m_dbentities.size();i++){
        if(m_dbentities.get(i).toString().equals(str))
          return m_dbentities.get(i);
      }
      return obj;
    }
  }
}

/*
 * Edits the target definition tree for a delimited or fixed-length text output. It shows that tree
 * and keeps the shared property list in step with the selected node, and it runs edit, paste and
 * mapping commands on the tree. The constructor finds or creates the "sxttxt:writer" extension
 * element and loads three property sets. A selection change calls onUpdateUI, which loads the list
 * for the selected def and records it in m_baseDef. An edit in the list comes back through
 * onValueChanged, which writes the whole list into that def and reloads it. Commands enter through
 * onCommand, which ends any in-place edit first and refreshes the list afterwards.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogChooser;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TDialog;
import com.galtetix.dbxml.framework.TProperty;
import com.galtetix.dbxml.framework.TPropertyCallBack;
import com.galtetix.dbxml.framework.TPropertyList;
import com.galtetix.dbxml.framework.TPropertyValueChangedListener;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.eng.TextStreamWriter;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Element;

/**
 * Listens to its own tree's selection and to the property list it shares with the parent view, so
 * it must keep m_baseDef pointing at the def whose properties that list currently shows.
 */
public class XTransTextForm extends TargetForm
        implements TreeSelectionListener, TPropertyValueChangedListener {
    /**
     * Property callback for expression-valued properties. It opens the expression editor with the
     * roots of the source and target trees and the group owner of the def being edited. It returns
     * the edited text on OK and null otherwise.
     */
    public class ExpEditorOpening implements TPropertyCallBack {
        BaseDef baseDef;

        ExpEditorOpening(BaseDef baseDef) {
            this.baseDef = baseDef;
        }

        public Object openDialog(Component comp, Object currentValue) throws Exception {
            javax.swing.tree.TreeModel tmSource = m_treeSource.getModel();
            javax.swing.tree.TreeModel tmTarget = defTree.getModel();
            // Either tree may have no model yet, and the editor then gets a null root for that
            // side.
            javax.swing.tree.TreeNode sourceRoot = tmSource != null ? (javax.swing.tree.TreeNode) tmSource.getRoot() : null;
            javax.swing.tree.TreeNode targetRoot = tmTarget != null ? (javax.swing.tree.TreeNode) tmTarget.getRoot() : null;
            BDIExpEditor dlg = new BDIExpEditor(XTransApp.main, sourceRoot, targetRoot, currentValue.toString(), baseDef.getGroupOwner());
            String cmd = dlg.showModal();
            if (cmd.equals("OK")) {
                return dlg.getValue();
            } else {
                return null;
            }
        }
    }

    /**
     * Property callback that lets the user pick a group element path from the loaded source
     * document instead of typing it.
     */
    private class DOMSelectOpening implements TPropertyCallBack {
        ElementDef def;

        DOMSelectOpening(ElementDef def) {
            this.def = def;
        }

        public Object openDialog(Component comp, Object currentValue) throws Exception {
            if (doc.source != null) {
                DialogDOMSelectNode dlg = new DialogDOMSelectNode(XTransApp.main, doc.source);
                // The current value is written into groupElement first, because getAbsGroupSource
                // reads that field to build the path the dialog starts from.
                def.groupElement = currentValue.toString();
                dlg.pathSelected = def.getAbsGroupSource();
                dlg.setShowAttribute(false);
                String cmd = dlg.showModal();
                if (cmd.equals("OK")) {
                    return dlg.pathSelected;
                }
            } else {
                // With no source document loaded there is nothing to pick from, so an error is
                // shown and null is returned.
                com.galtetix.dbxml.framework.DialogError.show(XTransApp.main, XTransApp.res.getString("ElementDetailForm.ErrNoSource"));
            }
            return null;
        }
    }

    TXTTargetTree defTree;
    XTransTreeModel defTreeModel;
    /**
     * The "sxttxt:writer" element among the document def's extension elements. It holds the text
     * output settings that updatePropertyList and updateDef read and write.
     */
    Element writerInfo;
    private XTransFrame frame;
    /**
     * Last selection path acted on by valueChanged. It is used to skip repeat events and to
     * restore the selection when loading properties fails.
     */
    private TreePath m_currentPath;
    private TxtStreamLocation m_sl;
    private SourceTree m_treeSource;
    private TDialog m_searchDlg;
    /**
     * Def whose properties the shared list currently shows. onActivateDetailPanel sets it, and
     * onUpdateData, onValueChanged and validateValue read it.
     */
    private BaseDef m_baseDef;
    private TProperty m_attrProerties[];
    private TProperty m_elementProerties[];
    private TProperty m_docProerties[];
    private TPropertyList m_propertyList;
    /**
     * Set from the writer's fixed-length attribute by updatePropertyList(DocumentDef).
     * setDocumnetPropertyState reads it, so that method must run first.
     */
    private boolean m_isFixed;
    /**
     * Index 0 is the delimited type and index 1 the fixed-length type. These strings are the
     * values shown in property "0" and compared when writing back.
     */
    private final String TXT_FILETYPE[];
    /**
     * Index-aligned with QUOTATIONDESC. The 0 entry pairs with "None" and also serves as the "not
     * found" result of getQuotationChar(String).
     */
    private final char QUOTATIONS[];
    /**
     * Index-aligned with DELIMITERSDESC, so a character and its description share a position.
     */
    private final char DELIMITERS[];
    private final String DELIMITERSDESC[];
    private final String QUOTATIONDESC[];
    private static final boolean CROSS_PROJECT = true;

    /**
     * Order matters here. The writer element must exist before the tree model is built and before
     * any property list load reads it. Selection is limited to one path, so getSelectionPath
     * describes the whole selection.
     */
    XTransTextForm(XTransView parentwindow)
            throws Exception {
        super(parentwindow.doc);
        defTree = new TXTTargetTree(this);
        m_sl = new TxtStreamLocation("");
        TXT_FILETYPE = (new String[]{"Delimited File", "Fixed Length File"});
        QUOTATIONS = (new char[]{
                0, 39, '"'
        });
        DELIMITERS = (new char[]{
                ',', ';', '\t', '|'
        });
        DELIMITERSDESC = (new String[]{
                "Comma", "Semicolon", "Tab", "Vertical Bar"
        });
        QUOTATIONDESC = (new String[]{
                "None", "Single Quote {'}", "Double Quote {\"}"
        });
        m_treeSource = parentwindow.sourceTree;
        m_propertyList = parentwindow.m_propertyList;
        // Registering here routes every property edit to onValueChanged for as long as this form
        // lives.
        m_propertyList.addValueChangedListener(this);
        writerInfo = (Element) XPath.selectSingle(doc.def.docDef.extElements, "sxttxt:writer");
        // When the definition has no writer element yet, a new one is created and attached. Later
        // XPath lookups in updatePropertyList and updateDef can then rely on finding it.
        if (writerInfo == null) {
            writerInfo = TextStreamWriter.createWriterInfo(doc.def.xmldoc);
            doc.def.docDef.addExtElement(writerInfo);
        }
        // Runs on both found and newly created writer elements.
        TextStreamWriter.patchWriterInfo(writerInfo);
        defTreeModel = new XTransTreeModel(doc.def.docDef);
        defTree.setModel(defTreeModel);
        defTree.setCellRenderer(new DefTreeRenderer());
        defTree.setCellEditor(new DefTreeCellEditor(defTree, (DefTreeRenderer) defTree.getCellRenderer()));
        defTree.setEditable(true);
        defTree.expandAll();
        // Starts as the tree's current selection, possibly null, so valueChanged only reacts to
        // later changes.
        m_currentPath = defTree.getSelectionPath();
        TreeSelectionModel tsm = defTree.getSelectionModel();
        tsm.setSelectionMode(1);
        tsm.addTreeSelectionListener(this);
        defTree.addFocusListener(parentwindow);
        setLayout(new BorderLayout());
        add(new JScrollPane(defTree), "Center");
        // Resolved relative to this class's package. All three property sets come from sections of
        // this one file.
        URL url = getClass().getResource("res/PropertyDefinitions.xml");
        m_attrProerties = getProperties(url, "TextAttrProperties");
        m_elementProerties = getProperties(url, "TextElementProperties");
        m_docProerties = getProperties(url, "TxtDocProperties");
        // Only the attribute and element property sets get XPath verification. The document set
        // holds format settings rather than expressions.
        setXPathVerifier(m_attrProerties);
        setXPathVerifier(m_elementProerties);
    }

    /**
     * Returns the node at the end of the single selected path, or null when nothing is selected.
     */
    DefNode getSelectedNode() {
        TreePath selected = getSelectedPath();
        if (selected != null) {
            return (DefNode) selected.getLastPathComponent();
        } else {
            return null;
        }
    }

    /**
     * Same as getSelectedNode() but for a path the caller supplies, which may differ from the
     * current selection.
     */
    DefNode getSelectedNode(TreePath selected) {
        if (selected != null) {
            return (DefNode) selected.getLastPathComponent();
        } else {
            return null;
        }
    }

    TreePath getSelectedPath() {
        return defTree != null ? defTree.getSelectionPath() : null;
    }

    /**
     * With no selection, onActivateDetailPanel does nothing, so the list keeps whatever it showed
     * before.
     */
    public void onUpdateUI(Object obj)
            throws Exception {
        DefNode node = getSelectedNode();
        onActivateDetailPanel(node);
    }

    /**
     * Flushes the property list into m_baseDef. It does nothing when no def is recorded or the
     * list is empty. Elements directly under the document are skipped, matching
     * onActivateDetailPanel, which shows them with an empty list. It returns true in every case.
     */
    public boolean onUpdateData(Object obj)
            throws Exception {
        if (m_baseDef != null && m_propertyList.getItemCount() > 0) {
            if (m_baseDef instanceof AttrDef) {
                updateDef(m_baseDef, m_propertyList);
            } else if (m_baseDef instanceof DocumentDef) {
                updateDef((DocumentDef) m_baseDef, m_propertyList);
            } else if ((m_baseDef instanceof ElementDef) && !(m_baseDef.parent instanceof DocumentDef)) {
                updateDef((ElementDef) m_baseDef, m_propertyList);
            }
        }
        return true;
    }

    /**
     * Builds an expression editor without showing it, only to run its syntax check against the
     * current trees and m_baseDef's group owner. Validate returns "" for a valid expression; any
     * other text is shown as the error and gives false. A thrown exception also gives false.
     */
    boolean validateValue(String exp) {
        try {
            javax.swing.tree.TreeModel tmSource = m_treeSource.getModel();
            javax.swing.tree.TreeModel tmTarget = defTree.getModel();
            javax.swing.tree.TreeNode sourceRoot = tmSource != null ? (javax.swing.tree.TreeNode) tmSource.getRoot() : null;
            javax.swing.tree.TreeNode targetRoot = tmTarget != null ? (javax.swing.tree.TreeNode) tmTarget.getRoot() : null;
            BDIExpEditor dlg = new BDIExpEditor(XTransApp.main, sourceRoot, targetRoot, exp, m_baseDef.getGroupOwner());
            String ret = dlg.Validate();
            if (ret.equals(""))
                return true;
            else {
                DialogError.show(this, "Syntax Error.", ret);
                return false;
            }
        } catch (Exception ex) {
            DialogError.show(this, "Syntax Error.", ex);
            return false;
        }
    }

    /**
     * Returns the application-wide main frame held by XTransApp.
     */
    XTransFrame getFrame() {
        return XTransApp.main;
    }

    /**
     * Ending the tree's in-place edit first keeps a pending rename from being lost when the tree
     * structure changes. Both "Edit/Paste" and "Edit/PasteAs/Attribute" paste as an attribute.
     * Unknown commands return false without refreshing.
     */
    public boolean onCommand(String cmd)
            throws Exception {
        defTree.stopEditing();
        if (cmd.equals("Edit/Rename"))
            onEditRename();
        else if (cmd.equals("Edit/AddAttribute"))
            onEditAddAttribute();
        else if (cmd.equals("Edit/MoveUp"))
            onEditMoveUp();
        else if (cmd.equals("Edit/MoveDown"))
            onEditMoveDown();
        else if (cmd.equals("Edit/Delete"))
            onEditAddDelete(false);
        else if (cmd.equals("Edit/Copy"))
            onEditCopy();
        else if (cmd.equals("Edit/Cut"))
            onEditCut();
        else if (cmd.equals("Edit/Paste"))
            onEditPaste();
        else if (cmd.equals("Edit/PasteAs/Attribute"))
            onEditPaste();
        else if (cmd.equals("ModePopup/PasteAttribute"))
            onPasteAttribute();
        else if (cmd.equals("ModePopup/PasteAttributeCrossProject"))
            onPasteAttributeCrossProject();
        else if (cmd.equals("ModePopup/SetValue"))
            onSetValue();
        else if (cmd.equals("ModePopup/AutoMap"))
            onAutoMap();
        else
            return false;
        // Reloads the property list for whatever is selected after the command, which may be a
        // different or new node.
        onUpdateUI(null);
        return true;
    }

    /**
     * The silent flag skips the confirmation. onEditMoveUp and onEditMoveDown use it to remove a
     * node before reinserting it. Closing the chooser returns null and, like "No", leaves the node
     * in place. A node must be selected.
     */
    void onEditAddDelete(boolean silent)
            throws Exception {
        DefNode node = getSelectedNode();
        if (!silent) {
            Object result = DialogChooser.show(this, "Delete Confirmation ", "Do you want to delete node " + node.getDef().name + " ?", new Object[]{
                    "Yes", "No"
            });
            if (result == null)
                return;
            if (!result.toString().equals("Yes"))
                return;
        }
        // Runs only when silent is true or the user chose "Yes".
        DeleteNode(node);
    }

    /**
     * Removes the def from its parent's attribute or child element list, then removes the tree
     * node. It clears the property list so it stops showing the removed def.
     */
    void DeleteNode(DefNode node)
            throws Exception {
        BaseDef baseDef = node.getDef();
        if (baseDef instanceof AttrDef) {
            ElementDef parentDef = baseDef.parent;
            parentDef.attributes.removeElement(baseDef);
        } else if (baseDef instanceof ElementDef) {
            ElementDef parentDef = baseDef.parent;
            parentDef.childElements.removeElement(baseDef);
        }
        defTree.getSelectionRows();
        defTreeModel.removeNodeFromParent(node);
        m_propertyList.setProperties(new TProperty[0]);
    }

    /**
     * Adds an attribute named "NewAttribute" (or a numbered variant) under the selected node and
     * opens it for renaming.
     */
    void onEditAddAttribute()
            throws Exception {
        TreePath parentPath = getSelectedPath();
        AddAttribute(parentPath, "NewAttribute", "", true, false);
    }

    /**
     * Adds an attribute under the node at parentPath, with a name unique among that node's
     * attribute children. The attrValue argument is applied only when initValue is true. When
     * startEdit is true, the new node is selected and opened for in-place editing.
     */
    void AddAttribute(TreePath parentPath, String attrName, String attrValue, boolean startEdit, boolean initValue)
            throws Exception {
        DefNode parentNode = getSelectedNode(parentPath);
        Vector v = new Vector();
        for (int i = 0; i < parentNode.getChildCount(); i++) {
            DefNode kid = (DefNode) parentNode.getChildAt(i);
            if ((kid.getDef() instanceof AttrDef)) {
                String name = kid.toString();
                v.add(name);
            }
        }

        // With "NewAttribute" and "NewAttribute1" already present, the loop tries "NewAttribute",
        // then "NewAttribute1", then stops at "NewAttribute2". The first numbered suffix is
        // therefore 1. The comparison is case-sensitive.
        String newName = attrName;
        for (int count = 0; v.contains(newName); newName = attrName + String.valueOf(count))
            count++;

        DefNode newNode = defTreeModel.insertAttr(parentNode, newName);
        // When initValue is false, the new def keeps whatever value insertAttr gives it.
        if (initValue)
            newNode.getDef().setValue(attrValue);
        TreePath newPath = parentPath.pathByAddingChild(newNode);
        defTree.expandPath(newPath);
        defTree.scrollPathToVisible(newPath);
        if (startEdit) {
            defTree.forceSelectionPath(newPath);
            defTree.startEditingAtPath(newPath);
        }
    }

    void onEditRename()
            throws Exception {
        TreePath selected = getSelectedPath();
        if (selected != null) {
            defTree.startEditingAtPath(selected);
        }
    }

    /**
     * Captures the parent and the previous sibling before removing the node, because the node
     * leaves the tree on removal. After removal, the previous sibling's index is exactly where the
     * node must go. With children A,B,C, moving C up removes it to give A,B; B is at 1, and
     * inserting C at 1 gives A,C,B.
     */
    void onEditMoveUp()
            throws Exception {
        TreePath selected = getSelectedPath();
        if (selected != null) {
            DefNode selnode = getSelectedNode();
            DefNode parentnode = (DefNode) selnode.getParent();
            DefNode prevnode = selnode != null ? (DefNode) selnode.getPreviousSibling() : null;
            onEditAddDelete(true);
            int position = defTreeModel.getIndexOfChild(parentnode, prevnode);
            defTreeModel.insertNode(selnode, parentnode, position);
            defTree.forceSelectionPath(new TreePath(selnode.getPath()));
        }
    }

    /**
     * Mirror of onEditMoveUp, inserting one past the next sibling's post-removal index. With
     * A,B,C, moving A down gives B,C; B is at 0, and inserting A at 1 gives B,A,C.
     */
    void onEditMoveDown()
            throws Exception {
        TreePath selected = getSelectedPath();
        if (selected != null) {
            DefNode selnode = getSelectedNode();
            DefNode parentnode = (DefNode) selnode.getParent();
            DefNode nextnode = selnode != null ? (DefNode) selnode.getNextSibling() : null;
            onEditAddDelete(true);
            int position = defTreeModel.getIndexOfChild(parentnode, nextnode);
            defTreeModel.insertNode(selnode, parentnode, position + 1);
            defTree.forceSelectionPath(new TreePath(selnode.getPath()));
        }
    }

    /**
     * Puts a clone of the selected node on the system clipboard through the tree's transferable,
     * with no clipboard owner. A node must be selected.
     */
    private void onEditCopy()
            throws Exception {
        Transferable selection = defTree.onGetTransferable(((DefNode) defTree.getLastSelectedPathComponent()).clone());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
    }

    /**
     * Cut deletes without the confirmation that Edit/Delete shows.
     */
    private void onEditCut()
            throws Exception {
        onEditCopy();
        DeleteNode(getSelectedNode());
    }

    /**
     * Pastes a node-flavored clipboard entry as a new attribute under the selection. A source-tree
     * node supplies its path string as the value; a definition node supplies its def's value. The
     * value is applied only when the entry does not come from another project. Any exception is
     * swallowed, so a failed paste leaves the tree unchanged.
     */
    private void onEditPaste()
            throws Exception {
        Transferable selection = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
        try {
            if (selection.isDataFlavorSupported(TransferableData.NODE_FLAVOR)) {
                Object pasteObj = selection.getTransferData(TransferableData.NODE_FLAVOR);
                javax.swing.tree.DefaultMutableTreeNode node = (javax.swing.tree.DefaultMutableTreeNode) ((LocalTransData) pasteObj).getTransData();
                AddAttribute(getSelectedPath(), node.toString(), TreeUtils.isDOMNode(node) ? TreeUtils.getPathStr(node) : ((DefNode) node).getDef().getValue(), false, !isCrossProject(pasteObj));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same as onEditPaste, but the node comes from the tree's m_sourceObj rather than the
     * clipboard.
     */
    private void onPasteAttribute()
            throws Exception {
        TreePath parentPath = getSelectedPath();
        javax.swing.tree.DefaultMutableTreeNode sourcenode = (javax.swing.tree.DefaultMutableTreeNode) ((LocalTransData) defTree.m_sourceObj).getTransData();
        AddAttribute(parentPath, sourcenode.toString(), TreeUtils.isDOMNode(sourcenode) ? TreeUtils.getPathStr(sourcenode) : ((DefNode) sourcenode).getDef().getValue(), false, !isCrossProject(defTree.m_sourceObj));
    }

    /**
     * Adds an attribute named after m_sourceObj's node but applies no value.
     */
    private void onPasteAttributeCrossProject()
            throws Exception {
        TreePath parentPath = getSelectedPath();
        javax.swing.tree.DefaultMutableTreeNode sourcenode = (javax.swing.tree.DefaultMutableTreeNode) ((LocalTransData) defTree.m_sourceObj).getTransData();
        AddAttribute(parentPath, sourcenode.toString(), "", false, false);
    }

    /**
     * Sets the selected def's value to the path string of m_sourceObj's node. It does nothing when
     * nothing is selected.
     */
    private void onSetValue()
            throws Exception {
        javax.swing.tree.DefaultMutableTreeNode sourcenode = (javax.swing.tree.DefaultMutableTreeNode) ((LocalTransData) defTree.m_sourceObj).getTransData();
        DefNode node = getSelectedNode();
        if (node == null) {
            return;
        } else {
            node.getDef().setValue(TreeUtils.getPathStr(sourcenode));
            return;
        }
    }

    /**
     * Variant used by AutoMap, which picks both the source node and the target node itself.
     */
    private void onSetValue(javax.swing.tree.DefaultMutableTreeNode sourceNode, DefNode targetNode)
            throws Exception {
        targetNode.getDef().setValue(TreeUtils.getPathStr(sourceNode));
    }

    /**
     * Asks which kinds of children to map and how, then maps from m_sourceObj's node onto the
     * selected node. Cancelling changes nothing.
     */
    private void onAutoMap()
            throws Exception {
        DialogTXTAutoMap dlgMap = new DialogTXTAutoMap(this);
        String cmd = dlgMap.showModal();
        if (cmd.equals("OK")) {
            TreePath parentPath = getSelectedPath();
            javax.swing.tree.DefaultMutableTreeNode sourcenode = (javax.swing.tree.DefaultMutableTreeNode) ((LocalTransData) defTree.m_sourceObj).getTransData();
            AutoMap(parentPath, sourcenode, dlgMap.m_mapAttribute, dlgMap.m_mapElement, dlgMap.m_addNode, dlgMap.m_byName, true);
        }
    }

    private BaseDef getSelectedNodeDef() {
        DefNode node = getSelectedNode();
        if (node == null) {
            return null;
        } else {
            return node.getDef();
        }
    }

    /**
     * Like onSetValue, but for the node at an explicit path instead of the current selection.
     */
    void SetValue(TreePath parentPath, javax.swing.tree.DefaultMutableTreeNode sourcenode)
            throws Exception {
        DefNode node = getSelectedNode(parentPath);
        if (node == null) {
            return;
        } else {
            node.getDef().setValue(TreeUtils.getPathStr(sourcenode));
            return;
        }
    }

    /**
     * Maps children of a source element onto the target element at parentPath and marks that
     * element as a group over the source path. Attribute children qualify when mapAttr is set, and
     * element children when mapElem is set. The def at parentPath must be an ElementDef.
     */
    void AutoMap(TreePath parentPath, javax.swing.tree.DefaultMutableTreeNode sourcenode, boolean mapAttr, boolean mapElem, boolean addNode, boolean byName, boolean initValue)
            throws Exception {
        DefNode parentNode = getSelectedNode(parentPath);
        // Acts only when the source is an element with children. With addNode, each qualifying
        // child becomes a new attribute. Without it, existing target children receive values, and
        // only when there are any.
        if (TreeUtils.isElement(sourcenode) && sourcenode.getChildCount() > 0)
            if (addNode) {
                ((ElementDef) parentNode.getDef()).isGroup = true;
                ((ElementDef) parentNode.getDef()).groupElement = TreeUtils.getPathStr(sourcenode);
                for (int i = 0; i < sourcenode.getChildCount(); i++) {
                    javax.swing.tree.DefaultMutableTreeNode childnode = (javax.swing.tree.DefaultMutableTreeNode) sourcenode.getChildAt(i);
                    if (mapAttr && TreeUtils.isAttribute(childnode) || mapElem && TreeUtils.isElement(childnode))
                        AddAttribute(parentPath, childnode.toString(), TreeUtils.getPathStr(childnode), false, initValue);
                }

            } else if (parentNode.getChildCount() > 0) {
                ((ElementDef) parentNode.getDef()).isGroup = true;
                ((ElementDef) parentNode.getDef()).groupElement = TreeUtils.getPathStr(sourcenode);
                // Positional mode: k counts skipped source children and is never reset. Target
                // child i takes the first qualifying source child at k+i or later. With source [x
                // elem, a attr, b attr], mapAttr only, and targets T0,T1: x is skipped (k=1), T0
                // gets a, then T1 gets b at index 2.
                int k = 0;
                label0:
                for (int i = 0; i < parentNode.getChildCount(); i++)
                    if (!byName) {
                        // Stops once the target index passes the number of source children.
                        if (i >= sourcenode.getChildCount())
                            break;
                        do {
                            // When no qualifying source child remains for this target, the loop
                            // moves on to the next target. That target then also fails this test
                            // and ends the loop early.
                            if (k + i >= sourcenode.getChildCount())
                                continue label0;
                            javax.swing.tree.DefaultMutableTreeNode childnode = (javax.swing.tree.DefaultMutableTreeNode) sourcenode.getChildAt(k + i);
                            if (mapAttr && TreeUtils.isAttribute(childnode) || mapElem && TreeUtils.isElement(childnode)) {
                                onSetValue(childnode, (DefNode) parentNode.getChildAt(i));
                                continue label0;
                            }
                            k++;
                        } while (true);
                    } else {
                        // Name mode matches names ignoring case. If several qualifying source
                        // children match one target, the last one's path wins.
                        for (int j = 0; j < sourcenode.getChildCount(); j++) {
                            javax.swing.tree.DefaultMutableTreeNode childnode = (javax.swing.tree.DefaultMutableTreeNode) sourcenode.getChildAt(j);
                            if ((mapAttr && TreeUtils.isAttribute(childnode) || mapElem && TreeUtils.isElement(childnode)) && childnode.toString().equalsIgnoreCase(parentNode.getChildAt(i).toString()))
                                onSetValue(childnode, (DefNode) parentNode.getChildAt(i));
                        }

                    }
            }
    }

    /**
     * Enables or disables commands from the selected def. Attributes can be added and pasted only
     * under an element named "Line". Delete, rename and cut apply only to attributes. Moves apply
     * only when the neighbour on that side is also an attribute. Copy works on anything but the
     * root. Returns false for commands it does not handle.
     */
    public boolean onUpdateCommand(AbstractButton btn)
            throws Exception {
        String cmd = btn.getActionCommand();
        DefNode node = getSelectedNode();
        BaseDef baseDef = node != null ? node.getDef() : null;
        boolean isLineElement = baseDef != null ? (baseDef instanceof ElementDef) && baseDef.name.equals("Line") : false;
        boolean isAttribute = baseDef != null ? baseDef instanceof AttrDef : false;
        boolean isRoot = baseDef != null ? baseDef instanceof DocumentDef : false;
        if (cmd.equals("Edit/AddElement"))
            btn.setEnabled(false);
        else if (cmd.equals("Edit/AddAttribute"))
            btn.setEnabled(isLineElement);
        else if (cmd.equals("Edit/Delete"))
            btn.setEnabled(isAttribute);
        else if (cmd.equals("Edit/Rename"))
            btn.setEnabled(isAttribute);
        else if (cmd.equals("Edit/MoveUp")) {
            boolean b = !isLineElement && isAttribute;
            if (b) {
                DefNode prevnode = node != null ? (DefNode) node.getPreviousSibling() : null;
                BaseDef prevDef = prevnode != null ? prevnode.getDef() : null;
                b = prevDef != null ? prevDef instanceof AttrDef : false;
            }
            btn.setEnabled(b);
        } else if (cmd.equals("Edit/MoveDown")) {
            boolean b = !isLineElement && isAttribute;
            if (b) {
                DefNode nextnode = node != null ? (DefNode) node.getNextSibling() : null;
                BaseDef nextDef = nextnode != null ? nextnode.getDef() : null;
                b = nextDef != null ? nextDef instanceof AttrDef : false;
            }
            btn.setEnabled(b);
        } else if (cmd.equals("Edit/ChangeNode"))
            btn.setEnabled(false);
        else if (cmd.equals("Edit/Copy")) {
            boolean b = baseDef != null && !isRoot;
            btn.setEnabled(b);
        } else if (cmd.equals("Edit/Cut")) {
            boolean b = isAttribute;
            btn.setEnabled(b);
        } else if (cmd.equals("Edit/Paste") || cmd.equals("Edit/PasteAs") || cmd.equals("Edit/PasteAs/Attribute")) {
            boolean b = isLineElement;
            b = b && isClipboardReady();
            btn.setEnabled(b);
        } else if (cmd.equals("Edit/PasteAs/Element") || cmd.equals("Edit/PasteAs/Branch"))
            btn.setEnabled(false);
        else
            return false;
        return true;
    }


    /**
     * Chooses the property set by def type. Attributes get the expression editor callback. The
     * document def gets the format settings with editability set by file type. Elements directly
     * under the document get an empty list. Other elements get both the expression and group-path
     * callbacks. New callbacks are built on each call so they refer to the def now shown.
     */
    protected void onActivateDetailPanel(DefNode node)
            throws Exception {
        if (node != null) {
            BaseDef baseDef = node.getDef();
            // Set for every def type, including those shown with an empty list, so later writes
            // target the node just selected.
            m_baseDef = baseDef;
            if ((baseDef instanceof AttrDef)) {
                TPropertyCallBack callback = new ExpEditorOpening(baseDef);
                setPropertyCallback_Expression(m_attrProerties, callback);
                m_propertyList.setProperties(m_attrProerties);
                updatePropertyList(baseDef, m_propertyList);
            } else if ((baseDef instanceof DocumentDef)) {
                DocumentDef docDef = (DocumentDef) baseDef;
                m_propertyList.setProperties(m_docProerties);
                updatePropertyList(docDef, m_propertyList);
                setDocumnetPropertyState(m_propertyList);
            } else if ((baseDef instanceof ElementDef)) {
                ElementDef elementDef = (ElementDef) baseDef;
                if ((baseDef.parent instanceof DocumentDef)) {
                    m_propertyList.setProperties(new TProperty[0]);
                } else {
                    TPropertyCallBack callback = new ExpEditorOpening(baseDef);
                    setPropertyCallback_Expression(m_elementProerties, callback);
                    callback = new DOMSelectOpening(elementDef);
                    setPropertyCallback_DOMSelecter(m_elementProerties, callback);
                    m_propertyList.setProperties(m_elementProerties);
                    updatePropertyList(elementDef, m_propertyList);
                }
            } else {
                m_propertyList.setProperties(new TProperty[0]);
            }
        }
    }

    /**
     * Returns the text stream location created with an empty string in the constructor.
     */
    StreamLocation getStreamLocation() {
        return m_sl;
    }

    /**
     * Copies writer attributes into property ids "0" to "5". A missing DOM attribute reads as "",
     * so has-header defaults to "true", an empty delimiter to a comma, an empty quote to "None",
     * and an empty encoding to the "(SYSTEM DEFAULT)" label. It also refreshes m_isFixed.
     */
    void updatePropertyList(DocumentDef def, TPropertyList propList)
            throws Exception {
        Element writerInfo = (Element) XPath.selectSingle(def.extElements, "sxttxt:writer");
        m_isFixed = writerInfo.getAttribute("fixed-length").equals("true");
        String fixed = m_isFixed ? TXT_FILETYPE[1] : TXT_FILETYPE[0];
        propList.setValue("0", fixed);
        String header = writerInfo.getAttribute("has-header");
        propList.setValue("1", header.equals("") ? "true" : header);
        String delimiterStr = writerInfo.getAttribute("delimiter");
        char delimiter = delimiterStr.length() > 0 ? delimiterStr.charAt(0) : ',';
        // A tab is stored as the two characters backslash and t, so charAt(0) alone would yield a
        // backslash and map to no description.
        if (delimiterStr.equals("\\t"))
            delimiter = '\t';
        propList.setValue("2", getDelimiter(delimiter));
        String quoteStr = writerInfo.getAttribute("quote-char");
        char quoteChar = quoteStr.length() > 0 ? quoteStr.charAt(0) : 0;
        propList.setValue("3", getQuotationChar(quoteChar));
        String fieldWidth = writerInfo.getAttribute("fields-width");
        propList.setValue("4", fieldWidth);
        String encoding = writerInfo.getAttribute("encoding");
        if (encoding.equalsIgnoreCase(""))
            encoding = "(SYSTEM DEFAULT)";
        propList.setValue("5", encoding);
    }

    /**
     * Writes property ids "0" to "5" back into the writer element, turning descriptions into
     * stored characters. Each comma-separated width must parse as an int, or an exception carrying
     * a resource message is thrown. In that case the earlier attributes of this call are already
     * written, but fields-width and encoding are not. For example, "10,5,x" fails on "x".
     */
    void updateDef(DocumentDef docDef, TPropertyList propList)
            throws Exception {
        Element info = (Element) XPath.selectSingle(docDef.extElements, "sxttxt:writer");

        boolean isFixed = propList.getValue("0").toString().equals(TXT_FILETYPE[1]);
        info.setAttribute("fixed-length", getBoolStr(isFixed));
        info.setAttribute("has-header", propList.getValue("1").toString());
        info.setAttribute("delimiter", getDelimiterAsString(propList.getValue("2").toString()));
        info.setAttribute("quote-char", getQuotationAsString(propList.getValue("3").toString()));
        String widStr = propList.getValue("4").toString();
        if (widStr != null && widStr.length() != 0) {
            String widthList[] = StringUtils.stringToStringArray(widStr, ',');
            for (int i = 0; i < widthList.length; i++) {
                try {
                    Integer.parseInt(widthList[i]);
                } catch (Exception ex) {
                    throw new Exception(XTransApp.res.getString("TextSettingPanel.InvalidWidth"));
                }
            }

        }
        info.setAttribute("fields-width", widStr);
        info.setAttribute("encoding", propList.getValue("5").toString());
    }

    /**
     * Returns the description for a delimiter character, or "" when the character is not in
     * DELIMITERS.
     */
    private String getDelimiter(char ch) {
        String delimiter = "";
        for (int i = 0; i < DELIMITERS.length; i++)
            if (DELIMITERS[i] == ch)
                delimiter = DELIMITERSDESC[i];
        return delimiter;
    }

    /**
     * Returns the description for a quote character. 0 maps to "None"; an unlisted character gives
     * "".
     */
    private String getQuotationChar(char ch) {
        String quotation = "";
        for (int i = 0; i < QUOTATIONS.length; i++)
            if (QUOTATIONS[i] == ch)
                quotation = QUOTATIONDESC[i];
        return quotation;
    }

    /**
     * Turns a delimiter description into its stored form, using the same backslash-t encoding that
     * updatePropertyList decodes. "Semicolon" gives ";", "Tab" gives backslash-t, and an unknown
     * description gives "".
     */
    private String getDelimiterAsString(String delimiterDes) {
        char delimiter = getDelimiter(delimiterDes);
        if (delimiter == 0)
            return "";
        if (delimiter == '\t')
            return new String("\\t");
        char buf[] = {
                delimiter
        };
        return new String(buf);
    }

    private String getBoolStr(boolean b) {
        return b ? "true" : "false";
    }

    /**
     * "None" and unknown descriptions both map to 0 and are stored as an empty attribute, which
     * updatePropertyList reads back as "None".
     */
    private String getQuotationAsString(String quotation) {
        char qutotation = getQuotationChar(quotation);
        if (qutotation == 0) {
            return "";
        } else {
            char buf[] = {
                    qutotation
            };
            return new String(buf);
        }
    }

    /**
     * Reverse lookup by exact description. It returns 0 when no description matches.
     */
    private char getDelimiter(String delimiter) {
        for (int i = 0; i < DELIMITERSDESC.length; i++)
            if (delimiter.equals(DELIMITERSDESC[i]))
                return DELIMITERS[i];

        return 0;
    }

    /**
     * Reverse lookup by exact description. It returns 0 when no description matches, the same
     * value as "None".
     */
    private char getQuotationChar(String quotation) {
        for (int i = 0; i < QUOTATIONDESC.length; i++)
            if (quotation.equals(QUOTATIONDESC[i]))
                return QUOTATIONS[i];

        return 0;
    }

    /**
     * Fixed-length files use only the field widths. Delimited files use only the delimiter and
     * quote, so the unused group is made read-only.
     */
    private void setDocumnetPropertyState(TPropertyList propList) {
        if (m_isFixed) {
            propList.setEditable("2", false);
            propList.setEditable("3", false);
            propList.setEditable("4", true);
        } else {
            propList.setEditable("2", true);
            propList.setEditable("3", true);
            propList.setEditable("4", false);
        }
    }

    /**
     * Focuses the given component, or the definition tree when none is given.
     */
    public void setFocusComponent(Component obj)
            throws Exception {
        if (obj != null)
            obj.requestFocus();
        else
            defTree.requestFocus();
    }

    /**
     * Any single edit writes the whole list into m_baseDef and then reloads it from the def. For
     * the document def, this recomputes m_isFixed from the attribute just written, so switching
     * the file type flips editability at once. Failures, such as an invalid width list, are shown
     * in an error dialog.
     */
    public void onValueChanged(String id, Object oldValue, Object newValue) {
        try {
            if ((m_baseDef instanceof AttrDef)) {
                updateDef(m_baseDef, m_propertyList);
                updatePropertyList(m_baseDef, m_propertyList);
            } else if ((m_baseDef instanceof DocumentDef)) {
                DocumentDef docDef = (DocumentDef) m_baseDef;
                updateDef(docDef, m_propertyList);
                updatePropertyList(docDef, m_propertyList);
                setDocumnetPropertyState(m_propertyList);
            } else if ((m_baseDef instanceof ElementDef)) {
                ElementDef elementDef = (ElementDef) m_baseDef;
                updateDef(elementDef, m_propertyList);
                updatePropertyList(elementDef, m_propertyList);
            }
        } catch (Exception ex) {
            DialogError.show(this, "Error", "", ex, true);
        }
    }

    /**
     * Paths are compared by reference. m_currentPath is updated only after onUpdateUI succeeds, so
     * on failure the selection goes back to the last node whose properties loaded.
     */
    public void valueChanged(TreeSelectionEvent e) {
        try {
            if (m_currentPath != defTree.getSelectionPath()) {
                onUpdateUI(null);
                m_currentPath = defTree.getSelectionPath();
            }
        } catch (Exception ex) {
            if (m_currentPath != defTree.getSelectionPath())
                defTree.setSelectionPath(m_currentPath);
            DialogError.show(this, ex);
        }
    }

}

/*
 * Presents the XML output definition of a transformation as an editable tree and keeps a shared
 * property list in step with the selected node. The constructor builds the tree model from the
 * document definition and loads three property sets: attribute, element and document. Selection
 * changes flow through valueChanged and onUpdateUI into onActivateDetailPanel, which picks the
 * property set and fills it from the selected definition. Edits in the list come back through
 * onValueChanged, which writes them into the definition and then reloads the list from it. Menu
 * and drag-and-drop commands go through onUpdateCommand (enable state) and onCommand (action), and
 * those actions change the definition objects and the tree model together.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogChooser;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.TDialog;
import com.galtetix.dbxml.framework.TProperty;
import com.galtetix.dbxml.framework.TPropertyCallBack;
import com.galtetix.dbxml.framework.TPropertyList;
import com.galtetix.dbxml.framework.TPropertyValueChangedListener;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.DOM2Trans;
import com.galtetix.dbxml.xtrans.eng.JMSHeader;
import com.galtetix.dbxml.xtrans.eng.JMSMessageProperty;
import com.galtetix.dbxml.xtrans.eng.XMLWriterDef;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.doc.CommentDef;
import com.galtetix.dbxml.xtrans.eng.doc.CopyTextDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XTransXMLForm extends TargetForm implements TreeSelectionListener, TPropertyValueChangedListener
{
 /**
  * Mode for getTransObj that reads the transfer object from the system clipboard.
  */
 public static final int PASTE = 0;
 //mode used for drag and drop
 public static final int DROP        = 1;
 XMLTargetTree defTree = new XMLTargetTree(this);
 XTransTreeModel defTreeModel;
 /**
  * Created with an empty location string and handed out unchanged by getStreamLocation.
  */
 XMLStreamLocation m_sl = new XMLStreamLocation("");
 private XTransFrame frame;
 /**
  * Last selection path handled by valueChanged; it is compared by reference so a re-fired event
  * for the same path does not rebuild the property list.
  */
 private TreePath m_currentPath;
 private SourceTree m_treeSource;
 /**
  * Paste modes used by PasteNode and switchAction: ELEMENT and ATTRIBUTE add a single node,
  * NODESET copies a whole subtree, SETVALUE adds nothing.
  */
 private static final int ELEMENT = 0;
 private static final int ATTRIBUTE = 1;
 private static final int NODESET = 2;
 private static final int SETVALUE = 3;//single value only
 /**
  * Passed as the isCrossProject flag, which the add methods invert into initValue, so
  * cross-project pastes do not copy values.
  */
 private static final boolean CROSS_PROJECT = true;
 private TDialog m_searchDlg;
 /**
  * Definition now shown in the property list, set by onActivateDetailPanel and read by
  * onUpdateData, onValueChanged, validateValue and setElementPropertyState.
  */
 private BaseDef m_baseDef;
 /**
  * Property sets loaded once in the constructor and reused; onActivateDetailPanel resets their
  * callbacks each time one is shown.
  */
 private TProperty[] m_attrProerties;
 private TProperty[] m_elementProerties;
 private TProperty[] m_docProerties;
 private TPropertyList m_propertyList;



 XTransXMLForm(XTransView xtransview) throws Exception
 {
   // The writer definition must exist before the tree model is built on docDef.
   super(xtransview.doc);
   m_treeSource = xtransview.sourceTree;
   m_propertyList = xtransview.m_propertyList;

   if(doc.def.docDef.m_writerDef == null)
     doc.def.docDef.m_writerDef = new XMLWriterDef();

   defTreeModel = new XTransTreeModel(doc.def.docDef);
   defTree.setModel(defTreeModel);
   defTree.setCellRenderer(new DefTreeRenderer());
   defTree.setCellEditor(new DefTreeCellEditor(defTree, (DefTreeRenderer) defTree.getCellRenderer()));
   defTree.setEditable(true);
   defTree.expandAll();
   // Stored so the first selection event can be compared against it.
   m_currentPath = defTree.getSelectionPath();

   TreeSelectionModel tsm = defTree.getSelectionModel();
   // Single selection lets every handler work on just getSelectionPath.
   tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
   tsm.addTreeSelectionListener(this);
   defTree.addFocusListener(xtransview);

   setLayout(new BorderLayout());
   add(new JScrollPane(defTree), BorderLayout.CENTER);


   // From here on, edits in the shared list come back through onValueChanged.
   m_propertyList.addValueChangedListener(this);


   // All three property sets come from the same resource, picked by section name.
   URL url = this.getClass().getResource("res/PropertyDefinitions.xml");
   m_attrProerties = getProperties(url, "XMLAttrProperties");
   m_elementProerties = getProperties(url, "XMLElementProperties");
   m_docProerties = getProperties(url, "XMLDocProperties");

 }

 DefNode getSelectedNode()
 {
   TreePath selected = getSelectedPath();
   if (selected != null)
   {
     return (DefNode) selected.getLastPathComponent();
   }
   else
     return null;
 }

 /**
  * Same as getSelectedNode() but for a given path; returns null when the path is null.
  */
 DefNode getSelectedNode(TreePath selected)
 {
   if (selected != null)
   {
     return (DefNode) selected.getLastPathComponent();
   }
   else
     return null;
 }

 TreePath getSelectedPath()
 {
   return (defTree != null) ? defTree.getSelectionPath() : null;
 }

 /**
  * Sets m_baseDef before any branch, so later writes go to this definition even when it is of a
  * kind that gets an empty property set.
  */
 protected void onActivateDetailPanel(DefNode node) throws Exception
 {
   if (node == null)
     return;

   BaseDef baseDef = node.getDef();
   m_baseDef = baseDef;
   if (baseDef instanceof AttrDef)
   {
     // Attributes get only the expression editor on their expression properties.
     TPropertyCallBack callback = new ExpEditorOpening(baseDef);
     setPropertyCallback_Expression(m_attrProerties, callback);
     m_propertyList.setProperties(m_attrProerties);
     updatePropertyList(baseDef, m_propertyList);
   }
   else if (baseDef instanceof DocumentDef)
   {
     DocumentDef docDef = (DocumentDef)baseDef;
     TPropertyCallBack callback = new ExpEditorOpening(baseDef);
     for (int i=0; i<m_docProerties.length; i++)
     {
       String name = m_docProerties[i].getName();
       // JMS header fields get their own editor: the message-property field opens the JMS dialog,
       // and the other header fields open the expression editor with the target tree hidden.
       if (JMSHeader.isHeaderFields(name))
       {
         if (name.equals("JMS Message Properties"))
           m_docProerties[i].setCallBack(new JMSPropertiesEditorOpening(baseDef));
         else
         {
           ExpEditorOpening callback1 = new ExpEditorOpening(baseDef);
           callback1.setAllowTarget(false);
           m_docProerties[i].setCallBack(callback1);
         }
       }
       else
         m_docProerties[i].setCallBack(callback);
     }
     m_propertyList.setProperties(m_docProerties);
     updatePropertyList(docDef, m_propertyList);
   }
   else if (baseDef instanceof ElementDef)
   {
     ElementDef elementDef = (ElementDef)baseDef;
     TPropertyCallBack callback = new ExpEditorOpening(baseDef);
     // Elements get both the expression editor and the DOM node selector, and then the editable
     // flags that depend on where the element sits and on isGroup.
     setPropertyCallback_Expression(m_elementProerties, callback);
     callback = new DOMSelectOpening(elementDef);
     setPropertyCallback_DOMSelecter(m_elementProerties, callback);
     m_propertyList.setProperties(m_elementProerties);
     updatePropertyList(elementDef, m_propertyList);
     setElementPropertyState(m_propertyList);
   }
   else
   {
     // Any other definition kind shows an empty list.
     m_propertyList.setProperties(new TProperty[0]);
   }
 }

 /**
  * Returns true when cmd is one of this form's commands and its button state was set, and false so
  * other handlers can deal with the rest.
  */
 public boolean onUpdateCommand(AbstractButton btn) throws Exception
 {
   String cmd = btn.getActionCommand();
   DefNode node = getSelectedNode();
   BaseDef baseDef = (node != null) ? node.getDef() : null;
   boolean isSelected = (node != null);
   boolean isElement = (baseDef != null) ? baseDef instanceof ElementDef : false;
   boolean isAttribute = (baseDef != null) ? baseDef instanceof AttrDef : false;
   boolean isRoot = (baseDef != null) ? baseDef instanceof DocumentDef : false;
   if (cmd.equals("Edit/AddElement"))
   {
     boolean b = isElement;
     // Under the document, text-copy children such as CopyTextDef do not count as the root
     // element; for example, children [CopyTextDef] keep Add Element enabled, while [CopyTextDef,
     // ElementDef] disable it.
     if (baseDef instanceof DocumentDef) //just one root element is allowed
     {
       Vector children = ( (DocumentDef) baseDef).childElements;
       boolean canAddElement = (children.size() == 0);
       if (!canAddElement)
       {
	 canAddElement = true;
	 for (int i = 0; i < children.size(); i++)
	 {
	   if (children.elementAt(i) instanceof ElementDef &&
	   !(children.elementAt(i) instanceof CopyTextDef))
	   {
	     canAddElement = false;
	     break;
	   }
	 }
       }
       b = canAddElement;
     }
     btn.setEnabled(b);
   }
   else if (cmd.equals("Edit/AddAttribute"))
   {
     btn.setEnabled(isElement && !isRoot);
   }
   else if (cmd.equals("Edit/Delete"))
   {
     btn.setEnabled(!isRoot && isSelected);
   }
   else if (cmd.equals("Edit/Rename"))
   {
     btn.setEnabled(!isRoot && isSelected);
   }
   else if (cmd.equals("Edit/MoveUp"))
   {
     boolean b = !isRoot && isSelected && isElement;
     if (b)
     {
       // Move Up is allowed only when the previous sibling is also an element, so elements never
       // move above attributes.
       DefNode prevnode = (node != null) ? (DefNode) node.getPreviousSibling() : null;
       BaseDef prevDef = (prevnode != null) ? prevnode.getDef() : null;
       b = (prevDef != null) ? prevDef instanceof ElementDef : false;
     }
     btn.setEnabled(b);
   }
   else if (cmd.equals("Edit/MoveDown"))
   {
     boolean b = !isRoot && isSelected && isElement;
     if (b)
     {
       DefNode nextnode = (node != null) ? (DefNode) node.getNextSibling() : null;
       BaseDef nextDef = (nextnode != null) ? nextnode.getDef() : null;
       b = (nextDef != null) ? nextDef instanceof ElementDef : false;
     }
     btn.setEnabled(b);
   }
   else if (cmd.equals("Edit/ChangeNode"))
   {
     boolean b = !isRoot && isSelected;
     if (b && isElement)
     {
       // Element nodes directly under the document (level 1) can't be turned into attributes, and
       // deeper elements only when they are leaves; an attribute can always be turned into an
       // element.
       if (node.getLevel() == 1)
	 b = false;
       else
	 b = node.isLeaf();
     }
     btn.setEnabled(b);
   }
   else if (cmd.equals("Edit/Copy"))
   {
     boolean b = !isRoot && isSelected;
     btn.setEnabled(b);
   }
   else if (cmd.equals("Edit/Cut"))
   {
     boolean b = !isRoot && isSelected;
     btn.setEnabled(b);
   }
   else if (cmd.equals("Edit/Paste") || cmd.equals("Edit/PasteAs"))
   {
     boolean b = isElement;
     // Paste onto the document needs no children at all, which is stricter than Add Element
     // because text-copy children count here too.
     if (baseDef instanceof DocumentDef)
     {
       b = ( (DocumentDef) baseDef).childElements.size() == 0;
     }
     b = b && isSelected && isClipboardReady();
     btn.setEnabled(b);
   }
   else if (cmd.equals("Edit/PasteAs/Element"))
   {
     boolean b = isElement;
     if (baseDef instanceof DocumentDef)
     {
       b = ( (DocumentDef) baseDef).childElements.size() == 0;
     }
     b = b && isSelected && isClipboardReady();
     btn.setEnabled(b);
   }
   else if (cmd.equals("Edit/PasteAs/Attribute"))
   {
     boolean b = !isRoot;
     b = b && isSelected && isClipboardReady();
     btn.setEnabled(b);
   }
   else if (cmd.equals("Edit/PasteAs/Branch"))
   {
     boolean b = isElement;
     if (baseDef instanceof DocumentDef)
     {
       b = ( (DocumentDef) baseDef).childElements.size() == 0;
     }
     // Paste as Branch also needs the clipboard node to have children (see hasChild).
     b = b && isSelected && isClipboardReady() && hasChild();
     btn.setEnabled(b);
   }
   else if (cmd.equals("File/Import"))
   {
     btn.setEnabled(true);
   }
   else
     return false;
   return true;
 }

 /**
  * True only when the clipboard holds LocalTransData wrapping a tree node that has at least one
  * child.
  */
 private boolean hasChild() throws Exception
 {
   Object obj = getTransObj(PASTE);
   if (obj instanceof LocalTransData)
   {
     LocalTransData locObj = (LocalTransData) obj;
     if (locObj.getTransData() instanceof DefaultMutableTreeNode)
     {
       DefaultMutableTreeNode node = (DefaultMutableTreeNode) locObj.getTransData();
       if (node.getChildCount() > 0)
       {
	 return true; //has child node
       }
     }
   }
   return false;
 } //hasChild


 public boolean onCommand(String cmd) throws Exception
 {
   // Ends any in-place tree edit before the structure changes.
   defTree.stopEditing();
   if (cmd.equals("Edit/Rename"))
     onEditRename();
   else if (cmd.equals("Edit/AddElement"))
     onEditAddElement();
   else if (cmd.equals("Edit/AddAttribute"))
     onEditAddAttribute();
   else if (cmd.equals("Edit/Delete"))
     onEditDelete(false);
   else if (cmd.equals("Edit/MoveUp"))
     onEditMoveUp();
   else if (cmd.equals("Edit/MoveDown"))
     onEditMoveDown();
   else if (cmd.equals("File/Import"))
     onFileImport();
   else if (cmd.equals("Edit/Copy"))
     onEditCopy();
   else if (cmd.equals("Edit/Cut"))
     onEditCut();
   else if (cmd.equals("Edit/Paste"))
     onEditPaste();
   else if (cmd.equals("Edit/PasteAs/Element"))
     onEditPasteElement();
   else if (cmd.equals("Edit/PasteAs/Attribute"))
     onEditPasteAttribute();
   else if (cmd.equals("Edit/PasteAs/Branch"))
     onEditPasteBranch();
   else if (cmd.equals("Edit/ChangeNode"))
     onEditChangeNode();
   else if (cmd.equals("ModePopup/MoveNodeset"))
     onMoveNodeset();
   else if (cmd.equals("ModePopup/PasteElement"))
     onPasteElement();
   else if (cmd.equals("ModePopup/PasteAttribute"))
     onPasteAttribute();
   else if (cmd.equals("ModePopup/PasteNodeset"))
     onPasteNodeset();
   else if (cmd.equals("ModePopup/PasteElementCrossProject"))
     onPasteElementCrossProject();
   else if (cmd.equals("ModePopup/PasteAttributeCrossProject"))
     onPasteAttributeCrossProject();
   else if (cmd.equals("ModePopup/PasteNodesetCrossProject"))
     onPasteNodesetCrossProject();
   else if (cmd.equals("ModePopup/SetValue"))
     onSetValue(DROP); //single value
   else
     return false;
   // Refreshes the property list after every handled command, since the selection or its
   // definition may have changed.
   onUpdateUI(null);
   return true;
 }

 /**
  * Import xml file in XtransXML tree view
  */
 void onFileImport() throws Exception
 {
   // The filter string pairs each extension with its label in the dialog, separated by slashes.
   File file = DlgFileChooser.showOpen(
       XTransApp.main,
       null,
       null,
           ".biz/BizTalk Schema Files (*.biz)/.xdr/XML-Data Reduced Schema (*.xdr)/.xml/XML Files (*.xml)/.xsd/W3C Schema Files (*.xsd)");
   try
   {
     if (file != null)
     {
       Document schemaDoc = DialogImport.show(this, file);
       if (schemaDoc != null)
       {
         Element topElement = schemaDoc.getDocumentElement();
         // The imported top element replaces the definitions in doc.def, so the tree model is
         // rebuilt from docDef instead of being updated.
         DOM2Trans.convert(topElement, doc.def);
         defTreeModel = new XTransTreeModel(doc.def.docDef);
     defTree.setModel(defTreeModel);
         defTree.expandAll();
         // Row 0 is the document root, so selecting it also fires valueChanged and refreshes the
         // property list.
         defTree.setSelectionRow(0);
       }
       else
       {
	 String msg = XTransApp.res.getString("XTransXMLForm.ErrImportNoTopElement");
	 DialogError.show(this, msg);
       }

     }
     else
       m_propertyList.stopEditing();
   }
   catch (Exception e)
   {
     DialogError.show(this, e);
   }
 }

 /**
  * With silent true the confirmation is skipped; the move commands use this to take the node out
  * before putting it back.
  */
 void onEditDelete(boolean silent) throws Exception
 {
   DefNode node = getSelectedNode();

   if (!silent)
   {
     Object result;
     result = DialogChooser.show(this, "Delete Confirmation ",
                                 "Do you want to delete node " + node.getDef().name + " ?",
                                 new Object[]
                                 {"Yes", "No"});
     if (result == null)
       return;
     // Closing the dialog (null) or any answer other than "Yes" cancels the delete.
     if (!result.toString().equals("Yes"))
       return;
   }
   DeleteNode(node);
 }

 void onEditAddElement() throws Exception
 {
   TreePath parentPath = getSelectedPath();
   AddElement(parentPath, "NewElement", "", true, false);
 }

 void onEditAddAttribute() throws Exception
 {
   TreePath parentPath = getSelectedPath();
   AddAttribute(parentPath, "NewAttribute", "", true, false);
 }

 void onEditRename() throws Exception
 {
   TreePath selected = getSelectedPath();
   if (selected != null)
   {
     defTree.startEditingAtPath(selected);
   }
 }

 void onEditMoveUp() throws Exception
 {
   TreePath selected = getSelectedPath();
   if (selected != null)
   {
     // The previous sibling is read before the node is removed, because it can't be found once the
     // node is gone.
     DefNode selnode = getSelectedNode();
     DefNode parentnode = (DefNode) selnode.getParent();
     DefNode prevnode = (selnode != null) ? (DefNode) selnode.getPreviousSibling() : null;
     onEditDelete(true);
     // After the removal the previous sibling still has its old index; for example, with siblings
     // A,B,C and B selected, A is index 0, and inserting at 0 gives B,A,C.
     int position = defTreeModel.getIndexOfChild(parentnode, prevnode);
     defTreeModel.insertNode(selnode, parentnode, position);
     defTree.forceSelectionPath(new TreePath(selnode.getPath()));
   }
 }

 void onEditMoveDown() throws Exception
 {
   TreePath selected = getSelectedPath();
   if (selected != null)
   {
     DefNode selnode = getSelectedNode();
     DefNode parentnode = (DefNode) selnode.getParent();
     // The next sibling is read before the removal; with A,B,C and B selected, C moves to index 1
     // after B is removed, and inserting at 1+1 gives A,C,B.
     DefNode nextnode = (selnode != null) ? (DefNode) selnode.getNextSibling() : null;
     onEditDelete(true);
     int position = defTreeModel.getIndexOfChild(parentnode, nextnode);
     defTreeModel.insertNode(selnode, parentnode, position + 1);
     defTree.forceSelectionPath(new TreePath(selnode.getPath()));
   }
 }

 private void onEditChangeNode() throws Exception
 {
   DefNode node = getSelectedNode();
   BaseDef baseDef = (node != null) ? node.getDef() : null;
   String name = node.toString();
   boolean isElement = (baseDef != null) ? baseDef instanceof ElementDef : false;
   TreePath parentPath = null;
   // The new node is added under the same parent as the original, so the selected node must not be
   // the document root (onUpdateCommand blocks this).
   parentPath = getSelectedPath().getParentPath();
   TreePath newPath = null;
   if (isElement)
   {
     // A DefNode source takes the second branch of AddAttribute and AddElement, which copy the
     // name, the value and optionalMode because initValue is true.
     newPath = AddAttribute(parentPath, node, true);
   }
   else
   {
     newPath = AddElement(parentPath, node, true);
   }
   // The original is deleted only after the replacement exists, and then the replacement is
   // selected.
   DeleteNode(node);
   defTree.forceSelectionPath(newPath);
 }

 private void onEditCopy() throws Exception
 {
   // A clone is put on the clipboard, so the node in the tree is left out of it.
   Transferable selection = defTree.onGetTransferable(
       ( (DefNode) defTree.getLastSelectedPathComponent()).clone());
   Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
 }

 private void onEditCut() throws Exception
 {
   try
   {
     // If the copy fails, the error is shown and the node is not deleted, so a failed cut loses
     // nothing.
     onEditCopy();
   }
   catch (Exception ex)
   {
     DialogError.show(this, ex);
     return;
   }
   DeleteNode(getSelectedNode());
 }

 private void onEditPaste() throws Exception
 {
   try
   {
     Object pasteObj = getTransObj(PASTE);
     TreePath currentPath = getSelectedPath();
     DefaultMutableTreeNode pasteNode = (DefaultMutableTreeNode) ( (LocalTransData) pasteObj).
                                        getTransData();

     // Refuses to paste a node into its own subtree, and refuses to paste an attribute directly
     // under the document.
     boolean isSrcAscentorOfTarget = TreeUtils.isDefNode(pasteNode) &&
				     pasteNode.isNodeDescendant(getSelectedNode());
     //a node cannot be pasted into its own subtree, nor an attribute directly under the document
     if (isSrcAscentorOfTarget ||
	 (TreeUtils.isAttribute(pasteNode) && TreeUtils.isDocument(getSelectedNode())))
     {
       DialogError.show(this, XTransApp.res.getString("CopyNPaste.errorMsg"));
     }
     else
     {
       // Values are copied only when isCrossProject says the clipboard data is not from another
       // project.
       TreePath newPath = AddNodeset(currentPath, pasteNode,
				     ! (isCrossProject(pasteObj)));
       defTree.expandBranch(newPath);
       defTree.scrollPathToVisible(currentPath);
     }
   }
   catch (Exception ex)
   {}
 }

 private void onEditPasteAttribute() throws Exception
 {
   try
   {
     Object pasteObj = getTransObj(PASTE);
     if (pasteObj != null)
     {
       TreePath currentPath = defTree.getSelectionPath();
       DefaultMutableTreeNode pasteNode = (DefaultMutableTreeNode) ( (LocalTransData) pasteObj).
                                          getTransData();
       AddAttribute(currentPath, pasteNode, ! (isCrossProject(pasteObj)));
       defTree.expandPath(currentPath);
       defTree.scrollPathToVisible(currentPath);
     }
   }
   catch (Exception ex)
   {}
 }

 private void onEditPasteElement() throws Exception
 {
   try
   {
     Object pasteObj = getTransObj(PASTE);
     if (pasteObj != null)
     {
       TreePath currentPath = defTree.getSelectionPath();

       DefaultMutableTreeNode pasteNode = (DefaultMutableTreeNode) ( (LocalTransData) pasteObj).
                                          getTransData();
       AddElement(currentPath, pasteNode, ! (isCrossProject(pasteObj)));
       defTree.expandPath(currentPath);
       defTree.scrollPathToVisible(currentPath);
     }
   }
   catch (Exception ex)
   {}
 }

 private void onEditPasteBranch() throws Exception
 {
   // Branch paste is the same subtree copy as plain paste; the enable rules in onUpdateCommand are
   // what make it differ.
   onEditPaste();
 }

 /**
  * A drag move copies the dragged subtree under the selected element and then deletes the source.
  */
 private void onMoveNodeset() throws Exception
 {
   DefaultMutableTreeNode sourcenode = (DefaultMutableTreeNode) ( (LocalTransData) defTree.m_sourceObj).
				       getTransData();
   //if selected item is Element
   DefNode defNode = getSelectedNode();
   boolean isSrcChildOfTarget = false;
   boolean isSrcAscentorOfTarget = false;
   // The checks run only for element targets; they block dropping a node onto its own parent or
   // inside its own subtree.
   if (TreeUtils.isElement(defNode))
   {
     isSrcChildOfTarget = TreeUtils.isDefNode(sourcenode) &&
			  (sourcenode.getParent() == defNode);
     isSrcAscentorOfTarget = TreeUtils.isDefNode(sourcenode) &&
			     sourcenode.isNodeDescendant(defNode);
   }
   if (isSrcAscentorOfTarget || isSrcChildOfTarget)
     DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
   else
   {
     TreePath currentPath = defTree.getSelectionPath();
     // The copy keeps values (isCrossProject false), and the source node is deleted only after it.
     PasteNode(NODESET, false);
     DeleteNode( (DefNode) sourcenode);
     defTree.expandPath(currentPath);
     defTree.setSelectionPath(currentPath);
   }
 }

 private void onPasteElement() throws Exception
 {
   if (isCrossProject(defTree.m_sourceObj))
     PasteNode(ELEMENT, CROSS_PROJECT);
   else
     PasteNode(ELEMENT, false);
 }

 private void onPasteAttribute() throws Exception
 {
   if (isCrossProject(defTree.m_sourceObj))
     PasteNode(ATTRIBUTE, CROSS_PROJECT);
   else
     PasteNode(ATTRIBUTE, false);
 }

 private void onPasteNodeset() throws Exception
 {
   if (isCrossProject(defTree.m_sourceObj))
     onPasteNodesetCrossProject();
   else
     PasteNode(NODESET, false);
 }

 private void onPasteElementCrossProject() throws Exception
 {
   PasteNode(ELEMENT, CROSS_PROJECT);
 }

 private void onPasteAttributeCrossProject() throws Exception
 {
   PasteNode(ATTRIBUTE, CROSS_PROJECT);
 }

 private void onPasteNodesetCrossProject() throws Exception
 {
   PasteNode(NODESET, CROSS_PROJECT);
 }

 /**
  * Sets the selected definition's value to the path string of the transfer source; the mode picks
  * the clipboard or the drag source.
  */
 private void onSetValue(int mode) throws Exception
 {
   DefNode node = getSelectedNode();
   DefaultMutableTreeNode sourcenode = (DefaultMutableTreeNode) ( (LocalTransData) getTransObj(mode)).
				       getTransData();
   if (node == null)
     return;

   BaseDef nodedef = node.getDef();
   nodedef.setValue(TreeUtils.getPathStr(sourcenode));
 }

 /**
  * Returns null when the clipboard holds no NODE_FLAVOR data or when the mode is unknown.
  */
 public Object getTransObj(int mode) throws Exception
 {
   Object pasteObj = null;
   if (mode == PASTE)
   {
     Transferable selection =
	 Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
     if (selection.isDataFlavorSupported(TransferableData.
					 NODE_FLAVOR))
       pasteObj =
	   selection.getTransferData(TransferableData.
				     NODE_FLAVOR);
   }
   else if (mode == DROP)
   {
     pasteObj = defTree.m_sourceObj;
   }
   return pasteObj;
 }

 /**
  * Works only with the drag source defTree.m_sourceObj, whatever the mode.
  */
 private void PasteNode(int mode, boolean isCrossProject) throws Exception
 {
   DefNode node = getSelectedNode();
   if (node == null)
     return;

   BaseDef nodedef = node.getDef();
   DefaultMutableTreeNode sourcenode = (DefaultMutableTreeNode) ( (LocalTransData) defTree.m_sourceObj).
				       getTransData();

   if (nodedef instanceof DocumentDef) {
     // An attribute dropped on the document is added as an element instead, and passing true
     // leaves its value out.
     if (TreeUtils.isAttribute(sourcenode))
       switchAction(ELEMENT, sourcenode, true);
     else
       switchAction(mode, sourcenode, isCrossProject);
   }
   else if (nodedef instanceof ElementDef ||
	    (nodedef instanceof AttrDef && mode == SETVALUE))
     switchAction(mode, sourcenode, isCrossProject);
   onUpdateUI(null);

 } //pasteNode

 /**
  * Adds to the selected node by mode, then expands and reselects the parent so the new children
  * show and the property list stays on the parent.
  */
 private void switchAction(int mode, DefaultMutableTreeNode sourcenode,
			   boolean isCrossProject) throws Exception
 {
   TreePath parentPath = getSelectedPath();
   switch (mode)
   {
     case ELEMENT:
       AddElement(parentPath, sourcenode, ! (isCrossProject));
       break;
     case ATTRIBUTE:
       AddAttribute(parentPath, sourcenode, ! (isCrossProject));
       break;
     case NODESET:
       TreePath newPath = AddNodeset(parentPath, sourcenode,
				     ! (isCrossProject));
       defTree.expandBranch(newPath);
       break;
     case SETVALUE:
       break;
   }
   defTree.expandPath(parentPath);
   defTree.setSelectionPath(parentPath);
 }

 /**
  * Writes the path string of the source node as the value of the definition at the end of
  * parentPath; a null path does nothing.
  */
 void SetValue(TreePath parentPath, DefaultMutableTreeNode sourcenode) throws Exception
 {
   DefNode node = getSelectedNode(parentPath);
   if (node == null)
     return;

   node.getDef().setValue(TreeUtils.getPathStr(sourcenode));

 }

 /**
  * Copies the source subtree under parentPath: elements are inserted and then recurse into their
  * children, attributes go through AddAttribute, and any other node kind returns null with nothing
  * added.
  */
 TreePath AddNodeset(TreePath parentPath,
		     DefaultMutableTreeNode sourcenode,
		     boolean initValue) throws Exception
 {
   if (TreeUtils.isElement(sourcenode))
   {
     DefNode parentNode = getSelectedNode(parentPath);
     DefNode newNode = defTreeModel.insertElement(
	 parentNode, sourcenode.toString());
     ElementDef newDef = (ElementDef) newNode.getDef();
     // DOM source nodes come from the source XML tree; any other source is taken to be a DefNode
     // from a definition tree.
     if (sourcenode instanceof DOMNode) // source as xml
     {
       if (initValue)
       {
	 // A DOM leaf gets its path string as its value, while a DOM node with children becomes a
	 // group keyed on its path unless it sits directly under the document or XApp.m_isTS is set.
	 if (sourcenode.getChildCount() == 0)
	   newDef.setValue(getValueStr(sourcenode));
	 else
	   //the node has children: map it as a group unless it is directly under the document
	   if (TreeUtils.isDocument(parentNode) || XApp.m_isTS)
	     ;
	   else
	   {
	     newDef.isGroup = true;
	     newDef.groupElement = getValueStr(sourcenode);
	   }
       }
     }
     else // source as xtrans xml
     {
       // A definition-tree source copies the value together with the grouping, ordering and
       // optional settings, which the single-node AddElement does not copy.
       ElementDef oldDef = (ElementDef) ( (DefNode) sourcenode).getDef();
       if (initValue)
       {
	 newDef.setValue(oldDef.getValue());
	 newDef.groupBy = oldDef.groupBy;
	 newDef.groupElement = oldDef.groupElement;
         newDef.orderBy=oldDef.orderBy;
	 newDef.ascending = oldDef.ascending;
	 newDef.isGroup = oldDef.isGroup;
	 newDef.optionalMode = oldDef.optionalMode;
       }
     }
     // Children are added under the new path, so the recursion keeps the source's nesting and
     // order.
     TreePath newPath = parentPath.pathByAddingChild(newNode);
     for (int i = 0; i < sourcenode.getChildCount(); i++)
       AddNodeset(newPath, (DefaultMutableTreeNode) sourcenode.getChildAt(i), initValue);

     return newPath;
   }
   else if (TreeUtils.isAttribute(sourcenode))
     return AddAttribute(parentPath, sourcenode, initValue);
   else
     return null;

 }

 /**
  * DefNode gives its definition value, a DOM node gives its path string, and anything else gives
  * "".
  */
 private String getValueStr(DefaultMutableTreeNode node)
 {
   if (node instanceof DefNode)
     return ( (DefNode) node).getDef().getValue();
   else if (TreeUtils.isDOMNode(node))
     return TreeUtils.getPathStr(node);
   return "";
 }

 /**
  * Takes the definition out of its parent's attribute or child-element list and the node out of
  * the tree model; the two must change together or they stop matching.
  */
 void DeleteNode(DefNode node) throws Exception
 {

   BaseDef baseDef = node.getDef();
   boolean isAttr = baseDef instanceof AttrDef;
   boolean isElem = baseDef instanceof ElementDef;
   ElementDef parentDef;
   if (isAttr)
   {
     parentDef = baseDef.parent;
     parentDef.attributes.removeElement( (AttrDef) baseDef);
   }
   else if (isElem)
   {
     parentDef = baseDef.parent;
     parentDef.childElements.removeElement( (ElementDef) baseDef);
   }
   TreePath selected = defTree.getSelectionPath();
   defTreeModel.removeNodeFromParent(node);
   // The list is emptied because it may have been showing the removed definition.
   m_propertyList.setProperties(new TProperty[0]);

 }

 /**
  * Inserts an element under the node at parentPath; elemValue is written only when initValue is
  * true, and startEdit also selects the new node and opens its name editor.
  */
 TreePath AddElement(TreePath parentPath,
		     String elemName, String elemValue,
		     boolean startEdit, boolean initValue) throws Exception
 {
   DefNode parentNode = getSelectedNode(parentPath);

   DefNode newNode = defTreeModel.insertElement(parentNode, elemName);
   if (initValue)
     newNode.getDef().setValue(elemValue);
   TreePath newPath = parentPath.pathByAddingChild(newNode);
   defTree.expandPath(newPath);
   defTree.scrollPathToVisible(newPath);
   if (startEdit)
   {
     defTree.setSelectionPath(newPath);
     defTree.startEditingAtPath(newPath);
   }
   return newPath;
 }

 TreePath AddElement(TreePath parentPath,
		     DefaultMutableTreeNode sourcenode,
		     boolean initValue) throws Exception
 {
   // A DOM source gives the name from its text and the value from its path string; a DefNode
   // source gives its name, value and optionalMode.
   if (sourcenode instanceof DOMNode)
     return AddElement(parentPath, sourcenode.toString(),
		       TreeUtils.getPathStr(sourcenode),
		       false, initValue);
   else
   {
     DefNode parentNode = getSelectedNode(parentPath);
     BaseDef oldDef = ( (DefNode) sourcenode).getDef();
     DefNode newNode = defTreeModel.insertElement(parentNode, oldDef.name);
     ElementDef newDef = (ElementDef) newNode.getDef();
     if (initValue)
     {
       newDef.setValue(oldDef.getValue());
       newDef.optionalMode = oldDef.optionalMode;
     }
     return parentPath.pathByAddingChild(newNode);
   }
 }

 /**
  * Adds an attribute and keeps its name unique among the parent's attribute children only, so an
  * element child with the same name does not matter.
  */
 TreePath AddAttribute(TreePath parentPath,
		       String attrName, String attrValue,
		       boolean startEdit, boolean initValue) throws Exception
 {
   DefNode parentNode = getSelectedNode(parentPath);
   Vector v = new Vector();
   DefNode kid;
   String name;

   String newName;
   int count = 0;
   for (int i = 0; i < parentNode.getChildCount(); i++)
   {
     kid = (DefNode) parentNode.getChildAt(i);
     if (kid.getDef() instanceof AttrDef)
     {
       name = kid.toString();
       v.add(name);
     }
   }

   //append a number until the attribute name is unique
   newName = attrName;
   // For example, with attributes NewAttribute and NewAttribute1 already there, this tries
   // NewAttribute, then NewAttribute1, and settles on NewAttribute2.
   while (v.contains(newName))
   {
     newName = attrName + String.valueOf(++count);
   }

   DefNode newNode = defTreeModel.insertAttr(parentNode, newName);
   if (initValue)
     newNode.getDef().setValue(attrValue);
   TreePath newPath = parentPath.pathByAddingChild(newNode);
   if (startEdit)
   {
     defTree.scrollPathToVisible(newPath);
     defTree.setSelectionPath(newPath);
     defTree.startEditingAtPath(newPath);
   }
   return newPath;
 }

 TreePath AddAttribute(TreePath parentPath,
		       DefaultMutableTreeNode sourcenode,
		       boolean initValue) throws Exception
 {
   // DOM sources take the string overload; DefNode sources copy the source definition's name (made
   // unique the same way), value and optionalMode.
   if (sourcenode instanceof DOMNode)
     return AddAttribute(parentPath, sourcenode.toString(),
			 TreeUtils.getPathStr(sourcenode),
			 false, initValue);
   else
   {
     DefNode parentNode = getSelectedNode(parentPath);
     BaseDef srcDef = ( (DefNode) sourcenode).getDef();
     Vector v = new Vector();
     DefNode kid;
     String name;

     String newName;
     int count = 0;
     for (int i = 0; i < parentNode.getChildCount(); i++)
     {
       kid = (DefNode) parentNode.getChildAt(i);
       if (kid.getDef() instanceof AttrDef)
       {
	 name = kid.toString();
	 v.add(name);
       }
     }

     newName = srcDef.name;
     while (v.contains(newName))
     {
       newName = srcDef.name + String.valueOf(++count);
     }

     DefNode newNode = defTreeModel.insertAttr(parentNode, newName);
     AttrDef newDef = (AttrDef) newNode.getDef();
     // The definition name is set to the unique name as well, so it matches the tree label.
     newDef.name = newName;
     if (initValue)
     {
       newDef.setValue(srcDef.getValue());
       newDef.optionalMode = srcDef.optionalMode;
     }
     return parentPath.pathByAddingChild(newNode);
   }
 }

 /**
  * Rebuilds the property list for the current selection; the argument is not used.
  */
 public void onUpdateUI(Object obj) throws Exception
 {
   DefNode node = getSelectedNode();
   onActivateDetailPanel(node);
 }

 public boolean onUpdateData(Object parameter) throws Exception
 {
   // Nothing to write when no definition is shown or the list is empty, which counts as success.
   if (m_baseDef == null || m_propertyList.getItemCount() <= 0)
     return true;

   try
   {
     if (m_baseDef instanceof AttrDef)
     {
       updateDef(m_baseDef, m_propertyList);
     }
     else if (m_baseDef instanceof DocumentDef)
     {
       updateDef( (DocumentDef) m_baseDef, m_propertyList);
     }
     else if (m_baseDef instanceof ElementDef)
     {
       updateDef( (ElementDef) m_baseDef, m_propertyList);
     }
   }
   catch (ValidationException ve)
   {
     // Only a ValidationException turns into false; other exceptions propagate to the caller.
     return false;
   }
   return true;
 }

 /**
  * Checks an expression with the expression editor against both tree roots and the definition's
  * group owner; an empty result from Validate means valid, and anything else is shown as a syntax
  * error.
  */
 boolean validateValue(final String exp)
 {
   try
   {
     TreeModel tmSource = m_treeSource.getModel();
     TreeModel tmTarget = defTree.getModel();
     TreeNode sourceRoot = (tmSource != null) ? (TreeNode) tmSource.getRoot() : null;
     TreeNode targetRoot = (tmTarget != null) ? (TreeNode) tmTarget.getRoot() : null;

     BDIExpEditor dlg = new BDIExpEditor(XTransApp.main, sourceRoot, targetRoot,
		 exp, m_baseDef.getGroupOwner());
     String verifyString = dlg.Validate();
     if (!verifyString.equals(""))
     {
       DialogError.show(this, "Syntax Error.", verifyString);
     }
     return verifyString.equals("");
   }
   catch (Exception e)
   {
     DialogError.show(this, "Syntax Error.", e);
     return false;
   }
 }

 StreamLocation getStreamLocation()
 {
   return m_sl;
 }

 /**
  * Writes keys 0 to 3, 5 and 6 of the document list into the encoding and JMS header, and a header
  * field changes only when its expression validates; key 4 is set through the JMS message
  * properties dialog.
  */
 void updateDef(DocumentDef docDef, TPropertyList propList) throws Exception
 {
   docDef.outEncoding = propList.getValue("0").toString();
   JMSHeader jmsHeader = (JMSHeader) docDef.get_JmsHeaders();
   String correlationId = propList.getValue("1").toString();
   if (validateValue(correlationId)) {
     jmsHeader.setCorrelationIdValue(correlationId);
   }

   String jmsPriority = propList.getValue("2").toString();
   if (validateValue(jmsPriority)) {
     jmsHeader.setPriorityValue(jmsPriority);
   }

   String replyTo = propList.getValue("3").toString();
   if (validateValue(replyTo)) {
     jmsHeader.setReplyToValue(replyTo);
   }

   String timeToLive = propList.getValue("5").toString();
   if (validateValue(timeToLive)) {
     jmsHeader.setTimeToLiveValue(timeToLive);
   }

   String jmsType = propList.getValue("6").toString();
   if (validateValue(jmsType)) {
     jmsHeader.setTypeValue(jmsType);
   }
 }

 /**
  * Fills keys 0 to 6 from the document definition; key 4 shows the message properties as a string,
  * from getStringPropertyValue.
  */
 void updatePropertyList(DocumentDef docDef, TPropertyList propList)
 {
   propList.setValue("0", docDef.outEncoding);
   JMSHeader jmsHeader = (JMSHeader) docDef.get_JmsHeaders();
   propList.setValue("1", jmsHeader.getCorrelationIdValue());
   propList.setValue("2", jmsHeader.getPriorityValue());
   propList.setValue("3", jmsHeader.getReplyToValue());

   propList.setValue("4", jmsHeader.getStringPropertyValue());

   propList.setValue("5", jmsHeader.getTimeToLiveValue());
   propList.setValue("6", jmsHeader.getTypeValue());
 }

 /**
  * Elements directly under the document have keys 0 and 3 to 7 read-only, group elements have all
  * of them editable, and other elements have only 0 and 3 editable; keys 1 and 2 are not changed
  * here.
  */
 private void setElementPropertyState(TPropertyList propList)
 {
   if (m_baseDef.parent instanceof DocumentDef)
   {
     propList.setEditable("0", false);
     propList.setEditable("3", false);
     propList.setEditable("4", false);
     propList.setEditable("5", false);
     propList.setEditable("6", false);
     propList.setEditable("7", false);
   }
   else
   {
     ElementDef def = (ElementDef) m_baseDef;
     if (def.isGroup)
     {
       propList.setEditable("0", true);
       propList.setEditable("3", true);
       propList.setEditable("4", true);
       propList.setEditable("5", true);
       propList.setEditable("6", true);
       propList.setEditable("7", true);
     }
     else
     {
       propList.setEditable("0", true);
       propList.setEditable("3", true);
       propList.setEditable("4", false);
       propList.setEditable("5", false);
       propList.setEditable("6", false);
       propList.setEditable("7", false);

     }
   }
 }

 /**
  * Returns the DOCTYPE text of the first non-comment CopyTextDef child with the keyword and
  * trailing '>' removed; for example, <!DOCTYPE note SYSTEM "note.dtd"> gives note SYSTEM
  * "note.dtd", and with no such child it gives "".
  */
 private String getDtdValue(DocumentDef dtdpara)
 {
   String dtdString = "";
   Vector childlist = dtdpara.childElements;
   CopyTextDef dtdnode;
   int loc;
   int begin = 0;
   int end = 0;
   for (int i = 0; i < childlist.size(); i++)
   {
     ElementDef elementDef = (ElementDef) childlist.get(i);
     if (elementDef instanceof CopyTextDef && !
	 (elementDef instanceof CommentDef))
     {
       dtdnode = (CopyTextDef) elementDef;
       if (dtdnode.rawdata != null)
       {
	 begin = 0;
	 end = dtdnode.rawdata.length();
	 //strip the DOCTYPE keyword and the closing bracket
	 if ( (dtdnode.rawdata.length() >= 7))
	 {
	   loc = dtdnode.rawdata.toUpperCase().indexOf("DOCTYPE");
	   if (loc != -1)
	     begin = loc + 7;
	   loc = dtdnode.rawdata.lastIndexOf(">");
	   if (loc != -1)
	   {
	     // The end is cut back only when nothing but whitespace follows the last '>'.
	     if (dtdnode.rawdata.substring(loc).trim().equals(">"))
	       end = loc;
	   }

	 }
	 dtdString = dtdnode.rawdata.substring(begin, end).trim();
       }
       else
	 dtdString = "";
       break;
     }
   }
   return dtdString;
 }

 private void setDtdValue(String value, DocumentDef dtdpara) throws Exception
 {
   boolean isfound = false;
   Vector childlist = dtdpara.childElements;
   CopyTextDef dtdnode;
   for (int i = 0; i < childlist.size(); i++)
   {
     ElementDef elementDef = (ElementDef) childlist.get(i);
     if (elementDef instanceof CopyTextDef && !
	 (elementDef instanceof CommentDef))
     {
       isfound = true;
       dtdnode = (CopyTextDef) elementDef;
       // A value without the DOCTYPE keyword is wrapped, so "note" is stored as <!DOCTYPE note>
       // followed by a space.
       if (value.toUpperCase().indexOf("DOCTYPE") == -1)
	 dtdnode.rawdata = "<!DOCTYPE " + value + "> ";
       else
	 dtdnode.rawdata = value;
       break;
     }
   }

   // With no text-copy child, a new one holding the value as given is put first in the child list,
   // but only when the value is not blank.
   if (isfound == false)
   {
     if (!value.trim().equals(""))
     {
       CopyTextDef newnode = new CopyTextDef(dtdpara);
       newnode.rawdata = value;
       dtdpara.childElements.add(0, newnode);
     }
   }
 }

 /**
  * Opens the JMS message properties editor on the document shown and returns the message-property
  * object whether the dialog is confirmed or cancelled.
  */
 private class JMSPropertiesEditorOpening implements TPropertyCallBack
 {
   BaseDef baseDef;
   JMSPropertiesEditorOpening(BaseDef baseDef)
   {
     this.baseDef = baseDef;
   }

   public Object openDialog(Component parent, Object value) throws Exception
   {
     JMSPropertiesEditor dlg = new JMSPropertiesEditor(XTransApp.main);
     DocumentDef docDef = (DocumentDef) m_baseDef;
     JMSHeader jmsHeader = (JMSHeader) docDef.get_JmsHeaders();
     java.util.ArrayList properties = jmsHeader.getMessageProperties().getProperties();
     int size = properties.size();
     TProperty newProperty;
     JMSMessageProperty property;
     BaseDef def;
     java.util.ArrayList tmpArrayList = new java.util.ArrayList();
     // Each message property becomes a TProperty holding its definition's true name and value, for
     // editing in the dialog.
     for (int i = 0; i < size; i++)
     {
       newProperty = new TProperty();
       property = (JMSMessageProperty)properties.get(i);
       def = property.getDef();
       newProperty.setName(def.getTrueName());
       newProperty.m_value = def.getValue();
       tmpArrayList.add(newProperty);
     }
     dlg.setProperties(tmpArrayList);

     TreeModel tmSource = m_treeSource.getModel();
     TreeNode sourceRoot = (tmSource != null) ? (TreeNode) tmSource.getRoot() : null;
     TreeNode targetRoot = null;
     dlg.setSourceRoot(sourceRoot);
     dlg.setTargetRoot(targetRoot); // Don't show the Target Tree - use null
     dlg.setGroup(baseDef.getGroupOwner());
     if (dlg.showModal().equals("OK"))
     {
       java.util.ArrayList newProperties = dlg.getProperties();
       size = newProperties.size();
       JMSMessageProperty newProperty1;
       BaseDef newDef;
       TProperty editedProperty;
       tmpArrayList = new java.util.ArrayList();
       // On OK the list is replaced by new JMSMessageProperty objects, each wrapping a new BaseDef
       // built with a null parent.
       for (int i = 0; i < size; i++)
       {
         newProperty1 = new JMSMessageProperty();
         newDef = new BaseDef(null); //null for def.parent
         newProperty1.setDef(newDef);
         editedProperty = (TProperty) newProperties.get(i);
         newDef.setTrueName(editedProperty.getName());
         newDef.setValue( (String) editedProperty.m_value);
         tmpArrayList.add(newProperty1);
       }
       jmsHeader.getMessageProperties().setProperties(tmpArrayList);
     }
dlg.dispose();
     return jmsHeader.getMessageProperties();
   }
 }


 /**
  * Opens the expression editor for a property and returns the edited text on OK, or null on
  * cancel.
  */
 private class ExpEditorOpening implements TPropertyCallBack
 {
   BaseDef baseDef;
   boolean allowTarget = true;
   ExpEditorOpening(BaseDef baseDef)
   {
     this.baseDef = baseDef;
   }

   public void setAllowTarget(boolean allowTarget){ this.allowTarget = allowTarget;}

   public Object openDialog(Component parent, Object value) throws Exception
   {
     TreeModel tmSource = m_treeSource.getModel();
     TreeModel tmTarget = defTree.getModel();
     TreeNode sourceRoot = (tmSource != null) ? (TreeNode) tmSource.getRoot() : null;
     TreeNode targetRoot = null;
     // With allowTarget false (used for JMS header fields) the editor gets no target tree, only
     // the source tree.
     if(allowTarget)
       targetRoot = (tmTarget != null) ? (TreeNode) tmTarget.getRoot() : null;
     BDIExpEditor dlg = new BDIExpEditor(XTransApp.main,sourceRoot, targetRoot,
		 value.toString(), baseDef.getGroupOwner());
     if (dlg.showModal().equals("OK"))
     {
       return (Object) dlg.getValue();
     }
     return null;
   }
 }

 /**
  * Lets the user pick a source DOM node for an element's group path, with attributes hidden, and
  * shows an error when the document has no source.
  */
 private class DOMSelectOpening implements TPropertyCallBack
 {
   ElementDef def;
   DOMSelectOpening(ElementDef def)
   {
     this.def = def;
   }



   public Object openDialog(Component parent, Object value) throws Exception
   {
     if (doc.source != null)
     {
       DialogDOMSelectNode dlg = new DialogDOMSelectNode(XTransApp.main, doc.source);
       // The list's current value is stored in groupElement first, so getAbsGroupSource starts the
       // dialog at that path.
       def.groupElement = value.toString();
       dlg.pathSelected = def.getAbsGroupSource();
       dlg.setShowAttribute(false);
       if (dlg.showModal().equals("OK"))
       {
	 return dlg.pathSelected;
       }
     }
     else
     {
       DialogError.show(XTransApp.main,
			XTransApp.res.getString("ElementDetailForm.ErrNoSource"));
     }
     return null;
   }
 }

 /**
  * Moves focus to obj when given, and to the tree otherwise.
  */
 public void setFocusComponent(Component obj) throws Exception
 {
   if (obj != null)
   {
     obj.requestFocus();
   }
   else
     defTree.requestFocus();
 }

 /**
  * Writes the edited list into the shown definition and, in finally, reloads the list from it even
  * on failure, so a value that was rejected or not validated goes back to what the definition
  * holds.
  */
 public void onValueChanged(String index, Object oldValue, Object newValue)
 {
   try
   {
     if (m_baseDef instanceof AttrDef)
     {
       updateDef(m_baseDef, m_propertyList);
     }
     else if (m_baseDef instanceof DocumentDef)
     {
       DocumentDef docDef = (DocumentDef) m_baseDef;
       updateDef(docDef, m_propertyList);
     }
     else if (m_baseDef instanceof ElementDef)
     {
       ElementDef elementDef = (ElementDef) m_baseDef;
       updateDef(elementDef, m_propertyList);
     }
   }
   catch (Exception ex)
   {
     DialogError.show(this, "Error", "", ex, true);
   }
   finally{
     if (m_baseDef instanceof AttrDef)
     {
       updatePropertyList(m_baseDef, m_propertyList);
     }
     else if (m_baseDef instanceof DocumentDef)
     {
       DocumentDef docDef = (DocumentDef) m_baseDef;
       updatePropertyList(docDef, m_propertyList);
     }
     else if (m_baseDef instanceof ElementDef)
     {
       ElementDef elementDef = (ElementDef) m_baseDef;
       updatePropertyList(elementDef, m_propertyList);
       // Editable flags are applied again because the edit may have changed isGroup.
       setElementPropertyState(m_propertyList);
     }
   }
 }

 /**
  * Refreshes the property list on a new selection and records the path only if the refresh
  * succeeded.
  */
 public void valueChanged(TreeSelectionEvent e)
 {
   try
   {
     if(m_currentPath != defTree.getSelectionPath())
     {
         onUpdateUI(null);
         m_currentPath = defTree.getSelectionPath();
      }
   }
   catch (Exception ex)
   {
     // If the refresh failed, the previous selection is restored before the error is shown.
     if(m_currentPath != defTree.getSelectionPath())
	defTree.setSelectionPath(m_currentPath);

     DialogError.show(this, ex);
   }

 }

}

/*
 * Decides, for the XML target tree, whether a dragged node may land on the selected node and what
 * happens when it does. The drop target is read from the last selected path component as a
 * DefNode. isDragOverAccepted screens the drag. onLeftDrop and onRightDrop unwrap the
 * LocalTransData payload and reject invalid pairs with an error dialog; the first then sends a
 * command string to the parent form, the second hands back a popup menu whose action handler is
 * the parent form. hasElement supplies the shared rule that a document already holding a non-text
 * child takes no further drops.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TPopupMenu;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.CopyTextDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.ActionEvent;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Node;

/**
 * <p>Description: Target tree for XML documents, handling drops onto its nodes.
 */

class XMLTargetTree extends TargetTree {

    XMLTargetTree(TargetForm parentForm) {
        super(parentForm);
    }

    /**
     * Only adds refusals on top of the superclass check: every path that does not return false
     * ends in super.isDragOverAccepted, so this method never accepts a drag on its own.
     */
    public boolean isDragOverAccepted(DropTargetDragEvent e) {
        try {
            DefNode target = null;
            // With nothing selected, target stays null and is passed to the TreeUtils checks as
            // is.
            if (this.getLastSelectedPathComponent() != null) {
                target = (DefNode) this.getLastSelectedPathComponent();
            }
            // 3 is the DnD copy-or-move action mask; in that case attributes can't receive a drop,
            // and a document that already has a non-text child can't receive another.
            if (e.getSourceActions() == 3) { // copy or move
                if (TreeUtils.isAttribute(target))
                    return false;
                if (TreeUtils.isDocument(target)) {
                    if (hasElement((DocumentDef) target.getDef()))
                        return false;
                }
            } else if (e.getSourceActions() == 2) { // move
                // A move-only drag (mask 2) gets just the document check, so attribute targets are
                // left to the superclass here.
                if (TreeUtils.isDocument(target)) {
                    if (hasElement((DocumentDef) target.getDef()))
                        return false;
                }
            }
            return super.isDragOverAccepted(e);
        } catch (Exception ex) {
            // Any failure, such as a ClassCastException when the selection isn't a DefNode, is
            // reported and the drag refused.
            DialogError.show(this, ex);
            return false;
        }
    }

    /**
     * Returns true as soon as one child is not a CopyTextDef; an empty list, or one holding only
     * CopyTextDef entries, gives false. Example: children [CopyTextDef, ElementDef] stop at index
     * 1 with true.
     */
    private boolean hasElement(DocumentDef doc) {
        if (doc.childElements.size() > 0) {
            for (int i = 0; i < doc.childElements.size(); i++) {
                if (!(doc.childElements.elementAt(i) instanceof CopyTextDef))
                    return true;
            }
            return false;

        }
        return false;
    }

    /**
     * Handles a drop that needs no menu: validates the source and target pair, then sends a move,
     * paste or cross-project paste command to the parent form as an ActionEvent. Returns true only
     * when a command was dispatched.
     */
    public boolean onLeftDrop(Transferable transObj) {
        try {
            DefNode target = null;
            if (this.getLastSelectedPathComponent() != null) {
                target = (DefNode) this.getLastSelectedPathComponent();
            }

            // Only the NODE_FLAVOR payload is understood; a null or foreign transferable is
            // refused quietly, without a dialog.
            if ((transObj == null) || (!transObj.isDataFlavorSupported(TransferableData.NODE_FLAVOR)))
                return false;
            // The payload is stored in the inherited m_sourceObj before the command is sent, and
            // its getTransData() result must be a DefaultMutableTreeNode or the cast throws into
            // the catch.
            m_sourceObj = transObj.getTransferData(TransferableData.NODE_FLAVOR);
            Object transData = ((LocalTransData) m_sourceObj).getTransData();
            DefaultMutableTreeNode sourcenode = (DefaultMutableTreeNode) transData;

            // Check if the source is from the same sourceTree of sourcePanel
            boolean isCrossProj = m_parentForm.isCrossProject(m_sourceObj);
            // Both flags stay false unless the target is an element and the source is a DefNode,
            // so a DOMNode source never counts as related to the target.
            boolean isSrcChildOfTarget = false;
            boolean isSrcAscentorOfTarget = false;

            if (TreeUtils.isElement(target)) {
                // Child means the source already sits directly under the target; ascendant means
                // the target lies in the source's subtree, and since isNodeDescendant counts the
                // node itself, dropping an element on itself sets it too.
                isSrcChildOfTarget = ((TreeUtils.isDefNode(sourcenode)) && (sourcenode.getParent() == target));
                isSrcAscentorOfTarget = ((TreeUtils.isDefNode(sourcenode)) && (sourcenode.isNodeDescendant(target)));
            }

            // invalid to target
            if (TreeUtils.isDocument(sourcenode)) {
                // A dragged document is rejected whatever the target is.
                DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
                return false;
            }
            // Unlike the right-drop menu, which offers set-value, a plain drop onto an attribute
            // is always an error.
            if (TreeUtils.isAttribute(target)) {
                DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
                return false;
            }
            // Same rule as the drag-over check: a document with a non-text child takes nothing
            // more.
            if (TreeUtils.isDocument(target)) {
                if (hasElement((DocumentDef) target.getDef())) {
                    DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
                    return false;
                }
            }


            // Dropping a node on its own parent or into its own subtree is refused, since a move
            // there would change nothing or put the node inside itself.
            if (isSrcAscentorOfTarget || isSrcChildOfTarget) {
                DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
                return false;
            }

            // A same-project DefNode is moved, a same-project DOMNode is pasted, and any
            // cross-project source gets the cross-project paste. If the source is neither kind and
            // not cross-project, cmdstr stays empty and the empty command is still sent.
            String cmdstr = "";
            if (TreeUtils.isDefNode(sourcenode) && !isCrossProj)
                cmdstr = "ModePopup/MoveNodeset";
            else if (TreeUtils.isDOMNode(sourcenode) && !isCrossProj)
                cmdstr = "ModePopup/PasteNodeset";
            else if (isCrossProj)
                cmdstr = "ModePopup/PasteNodesetCrossProject";

            // The event carries this tree as its source and id 0.
            m_parentForm.onAction(new ActionEvent(this, 0, cmdstr));
            return true;

        } catch (Exception ex) {
            DialogError.show(this, ex);
            return false;
        }

    }

    /**
     * Builds the menu offered after a drop, chosen by whether the drag crosses projects, whether
     * the target is an attribute, a document or another node, and whether the source is a DOMNode
     * or a DefNode, with or without content. Returns null on refusal or when no case matches.
     */
    public TPopupMenu onRightDrop(Transferable transObj) {
        TPopupMenu dropMenu = null;
        try {
            DefNode target = null;
            if (this.getLastSelectedPathComponent() != null) {
                target = (DefNode) this.getLastSelectedPathComponent();
            }

            // An unusable transferable returns the still-null menu without a dialog.
            if ((transObj == null) || (!transObj.isDataFlavorSupported(TransferableData.NODE_FLAVOR)))
                return dropMenu;
            m_sourceObj = transObj.getTransferData(TransferableData.NODE_FLAVOR);
            Object transData = ((LocalTransData) m_sourceObj).getTransData();
            DefaultMutableTreeNode sourcenode = (DefaultMutableTreeNode) transData;

            // Check if the source is from the same sourceTree of sourcePanel
            boolean isCrossProj = m_parentForm.isCrossProject(m_sourceObj);
            boolean isSrcChildOfTarget = false;
            boolean isSrcAscentorOfTarget = false;
            // Same flags as in onLeftDrop, but here they choose between copy, move and set-value
            // instead of refusing the drop.
            if (TreeUtils.isElement(target)) {
                isSrcChildOfTarget = ((TreeUtils.isDefNode(sourcenode)) && (sourcenode.getParent() == target));
                isSrcAscentorOfTarget = ((TreeUtils.isDefNode(sourcenode)) && (sourcenode.isNodeDescendant(target)));
            }
            // invalid to target
            if (TreeUtils.isDocument(sourcenode)) {
                DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
                return null;
            }
            // not cross-project drag-drop
            if (!isCrossProj) {
                // Within a project, an attribute target offers only set-value, for any source
                // kind.
                if (TreeUtils.isAttribute(target)) {
                    dropMenu = XTransApp.res.getPopupMenu("TTree.SetValue");
                } else if (TreeUtils.isDocument(target)) {
                    // On a document only DOM sources get a menu; a DefNode source leaves dropMenu
                    // null. A DOM attribute is offered as a new element, and an element with
                    // attributes or children is copied as a tree.
                    if (sourcenode instanceof DOMNode) {
                    Node srcnode = ((DOMNode) sourcenode).getNode();
                    if (srcnode.getNodeType() == Node.ATTRIBUTE_NODE)
                        dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAsElem");
                    else if (srcnode.getNodeType() == Node.ELEMENT_NODE)
                        if ((srcnode.getAttributes().getLength() > 0) || (srcnode.hasChildNodes()))
                            dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAsTree");
                        else
                            dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAsElem");
                    }

                } else {
                    // Example: a DOM element with one attribute gives TTree.CopyTree and a bare
                    // one TTree.CopyElem; other DOM node types, such as text, get no menu.
                    if (sourcenode instanceof DOMNode) {
                        Node srcnode = ((DOMNode) sourcenode).getNode();
                        if (srcnode.getNodeType() == Node.ATTRIBUTE_NODE)
                            dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAttr");
                        else if (srcnode.getNodeType() == Node.ELEMENT_NODE) {
                            if ((srcnode.getAttributes().getLength() > 0) || (srcnode.hasChildNodes()))
                                dropMenu = XTransApp.res.getPopupMenu("TTree.CopyTree");
                            else
                                dropMenu = XTransApp.res.getPopupMenu("TTree.CopyElem");
                        }
                    } else if (sourcenode instanceof DefNode) {
                        DefNode srcnode = (DefNode) sourcenode;
                        if (srcnode.getDef() instanceof ElementDef) {
                            ElementDef node = (ElementDef) srcnode.getDef();
                            // A target inside the source's own subtree can only take the source's
                            // value. Otherwise a node already directly under the target can only
                            // be copied there, while any other DefNode is moved.
                            if (isSrcAscentorOfTarget)
                                dropMenu = XTransApp.res.getPopupMenu("TTree.SetValue");
                            else if ((node.attributes.size() > 0) || (node.childElements.size() > 0)) {
                                if (isSrcChildOfTarget)
                                    dropMenu = XTransApp.res.getPopupMenu("TTree.CopyTree");
                                else
                                    dropMenu = XTransApp.res.getPopupMenu("TTree.MoveTree");
                            } else {
                                if(isSrcChildOfTarget) {
                                    dropMenu = XTransApp.res.getPopupMenu("TTree.CopyElem");
                                }
                                else
                                    dropMenu = XTransApp.res.getPopupMenu("TTree.MoveElem");
                            }
                        } else if (srcnode.getDef() instanceof AttrDef) {
                            // An attribute DefNode follows the same rule: copy when already under
                            // the target, move otherwise.
                            if(isSrcChildOfTarget)
                                dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAttr");
                            else
                                dropMenu = XTransApp.res.getPopupMenu("TTree.MoveAttr");
                        }
                    }
                }
            }
            else // cross-project drag-drop
            {
                // Across projects nothing is moved, only copied with the CrossProject menu
                // variants, and an attribute target is refused with a dialog instead of offering
                // set-value.
                if (TreeUtils.isAttribute(target))
                {
                    DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
                    return null;
                }
                else if (TreeUtils.isDocument(target)) {
                    if (sourcenode instanceof DOMNode) {
                        Node srcnode = ((DOMNode) sourcenode).getNode();
                        if (srcnode.getNodeType() == Node.ATTRIBUTE_NODE)
                            dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAsElemCrossProject");
                        else if (srcnode.getNodeType() == Node.ELEMENT_NODE)
                        if ((srcnode.getAttributes().getLength() > 0) || (srcnode.hasChildNodes()))
                            dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAsTreeCrossProject");
                        else
                            dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAsElemCrossProject");
                     }
                    else if (sourcenode instanceof DefNode) {
                        DefNode srcnode = (DefNode) sourcenode;
                        // On a document, an attribute from another project is offered as a new
                        // element, like a DOM attribute.
                        if (srcnode.getDef() instanceof AttrDef) {
                            dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAsElemCrossProject");
                        }
                        else if (srcnode.getDef() instanceof ElementDef) {
                            ElementDef node = (ElementDef) srcnode.getDef();
                            if ((node.attributes.size() > 0) || (node.childElements.size() > 0)) {
                                dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAsTreeCrossProject");
                            }
                            else
                                dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAsElemCrossProject");
                        }
                    }
                }
                else {
                    if (sourcenode instanceof DOMNode) {
                        Node srcnode = ((DOMNode) sourcenode).getNode();
                        if (srcnode.getNodeType() == Node.ATTRIBUTE_NODE)
                            dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAttrCrossProject");
                        else if (srcnode.getNodeType() == Node.ELEMENT_NODE) {
                            if ((srcnode.getAttributes().getLength() > 0) || (srcnode.hasChildNodes()))
                                dropMenu = XTransApp.res.getPopupMenu("TTree.CopyTreeCrossProject");
                            else
                                dropMenu = XTransApp.res.getPopupMenu("TTree.CopyElemCrossProject");
                        }
                    } else if (sourcenode instanceof DefNode) {
                        DefNode srcnode = (DefNode) sourcenode;
                        if (srcnode.getDef() instanceof ElementDef) {
                            ElementDef node = (ElementDef) srcnode.getDef();
                            if ((node.attributes.size() > 0) || (node.childElements.size() > 0))
                                dropMenu = XTransApp.res.getPopupMenu("TTree.CopyTreeCrossProject");
                            else
                                dropMenu = XTransApp.res.getPopupMenu("TTree.CopyElemCrossProject");

                        } else if (srcnode.getDef() instanceof AttrDef) {
                            dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAttrCrossProject");
                        }
                    }

                }
            }

            // no menu applies to other node kinds (e.g. text nodes)
            if (dropMenu != null)
                dropMenu.setActionHandler(m_parentForm);
            // A non-null menu gets the parent form as its action handler before it is returned.
            return dropMenu;

        } catch (Exception ex) {
            // Whatever menu was built before the failure, possibly null, is returned after the
            // dialog.
            DialogError.show(this, ex);
            return dropMenu;
        }


    }

}

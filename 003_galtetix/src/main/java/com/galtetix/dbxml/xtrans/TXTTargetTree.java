/*
 * Controls drag-and-drop onto a tree of target definitions. Among element nodes, only the one
 * named "Line" can take a drop, and attribute targets get their own rules. isDragOverAccepted
 * filters while dragging, using the current selection and the source actions, then defers to the
 * base flavor check. onLeftDrop and onRightDrop read the dragged node out of the transferable and
 * store it in the inherited m_sourceObj. They reject bad source and target pairs with an error
 * dialog, then pass a command string or a popup menu on to the parent form. The node checked as
 * the target is always the tree's last selected path component, not a location taken from the
 * event.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TPopupMenu;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.ActionEvent;

import javax.swing.tree.DefaultMutableTreeNode;

class TXTTargetTree extends TargetTree
{
    TXTTargetTree(TargetForm form)
    {
        super(form);
    }

    public boolean isDragOverAccepted(DropTargetDragEvent e)
    {
        try
        {
            // The selection is cast to DefNode. If it is any other node type, the
            // ClassCastException is caught below, shown in a dialog, and the drag is rejected.
            DefNode defNode =
                    getLastSelectedPathComponent() != null ?
                    (DefNode)getLastSelectedPathComponent() : null;

            // A copy-or-move drag refuses attribute targets and elements other than Line. A pure
            // move refuses only elements other than Line, so an attribute target still reaches the
            // base check. Any other action set skips both checks.
            if (e.getSourceActions() == DnDConstants.ACTION_COPY_OR_MOVE)
            {
                if (TreeUtils.isAttribute(defNode))
                {
                    return false;
                }
                // The name match is exact and case-sensitive, so an element named "line" is
                // refused.
                if (TreeUtils.isElement(defNode) && !((ElementDef)defNode.getDef()).name.equals("Line"))
                {
                    return false;
                }
            }
            else if (e.getSourceActions() == DnDConstants.ACTION_MOVE)
            {
                if (TreeUtils.isElement(defNode) && !((ElementDef)defNode.getDef()).name.equals("Line"))
                {
                    return false;
                }
            }

            // The base rule accepts only when the drag carries NODE_FLAVOR data.
            return super.isDragOverAccepted(e);

        }
        catch (Exception ex)
        {
            DialogError.show(this, ex);
        }
        return false;
    }

    /**
     * Drag and drop related
     */

    public boolean onLeftDrop(Transferable transObj)
    {
        try
        {
            DefNode defNode =
                    getLastSelectedPathComponent() != null ?
                    (DefNode)getLastSelectedPathComponent() : null;

            // With no selected target, no transferable, or no NODE_FLAVOR data, the drop is
            // declined silently by returning false.
            if (defNode == null || transObj == null ||
                !transObj.isDataFlavorSupported(TransferableData.NODE_FLAVOR))
            {
                return false;
            }

            //source object;
            m_sourceObj = transObj.getTransferData(TransferableData.NODE_FLAVOR); 
            // The source is cross-project when it did not come from a TargetForm or XTransView
            // holding this form's document object.
            boolean isCrossProj = m_parentForm.isCrossProject(m_sourceObj);
            // Assumes the NODE_FLAVOR payload is the LocalTransData wrapper built by
            // TargetTree.onGetTransferable, whose inner data is the dragged tree node.
            Object transData = ((LocalTransData)m_sourceObj).getTransData();
            DefaultMutableTreeNode sourcenode = (DefaultMutableTreeNode)transData;

             boolean isLineElement = false;
            if(defNode != null)
            {
                isLineElement = TreeUtils.isElement(defNode) && ((ElementDef)defNode.getDef()).name.equals("Line");
            
            }

            // Each of the four checks below shows the same message and cancels the drop. They
            // refuse a whole-document source, an attribute target, an element target other than
            // Line, and a definition-tree element dropped on Line.
            if (TreeUtils.isDocument(sourcenode))
            {
                DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
                return false;
            }

            if (TreeUtils.isAttribute(defNode))
            {
                DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
                return false;
            }

            if (TreeUtils.isElement(defNode) && !isLineElement)
            {
                DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
                return false;
            }

            // On a Line target, only a definition element source is refused here; every other
            // source goes on to the paste command.
            if (isLineElement && TreeUtils.isDefNode(sourcenode) && TreeUtils.isElement(sourcenode))
            {
                DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
                return false;
            }

            String cmdString = "";

            // The drop becomes a paste command sent to the parent form's onAction. The
            // cross-project variant is chosen when the source belongs to another document.
            if (!isCrossProj)
            {
                cmdString = "ModePopup/PasteAttribute";
            }
            else if (isCrossProj)
            {
                cmdString = "ModePopup/PasteAttributeCrossProject";
            }

            m_parentForm.onAction(new ActionEvent(
                    this,
                    0,
                    cmdString));

        }
        catch (Exception exception)
        {
            DialogError.show(this, exception);
            return false;
        }

        // True only after the command was dispatched without an exception.
        return true;
    }


    public TPopupMenu onRightDrop(Transferable transObj)
    {
        // Null means no menu is shown. It is returned on every rejected case below.
        TPopupMenu dropMenu = null;
        try
        {
            DefNode defNode =
                    getLastSelectedPathComponent() != null ?
                    (DefNode)getLastSelectedPathComponent() : null;

            if (defNode == null || transObj == null ||
                (!transObj.isDataFlavorSupported(TransferableData.NODE_FLAVOR)))
            {
                return dropMenu;
            }

            //source object;
            m_sourceObj = transObj.getTransferData(TransferableData.NODE_FLAVOR); //Source

            // The source node is unwrapped the same way as in onLeftDrop, and m_sourceObj again
            // keeps the whole wrapper.
            Object transData = ((LocalTransData)m_sourceObj).getTransData();
            DefaultMutableTreeNode sourcenode = (DefaultMutableTreeNode)transData;
            
            //is from other projects.
            boolean isCrossProj = m_parentForm.isCrossProject(m_sourceObj);
            
            boolean isLineElement = false;
            if(defNode != null)
            {
                isLineElement = TreeUtils.isElement(defNode) && ((ElementDef)defNode.getDef()).name.equals("Line");
            
            }
            
            if (TreeUtils.isDocument(sourcenode))
            {
                DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
                return null;
            }

            // On an attribute target, a value can be set only from a same-project source that is a
            // leaf or a DOM node. For example, a same-project definition node with children is
            // refused.
            if (TreeUtils.isAttribute(defNode))
            {
                if (isCrossProj || (!(sourcenode.isLeaf()) && !(TreeUtils.isDOMNode(sourcenode))))
                {
                    DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
                    return null;
                }
                dropMenu = XTransApp.res.getPopupMenu("TTree.SetValue");
            }
            else if (isLineElement)
            {
                // On Line, a same-project DOM source with children gets the mapping menu, and a
                // childless one gets copy-as-attribute. Cross-project DOM sources always get the
                // cross-project copy menu.
                if (TreeUtils.isDOMNode(sourcenode))
                {
                    if (!isCrossProj)
                    {
                        if(sourcenode.getChildCount() >0)
                        {
                          dropMenu = XTransApp.res.getPopupMenu("TTree.MapTXTTree");
                        }else
                        {
                          dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAsAttr");
                        }
                        
                    }
                    else
                    {
                        dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAsAttrCrossProject");
                    }
                }
                else if (TreeUtils.isDefNode(sourcenode))
                {
                    // A same-project definition source must be an attribute to be copied onto
                    // Line. Cross-project definition sources are offered the cross-project copy
                    // menu without that check.
                    if (!isCrossProj)
                    {
                        if (!TreeUtils.isAttribute(sourcenode))
                        {
                            DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
                            return null;
                        }
                       dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAsAttr");
                    }
                    else
                    {
                        dropMenu = XTransApp.res.getPopupMenu("TTree.CopyAsAttrCrossProject");
                    }
                }
            }

            // Some cases fall through with a null menu and no message: targets that are neither an
            // attribute nor Line, and sources on Line that are neither DOM nor definition nodes.
            // The chosen menu item is handled by the parent form.
            if (dropMenu != null)
            {
                dropMenu.setActionHandler(m_parentForm);
            }
        }
        catch (Exception ex)
        {
            DialogError.show(this, ex);
        }

        return dropMenu;
    }

}

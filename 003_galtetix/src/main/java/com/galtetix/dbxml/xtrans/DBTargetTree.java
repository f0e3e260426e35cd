/*
 * Drop-target tree for database mappings that decides which drags and drops it accepts. The tree's
 * last selected node serves as the drop target. isDragOverAccepted turns down some action and
 * target combinations before deferring to the base tree. A left drop sends a command to the parent
 * form, and a right drop returns a popup menu wired to that form. Both drop handlers store the
 * dragged object in the inherited m_sourceObj field, so it stays available after the call returns.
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

class DBTargetTree extends TargetTree
{
	DBTargetTree(TargetForm form)
	{
		super(form);
	}
	
	public boolean isDragOverAccepted(DropTargetDragEvent e) 
	{
		try
		{
			DefNode defNode = null;

			if (this.getLastSelectedPathComponent() != null)
				defNode = (DefNode) this.getLastSelectedPathComponent();

			// The source actions are compared for equality, so only an exact copy-or-move mask or
			// an exact move mask gets these extra checks; any other mask goes straight to the base
			// check.
			if(e.getSourceActions() == DnDConstants.ACTION_COPY_OR_MOVE)	
			{
				// A copy-or-move drag is never accepted onto an element.
				if(TreeUtils.isElement(defNode))
					return false;
			}
			else if(e.getSourceActions() == DnDConstants.ACTION_MOVE)
			{
				// A plain move is refused onto the document node and onto an element named
				// "Database".
				if(TreeUtils.isDocument(defNode))
					return false;
				if (TreeUtils.isElement(defNode)) {
					ElementDef elemDef = (ElementDef) defNode.getDef();
					if (elemDef.name.equals("Database")) return false;
				}
			}
    
			return super.isDragOverAccepted(e);
		}
		catch(Exception ex)
		{
			// Any failure is reported to the user and the drag is treated as not accepted.
			DialogError.show(this, ex);
			return false;
		}
	}
	
	public boolean onLeftDrop(Transferable transObj) 
	{
		try
		{
			DefNode defNode = null;
			
			if (this.getLastSelectedPathComponent() != null)
				defNode = (DefNode) this.getLastSelectedPathComponent();

			// With no selected target there is nothing to drop onto.
			if (defNode == null)
				return false;

			if (transObj == null || !transObj.isDataFlavorSupported(TransferableData.NODE_FLAVOR ))
				return false;

			// Kept in the inherited field rather than in a local variable, so the object outlives
			// this call.
			m_sourceObj = transObj.getTransferData(TransferableData.NODE_FLAVOR);
			
			boolean isCrossProj = m_parentForm.isCrossProject(m_sourceObj);
			Object transData = ((LocalTransData)m_sourceObj).getTransData();
			DefaultMutableTreeNode sourcenode = (DefaultMutableTreeNode) transData;
			boolean isDocumentNode = TreeUtils.isDocument(sourcenode);
				
			// Rejected cases are a drop from another project, any element target, a dragged
			// document, and a dragged definition element; what is left is, for example, an
			// attribute target with a data-tree source.
			if(isCrossProj 
				|| TreeUtils.isElement(defNode) || isDocumentNode	|| (TreeUtils.isDefNode(sourcenode) && TreeUtils.isElement(sourcenode)))
			{
				DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
				return false;
			}
			
			//the command to perform
			String cmdString = "ModePopup/";
			// Cross-project drops have already returned above, so the command sent from here is
			// always "ModePopup/SetValue".
			if (!isCrossProj) 
			{
				cmdString += "SetValue";
			}
			
			m_parentForm.onAction(new ActionEvent(this, 0, cmdString));
			return true;
		}
		catch(Exception exception)
		{
			DialogError.show(this, exception);
			return false;
		}
	}

	public TPopupMenu onRightDrop(Transferable transObj) 
	{
		TPopupMenu dropMenu = null;
		try
		{
			DefNode defNode = null;

			if (this.getLastSelectedPathComponent() != null)
				defNode = (DefNode) this.getLastSelectedPathComponent();

			if (defNode == null)
				return dropMenu;

			if (transObj == null || !transObj.isDataFlavorSupported(TransferableData.NODE_FLAVOR))
				return dropMenu;

			m_sourceObj = transObj.getTransferData(TransferableData.NODE_FLAVOR);
			
			Object transData = ((LocalTransData)m_sourceObj).getTransData();
			DefaultMutableTreeNode sourcenode = (DefaultMutableTreeNode) transData;

			boolean isCrossProj = m_parentForm.isCrossProject(m_sourceObj);

			//===========================================
			//set correct menu
			//===========================================
			boolean isDocumentNode = TreeUtils.isDocument(sourcenode);
			// A document can never be dropped, so the error is shown and no menu is returned.
			if (isDocumentNode) 
			{
				DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
				return null;
			}
			// Only a DOM node with at least one child counts as a non-empty branch; a null source
			// or any other node type leaves this false.
			boolean isNonEmptyBranchNode = false;
			if (sourcenode != null)
			{
				if (TreeUtils.isDOMNode(sourcenode))
				{
					DOMNode dNode = (DOMNode) sourcenode;
					if (dNode.getChildCount() > 0)
						isNonEmptyBranchNode = true;
				}
			}
			
			if (!isCrossProj)
			{
				// An attribute target accepts a leaf or any DOM node and gets the set-value menu,
				// while an element target needs a non-empty DOM branch and gets the mapping menu.
				if (TreeUtils.isAttribute(defNode)
					&& (sourcenode.isLeaf() || TreeUtils.isDOMNode(sourcenode)))
				{
					dropMenu = XTransApp.res.getPopupMenu("TTree.SetValue");
				}
				else if (TreeUtils.isElement(defNode) && isNonEmptyBranchNode) 
				{
					dropMenu = XTransApp.res.getPopupMenu("TTree.MapDBTree");
				}
				else 
				{
					DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
					return null;
				}
				// Menu choices are routed to the parent form, the same handler the left drop uses.
				dropMenu.setActionHandler(m_parentForm);
				return dropMenu;
			}
			else 
			{
				DialogError.show(this, XTransApp.res.getString("DragNDrop.errorMsg"));
				return null;
			}
		}
		catch (Exception ex)
		{
			DialogError.show(this, ex);
			return dropMenu;
		}
	}

}

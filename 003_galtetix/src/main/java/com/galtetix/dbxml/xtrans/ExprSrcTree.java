/*
 * A draggable tree of expression sources that builds drag payloads from its nodes and handles one
 * popup command, which expands the selected branch. Token nodes drag with the token flavor. DOM,
 * definition and operator nodes, and plain leaf nodes, drag with the node flavor. Each payload
 * also offers the string flavor, and any other node cannot be dragged. The popup menu is reloaded
 * on every right-click and sends its commands back to onAction and onUpdateActionComponent.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.ActionHandlerIF;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TPopupMenu;
import com.galtetix.dbxml.framework.TTree;

import java.awt.Container;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.tree.DefaultMutableTreeNode;

class ExprSrcTree extends TTree implements ActionHandlerIF {

	/**
	 * Static, so all trees share the last loaded menu; if a reload fails, any previously loaded
	 * menu is still shown.
	 */
	private static TPopupMenu m_context;

	ExprSrcTree(Container parent) {

		setDraggable(true);
	}
	
	protected void onContextMenu(Point pt) {
		try
		{		
			m_context = XTransApp.res.getPopupMenu("TTree.Expression");
		}
		catch(Exception e)
		{
			DialogError.show(null, e); 
		}
        
        if( m_context != null )
        {
	        m_context.setActionHandler(this);
	        m_context.show(this, pt.x, pt.y);
        }
		
	} 
 
	 
	
	public java.awt.datatransfer.Transferable 
		onGetTransferable(Object obj) {
	
		if( obj != null ) {
			if( obj instanceof XPathTokenNode ) {
				// Bundles the dragged node with this tree's parent container.
				LocalTransData transObj = new LocalTransData(obj, getParent());
			
				DataFlavor transDataFlavor[] = {
					TransferableData.TOKEN_FLAVOR,
					DataFlavor.stringFlavor
				};
			
				return new TransferableData(transObj, transDataFlavor);
			} else if( obj instanceof DOMNode ||
				obj instanceof DefNode ||
				obj instanceof OperatorBranchUI
			) {
					LocalTransData transObj = new LocalTransData(obj, getParent());
			
					DataFlavor transDataFlavor[] = {
						TransferableData.NODE_FLAVOR,
						DataFlavor.stringFlavor
					};
			
					return new TransferableData(transObj, transDataFlavor);		
			} else if( obj instanceof DefaultMutableTreeNode
					&& ((DefaultMutableTreeNode)obj).isLeaf() 
					) {
					// Reached only for leaf nodes; a branch node falls through to the null result.
					LocalTransData transObj = new LocalTransData(obj, getParent());
			
					DataFlavor transDataFlavor[] = {
						TransferableData.NODE_FLAVOR,
						DataFlavor.stringFlavor
					};
			
					return new TransferableData(transObj, transDataFlavor);	
			}	
		}
	
		return null;
	}	
	

	public boolean onAction(ActionEvent e)
		throws Exception {

		String cmd = e.getActionCommand();

		// Expands everything under the current selection; any other command returns false so it
		// stays unhandled here.
		if( cmd.equals("ModePopup/ExpandAll") ) {
			expandBranch ( getSelectionPath() );
			return true;
		}

		return false;
	}
	
	public boolean onUpdateActionComponent(AbstractButton btn) throws Exception{
		String cmd = btn.getActionCommand();
		
		
		// The button is enabled only when the selection is a non-leaf DefaultMutableTreeNode. A
		// leaf, no selection or another node type disables it. Either way the button counts as
		// handled.
		if( cmd.equals("ModePopup/ExpandAll") ) {
		
			Object obj = getLastSelectedPathComponent();

			if( obj instanceof DefaultMutableTreeNode ) {
				if(!((DefaultMutableTreeNode)obj).isLeaf())
					btn.setEnabled(true);
				else
					btn.setEnabled(false);
			}
			else
				btn.setEnabled(false);
			
			return true;
		}
		
		return false;
	}	
	
}

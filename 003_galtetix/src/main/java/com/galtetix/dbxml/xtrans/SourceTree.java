/*
 * Shows the source tree with draggable nodes and a context menu whose commands it handles.
 * Edit/Copy is answered here: it is enabled only for a selected non-root node and carried out by
 * putting a TransferableData for that node on the system clipboard. Every other command, both for
 * enabling and for acting, is passed to the parent XTransView.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.ActionHandlerIF;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TDialog;
import com.galtetix.dbxml.framework.TPopupMenu;
import com.galtetix.dbxml.framework.TTree;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.tree.TreePath;

/**
 *   A variant of the TTree to display the Source tree.
 * allows the tree itemst to be draggable as well as have the
 * propper Source Manager popup menu.  Also this overrrides the on action
 * of the view to intercept the edit copy method to send a
 * node data transferable.
 */
class SourceTree extends TTree implements ActionHandlerIF {

    private XTransView m_parentView;
    private TDialog m_searchDlg;
    private static TPopupMenu m_contextMenu;

    SourceTree(XTransView parent) {
        m_parentView = parent;
        setDraggable(true);
    }
    @Override
	protected void onContextMenu(Point pt) {
        try{
            // The popup is loaded from the TTree.Source resource on each request; since
            // m_contextMenu is static and replaced only on success, a failed load shows the error
            // and then falls back to a menu loaded earlier, or to none.
            m_contextMenu = XTransApp.res.getPopupMenu("TTree.Source");
        }catch(Exception e){
            DialogError.show(this, e);
        }
        if(m_contextMenu !=null){
            m_contextMenu.setActionHandler(this);
            m_contextMenu.show(this, pt.x, pt.y);
        }
    }

    // ActionHandlerIF
    //----------------
    @Override
	public boolean onUpdateActionComponent(AbstractButton btn) throws Exception {
        String cmd = btn.getActionCommand();
        DOMNode node = getSelectedNode(getSelectionPath());
        if(cmd.equals("Edit/Copy")){
            if(node !=null)
                btn.setEnabled( ! node.isRoot() );
            else
                btn.setEnabled(false);
            return true;
        }else
            return m_parentView.onUpdateActionComponent(btn);
    }

    @Override
	public boolean onAction(ActionEvent e) throws Exception {
        String cmd = e.getActionCommand();
        DOMNode node = getSelectedNode(getSelectionPath());

        if( cmd.equals("Edit/Copy") ) {
            // The clipboard owner argument is null, so this tree gets no callback when other
            // content later replaces the clipboard.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(onGetTransferable(node), null);
            return true;
        }else
            return m_parentView.onAction(e);
    }

    @Override
	public Transferable onGetTransferable(Object obj) {
        DataFlavor [] transDataFlavor;
        // Returns null for anything that is not a DOMNode; otherwise wraps the node with the
        // parent view and offers both NODE_FLAVOR and stringFlavor.
        if(obj == null || !(obj instanceof DOMNode)){
            return null;
        }else{
            LocalTransData transObj = new LocalTransData(obj, m_parentView);
            transDataFlavor = new DataFlavor[] {
				                TransferableData.NODE_FLAVOR, DataFlavor.stringFlavor
			};
            return new TransferableData(transObj, transDataFlavor);
        }

    }
    //----

    /** gets the last selected DOMNode object */
    protected DOMNode getSelectedNode(TreePath selected) {
        DOMNode node;
        if(selected !=null) {
            // The cast assumes the tree holds DOMNode objects; any other path component would
            // throw ClassCastException.
            node = (DOMNode)selected.getLastPathComponent();
            return node;
        }
        else {
            return null;
        }
    }
}

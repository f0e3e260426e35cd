/*
 * Provides the base tree for target panels: nodes are draggable and droppable, dragged DefNode
 * objects are wrapped with their owning form for transfer, and a shared context menu is shown. The
 * tree handles ExpandAll for menu commands and their enabled state itself. Other commands pass to
 * the parent form, and when the form does not handle one, to the enclosing MDIChild. That MDIChild
 * is found by walking up the component parents from the form. In-place editing starts only when
 * the parent form leaves the rename command enabled.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.ActionHandlerIF;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.MDIChild;
import com.galtetix.dbxml.framework.TPopupMenu;
import com.galtetix.dbxml.framework.TTree;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

abstract class TargetTree extends TTree implements ActionHandlerIF
{
    /**
     * Holds the transfer object of the latest drop; subclass drop handlers set it.
     */
    public Object m_sourceObj;
    protected TargetForm m_parentForm;
    /**
     * Static, so all target trees share one menu, which is reloaded on every popup.
     */
    private static TPopupMenu m_contextMenu;
    private MDIChild m_view;
    /**
     * Shared button used only to ask the parent form whether "Edit/Rename" is enabled.
     */
    private static JButton m_dummyBtn = new JButton();

    TargetTree(TargetForm form)
    {
        m_parentForm = form;
        setDraggable(true);
        setDroppable(true);
    }

    protected void onContextMenu(Point pt)
    {
        try
        {
            m_contextMenu = XTransApp.res.getPopupMenu("TTree.Target");
        }
        catch (Exception e)
        {
            DialogError.show(null, e);
        }

        if (m_contextMenu != null)
        {
            m_contextMenu.setActionHandler(this);
            m_contextMenu.show(this, pt.x, pt.y);
        }
    }

    /////////

    public boolean isDragOverAccepted(DropTargetDragEvent e)
    {
        return e.isDataFlavorSupported(TransferableData.NODE_FLAVOR);
    }

    public Transferable onGetTransferable(Object obj)
    {
        try
        {
            // Only DefNode objects can be dragged; anything else yields no transferable.
            if (obj == null || ((obj instanceof DefNode) == false))
            {
                return null;
            }

            // The form is stored as the source so that isCrossProject can compare documents on
            // drop. String flavor is offered besides the node flavor.
            LocalTransData transObj = new LocalTransData(obj, m_parentForm);
            DataFlavor transDataFlavor[] = new DataFlavor[]
                {
                TransferableData.NODE_FLAVOR, DataFlavor.stringFlavor};

            return new TransferableData(transObj, transDataFlavor);

        }
        catch (Exception e)
        {
            DialogError.show(this, e);
        }
        return null;
    }

/////////
    private MDIChild findMDIChild()
{
    // Walks up the parents from the form until the first MDIChild.
    Component child = m_parentForm;
    while( !(child instanceof MDIChild) )
    {
        child = child.getParent();
    }
    return (MDIChild )child;
}
    public boolean onUpdateActionComponent(AbstractButton btn) throws Exception
    {
        String cmd = btn.getActionCommand();
        
        	// Looked up once, on the first update call; onAction reads m_view as set here.
        	if( m_view == null ){ m_view = findMDIChild();}
        
        if (cmd.equals("ModePopup/ExpandAll"))
        {
            Object obj = getLastSelectedPathComponent();
            // ExpandAll is enabled only when the selection is a DefaultMutableTreeNode that has
            // children.
            if ((obj instanceof DefaultMutableTreeNode) &&
                ((DefaultMutableTreeNode)obj).isLeaf() == false)
            {
                btn.setEnabled(true);
            }
            else
            {
                btn.setEnabled(false);
            }
        }
        else if( !m_parentForm.onUpdateActionComponent(btn) )
        {
        	// Reached only when the parent form did not handle the command.
        	return m_view.onUpdateActionComponent(btn);
        }
        return true;
    }


    public boolean onAction(ActionEvent e) throws Exception
    {
        String cmd = e.getActionCommand();
        if (cmd.equals("ModePopup/ExpandAll"))
        {
            expandBranch(getSelectionPath());
        }
        else if( !m_parentForm.onAction(e) )
        {
        	return m_view.onAction(e);
        }
        return true;
    }

    public void startEditingAtPath(TreePath tp)
    {
        //Rename Dummy Button
        m_dummyBtn.setActionCommand("Edit/Rename");
        m_dummyBtn.setEnabled(true);

        try
        {
            // The shared button starts enabled, and the form can disable it or return false.
            // Editing begins only if it stays enabled; an exception also prevents editing.
            if (m_parentForm.onUpdateActionComponent(m_dummyBtn) == false)
            {
                m_dummyBtn.setEnabled(false);
            }

            if (m_dummyBtn.isEnabled())
            {
                super.startEditingAtPath(tp);
            }

        }
        catch (Exception e)
        {
            // Can't change the status.
        }
    }
}

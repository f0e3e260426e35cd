/*
 * Extends JTree with drag and drop, right-click context menu hooks, and a rule that mouse-driven
 * selection changes only while the tree has focus. Both constructors install a mouse listener and
 * remove the inherited copy, cut and paste key bindings. setDraggable and setDroppable create the
 * drag source, the gesture recognizer and the DropTarget on demand, with the tree itself as the
 * listener for all of them. While a drag moves over the tree, dragOver selects the node under the
 * cursor and asks isDragOverAccepted; on drop, the source actions choose between onLeftDrop and a
 * popup built by onRightDrop. Subclasses supply the real behaviour by overriding
 * onGetTransferable, isDragOverAccepted, onLeftDrop, onRightDrop and onContextMenu, whose defaults
 * do nothing.
 */
package com.galtetix.dbxml.framework;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A JTree with drag and drop support and context menu hooks.
 */
public class TTree extends JTree implements DragSourceListener, DragGestureListener, DropTargetListener {
    /**
     * Editor built lazily by getCellEditor when no editor has been set, and kept so that later
     * calls return the same instance.
     */
    private TreeCellEditor m_backupEditor;

    //drag and drop
    private DragGestureRecognizer m_dragRecognizer;
    /**
     * Non-null exactly while the tree accepts drops; isDroppable tests this field.
     */
    private DropTarget m_dropTarget = null;
    /**
     * Non-null while dragging is enabled; isDraggable tests it, and dragGestureRecognized starts a
     * drag only when it is set.
     */
    private TDragSource m_dragSource = null;

    //Keystrokes for which the default actions of JTree are turned off,
    //so that accelerators can work.
    private static final String[] DISABLE_DEFAULT_KEYSTROKES = {"control C", "control X", "control V"};


    /** Constructor */
    public TTree() {
        super();
        // The listener calls back into this tree's getCellEditor, setSelectionPath and
        // onContextMenu on mouse presses and releases.
        addMouseListener(new MyMouseListener());

		// Removes JTree's own handling of ctrl-C, ctrl-X and ctrl-V, so menu accelerators bound to
		// the same keys receive them.
		for (int i = 0; i < DISABLE_DEFAULT_KEYSTROKES.length; i++)
		{
			initKeyStroke(KeyStroke.getKeyStroke(DISABLE_DEFAULT_KEYSTROKES[i]));
		}
    }

    /** Constructor */
    public TTree(TreeNode rootNode) {
        // Does the same setup as the no-argument constructor; the only difference is that the root
        // node is passed to JTree.
        super(rootNode);

        addMouseListener(new MyMouseListener());

		for (int i = 0; i < DISABLE_DEFAULT_KEYSTROKES.length; i++)
		{
			initKeyStroke(KeyStroke.getKeyStroke(DISABLE_DEFAULT_KEYSTROKES[i]));
		}
    }

    /**
     * Make sure the default behaviour for the keystroke are turned off.
     */
    private void initKeyStroke(KeyStroke aKeyStroke)
    {
		ActionMap am        = getActionMap();
		InputMap inputMap	=getInputMap();
		// The bindings are removed from the parent maps, where the look and feel installs its
		// defaults. The action key is looked up through the input map, so this line must run
		// before the next one removes the keystroke.
		am.getParent().remove(inputMap.get(aKeyStroke));
		inputMap.getParent().remove(aKeyStroke);
    }

    /**
     * Returns the current TreeCellEditor.
     * If the cellEditor is null, create one.
     */
    public TreeCellEditor getCellEditor()
    {
        // When no editor was set, this falls back to a TDefaultTreeCellEditor built on the current
        // renderer. Only a DefaultTreeCellRenderer qualifies; with any other renderer the result
        // is null.
        TreeCellEditor editor=super.getCellEditor();
        if (editor==null)
        {
            // The fallback editor is built once and reused, so a later change of renderer does not
            // rebuild it.
            if (m_backupEditor==null)
            {
                TreeCellRenderer renderer=getCellRenderer();
                if (renderer!=null && renderer instanceof DefaultTreeCellRenderer)
                    m_backupEditor=new TDefaultTreeCellEditor(this, (DefaultTreeCellRenderer)renderer);
            }
            editor=m_backupEditor;
        }
        return editor;
    }

    /**
     * Expand the tree
     */
    public void expandAll()
    {
		// getRowCount is read again on each pass, so rows revealed by expanding row i are also
		// visited. As a result, every nested level opens in a single call.
		for (int i = 0; i < getRowCount(); i++)
		    expandRow(i);
    }

    /**
     * Reached from scrollPathToVisible, which forceSelectionPath calls after every selection
     * change; the scrolling itself is done by JTree.
     */
    public void scrollRectToVisible(Rectangle aRect)
    {
        Container container=getParent();
        if (container instanceof JViewport)
        {
            JViewport vp=(JViewport)container;
            Point loc=vp.getViewPosition();
            Dimension extent=vp.getView().getSize();
            Dimension winSize=vp.getExtentSize();
            int x=1;
        }
        super.scrollRectToVisible(aRect);
    }

    /**
     * Expand one of the branch
     */
    public void expandBranch(TreePath path)
    {
        // The tree's nodes must be DefaultMutableTreeNode; any other node type throws
        // ClassCastException here or in the loop below.
        DefaultMutableTreeNode node=(DefaultMutableTreeNode) path.getLastPathComponent();
        // The path is rebuilt from the node itself, so the given path only needs to end at the
        // right node.
        expandPath(new TreePath(node.getPath()));
        int childCount=node.getChildCount();
        if (childCount>0)
        {
            for (int i=0; i<childCount; i++)
            {
                DefaultMutableTreeNode childNode=(DefaultMutableTreeNode) node.getChildAt(i);
                // The recursion walks the whole subtree depth first. Leaves are passed to
                // expandPath as well, which has no effect on them.
                expandBranch(new TreePath(childNode.getPath()));
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Drag and Drop
    ////////////////////////////////////////////////////////////////////////////////////
    /**
     * Set the node to be draggable
     */
    public void setDraggable(boolean isDraggable)
    {
        if (isDraggable)
        {
            // The drag source and the recognizer are each created once; enabling dragging again
            // reuses them.
            if (m_dragSource==null)
            {
                m_dragSource=new TDragSource();;
            }
            if (m_dragRecognizer==null)
            {
                // The recognizer reports copy or move gestures on this tree to this tree's
                // dragGestureRecognized.
                m_dragRecognizer=new TDragGestureRecognizer(m_dragSource, this, DnDConstants.ACTION_COPY_OR_MOVE, this);
            }
        }else
        {
            // Only the drag source is cleared. With it null, isDraggable returns false and
            // dragGestureRecognized starts no drag.
            m_dragSource=null;
        }
    }

    /**
     * Set the node to be droppable
     */
    public void setDroppable(boolean isDroppable)
    {
        if (isDroppable)
        {
            if (m_dropTarget==null)
            {
                // Registers this tree as both the component and the listener, so drop, dragOver
                // and the other DropTargetListener methods here begin receiving events.
                m_dropTarget=new DropTarget(this, this);
            }
        }else
        {
            // Detaching the component stops further drop events before the reference is released.
            if (m_dropTarget!=null)
                m_dropTarget.setComponent(null);
            m_dropTarget=null;
        }
    }

    /** Is the node draggable */
    public boolean isDraggable()
    {
        return (m_dragSource!=null);
    }

    /** Is droppable */
    public boolean isDroppable()
    {
        return (m_dropTarget!=null);
    }

    //--------------------------------------------
    // Context Menu
    //--------------------------------------------
    /**
     * To be overridden by subclasses.<br>
     * Display contextMenu at location pt.
     */
    protected void onContextMenu(Point pt){;}

    /**
     * MyMouseListener
     */
    private class MyMouseListener extends MouseAdapter {
        /**
         * Any edit in progress is committed before the selection moves to the clicked row. A click
         * outside every row gives a null path, and the selection changes only when the tree has
         * focus.
         */
        public void mousePressed(MouseEvent e) {
            TreeCellEditor editor = getCellEditor();
            if (editor != null)
                editor.stopCellEditing();
            setSelectionPath(getPathForLocation(e.getX(), e.getY()));
            // Outside Windows the popup trigger is checked on press. mouseReleased checks it
            // again, which covers platforms that report the trigger on release.
            if (!DUtil.isWindows()) {
                if (e.isPopupTrigger()) {
                    onContextMenu(e.getPoint());
                }
            }
        }


        public void mouseReleased(MouseEvent e) {
            setSelectionPath(getPathForLocation(e.getX(), e.getY()));
            if (e.isPopupTrigger()) {
                // On release, the context menu opens only when the tree has focus.
                if (hasFocus()) {
                    onContextMenu(e.getPoint());
                }
            }
        }
    }    ////////////////////////////////////////////////////////////////////////////////////
    // Drop event handler
    ////////////////////////////////////////////////////////////////////////////////////
    /** Drop event handling */
    public void drop(DropTargetDropEvent e) {
        // The drop is marked complete before any handler runs. The source actions then pick the
        // handler: ACTION_COPY_OR_MOVE goes to onLeftDrop, plain ACTION_MOVE shows the menu from
        // onRightDrop at the drop point, and any other value does nothing.
        try {
            Transferable transObj = e.getTransferable();
            int action = e.getSourceActions();
            int X = (int) e.getLocation().getX();
            int Y = (int) e.getLocation().getY();
            e.getDropTargetContext().dropComplete(true);
            if (action == DnDConstants.ACTION_COPY_OR_MOVE) {
                onLeftDrop(transObj);
            } else if (action == DnDConstants.ACTION_MOVE) {
                TPopupMenu dropMenu = onRightDrop(transObj);
                if (dropMenu != null) {
                    dropMenu.show(this, X, Y);
                }
            }
        } catch (Exception exception) {
            // Any exception from the handlers or the menu is caught here and turned into a
            // rejected drop.
            e.rejectDrop();
        }
    }

    /** From DropTargetListener */
    public void dragEnter(DropTargetDragEvent e) {
    }

    /** From DropTargetListener */
    public void dragExit(DropTargetEvent e) {
    }

    /** From DropTargetListener */
    public void dragOver(DropTargetDragEvent e) {
        // Each drag movement selects the node under the cursor with forceSelectionPath, which
        // skips the focus check in setSelectionPath, and then requests focus. The drag is accepted
        // with its own action only if isDragOverAccepted agrees; over empty space it is always
        // rejected.
        TreePath curPath = getPathForLocation((int) e.getLocation().getX(), (int) e.getLocation().getY());
        if (curPath != null) {
            forceSelectionPath(curPath);
            requestFocus();
            if (isDragOverAccepted(e)) {
                e.acceptDrag(e.getDropAction());
            } else {
                e.rejectDrag();
            }
        } else {
            e.rejectDrag();
        }
    }

    /** From DropTargetListener */
    public void dropActionChanged(DropTargetDragEvent e) {
    }    ////////////////////////////////////////////////////////////////////////////////////
    // Drag event handler
    ////////////////////////////////////////////////////////////////////////////////////
    /**
     * Get the Transferable object.<br>
     * To be overriden by subclass, default behaviour here is to return null.
     * @param obj  The selected node
     */
    public Transferable onGetTransferable(Object obj) {
        // A null result means no drag starts, because dragGestureRecognized checks for it.
        return null;
    }

    /**
     * Is drop target is accepted ?
     * To be overriden by subclass, default behaviour here is to return false.
     */
    public boolean isDragOverAccepted(DropTargetDragEvent e) {
        // With this default, dragOver rejects every drag over the tree until a subclass overrides
        // it.
        return false;
    }

    /**
     * When item is dropped with left mouse button.
     *
     * @param obj              Dragged objects
     *
     * @return true  if dropped with no errors.
     */
    public boolean onLeftDrop(Transferable obj) {
        // drop() ignores the return value.
        return false;
    }

    /**
     * To be overriden by subclass to create and return a TPopupMenu.<br>
     * This menu will be shown by JTree's drop() method.
     */
    public TPopupMenu onRightDrop(Transferable obj) {
        // A null result means drop() shows no menu.
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Drag event handler
    ////////////////////////////////////////////////////////////////////////////////////
    public void dragGestureRecognized(DragGestureEvent e) {
        // The node at the drag origin is selected first, so the transferable is built from the
        // node being dragged. Because setSelectionPath checks focus and the test below also
        // requires it, an unfocused tree starts no drag.
        setSelectionPath(getPathForLocation((int) e.getDragOrigin().getX(), (int) e.getDragOrigin().getY()));
        Object curNode = getLastSelectedPathComponent();
        if (curNode != null && hasFocus()) {
            Transferable nodeObj = onGetTransferable(curNode);
            if (nodeObj != null && m_dragSource != null) {
                // The tree is passed as the DragSourceListener, so the empty drag source methods
                // below receive the events.
                m_dragSource.startDrag(e, null, nodeObj, this);
            }
        }
    }

    /** From DragSourceListener   */
    public void dragDropEnd(DragSourceDropEvent e) {
    }

    /** From DragSourceListener   */
    public void dragEnter(DragSourceDragEvent e) {
    }

    /** From DragSourceListener   */
    public void dragExit(DragSourceEvent e) {
    }

    /** From DragSourceListener   */
    public void dragOver(DragSourceDragEvent e) {
    }

    /** From DragSourceListener   */
    public void dropActionChanged(DragSourceDragEvent e) {
    }




    //Prevents changes of selection path when the JTree is out of focus.
    public void setSelectionPath(TreePath path)
    {
        // Selections made by the mouse listener or the drag gesture are ignored while the tree
        // lacks focus; callers that must select regardless use forceSelectionPath.
        if (hasFocus())
            forceSelectionPath(path);
    }

    public void forceSelectionPath(TreePath path)
    {
        // Sets the path on the selection model directly, with no focus check, and then scrolls it
        // into view.
        getSelectionModel().setSelectionPath(path);
        scrollPathToVisible(path);
    }

}

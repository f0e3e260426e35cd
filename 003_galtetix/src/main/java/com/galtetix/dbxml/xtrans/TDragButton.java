/*
 * A button that carries one object and, once made draggable, starts a copy-or-move drag of that
 * object through a TDragSource and a TDragGestureRecognizer. When a drag gesture is recognized,
 * the button wraps the object in a TransferableData whose flavor depends on the object's type. It
 * rejects drops onto itself. The drag-source callbacks and onContextMenu are empty hooks.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DUtil;
import com.galtetix.dbxml.framework.TDragGestureRecognizer;
import com.galtetix.dbxml.framework.TDragSource;
import com.galtetix.dbxml.framework.TPopupMenu;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class TDragButton extends JButton implements DragSourceListener, DragGestureListener
{
    private DragGestureRecognizer m_dragRecognizer;

    private TDragSource m_dragSource = null;

    /**
     * The object handed to onGetTransferable on every drag.
     */
    private Object m_dragObject;

    private static final String[] DISABLE_DEFAULT_KEYSTROKES =
        new String[] { "control C", "control X", "control V" };

    public TDragButton(Object ojb)
    {
        m_dragObject = ojb;
        setFocusPainted(false);
    }

    /**
     * Left empty, so calls to repaint() on this button do nothing.
     */
    public void repaint()
    {
    }

    /**
     * Disabling only drops the drag source and keeps the recognizer, so later gestures are ignored
     * by the null check in dragGestureRecognized. Enabling again creates a new source, and the old
     * recognizer keeps the source it was first given.
     */
    public void setDraggable(boolean isDraggable)
    {
        if( isDraggable )
        {
            if( m_dragSource == null )
                m_dragSource = new TDragSource();
            if( m_dragRecognizer == null )//TDragGestureRecognizer means to start recognize right button.
                m_dragRecognizer = new TDragGestureRecognizer(m_dragSource, this, DnDConstants.ACTION_COPY_OR_MOVE, this);
        }
        else
            m_dragSource = null;
    }

    public boolean isDraggable()
    {
        return m_dragSource != null;
    }

    protected void onContextMenu(Point pt)
    {
    }

    private class MyMouseListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            // On Windows a pressed popup trigger is ignored, and only a release over a focused
            // button opens the menu.
            if( !DUtil.isWindows() && e.isPopupTrigger() ) //To exclude right button on windows platform.
                onContextMenu(e.getPoint());
        }

        public void mouseReleased(MouseEvent e)
        {
            if( e.isPopupTrigger() && hasFocus() )
                onContextMenu(e.getPoint());
        }
    }

    /**
     * A token node gets TOKEN_FLAVOR and any other object gets NODE_FLAVOR, with a string flavor
     * offered as well in both cases; the parent container travels with the object.
     */
    public Transferable onGetTransferable(Object obj)
    {
        LocalTransData transObj = new LocalTransData(obj, getParent());
        DataFlavor flavor = obj instanceof XPathTokenNode ? TransferableData.TOKEN_FLAVOR : TransferableData.NODE_FLAVOR;
        DataFlavor[] transDataFlavor = { flavor, DataFlavor.stringFlavor };
        return new TransferableData(transObj, transDataFlavor);
    }

    public boolean isDragOverAccepted(DropTargetDragEvent e)
    {
        return false;
    }

    public boolean onLeftDrop(Transferable obj)
    {
        return false;
    }

    public TPopupMenu onRightDrop(Transferable obj)
    {
        return null;
    }

    public void dragDropEnd(DragSourceDropEvent e)
    {
    }

    public void dragEnter(DragSourceDragEvent e)
    {
    }

    public void dragExit(DragSourceEvent e)
    {
    }

    public void dragOver(DragSourceDragEvent e)
    {
    }

    public void dropActionChanged(DragSourceDragEvent e)
    {
    }

    /**
     * Starts a drag only while draggable and when a transferable was produced, with this button
     * listening to the drag.
     */
    public void dragGestureRecognized(DragGestureEvent e)
    {
        Transferable dragObj = onGetTransferable(m_dragObject);
        if( dragObj != null && m_dragSource != null )
            m_dragSource.startDrag(e, null, dragObj, this);
    }
}

/*
 * Turns mouse presses and drags on one component into drag gestures. mousePressed records the
 * origin and the first event when a drag button is down. mouseDragged collects events until the
 * pointer leaves a square of the drag threshold around the origin, then fires the gesture once.
 * m_origin and the inherited events list are the shared state; a release, or leaving the component
 * with no drag button held, clears both, so a new gesture needs a fresh press.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Recognizes a drag started with the left or the right mouse button once the mouse has moved
 * past the platform drag threshold. With Ctrl held the drag copies, otherwise it moves; the
 * action must be among those the component allows.
 */
public class TDragGestureRecognizer extends MouseDragGestureRecognizer {

    /**
     * Point of the press that began the pending gesture; null when none is pending or once it has
     * fired, so one press fires at most one gesture.
     */
    private Point m_origin = null;

    public TDragGestureRecognizer(DragSource ds, Component c, int actions, DragGestureListener dgl) {
        super(ds, c, actions, dgl);
    }

    public void mousePressed(MouseEvent e) {
        // Each press starts a new event list; a press with no drag button leaves the recognizer
        // idle until the next press.
        events.clear();
        m_origin = null;
        if (isDragButton(e)) {
            m_origin = e.getPoint();
            appendEvent(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        events.clear();
        m_origin = null;
    }

    public void mouseExited(MouseEvent e) {
        // Leaving the component while a drag button is still held keeps the gesture alive, so a
        // drag can be carried out of the component.
        if (!events.isEmpty() && !isDragButton(e)) {
            events.clear();
            m_origin = null;
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (m_origin == null || events.isEmpty()) {
            return;
        }
        int action = ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0)
            ? DnDConstants.ACTION_COPY : DnDConstants.ACTION_MOVE;
        // Example: with only ACTION_MOVE allowed and Ctrl held, COPY is not allowed, so the action
        // falls back to getSourceActions() & COPY_OR_MOVE, which is MOVE. With only ACTION_LINK
        // allowed the result is NONE and nothing fires.
        if ((action & getSourceActions()) == 0) {
            action = getSourceActions() & DnDConstants.ACTION_COPY_OR_MOVE;
        }
        if (action == DnDConstants.ACTION_NONE) {
            return;
        }
        int threshold = DragSource.getDragThreshold();
        // Example with a threshold of 5 and the press at (10,10): a drag to (16,12) fires since 6
        // > 5, while one to (14,14) only appends the event.
        if (Math.abs(e.getX() - m_origin.x) > threshold || Math.abs(e.getY() - m_origin.y) > threshold) {
            Point origin = m_origin;
            // Cleared before firing, so later drag events of the same press return at the top
            // instead of firing again.
            m_origin = null;
            fireDragGestureRecognized(action, origin);
        } else {
            appendEvent(e);
        }
    }

    private static boolean isDragButton(MouseEvent e) {
        int mask = e.getModifiersEx();
        return (mask & (InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK)) != 0;
    }
}

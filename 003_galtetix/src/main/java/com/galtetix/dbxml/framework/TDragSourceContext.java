/*
 * Replaces the usual drag cursor choice so that a drag over a target shows only a move or no
 * action, whatever actions the source and target support, by rewriting the action before the
 * superclass picks the cursor.
 */
package com.galtetix.dbxml.framework;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceListener;

public class TDragSourceContext extends DragSourceContext {

    public TDragSourceContext(
        DragGestureEvent trigger,
        Cursor dragCursor,
        Image dragImage,
        Point offset,
        Transferable t,
        DragSourceListener dsl) {
        super(trigger, dragCursor, dragImage, offset, t, dsl);
    }

    protected void updateCurrentCursor(int dropOp, int targetAct, int status) {
        Cursor c = DragSource.DefaultMoveDrop;

        // the cursor only ever shows a move or no action
        switch (status) {
            // Any status other than ENTER and OVER clears the action and then falls into the ENTER
            // case, so such updates are shown as no action.
            default :
                targetAct = DnDConstants.ACTION_NONE;
            case (ENTER) :
                targetAct = (targetAct == DnDConstants.ACTION_NONE) ? 0 : DnDConstants.ACTION_MOVE;
                break;
            case (OVER) :
                break;
        }

        // ACTION_NONE is 0, so 0 stays 0 and any other value becomes ACTION_MOVE; for example,
        // ACTION_COPY over a target is drawn as a move.
        targetAct = (targetAct == DnDConstants.ACTION_NONE) ? 0 : DnDConstants.ACTION_MOVE;

        super.updateCurrentCursor(targetAct, targetAct, status);
    }
}

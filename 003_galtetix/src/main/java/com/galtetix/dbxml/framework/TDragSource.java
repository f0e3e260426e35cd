/*
 * DragSource whose context factory returns a TDragSourceContext built from the same arguments, so
 * drags started from it are tracked by that context class.
 */
package com.galtetix.dbxml.framework;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceListener;

public class TDragSource extends DragSource {
   protected DragSourceContext createDragSourceContext (DragGestureEvent  dgl, Cursor  dragCursor, Image  dragImage, Point  imageOffset, Transferable  t, DragSourceListener  dsl) {
        return new TDragSourceContext (dgl, dragCursor, dragImage, imageOffset, t, dsl);
   }

   
}

/*
 * Positions components absolutely from rectangles given in font-relative units rather than pixels.
 * One horizontal unit is a quarter of the average uppercase character width and one vertical unit
 * is a ninth of the line height, both taken from the font of the container passed at construction.
 * setShape records each component's unit rectangle, and layoutContainer converts them to pixels
 * inside the parent's insets. The dialog size is either given in units or derived by
 * autoSetDialogSize, and pixelToDLU maps pixel rectangles back to units.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class  TDlgLayout
   implements LayoutManager  {

   /**
    * Component to unit rectangle; components without an entry are left where they are.
    */
   protected Hashtable  m_map = new Hashtable ();
   /**
    * Source of the font that defines the units; it may differ from the container being laid out.
    */
   protected Container  m_Parent;
   /**
    * Dialog size in pixels, or null when no size was given.
    */
   protected Dimension  m_Size;
   private static String   MOTIF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";

   public  TDlgLayout (final Container  parent) {
      Construct(parent, 0, 0);
   }
   public  TDlgLayout (final Container  parent, final int   width, final int   height) {
      Construct(parent, width, height);
   }
   public  TDlgLayout (final Container  parent, final Dimension  d) {
      Construct(parent, d.width, d.height);
   }

   public void setShape (final Component  comp, final int   x, final int   y, final int   width, final int   height) {
      m_map.put(comp, new Rectangle(x, y, width, height));
   }
   public void setShape (final Component  comp, final Rectangle  rect) {
      // Stores a copy so later changes to the caller's rectangle do not move the component.
      m_map.put(comp, new Rectangle(rect.x, rect.y, rect.width, rect.height));
   }
   public Rectangle getShape (final Component  comp) {

      Rectangle rect = (Rectangle) m_map.get(comp);
      return new Rectangle(rect.x, rect.y, rect.width, rect.height);
   }
   public Dimension getDialogSize () {
      return m_Size;
   }
   /**
    * Zero width and height mean no fixed size, so preferred and minimum sizes become null.
    */
   public void setDialogSize (final int   width, final int   height) {
      if (width == 0 && height == 0) {
         m_Size = null;
      }
      else {
         Rectangle   rect = new Rectangle(0, 0, width, height);
         mapRectangle(rect, getCharWidth(m_Parent), getCharHeight(m_Parent));
         m_Size = new Dimension(rect.width, rect.height);
      }
   }

   public void addLayoutComponent (final String  name, final Component  comp) {
   }
   public void removeLayoutComponent (final Component  comp) {
   }
   public Dimension preferredLayoutSize (final Container  parent) {
      return    getDialogSize();
   }
   public Dimension minimumLayoutSize (final Container  parent) {
      return getDialogSize();
   }
   public void layoutContainer (final Container  parent) {

      int   count = parent.getComponentCount();
      Rectangle   rect = new Rectangle();
      // Metrics are read from m_Parent's font on each layout pass, so a font change takes effect
      // on the next layout.
      int   charHeight = getCharHeight(m_Parent);
      double   charWidth = getCharWidth(m_Parent);
      Insets   insets = parent.getInsets();

      for (int i = 0; i < count; ++i) {
         Component   c = parent.getComponent(i);
         Rectangle   r = (Rectangle) m_map.get(c);
         // do not layout components that are not in the layout map
         if (r != null) {
            rect.x = r.x;
            rect.y = r.y;
            rect.height = r.height;
            rect.width = r.width;
            mapRectangle(rect, charWidth, charHeight);
            if (c instanceof Label || c instanceof JLabel) {
               // ensure the text is not clipped off
               rect.width *= 1.1;
            }
            else if (isMotif() && (c instanceof JButton)) {
               // Motif LAF:
               // Button labels are verticaly centered independentely from
               // the preferred button height. The preferred button height is
               // a little larger than needed. To make the buttons look nice,
               // we enlarge the button height.
               rect.y = (int) (rect.y - rect.height * 0.15);
               rect.height = (int) ((double) rect.height * 1.3);
            }
            
            // Insets are added after scaling, so unit coordinates are measured from the inside
            // edge of the container's border.
            rect.x += insets.left;
            rect.y += insets.top;
            c.setBounds(rect.x, rect.y, rect.width, rect.height);
         }
      }
   }
   protected void Construct (final Container  parent, final int   width, final int   height) {

      m_Parent = parent;
      setDialogSize(width, height);
   }
   /**
    * Only the uppercase average is used; with no font, or a non-positive result, the width is 1.0,
    * so scaling never uses zero.
    */
   protected double   getCharWidth (final Container  parent) {
      double   width = 1.0;

      if (parent.getFont() == null) {
         return width;
      }

      String   s = "abcdefghijklmnopqrstuvwxyz";
      String   S = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
      float   upperWidth = getAverageWidth(parent, S);
      float   lowerWidth = getAverageWidth(parent, s);
      width = upperWidth;
      if (width <= 0.0) {
         width = 1.0;
      }
      return width;
   }
   /**
    * The division is on ints, so the average is truncated to whole pixels, e.g. a 190-pixel string
    * of 26 letters gives 7.
    */
   protected float getAverageWidth (final Container  parent, final String  s) {

      FontMetrics m = parent.getFontMetrics(parent.getFont());
      return m.stringWidth(s) / s.length();
   }
   /**
    * Line height from the font metrics, or 1 when the container has no font.
    */
   protected int getCharHeight (final Container  parent) {

      int   height = 1;

      if (parent.getFont() == null) {
         return height;
      }

      FontMetrics m = parent.getFontMetrics(parent.getFont());
      height = m.getHeight();
      return height;

   }
   /**
    * Example: with a character width of 7.0 and height of 18, the unit rectangle (8, 9, 40, 18)
    * becomes pixels (56/4, 162/9, 280/4, 324/9) = (14, 18, 70, 36).
    */
   protected void mapRectangle (final Rectangle  rect, final double   charWidth, final int   charHeight) {
      rect.x = (int) (rect.x * charWidth) / 4;
      rect.y = (rect.y * charHeight) / 9;
      rect.width = (int) (rect.width * charWidth) / 4;
      rect.height = (rect.height * charHeight) / 9;
   }
   /**
    * Inverse of mapRectangle after removing the parent's insets, with offsets to round to the
    * nearest unit; with width 7.0, 14 pixels give (56 + 1.5) / 7 + 0.5 = 8.7, truncated to 8.
    */
   public void pixelToDLU (Rectangle  rect, Container  parent) {

      double   charWidth = getCharWidth(m_Parent);
      int   charHeight = getCharHeight(m_Parent);
      Insets   insets = parent.getInsets();

      rect.x -= insets.left;
      rect.y -= insets.top;

      rect.x = (int) (((double) rect.x * 4 + 1.5) / charWidth + 0.5);
      rect.width = (int) (((double) rect.width * 4 + 1.5) / charWidth + 0.5);
      rect.y = (int) (((double) rect.y * 9 + 3.5) / charHeight + 0.5);
      rect.height = (int) (((double) rect.height * 9 + 3.5) / charHeight + 0.5);
   }

   /**
    * Only visible, mapped components count; the size is the furthest right and bottom edges plus
    * six units of margin, e.g. edges at 200 and 100 give 206 by 106 units before conversion.
    */
   public void  autoSetDialogSize (final Container  parent) {

      int   count = parent.getComponentCount();
      int   rightX = 0;
      int   bottomY = 0;

      for (int i = 0; i < count; ++i) {
         Component   c = parent.getComponent(i);
         if (c.isVisible()) {
            Rectangle   r = (Rectangle) m_map.get(c);
            if (r != null) {
               int   right = r.x + r.width;
               int   bottom = r.y + r.height;
               if (right > rightX) {
                  rightX = right;
               }

               if (bottom > bottomY) {
                  bottomY = bottom;
               }

            }

         }
      }
      Rectangle   rect = new Rectangle(0, 0, (rightX - 1) + 7, bottomY - 1 + 7);
      mapRectangle(rect, getCharWidth(m_Parent), getCharHeight(m_Parent));
      m_Size = new Dimension(rect.width, rect.height);
   }
   /**
    * Compares the current look-and-feel class name with the Motif one; any other or missing look
    * and feel gives false.
    */
   private boolean   isMotif () {
      LookAndFeel   lf = UIManager.getLookAndFeel();
      if (lf != null) {
         String   lfclass = lf.getClass().getName();
         if (lfclass.equals(MOTIF)) {
            return true;
         }
      }
      return false;
   }

}

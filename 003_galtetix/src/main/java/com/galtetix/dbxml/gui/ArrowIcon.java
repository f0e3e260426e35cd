/*
 * Draws one of four triangles in an 8 by 8 square whose top left corner is (x, y). The direction
 * given at construction picks the vertices, and any value other than UP, LEFT or RIGHT draws DOWN.
 * The graphics color is restored after filling, so the caller's later painting is unaffected.
 */
package com.galtetix.dbxml.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

/**
 * A small filled triangle for arrow buttons, drawn in the component's foreground color, or gray
 * when the component is disabled.
 */
public class ArrowIcon implements Icon
{
   public static final int UP = 0;
   public static final int DOWN = 1;
   public static final int LEFT = 2;
   public static final int RIGHT = 3;

   private static final int SIZE = 8;

   private int m_direction;

   /**
    * @param direction UP, DOWN, LEFT or RIGHT
    */
   public ArrowIcon(int direction)
   {
      m_direction = direction;
   }

   public void paintIcon(Component c, Graphics g, int x, int y)
   {
      Color old = g.getColor();
      g.setColor(c.isEnabled() ? c.getForeground() : Color.gray);
      Polygon p = new Polygon();
      // h is 4. Each triangle has an 8 wide base and spans from h/2 to SIZE - h/2 across the other
      // axis, that is 2 to 6. For UP this puts the base at y + 6 and the tip at (x + 4, y + 2).
      int h = SIZE / 2;
      switch (m_direction)
      {
         case UP:
            p.addPoint(x, y + SIZE - h / 2);
            p.addPoint(x + SIZE, y + SIZE - h / 2);
            p.addPoint(x + h, y + h / 2);
            break;
         case LEFT:
            p.addPoint(x + SIZE - h / 2, y);
            p.addPoint(x + SIZE - h / 2, y + SIZE);
            p.addPoint(x + h / 2, y + h);
            break;
         case RIGHT:
            p.addPoint(x + h / 2, y);
            p.addPoint(x + h / 2, y + SIZE);
            p.addPoint(x + SIZE - h / 2, y + h);
            break;
         // DOWN and any unknown direction: the base is at y + 2 and the tip at (x + 4, y + 6).
         default:
            p.addPoint(x, y + h / 2);
            p.addPoint(x + SIZE, y + h / 2);
            p.addPoint(x + h, y + SIZE - h / 2);
            break;
      }
      g.fillPolygon(p);
      g.setColor(old);
   }

   public int getIconWidth()
   {
      return SIZE;
   }

   public int getIconHeight()
   {
      return SIZE;
   }
}

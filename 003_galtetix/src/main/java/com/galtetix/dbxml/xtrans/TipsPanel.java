/*
 * Titled "Tips" panel that shows the icon from res/LIGHTON.GIF beside a read-only text area whose
 * text is set through setText.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TTextArea;

import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class TipsPanel extends JPanel{
   TTextArea taTips = new TTextArea();
   javax.swing.ImageIcon iconLight;
   public TipsPanel(){
      // Takes the panel's background so the text area blends into it.
      taTips.setBackground( this.getBackground());
      taTips.setEditable(false);
      // Resolved relative to this class's package by the class loader.
      iconLight = new javax.swing.ImageIcon(getClass().getResource("res/LIGHTON.GIF"));
      this.setLayout( new GridBagLayout());
      this.add( new JLabel(iconLight), GBCHelp.createSimple( 0, 0));
      this.add( taTips, GBCHelp.createHGrow(1,0));
      // An empty filler panel in the row below the icon and text.
      this.add( new JPanel(), GBCHelp.createVGrow(0,1));
      this.setBorder( new TitledBorder("Tips"));
   }
   
   public void setText( String text){
      taTips.setText( text);
   }
}

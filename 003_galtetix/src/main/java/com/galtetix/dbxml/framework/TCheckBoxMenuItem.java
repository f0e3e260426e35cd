package com.galtetix.dbxml.framework;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.plaf.UIResource;

/** TCheckBoxMenuItem extends the <B>JCheckBoxMenuItem</B> class and ignores UI resource fonts.
*/
public class TCheckBoxMenuItem extends JCheckBoxMenuItem {
/** Constructs a TCheckBoxMenuItem with no text nor icon.
*/
   public TCheckBoxMenuItem () {
      super();
   }
/** Constructs a TCheckBoxMenuItem with the specified icon.
*
* @param icon the icon of the TCheckBoxMenuItem
*/
   public TCheckBoxMenuItem (Icon  icon) {
      super(icon);
   }
/** Constructs a TCheckBoxMenuItem with the specified text.
*
* @param text the text of the TCheckBoxMenuItem
*/
   public 	TCheckBoxMenuItem (String  text) {
      super(text);
   }
/** Constructs a TCheckBoxMenuItem with the specified text and icon.
*
* @param text the text of the TCheckBoxMenuItem
* @param icon the icon of the TCheckBoxMenuItem
*/
   public TCheckBoxMenuItem (String  text, Icon  icon) {
      super(text, icon);
   }
/** Constructs a TCheckBoxMenuItem  with the specified text and state.
*
* @param text the text of the TCheckBoxMenuItem
* @param state the selected state of the TCheckBoxMenuItem
*/ 
   public TCheckBoxMenuItem (String  text , boolean  state) {
      super(text, state);
   }
/** Constructs a TCheckBoxMenuItem  with the specified text, icon and selected state.
*
* @param text the text of the TCheckBoxMenuItem
* @param icon the icon of the TCheckBoxMenuItem
* @param state the selected state of the TCheckBoxMenuItem
*/
   public TCheckBoxMenuItem (String  text , Icon  icon , boolean  state) {
      super(text, icon, state);
   }

/** Overrides the setFont method of the <B>JComponent</B> class. Ensures that if the specified
* font is a <B>UIResource</B>, we do not set the font.
*
* @param font the font used to display the text
*/
   public void setFont (Font font) {
      // Fonts the look and feel installs are marked UIResource and are dropped here, so the item
      // keeps a font set by the application, or the one it inherits from its container when none
      // was set. Any other font is applied as usual.
      if (!(font instanceof UIResource))
         super.setFont(font);
   }
}

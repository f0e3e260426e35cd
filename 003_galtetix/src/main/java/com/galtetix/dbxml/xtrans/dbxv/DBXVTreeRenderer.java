/*
 * Chooses the tree icon for each DBXVTreeNodes from its integer nodeType, using a switch in which
 * several types share one icon. All icons are loaded from image resources next to this class when
 * the renderer is built, and they are then reused for every node painted. A null node, or a type
 * the switch does not list, gets a null icon.
 */
package com.galtetix.dbxml.xtrans.dbxv;

import com.galtetix.dbxml.framework.TTreeRenderer;

import javax.swing.ImageIcon;
import javax.swing.JTree;

public class DBXVTreeRenderer extends TTreeRenderer {

  ImageIcon folderIcon;

  /**
   * Paths are resolved by getResource relative to this class's package, so the images directory
   * must be on the classpath beside it.
   */
  ImageIcon rootIcon = new ImageIcon(getClass().getResource("images/dbs.gif"));
  ImageIcon dbcIcon = new ImageIcon(getClass().getResource("images/dbc.gif"));
  ImageIcon roleIcon = new ImageIcon(getClass().getResource("images/role.gif"));
  ImageIcon storeprocIcon = new ImageIcon(getClass().getResource("images/storeprocs.gif"));
  ImageIcon viewIcon = new ImageIcon(getClass().getResource("images/views.gif"));
  ImageIcon tableIcon = new ImageIcon(getClass().getResource("images/table.gif"));
  ImageIcon columnIcon = new ImageIcon(getClass().getResource("images/column.gif"));
  ImageIcon keyIcon = new ImageIcon(getClass().getResource("images/key.gif"));
  ImageIcon indexIcon;
  ImageIcon parameterColumnIcon = new ImageIcon(getClass().getResource("images/question.gif"));
  ImageIcon fieldIcon;
  ImageIcon activeImage;
  ImageIcon inactiveImage;
  ImageIcon activeFolderImage;
  ImageIcon inactiveFolderImage;

  public DBXVTreeRenderer() {
    folderIcon = new ImageIcon(getClass().getResource("images/folder.gif"));
    fieldIcon =  new ImageIcon(getClass().getResource("images/attr.gif"));
    indexIcon =  new ImageIcon(getClass().getResource("images/book.gif"));
    activeImage = new ImageIcon(getClass().getResource("images/ActiveScrapers.gif"));
    inactiveImage = new ImageIcon(getClass().getResource("images/InActiveScrapers.gif"));
    activeFolderImage = new ImageIcon(getClass().getResource("images/ActiveScrapersFolder.gif"));
    inactiveFolderImage = new ImageIcon(getClass().getResource("images/InActiveScrapersFolder.gif"));
  }

  /**
   * Casts every value to DBXVTreeNodes, so the tree may hold only that node type. Types 3, 4, 5, 7
   * and 8 all get the table icon, while type 9 and types above 22 fall to the default and get
   * null.
   */
  protected ImageIcon onSetItemIcon(JTree tree, Object value, boolean sel, boolean expanded,
    boolean leaf, int row, boolean hasFocus) {
    ImageIcon returnedIcon = null;
    //check is there value of the node
    if (value != null) {
      DBXVTreeNodes dbxvnode = (DBXVTreeNodes)value;
      int nodeType = dbxvnode.nodeType;
      switch (nodeType) {
        case 0:
        case 18:
        returnedIcon = rootIcon;
        break;
        case 1:
        returnedIcon = dbcIcon;
        break;
        case 2:
        returnedIcon = folderIcon;
        break;
        case 3:
        case 4:
        case 5:
        case 7:
        case 8:
        returnedIcon = tableIcon;
        break;
        case 6:
        case 10:
        returnedIcon = storeprocIcon;
        break;
        case 11:
        returnedIcon = fieldIcon;
        break;
        case 12:
        case 17:
        returnedIcon = parameterColumnIcon;
        break;
        case 13:
        returnedIcon = indexIcon;
        break;
        case 14:
        case 15:
        case 16:
        returnedIcon = keyIcon;
        break;
        case 19:
        returnedIcon = activeImage;
        break;
        case 20:
        returnedIcon = inactiveImage;
        break;
        case 21:
        returnedIcon = activeFolderImage;
        break;
        case 22:
        returnedIcon = inactiveFolderImage;
        break;
        default:
        break;
      }

      return returnedIcon;
    } else {
      return null;
    }
  }
}

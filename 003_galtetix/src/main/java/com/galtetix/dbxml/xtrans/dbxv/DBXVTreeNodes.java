package com.galtetix.dbxml.xtrans.dbxv;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node whose caption is also its user object. The renderer picks the icon from nodeType.
 */
public class DBXVTreeNodes extends DefaultMutableTreeNode {
  public int nodeType;
  public String nodeCaption;
  public boolean errorMessage;

  /**
   * Constructor
   * @param p_type The node type
   * @param p_caption the caption of the node
   */
  public DBXVTreeNodes(int p_type, String p_caption) {
    super(p_caption);
    nodeType = p_type;
    nodeCaption = p_caption;
    // Error messages are enabled by default.
    errorMessage = true;
  }

  /**
   * Sets node Type
   * @param p_type the node type
   */
  public void setNodeType(int p_type) {
    nodeType = p_type;
  }

  /**
    *Enable Error Messages
   */
  public void enableErrorMessages(boolean error) {
    errorMessage = error;
  }
}

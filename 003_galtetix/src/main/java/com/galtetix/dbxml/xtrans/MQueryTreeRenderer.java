/*
 * Tree cell renderer that chooses a node's icon from the definition the node holds. Field
 * definitions show the attribute icon. Group definitions with a stream reader show the document
 * icon, other groups show the element icon, and any other definition falls back to the attribute
 * icon. The three icons are loaded once from XTransApp resources when the renderer is built.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TTreeRenderer;
import com.galtetix.dbxml.xtrans.eng.MBaseDef;
import com.galtetix.dbxml.xtrans.eng.MFieldDef;
import com.galtetix.dbxml.xtrans.eng.MGroupDef;

import javax.swing.ImageIcon;
import javax.swing.JTree;

public class MQueryTreeRenderer extends TTreeRenderer
{

  ImageIcon m_attributeIcon;
  ImageIcon m_elementIcon;
  ImageIcon m_documentIcon;

  /**
   * If loading fails, the error is shown and any icon not yet loaded stays null.
   */
  MQueryTreeRenderer()
  {
    try
    {
      m_attributeIcon = XTransApp.res.getIcon("MQueryTreeRenderer.Attribute");
      m_elementIcon = XTransApp.res.getIcon("MQueryTreeRenderer.Element");
      m_documentIcon = XTransApp.res.getIcon("MQueryTreeRenderer.Document");
    }
    catch(Exception ex)
    {
      DialogError.show(null, ex);

    }
  }

  protected ImageIcon onSetItemIcon(JTree tree, Object value, boolean sel,
                                    boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    if(value != null)
    {
      // Every non-null value must be a MultiSrcTreeNode; any other type throws ClassCastException.
      MultiSrcTreeNode node = (MultiSrcTreeNode)value;
      MBaseDef def = node.getDef();
      if(def instanceof MFieldDef) // Field
        return m_attributeIcon;
      if(def instanceof MGroupDef) // Group
      {
        MGroupDef groupDef = (MGroupDef)def;
        if(groupDef.m_streamReaderDef != null)
          return m_documentIcon;
        else
          return m_elementIcon;
      }
      else
        return m_attributeIcon; // unknown definition type
    }
    else
      return null;
  }

}

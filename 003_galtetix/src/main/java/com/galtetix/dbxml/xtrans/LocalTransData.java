/*
 * Pairs a transformation object with its source object, and caches the tree path string when the
 * transformation object is a DefaultMutableTreeNode.
 */
package com.galtetix.dbxml.xtrans;

import javax.swing.tree.DefaultMutableTreeNode;

public class LocalTransData {
    private Object m_sourceObj = null;
    private Object m_transObj = null;
    private String m_strValue = "";

    public LocalTransData(Object vObj, Object srcObj) {
        m_transObj = vObj;
        m_sourceObj = srcObj;
        if (m_transObj instanceof DefaultMutableTreeNode) {
            m_strValue = TreeUtils.getPathStr(
                (DefaultMutableTreeNode) vObj);
        }
    }

    public String getStrValue() {
        if (m_transObj instanceof DefaultMutableTreeNode) {
            return m_strValue;
        } else {
            // Non-node objects are converted with toString on each call, so a null transformation
            // object fails here.
            return m_transObj.toString();
        }
    }

    public Object getTransData() {
        return m_transObj;
    }

    public Object getSourceData() {
        return m_sourceObj;
    }
}

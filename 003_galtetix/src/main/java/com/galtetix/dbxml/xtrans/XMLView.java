/*
 * MDI child window that shows a DOM document as a tree inside a scroll pane, names itself by its
 * fileName and filePath fields, and can always be closed.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.MDIChild;
import com.galtetix.dbxml.framework.TTree;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

import org.w3c.dom.Document;

public class XMLView extends MDIChild {
    Document doc;
    String filePath;
    String fileName;
    TTree domTree = new TTree();

    XMLView() {
        // The tree starts with no model, so it shows nothing until one is set.
        domTree.setModel(null);
        domTree.setCellRenderer(new DOMTreeRenderer());
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(domTree), BorderLayout.CENTER);
    }

    public String getShortName() {
        return fileName;
    }

    public String getLongName() {
        return filePath;
    }

    public boolean canClose() {
        return true;
    }

}

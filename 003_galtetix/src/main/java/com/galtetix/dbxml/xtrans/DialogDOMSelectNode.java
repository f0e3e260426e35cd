/*
 * Shows a DOM node tree and lets the user pick one node, handing back its absolute path in
 * pathSelected. The tree model is built only in showModal, from root and showAttribute, so
 * setShowAttribute and pathSelected must be set before that call. The node at the earlier path is
 * preselected when it can be found. OK stores the chosen node's path, or an empty string when
 * nothing is selected, and the None button clears the selection.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.TTree;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

public class DialogDOMSelectNode extends BDIDialog {
	
	//User select node path
	String pathSelected = null;
	
	DOMTreeModel domTreeModel;
	
	boolean showAttribute = true;
	
    Node root;
		
	DialogDOMSelectNode(Frame owner, Node root) throws Exception {
		super(owner);
		this.root = root;
		Container content = this.getContentPane();
		content.setLayout(new BorderLayout());
		
		JPanel main = new JPanel();
		main.setBorder(new EmptyBorder(8, 8, 8, 8));
		main.setLayout(new BorderLayout());
		main.add(new JLabel(XTransApp.res.getString("DialogDOMSelectNode.SelectNode")), BorderLayout.NORTH);
		
		// The model stays empty here because showAttribute may still change before showModal
		// builds it.
		domTree.setModel(null);
		JScrollPane sp = new JScrollPane(domTree);
		sp.setAlignmentX(0.5f);
		sp.setPreferredSize(new Dimension(400, 200));
		main.add(sp, BorderLayout.CENTER);

		content.add(main, BorderLayout.CENTER);
		JPanel confirmPanel = getConfirmPanel();
		m_noneButton = createButton("None", "None");
		m_noneButton.setRequestFocusEnabled(false);
		confirmPanel.add(m_noneButton);
		content.add(confirmPanel, BorderLayout.SOUTH);
		
 		setTitle(XTransApp.res.getString("DialogDOMSelectNode.Title"));
		
	}
	
	public void setShowAttribute(boolean doesShow) {
	    showAttribute = doesShow;
	}
	
	/**
	 * Builds the tree from the root node, preselects the node at the
	 * previously selected path and shows the modal dialog.
	 * @throws Exception
	 */
	public String showModal() throws Exception {
	    domTreeModel = new DOMTreeModel(root, showAttribute);
	    domTree.setModel(domTreeModel);
	    domTree.setCellRenderer(new DOMTreeRenderer());
        domTree.expandAll();
        // The path is evaluated from the DOM node behind the model's root; a path that matches
        // nothing, or a node with no tree path, leaves the tree unselected.
        Node selected = XPath.selectSingle((Node)((DOMNode)domTreeModel.getRoot()).getUserObject(), pathSelected);
        if (selected != null) {
	        TreePath tp = domTreeModel.getTreePath(selected);
	        if (tp != null) {
	    		domTree.setSelectionPath(tp);
	        }
        }
        return super.showModal();
	}
	
    protected boolean onCommand(String cmd) throws Exception {
        if (cmd.equals("None"))
            onNone();
        else 
            return super.onCommand(cmd);
        return true;
    }
    
	protected void onOK() {
		try {
	    	TreePath tp = domTree.getSelectionPath();
	    	if (tp != null) {
	    		DOMNode node = (DOMNode)tp.getLastPathComponent();
				pathSelected = XPath.getAbsNodePath(node.getNode());
	    	}
	    	else {
	    		// An empty path means that no node was chosen, as after pressing None.
	    		pathSelected = "";
	    	}
	    	super.onOK();
		} catch (Exception e) {
		}
	}
	
	void onNone() {
		domTree.setSelectionPath(null);
	}
	
	JButton m_noneButton;
	/**
	 * Field initializers run before the constructor body, so the constructor can already use this
	 * tree.
	 */
	TTree domTree = new TTree();

	
}

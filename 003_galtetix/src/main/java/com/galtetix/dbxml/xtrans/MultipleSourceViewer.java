/*
 * Edits a tree of MGroupDef groups that describes several input sources. The tree sits on the left
 * of a split pane, and a card-switched detail form sits on the right. The constructor reuses or
 * creates the MultipleReaderDef on the document, then either builds the tree from its stored query
 * tree or shows a blank placeholder until the first source is added. A selection change goes
 * through valueChanged, which first commits the detail form through onUpdateData and only then
 * moves m_curNode and refreshes the form through onUpdateUI. Menu commands and button enabling
 * both read the current selection from m_dbJTree.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDISplitPane;
import com.galtetix.dbxml.framework.DialogChooser;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TTree;
import com.galtetix.dbxml.xtrans.eng.DBWriterDef;
import com.galtetix.dbxml.xtrans.eng.MBaseDef;
import com.galtetix.dbxml.xtrans.eng.MFieldDef;
import com.galtetix.dbxml.xtrans.eng.MGroupDef;
import com.galtetix.dbxml.xtrans.eng.MultipleReaderDef;
import com.galtetix.dbxml.xtrans.eng.MultipleStreamReader;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MultipleSourceViewer extends SourceViewerForm implements TreeSelectionListener{
	/**
	 * Root group shown by the tree; null while no source exists, and copied into
	 * m_readerDef.m_queryTree on every onUpdateData call.
	 */
	protected MGroupDef 					m_root;
	/**
	 * Node whose definition the detail form shows; set from the selection in valueChanged and
	 * onAddSource, and cleared by onDelete.
	 */
	protected MultiSrcTreeNode m_curNode;
	protected String[]             			m_schemas;  
	/**
	 * Null until the first tree is built and again after the root group is deleted; most methods
	 * test it to tell the empty state from the tree state.
	 */
	protected TTree                  			m_dbJTree;    //This is the real tree
	protected MultiSrcTreeModel				m_treeModel;	
	
	private BDISplitPane  					m_split=new BDISplitPane(1, 0.3);                                                                                                                                                                                                                                                                                           

	private CardLayout	  					m_cardLayout=new CardLayout(); 
    private MultiSrcMGroupForm				m_tableDetail;
    private javax.swing.JPanel				m_detailPanel = new javax.swing.JPanel();
    /**
     * Card found visible by getActivePanel after each onUpdateUI; onCommand and onUpdateData
     * forward to it.
     */
    private javax.swing.JPanel				m_activeDetailPanel;
	private javax.swing.JPanel       m_blankPanel = new javax.swing.JPanel();
	
	MultipleReaderDef    					m_readerDef=null;
	StreamLocation      					m_sl=new MultipleStreamLocation("Multiple Files");
	/**
	 * Last selection whose form data was committed; valueChanged restores it when a commit fails
	 * or throws.
	 */
	private TreePath 						m_currentPath;	
	/**
	 * True only when the writer definition is a DBWriterDef; passed to SrcStructureDesigner when a
	 * source is added.
	 */
	boolean        							m_enableLog=false;
	
	MultipleSourceViewer(XTransDoc doc) throws Exception{
		super(doc);
		
		// A new document gets a fresh MultipleReaderDef stored back on the document, so later
		// edits land in the saved definition.
		if(doc.def.docDef.m_readerDef==null){
			m_readerDef=new MultipleReaderDef();
			doc.def.docDef.m_readerDef=m_readerDef;
		}
		else
			m_readerDef=(MultipleReaderDef)doc.def.docDef.m_readerDef;
		
		if(doc.def.docDef.m_writerDef instanceof DBWriterDef)
			m_enableLog=true;
		else
			m_enableLog=false;
		
		setLayout(new BorderLayout());
		m_detailPanel.setLayout( m_cardLayout );
		// The cards must exist before any onUpdateUI call, because onActivateDetailPanel switches
		// between them by name.
		onAddDetailPanel(m_detailPanel, m_cardLayout);
		
		// A stored query tree is shown at once; otherwise the placeholder is used and onUpdateData
		// writes the still-null root into the reader definition.
		if(m_readerDef.m_queryTree!=null){
			m_root=m_readerDef.m_queryTree;
			initTree();
			onUpdateUI(null);	
		}
		else{
			init();
			onUpdateData(null);
			onUpdateUI(null);
		}
		
		add(m_split, BorderLayout.CENTER);		
	}
	
	/**
	 * Builds the editable tree over m_root with the query renderer and in-place editor, then
	 * places it next to the detail cards.
	 */
	private void initTree() throws Exception{
		m_dbJTree=new TTree();
		m_dbJTree.setEditable(true);
		
		m_treeModel=new MultiSrcTreeModel(m_root);
		m_dbJTree.setModel(m_treeModel);
				
		m_dbJTree.setCellRenderer(new MQueryTreeRenderer());				
		m_dbJTree.setCellEditor(new com.galtetix.dbxml.xtrans.querydesigner.QueryTreeCellEditor(m_dbJTree, (MQueryTreeRenderer)(m_dbJTree.getCellRenderer())));
		m_dbJTree.setInvokesStopCellEditing(true);
				
		m_dbJTree.expandAll();
		TreeSelectionModel tsm=m_dbJTree.getSelectionModel();	
		tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);		
		tsm.addTreeSelectionListener(this);
		m_dbJTree.requestFocus();
		// Selecting row 0 after the listener is registered fires valueChanged, which sets
		// m_curNode and m_currentPath to the root.
		m_dbJTree.setSelectionRow(0);
		m_split.setLeftComponent(new javax.swing.JScrollPane(m_dbJTree));
		m_split.setRightComponent(m_detailPanel);
		m_split.setDividerLocation(0.3);
	}
	
	/**
	 * Empty state: a white placeholder on the left and a plain panel on the right, used when no
	 * root group exists.
	 */
	private void init() throws Exception{
		javax.swing.JPanel treePanel=new javax.swing.JPanel();
		treePanel.setBackground(Color.white);
		treePanel.setForeground(Color.white);
		m_split.setLeftComponent(treePanel);
		m_split.setRightComponent(new javax.swing.JPanel());
		m_split.setDividerLocation(0.3);
	}
	
	/**
	 * Stopping the editor first commits a pending rename before the command runs; other commands
	 * go to the group form, and false leaves them to the top menu.
	 */
	public boolean onCommand(String cmd)  throws Exception{
		boolean result = false;
		if(m_dbJTree!=null)
			m_dbJTree.stopEditing();
		
		if(cmd.equals("Edit/AddElement")){
			// Adding a source requires the current form to commit; a failed commit cancels the
			// add.
			if(onUpdateData(null)){
				result = true;
				onAddSource();
			}
		}else if(cmd.equals("Edit/Delete")){
			result = true;
			onDelete(true);
		}else if(cmd.equals("Edit/Rename")){			
			result = true;
			onRename();
		}else if ((m_activeDetailPanel != null) && (m_activeDetailPanel instanceof MultiSrcMGroupForm)){
			result = ((MultiSrcMGroupForm)m_activeDetailPanel).onCommand(cmd);
		}
		
		onUpdateUI(null);
		//for the command that should be processed by the top menu, return false
		return result;
	}

	/**
	 * Returns false for commands it does not handle, so the caller can enable those itself.
	 */
	public boolean onUpdateActionComponent(javax.swing.AbstractButton btn) throws Exception{
		String cmd=btn.getActionCommand();
		MBaseDef def=getSelectedDef();
		MultiSrcTreeNode tnode = getSelectedNode();
		
		if(m_dbJTree!=null && def!=null)
			m_dbJTree.setEditable(getSelectedNode().isEditable()); 
		
		boolean b=false;
			
		// Add is enabled on a group node, or with no tree at all, so the first root source can be
		// created.
		if(cmd.equals("Edit/AddElement")){
			if(def!=null){
				if(def instanceof MGroupDef)
					b=true;
			}else{
				if(m_dbJTree==null)
					b = true;
			}
		}
		else if(cmd.equals("Edit/Rename")){
			// Rename and delete are offered only for groups that carry a stream reader definition.
			if(def!=null && def instanceof MGroupDef)
				b=((MGroupDef)def).m_streamReaderDef!=null;				
		}else if(cmd.equals("Edit/Delete")){
			if(def!=null && def instanceof MGroupDef)
				b=((MGroupDef)def).m_streamReaderDef!=null;							
		}else return false;
	
		btn.setEnabled(b);
		return true;
	}

	/**
	 * The new group gets the current node's group as its parent and is filled in by the modal
	 * designer; it is kept only on "OK" with a non-blank name.
	 */
	private void onAddSource() throws Exception{
		MGroupDef newTableDef=new MGroupDef(m_curNode==null?null:(MGroupDef)m_curNode.getDef());
		SrcStructureDesigner strucDesigner = new SrcStructureDesigner(XTransApp.main, newTableDef, m_enableLog);
		String returnVal=strucDesigner.showModal();
		
		if(returnVal.equals("OK") && newTableDef.m_name != null && newTableDef.m_name.trim().length() > 0){
			MultiSrcTreeNode newNode=new MultiSrcTreeNode(newTableDef);
			TreePath newPath;
			if (m_dbJTree != null) {
				TreePath selected = m_dbJTree.getSelectionPath();
				//add the new table node under the selected table node
				MultiSrcTreeNode parentNode=getSelectedNode();
				// With a tree, the group is inserted under the selected node, and its path is the
				// selected path extended by the returned node.
				newNode = m_treeModel.insertGroup(parentNode, newTableDef);
				
				Vector dataVector = new Vector();			
				String parentTableName = getSelectedNode().getDef().m_name;			
				// The new group starts with an empty where-condition vector.
				newTableDef.m_whereVector = dataVector;
							
				newPath = selected.pathByAddingChild(newNode);
			}else{
			    // With no tree yet, the new group becomes the root, and initTree builds the tree
			    // and selects it.
			    m_root = newTableDef;
			    initTree();
			    
			    TreePath selected = m_dbJTree.getSelectionPath();
			    newNode = getSelectedNode();
			    newPath = getSelectedPath();
			}	
			m_dbJTree.expandPath(newPath);			
			m_dbJTree.forceSelectionPath(newPath);
			m_dbJTree.repaint();
			m_curNode = getSelectedNode();
		}
	}
	
	/**
	 * Deletes the selected node; group nodes need a Yes answer, and the prompt differs when the
	 * group has child groups.
	 */
	private void onDelete(boolean needConfirm) throws Exception{
		MultiSrcTreeModel tm = (MultiSrcTreeModel)m_dbJTree.getModel();		
		MultiSrcTreeNode node = getSelectedNode();		
		MBaseDef baseDef = node.getDef();
		if(baseDef instanceof MGroupDef){
			Object[] options = {"Yes", "No"};
			String confirm = "";
			
			if (needConfirm)
				if (((MGroupDef)baseDef).m_childGroups.isEmpty())
					confirm = (String)DialogChooser.show(XTransApp.main, "Confirm Deletion",  XTransApp.res.getString("TreeQueryForm.DeleteTableConfirm"), options);
				else
					confirm = (String)DialogChooser.show(XTransApp.main, "Confirm Deletion", XTransApp.res.getString("TreeQueryForm.DeleteParentTableConfirm"), options);
			else{
				// Without confirmation the answer counts as "Yes".
				confirm = options[0].toString();
			}
			
			// A dialog closed without a choice returns null and cancels like "No".
			if (confirm == null)
				return;
			else if (!confirm.equals(options[0]))
				return;
			
			{
				MultiSrcTreeNode parentnode = (MultiSrcTreeNode)node.getParent();
				MGroupDef nodeDef = (MGroupDef)node.getDef();
				
				nodeDef.m_whereVector.clear();
							
				// A child group is unlinked from its parent's m_childGroups; deleting the root
				// resets the viewer to the empty placeholder state.
				if(parentnode!=null){
					MGroupDef parentDef=(MGroupDef)parentnode.getDef();
					parentDef.m_childGroups.removeElement((MGroupDef)baseDef);
				}else{
					m_dbJTree=null;
					m_root = null;
					m_curNode = null;
					init();
				}
			}
		}		
		
		// The tree model node is removed only while a tree still exists; m_curNode is cleared and
		// the blank card shown first, so the form never displays the deleted definition.
		if(m_dbJTree!=null){
			m_curNode=null;
			onUpdateUI(null);
			tm.removeNodeFromParent(node);			
		}
	}
	
	/**
	 * Opens the in-place cell editor on the selection; nothing happens without a selection.
	 */
	private void onRename() throws Exception{
		TreePath selected = getSelectedPath();
		if (selected != null) 
			m_dbJTree.startEditingAtPath(selected);
	}
	
	/**
	 * Check whether the given field is referred to by the where conditions of the child groups
	 * @param table MGroup:The group whose child groups are checked
	 * @param field The field to look for
	 */
	private boolean checkChildWhere(MGroupDef table, MFieldDef field){
		// Collects every child group with a where row whose element at index 3 equals the field
		// name, shows them in one error and returns false, or returns true if none refer to it.
		String warnMsg = "", warnPrefix = "This field is refered by other queries: ", warnBakfix = "Please remove the reference first.";
		
		for (int i = 0; i < table.m_childGroups.size(); i++){
			MGroupDef childGroup = (MGroupDef)table.m_childGroups.elementAt(i);
			Vector childWhere = childGroup.m_whereVector;
			for (int j = 0; j < childWhere.size(); j++){	
				Vector whereRow = (Vector)childWhere.elementAt(j);
				if (field.m_name.equals(whereRow.elementAt(3).toString()))
					warnMsg += childGroup.toString() + " ; ";
			}
		}
		
		if (!warnMsg.equals("")){
			// Matches A and B give "A ; B ; "; cutting the last three characters leaves "A ; B".
			DialogError.show(XTransApp.main, warnPrefix + warnMsg.substring(0,warnMsg.length()-3) + "\n" + warnBakfix);
			return false;
		}
				
		return true;
	}
	
	/** Return the selected node. */
	private MultiSrcTreeNode getSelectedNode() {
		TreePath selected = getSelectedPath();
		if (selected != null) {
			return (MultiSrcTreeNode)selected.getLastPathComponent();
		}
		return null;
	}

	/** Return the selected path. */
	private TreePath getSelectedPath() {
		return (m_dbJTree != null) ? m_dbJTree.getSelectionPath(): null;
	}
	
	private void onAddDetailPanel( javax.swing.JPanel detailParent, CardLayout cardLayout ) throws Exception
	{
		// The cards are added only once, when the detail panel is still empty.
		if ( m_detailPanel.getComponentCount() == 0 )
		{
			// Create the table detail panel
			m_tableDetail = new MultiSrcMGroupForm(this);
			m_detailPanel.add( m_tableDetail, "Table Node Details" );
			m_detailPanel.add( m_blankPanel, "blank" );
		}
	}
		
	/**
	 * Group nodes show the detail form; any other node, or null, shows the blank card.
	 */
	private void onActivateDetailPanel(MultiSrcTreeNode node) throws Exception
	{
		if ( node != null )
		{
			if (node.getDef() instanceof MGroupDef)
			{
				m_cardLayout.show( m_detailPanel, "Table Node Details" );
				m_tableDetail.onUpdateUI( node );
			}
			else 
			{
				m_cardLayout.show( m_detailPanel, "blank" );
			}
		}
		else
		{
			m_cardLayout.show( m_detailPanel, "blank" );			
		}
	}
	
	/**
	 * CardLayout leaves only the shown card visible, so the first visible JPanel child is the
	 * active card.
	 */
	private javax.swing.JPanel getActivePanel(Container parent)
	{ 
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component comp = parent.getComponent(i);
			if ((comp instanceof javax.swing.JPanel) && (comp.isVisible()))
				return(javax.swing.JPanel)comp;
		}
		return null;
	}
	
	private MBaseDef getSelectedDef(){
		MultiSrcTreeNode node=getSelectedNode();
		return node!=null?node.getDef():null;
	}
	
	// Repopulates the detail panel from the definition of the current node
	public void onUpdateUI( Object anObject ) throws Exception
	{
		// Switches the card, then passes the current node's definition to the active form if it is
		// an XTransForm.
		onActivateDetailPanel( m_curNode );
		m_activeDetailPanel = getActivePanel( m_detailPanel );
		if ((m_activeDetailPanel != null)&&(m_curNode!=null) && (m_activeDetailPanel instanceof XTransForm))
		{
			((XTransForm)m_activeDetailPanel).onUpdateUI(m_curNode.getDef());
		}
		m_detailPanel.repaint();
	}

	// This is to update the data with what was entered into the input components
	public boolean onUpdateData( Object anObject ) throws Exception
	{
		// Stops editing so a pending rename is committed, then returns the group form's commit
		// result; other cards always report success.
		if ( m_dbJTree != null )
		{            	
			m_dbJTree.stopEditing();
		}   
		
		m_readerDef.m_queryTree=m_root;
		
		if (m_activeDetailPanel != null)
		{ 
			if (m_activeDetailPanel instanceof MultiSrcMGroupForm)
				return ((MultiSrcMGroupForm)m_activeDetailPanel).onUpdateData();	
			else
				return true;	
		}
		
		return true;
	}
	
	/**
	 * Walks up the container chain, stopping at the first XTransFrame or at the topmost container.
	 */
	private XTransFrame getParentFrame(){
		Container parent = getParent();
		while (parent.getParent() != null && !(parent instanceof XTransFrame)){
			parent = parent.getParent();
		}
		return parent!=null? (XTransFrame) parent: null;
	}
	
	StreamLocation getStreamLocation(){
		return m_sl;
	}
	
	/**
	 * Runs a MultipleStreamReader in preview mode over the document definition, collecting the
	 * built XML into doc.source. It then regenerates the current node's subtree, reloads it in the
	 * model and reselects it.
	 */
	void refreshTree(){
		try{
			MultipleStreamReader sr=new MultipleStreamReader();
			sr.setPreviewMode(true);
			XTransXMLBuilder xmlb=new XTransXMLBuilder();
			sr.setXMLReader(xmlb);
			sr.start(doc.def);
			doc.source=xmlb.doc;
			
			//set flag
			m_isChange = true;
			
			TreePath selected = getSelectedPath();
			if (selected != null){
				m_curNode.genTree(m_curNode.getDef());
				m_treeModel.reload(m_curNode);
				m_dbJTree.forceSelectionPath(selected);
			}
			m_dbJTree.expandAll();
		}catch(Exception e){
			// On any failure the preview source is cleared, and errors while showing the message
			// are ignored.
			doc.source=null;
			try{
				DialogError.show(XTransApp.main, XTransApp.res.getString("MultipleSourceViewer.emptyError"));
			}catch(Exception e1){}
		}
	}
    
    /** updates the detail panel view based on the current selected item
	 * every node has its corresponded detail panel, every detail panel will be in the active
	 * state when onUpdateUI is called. Here I iterate thru the detail panel collections and 
	 * find out the active detail panel, so I can notify the active detail panel to update its UI
     * based on the data from the seletec tree node.
	 */
	public void valueChanged(TreeSelectionEvent e){
		try{
			// The form is committed before the selection moves; if the commit fails, the previous
			// path is forced back so the user stays on the invalid input.
			if(m_dbJTree!=null && m_currentPath!=m_dbJTree.getSelectionPath()){				
				if(onUpdateData(null))
				{
					m_curNode=getSelectedNode();
					m_currentPath = m_dbJTree.getSelectionPath();
					onUpdateUI(null);
				}
				else m_dbJTree.forceSelectionPath(m_currentPath);   
			}
		}catch(Exception ex){
			// On an exception the previous selection is restored before the error is shown.
			if (m_currentPath!=m_dbJTree.getSelectionPath())
				m_dbJTree.forceSelectionPath(m_currentPath);   
			DialogError.show(XTransApp.main, ex);
		}
	}
}

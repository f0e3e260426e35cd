package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsJmsDestination;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TsInstanceConfigurationDialog
	extends JDialog
{
	/**
	 * The configuration is excluded from serialization of this dialog.
	 */
	private final transient TsInstanceConfig instanceConfig;
	private MnemonicJButton		addDestinationButton				 = null;
	private MnemonicJButton		editButton							 = null;
	private MnemonicJButton		deleteButton						 = null;
 	private JScrollPane			jScrollPane							 = null;	
	private JTree				jTree								 = null;
	private DefaultMutableTreeNode root								 = null;
	private DefaultMutableTreeNode engineCommunicationRoot = null;
	private JScrollPane engineCommunicationProtocolJScrollPane = null;
	private JTree engineCommunicationProtocolTree = null;
	private MnemonicJButton addEngineProtocolConnectionButton = null;
	private MnemonicJButton deleteEngineProtocolConnectionButton = null;
	private MnemonicJButton editEngineProtocolConnectionButton = null;
	private MnemonicJButton testEngineProtocolConnectionButton = null;
	private ArrayList jmsConnectionsInUse;
	private ArrayList jmsDestinationsInUse;
	/**
	 * Written by the test worker thread and read on the caller's thread after the progress dialog
	 * closes.
	 */
	private boolean jmsTestResult;
	
	/**
	 * Every call builds a new JTree with fresh listeners and a new renderer. The root node is
	 * created only on the first call, so later calls reuse the existing root and any children
	 * already added to it.
	 */
	private JTree getEngineCommunicationProtocolTree()
    {
		if (engineCommunicationProtocolTree == null)
        {
			engineCommunicationRoot = new DefaultMutableTreeNode(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RootNodeText));
        }
        //engine communication connection
        setEngineCommunicationConnection(instanceConfig.getEngineCommunicationConnection());
        // The tree shows at most this one engine communication connection, labelled with its
        // remote factory name. The root is hidden, so an absent connection leaves the tree with
        // zero rows.
        TsJmsConnection myConnection = getEngineCommunicationConnection();
        if(myConnection != null)
        {
            DefaultMutableTreeNode newConnection = new DefaultMutableTreeNode(myConnection.getRemoteFactoryName());
            engineCommunicationRoot.add(newConnection);
		}
		engineCommunicationProtocolTree = new JTree(engineCommunicationRoot);
		engineCommunicationProtocolTree.setRootVisible(false); // hide the root
        engineCommunicationProtocolTree.setShowsRootHandles(true); // but show the handles
        engineCommunicationProtocolTree.setVisibleRowCount(4);
        engineCommunicationProtocolTree.addKeyListener(new KeyAdapter()
        {
            // If Delete, then delete connection
            @Override
			public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_DELETE)
                {
                	// Delete Key
                	launchDeleteEngineProtocolConnection();
                }
            }
        });
        // Make sure selection mode is only on a single item
        engineCommunicationProtocolTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Expand all nodes
        for (int i = 0; i < engineCommunicationProtocolTree.getRowCount(); i++)
        	engineCommunicationProtocolTree.expandRow(i);
        
		class ConfigTreeCellRenderer extends DefaultTreeCellRenderer
        {
	        ImageIcon connIcon = null;
            
            /**
             * Set the renderer variables
             */
            ConfigTreeCellRenderer()
            {
                super();
            	URL connectionImageURL = TsConfigurationTool.class.getResource("images/jms_connection.gif");
            	connIcon = new ImageIcon(connectionImageURL);
            }
            
            @Override
			public java.awt.Component getTreeCellRendererComponent(JTree tree,
            	Object value, boolean sel, boolean expanded, boolean leaf, 
            		int row, boolean hasFocus)
            {
            	Component comp = super.getTreeCellRendererComponent(
							tree, value, sel, expanded, leaf,
								row, hasFocus);
				ImageIcon myIcon = onSetItemIcon(tree, value, sel,
													 expanded, leaf, row, hasFocus);
				if (myIcon != null)
					setIcon(myIcon);
				return comp;
            }

            /*!
             * \fn onSetItemIcon
             * \brief Called when we have to set an icon for an item
             */
            protected ImageIcon onSetItemIcon(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row,
                    boolean hasFocus)
            {
				// The hidden root has only connection nodes under it, so every rendered row gets
				// the connection icon.
				if (value != null) {
					return connIcon;
				}
				else
					return null;
			}
        }
        ConfigTreeCellRenderer renderer = new ConfigTreeCellRenderer();
		// Clearing the default icons means a node shows an icon only when onSetItemIcon returns
		// one.
		renderer.setOpenIcon(null);
		renderer.setClosedIcon(null);
		renderer.setLeafIcon(null);
        engineCommunicationProtocolTree.setCellRenderer(renderer);
        engineCommunicationProtocolTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				updateEngineProtolConnectionButtons();
			}
		});
		engineCommunicationProtocolTree.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseReleased(MouseEvent e)
            {
                DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
                        engineCommunicationProtocolTree.getLastSelectedPathComponent();
                // If double-click and on a node
                if ((e.getClickCount() == 2))
                {
                    // Get path where double clicked
                    TreePath path =
                        engineCommunicationProtocolTree.getPathForLocation(e.getX(),e.getY());
                    // If there is a path there
                    if (path != null)
                    {
                        // and if the click is right of the node's left edge
                        Rectangle r = engineCommunicationProtocolTree.getPathBounds(path);
                        // Clicks on the expand handle or indent area, left of the node's bounds,
                        // do not open the editor.
                        if (e.getX() > r.x)
                        {
                            // Only if a node is selected
                            if (currentNode != null)
                            {
                            	launchEditEngineProtocolConnection();
                            }
                        }
                    }
                }
            }
        });

        // Keep double-clicks from expanding or collapsing nodes
        engineCommunicationProtocolTree.setToggleClickCount(1000);

        return engineCommunicationProtocolTree;
    }
	
	private JButton getAddEngineProtocolConnectionButton() {
		if (addEngineProtocolConnectionButton == null)
		{
			addEngineProtocolConnectionButton = new MnemonicJButton();
			addEngineProtocolConnectionButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddEngineCommunicationConnectionButtonText));
			addEngineProtocolConnectionButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						launchAddEngineProtocolConnection();
					}
				});
		}
		return addEngineProtocolConnectionButton;
	}
    
    private JButton getEditEngineProtocolConnectionButton() {
		if (editEngineProtocolConnectionButton == null)
		{
			editEngineProtocolConnectionButton = new MnemonicJButton();
			editEngineProtocolConnectionButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EditButtonText));
			editEngineProtocolConnectionButton.setEnabled(false);
			editEngineProtocolConnectionButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						launchEditEngineProtocolConnection();
					}
				});
		}
		return editEngineProtocolConnectionButton;
	}
    
    private JButton getDeleteEngineProtocolConnectionButton() {
		if (deleteEngineProtocolConnectionButton == null)
		{
			deleteEngineProtocolConnectionButton = new MnemonicJButton();
			deleteEngineProtocolConnectionButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteButtonText));
			deleteEngineProtocolConnectionButton.setEnabled(false);
			deleteEngineProtocolConnectionButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						launchDeleteEngineProtocolConnection();
					}
				});
		}
		return deleteEngineProtocolConnectionButton;
	}
    
    private JButton getTestEngineProtocolConnectionButton() {
		if (testEngineProtocolConnectionButton == null)
		{
			testEngineProtocolConnectionButton = new MnemonicJButton();
			testEngineProtocolConnectionButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TestConnectionButton));
			testEngineProtocolConnectionButton.setEnabled(false);
			testEngineProtocolConnectionButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						launchTestEngineProtocolConnection();
					}
				});
		}
		return testEngineProtocolConnectionButton;
	}
    
    private void launchAddEngineProtocolConnection() {
        // Launch the connection add dialog
        TsJmsConnectionDialog dialog = new
            TsJmsConnectionDialog(this, null, instanceConfig, true);
        dialog.setVisible(true);
        // If OK, add the connection to the tree
        TsJmsConnection conn = dialog.getJmsConnection();
        // A null result means the dialog was cancelled, and nothing is added.
        if (conn == null) return; // not ok, so return (Cancel)
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(conn.getRemoteFactoryName());
        // A node added directly with root.add() fires no model event. For the first child, the
        // tree is rebuilt and put back into the viewport so the node appears.
        // engineCommunicationProtocolJScrollPane must already exist at this point.
        if (engineCommunicationRoot.getChildCount() <= 0)
        {
            engineCommunicationRoot.add(newNode); // add the node to the root
        	// The root has no children yet, so a new tree is created.
	        engineCommunicationProtocolTree =
	        	getEngineCommunicationProtocolTree();
	        engineCommunicationProtocolJScrollPane.setViewportView(engineCommunicationProtocolTree);
        }
        else
        {
	        DefaultTreeModel model = (DefaultTreeModel) engineCommunicationProtocolTree.getModel();
	        // Once the tree has rows, inserting through the model notifies the JTree, so no
	        // rebuild is needed.
	        model.insertNodeInto(newNode, engineCommunicationRoot, engineCommunicationRoot.getChildCount()); // add the node to the root
        }
        // Make sure the new node is in view
        TreePath path = new TreePath(newNode.getPath());
        engineCommunicationProtocolTree.expandPath(path);
        engineCommunicationProtocolTree.setSelectionPath(path);
        engineCommunicationProtocolTree.requestFocus();
        // The stored connection is set only after the node is shown. Edit, delete and test all act
        // on this stored connection, not on the node's label.
        setEngineCommunicationConnection(conn);
    }
    
    private void launchEditEngineProtocolConnection() {
        // Launch the connection edit dialog
        // Edit a copy so that a cancelled edit leaves the original connection unchanged
        TsJmsConnection conn = getEngineCommunicationConnection();
        TsJmsConnection myConn = new TsJmsConnection(
        	conn.getID(),
			conn.getName(),
        	conn.getDestinationType(),
        	conn.getDescription(),
			conn.getRemoteFactoryName(),
			conn.getUserName(),
			conn.getPassword(),
			conn.getInitialContext(),
			conn.getUrl(),
			conn.getPrincipal(),
			conn.getCredentials(),
			conn.getDestinations());
        TsJmsConnectionDialog dialog = new
            TsJmsConnectionDialog(this, myConn, null, instanceConfig, true);
        dialog.setVisible(true);
        // If OK, update the selected node and the connection
		myConn = dialog.getJmsConnection();
		if (myConn != null) {
			DefaultTreeModel model = (DefaultTreeModel) engineCommunicationProtocolTree.getModel();
			TreePath currentSelection = engineCommunicationProtocolTree.getSelectionPath();
			// This relies on a selection existing. Both the edit button and the double-click path
			// require a selected node.
			model.valueForPathChanged(currentSelection, myConn.getRemoteFactoryName());
			setEngineCommunicationConnection(myConn);
		}
    }
    
    private void launchDeleteEngineProtocolConnection() {
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
				engineCommunicationProtocolTree.getLastSelectedPathComponent();
		// Nothing selected, nothing to delete
		if (currentNode == null) return;
        // Deletion acts on the single stored connection whatever node is selected, since the tree
        // holds at most one connection.
        TsJmsConnection currentConnection = getEngineCommunicationConnection();
        // Ask "Are you sure?
        int answer = JOptionPane.showConfirmDialog(
            this, MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SureToDeleteConnection),
                currentConnection.getName()),
            TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteConnectionDialogTitle),
            JOptionPane.YES_NO_OPTION);
        // Delete connection
        if (answer == JOptionPane.YES_OPTION) {
			// The stored connection is cleared first, and then its node is removed through the
			// model so the tree repaints.
			setEngineCommunicationConnection(null); // remove the selected protocol.
	        DefaultTreeModel model = (DefaultTreeModel) engineCommunicationProtocolTree.getModel();
	        model.removeNodeFromParent(currentNode); // remove the node from the root
        }
        // This runs after both answers. After a deletion the tree is empty, which re-enables the
        // add button.
        updateEngineProtolConnectionButtons();
    }
    
    private void launchTestEngineProtocolConnection()
    {
        // Set instance config from GUI
		boolean success = setDbConnectionRelatedValues(instanceConfig, false, false);
        if(!success) return;
		instanceConfig.setJMSProviderPath(getJMSProviderPath());
		instanceConfig.setInstanceClasspath(getInstanceClasspath());
		// Test connection
		ProgressDialog applyProgressDialog = new
			ProgressDialog(this,
			TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_TestingJMSConnection));
		applyProgressDialog.setTitle(TSUtils.getLocalizedString(ResourceKey.TsJmsDestinationDialog_TestingJMSConnection));
		// The connection test runs off the calling thread while the progress dialog is shown. The
		// worker closes the dialog by calling destroy() when the test finishes.
		new TsThread("Testing JMS Connection") {
			public void runThread()
			{
				jmsTestResult = getEngineCommunicationConnection().testConnection(instanceConfig);
				applyProgressDialog.destroy();
			}
		}.start();
		applyProgressDialog.setVisible();
		// jmsTestResult is a field because the anonymous thread cannot assign a local variable. It
		// is read only after setVisible() returns, so this depends on the progress dialog staying
		// open until the worker calls destroy().
		if (!jmsTestResult) {
			JOptionPane.showMessageDialog(this,
				MessageFormat.format(
				TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionTestFailed),
				getEngineCommunicationConnection().getConnectionErrorMessages()),
				TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionTestTitle),
				JOptionPane.ERROR_MESSAGE);
        }
        else
        {
			JOptionPane.showMessageDialog(this,
				TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionTestSuccess),
				TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EngineCommunicationConnectionTestTitle),
				JOptionPane.INFORMATION_MESSAGE);
        }
	}
	
	/**
	 * With TCP/IP selected, none of the JMS connection buttons apply. Otherwise, add is allowed
	 * only while there is no connection, and delete, edit and test need a selected row.
	 */
	private void updateEngineProtolConnectionButtons() {
		if (getTCPIPRadioButton().isSelected()) {
			getAddEngineProtocolConnectionButton().setEnabled(false);
			getDeleteEngineProtocolConnectionButton().setEnabled(false);
			getEditEngineProtocolConnectionButton().setEnabled(false);
			getTestEngineProtocolConnectionButton().setEnabled(false);
		}
		else {
	        // Row count covers visible rows only. The root is hidden, so the count is 0 exactly
	        // when no connection node is shown.
	        if (engineCommunicationProtocolTree.getRowCount() > 0) {
				getAddEngineProtocolConnectionButton().setEnabled(false);
			}
			else {
				getAddEngineProtocolConnectionButton().setEnabled(true);
			}
	        if (engineCommunicationProtocolTree.getSelectionPath() == null)
	        {
	        	getDeleteEngineProtocolConnectionButton().setEnabled(false);
				getEditEngineProtocolConnectionButton().setEnabled(false);
				getTestEngineProtocolConnectionButton().setEnabled(false);
			}
	        else {
				getDeleteEngineProtocolConnectionButton().setEnabled(true);
				getEditEngineProtocolConnectionButton().setEnabled(true);
				getTestEngineProtocolConnectionButton().setEnabled(true);
			}
		}
	}
	
	private JScrollPane getJScrollPane()
	{
		if (jScrollPane == null)
		{
			// The vertical scrollbar is always shown, so the layout does not shift when the tree
			// grows past the view.
			jScrollPane = new JScrollPane(
			    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jScrollPane.setViewportView(getJTree());
		}
		return jScrollPane;
	}
	/**
	 * Like the engine tree, each call builds a new JTree, and the root is created only on the
	 * first call. The tree has two levels: connections under the hidden root, and each
	 * connection's destinations under it.
	 */
	private JTree getJTree()
	{
		// Create new root
		if (jTree == null)
		{
			root = new DefaultMutableTreeNode(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RootNodeText));
		}
		// Add connections
		setJmsConnections(instanceConfig.getJmsConnections());
		// The in-use lists are refreshed from instanceConfig on every rebuild.
		jmsConnectionsInUse = instanceConfig.getJmsConnectionsInUse();
		jmsDestinationsInUse = instanceConfig.getJmsDestinationsInUse();
		ArrayList myConnections = getJmsConnections();
		if (myConnections != null)
		{
			int i = 0, j = 0;
			for (i = 0; i < myConnections.size(); i++)
			{
				TsJmsConnection peek = (TsJmsConnection)myConnections.get(i);
				DefaultMutableTreeNode newConnection = new DefaultMutableTreeNode(peek.getName());
				root.add(newConnection);
				ArrayList destinations = peek.getDestinations();
				// Each connection is expected to return a non-null destination list. An empty list
				// gives a connection node with no children.
				for (j = 0; j < destinations.size(); j++)
				{
					TsJmsDestination dest = (TsJmsDestination)destinations.get(j);
					newConnection.add(new DefaultMutableTreeNode(dest.getName()));
				}
			}
		}
		// Create the Tree
		jTree = new JTree(root);
		jTree.setRootVisible(false); // hide the root
		jTree.setShowsRootHandles(true); // but show the handles

		// Add a KeyListener for the delete action
		jTree.addKeyListener(new KeyAdapter()
		{
			// If Delete, then delete connection
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_DELETE)
				{
					// Delete Key
					deleteConnection();
				}
			}
		});
		// Make sure selection mode is only on a single item
		jTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Expand all nodes
		for (int i = 0; i < jTree.getRowCount(); i++)
			jTree.expandRow(i);
		// Add icons to nodes
		class ConfigTreeCellRenderer extends DefaultTreeCellRenderer
		{
			ImageIcon destIcon = null;
			ImageIcon connIcon = null;
            
			/**
			 * Set the renderer variables
			 */
			ConfigTreeCellRenderer()
			{
				super();
				URL destinationImageURL = TsConfigurationTool.class.getResource("images/destination.gif");
				destIcon = new ImageIcon(destinationImageURL);
				URL connectionImageURL = TsConfigurationTool.class.getResource("images/jms_connection.gif");
				connIcon = new ImageIcon(connectionImageURL);
			}
            
			@Override
			public java.awt.Component getTreeCellRendererComponent(JTree tree,
																   Object value, boolean sel, boolean expanded, boolean leaf, 
																   int row, boolean hasFocus)
			{
				Component comp = super.getTreeCellRendererComponent(
					tree, value, sel, expanded, leaf,
					row, hasFocus);
				ImageIcon myIcon = onSetItemIcon(tree, value, sel,
												 expanded, leaf, row, hasFocus);
				if (myIcon != null)
					setIcon(myIcon);
				return comp;
			}

			/*!
			 * \fn onSetItemIcon
			 * \brief Called when we have to set an icon for an item
			 */
			protected ImageIcon onSetItemIcon(JTree tree, Object value,
											  boolean sel, boolean expanded, boolean leaf, int row,
											  boolean hasFocus)
			{
				if (value != null)
				{
					MutableTreeNode node = (MutableTreeNode)value;
					// A node whose parent is the root is a connection. Any deeper node is a
					// destination.
					if (node.getParent() != root) 
						return destIcon;
					if (node.getParent() == root)
						return connIcon;
				}
				return null;
			}
		}
		ConfigTreeCellRenderer renderer = new ConfigTreeCellRenderer();
		renderer.setOpenIcon(null);
		renderer.setClosedIcon(null);
		renderer.setLeafIcon(null);
		jTree.setCellRenderer(renderer);
		jTree.addTreeSelectionListener(new TreeSelectionListener()
			{
				public void valueChanged(TreeSelectionEvent e)
				{
					// These button fields are used without a null check. They must be created
					// before the first selection event fires.
					if (jTree.getSelectionPath() == null)
					{
						addDestinationButton.setEnabled(false);
						deleteButton.setEnabled(false);
						editButton.setEnabled(false);
					}
					else
					{
						deleteButton.setEnabled(true);
						editButton.setEnabled(true);
						// Allow to add destination only on a connection (not destination)
						DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)jTree.getLastSelectedPathComponent();
						// A destination can be added only under a connection, one level below the
						// root, and not under another destination.
						if (currentNode.getParent() == root)
							addDestinationButton.setEnabled(true);
						else
							addDestinationButton.setEnabled(false);
					}
				}
			});
		jTree.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)jTree.getLastSelectedPathComponent();
					// If double-click and on a node
					if ((e.getClickCount() == 2))
					{
						// Get path where double clicked
						TreePath path =
							jTree.getPathForLocation(e.getX(),e.getY());
						// If there is a path there
						if (path != null)
						{
							// and if the click is right of the node's left edge
							Rectangle r = jTree.getPathBounds(path);
							if (e.getX() > r.x)
							{
								// Only if a node is selected
								if (currentNode != null)
								{
									launchEditNodes();
								}
							}
						}
					}
				}
			});
		// Keep double-clicks from expanding or collapsing nodes
		jTree.setToggleClickCount(1000);
        
		return jTree;
	}
}

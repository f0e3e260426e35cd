/*
 * Builds the window of a database browser, with a tree of configured connections on the left and
 * tabbed Metadata, Data or Data Type, and Query views on the right. Connection names come from the
 * "conn.list" property and their settings from the database properties file. Selecting a tree node
 * opens or reuses a JDBC connection, kept in the conns table and the shared conn field, then adds
 * child nodes the first time (schemas, object groups, tables, procedures, detail groups) and fills
 * the metadata table through Meta4JTable. The tab listener loads table rows or data-type info when
 * a tab is chosen, and the Query tab runs SQL typed by the user. Rows are fetched in pages of
 * rowIncrementSize, and a corner arrow button asks for the next page.
 */
package com.galtetix.dbxml.xtrans.dbxv;

import com.galtetix.dbxml.core.App;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.GUIApp;
import com.galtetix.dbxml.framework.TButton;
import com.galtetix.dbxml.framework.TDialog;
import com.galtetix.dbxml.framework.TFrame;
import com.galtetix.dbxml.framework.TMenu;
import com.galtetix.dbxml.framework.TMenuBar;
import com.galtetix.dbxml.framework.TMenuItem;
import com.galtetix.dbxml.framework.TPanel;
import com.galtetix.dbxml.framework.TStatusBar;
import com.galtetix.dbxml.framework.TTabbedPane;
import com.galtetix.dbxml.framework.TTextArea;
import com.galtetix.dbxml.framework.TTree;
import com.galtetix.dbxml.framework.TUIManager;
import com.galtetix.dbxml.gui.ArrowIcon;
import com.galtetix.dbxml.gui.BZTable;
import com.galtetix.dbxml.gui.BZTableModel;
import com.galtetix.dbxml.gui.Help;
import com.galtetix.dbxml.util.BZProperties;
import com.galtetix.dbxml.util.SQLBuilder;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.common.PropertiesFileList;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.dbxml.DBMetaUtils;
import com.galtetix.dbxml.xtrans.dbxml.Meta4JTable;
import com.galtetix.dbxml.xtrans.dbxml.QueryParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main Database Browser frame class.
 */
public class DBXVFrame extends TFrame {
	/**
	 * Shared size for toolbar buttons made by createButton, used as their minimum, maximum and
	 * preferred size. It is static, so it is already set when the instance field initializers
	 * below call createButton.
	 */
	private static Dimension defaultToolBtnSize = new Dimension(25, 25);

	JPanel contentPane;
	TMenuBar menuBar1 = new TMenuBar();
	JToolBar toolBar = new JToolBar();
	TStatusBar statusBar = new TStatusBar();
	BorderLayout borderLayout1 = new BorderLayout();
	TMenu menuConn = new TMenu();
	TMenuItem connConnect = new TMenuItem();
	TMenuItem connDisconnect = new TMenuItem();
	TMenuItem connProperties = new TMenuItem();
	TMenuItem connNew = new TMenuItem();
	TMenuItem connDelete = new TMenuItem();
	TMenuItem connJDBCDriver = new TMenuItem();
	TMenu menuHelp = new TMenu();
	TMenuItem helpContents = new TMenuItem();
	TButton helpJB = createButton();
	TButton connJB = createButton();
	TButton disconnJB = createButton();
	/**
	 * Arrow buttons that sit in the lower right corner of the data and query scroll panes only
	 * while more rows remain to be fetched.
	 */
	TButton dataDownButton, queryDownButton;
	/**
	 * Disabled, borderless placeholder put in a scroll pane's corner when there is nothing more to
	 * fetch. One instance serves both panes, and an AWT component can have only one parent, so
	 * each setCorner call moves it to the pane named in that call.
	 */
	TButton defaultCorner = new TButton();
	JSplitPane jSplitPane1 = new JSplitPane();
	JScrollPane treeJSP = new JScrollPane();
	/**
	 * Tab order matters to the index checks below: Metadata is always at index 0, an optional tab
	 * at index 1 shows dataJSP as either "Data" or "Data Type", and Query comes last.
	 */
	TTabbedPane dataJTabP;
	JScrollPane metaJSP = new JScrollPane();
	BZTable metaTable, dataTable;
	JScrollPane dataJSP = new JScrollPane();
	JScrollPane queryJSP = new JScrollPane();
	BZTable queryTable;
	JPanel queryJPanel = new TPanel();
	JPanel sqlJPanel = new TPanel();
	JScrollPane sqlJSP = new JScrollPane();
	TTextArea sqlJTA = new TTextArea();
	TButton nextJB = new TButton();
	TButton execJB = new TButton();
	BorderLayout borderLayout2 = new BorderLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Tree root labelled "Databases". Its children are the connection nodes added by createDBNodes
	 * and connNew_actionPerformed, and a node's depth below it decides what a selection loads.
	 */
	DBXVTreeNodes root = new DBXVTreeNodes(0,
			"Databases");
	TTree dbJTree = new TTree(root);
	BZTableModel metaModel = new BZTableModel();
	BZTableModel dataModel = new BZTableModel();
	BZTableModel queryModel = new BZTableModel();
	private BZProperties props;
	/**
	 * Connection in use. Every metadata and query call goes through it, and connectToDB sets it.
	 */
	private Connection conn;
	/**
	 * Open connections keyed by connection name, so reselecting any node under a connection reuses
	 * its connection instead of logging on again.
	 */
	private Hashtable conns = new Hashtable();
	/**
	 * Maps each connection name to "y" when its tree has a schema level and to "n" otherwise.
	 * loadData, loadTableRows and the selection listener read it to decide whether path element 2
	 * is a schema that must prefix table names.
	 */
	private Hashtable dbSchemas = new Hashtable();
	/**
	 * SQL of the last successful Execute. loadQueryRows runs it again to fetch the next page.
	 */
	private String queryStr = null;
	/**
	 * Page size for fetching rows, reset to 50 or 100 before each first page according to the
	 * result set's column size sum.
	 */
	private int rowIncrementSize = 100;
	@SuppressWarnings("unused")
	private boolean isEnt = true;
	/**
	 * Last non-empty tree selection, restored when the selection becomes empty.
	 */
	private javax.swing.tree.TreePath m_currentPath;

	/**
	 * Help page opened by both the Help menu item and the toolbar Help button.
	 */
	static final String helpId = "database_browser.html";

	/**
	 * Create an instance of the main Database Browser frame class.
	 * 
	 * @param p
	 *            Properties The DBXML application properties.
	 */
	public DBXVFrame(BZProperties p) {
		setFont(TUIManager.getDefaultFont());
		Container main = getContentPane();
		main.setFont(null);

		// jbInit reads the connection names from props through createDBNodes, so props is assigned
		// before it runs.
		props = p;

		// Any exception during layout is only printed, and the frame is still sized, centred and
		// shown.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		validate();

		// Center frame in screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// jbInit has set the size to 780x560. It is clamped to the screen so the centring offsets
		// below cannot go negative. On a 1024x768 screen the frame is placed at ((1024-780)/2,
		// (768-560)/2) = (122, 104).
		Dimension frameSize = getSize();

		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}

		setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);

		setVisible(true);
	}

	public DBXVFrame() {
		// Delegates with null properties.
		this(null);
	}

	// Component initialization
	private void jbInit() throws Exception {
		// Preferred and actual size are both 780x560, and the constructor reads the actual size to
		// centre the frame.
		contentPane = (JPanel) getContentPane();
		contentPane.setLayout(borderLayout1);
		contentPane.setPreferredSize(new Dimension(780, 560));
		XApp app = (XApp) App.getApp();
		setSize(new Dimension(780, 560));
		setTitle("Database Browser");
		statusBar.setText(" Ready");

		ImageIcon saveImage = new ImageIcon(getClass().getResource(
				"images/save.gif"));
		ImageIcon connImage = new ImageIcon(getClass().getResource(
				"images/pc2db.gif"));
		ImageIcon disconnImage = new ImageIcon(getClass().getResource(
				"images/pc2dbcut.gif"));
		ImageIcon execImage = new ImageIcon(getClass().getResource(
				"images/treeqry.gif"));
		ImageIcon optionImage = new ImageIcon(getClass().getResource(
				"images/option.gif"));
		ImageIcon appIcon = new ImageIcon(getClass().getResource(
				"images/xtrans.gif"));
		ImageIcon helpImage = new ImageIcon(getClass().getResource(
				"images/help.gif"));
		ImageIcon blankImage = new ImageIcon(getClass().getResource(
				"images/blanknode.gif"));
		setIconImage(appIcon.getImage());

		// Connect, Disconnect, Properties and Delete start disabled, because they act on the
		// selected connection node. loadLevel3Nodes and flipConnOptions enable them once a
		// connection node is chosen. New and JDBC Drivers are always available.
		menuConn.setText("Connection");
		connConnect.setEnabled(false);
		connConnect.setText("Connect...");
		connConnect.setIcon(connImage);
		connConnect.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				connConnect_actionPerformed(e);
			}
		});
		connDisconnect.setEnabled(false);
		connDisconnect.setText("Disconnect");
		connDisconnect.setIcon(disconnImage);
		connDisconnect.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				connDisconnect_actionPerformed(e);
			}
		});
		connProperties.setEnabled(false);
		connProperties.setText("Properties...");
		connProperties.setIcon(blankImage);
		connProperties.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				connProperties_actionPerformed(e);
			}
		});
		connJDBCDriver.setText("JDBC Drivers...");
		connJDBCDriver.setIcon(blankImage);
		connJDBCDriver.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				connJDBCDriver_actionPerformed(e);
			}
		});
		connNew.setText("New...");
		connNew.setIcon(blankImage);
		connNew.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				connNew_actionPerformed(e);
			}
		});
		connDelete.setEnabled(false);
		connDelete.setText("Delete");
		connDelete.setIcon(blankImage);
		connDelete.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				connDelete_actionPerformed(e);
			}
		});

		menuHelp.setText("Help");
		helpContents.setText("Contents");
		helpContents.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showHelp(helpId);
			}
		});

		// Each toolbar button calls the same handler as its menu item, so both paths behave alike.
		helpJB.setIcon(helpImage);
		helpJB.setMaximumSize(new Dimension(25, 25));
		helpJB.setMinimumSize(new Dimension(25, 25));
		helpJB.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showHelp(helpId);
			}
		});
		helpJB.setToolTipText("Help");
		connJB.setIcon(connImage);
		connJB.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				connConnect_actionPerformed(e);
			}
		});
		connJB.setEnabled(false);
		connJB.setMaximumSize(new Dimension(25, 25));
		connJB.setMinimumSize(new Dimension(25, 25));
		connJB.setToolTipText("Connect");
		disconnJB.setIcon(disconnImage);
		disconnJB.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				connDisconnect_actionPerformed(e);
			}
		});
		disconnJB.setEnabled(false);
		disconnJB.setMaximumSize(new Dimension(25, 25));
		disconnJB.setMinimumSize(new Dimension(25, 25));
		disconnJB.setToolTipText("Disconnect");
		execJB.setText("Execute");
		execJB.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				execJB_actionPerformed(e);
			}
		});
		// Execute stays disabled until a key is typed into the SQL editor, which the key listener
		// below detects.
		execJB.setEnabled(false);
		nextJB.setToolTipText("");
		// This button is labelled Clear. nextJB_actionPerformed empties the editor and the
		// results.
		nextJB.setText("Clear");
		nextJB.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				nextJB_actionPerformed(e);
			}
		});
		sqlJPanel.setPreferredSize(new Dimension(400, 160));
		sqlJTA.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				execJB.setEnabled(true);
			}
		});

		toolBar.add(connJB);
		toolBar.add(disconnJB);
		toolBar.addSeparator();
		toolBar.add(helpJB);

		menuConn.add(connNew);
		menuConn.add(connDelete);
		menuConn.addSeparator();
		menuConn.add(connConnect);
		menuConn.add(connDisconnect);
		menuConn.addSeparator();
		menuConn.add(connProperties);
		menuConn.addSeparator();
		menuConn.add(connJDBCDriver);
		menuBar1.add(menuConn);
		menuHelp.add(helpContents);
		menuHelp.addSeparator();
		menuBar1.add(menuHelp);
		setJMenuBar(menuBar1);

		// Connection nodes are added to root before the renderer and selection listener are
		// installed.
		createDBNodes();
		dbJTree.setCellRenderer(new DBXVTreeRenderer());
		dbJTree.getSelectionModel().setSelectionMode(
				javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Single selection lets every handler treat getLastSelectedPathComponent as the one node
		// to act on.
		dbJTree.addTreeSelectionListener(new SelectionListener());
		treeJSP.getViewport().add(dbJTree, null);
		jSplitPane1.add(treeJSP, JSplitPane.LEFT);
		dataJTabP = new TTabbedPane();
		// The listener is attached before any tab exists. Adding Metadata then selects index 0,
		// which equals the listener's initial tabPage of 0, so that first change does nothing.
		dataJTabP.addChangeListener(new TabbedPaneListener());
		jSplitPane1.add(dataJTabP, JSplitPane.RIGHT);
		jSplitPane1.setDividerLocation(200);
		jSplitPane1.setDividerSize(3);

		metaTable = new BZTable(metaModel);
		metaTable.setBackground(Color.white);
		metaTable.setCellSelectionEnabled(true);
		metaTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		metaJSP.getViewport().add(metaTable, BorderLayout.CENTER);
		// Metadata is the only tab at start. loadLevel3Nodes and the selection listener insert the
		// Data or Data Type tab and the Query tab later.
		dataJTabP.add(metaJSP, "Metadata");

		dataTable = new BZTable(dataModel);
		dataTable.setBackground(Color.white);
		dataTable.setCellSelectionEnabled(true);
		dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Fetches the next page of the selected table's rows.
		dataDownButton = new TButton(new ArrowIcon(1));
		dataDownButton.setToolTipText("Get more records");
		dataDownButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				loadTableRows();
			}
		});
		// Both scrollbars are always shown so the lower-right corner, which holds the arrow button
		// or the placeholder, is always visible.
		dataJSP.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		dataJSP.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		defaultCorner.setSize(14, 14);
		defaultCorner.setEnabled(false);
		defaultCorner.setBorder(null);
		dataJSP.setCorner("LOWER_RIGHT_CORNER", defaultCorner);		
		dataJSP.getViewport().add(dataTable, BorderLayout.CENTER);

		sqlJPanel.setLayout(gridBagLayout1);
		sqlJTA.setLineWrap(true);
		sqlJTA.setWrapStyleWord(true);
		sqlJTA.setTabSize(4);
		sqlJSP.getViewport().add(sqlJTA, BorderLayout.CENTER);
		// The editor occupies column 0 across three grid rows, stretches horizontally and has 125
		// pixels of extra height. Execute and Clear stack in column 1.
		sqlJPanel.add(sqlJSP, new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3,
						2, 11, 0), 0, 125));
		sqlJPanel.add(execJB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						10, 19, 0, 13), 18, -2));
		sqlJPanel.add(nextJB, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						12, 19, 0, 13), 36, -2));
		queryTable = new BZTable(queryModel);
		queryTable.setBackground(Color.white);
		queryTable.setCellSelectionEnabled(true);
		queryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		queryJPanel.setLayout(borderLayout2);
		queryJPanel.add(sqlJPanel, BorderLayout.NORTH);
		
		// Fetches the next page of the last query's rows.
		queryDownButton = new TButton(new ArrowIcon(1));
		queryDownButton.setToolTipText("Get more records");
		queryDownButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				loadQueryRows();
			}
		});
		queryJSP.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		queryJSP.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		queryJSP.setCorner("LOWER_RIGHT_CORNER", defaultCorner);
		queryJSP.getViewport().add(queryTable, BorderLayout.CENTER);
		queryJPanel.add(queryJSP, BorderLayout.CENTER);

		contentPane.add(toolBar, BorderLayout.NORTH);
		contentPane.add(statusBar, BorderLayout.SOUTH);
		contentPane.add(jSplitPane1, BorderLayout.CENTER);
	}

	
	/**
	 * Exits only when closeAllConnections reports success. If closing any connection throws, the
	 * frame stays open with a warning.
	 */
	void fileExit_actionPerformed(ActionEvent e) {
		if (closeAllConnections()) {
			dispose();
			GUIApp.guiExit(0);
		} else {
			DialogError.show(this, "Warning",
					"There are open connections! Please disconnect them before exit.");
		}
	}

	
	void helpAbout_actionPerformed(ActionEvent e) {
		XApp app = (XApp) App.getApp();
		app.showAbout(this);
	}

	
	void showHelp(String url) {
		Help.showHelp(this, null, url);
	}

	
	/**
	 * The superclass handles the event first. A closing window is then routed to the exit handler,
	 * which may end the application.
	 */
	public void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			fileExit_actionPerformed(null);
		}
	}

	
	/**
	 * Adds a connection. The name from the dialog is appended to "conn.list", and the other
	 * settings are written to the database properties file.
	 */
	void connNew_actionPerformed(ActionEvent ae) {
		BZProperties bzp = new BZProperties();
		ConnectionDialog dlg = new ConnectionDialog(
				this, "New Connection", true);
		// Centres the dialog over the frame. For a 780-wide frame at x=100 and a 400-wide dialog,
		// x is (780-400)/2+100 = 290.
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = getSize();
		Point loc = getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
				(frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setExistingNames(props.getProperty("conn.list"));
		dlg.setVisible(true);

		// Nothing changes unless the dialog ends with SAVE_RESULT.
		if (dlg.getStatus() == ConnectionDialog.SAVE_RESULT) {
			bzp = dlg.getResult();
			String newDB = bzp.getProperty("db.name");
			// The name is removed from the result because it goes into "conn.list" instead.
			// Appending turns "" into "Sales" and "Sales" into "Sales,HR".
			bzp.remove("db.name");
			String connList = props.getProperty("conn.list", "");
			connList += (connList.equals("") ? "" : ",") + newDB;
			props.setProperty("conn.list", connList);

			// The root is collapsed before the node is added and then reloaded, so the tree
			// redraws with the new child.
			javax.swing.tree.TreePath path = dbJTree.getPathForRow(0);
			dbJTree.collapsePath(path);
			DBXVTreeNodes child = new DBXVTreeNodes(
					1, newDB);
			child.setAllowsChildren(true);
			root.add(child);
			// A new connection starts with no schema level until loadLevel3Nodes finds schemas for
			// it.
			dbSchemas.put(newDB, "n");
			try {
				// If saving fails, an error is shown, but the in-memory list and the tree node
				// have already been updated.
				bzp.saveToFile(PropertiesFileList.getDbPropertiesFile(),
						2912);
				props.saveToFile(props.getProperty("xtrans.properties.filename"),
						2910);
			} catch (Exception ex) {
				DialogError.show(this, "Error",
						"An error occured while updating the properties files: ", ex,
						true);
			}
			DefaultTreeModel treeModel = (DefaultTreeModel) dbJTree.getModel();
			treeModel.reload(root);
			dbJTree.repaint();
			treeJSP.repaint();
			repaint();
		}
		dlg.dispose();
		// On cancel bzp is still the empty instance created at the top.
		bzp.clear();
	}

	
	/**
	 * Deletes the selected connection after confirmation. It removes every key starting with the
	 * name and a dot (for example "Sales.conn.url") from the database properties file, drops the
	 * name from "conn.list", then removes the tree node.
	 */
	void connDelete_actionPerformed(ActionEvent e) {
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) dbJTree
				.getLastSelectedPathComponent();
		String nodeName = selectedNode.toString();
		try {
			if (JOptionPane.showConfirmDialog(this,
					"Are you sure you want to delete this connection?", "Confirm Deletion",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
				return;
			}
			BZProperties bzp = new BZProperties(
					PropertiesFileList.getDbPropertiesFile());
			bzp.removeKeysStartsWith(nodeName + ".");
			bzp.saveToFile(PropertiesFileList.getDbPropertiesFile(),
					2910);
			String connList = StringUtils.removeElemInString(props.getProperty("conn.list"),
					',', nodeName);
			props.setProperty("conn.list", connList);
			props.saveToFile(props.getProperty("xtrans.properties.filename"),
					2910);
			// The parent path is kept so it can be collapsed after the node is gone.
			javax.swing.tree.TreePath path = dbJTree.getSelectionPath();
			if (dbJTree.isExpanded(path)) {
				dbJTree.collapsePath(path);
			}
			path = path.getParentPath();
			// closeConnection succeeds when nothing is open for the name, so the panes are cleared
			// unless a close throws.
			if (closeConnection(nodeName)) {
				unloadMetaInfo();
				unloadData();
				dataJTabP.remove(queryJPanel);
				dataJTabP.remove(dataJSP);
				dbJTree.setSelectionRow(0);
			}
			selectedNode.removeFromParent();
			dbJTree.collapsePath(path);
			DefaultTreeModel treeModel = (DefaultTreeModel) dbJTree.getModel();
			treeModel.reload(root);
			treeJSP.repaint();
			repaint();
		} catch (Exception ex) {
			DialogError.show(this, "Error",
					"An error occured while loading dbxvconn.properties: ", ex, true);
		}
	}

	
	/**
	 * Connecting goes through loadLevel3Nodes, which opens or reuses the connection and builds the
	 * node's children.
	 */
	void connConnect_actionPerformed(ActionEvent e) {
		DBXVTreeNodes selectedNode = (DBXVTreeNodes) dbJTree
				.getLastSelectedPathComponent();
		String nodeName = selectedNode.toString();
		try {
			loadLevel3Nodes(selectedNode);
		} catch (Exception ex) {
			DialogError.show(this, "Error",
					"An error occured while connecting to the database: ", ex, true);
		}
	}

	
	/**
	 * Closes the selected connection and returns its node to the unexpanded, disconnected state.
	 */
	void connDisconnect_actionPerformed(ActionEvent e) {
		// Selecting tab 0 first goes through the tab listener, which for a connection node reloads
		// its metadata before the connection is closed.
		dataJTabP.setSelectedIndex(0);
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) dbJTree
				.getLastSelectedPathComponent();
		String nodeName = selectedNode.toString();
		if (dbJTree.isExpanded(dbJTree.getSelectionPath())) {
			dbJTree.collapsePath(dbJTree.getSelectionPath());
		}
		if (closeConnection(nodeName)) {
			// Children are removed so the next selection rebuilds them from a new connection.
			// flipConnOptions(true) re-enables Connect.
			selectedNode.removeAllChildren();
			DefaultTreeModel treeModel = (DefaultTreeModel) dbJTree.getModel();
			treeModel.reload(selectedNode);
			flipConnOptions(true);
			unloadMetaInfo();
			unloadData();
			dataJTabP.remove(queryJPanel);
			dataJTabP.remove(dataJSP);
			dbJTree.setSelectionRow(0);
		}
		repaint();
	}

	
	/**
	 * Edits a connection. Prefixed keys from the file, such as "Sales.conn.url", are copied to the
	 * unprefixed keys the dialog is filled from, such as "conn.url". No password key is copied.
	 */
	void connProperties_actionPerformed(ActionEvent e) {
		DBXVTreeNodes selectedNode = (DBXVTreeNodes) dbJTree
				.getLastSelectedPathComponent();
		DefaultTreeModel treeModel = (DefaultTreeModel) dbJTree.getModel();
		String nodeName = selectedNode.toString();
		try {
			BZProperties bzp = new BZProperties();
			BZProperties p = new BZProperties(
					PropertiesFileList.getDbPropertiesFile());
			bzp.put("db.name", nodeName);
			bzp.put("conn.driver", p.getProperty(nodeName + ".conn.driver"));
			bzp.put("conn.url", p.getProperty(nodeName + ".conn.url"));
			bzp.put("conn.user", p.getProperty(nodeName + ".conn.user"));
			bzp.put("conn.parameters", p.getProperty(nodeName + ".conn.parameters"));
			bzp.put("db.schemas", p.getProperty(nodeName + ".db.schemas"));
			p.clear();

			ConnectionDialog dlg = new ConnectionDialog(
					this, "Edit Connection", true);
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension frmSize = getSize();
			Point loc = getLocation();
			dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
					(frmSize.height - dlgSize.height) / 2 + loc.y);
			dlg.setFieldValues(bzp);
			dlg.setExistingNames(props.getProperty("conn.list"));
			dlg.setVisible(true);
			if (dlg.getStatus() == ConnectionDialog.SAVE_RESULT) {
				bzp = dlg.getResult();
				dlg.dispose();
				String newName = bzp.getProperty("db.name");
				bzp.remove("db.name");
				bzp.saveToFile(PropertiesFileList.getDbPropertiesFile(),
						2911);
				// A rename, compared ignoring case, replaces the name in "conn.list" and closes
				// and clears the old connection's subtree.
				if (!newName.equalsIgnoreCase(nodeName)) {
					String connList = props.getProperty("conn.list");
					connList = StringUtils.replaceElemInString(connList, ',',
							nodeName, newName);
					props.setProperty("conn.list", connList);
					props.saveToFile(props.getProperty("xtrans.properties.filename"),
							2910);
					if (closeConnection(nodeName)) {
						selectedNode.removeAllChildren();
						flipConnOptions(true);
						unloadMetaInfo();
						unloadData();
						treeModel.reload(selectedNode);
						dataJTabP.remove(queryJPanel);
						dataJTabP.remove(dataJSP);
						dbJTree.setSelectionRow(0);
					}
				} else if (!bzp.keyHasValueOf(newName + ".db.schemas",
						props.getProperty(nodeName + ".db.schemas"))) {
					// props gets the new list first because loadLevel3Nodes reads the schema list
					// from props.
					props.setProperty(newName + ".db.schemas",
							bzp.getProperty(newName + ".db.schemas"));
					if (dbJTree.isExpanded(dbJTree.getSelectionPath())) {
						dbJTree.collapsePath(dbJTree.getSelectionPath());
					}
					selectedNode.removeAllChildren();
					treeModel.reload(selectedNode);
					loadLevel3Nodes(selectedNode);
				}
			} else {
				dlg.dispose();
			}
			bzp.clear();
			repaint();
		} catch (Exception ex) {
			DialogError.show(this, "Error",
					"An error occured while loading dbxvconn.properties: ", ex, true);
		}
	}

	
	void connJDBCDriver_actionPerformed(ActionEvent e) {
		try {
			// Modal dialog for loading a JDBC driver library. Any failure is reported in an error
			// dialog.
			TDialog dlg = new DialogLibLoad(this);
			dlg.showModal();
		} catch (Exception ex) {
			DialogError
					.show(this, "Error",
							"An error occured while loading a JDBC Driver library file: ",
							ex, true);
		}
	}

	
	/**
	 * Returns true when a connection for dbName is available and makes it the shared conn. A
	 * cached connection is reused directly. Otherwise the user, the stored password if any, and
	 * extra parameters are read from the database properties file.
	 */
	boolean connectToDB(String dbName) {
		JTree tree = dbJTree;
		boolean ok = false;

		try {
			Connection dbCon = (Connection) conns.get(dbName);
			if (dbCon != null) {
				conn = dbCon;
				props.setProperty("conn.active", dbName);
				return true;
			}

			BZProperties bzp = new BZProperties(
					PropertiesFileList.getDbPropertiesFile());
			Properties p = new Properties();
			p.put("user", bzp.getProperty(dbName + ".conn.user"));
			boolean hasPassword = bzp.isKeySet(dbName + ".conn.password");
			if (hasPassword) {
				p.put("password", bzp.getProperty(dbName + ".conn.password"));
			}
			String parmString = bzp.getProperty(dbName + ".conn.parameters");
			// Extra parameters are comma-separated name=value pairs. "ssl=true,timeout=30" adds
			// ssl -> true and timeout -> 30 to the connection properties.
			if ((parmString != null) && !parmString.trim().equals("")) {
				String[][] parms = StringUtils.stringToStringArray(parmString,
						',', "=");
				for (int i = 0; i < parms.length; ++i) {
					p.put(parms[i][0], parms[i][1]);
				}
			}
			String dbURL = bzp.getProperty(dbName + ".conn.url");
			// The URL and schema list are copied into the application properties before
			// connecting, where loadLevel3Nodes and connProperties_actionPerformed read them.
			props.setProperty(dbName + ".conn.url", dbURL);
			props.setProperty(dbName + ".db.schemas",
					bzp.getProperty(dbName + ".db.schemas"));
			// With a stored password the connection is opened directly. Without one, the logon
			// dialog asks the user, and a null result counts as failure.
			if (hasPassword) {
				dbCon = XApp.getConnection(bzp.getProperty(dbName + ".conn.driver"),
						dbURL, p);
				conn = dbCon;
				ok = true;
			} else {
				dbCon = showLogon(bzp.getProperty(dbName + ".conn.driver"),
						dbURL, p, dbName);
				if (dbCon != null) {
					conn = dbCon;
					ok = true;
				}
			}
		} catch (Exception e) {
			DialogError.show(this, "Error",
					"An error occured while connecting to the database: ", e, true);
		}
		// Only a successful connection is cached and marked as "conn.active". On failure conn
		// keeps its previous value.
		if (ok) {
			conns.put(dbName, conn);
			props.setProperty("conn.active", dbName);
		}
		return ok;
	}

	
	/**
	 * Shows a logon dialog centred over the frame, prefilled with the driver, URL, properties and
	 * user. It returns the dialog's connection, which connectToDB treats as failed when it is
	 * null.
	 */
	Connection showLogon(String driver, String url, Properties p,
			String dbName) {
		LoginDialog dlg = new LoginDialog(
				this, "Logon: " + dbName, true);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = getSize();
		Point loc = getLocation();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
				(frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setDriver(driver);
		dlg.setURL(url);
		dlg.setConnProperties(p);
		dlg.setUser(p.getProperty("user"));
		dlg.setVisible(true);
		Connection dbConn = dlg.getConnection();
		dlg.dispose();
		return dbConn;
	}

	
	/**
	 * Closes the shared conn if dbName is the active connection, then the cached one, which is
	 * often the same object. Closing an already closed JDBC Connection does nothing. Returns false
	 * only if a close throws, in which case the cache entry is kept.
	 */
	boolean closeConnection(String dbName) {
		boolean ok = false;

		try {
			if (props.keyHasValueOf("conn.active", dbName)) {
				conn.close();
			}
			Connection dbCon = (Connection) conns.get(dbName);
			if (dbCon != null) {
				dbCon.close();
			}
			conns.remove(dbName);
			ok = true;
		} catch (Exception e) {
			DialogError.show(this, "Error",
					"An error occured while closing the database connection: ", e,
					true);
		}
		return ok;
	}

	
	/**
	 * Closes the shared connection and every cached one, then empties the cache. After the loop
	 * conn refers to the last cached connection. Any exception skips the clear and returns false,
	 * which makes the exit handler refuse to quit.
	 */
	boolean closeAllConnections() {
		boolean ok = false;

		try {
			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
			Enumeration keys = conns.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				conn = (Connection) conns.get(key);
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			}
			conns.clear();
			ok = true;
		} catch (Exception e) {
			DialogError.show(this, "Error",
					"An error occured while disconnecting from the database: ", e,
					true);
		}
		return ok;
	}

	
	/**
	 * With no "conn.list" the tree shows only the root. Each listed name becomes a connection node
	 * marked "n" (no schema level).
	 */
	void createDBNodes() {
		if (!props.isKeySet("conn.list")) {
			return;
		}
		String[] names = StringUtils.stringToStringArray(props.getProperty("conn.list"), ',');
		for (int i = 0; i < names.length; ++i) {
			dbSchemas.put(names[i], "n");
			DBXVTreeNodes child = new DBXVTreeNodes(
					1, names[i]);
			root.add(child);
		}
		dbJTree.expandAll();
	}

	
	/**
	 * Connects to the selected connection node and, the first time, adds its schema or
	 * object-group children. It then refreshes the Data Type tab if that tab was showing and loads
	 * product info into the metadata table.
	 */
	void loadLevel3Nodes(DBXVTreeNodes selectedNode) throws SQLException {
		// The tab index is read before tabs are inserted, because inserting shifts the indices.
		int tabPage = dataJTabP.getSelectedIndex();
		String dbName = selectedNode.toString();
		connDelete.setEnabled(true);
		connProperties.setEnabled(true);
		// On failure the frame returns to the disconnected state and the Data and Query tabs are
		// removed.
		if (!connectToDB(dbName)) {
			flipConnOptions(true);
			unloadMetaInfo();
			unloadData();
			updateMenus();
			dataJTabP.remove(queryJPanel);
			dataJTabP.remove(dataJSP);
			return;
		}

		DatabaseMetaData dbmd = conn.getMetaData();
		Vector rowData = null;

		flipConnOptions(false);
		updateMenus();
		// Query is appended only once.
		if ((dataJTabP.indexOfTab("Query")) == -1) {
			dataJTabP.add(queryJPanel, "Query");
		}

		// With fewer than three tabs there is no index-1 tab, so Data Type is inserted there.
		// [Metadata, Query] becomes [Metadata, Data Type, Query]. Otherwise index 1 already shows
		// dataJSP as "Data" and is only relabelled.
		if (dataJTabP.getTabCount() < 3) {
			dataJTabP.insertTab("Data Type", null,
					dataJSP, "", 1);
		} else {
			dataJTabP.setTitleAt(1, "Data Type");
		}

		// A node that already has children is not rebuilt. Only the data types (when that tab was
		// showing) and the product info are refreshed.
		if (!selectedNode.isLeaf()) {
			if (tabPage == 1) {
				rowData = Meta4JTable.getDataTypesInfo(dbmd);
				dataTable.removeAll();
				dataModel.setDataVector(rowData);
				dataTable.setModel(dataModel);
				dataTable.setPreferredColumnSize();
				dataDownButton.setEnabled(false);
				dataJSP.setCorner("LOWER_RIGHT_CORNER", defaultCorner);
				dataJSP.repaint();
			}
			rowData = Meta4JTable.getProductInfo(dbmd);
			loadMetaInfo(rowData);
			return;
		}

		String[] schemas = null;
		// A configured list in props takes precedence over the schemas reported by the database.
		// "HR,SALES" yields two schema nodes.
		String schemaStr = props.getProperty(dbName + ".db.schemas");
		if ((schemaStr != null) && (schemaStr.length() > 0)) {
			schemas = StringUtils.stringToStringArray(schemaStr, ',');
		} else {
			schemas = DBMetaUtils.getSchemasArray(dbmd);
		}

		// With schemas the node is marked "y" and gets schema children. Otherwise object-group
		// nodes go directly under the connection.
		if (schemas != null && schemas.length > 0) {
			javax.swing.tree.TreePath path = dbJTree.getSelectionPath();
			dbSchemas.put(dbName, "y");
			for (int i = 0; i < schemas.length; ++i) {
				DBXVTreeNodes child = new DBXVTreeNodes(
						2, schemas[i]);
				selectedNode.add(child);
			}
			dbJTree.expandPath(path);
		} else {
			createNodes4Schema(selectedNode, null);
		}

		if (tabPage == 1) {
			rowData = Meta4JTable.getDataTypesInfo(dbmd);
			dataTable.removeAll();
			dataModel.setDataVector(rowData);
			dataTable.setModel(dataModel);
		}
		rowData = Meta4JTable.getProductInfo(dbmd);
		loadMetaInfo(rowData);
		repaint();
	}

	
	/**
	 * Adds the object-group nodes Tables, System Tables, Views and Procedures under a leaf node,
	 * each only when the metadata reports at least one object of that kind for the schema. A node
	 * with children is left untouched, so groups are built once.
	 */
	void createNodes4Schema(DBXVTreeNodes selectedNode, String schema)
			throws SQLException {
		if (!selectedNode.isLeaf()) {
			return;
		}
		DatabaseMetaData dbmd = conn.getMetaData();
		javax.swing.tree.TreePath path = dbJTree.getSelectionPath();
		if (DBMetaUtils.hasTables(dbmd, null, schema, "TABLE")) {
			DBXVTreeNodes child = new DBXVTreeNodes(
					3, "Tables");
			selectedNode.add(child);
		}
		if (DBMetaUtils.hasTables(dbmd, null, schema, "SYSTEM TABLE")) {
			DBXVTreeNodes child = new DBXVTreeNodes(
					4, "System Tables");
			selectedNode.add(child);
		}
		if (DBMetaUtils.hasTables(dbmd, null, schema, "VIEW")) {
			DBXVTreeNodes child = new DBXVTreeNodes(
					5, "Views");
			selectedNode.add(child);
		}
		if (DBMetaUtils.hasProcedures(dbmd, null, schema)) {
			DBXVTreeNodes child = new DBXVTreeNodes(
					6, "Procedures");
			selectedNode.add(child);
		}
		dbJTree.expandPath(path);
		repaint();
	}

	
	/**
	 * Adds a sorted node for each table under a group node. The group label maps to a JDBC table
	 * type: "System Tables" to "SYSTEM TABLE", "Views" to "VIEW", any other label to "TABLE".
	 */
	void createTableNodes(DBXVTreeNodes selectedNode, String schema, String type)
			throws SQLException {
		if (!selectedNode.isLeaf()) {
			return;
		}
		DatabaseMetaData dbmd = conn.getMetaData();
		String tableType = type.equals("System Tables") ? "SYSTEM TABLE"
				: type.equals("Views") ? "VIEW" : "TABLE";
		String[] tables = DBMetaUtils.getTablesArray(dbmd, schema, tableType);
		Arrays.sort(tables);
		if (tables != null && tables.length > 0) {
			javax.swing.tree.TreePath path = dbJTree.getSelectionPath();
			for (int i = 0; i < tables.length; ++i) {
				DBXVTreeNodes child = new DBXVTreeNodes(7, tables[i]);
				selectedNode.add(child);
			}
			dbJTree.expandPath(path);
		}
		repaint();
	}

	
	/**
	 * Adds one node per procedure, in the order the metadata returns them, only while the group
	 * node is still a leaf.
	 */
	void createProcedureNodes(DBXVTreeNodes selectedNode, String schema)
			throws SQLException {
		if (!selectedNode.isLeaf()) {
			return;
		}
		DatabaseMetaData dbmd = conn.getMetaData();
		String[] procs = DBMetaUtils.getProceduresArray(dbmd, schema);
		if (procs != null && procs.length > 0) {
			javax.swing.tree.TreePath path = dbJTree.getSelectionPath();
			for (int i = 0; i < procs.length; ++i) {
				DBXVTreeNodes child = new DBXVTreeNodes(
						10, procs[i]);
				selectedNode.add(child);
			}
			dbJTree.expandPath(path);
		}
		repaint();
	}

	
	/**
	 * Adds detail groups under a table node. Columns is always added; for a VIEW type nothing more
	 * is added. Tables also get Indexes, Primary Keys, Imported Keys and Exported Keys nodes, each
	 * only when the metadata reports at least one entry. type is the JDBC type string, not the
	 * group label.
	 */
	void createNodes4Table(DBXVTreeNodes selectedNode, String schema,
			String type) throws SQLException {
		if (!selectedNode.isLeaf()) {
			return;
		}
		DatabaseMetaData dbmd = conn.getMetaData();
		javax.swing.tree.TreePath path = dbJTree.getSelectionPath();
		String table = selectedNode.toString();
		
		DBXVTreeNodes child = new DBXVTreeNodes(
				11, "Columns");
		selectedNode.add(child);
		
		if (type.equals("VIEW")) {
			return;
		}
				
		if (DBMetaUtils.hasIndexes(dbmd, schema, table)) {
			child = new DBXVTreeNodes(
					13, "Indexes");
			selectedNode.add(child);
		}
		if (DBMetaUtils.hasPKs(dbmd, schema, table)) {
			child = new DBXVTreeNodes(
					14, "Primary Keys");
			selectedNode.add(child);
		}
		if (DBMetaUtils.hasImportedKeys(dbmd, schema, table)) {
			child = new DBXVTreeNodes(
					15, "Imported Keys");
			selectedNode.add(child);
		}
		if (DBMetaUtils.hasExportedKeys(dbmd, schema, table)) {
			child = new DBXVTreeNodes(
					16, "Exported Keys");
			selectedNode.add(child);
		}
		dbJTree.expandPath(path);
		repaint();
	}

	
	/**
	 * Adds a single Parameters/Columns node only when the procedure has parameters.
	 */
	void createNodes4Procedure(DBXVTreeNodes selectedNode, String schema)
			throws SQLException {
		if (!selectedNode.isLeaf()) {
			return;
		}
		DatabaseMetaData dbmd = conn.getMetaData();
		String proc = selectedNode.toString();
		if (DBMetaUtils.procedureHasParams(dbmd, schema, proc)) {
			javax.swing.tree.TreePath path = dbJTree.getSelectionPath();
			DBXVTreeNodes child = new DBXVTreeNodes(
					17, "Parameters/Columns");
			selectedNode.add(child);
			dbJTree.expandPath(path);
		}
		repaint();
	}

	
	/**
	 * Keeps menu items and toolbar buttons in step. true enables Connect and disables Disconnect;
	 * false does the opposite.
	 */
	void flipConnOptions(boolean enableConn) {
		connConnect.setEnabled(enableConn);
		connJB.setEnabled(enableConn);
		connDisconnect.setEnabled(!enableConn);
		disconnJB.setEnabled(!enableConn);
	}

	
	void updateMenus() {
		DBXVTreeNodes selectedNode = (DBXVTreeNodes) dbJTree.getLastSelectedPathComponent();
		boolean enable = true;
		if (selectedNode == null) {
			enable = false;
		} else if (selectedNode.isRoot()) {
			enable = false;
		} else {
			enable = (conn != null);
		}
	}

	
	/**
	 * Used when the root or a node below a connection is selected, because these actions apply
	 * only to a connection node.
	 */
	void disableConnOptions() {
		connJB.setEnabled(false);
		disconnJB.setEnabled(false);
		connConnect.setEnabled(false);
		connDisconnect.setEnabled(false);
		connDelete.setEnabled(false);
		connProperties.setEnabled(false);
	}

	
	/**
	 * Showing metadata also clears any query results and resets the status. Column widths are
	 * fitted to the visible pane width less 10 pixels.
	 */
	void loadMetaInfo(Vector rowData) {
		unloadQueryData();
		metaTable.removeAll();
		metaModel.setDataVector(rowData);
		metaTable.setModel(metaModel);		
		metaTable.setPreferredColumnSize(true, metaJSP.getSize().width - 10);	
		repaint();
	}

	
	/**
	 * A new model replaces the field, so later calls that fill metaModel act on what the table now
	 * shows.
	 */
	void unloadMetaInfo() {
		metaTable.removeAll();
		metaModel = new BZTableModel();
		metaTable.setModel(metaModel);
		metaJSP.repaint();
	}

	
	/**
	 * Same reset for the data table. Its new model is the one later calls to dataModel fill.
	 */
	void unloadData() {
		dataTable.reset();
		dataModel = new BZTableModel();
		dataTable.setModel(dataModel);
		dataJSP.repaint();
	}

	
	/**
	 * Clears query results and sets the status back to Ready.
	 */
	void unloadQueryData() {
		showStatus(" Ready");
		queryTable.reset();
		queryModel = new BZTableModel();
		queryTable.setModel(queryModel);
		queryJPanel.repaint();
	}

	
	/**
	 * Loads the first page of the selected table's rows into the Data tab. Path element 1 is the
	 * connection node. When that connection has schemas, element 2 is prefixed, so
	 * Databases/Sales/HR/Tables/EMP queries "HR.EMP".
	 */
	void loadData(DefaultMutableTreeNode selectedNode) throws SQLException {
		Statement stmt = null;
		try {
			dataTable.reset();
			unloadQueryData();

			String table = selectedNode.toString();
			String dbName = selectedNode.getPath()[1].toString();

			if (((String) dbSchemas.get(dbName)).equals("y")) {
				table = selectedNode.getPath()[2].toString() + '.' + table;
			}
			showStatus(" Loading data...");

			// The row count is read first so the table knows the total. The page size is then 50
			// when the result's column size sum exceeds 1000, otherwise 100.
			stmt = conn.createStatement();
			SQLBuilder sqlb = new SQLBuilder();
			sqlb.addString("SELECT COUNT(*) FROM ");
			sqlb.addTable(table);
			ResultSet rs = stmt.executeQuery(sqlb.toString());
			int totalRows = 0;
			if (rs.next()) {
				totalRows = rs.getInt(1);
			}
			rs.close();
			sqlb.reset();			
			sqlb.addString("SELECT * FROM ");
			sqlb.addTable(table);
			rs = stmt.executeQuery(sqlb.toString());	
			if (DBMetaUtils.getColumnSizeSum(rs) > 1000) {
				rowIncrementSize = 50;
			} else {
				rowIncrementSize = 100;
			}				
			dataTable.setTotalRows(totalRows);
			dataTable.addFirstSetRows(rs, rowIncrementSize, (totalRows == 0), false);
			rs.close();
			stmt.close();   		
			
			// The table's width is fitted to the pane less its vertical scrollbar and 10 pixels.
			int tableWidth = dataJSP.getSize().width - dataJSP.getVerticalScrollBar().getSize().width;
			dataTable.setPreferredColumnSize(true, tableWidth - 10);			
        	// The arrow button replaces the placeholder only while the table reports more rows.
        	if (dataTable.hasMoreRows()) {        	    		
        		dataJSP.setCorner("LOWER_RIGHT_CORNER", dataDownButton);
        		dataDownButton.setEnabled(true);
        	} else {
        		dataJSP.setCorner("LOWER_RIGHT_CORNER", defaultCorner);
        		dataDownButton.setEnabled(false);
        	}		
			dataJSP.repaint();
		} finally {
			// Closes the statement if an exception left it open. The exception still reaches the
			// caller, and in that case the status is not reset to Ready.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignored) {
				}
			}
		}
		showStatus(" Ready");
	}

	
	/**
	 * Runs the SQL from the editor on the shared connection. CALL statements run as procedure
	 * calls, SELECT statements fill the query table in pages, and anything else runs as an update
	 * whose row count is shown in the status bar.
	 */
	void execJB_actionPerformed(ActionEvent ae) {
		Statement stmt = null;
		CallableStatement cstmt = null;
		boolean failed = false;
		Vector data;
		showStatus(" Executing query...");
		String status = " ";

		try {
			int caretPos = sqlJTA.getCaretPosition();
			String sql = sqlJTA.getText();
			// The text is normalized with the caret position. A result under 10 characters is
			// rejected, so even "SELECT 1" (8 characters) is refused.
			sql = QueryParser.normalize(sql, caretPos);
			if (sql.length() < 10) {
				DialogError.show(this, "Error",
						"Query statement is invalid or not specified.");
				showStatus(" Ready");
				return;
			}

			queryTable.reset();
			if (StringUtils.startsWithIgnoreCase(sql, "CALL ")) {
				DatabaseMetaData dbmd = conn.getMetaData();
				String schema = null;
				// A call with OUT parameters runs through QueryParser. Its values appear as a
				// one-column table: a heading row "OUT PARAMETER VALUES", then one row per value.
				if (QueryParser.hasOutParameters(dbmd, schema, sql)) {
					QueryParser parser = new QueryParser(dbmd, null);
					data = parser.executeCall(conn, schema, sql);
					Vector rowData = new Vector();
					Vector row = new Vector();
					row.addElement("OUT PARAMETER VALUES");
					rowData.addElement(row);
					if (data != null) {
						for (int x = 0; x < data.size(); ++x) {
							row = new Vector();
							row.add(data.elementAt(x));
							rowData.addElement(row);
						}
					}
					queryModel.setDataVector(rowData);
					queryTable.setModel(queryModel);
					queryTable.setPreferredColumnSize(true, 300);
				} else {
					// Other calls are wrapped in JDBC escape braces, so "CALL p(1)" runs as "{CALL
					// p(1)}".
					cstmt = conn.prepareCall("{" + sql + "}");
					ResultSet rs = cstmt.executeQuery();

					// Rows are loaded only when the result set reports row 1 as current. Otherwise
					// the query table is emptied.
					if (rs.getRow() == 1) {						
						if (DBMetaUtils.getColumnSizeSum(rs) > 1000) {
							rowIncrementSize = 50;
						} else {
							rowIncrementSize = 100;
						}
						queryTable.addFirstSetRows(rs, rowIncrementSize, true, false);
						int tableWidth = queryJSP.getSize().width - queryJSP.getVerticalScrollBar().getSize().width;
						queryTable.setPreferredColumnSize(true, tableWidth - 10);
					} else {
						queryTable.reset();
						queryModel = new BZTableModel();
						queryTable.setModel(queryModel);
					}
					rs.close();
					cstmt.close();
				}
			} else if (StringUtils.startsWithIgnoreCase(sql, "SELECT ")) {
				stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql);
				if (DBMetaUtils.getColumnSizeSum(rs) > 1000) {
					rowIncrementSize = 50;
				} else {
					rowIncrementSize = 100;
				}
				queryTable.addFirstSetRows(rs, rowIncrementSize, true, false);
				rs.close();
				stmt.close();
				int tableWidth = queryJSP.getSize().width - queryJSP.getVerticalScrollBar().getSize().width;
				queryTable.setPreferredColumnSize(true, tableWidth - 10);				
			} else {
				stmt = conn.createStatement();
				int rowsUpdated = 0;

				try {
					// Commits explicitly when auto-commit is off. A failing update is rolled back,
					// reported, and marks the run as failed.
					rowsUpdated = stmt.executeUpdate(sql);
					if (!conn.getAutoCommit()) {
						conn.commit();
					}
				} catch (SQLException e) {
					conn.rollback();
					DialogError.show(this, "Error",
							"An error occured while executing a query: ",
							e, true);
					failed = true;
				}

				stmt.close();
				queryModel = new BZTableModel();
				queryTable.setModel(queryModel);
				status = " Rows updated: " + rowsUpdated;
			}
			// Saved only when no exception escaped the branches above. loadQueryRows runs it again
			// to page.
			queryStr = sql;
		} catch (Exception e) {
			DialogError.show(this, "Error",
					"An error occured while executing a query: ", e, true);
			failed = true;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignored) {
				}
			}
			if (cstmt != null) {
				try {
					cstmt.close();
				} catch (SQLException ignored) {
				}
			}
		}
		// After any failure the results table is left empty.
		if (failed) {
			queryTable.reset();
			queryModel = new BZTableModel();
			queryTable.setModel(queryModel);
		}
		
		// The arrow button is shown only while the query table has more rows.
		if (queryTable.hasMoreRows()) {        	    		
        	queryJSP.setCorner("LOWER_RIGHT_CORNER", queryDownButton);
        	queryDownButton.setEnabled(true);
        } else {
        	queryJSP.setCorner("LOWER_RIGHT_CORNER", defaultCorner);
        	queryDownButton.setEnabled(false);
        }
		queryJSP.repaint();
		queryJPanel.repaint();		
		showStatus(status);
	}

	
	/**
	 * Quotes each dotted name on the left of "=" in a comma-separated assignment list. "a.b = 1,
	 * c=2" becomes "\"a\".\"b\"=1,\"c\"=2". A part already starting with a quote is kept, and an
	 * item without "=" is left unchanged.
	 */
	public String prepareUpdate(String result) throws Exception {
		String[] expr = StringUtils.stringToStringArray(result, ',');
		for (int i = 0; i < expr.length; ++i) {
			String[] src = StringUtils.stringToStringArray(expr[i].trim(), '=');
			if (src.length > 1) {
				String[] field = StringUtils.stringToStringArray(src[0].trim(), '.');
				for (int j = 0; j < field.length; ++j) {
					if (!field[j].startsWith("\"")) {
						field[j] = "\"" + field[j].trim() + "\"";
					}
				}
				String fullname = StringUtils.arrayToString(field, ".");
				expr[i] = fullname + "=" + src[1].trim();
			}
		}
		return StringUtils.arrayToString(expr, ",");
	}

	
	/**
	 * Empties the editor and results and returns focus to the editor.
	 */
	void nextJB_actionPerformed(ActionEvent e) {
		sqlJTA.setText("");
		unloadQueryData();
		sqlJTA.requestFocus();
	}

	
	/**
	 * Runs the saved query again from the start with the current page size. The query table
	 * decides which rows to append.
	 */
	void loadQueryRows() {
		Statement stmt = null;
		showStatus(" Loading more records...");
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(queryStr);
			queryTable.addRows(rs, rowIncrementSize, false);
			rs.close();
			stmt.close();
		} catch (Exception ex) {
			DialogError.show(this, "Error",
					"An error occured while executing a query: ", ex, true);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignored) {
				}
			}
		}
		
		// Once nothing remains, the placeholder returns and the button is disabled.
		if (!queryTable.hasMoreRows()) {
        	queryJSP.setCorner("LOWER_RIGHT_CORNER", defaultCorner);
        	queryDownButton.setEnabled(false);
		}        
		queryJPanel.repaint();
		showStatus(" Ready");
	}
	
	
	/**
	 * Fetches the next page for the selected table. The table name is rebuilt from the tree path
	 * as in loadData, so the selection must still be on that table node.
	 */
	void loadTableRows() {
		Statement stmt = null;
		showStatus(" Loading more records...");
		try {		
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) dbJTree
					.getLastSelectedPathComponent();
			String table = selectedNode.toString();
			String dbName = selectedNode.getPath()[1].toString();
			if (((String) dbSchemas.get(dbName)).equals("y")) {
				table = selectedNode.getPath()[2].toString() + '.' + table;
			}	
			stmt = conn.createStatement();
			SQLBuilder sqlb = new SQLBuilder();
			sqlb.addString("SELECT * FROM ");
			sqlb.addTable(table);			
			ResultSet rs = stmt.executeQuery(sqlb.toString());			
			dataTable.addRows(rs, rowIncrementSize, false);
			rs.close();
			stmt.close();          
			
        	if (!dataTable.hasMoreRows()) {
     			dataJSP.setCorner("LOWER_RIGHT_CORNER", defaultCorner);
     			dataDownButton.setEnabled(false);
        	}
        	dataJSP.repaint();           
		} catch (Exception e) {
			DialogError.show(this, "Error",
					"An error occured while retrieving a record: ", e, true);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignored) {
				}
			}
		}
		showStatus(" Ready");
	}
	
	
	/**
	 * Repaints immediately so the message appears before a long query blocks the event thread that
	 * would otherwise paint it.
	 */
	void showStatus(String msg) {
		statusBar.setText(msg);
		Dimension dim = statusBar.getSize();
		statusBar.paintImmediately(0, 0, dim.width, dim.height);           
	}

	/**
	 * Reacts to each tree selection. The node's depth below the root, adjusted for a schema level,
	 * decides which children to build and what metadata to show.
	 */
	class SelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent se) {
			JTree tree = (JTree) se.getSource();
			DBXVTreeNodes selectedNode = (DBXVTreeNodes) tree
					.getLastSelectedPathComponent();
			// An empty selection, for example after a node is removed, restores the previous path
			// instead of clearing the views.
			if (selectedNode == null) {
				tree.setSelectionPath(m_currentPath);
				return;
			} else {
				m_currentPath = se.getNewLeadSelectionPath();
			}

			int tabPage = 0;
			if (dataJTabP != null) {
				tabPage = dataJTabP.getSelectedIndex();
			}
			// Every selection returns to the Metadata tab, which first goes through the tab
			// listener.
			if (tabPage != 0) {
				dataJTabP.setSelectedIndex(0);
			}
			if (selectedNode.isRoot()) {
				disableConnOptions();
				updateMenus();
				unloadMetaInfo();
				unloadData();
				return;
			}
			String nodeName = selectedNode.toString();
			boolean hasSchemas = false;
			Vector rowData = null;

			try {
				if (selectedNode.getLevel() == 1) {
					loadLevel3Nodes(selectedNode);
				} else {
					disableConnOptions();
					// A deeper selection drops the index-1 tab; a table selection inserts a new
					// Data tab below.
					if (dataJTabP.getTabCount() == 3) {
						unloadData();
						dataJTabP.removeTabAt(1);
					}
					String dbName = selectedNode.getPath()[1].toString();
					// The connection is opened or reused before the metadata is read.
					connectToDB(dbName);
					DatabaseMetaData dbmd = conn.getMetaData();
					// With schemas, Databases/Sales/HR/Tables/EMP has EMP at level 4, so
					// currentLevel 5 selects the table branch with schema "HR". Without schemas,
					// Databases/Sales/Tables/EMP gives currentLevel 4 for the same branch.
					int currentLevel = selectedNode.getLevel() + 1;
					hasSchemas = ((String) dbSchemas.get(dbName)).equals("y");
					String schema = null;

					// The schema is taken from the path only below the schema node. At
					// currentLevel 3 with schemas, the selected node is the schema itself and its
					// name is used.
					if (hasSchemas && (currentLevel > 3)) {
						schema = selectedNode.getPath()[2].toString();
					}

					if ((currentLevel == 3 && hasSchemas)) {
						createNodes4Schema(selectedNode, nodeName);
						rowData = Meta4JTable.getSchemaDetails(dbmd, nodeName);
						loadMetaInfo(rowData);
					} else if ((currentLevel == 3 && !hasSchemas)
							|| (currentLevel == 4 && hasSchemas)) {
						if (nodeName.equals("Procedures")) {
							createProcedureNodes(selectedNode, schema);
							rowData = Meta4JTable.getProceduresInfo(dbmd, schema);
							loadMetaInfo(rowData);
						} else {
							createTableNodes(selectedNode, schema, nodeName);
							String tableType = nodeName
									.equals("System Tables") ? "SYSTEM TABLE"
									: nodeName.equals("Views") ? "VIEW"
											: "TABLE";
							rowData = Meta4JTable.getTablesInfo(dbmd, schema,
									tableType);
							loadMetaInfo(rowData);
						}
					} else if ((currentLevel == 4 && !hasSchemas)
							|| (currentLevel == 5 && hasSchemas)) {
						String parentName = selectedNode.getParent().toString();
						if (parentName.equals("Tables")
								|| parentName.equals("Views")
								|| parentName.equals("System Tables")) {
							dataJSP.setVisible(true);
							dataJTabP.insertTab("Data", null,
									dataJSP, "", 1);
							String type = (parentName.equals("System Tables")) ? "SYSTEM TABLE"
									: (parentName.equals("Views")) ? "VIEW"
											: "TABLE";
							createNodes4Table(selectedNode, schema, type);
							// If reading table details fails, the metadata table is emptied and
							// the error shown, while the node keeps the children just added.
							try {
								rowData = Meta4JTable.getTableDetails(dbmd,
										schema, nodeName, type);
								if (rowData != null) {
									loadMetaInfo(rowData);
								} else {
									DialogError.show(DBXVFrame.this,
											"Error",
											"Table doesn't exist.");
								}
							} catch (Exception e) {
								unloadMetaInfo();
								DialogError.show(DBXVFrame.this, e);
							}
						} else if (parentName.equals("Procedures")) {
							createNodes4Procedure(selectedNode, schema);
							rowData = Meta4JTable.getProcedureDetails(dbmd,
									schema, nodeName);
							if (rowData != null) {
								loadMetaInfo(rowData);
							} else {
								DialogError.show(DBXVFrame.this,
										"Error",
										"Procedure doesn't exist.");
							}
						}
					} else if ((currentLevel == 5 && !hasSchemas)
							|| (currentLevel == 6 && hasSchemas)) {
						String parentName = selectedNode.getParent().toString();
						if (nodeName.equals("Columns")) {
							rowData = Meta4JTable.getColumnsInfo(dbmd, schema,
									parentName);
							loadMetaInfo(rowData);
						} else if (nodeName.equals("Indexes")) {
							rowData = Meta4JTable.getIndexesInfo(dbmd, schema,
									parentName);
							loadMetaInfo(rowData);
						} else if (nodeName.equals("Primary Keys")) {
							rowData = Meta4JTable.getPKsInfo(dbmd, schema,
									parentName);
							loadMetaInfo(rowData);
						} else if (nodeName.equals("Imported Keys")) {
							rowData = Meta4JTable.getImportedKeysInfo(dbmd,
									schema, parentName);
							loadMetaInfo(rowData);
						} else if (nodeName.equals("Exported Keys")) {
							rowData = Meta4JTable.getExportedKeysInfo(dbmd,
									schema, parentName);
							loadMetaInfo(rowData);
						} else if (nodeName.equals("Parameters/Columns")) {
							rowData = Meta4JTable.getProcedureParamsInfo(dbmd,
									schema, parentName);
							loadMetaInfo(rowData);
						}
					}
				}
			} catch (Exception e) {
				// Any other failure is shown in an error dialog, and the tree is still repainted.
				DialogError.show(null, "Error", "", e, true);
			}
			tree.repaint();
			updateMenus();
		}
	}

	/**
	 * Loads content for the chosen tab: Data loads the selected table's rows, Data Type or
	 * Metadata reload a connection node, and any other tab is treated as Query. tabPage holds the
	 * last index so events without a real change are ignored. sql keeps the editor text across
	 * visits to the Query tab.
	 */
	class TabbedPaneListener implements ChangeListener {
		int tabPage = 0;
		String sql = "";
		boolean queryPageIsOpen = false;

		public void stateChanged(ChangeEvent ce) {
			// Whichever tab is chosen after the Query tab, the editor text is captured first.
			if (queryPageIsOpen) {
				sql = sqlJTA.getText();
				queryPageIsOpen = false;
			}
			TTabbedPane tabs = (TTabbedPane) ce.getSource();
			if (tabPage != tabs.getSelectedIndex()) {
				tabPage = tabs.getSelectedIndex();
				try {
					DBXVTreeNodes selectedNode = (DBXVTreeNodes) dbJTree
							.getLastSelectedPathComponent();
					if (tabPage == tabs.indexOfTab("Data")) {
						if (!selectedNode.isRoot()) {
							loadData(selectedNode);
						}
					} else if (tabPage == tabs.indexOfTab("Data Type")) {
						if (selectedNode.getLevel() == 1) {
							loadLevel3Nodes(selectedNode);
						}
					} else if (tabPage == 0) {
						if (selectedNode.getLevel() == 1) {
							loadLevel3Nodes(selectedNode);
						}
					} else {
						// Returning to Query restores the saved text and clears the Data table if
						// a Data tab exists.
						sqlJTA.setText(sql);
						queryPageIsOpen = true;
						if ((tabs.indexOfTab("Data")) != -1) {
							unloadData();
						}
					}
				} catch (Exception e) {
					DialogError.show(null, "Error", "", e, true);
				}
			}
		}
	}

	/**
	 * Builds a toolbar button fixed at defaultToolBtnSize.
	 */
	private TButton createButton() {
		TButton btn = new TButton();
		btn.setMaximumSize(defaultToolBtnSize);
		btn.setMinimumSize(defaultToolBtnSize);
		btn.setPreferredSize(defaultToolBtnSize);
		return btn;
	}
}

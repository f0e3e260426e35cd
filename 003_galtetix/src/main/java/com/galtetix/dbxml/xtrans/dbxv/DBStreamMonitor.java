/*
 * Shows a desktop window that lists the scrapers registered by name and port in MonitorSetting, in
 * a tree split into active and inactive groups, and shows the selected scraper's STATISTICS and
 * EVENTS tables. Liveness is decided by isServerRunning, which reuses or opens a JDBC connection
 * cached in conns and runs a count query; each result is stored in connectedNodes and decides
 * which group a node sits in. Running scrapers are read through serverConn, and stopped ones
 * through a connection opened by StatsEventsServer. Two background threads only sleep and post
 * work to the Swing event thread: CheckServerConnections rebuilds the tree when a probe disagrees
 * with a node's group, and UpdateStatistics reloads the selected scraper's statistics while
 * updateStatThreadRunning stays set. The polling period, updateInterval, is read from a properties
 * file at startup and written back on exit.
 */
package com.galtetix.dbxml.xtrans.dbxv;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.GUIApp;
import com.galtetix.dbxml.framework.TButton;
import com.galtetix.dbxml.framework.TFrame;
import com.galtetix.dbxml.framework.TMenu;
import com.galtetix.dbxml.framework.TMenuBar;
import com.galtetix.dbxml.framework.TMenuItem;
import com.galtetix.dbxml.framework.TStatusBar;
import com.galtetix.dbxml.framework.TTabbedPane;
import com.galtetix.dbxml.framework.TTree;
import com.galtetix.dbxml.framework.TUIManager;
import com.galtetix.dbxml.gui.BZTable;
import com.galtetix.dbxml.gui.BZTableModel;
import com.galtetix.dbxml.util.Properties2;
import com.galtetix.dbxml.util.SQLBuilder;
import com.galtetix.dbxml.xtrans.XTransApp;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.MonitorSetting;
import com.galtetix.dbxml.xtrans.eng.StatsEventsServer;
import com.galtetix.ts.util.TsTraceControl;
import com.galtetix.ts.util.trace.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class shows the performance statistics and events of scrapers
 * in a hierarchical tree format.
 */
public class DBStreamMonitor extends TFrame 
{
	/**
	 * Status-bar texts; showStatus paints them at once, so LOADING is visible while blocking work
	 * runs on the event thread.
	 */
	final String				READY 					= " Ready";

	final String				LOADING 				= " Loading...";
	
	/**
	 * Column positions in the event table, matching the LOGTIME, DESCRIPTION, EVENTID order of the
	 * query in loadEventData; the row-click handler reads cells by these and selects columns 0
	 * through 2.
	 */
	final int 					LOGTIME_INDEX 			= 0;
	
	final int 					DESCRIPTION_INDEX 		= 1 ;
	
	final int 					EVENTID_INDEX 			= 2;
	
	/**
	 * Preferred pixel widths that loadEventData applies to the three event columns after it
	 * creates them from the model.
	 */
	final int 					LOGTIME_WIDTH 	 		 = 100;
	
	final int 					DESCRIPTION_WIDTH 		 = 400 ;
	
	final int 					EVENTID_WIDTH 			 = 75;
	
	final int 					SCROLLBAR_VERTICAL_TOP_POSITION = 0 ;
	
	/**
	 * Property key under which updateInterval, in milliseconds, is read in the constructor and
	 * written back in exitRoutine.
	 */
	final String                UPDATE_INTERVAL_PROP = "updateInterval";

    /**
     * Runnable of the statistics thread; startUpdateStatThread replaces it each time it starts a
     * new thread.
     */
    UpdateStatistics			updateElapsedTime      = null;
    
    /**
     * Runnable of the connection-polling thread, created and started once in the constructor.
     */
    CheckServerConnections		checkConnections	   = null;

	/** The default toolbar button size. */
	private static Dimension	defaultToolBtnSize = new Dimension(25, 25);

	JPanel 						contentPane;

	TMenuBar 					menuBar1 			= new TMenuBar();

	JToolBar 					toolBar 			= new JToolBar();

	TStatusBar 					statusBar 			= new TStatusBar();
	
	BorderLayout 				borderLayout1 		= new BorderLayout();
	
	/**
	 * Two rows in eventPanel: the event table on top and the wrapped text area with the clicked
	 * event below.
	 */
	GridLayout  				gridLayout1 		= new GridLayout(2,1);
	
	/**
	 * Icons are loaded with getResource from an images folder resolved against this class's
	 * package.
	 */
	ImageIcon 					resetImage         	= new ImageIcon(getClass().getResource("images/clearlog.gif"));
	
	ImageIcon 					refreshImage  	   	= new ImageIcon(getClass().getResource("images/refresh.gif"));
	
	ImageIcon 					appIcon 			= new ImageIcon(getClass().getResource("images/xtrans.gif"));
	
	ImageIcon 					blankImage 			= new ImageIcon(getClass().getResource("images/blanknode.gif"));

	/**
	 * Icons chosen per row by the DESCRIPTION cell renderer in loadEventData from the numeric
	 * prefix before the first colon.
	 */
	ImageIcon 					errorIcon 			= new ImageIcon(getClass().getResource("images/error.gif"));
	
	ImageIcon                   infoIcon            = new ImageIcon(getClass().getResource("images/info.gif"));
	
	ImageIcon                   warningIcon         = new ImageIcon(getClass().getResource("images/warning.gif"));

	TMenu 						menuOption 			= new TMenu();

	TMenuItem 					optOption 			= new TMenuItem();

	TMenuItem 					optExit 			= new TMenuItem();

	TMenuItem 					optRefresh 			= new TMenuItem();

	TMenuItem 					optExport 			= new TMenuItem();

    /**
     * Menu item that opens the dialog for changing updateInterval in seconds.
     */
    TMenuItem                   optUpdate           = new TMenuItem();

    /**
     * Built by createButton during field initialization; this works because defaultToolBtnSize is
     * static and so is already set.
     */
    TButton  					refreshJB 			= createButton();

	TButton   					resetJB 			= createButton();

	/**
	 * Tree on the left, the Statistics and Event Log tabs on the right.
	 */
	JSplitPane 					jSplitPane1 		= new JSplitPane();

	JScrollPane 				treeJSP 			= new JScrollPane();
	
	/**
	 * Holds the Statistics tab (dataJSP) and the Event Log tab (eventPanel); which of them is
	 * showing decides what the reset button clears and which tooltips are set.
	 */
	TTabbedPane                 dataJTabPStatistics;
	
	BZTable 					dataTable;
	
	BZTable                     eventTable;

	JScrollPane 				dataJSP 			= new JScrollPane();
	
	JScrollPane                 dataJSP2            = new JScrollPane();
	
	/**
	 * Shows the time and description of the last clicked event row, without the numeric type
	 * prefix.
	 */
	JTextArea                   eventField          = new JTextArea();
	
	JScrollPane                 eventJSP            = new JScrollPane(eventField);
	
	JPanel                      eventPanel          = new JPanel();

	Cursor 						hourglassCursor 	= new Cursor(Cursor.WAIT_CURSOR);

	Cursor 						defaultCursor 		= new Cursor(Cursor.DEFAULT_CURSOR);

	/**
	 * Hidden root whose only children are activeRoot and inactiveRoot; every scraper is a leaf
	 * under one of those two.
	 */
	DBXVTreeNodes root           = new DBXVTreeNodes(0,"Scrapers");

	DBXVTreeNodes activeRoot     = new DBXVTreeNodes(0,"Active Scrapers");

	DBXVTreeNodes inactiveRoot   = new DBXVTreeNodes(0,"Inactive Scrapers");
	
	/**
	 * Column of the last header-click sort, which refresh_actionPerformed sorts by again after
	 * reloading events.
	 */
	int						    lastColumnSorted   	= 0 ;
	
	/**
	 * One direction flag per event column, created on the first event load with one entry per
	 * column and reset to true on every tree selection; a header click flips the flag before
	 * sorting, so the first click after a selection sorts descending.
	 */
	boolean[]                   sorts;

    /**
     * Maps a scraper name to a Boolean holding its last known connection state;
     * getConnectionStatus reads a missing name as false.
     */
    HashMap 					connectedNodes;
    
    /**
     * Polling period in milliseconds, read by the sleep of both background threads and written on
     * the event thread, hence volatile.
     */
    private volatile int        updateInterval      = 5000;
    
    /**
     * The overridden setExpandedState ignores requests to collapse, so once expanded a node stays
     * expanded and expandAll keeps every scraper visible.
     */
    TTree 						dbJTree 			= new TTree(root)
    {
        protected void setExpandedState(TreePath path, boolean state)
        {
            if (state)
            {
                super.setExpandedState(path, state);
            }
        }
    };
    
    /**
     * Live connection to the selected running scraper, set by connectToDB; showStats compares a
     * passed connection with this one by identity to decide whether to reconnect first.
     */
    private Connection			serverConn;

    /**
     * Connection opened through StatsEventsServer for a scraper that did not answer the probe; the
     * reset and selection paths close it after reading.
     */
    private Connection 			embeddedConn;
    
    StatsEventsServer 			embeddedServer;

    /**
     * Cache of open connections keyed by scraper name, filled by isServerRunning and connectToDB
     * and emptied by closeConnection, closeAllConnections and the connection-failure retries.
     */
    private Hashtable			conns 				= new Hashtable();

    /**
     * Row increment handed to the tables' addFirstSetRows; both load methods set it to 1000 before
     * filling.
     */
    private int                 rowIncrementSize   = 100;
    
    /**
     * Last non-empty selection path, put back by SelectionListener when the selection becomes
     * empty.
     */
    private TreePath            m_currentPath;
    
    /**
     * Loop condition of UpdateStatistics; set only by startUpdateStatThread and cleared through
     * updateStatThreadRunning(false) on every error or move path.
     */
    private volatile boolean    updateStatThreadRunning = false;
    
    private String              eventMessage = "";
    
    private Properties2         props;
    
    private String              propertyFileName;

    public DBStreamMonitor()
    {
        // Relative path, so the file is looked up under the process working directory.
        propertyFileName = "conf" + XApp.FILESEPARATOR + "eventmonitor.properties";

        //set look and feel
        try
        {
            // If the look and feel cannot be set, the exception is ignored and Swing keeps its
            // default.
            UIManager.setLookAndFeel(XTransApp.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
        }

        try
        {
	        // Creates the conf directory and an empty file when they are missing so Properties2
	        // has something to load; createNewFile leaves an existing file untouched.
	        File propFile = new File(propertyFileName);
	        propFile.getParentFile().mkdirs();
	        propFile.createNewFile();
            props = new Properties2(propertyFileName);
		}
        catch (IOException e1)
        {
            Trace.traceAlways(e1);
        }
        
        // The stored value is in milliseconds; with no key the 5000 ms default stays, and a
        // non-numeric value makes parseInt throw NumberFormatException out of the constructor.
        String val = props.getProperty(UPDATE_INTERVAL_PROP);
        if (val != null)
        {
            updateInterval = Integer.parseInt(val);
        }
		connectedNodes = new HashMap();
        setFont(TUIManager.getDefaultFont());
		Container main = getContentPane();
		// A null font makes the content pane inherit the frame's font set just above.
		main.setFont(null);

		try
		{			
			// Loads the JDBC driver class by name so DriverManager can resolve the server URLs
			// built in connectToDB and isServerRunning; if it is missing an error dialog shows and
			// construction goes on.
			Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
		}
		catch(ClassNotFoundException e)
        {
            Trace.traceAlways(e);
			DialogError.show(this, e);
		}

		try
		{
		    // Exceptions while building the UI are only printed, so the frame may open partly
		    // built.
		    jbInit();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}

		validate();

		//Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();

		// Clamps the frame size to the screen so the centering offsets below are never negative;
		// for a 1024x768 screen and the 780x560 frame the window lands at (122, 104).
		if (frameSize.height > screenSize.height)
		{
		    frameSize.height = screenSize.height;
		}

		if (frameSize.width > screenSize.width)
		{
		    frameSize.width = screenSize.width;
		}

		setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		// The polling thread starts before the frame is shown; its work reaches the tree only
		// through invokeLater, so it runs on the event thread.
		checkConnections = new CheckServerConnections();

		checkConnectionThread = new Thread(checkConnections, "checkConnections");
		checkConnectionThread.start();
		setVisible(true);
	}
	
	/**
	 * Stores the last probe or load result for a scraper; refresh, the popup menu and
	 * UpdateStatistics read it instead of probing again.
	 */
	private void setConnectionStatus(String nodeName, boolean connected)
	{
	    this.connectedNodes.put(nodeName, new Boolean(connected));
	}
	
	private boolean getConnectionStatus(String nodeName)
	{
	    Boolean connected = (Boolean)this.connectedNodes.get(nodeName);
	    if (connected == null)
	    {
	        return false;
	    }
	    return connected.booleanValue();	    
	}
	
	/**
	 * Synchronized with updateStatThreadRunning(boolean), so the test and the set happen as one
	 * step; a new thread starts only when the flag is clear, and an older thread that is still
	 * sleeping leaves its loop once it sees updateTimeThread point at the new thread.
	 */
	private synchronized void startUpdateStatThread()
    {
	    if (!updateStatThreadRunning)
	    {
	        updateStatThreadRunning = true;
	        updateElapsedTime = new UpdateStatistics(this);
	        updateTimeThread = new Thread(updateElapsedTime, "updateElapsedTime");
	        updateTimeThread.start();
	    }
    }

	/**
	 * Builds menus, toolbar, tree and tables, then fills the two group nodes and selects the first
	 * row, which runs SelectionListener once.
	 */
	private void jbInit() throws Exception
	{
		contentPane = (JPanel) getContentPane();
		contentPane.setLayout(borderLayout1);
		contentPane.setPreferredSize(new Dimension(780, 560));
		setSize(new Dimension(780, 560));
		setTitle("Event Monitor");
		statusBar.setText(READY);

		setIconImage(appIcon.getImage());
		
		// Closing the window ends in exitRoutine, which closes connections, saves the interval and
		// exits the application; processWindowEvent below also reacts to WINDOW_CLOSING.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
			    exitRoutine();
			}
		});
		menuOption.setText("Options");
		optExit.setText("Exit");
		optExit.setIcon(blankImage);
		optExit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fileExit_actionPerformed(e);
			}
		});
		
		optRefresh.setText("Refresh Scraper Status");
		optRefresh.setIcon(blankImage);
		optRefresh.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				refreshActiveScrapers_actionPerformed(e);
			}
		});
		
		optExport.setText("Export Event Log");
		optExport.setIcon(blankImage);
		// Export stays disabled until the menu-bar mouse listener sees a scraper leaf selected.
		optExport.setEnabled(false);
		optExport.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				exportEventLog_actionPerformed(e);
			}
		});

		optUpdate.setText("Change Statistics Update Interval");
		optUpdate.setIcon(blankImage);
		optUpdate.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				updateStatisticsInterval_actionPerformed(e);
			}
		});
		
		//setting images for the buttons
		refreshJB.setIcon(refreshImage);
		refreshJB.setToolTipText("Refresh Statistics");
		refreshJB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			    refresh_actionPerformed(e);
			}
		});
		refreshJB.setEnabled(true);

		resetJB.setIcon(resetImage);
		resetJB.setToolTipText("Reset Statistics");
		resetJB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				reset_actionPerformed();
			}
		});

		//update the tool bar tooltips when the statistics panel is shown or hidden
		dataJSP.addComponentListener(new ComponentListener()
		{
			public void componentHidden(ComponentEvent e)
			{
			    focus_actionPerformed();
			    focus2_actionPerformed();
			}
			public void componentMoved(ComponentEvent e){}
			public void componentResized(ComponentEvent e){}
			public void componentShown(ComponentEvent e)
			{
			    focus_actionPerformed();
			    focus2_actionPerformed();
			}
		});

		toolBar.add(refreshJB);
		toolBar.add(resetJB);

		menuOption.add(optRefresh);
		menuOption.add(optExport);
        menuOption.add(optUpdate);
		menuOption.addSeparator();
		menuOption.add(optExit);

		menuBar1.add(menuOption);
		
		// The Options menu opens from the menu bar, so enter, press and click recompute whether
		// Export is enabled; it is enabled only for a node that is neither the root nor a child of
		// the root, that is, a scraper leaf.
		menuBar1.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent e) 
			{
				DBXVTreeNodes selectedNode = (DBXVTreeNodes) dbJTree
				.getLastSelectedPathComponent();

				if ( selectedNode != null &&
						!selectedNode.isRoot() &&
						selectedNode.getParent() != root)
				{
					optExport.setEnabled(true);
				}
				else
				{
					optExport.setEnabled(false);
				}						
			}
				
			public void mouseEntered(MouseEvent e)
			{
				DBXVTreeNodes selectedNode = (DBXVTreeNodes) dbJTree
				.getLastSelectedPathComponent();
				
				if ( selectedNode != null &&
						!selectedNode.isRoot() &&
						selectedNode.getParent() != root)
				{
					optExport.setEnabled(true);
					repaint();
				}
				else
				{
					optExport.setEnabled(false);
					repaint();
				}			}
		
			public void mouseExited(MouseEvent e) {} 
					
			public void mousePressed(MouseEvent e)
			{
				DBXVTreeNodes selectedNode = (DBXVTreeNodes) dbJTree
				.getLastSelectedPathComponent();
				
				if ( selectedNode != null &&
						!selectedNode.isRoot() &&
						selectedNode.getParent() != root)
				{
					optExport.setEnabled(true);
				}
				else
				{
					optExport.setEnabled(false);
				}					
			}
						
			public void mouseReleased(MouseEvent e){}
		});


		setJMenuBar(menuBar1);
		
		// Fills activeRoot and inactiveRoot before they are attached to root below; the reload
		// afterwards makes the tree model show them.
		createDBNodes();

		// Hiding the root makes the two group nodes appear as top-level rows.
		dbJTree.setRootVisible(false);
		dbJTree.setCellRenderer(new DBXVTreeRenderer());
		// mouseListener is a field declared further down, but field initializers run before the
		// constructor body calls jbInit, so it is already set here.
		dbJTree.addMouseListener(mouseListener);
		dbJTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		dbJTree.addTreeSelectionListener(new SelectionListener(this));

		treeJSP.getViewport().add(dbJTree, null);
		
		jSplitPane1.add(treeJSP, JSplitPane.LEFT);
		
		dataJTabPStatistics = new TTabbedPane();	
		jSplitPane1.add(dataJTabPStatistics, JSplitPane.RIGHT);
		jSplitPane1.setDividerLocation(200);
		jSplitPane1.setDividerSize(3);

		dataTable = new BZTable();
		dataTable.setBackground(Color.white);
		dataTable.setCellSelectionEnabled(true);
		dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		eventTable = new BZTable();
		eventTable.setBackground(Color.white);
		eventTable.setCellSelectionEnabled(true);
		eventTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Columns are created explicitly in loadEventData, so the widths and the custom
		// DESCRIPTION renderer set there survive the fireTableStructureChanged calls made when
		// sorting.
		eventTable.setAutoCreateColumnsFromModel(false);
        eventTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);	
        
        //display the description message in the textfield when clicked upon an eventsTable cell
        eventTable.addMouseListener(new MouseAdapter()
        {
        	// Copies the selected row's cells and shows the log time, a newline and the
        	// description after its first colon; e.g. time t0 and description 2:Disk full give "t0
        	// \nDisk full", and a description without a colon is shown whole because indexOf
        	// returns -1 and the offset becomes 0.
        	public void mouseClicked(MouseEvent e)
        	{	
	        	BZTableModel model = (BZTableModel) eventTable.getModel();
	        	int columnCount = eventTable.getColumnCount();
		    	// The array is a String[] at runtime, so every cell value stored into it must be a
		    	// String.
		    	Object []messages = new String[columnCount];	    	
		    	int rowIndex = eventTable.getSelectedRow();
		    	//get the column data for this specific row
		    	for (int i = 0; i < columnCount; i++)
		    	{
		    		messages[i] = model.getValueAt(rowIndex,i);
		    	}	    
		    	//split the description string to diplay a better formatted description	
		    	
		    	String description = messages[DESCRIPTION_INDEX].toString();
	   			int offset = description.indexOf(':') + 1;
	   			//LOGTIME : description
	   			eventMessage = messages[LOGTIME_INDEX].toString().trim() +
	   						   " \n" +description.substring(offset).trim();
	   			//set the text for the textarea
	   			//substring(offset) to remove the type prefix from the description
	    		eventField.setText(eventMessage);  		
	    		//select the first 3 columns and highlight them (LOGTIME, DESCRIPTION,EVENTID)
	    		eventTable.setColumnSelectionInterval(LOGTIME_INDEX, EVENTID_INDEX);	 
	    		//fire the change
	    		eventTable.repaint();    			   			
				// Clears the text selection so the new message is not shown highlighted.
				eventField.setSelectionStart(0) ;
				eventField.setSelectionEnd(0);
	   		}
        });
        
        JTableHeader th = eventTable.getTableHeader();
        //listens if the column heading is clicked upon; sort the whole table based on
        //the column data
        th.addMouseListener(new MouseAdapter()
        {
        	// getColumnIndexAtX gives -1 outside the columns, which the check below skips; a
        	// single click flips that column's flag and sorts by it, e.g. column 1 with flag true
        	// becomes false and sorts descending.
        	public void mouseClicked(MouseEvent e)
        	{        		         		
        		int column = eventTable.getColumnModel().getColumnIndexAtX(e.getX());
                if( e.getClickCount()==1 )
                {
                	if (column >= 0)
                	{
						// reverse sorting order
						sorts[column] = !sorts[column];                	
						sortAllRowsBy((BZTableModel)eventTable.getModel(),column,sorts[column]);
						lastColumnSorted = column;
						eventTable.repaint();	
                	}
                }
        	}
        });

		// The statistics and event grids always show both scroll bars; the message area wraps
		// lines and scrolls only vertically.
		dataJSP.setVerticalScrollBarPolicy(
						ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		dataJSP.setHorizontalScrollBarPolicy(
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		dataJSP2.setVerticalScrollBarPolicy(
						ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		dataJSP2.setHorizontalScrollBarPolicy(
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		eventJSP.setVerticalScrollBarPolicy(
						ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		eventJSP.setHorizontalScrollBarPolicy(
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		dataJSP.getViewport().add(dataTable, BorderLayout.CENTER);	
		// Tab titles; showing or hiding dataJSP through tab switches fires the component listener
		// that updates the tooltips.
		dataJTabPStatistics.add(dataJSP, "Statistics");
		
        dataJSP2.getViewport().add(eventTable, BorderLayout.CENTER);        
        eventPanel.setLayout(gridLayout1);
        eventPanel.add(dataJSP2);        
        eventField.setLineWrap(true);    
        eventPanel.add(eventJSP);    
        
		dataJTabPStatistics.add(eventPanel, "Event Log");		

		contentPane.add(toolBar, BorderLayout.NORTH);

		contentPane.add(statusBar, BorderLayout.SOUTH);
		contentPane.add(jSplitPane1, BorderLayout.CENTER);
		
		// Group nodes get types 21 and 22; scraper leaves get 19 under activeRoot and 20 under
		// inactiveRoot, and every move below keeps that pairing.
		root.add(activeRoot);
		activeRoot.setNodeType(21);
		
		root.add(inactiveRoot);
		inactiveRoot.setNodeType(22);
		
	    // select the first row
	    dbJTree.setSelectionRow(0);
		((DefaultTreeModel) dbJTree.getModel()).reload();
		dbJTree.expandAll();		
	}

	//this method is to sort all the rows based on the column clicked upon
	//vector holds the list of elements in a row of a table 
    public void sortAllRowsBy(BZTableModel model, int colIndex, boolean ascending) 
    {
        // Sorts the model's row vectors in place with EventColumnSorter and fires a structure
        // change so the table redraws the new order.
        Vector data = model.getDataVector();
       	Collections.sort(data, new EventColumnSorter(colIndex, ascending));
       	model.fireTableStructureChanged();
    }

	//Exit option
	void fileExit_actionPerformed(ActionEvent e)
	{
		exitRoutine();
	}
	
	/**
	 * Rebuilds both groups from MonitorSetting: closes every cached connection, empties the groups
	 * and probes each scraper again in createDBNodes, which reopens and caches connections for
	 * running ones; the wait cursor covers the whole pass.
	 */
	void refreshScrapers()
	{
		boolean displayError = false;
		showStatus(LOADING);
	    setCursor(hourglassCursor);
		closeAllConnections(displayError);
		inactiveRoot.removeAllChildren();
		activeRoot.removeAllChildren();
		createDBNodes();
		((DefaultTreeModel) dbJTree.getModel()).reload();
		dbJTree.expandAll();
		showStatus(READY);
	    setCursor(defaultCursor);		
	}

	//Refresh option
	void refreshActiveScrapers_actionPerformed(ActionEvent e) 
	{
		refreshScrapers();		
	}
	
    /**
     * Shows the current interval in seconds; Cancel returns null and changes nothing.
     */
    void updateStatisticsInterval_actionPerformed(ActionEvent e)
    {
        final int MILLISEC_IN_SEC = 1000;
        String interval = JOptionPane.showInputDialog("Enter the interval at which the " +
                "statistics table will be updated (in seconds)", String.valueOf(updateInterval / MILLISEC_IN_SEC));
        if (interval == null)
        {
            return;
        }
        // Accepted range is 5 to 86400 seconds; e.g. 30 sets 30000 ms, while 3 fails the range
        // test and a non-number throws NumberFormatException, a subclass of
        // IllegalArgumentException, so both reach the error dialog.
        final int MAX_INTERVAL = 24 * 60 * 60; 
        final int MIN_INTERVAL = 5; //sec
        try
        {
            int num = Integer.parseInt(interval);
            if (num < MIN_INTERVAL || num > MAX_INTERVAL)
            {
                throw new IllegalArgumentException();
            }
            updateInterval = num * MILLISEC_IN_SEC;   
            // Interrupting wakes the statistics thread from its sleep so the new interval applies
            // on its next pass; the polling thread picks it up after its current sleep.
            if (updateTimeThread != null && updateTimeThread.isAlive())
            {
                updateTimeThread.interrupt();
            }
        }
        catch (IllegalArgumentException ex)
        {
            DialogError.show(this, "Invalid number: " + interval + ".  " + "Please enter a number between " + MIN_INTERVAL + " and " + MAX_INTERVAL + " sec.");
        }
    }

	/**
	 * Offered from the popup only while the scraper's last status is disconnected; removes the
	 * node and the port entry, then deletes the scraper's three database files in MonitorSetting's
	 * path.
	 */
	void removeInactiveScraper_actionPerformed(ActionEvent e) 
	{
        DBXVTreeNodes selectedNode = (DBXVTreeNodes) dbJTree
        .getLastSelectedPathComponent();
        
        // Ignores an empty selection, the root and the two group nodes.
        if (selectedNode == null 
                || selectedNode.getParent() == root
                || selectedNode == root)
        {
            return;
        }

	        selectedNode.removeFromParent();
	        String path = MonitorSetting.getPath(selectedNode.toString());
	        MonitorSetting.removePort(selectedNode.toString());
	        File dbn = new File (path+"/"+selectedNode.toString()+".dbn");
	        File lck = new File (path+"/"+selectedNode.toString()+".lck");
	        File wal = new File (path+"/"+selectedNode.toString()+"$11.dbn");
	        // File.delete returns false without throwing when a file is absent, so missing files
	        // are skipped quietly.
	        dbn.delete();
	        lck.delete();
	        wal.delete();
            // Clears both tables, since they still show the removed scraper.
            unloadData();	        
	        ((DefaultTreeModel) dbJTree.getModel()).reload();
		    dbJTree.expandAll();	
	}
		
	//Exporting to the text file option
	void exportEventLog_actionPerformed(ActionEvent e) 
	{
	    FileWriter fw = null;
	    Statement stmt = null;
	    ResultSet rs = null;
        Connection currConn = null;

        DBXVTreeNodes scraper = (DBXVTreeNodes) dbJTree
        .getLastSelectedPathComponent();

        // Offers scraperName.txt in the working directory as the default name for the save dialog.
        File eventLog = new File(scraper.toString() + ".txt");
        eventLog = DlgFileChooser.showSave(this ,scraper.toString(),eventLog,
                                     	        ".txt/Text Files (*.txt)",true);
        try
        {
        	// A failure to open the file is only traced.
        	fw = new FileWriter(eventLog);
        }
        catch (IOException ab)
        {
            Trace.traceAlways(ab);
        }
		String dbName = "EVENTS";

        showStatus(LOADING);	        
        // Use the current connection if the scraper is running
        // Otherwise, create a new one			
        if (isServerRunning(scraper.toString()))
        {
            currConn = serverConn;
        }
        else
        {
        		             
		    StatsEventsServer embeddedServer = new StatsEventsServer();
		    try
		    {
		        embeddedConn =  embeddedServer.openDbConnection(scraper.toString());					
		    }
		    catch (SQLException f)
		    {
		        f.printStackTrace();
		    	showStatus(READY);
		    	setCursor(defaultCursor);
		    	return;
		    }
		    currConn = embeddedConn;
		}
	    	
        try
	    {
	        stmt = currConn.createStatement();

	        SQLBuilder sqlb = new SQLBuilder();
	        sqlb.addString("SELECT * FROM ");
	        sqlb.addTable (dbName);
	        rs = stmt.executeQuery(sqlb.toString());
	        while ( rs.next() )
	        {
	            fw.write (rs.getString(3).trim() + " : " +
	                      rs.getString(1) + " : " +
	                      rs.getString(2).trim() + "\n");
	        }
	        fw.close();
	        rs.close();
	        stmt.close();
	        
	        // Only a connection opened by this method is closed.
	        if (currConn != serverConn)
	        {
	        	currConn.close();
	        }
	    }
	    catch (Exception ex)
	    {
	        Trace.traceAlways(ex);
	    }
	    showStatus(READY);

	}

	public void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);

		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			fileExit_actionPerformed(null);

		}
	}

	/**
	 * Works only on scraper leaves; moves the node to the group matching its last stored status,
	 * reloads statistics and events, and sorts events again by the last sorted column in that
	 * column's current direction.
	 */
	void refresh_actionPerformed(ActionEvent event)
	{
		DBXVTreeNodes selectedNode = (DBXVTreeNodes) dbJTree
									.getLastSelectedPathComponent();

		if (selectedNode == null )
		{
			return;
		}
		
		DBXVTreeNodes parentNode = (DBXVTreeNodes) selectedNode.getParent();
		
		if (parentNode != activeRoot && parentNode != inactiveRoot)
		{
		    return;
		}
		
		// Uses the stored status, not a new probe, so the move follows the last result recorded by
		// a probe or load.
		if (selectedNode.getParent() != activeRoot && getConnectionStatus(selectedNode.toString()))
		{
		    selectedNode.removeFromParent();
		    selectedNode.setNodeType(19);
		    activeRoot.add(selectedNode);
            ((DefaultTreeModel) dbJTree.getModel()).reload();			    
		}
		else if (selectedNode.getParent() != inactiveRoot && !getConnectionStatus(selectedNode.toString()))
		{
		    selectedNode.removeFromParent();
		    selectedNode.setNodeType(20);
		    inactiveRoot.add(selectedNode);
            ((DefaultTreeModel) dbJTree.getModel()).reload();			    
		}

		dbJTree.expandAll();

		try
		{		    
		    showStats(selectedNode, serverConn);
		    showEvents(selectedNode, serverConn);
		    sortAllRowsBy((BZTableModel)eventTable.getModel(), lastColumnSorted, sorts[lastColumnSorted]);
		    eventTable.repaint();
		}
		catch (SQLException ex)
		{
		    // SQLState 08006 is the standard connection-failure code; the cached entry is dropped
		    // and statistics are loaded once more.
		    if ("08006".equals(ex.getSQLState()))
		    {
		        conns.remove(selectedNode.toString());
		        try
		        {
		            showStats(selectedNode, serverConn);
		        }
		        catch (SQLException ex1)
		        {
					updateStatThreadRunning(false);	
		            Trace.traceAlways(ex1);
		            DialogError.show(this, "Error", "Connection lost");
		        }
		    }
		}

		// Starts the periodic statistics thread only when a fresh probe finds the scraper running.
		if (isServerRunning(selectedNode.toString()))
		{
		    startUpdateStatThread();
		}
	}
	
	/**
	 * Clears whatever the visible tab shows for the selected scraper, through resetStatsInDB, then
	 * reloads both tables.
	 */
	void reset_actionPerformed()
	{
		DBXVTreeNodes selectedNode = (DBXVTreeNodes) dbJTree
		.getLastSelectedPathComponent();

		if (selectedNode == null )
		{
			return;
		}
		DBXVTreeNodes parentNode = (DBXVTreeNodes) selectedNode.getParent();
		
		if (parentNode != activeRoot && parentNode != inactiveRoot)
		{
		    return;
		}
		
		try
		{
		    Connection currConn = serverConn;
		    // For a scraper that does not answer, a connection is opened through StatsEventsServer
		    // and closed once the tables are reloaded.
		    if (!isServerRunning(selectedNode.toString()))
		    {
                StatsEventsServer embeddedServer = new StatsEventsServer();
                try
                {
                    embeddedConn = embeddedServer.openDbConnection(selectedNode
                            .toString());
                }
                catch (SQLException f)
                {
                    Trace.traceAlways(f);
                    showStatus(READY);
                    setCursor(defaultCursor);
                    return;
                }
                currConn = embeddedConn;
		    }

		    resetStatsInDB(currConn);
		    showStats(selectedNode, currConn);
		    showEvents(selectedNode, currConn);
		    if (currConn == embeddedConn)
		    {
		        currConn.close();
		    }
		}
		catch (SQLException e)
		{
		    // Message chosen by the visible tab; if neither tab is showing it stays empty.
		    String errorMessage = "";
		    if (dataJSP.isShowing())
		    {
		        errorMessage = "Error resetting statistics.  Connection lost ";
		    }
		    else if (dataJSP2.isShowing())
		    {
		        errorMessage = "Error resetting Event Log.  Connection lost ";            
		    }
			updateStatThreadRunning(false);
		    Trace.traceAlways(e);
		    DialogError.show(this, "Error", errorMessage);
		}
	}

	//refresh tool bar button message depending on the visible panel
	void focus_actionPerformed()
	{
		if (dataJSP.isShowing())
		{
			refreshJB.setToolTipText("Refresh Statistics");
		}
		else
		{
			refreshJB.setToolTipText("Refresh Events");
		}
	}

	//reset tool bar button message depending on the visible panel
	void focus2_actionPerformed()
	{
		if (dataJSP.isShowing())
		{
			resetJB.setToolTipText("Reset Statistics");
		}
		else
		{
			resetJB.setToolTipText("Clear Events");
		}
	}

	/**
	 * Returns true and sets serverConn when a connection for dbName is cached and open, or a new
	 * one can be opened; a port of "-1" from MonitorSetting returns false at once.
	 */
	boolean connectToDB(String dbName)
	{
		boolean result = false;
		String url;
		String port = MonitorSetting.getPort(dbName);

		if (port.equals("-1"))
		{
				return false;
		}
		try
		{
		    Connection dbCon = (Connection)conns.get(dbName);
		    if (dbCon != null && !dbCon.isClosed())
		    {
		        serverConn = dbCon;
		    	return true;
		    }
			// The placeholders are replaced with replaceAll, whose replacement text treats $ and
			// backslash specially; e.g. port 9092 and name S1 give a URL ending in
			// localhost:9092/S1.
			url = "jdbc:pointbase:server://localhost:PORT/INSTANCE_NAME";
			url = url.replaceAll("INSTANCE_NAME", dbName);
			url = url.replaceAll("PORT", port);		
			serverConn = DriverManager.getConnection(url, "STATISTICS", "STATISTICS");
			result = true;
			setConnectionStatus(dbName, true);
		}
		catch (Exception e)
		{
			// Any failure stops the statistics thread and returns false without changing the
			// cache.
			updateStatThreadRunning(false);	
            Trace.traceAlways(e);	    
			return result;
		}
		if (result)
		{
		    // Caches the new connection so later probes and lookups reuse it.
		    conns.put(dbName, serverConn);
		}
		return result;
	}

	/**
	 * Closes and removes one cached connection; returns false and shows a dialog if closing
	 * throws, leaving the entry in the cache.
	 */
	boolean closeConnection(String dbName)
	{
		boolean ok = false;

		try
		{
		    Connection dbCon = (Connection)conns.get(dbName);
		    if (dbCon != null)
		    {
		        dbCon.close();
		    }
		    conns.remove(dbName);
			ok = true;
		}
		catch (Exception e)
		{
			DialogError.show(this, "Error",
				"An error occured while closing the database connection: ",
				e, true);
		}
		return ok;
	}

	/**
	 * Order matters: connections and the statistics loop stop first, then the frame goes away,
	 * then the current interval is saved before the application exits.
	 */
	public void exitRoutine()
	{
	    boolean displayError = false;
		closeAllConnections(displayError);
		updateStatThreadRunning(false);		
		dispose();
        props.setProperty(UPDATE_INTERVAL_PROP, String.valueOf(updateInterval));
        try
        {
            props.saveToFile(propertyFileName, 2913);
        }
        catch (Exception ex)
        {
            Trace.traceAlways(ex);
        }
		GUIApp.guiExit(0);
	}
	
	/**
	 * Closes serverConn and every cached connection, then empties the cache; if any close throws,
	 * the cache is not cleared, the statistics thread is stopped and false is returned.
	 */
	boolean closeAllConnections(boolean displayError)
	{
		boolean ok = false;

		try
		{
			//Close the server Connection
			if (serverConn != null && ! serverConn.isClosed()) 
			{
				serverConn.close();
			}
			
			//Close all cached connections
			Enumeration keys = conns.keys();
			while(keys.hasMoreElements()) 
			{
				String key = (String) keys.nextElement();
				serverConn = (Connection)conns.get(key);
				if(serverConn != null && !serverConn.isClosed())
				{
					serverConn.close();
				}
			}
			conns.clear();
			ok = true;
		}
		catch (Exception e)
		{
			updateStatThreadRunning(false);	
		}
		return ok;
	}

	/**
	 * Puts each registered scraper under activeRoot or inactiveRoot by probing it; every probe
	 * records the status, and running scrapers leave a cached connection in conns.
	 */
	void createDBNodes()
	{
        String[] names = null;
		try
		{
		    names = MonitorSetting.listPort();
		}
		catch (Exception e)
		{
		    Trace.traceAlways(e);
			DialogError.show(this, e);
		}
		
		// No list from MonitorSetting leaves both groups empty.
		if (names == null)
		{
		    Trace.traceAlways("No scraper running");
		    return;
		}

		for (int i = 0; i < names.length; i++)
		{
		    Trace.traceAlways("Scraper: " + names[i] + " running on port " + MonitorSetting.getPort(names[i]));
		    if (isServerRunning(names[i]))
			{
			    DBXVTreeNodes child = new DBXVTreeNodes(19, names[i]);
			    child.setNodeType(19);
				activeRoot.add(child);
			}
			else
			{
			    Trace.traceAlways("Removed " + names[i]);
			    DBXVTreeNodes child = new DBXVTreeNodes(20, names[i]);
			    child.setNodeType(20);
			    inactiveRoot.add(child);
			}
		}	
	}
	
	/**
	 * Returns true only when a connection to the scraper's port and a count query on STATISTICS
	 * both succeed, and stores that result in connectedNodes.
	 */
	boolean isServerRunning(String dbName)
	{
		boolean running = false;
		String port;
		String url;
		Connection dbCon;

		try
		{
			port = MonitorSetting.getPort(dbName);
			url = "jdbc:pointbase:server://localhost:PORT/INSTANCE_NAME";
			url = url.replaceAll("INSTANCE_NAME", dbName);
			url = url.replaceAll("PORT", port);
			// Each probe reuses the open connection cached in conns under the scraper name, or
			// opens and caches a new one, where connectToDB can reuse it. A scraper counts as
			// running only if both the connection and the STATISTICS query succeed; any
			// SQLException means stopped, and the cached connection is then dropped and closed.
			dbCon = (Connection)conns.get(dbName);
			if (dbCon == null || dbCon.isClosed())
			{
				dbCon = DriverManager.getConnection(url, "STATISTICS", "STATISTICS");
			    conns.put(dbName, dbCon);
			}
		    Statement stmt = dbCon.createStatement();
		    stmt.execute("select count(*) from STATISTICS");
		    stmt.close();
			running = true;
		}
		catch (SQLException e)
		{
		    // remove returns the dropped entry so it can be closed; errors while closing it are
		    // ignored.
		    Connection stale = (Connection)conns.remove(dbName);
		    if (stale != null)
		    {
		        try
		        {
		            stale.close();
		        }
		        catch (SQLException e2)
		        {
		        }
		    }
		}

		if (running) 
		{
			setConnectionStatus(dbName, true);
		}
		else
		{
			setConnectionStatus(dbName, false);
		}		
		return running;
	}
	
	/**
	 * Linear scan of direct children comparing captions exactly and case-sensitively.
	 */
	private boolean isUnderNode(DBXVTreeNodes node, String name)
	{
	    int numChild = node.getChildCount();
	    for (int i = 0; i < numChild; i++)
	    {
	        DBXVTreeNodes child = (DBXVTreeNodes) node.getChildAt(i);
	        if (child.nodeCaption.equals(name))
	        {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Polls forever: after each sleep of updateInterval it posts one check to the event thread, so
	 * the probes, each of which may connect, run there.
	 */
	private class CheckServerConnections implements Runnable
	{
	    CheckServerConnections()
	    {
	        
	    }        
	    
        public void run()
        {
            while (true)
            {
                final Runnable runnable = new Runnable() 
                {
            		public void run() 
            		{
            		    // Stops at the first scraper whose probe disagrees with its group,
            		    // including one not in the tree yet, and then rebuilds the whole tree; a
            		    // node whose name is no longer listed does not count as a change.
            		    boolean statusChanged = false;
            	        String[] names = null;
            	        try
            	        {
            	            names = MonitorSetting.listPort();
            	            if (names == null)
            	            {
            	                Trace.traceAlways("No scraper running");
            	                // Returning ends only this pass; the outer loop posts a new check
            	                // after the next sleep.
            	                return;
            	            }
            	            for (int i = 0; i < names.length; i++)
            	            {
            	                Trace.traceAlways("Scraper: " + names[i] + " running on port " + MonitorSetting.getPort(names[i]));
            	                if (isServerRunning(names[i]))
            	                {
            	                    if (!isUnderNode(activeRoot, names[i]))
            	                    {
            	                        statusChanged = true;
            	                        break;
            	                    }
            	                }
            	                else
            	                {
            	                    if (!isUnderNode(inactiveRoot, names[i]))
            	                    {
            	                        statusChanged = true;
            	                        break;
            	                    }
            	                }
            	            }
            	        }
            	        catch (Exception e)
            	        {
            	            Trace.traceAlways(e);
            	        }
            	        
            	        if (statusChanged)
            	        {
            	            refreshScrapers();
            	        }
            	    }
                };
                    	        
            	SwingUtilities.invokeLater(runnable);
            	try
            	{
            		// The interval is read again on each pass; an interrupt is printed and the
            		// loop continues.
            		Thread.sleep(updateInterval);
            	}
            	catch(InterruptedException e)
            	{
            		e.printStackTrace();
            	}
            }
        }
	}

	
	
	//this class periodically refreshes the statistics of the selected scraper
	//and moves it between the active and inactive nodes when its status changes
	private class UpdateStatistics implements Runnable
	{
		/**
		 * Set by the constructor but not read by the shown methods, which use the enclosing
		 * instance directly.
		 */
		DBStreamMonitor parent;

		UpdateStatistics(DBStreamMonitor parent)
		{
			this.parent = parent;
		}

		public void run()
		{
		    // Two exit conditions: the flag is cleared, or startUpdateStatThread has started a
		    // newer thread; either way the loop ends after the current sleep.
		    while (updateStatThreadRunning && updateTimeThread == Thread.currentThread())
		    {
			   	final Runnable runnable = new Runnable() 
				{
					public void run() 
					{
						DBXVTreeNodes selectedNode = (DBXVTreeNodes) dbJTree
						.getLastSelectedPathComponent();

						if (selectedNode != null) 
						{
						    try
						    {
						        // Moves the selected node when its stored status no longer matches
						        // its group, then stops the loop, so polling resumes only after a
						        // new selection or refresh.
						        if (selectedNode.getParent() == inactiveRoot)
						        {
						            if (getConnectionStatus(selectedNode.toString()))
						            {
						                selectedNode.removeFromParent();
						                selectedNode.setNodeType(19);
						                activeRoot.add(selectedNode);
						                showStatus(" Ready");
						                ((DefaultTreeModel) dbJTree.getModel()).reload();
						                dbJTree.expandAll();
										updateStatThreadRunning(false);	
						            }
						        }
						        else if (selectedNode.getParent() == activeRoot)
						        {
						            if (!getConnectionStatus(selectedNode.toString()))
						            {
						                selectedNode.removeFromParent();
						                selectedNode.setNodeType(20);
						                inactiveRoot.add(selectedNode);
						                showStatus(" Ready");
						                ((DefaultTreeModel) dbJTree.getModel()).reload();
						                dbJTree.expandAll();
										// Because the node now sits under inactiveRoot, the test
										// below short-circuits before touching the nulled
										// serverConn.
										serverConn.close();
										serverConn = null;				                
										updateStatThreadRunning(false);	
						            }
						        }
						        
						        // Reloads statistics for the node's current group: serverConn
						        // while it is active and open, otherwise embeddedConn.
						        DBXVTreeNodes parentNode = (DBXVTreeNodes) selectedNode.getParent();
						        
						        if (parentNode != null)
						        {
						            if (parentNode == activeRoot && !serverConn.isClosed())
						            {
						                showStats(selectedNode, serverConn);
						            }
						            else
						            {
						                showStats(selectedNode, embeddedConn);
						            }
						        }
						    }
							catch (SQLException e)
							{
								// Any SQL failure marks the scraper disconnected, moves it to the
								// inactive group and stops the loop.
								updateStatThreadRunning(false);
								Trace.traceAlways(e);
								setConnectionStatus(selectedNode.toString(), false);
								selectedNode.removeFromParent();
								selectedNode.setNodeType(20);
								inactiveRoot.add(selectedNode);
								showStatus(" Ready");								
								((DefaultTreeModel) dbJTree.getModel()).reload();
								dbJTree.expandAll();
							}
						}
					}
				};
				
				SwingUtilities.invokeLater(runnable);
	
				try
				{
					Thread.sleep(updateInterval);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
			
	
	/**
	 * A null connection stops the statistics thread and returns; on SQLState 08006 the cached
	 * entry is dropped and the load is tried once more on the same connection, and other errors
	 * are rethrown.
	 */
	void showEvents(DBXVTreeNodes selectedNode, Connection conn)
	throws SQLException
	{
	    if (conn == null)
	    {
			updateStatThreadRunning(false);
	        return;
	    }
	    try
	    {
		    loadEventData(selectedNode, conn);	    	
	    }
	    catch (SQLException ex)
	    {
	        if ("08006".equals(ex.getSQLState()))
	        {
	            conns.remove(selectedNode.toString());
	            loadEventData(selectedNode, conn);
	        }
	        else
	        {
	            throw ex;
	        }
	    }
	} 
	
	/**
	 * Passing serverConn means the live connection for this node: connectToDB first points
	 * serverConn at the cached or new connection for the selected scraper, and if that fails the
	 * thread is stopped and nothing loads.
	 */
	void showStats(DBXVTreeNodes selectedNode, Connection conn)
	throws SQLException
	{
	    if (conn == null)
	    {
			updateStatThreadRunning(false);
	        return;
	    }
	    if (conn == serverConn)
	    {
	        if (!connectToDB(selectedNode.toString()))
	        {
				updateStatThreadRunning(false);
	            return;
	        }
	        conn = serverConn;
	    }

	    try
	    {
		    loadStatsData(selectedNode, conn);
	    }
	    catch (SQLException ex)
	    {
			updateStatThreadRunning(false);
	        if ("08006".equals(ex.getSQLState()))
	        {
	            conns.remove(selectedNode.toString());
	            loadStatsData(selectedNode, serverConn);
	        }
	        else
	        {
	            throw ex;
	        }
	    }
	}
	
	/**
	 * Empties both tables and repaints their scroll panes.
	 */
	void unloadData()
	{
        dataTable.reset();
        dataJSP.repaint();
        eventTable.reset();    	
        dataJSP2.repaint();
	}
	
	/**
	 * Acts on the visible tab: on Statistics each MonitorSetting.STATS_NAME entry sets the row
	 * named by column 0 to the value in column 1, e.g. {"X", "0"} runs the update with value 0
	 * where name is X; on Event Log every event is deleted; otherwise only the statement is
	 * closed.
	 */
	void resetStatsInDB(Connection dbConn)
    throws SQLException
	{
		PreparedStatement preparedStmt = dbConn.prepareStatement("update statistics set value=? where name=?");
		
		//determine if the one called was for the statistics table or for the event log
		//for the statistics table, set the values back to their defaults for the particular scraper
		// execute the prepared statement

		if (dataJSP.isShowing())
		{
			for (int i = 0; i < MonitorSetting.STATS_NAME.length; i++)
			{
				preparedStmt.setString(1, MonitorSetting.STATS_NAME[i][1]);
				preparedStmt.setString(2, MonitorSetting.STATS_NAME[i][0]);
				preparedStmt.executeUpdate();
			}
		}
		//else if it is the events table, delete those rows
		else if (dataJSP2.isShowing())
		{
		    preparedStmt = dbConn.prepareStatement("delete from events");
		    preparedStmt.executeUpdate();
		}
		preparedStmt.close();
	}

	/**
	 * Fills the event table from LOGTIME, DESCRIPTION and EVENTID, recreates the columns from the
	 * model, then sets widths and the DESCRIPTION renderer; sorts is created once, sized to the
	 * column count.
	 */
	void loadEventData(DefaultMutableTreeNode selectedNode, Connection conn)
	throws SQLException
	{
		ResultSet rs;
		Statement stmt  = null;

		try
		{
		    eventTable.reset();
			String dbName = "EVENTS";
			showStatus(LOADING);

			// The statistics name count is what is given to setTotalRows and the totalRows == 0
			// flag of addFirstSetRows.
			int totalRows = MonitorSetting.STATS_NAME.length;

			stmt = conn.createStatement();

			SQLBuilder sqlb = new SQLBuilder();
			sqlb.addString("SELECT LOGTIME,DESCRIPTION,EVENTID FROM ");
			sqlb.addTable(dbName);

			rs = stmt.executeQuery(sqlb.toString());

			rowIncrementSize = 1000;
			eventTable.setTotalRows(totalRows);

			// add full number of rows
			eventTable.addFirstSetRows(rs, rowIncrementSize, (totalRows == 0), true);
			eventTable.createDefaultColumnsFromModel();
			
           	if (sorts == null)
            {
            	sorts = new boolean[eventTable.getColumnCount()];
				initializeColumnOrders();
        	}              	
            
            rs.close();
			stmt.close();

			TableColumn col = eventTable.getColumnModel().getColumn(DESCRIPTION_INDEX);
			col.setPreferredWidth(DESCRIPTION_WIDTH);

			col = eventTable.getColumnModel().getColumn(LOGTIME_INDEX);
			col.setPreferredWidth(LOGTIME_WIDTH);

			col = eventTable.getColumnModel().getColumn(EVENTID_INDEX );
			col.setPreferredWidth(EVENTID_WIDTH);
			
			// A renderer instance is set on every load, replacing the one from the last load.
			eventTable.getColumnModel().getColumn(DESCRIPTION_INDEX).setCellRenderer(
				new DefaultTableCellRenderer()
				{
					//overiding the default table renderer function to add icons 
					//to its associated cell in the DESCRIPTION column 
					public Component getTableCellRendererComponent (JTable tblDataTable,
							Object value,
							boolean isSelected,
							boolean hasFocus,
							int markedRow,
							int col)
					{
						// Splits a description at its first colon: the lead is parsed as an int
						// and cast to byte, 2 gives the error icon, 4 the info icon and any other
						// number the warning icon, and only the text after the colon is shown;
						// e.g. 4:Started shows Started with the info icon, a value without a colon
						// keeps its text with the error icon, and a non-numeric lead throws
						// NumberFormatException.
						String lead = "";
						byte icon = 0;					
						JLabel ret = (JLabel) super.getTableCellRendererComponent (
								tblDataTable, value, isSelected,
								hasFocus, markedRow, col);
						
						String contents = value.toString();
						int marker = contents.indexOf(':');  // get the icon type from the prefix before ':'
						if (marker >= 0)
						{
							lead = contents.substring(0,marker);
							icon = (byte)Integer.parseInt(lead);
							ret.setText (contents.substring(marker + 1));  
							//everything AFTER  the icon
					
							if ( icon == 2)
							{
								ret.setIcon(errorIcon);
							}
							else if ( icon == 4 )
							{
								ret.setIcon(infoIcon);
							}							
							else
							{
								ret.setIcon(warningIcon);
							}
						}
						else
						{
							ret.setIcon(errorIcon);
						}

						ret.setHorizontalAlignment(JLabel.LEFT);
						return ret;
					}				
				});
			dataJSP2.repaint();
		}

		finally
		{
			// Closes the statement again on every path; closing an already closed JDBC Statement
			// has no effect.
			try
			{
				if(stmt != null)
				{
				    stmt.close();
				}
			}
			catch(SQLException e)
			{
			}
		}
	}

	/**
	 * Fills the statistics grid from the Name and Value columns; any failure is handled here by
	 * marking the scraper disconnected, rebuilding the tree and stopping the statistics thread, so
	 * it does not reach the caller.
	 */
	void loadStatsData(DefaultMutableTreeNode selectedNode, Connection conn)
	throws SQLException
	{
		ResultSet rs;
		Statement stmt  = null;

		try
		{
		    dataTable.reset();
			String dbName = "STATISTICS";

			showStatus(LOADING);

			int totalRows = MonitorSetting.STATS_NAME.length;

			stmt = conn.createStatement();

			SQLBuilder sqlb = new SQLBuilder();
			sqlb.addString("SELECT Name,Value FROM ");
			sqlb.addTable(dbName);

			rs = stmt.executeQuery(sqlb.toString());

			rowIncrementSize = 1000;

			dataTable.setTotalRows(totalRows);

			// add full number of rows
			dataTable.addFirstSetRows(rs, rowIncrementSize, (totalRows == 0), false);

			rs.close();
			stmt.close();

			// Column width is the pane width minus the vertical scroll bar minus 10; e.g. a 580 px
			// pane with a 17 px bar gives 553.
			int tableWidth = dataJSP.getSize().width
								- dataJSP.getVerticalScrollBar().getSize().width;
			dataTable.setPreferredColumnSize(true, tableWidth - 10);
			dataJSP.repaint();
		}
		catch(Exception e)
		{
		    setConnectionStatus(selectedNode.toString(), false);
		    System.out.println("Error connecting to " + selectedNode.toString() + 
			".  The connection may have been lost and needs to be reastablished.");
		    refreshScrapers();
			updateStatThreadRunning(false);			
		}
		finally
		{
			try
			{
				if(stmt != null)
				{
				    stmt.close();
				}
			}
			catch(SQLException e)
			{
			}
		}
		// Runs on both the success and the failure path, so LOADING never stays in the status bar.
		showStatus(READY);
	}

	/**
	 * paintImmediately draws the text at once instead of queuing a repaint, which the event thread
	 * could not carry out before its current blocking work ends.
	 */
	void showStatus(String msg)
	{
		statusBar.setText(msg);
		Dimension dim = statusBar.getSize();
		statusBar.paintImmediately(0 , 0 , dim.width , dim.height);
	}

	/**
	 * Loads the selected scraper's data whenever the tree selection changes, including selections
	 * made by the popup listener and setSelectionRow.
	 */
	class SelectionListener implements TreeSelectionListener
	{
		DBStreamMonitor parent;

		SelectionListener(DBStreamMonitor parent)
		{
		}

		public void valueChanged(TreeSelectionEvent se)
		{
			showStatus(LOADING);
			setCursor(hourglassCursor);
			JTree tree = (JTree) se.getSource();
			
			// Every new selection resets the sort flags, so the next header click sorts
			// descending.
			initializeColumnOrders();

			DBXVTreeNodes selectedNode = (DBXVTreeNodes) tree.getLastSelectedPathComponent();

			// An empty selection, e.g. after a reload, puts the previous path back instead of
			// clearing the tables.
			if (selectedNode == null)
			{
				tree.setSelectionPath(m_currentPath);
				showStatus(READY);
			    setCursor(defaultCursor);
				return;
			}

			m_currentPath = se.getNewLeadSelectionPath();

			// Matches scraper leaves only: group nodes have the root as parent even when they have
			// no children.
			if (selectedNode.getChildCount() <=0 && selectedNode.getParent() != root)
			{
				// Stops any running statistics thread before probing; a running scraper then gets
				// a fresh thread, and the old one leaves on its identity check.
				updateStatThreadRunning(false);	
				if (isServerRunning(selectedNode.toString()))
				{
				    startUpdateStatThread();
					connectToDB(selectedNode.toString());
					try
					{
						showStats(selectedNode, serverConn);
						showEvents(selectedNode, serverConn);
						setConnectionStatus(selectedNode.toString(), true);
					}
					catch (Exception e)
					{					    
					    Trace.traceAlways(e);
						setConnectionStatus(selectedNode.toString(), false);
						startUpdateStatThread();
					}
				}
				else
				{
					// For a stopped scraper the error dialog shows only if the node was still
					// under activeRoot; data is then read once through StatsEventsServer and that
					// connection is closed.
					updateStatThreadRunning(false);	
					Trace.traceAlways("Error connecting to " + selectedNode.toString());
					if (selectedNode.getParent() == activeRoot)
					{
					    setConnectionStatus(selectedNode.toString(), false);
						DialogError.show(parent, "Error connecting to " + selectedNode.toString() + 
								".  The connection may have been lost and needs to be reastablished.");
					}
					dbJTree.expandAll();
		
				    StatsEventsServer embeddedServer = new StatsEventsServer();
				    try
				    {
				        embeddedConn =  embeddedServer.openDbConnection(selectedNode.toString());					
				    }
				    catch (SQLException e)
				    {
				        Trace.traceAlways(e);
				    	showStatus(READY);
				    	setCursor(defaultCursor);
				    	return;
				    }
					
					try
					{
					    showEvents(selectedNode, embeddedConn);
					    showStats(selectedNode, embeddedConn);					
						embeddedConn.close();
						showStatus(READY);
					    setCursor(defaultCursor);
					}
					catch(SQLException e)
					{
					    Trace.traceAlways(e);
						showStatus(READY);
						setCursor(defaultCursor);
						tree.repaint();
						return;
					}
				}
	
				showStatus(READY);
			    setCursor(defaultCursor);
				tree.repaint();
			}
			else
			{
				unloadData();
				showStatus(READY);
			    setCursor(defaultCursor);
			}
		}			
	}

	/**
	 * Fixes the toolbar button at 25x25 by setting minimum, preferred and maximum sizes alike.
	 */
	private TButton createButton()
	{
		TButton btn = new TButton();

		btn.setMaximumSize(defaultToolBtnSize);
		btn.setMinimumSize(defaultToolBtnSize);
		btn.setPreferredSize(defaultToolBtnSize);

		return btn;
	}

	//Handles the popup menu for the JTree nodes
	private MouseListener mouseListener = new MouseAdapter()
	{
		public void mousePressed(MouseEvent event)
		{			    
			handlePopup(event);
			eventField.setText("");
			eventField.repaint();
			eventTable.repaint();			
	   }

		public void mouseReleased(MouseEvent event)
		{	
			handlePopup(event);
			eventField.setText("");
			eventField.repaint();

		}

		private void handlePopup(MouseEvent event)
		{
			// Figure out if the event is a popup trigger
			if (event.isPopupTrigger())
			{
				TreePath path = dbJTree.getPathForLocation(event.getX(),event.getY());
				if (path != null)
				{
					// Selecting the node under the pointer first makes the menu actions, which
					// read the last selected node, act on the clicked node; it also fires
					// SelectionListener.
					dbJTree.getSelectionModel().setSelectionPath(path);
					DBXVTreeNodes node = (DBXVTreeNodes) path.getLastPathComponent();
					JPopupMenu popup = createPopup(node);
					if (popup != null)
					{
						popup.show(event.getComponent(),event.getX(),event.getY());
					}
				}
			}
		}
	}
    ;

	/**
	 * Volatile because the statistics thread reads it in its loop condition while the event thread
	 * replaces it.
	 */
	private volatile Thread updateTimeThread;
	private Thread checkConnectionThread;
	
	//Set the popup menu according to the type of cell selected
	protected JPopupMenu createPopup(DBXVTreeNodes node)
	{
		JPopupMenu popup = null;

		if ( !node.isRoot() &&
				node.getParent() != root)
		{
			popup = new JPopupMenu();
			JMenuItem menuItem1,menuItem2;
			menuItem1 = new JMenuItem("Remove Node");
			menuItem2 = new JMenuItem("Export Event Log");

			if (!getConnectionStatus(node.toString()))
			{
				menuItem1.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						removeInactiveScraper_actionPerformed(e);
					}
				});
				popup.add(menuItem1);
			}
			menuItem2.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						exportEventLog_actionPerformed(e);
					}
				});

			popup.add(menuItem2);
		}
		else
		{	
			popup = new JPopupMenu();
			JMenuItem menuItem1;
			menuItem1 = new JMenuItem("Refresh Scraper Status");
			menuItem1.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					refreshActiveScrapers_actionPerformed(e);
				}
			});
			popup.add(menuItem1);			
		}
		return popup;
	}

    /**
     * Shares its lock with startUpdateStatThread so clearing the flag cannot interleave with the
     * test and set there.
     */
    private synchronized void updateStatThreadRunning(boolean running)
    {
        this.updateStatThreadRunning = running;
    }
    
    //initialize the array holding the order in which elements are listed in the table
    public void initializeColumnOrders()
    {
    	if (sorts != null)
    	{
			for (int i = 0; i<sorts.length; i++)
			{   		
				sorts[i] = true;
			}
    	}
    }
    
    /**
     * Compares two row vectors by the String in one column; empty strings sort after all others in
     * both directions, e.g. rows b, empty, a give a, b, empty ascending and b, a, empty
     * descending. Every cell compared must be a non-null String.
     */
    class EventColumnSorter implements Comparator
    {
    	int columnIndex;
    	boolean ascending;
    	
    	//Constructor
    	EventColumnSorter(int colIndex, boolean isAscending)
    	{
    		columnIndex = colIndex;
    		ascending = isAscending;
    	}
    	
    	public int compare(Object a, Object b)
    	{
    		Vector v1 = (Vector) a;
    		Vector v2 = (Vector) b;
    		
    		String s1 = (String) v1.get(columnIndex);
    		String s2 = (String) v2.get(columnIndex);
    		
    		//Treat empty strings like nulls
    		if (s1.length()==0)
    		{
    			s1 = null;
    		}
    		
    		if (s2.length()==0)
    		{
    			s2 = null;
    		}
    		
    		if (s1==null && s2==null)
    		{
    			return 0;
    		}
    		
    		if (s1 ==null)
    		{ 	// Nulls sort last.
    			return 1;
    		}
    		
    		if (s2==null)
    		{ 	// Nulls sort last.
    			return -1;
    		}
    		
    		if (ascending)
    		{
    			return s1.compareTo(s2);
    		}
    		else
    		{
    			return s2.compareTo(s1);
    		}
    	}
    }        

	/**
	 * Sets up tracing, then builds the frame, whose constructor shows the window and starts the
	 * polling thread.
	 */
	public static void main(String args[])
	{
	    TsTraceControl.initTracing(null, false);
		new DBStreamMonitor();
	}
}

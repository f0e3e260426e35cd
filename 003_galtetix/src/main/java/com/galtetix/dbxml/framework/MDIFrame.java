/*
 * Abstract main window whose content area is an MDIWorkspace, to which nearly all FrameIF methods
 * delegate. Installing a menu bar hooks every menu. The one whose action command is Window lists
 * the visible frames and is rebuilt each time it opens. Every other menu asks the workspace to
 * update its items just before showing and re-enables them when hidden. Closing asks the workspace
 * canClose first; if it agrees, the frame is disposed and GUIApp.guiExit(0) is called.
 */
package com.galtetix.dbxml.framework;

import com.galtetix.dbxml.core.InternalException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * MDI frame.
 */
public abstract class MDIFrame extends TFrame implements FrameIF {    
    
    private MDIWorkspace    m_workspace = null;
    /**
     * Base title without the active child's name; updateTitle appends the name to it.
     */
    private String  	    m_title = null;
    /**
     * Null until a menu bar with a Window menu is installed; m_orgMenuWinSize then counts that
     * menu's fixed items, separator included, and rebuilding keeps them.
     */
    private JPopupMenu		m_menuWindow = null;
    private int			    m_orgMenuWinSize;
    private int				m_mode;
    
    //----------------------------------------------
    // Constructors
    //----------------------------------------------
    
    public MDIFrame( int mode ) {
		super();
		m_mode = mode;
        Container main = getContentPane();
        main.setLayout( new BorderLayout() );
        m_workspace = new MDIWorkspace( this, mode );
        main.add( m_workspace, BorderLayout.CENTER );
        // Turning off automatic closing routes the close box through processWindowEvent, so
        // onCloseWindow can refuse.
        this.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
        reset( this );
	}
    
    public void center() {
        // Frame size is clamped to the screen so the location is never negative; e.g. an 800x600
        // frame on a 1920x1080 screen lands at (560, 240).
        Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
        Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		setLocation((screenSize.width - frameSize.width ) / 2, (screenSize.height - frameSize.height) / 2);
    }
    
    public void setJMenuBar( JMenuBar mb  ) {
        super.setJMenuBar( mb );        
        m_workspace.addCommandComponents( mb );
        
        // Each top-level component is cast to JMenu, so a menu bar holding any other component
        // throws ClassCastException here.
        for ( int i=0; i<mb.getComponentCount(); ++i ) {
            JMenu menu = (JMenu) mb.getComponent(i);
			// getActionCommand falls back to the menu text when no command was set, so a menu
			// titled Window also matches.
			if ( menu.getActionCommand().equals( "Window" ) ) {
				m_menuWindow = menu.getPopupMenu();
				if ( m_menuWindow.getComponentCount() > 0 ) {
					m_menuWindow.add( new JSeparator() );
				}
				m_orgMenuWinSize = m_menuWindow.getComponentCount();
				menu.addMenuListener( new WindowMenuManager() );
			} else {
                JPopupMenu popup = menu.getPopupMenu();
                popup.addPopupMenuListener( new MenuManager() );
			}
        }
    }
    
    /**
     * Removes entries from the end down to the fixed count, then lists visible frames numbered
     * from 1. The list starts at frames[1], so the first frame returned by getFrames is never
     * listed; e.g. visible frames A and B after it give 1 - A and 2 - B.
     */
    private void onUpdateWindowMenu() {
		
		Frame[] frames = Frame.getFrames();
		int count = 1;
		
		// remove old list
		
		for ( int i=m_menuWindow.getComponentCount()-1; i>=m_orgMenuWinSize; --i ) {
			m_menuWindow.remove(i);
		}
		
		// add new list
		for ( int i = 1; i< frames.length; ++i ) {
		    Frame frame = frames[i];
			if ( frame.isVisible() ) {
			    String frameName = frame.getTitle();
				String display = count + " - " + frameName;
				count++;
				JMenuItem item = new JMenuItem( display );
				item.setActionCommand( "Window/" + display );
				m_menuWindow.add( item );
				item.addActionListener( new WindowMenuActionListener( frame ) );
			}
		}
    }
    
    /**
     * Centers only on the change from hidden to visible, so repeated setVisible(true) calls do not
     * move a frame the user has placed.
     */
    public void setVisible( boolean b ) {
		if ( b && !this.isVisible() ) {
			center();
		}
		super.setVisible( b );
	}

    protected void processWindowEvent( WindowEvent e ) {
		super.processWindowEvent(e);
		// Handled after super so normal listeners run first; if onCloseWindow throws, the error is
		// shown and the window is closed anyway.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			try {
				onCloseWindow();
			} catch ( Exception ee ) {
				DialogError.show(this,ee);
				closeWindow();
			}
		}
	}
 
    public void closeWindow() {
        dispose();
		GUIApp.guiExit(0);
	}
	
	protected void onCloseWindow() throws Exception {
        // If the workspace refuses, the frame simply stays open.
        if ( m_workspace.canClose() ) {
            closeWindow();
        }
	}
	
	/**
	 * Walks every visible frame in getFrames order. An MDIFrame closes only if its workspace
	 * agrees, and the first refusal stops the walk, leaving later frames open. Any other frame
	 * gets a synthetic WINDOW_CLOSING event so its own close handling runs.
	 */
	public void closeAllWindows() throws Exception {
		Frame[] frames = Frame.getFrames();
		for ( int i = 0; i < frames.length; ++i ) {
			if ( frames[i].isVisible() ) {
			    if ( frames[i] instanceof MDIFrame ) {
			        MDIFrame mf = ( MDIFrame ) frames[i];
			        if ( !mf.m_workspace.canClose() ) {
			            break;
			        }
			        mf.closeWindow();
			    } else {
					WindowEvent e = new WindowEvent(frames[i], WindowEvent.WINDOW_CLOSING );
					frames[i].dispatchEvent( e );
			    }
			}
		}
	}
    
    //----------------------------------------------
	// FrameIF implementation
	//----------------------------------------------
    
	public void setToolBar(JToolBar tb, String pos) {
        m_workspace.setToolBar( tb, pos );
    }
    
    public void setToolBar(JToolBar tb) {
        m_workspace.setToolBar( tb );
    }
    
    public JToolBar getToolBar() {
        return m_workspace.getToolBar();
    }
    
    public void setStatusBar(Component comp) {
        m_workspace.setStatusBar( comp );
    }
    
    public Component getStatusBar() {
        return m_workspace.getStatusBar();
    }
    
    public int getTabsCount() {
        return 0;
    }
     
    public void setBackground( Component c ) {
        m_workspace.setBackground( c );
    }
    
    public void addMDIChild( MDIChild child ) throws InternalException {
        m_workspace.addMDIChild( child );
    }
    
	public void removeMDIChild( MDIChild child ) {
	    m_workspace.removeMDIChild(child);
	}

    public void removeAllChildren() {
        m_workspace.removeAllChildren();
    }
    
	public int getMDIChildCount() {
	    return m_workspace.getMDIChildCount();
	}

    public MDIChild getMDIChild(int n) {
        return m_workspace.getMDIChild(n);
    }
    
    public MDIChild getActiveMDIChild() {
        return m_workspace.getActiveMDIChild();
    }
    
    public void setActiveMDIChild(int index) {
        m_workspace.setActiveMDIChild( index );
    }
    
    //----------------------------------------------
	// Misc function
	//----------------------------------------------
    
    public void setTitle( String title ) {
        m_title = title;
        super.setTitle( title );
    }
    
    /**
     * Takes the current title as the base on first use. It appends the active child's long name,
     * or the short name when the long one is null; e.g. base Editor and short name a.xml give
     * Editor - a.xml. Using super.setTitle keeps m_title as the base, so names never pile up, and
     * the title is set only when the text changes.
     */
    public void updateTitle() {
        if ( m_title == null ) {
            m_title = getTitle();
        }
        if ( m_title != null ) {
            String title = m_title; 
            MDIChild active = getActiveMDIChild(); 
            
            if ( active != null ) {
                String filename = active.getLongName();
                filename = filename == null ? active.getShortName() : filename;
                if ( filename != null ) {
                    title = title + " - " + filename;
                }
            }
            
            if ( !title.equals( getTitle() ) ) {
                super.setTitle(title);
            }
        }
    }
    
    //----------------------------------------------
	// WindowMenuActionListener : inner class
	// Action listeder for each item of window menu 
	//----------------------------------------------
    
	private static class WindowMenuActionListener implements ActionListener {
	    private Frame  m_frame;
	    
		public WindowMenuActionListener( Frame frame ) {
		    m_frame = frame;
		}
		
		/**
		 * Restores an iconified frame to normal, then brings it to the front.
		 */
		public void actionPerformed( ActionEvent e ) {
			if ( m_frame.getState() == Frame.ICONIFIED ) {
			    m_frame.setState( Frame.NORMAL );
			}
			m_frame.toFront();			
		}
	}
	
    //----------------------------------------------
	// WindowMenuManager : inner class
	//----------------------------------------------
    
	private class WindowMenuManager implements MenuListener {
		public void menuCanceled( MenuEvent e ) {
		}
		
		public void menuDeselected( MenuEvent e ) {
		}
		
		/**
		 * Rebuilds the frame list each time the Window menu opens, so the list reflects frames
		 * opened or closed since the last time.
		 */
		public void menuSelected( MenuEvent e ) {
			onUpdateWindowMenu();
		}
	}
	
	//----------------------------------------------
	// MenuManager : inner class
	//----------------------------------------------
	
	private class MenuManager implements PopupMenuListener {
        private MenuManager() {
        }
        
        /**
         * Re-enables every item when the popup hides, so whatever the pre-show update disabled
         * does not stay disabled between openings.
         */
        public void popupMenuWillBecomeInvisible( PopupMenuEvent e ) {
            JPopupMenu popup = ( JPopupMenu ) e.getSource();
            for ( int i=0; i<popup.getComponentCount(); ++i ) {
                Component c = popup.getComponent(i);
                if ( c instanceof JMenuItem ) {
                    c.setEnabled( true );
                }
            }
        }
        
        public void popupMenuCanceled( PopupMenuEvent e ) {
        }
        
        /**
         * Lets the workspace update this popup's items before display; any failure is shown in an
         * error dialog over this frame rather than passed on.
         */
        public void popupMenuWillBecomeVisible( PopupMenuEvent e ) {
			try {
				m_workspace.updateActionComponent( (Component) e.getSource() );
			}catch ( Exception ignored ) {
				DialogError.show(MDIFrame.this,ignored);
			}
        }
    }    
    
}

/*
 * Contract for a top-level window that hosts MDIChild pages: adding, removing, counting and
 * looking up children and the active one. It also covers the shared toolbar, status bar,
 * background component and title refresh. It extends ActionHandlerIF, so implementers also take
 * part in action handling.
 */
package com.galtetix.dbxml.framework;

import com.galtetix.dbxml.core.InternalException;

import java.awt.Component;

import javax.swing.JRootPane;
import javax.swing.JToolBar;

/**
 * Defines functions implemented by MDIFrame.
 */
interface FrameIF extends ActionHandlerIF {

    //----------------------------------------------
    // Constants
    //----------------------------------------------
    
    static final int MODE_MDI = 0;    
    static final int MODE_SDI = 1;

    //----------------------------------------------
    // MDI Children management
    //----------------------------------------------
    
    public void addMDIChild( MDIChild child ) throws InternalException;
    
    public void removeMDIChild( MDIChild child );
    
    public int getMDIChildCount();
    
    public MDIChild getMDIChild(int n);
    
    public MDIChild getActiveMDIChild();
    
    //----------------------------------------------
    // Misc call interface.
    //----------------------------------------------
    
    //
    // visual properties
    //
    
    public void setBackground( Component c );
    
    //
    // toolbar management
    //
    
    public void setToolBar(JToolBar tb, String pos);
    
    public void setToolBar(JToolBar tb);
    
    public JToolBar getToolBar();
    
    //
    // status bar management
    //
    
    public void setStatusBar(Component comp);
    
    public Component getStatusBar();

    //----------------------------------------------
    // Misc function
    //----------------------------------------------
    
    public JRootPane getRootPane();
    
    /**
     * MDIFrame implements this by appending the active child's name to the base title.
     */
    public void updateTitle();
    
}

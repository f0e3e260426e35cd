package com.galtetix.dbxml.framework;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * MDI child page ( or tab ). MDIChild panel must implement methods defined
 * by ActionHanderIF class.
 * @see com.galtetix.dbxml.framework.ActionHandlerIF
 */
public abstract class MDIChild extends TPanel implements ActionHandlerIF {

    /**
     * Used in the frame title when getLongName returns null.
     */
    public abstract String getShortName(); 
    
    public abstract String getLongName(); 
    
    public abstract boolean canClose() throws Exception;
    
    public void onActivate() {
    }
    
    public boolean onDeactivate() {
        return true;
    }
    
    /**
     * The defaults report the action as unhandled and leave button state unchanged.
     */
    public boolean onAction( ActionEvent e ) throws Exception {
        return false;
    }
    
    public boolean onUpdateActionComponent(AbstractButton btn) throws Exception {
        return false;
    }
    
}

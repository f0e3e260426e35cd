/*
 * Wraps a SettingForm built from the map view's document so the user can edit the map's properties
 * in a tab. Leaving the tab commits the form through onUpdateData. Actions and most button states
 * are passed to the map view.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.MDIChild;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * ProjectSettingTab define a Settings panel which contains properties of a map.
 */
public class ProjectSettingTab extends MDIChild {
    
    /**
     * Settings property panel
     */
    protected SettingForm m_settingForm;
    private XTransView m_map;
    
    /**
     * Static, so it holds the localized title set by the most recently built tab.
     */
    private static String m_tabTitle;
    /**
     * This constructor provide the Setting form which provide to user 
     * the property interfaces of the map.
     */
    ProjectSettingTab(XTransView map) throws Exception{        
        super();
        m_map = map;
        m_tabTitle = XTransApp.res.getString("ProjSettingTab.title");
        init();
    }
   
    @Override
    public boolean onDeactivate() {
        try {
            // Commits the form's edits when the tab loses focus. If that throws, the exception is
            // swallowed and false is returned without a dialog.
            return m_settingForm.onUpdateData(null);
        }
        catch(Exception e){
            return false;
        }
    }
    @Override
    public boolean onAction(ActionEvent event) throws Exception{
        return m_map.onAction(event);
    }
    @Override
    public boolean onUpdateActionComponent(AbstractButton btn) throws Exception{
        String cmd   = btn.getActionCommand();
     
        // Unlike in the output preview tab, Cut and Paste are not in this list, so the map view
        // decides their state.
        if( cmd.equals("Edit/AddElement") ||
            cmd.equals("Edit/AddAttribute") || 
            cmd.equals("Edit/Delete") ||         
            cmd.equals("Edit/Rename") ||
            cmd.equals("Edit/MoveUp") ||            
            cmd.equals("Edit/MoveDown") ||
            cmd.equals("Edit/ChangeNode") ||           
            cmd.equals("File/Import") ||
            cmd.equals("Edit/Find") ||
            cmd.equals("Edit/FindNext") ||
            cmd.equals("Edit/PasteAs")
        ){
        	btn.setEnabled(false);
            return true;
        }
        else return m_map.onUpdateActionComponent(btn);
    }
    
    @Override
    public boolean canClose() throws Exception{
        return true;
    }
    @Override
    public String  getShortName(){
        return m_tabTitle;
    }
    @Override
    public String  getLongName(){
        return m_map.getLongName();
    }

    /**
     * Makes the form fill the whole tab. It reads m_map.doc, so m_map must be set before this
     * runs, as the constructor does.
     */
    private void init() throws Exception{
        this.setLayout( new BorderLayout() );
        m_settingForm = new SettingForm(m_map.doc);
        add( m_settingForm, BorderLayout.CENTER );
    }
}

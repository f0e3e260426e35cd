/*
 * Hosts the viewer that fits the map's source: a text, XML or multiple-source viewer, chosen once
 * in the constructor from the source type detected on the transformation definition. Actions go to
 * the map view, except Add Element, which a multiple-source viewer gets first. Leaving the tab
 * commits the viewer's data through onUpdateData and shows any error in a dialog.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.MDIChild;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.xtrans.eng.DBReaderDef;
import com.galtetix.dbxml.xtrans.eng.MultipleReaderDef;
import com.galtetix.dbxml.xtrans.eng.TextReaderDef;
import com.galtetix.dbxml.xtrans.eng.XMLReaderDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import org.w3c.dom.Element;

/**
 * Source Viewer Tab is used for holding a source viewer chosen by the source type.
 */
public class ProjectSourceTab extends MDIChild {
  
    /**
     * Holds one of the FileType constants returned by detectSourceType.
     */
    protected int               m_type;         
    protected SourceViewerForm  m_sourceView;      
    private XTransView m_map;
    
    private static String m_tabTitle;
    
    ProjectSourceTab(XTransView map) throws Exception{    
        super();
        m_map = map;
        m_tabTitle = XTransApp.res.getString("SourceTab.title");
        this.setLayout( new BorderLayout() );
        
        // The type is detected once here; nothing in this class detects it again or replaces the
        // viewer.
        m_type = detectSourceType(m_map.doc.def);        
        if (m_type == FileType.TEXT_TYPE) {
            m_sourceView = new TxtSourceViewer(m_map.doc);
        }
        else if (m_type == FileType.XML_TYPE) {
            m_sourceView = new XMLSourceViewer(m_map.doc);
        }
        else if (m_type == FileType.MULTIPLE_TYPE) {
            m_sourceView = new MultipleSourceViewer(m_map.doc);
        }
        add( m_sourceView, BorderLayout.CENTER );
    }
  
    @Override
    public boolean onAction(ActionEvent event) throws Exception{
        boolean b = false;
        // Only a multiple-source viewer may handle Add Element. If it returns false, the event
        // still falls through to the map view.
        if (event.getActionCommand().equals("Edit/AddElement")
                && m_sourceView instanceof MultipleSourceViewer) {
            b = m_sourceView.onAction(event);
        }
        if (!b)
            return m_map.onAction(event);
        else
            return true;
    }
    @Override
    public boolean onUpdateActionComponent(AbstractButton btn) throws Exception{
        String cmd   = btn.getActionCommand();
      
        if( cmd.equals("Edit/Delete") ||         
            cmd.equals("Edit/Rename") ||
            cmd.equals("Edit/AddAttribute") ||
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
        }else if( cmd.equals("Edit/AddElement")) {
            if (m_sourceView instanceof MultipleSourceViewer)
                return m_sourceView.onUpdateActionComponent(btn);
            else {
                btn.setEnabled(false);
                return true;
            }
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
     
    int detectSourceType(TransDef def) throws Exception {
        // When a reader definition exists, its class decides the type, and a reader of any other
        // class raises DBXMLException.
        if (def.docDef.m_readerDef != null) {     
            if (def.docDef.m_readerDef instanceof DBReaderDef) {
                return FileType.DATABASE_TYPE;
            }
            else if (def.docDef.m_readerDef instanceof TextReaderDef) {
                return FileType.TEXT_TYPE;
            }
            else if (def.docDef.m_readerDef instanceof MultipleReaderDef){
                return FileType.MULTIPLE_TYPE; 
            }
            else if ( def.docDef.m_readerDef instanceof XMLReaderDef) {
                return FileType.XML_TYPE;
            }
            else
                throw new DBXMLException();
        }

        // without a reader definition, a query attribute on the document marks a database source
        Element docElement = (Element)XPath.selectSingle( def.xmldoc, "/sxt:document" );
        // For example, a root sxt:document element with a query attribute gives DATABASE_TYPE,
        // while a missing root element or a missing attribute gives XML_TYPE.
        if(docElement != null && docElement.getAttributeNode("query") != null){
            return FileType.DATABASE_TYPE;
        }
        else return FileType.XML_TYPE;
    }
    
    @Override
    public boolean onDeactivate() {
        try {
            // Commits the viewer's edits when the tab loses focus. A failure is shown in an error
            // dialog and false is returned.
            return m_sourceView.onUpdateData(null);
        }
        catch(Exception e){
            DialogError.show(this, e);
            return false;
        }
    }
}

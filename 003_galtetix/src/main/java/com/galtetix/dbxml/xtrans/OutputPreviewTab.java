/*
 * Shows the transformation's output file as read-only text in a scrolling area and reloads it each
 * time the tab is activated. The file path comes from the map view's destination. The charset used
 * to read it depends on the target type the map detects: text targets take it from the writer
 * settings, XML targets from the definition's output encoding, and database targets show nothing.
 * Menu actions are passed to the map view, except for a fixed set of edit commands that this tab
 * disables.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.MDIChild;
import com.galtetix.dbxml.framework.TTextArea;
import com.galtetix.dbxml.util.FileUtils;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Output Preview Tab is responsible for displaying the output file 
 * specified in the project setting, The implementation changes dynamically 
 * corresponding to the target type.
 */
public class OutputPreviewTab extends MDIChild {
  
    private TTextArea m_textJEP         = null;
    private JScrollPane    m_viewJSP         = null;
    /**
     * Static, so each new tab overwrites the title that all instances share with the localized
     * resource string.
     */
    private static String  m_tabTitle;
    /**
     * 1<<20 is 1,048,576 bytes. Output files larger than this are not loaded.
     */
    public static final long   LOAD_FILE_SIZE = 1<<20;
    private XTransView  m_map;

    /**
     * This constructor will create the application destination 
     * file viewer which is implemented by TTextArea object
     * the instance is added to  the JScrollPane to set the 
     * scroll bar click-able
     */
    OutputPreviewTab(XTransView map) throws Exception{
        super();
        m_map = map;
        m_tabTitle = XTransApp.res.getString("OutputTab.title");
        setLayout(new BorderLayout());

        m_textJEP = new TTextArea();
        m_textJEP.setEditable(false); 
        m_viewJSP = new JScrollPane(m_textJEP);
         
        add( m_viewJSP, BorderLayout.CENTER );
    }
    
    /**
     * Loads the output file at the destination stream location into the 
     * text area, unless it is larger than LOAD_FILE_SIZE.
     */
    @Override
    public void onActivate() {
        // Cleared first so that a disabled map or a missing output file leaves an empty view
        // instead of the previous content.
        m_textJEP.setText("");
        if(m_map.isEnabled() == false) return;
        
        String location = m_map.destView.getStreamLocation().toString();
        File fl = new File(location);
        if (!fl.exists()) {
            return;
        }
        try{
            // A file of 2,000,000 bytes is over the limit, so only a warning dialog is shown. A
            // file of exactly 1,048,576 bytes is still loaded.
            if (fl.length() > LOAD_FILE_SIZE) {
                DialogMsg.show(this, "Warning", XTransApp.res.getString("OutputPreviewTab.FileLoadWarn"));
                m_textJEP.setText("");
            } else {
                int type = m_map.detectTargetType(m_map.doc.def);
                Node settings;
                String enc;
                if (type == FileType.TEXT_TYPE) {
                    // For text targets, the encoding is the encoding attribute of the
                    // sxttxt:writer element among the definition's extension elements. Without
                    // that element, the view stays empty.
                    settings = XPath.selectSingle(m_map.doc.def.docDef.extElements, "sxttxt:writer");
                    if (settings != null) {
                        enc = getEncoding((Element) settings);
                        m_textJEP.setText(FileUtils.fileToString(location, TransDef.getEncoding(enc)));
                    }
                } else if (type == FileType.DATABASE_TYPE) {
                    // no file content is shown for database targets
                } else if (type == FileType.XML_TYPE) {
                    enc = m_map.doc.def.getOutputEncoding();
                    m_textJEP.setText(FileUtils.fileToString(location, TransDef.getEncoding(enc)));
                }
                m_textJEP.setBackground(Color.white);
                // Moves the caret to the start so the view opens at the top of the file.
                m_textJEP.setCaretPosition(0);
            }         
        } catch (Exception e) {
         
            // Any failure while reading the file or looking up settings is shown in an error
            // dialog instead of being thrown on.
            DialogError.show(this, e);
        }        
    }
    
    /* returns the encoding attribute of the element, or an empty string */
    String getEncoding(Element root ) {
        // Returns the attribute's value, or an empty string when the element has no encoding
        // attribute; the caller passes that string on unchanged.
        Attr attr = root.getAttributeNode("encoding");
        if(attr == null) {
            return  "";
        }
        return attr.getNodeValue();
    }

    /*
     * (non-Javadoc)
     * @see com.galtetix.dbxml.framework.MDIChild#onAction(java.awt.event.ActionEvent)
     */
    @Override
    public boolean onAction(ActionEvent event) throws Exception{
        return m_map.onAction(event);
    }

    @Override
    public boolean onUpdateActionComponent(AbstractButton btn) throws Exception{
        String cmd   = btn.getActionCommand();
       
        // Editing, import and search commands are disabled here and reported as handled. The state
        // of every other command is left to the map view.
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
            cmd.equals("Edit/Cut") ||
            cmd.equals("Edit/Paste") ||
            cmd.equals("Edit/PasteAs")
        ) {
            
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

}

/*
 * Shows a chosen text or CSV source file read-only beside a settings panel, and rebuilds the
 * MGroupDef tree held in m_nodeDef from one of three inputs. Those inputs are a schema file, an
 * external definition file, or a TextStreamReader run in preview mode over the opened file. UI
 * commands reach the handlers through onCommand. The handlers share the settings panel, the opened
 * file and the TextReaderDef attached to the node definition. refreshTree picks which rebuild to
 * run, and onUpdateData copies the panel settings back into the reader definition.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TEditorPane;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.util.FileUtils;
import com.galtetix.dbxml.util.XmlUtils;
import com.galtetix.dbxml.xtrans.eng.MFieldDef;
import com.galtetix.dbxml.xtrans.eng.MGroupDef;
import com.galtetix.dbxml.xtrans.eng.TextReaderDef;
import com.galtetix.dbxml.xtrans.eng.TextStreamReader;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SrcStructureViewer extends XTransForm
{
    /**
     * Read-only; only displayFile sets it, and its text also serves as the start path for the file
     * choosers and as the file read by onSetLength and onUpdateTree.
     */
    TTextField tfFilePath = new TTextField();

    /**
     * Tree being edited; every rebuild method overwrites its name, child groups and fields in
     * place.
     */
    MGroupDef m_nodeDef;

    /**
     * The same object the node definition holds as its stream reader definition, so settings
     * written here are kept with the node.
     */
    TextReaderDef m_readerDef = null;

    TextSettingPanel textSet;

    File m_file;

    File m_externalHeaderFile;

    /**
     * Set only when a schema load in onLoadStrucDef finishes without throwing.
     */
    File m_structureDefFile;//file selected from onLoadStrucDef.

    TEditorPane textJEP;

    /**
     * Starts with an empty location; displayFile points it at each opened file.
     */
    StreamLocation m_sl = new TxtStreamLocation("");

    /**
     * Files longer than this many bytes are not loaded into the text pane.
     */
    private static final int LOAD_FILE_SIZE = 1048576; // = 1MB = 1024 * 1024

    /**
     * Builds the UI and binds the reader definition; if the node already holds a reader definition
     * it is cast to TextReaderDef, so any other kind throws ClassCastException here.
     */
    SrcStructureViewer(MGroupDef nodeDef, boolean enableLog) throws Exception
    {
        setPreferredSize(new Dimension(760, 480));
        m_nodeDef = nodeDef;
        textSet = new TextSettingPanel(this);

        // A fresh reader definition is attached to the node so later writes from the panel land on
        // the node's definition.
        if( nodeDef.m_streamReaderDef == null )
        {
            m_readerDef = new TextReaderDef();
            nodeDef.m_streamReaderDef = m_readerDef;
        }
        else
            m_readerDef = (TextReaderDef) nodeDef.m_streamReaderDef;

        setLayout(new GridBagLayout());
        textSet.setEnableLog(enableLog);

        JPanel source = new JPanel();
        source.setLayout(new BorderLayout());
        source.setBorder(BorderFactory.createEtchedBorder());

        JPanel openBar = new JPanel();

        textJEP = new TEditorPane();
        textJEP.setEditable(false);
        JScrollPane viewJSP = new JScrollPane(textJEP);
        openBar.setLayout(new GridBagLayout());
        openBar.add(new JLabel("Text File:"), GBCHelp.createSimple(0, 0));

        tfFilePath.setEditable(false);
        openBar.add(tfFilePath, GBCHelp.createHGrow(1, 0, 1, 1));
        openBar.add(XTransApp.res.getButton(this, "TxtSourceViewer.OpenFile"), GBCHelp.createSimple(2, 0));

        source.add(openBar, BorderLayout.NORTH);
        source.add(viewJSP, BorderLayout.CENTER);

        // Settings on the left, source text on the right; the divider starts at 225 pixels and the
        // settings side cannot shrink below 210.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, textSet, source);
        splitPane.setOneTouchExpandable(false);
        splitPane.setDividerLocation(225);
        ((JComponent) splitPane.getLeftComponent()).setMinimumSize(new Dimension(210, 0));
        ((JComponent) splitPane.getRightComponent()).setMinimumSize(new Dimension(0, 0));
        add(splitPane, GBCHelp.createHVGrow(0, 0));
        // Runs last because displayFile needs the text pane, path field and settings panel already
        // built.
        getSource();//If a source is stored in the reader definition, display it.
    }

    /**
     * Returns true when the command matched one of the handlers, and false so the caller can
     * handle any other command.
     */
    @Override
    public boolean onCommand(String cmd) throws Exception
    {
        if( cmd.equals("XMLSourceViewer/Open") )
        {
            onOpenSource();
        }
        else if( cmd.equals("TxtSourceViewer/LoadDef") )
        {
            onLoadDef();
        }
        else if( cmd.equals("TxtSourceViewer/LoadStrucDef") )
        {
            onLoadStrucDef();
        }
        else if( cmd.equals("TxtSourceViewer/SetLog") )
        {
            onSetLog();
        }
        else if( cmd.equals("TxtSourceViewer/SetLength") )
        {
            onSetLength();

        }
        else
            return false;
        return true;
    }

    /**
     * The chooser starts from the current log path; cancelling returns null and leaves the field
     * unchanged.
     */
    private void onSetLog() throws Exception
    {
        File file = DlgFileChooser.showSave(this, null, new File(textSet.m_logJTF.getText()), ".log/Log Files (*.log)");
        if( file != null )
        {
            textSet.m_logJTF.setText(file.getAbsolutePath());
        }
    }

    /**
     * Reads the file named in the path field with the panel's encoding and passes a preview from
     * getPreviewContent(3) to the width dialog; the field width is only replaced when the dialog
     * returns "OK".
     */
    void onSetLength() throws Exception
    {
        String enc = textSet.getEncodingType();
        TextStreamReader sr = new TextStreamReader(new File(tfFilePath.getText()), TransDef.getEncoding(enc));
        DialogSetLength dlg = new DialogSetLength(XTransApp.main, textSet.tfFieldWidth.getText(), sr.getPreviewContent(3));

        String result = dlg.showModal();
        try
        {
            if( result.equals("OK") )
            {
                textSet.tfFieldWidth.setText(dlg.getFieldWidth());
            }
        }
        catch( Exception e )
        {
            DialogError.show(XTransApp.main, e);
        }

    }

    /**
     * The tree is rebuilt before the schema path is recorded, so an exception from the rebuild
     * leaves the stored path unchanged. A false return, where an IOException was already reported,
     * still records the path.
     */
    void onLoadStrucDef() throws Exception
    {
        File file = DlgFileChooser.showOpen(this, null, new File(textSet.getStrucDefFile()), ".xsd;.xsd/Schema Files (*.xsd)");
        File originalDefFile = m_structureDefFile;
        try
        {
            if( file != null )
            {
                onUpdateTreeFromStrucDef(file.getPath());
                m_structureDefFile = file;
                textSet.setStrucDefFile(file.getPath());
            }
        }
        catch( Exception e )
        {
            DialogError.show(XTransApp.main, e);

        }
    }

    /**
     * The chosen file is stored before it is checked; the tree is rebuilt only when the settings
     * panel accepts it as a definition.
     */
    void onLoadDef() throws Exception
    {
        File file = DlgFileChooser.showOpen(this, null, new File(tfFilePath.getText()), ".def;.def/Text Files (*.def)");
        try
        {
            if( file != null )
            {
                m_externalHeaderFile = file; //Stored the seleted external header file
                if( textSet.displayDefinition(file) )
                    onUpdateTreeFromDef(); //If external header file is valid, update tree from it.
            }
        }
        catch( Exception e )
        {
            DialogError.show(XTransApp.main, e);
        }
    }

    void onOpenSource() throws Exception
    {
        File file = DlgFileChooser.showOpen(this, null, new File(tfFilePath.getText()), ".txt;.csv/Text Files (*.txt;*.csv)");
        if( file != null )
        {
            displayFile(file);
        }
    }

    /**
     * Returns false when reading or decoding fails, after showing an error and clearing the pane;
     * m_file has already been set by then.
     */
    boolean displayFile(File file) throws Exception
    {
        try
        {
            textSet.m_setFixedLen.setEnabled(true);

            m_file = file;
            String filePath = file.getAbsolutePath();
            tfFilePath.setText(filePath);
            // A file of 2,000,000 bytes exceeds 1,048,576, so only a warning shows. The path and
            // stream location are still recorded below, so tree building can still read that file.
            if( m_file.length() > LOAD_FILE_SIZE )
            {
                DialogMsg.show(this, "Warning", XTransApp.res.getString("SourceViewer.FileLoadWarn"));
                textJEP.setText("");
            }
            else
            {
                String enc = textSet.getEncodingType();
                textJEP.setText(FileUtils.fileToString(filePath, TransDef.getEncoding(enc)));
                textJEP.setContentType("text/plain");
                // Moves the view back to the start of the newly loaded text.
                textJEP.setCaretPosition(0);
            }

            ((TxtStreamLocation) m_sl).setStreamLocation(filePath);
            return true; //display file completely
        }
        catch( Exception e )
        {
            DialogError.show(this, "DB/XML Transform Warning", "Cannot display file with choosen encoding");
            textJEP.setText("");
            return false; //do not display file 
        }

    }

    /**
     * Climbs the container chain until it reaches an XTransFrame or a container with no parent,
     * and casts the one where it stops.
     */
    private XTransFrame getParentFrame()
    {
        XTransFrame xtransframe = null;
        Container parent = this.getParent();
        for( ; parent.getParent() != null && !(parent instanceof XTransFrame); parent = parent.getParent() )
        {
        }
        if( parent != null )
            xtransframe = (XTransFrame) parent;
        return xtransframe;
    }

    @Override
    public void onUpdateUI(Object parameter) throws Exception
    {
        textSet.readFromElement(m_readerDef);
    }

    //refreshTree is performed when change tab from Tree Diagram to Source tab
    public boolean refreshTree() throws Exception
    {
        if( m_file != null )//file opened in structure viewer
            return onUpdateTree();
        if( textSet.hasStructure() )
        {
            if( textSet.getStrucDefFile() == null || textSet.getStrucDefFile().length() == 0 ) //no structure definition file has been loaded
                return true; //igore it
            return onUpdateTreeFromStrucDef(textSet.getStrucDefFile());
        }
        else
        {
            if( textSet.hasHeader() || textSet.getExternalHeader() == null || textSet.getExternalHeader().trim().length() == 0 )//external text def file is not loaded
                return true; //ignore it
            return onUpdateTreeFromDef();
        }
    }

    @Override
    public boolean onUpdateData(Object obj) throws Exception
    {
        if( m_readerDef == null )
            m_readerDef = new TextReaderDef();
        textSet.writeToElement(m_readerDef);

        if( m_file != null )
            m_readerDef.m_source = m_file.getAbsolutePath();

        return true;
    }

    /**
     * parse the schema file, and construct the MGroupDef object m_nodeDef from its nodes recursively 
     */
    boolean onUpdateTreeFromStrucDef(String defFileName) throws Exception
    {
        // Only IOException is caught and turned into a false return; the one-level check and other
        // failures propagate to the caller.
        try
        {
            File defFile = new File(defFileName);
            Document schemaDoc = DialogImport.show(this, defFile);
            String oldName = m_nodeDef.m_name;
            if( !validateStrucLevel(schemaDoc) )
                throw new Exception("Only structure file with one level is allowed as multiple flat files source.");
            // The tree starts at the first child of the document's first node, not at that node
            // itself.
            transNode2Def(schemaDoc.getFirstChild().getFirstChild(), m_nodeDef);
            // A name already set is kept; an empty name comes from the schema file name, for
            // example "orders.v2.xsd" gives "orders_v2" before createNameToken.
            if( oldName == null || oldName.length() == 0 )
                m_nodeDef.m_name = genNodeName(defFile.getName());
            else
                m_nodeDef.m_name = oldName;
            return true;
        }
        catch( IOException e )
        {
            DialogError.show(this, e);
        }
        return false;
    }

    //return true if the first set of children of <xsd:schema> does not have children.
    private boolean validateStrucLevel(Document schema) throws Exception
    {
        // Checks only the first child of the document's first node. For example, a child with two
        // children of its own nested under it makes this return false.
        Node elt = schema.getFirstChild().getFirstChild();
        for( int i = 0; i < elt.getChildNodes().getLength(); i++ )
            if( elt.getChildNodes().item(i).hasChildNodes() )
                return false;
        return true;
    }

    /**
     * Use the text stream to construct a schema from the header, and then construct MGroupDef object from the node recursively 
     */
    boolean onUpdateTreeFromDef() throws Exception
    {
        // Settings go into a fresh TextReaderDef, so m_readerDef is not changed by this preview.
        try
        {
            textSet.displayDefinition(null);
            TextReaderDef ReaderDef = new TextReaderDef();
            textSet.writeToElement(ReaderDef);

            TextStreamReader sr = new TextStreamReader();
            XTransXMLBuilder xmlbuilder = new XTransXMLBuilder();
            // Preview mode must be set before loadExternalHeader so the reader builds the DOM in
            // xmlbuilder.doc.
            sr.setPreviewMode(true);//workaround: avoid writing without start()
            sr.setXMLReader(xmlbuilder);
            sr.loadExternalHeader(ReaderDef);

            String oldName = m_nodeDef.m_name;
            transNode2Def(xmlbuilder.doc.getFirstChild().getFirstChild(), m_nodeDef);

            // With no stored name and no opened file, the name stays the DOM node name that
            // transNode2Def assigned.
            if( oldName == null || oldName.length() == 0 )
            {
                if( m_file != null )
                    m_nodeDef.m_name = genNodeName(m_file.getName());
            }
            else
                m_nodeDef.m_name = oldName;
            return true;
        }
        catch( IOException e )
        {
            DialogError.show(this, e);
        }
        return false;
    }

    /**
     * create an XML schema from the text source (the loaded file), and then construct MGroupDef object from the node recursively 
     */
    boolean onUpdateTree() throws Exception
    {
        // Unlike the other two rebuilds, this catches every exception, reports it and returns
        // false.
        try
        {
            if( textSet.hasStructure() )
            {
                if( textSet.getStrucDefFile() == null || textSet.getStrucDefFile().length() == 0 ) //no structure definition file has been loaded
                    return true; //igore it
                // The result of the schema rebuild is ignored here; this branch always returns
                // true unless an exception escapes.
                onUpdateTreeFromStrucDef(textSet.getStrucDefFile());
            }
            else
            {
                textSet.displayDefinition(null);
                if( !textSet.hasHeader() && textSet.getExternalHeader() != null && textSet.getExternalHeader().trim().length() != 0 )
                    //external text def file is loaded
                    onUpdateTreeFromDef();
                else
                {

                    // A throwaway TransDef with its own reader definition carries the current
                    // panel settings into the reader, leaving the project's definition untouched.
                    TransDef def = new TransDef();
                    def.docDef.m_readerDef = new TextReaderDef();
                    textSet.writeToElement((TextReaderDef) def.docDef.m_readerDef);
                    String enc = textSet.getEncodingType();
                    TextStreamReader sr = new TextStreamReader(new File(tfFilePath.getText()), TransDef.getEncoding(enc));

                    XTransXMLBuilder xmlbuilder = new XTransXMLBuilder();
                    sr.setPreviewMode(true);//workaround: avoid writing without start()
                    sr.setXMLReader(xmlbuilder);
                    // Runs the reader over the whole file in preview mode, feeding events to
                    // xmlbuilder, which builds the DOM walked below.
                    sr.start(def);

                    String oldName = m_nodeDef.m_name;
                    transNode2Def(xmlbuilder.doc.getFirstChild().getFirstChild(), m_nodeDef);

                    if( oldName == null || oldName.length() == 0 )
                        m_nodeDef.m_name = genNodeName(m_file.getName());
                    else
                        m_nodeDef.m_name = oldName;
                    
                }
            }
            return true;
        }
        catch( Exception e )
        {
            DialogError.show(this, e);
        }
        return false;
    }

    /**
     * Drops only the last extension and turns any remaining dots into underscores: "a.b.csv"
     * becomes "a_b", and a name with no dot passes through unchanged.
     */
    private String genNodeName(String fileName)
    {
        String nodeName = fileName;
        if( nodeName.lastIndexOf('.') != -1 )
            nodeName = nodeName.substring(0, nodeName.lastIndexOf('.'));

        nodeName = nodeName.replace('.', '_');

        return (XmlUtils.createNameToken(nodeName));
    }

    //child nodes become child groups, attributes become fields of the group
    void transNode2Def(Node node, MGroupDef def) throws Exception
    {
        // Every DOM child node, whatever its node type, becomes a child group built depth-first;
        // existing child groups are cleared first.
        def.m_name = node.getNodeName();
        NodeList nodeList = node.getChildNodes();
        if( nodeList != null )
        {
            def.m_childGroups.clear();
            for( int i = 0; i < nodeList.getLength(); i++ )
            {
                MGroupDef groupDef = new MGroupDef(def);
                transNode2Def(nodeList.item(i), groupDef);
                def.m_childGroups.add(groupDef);
            }
        }

        // Attribute names become fields in attribute-map order. Non-element nodes return null
        // here, so their fields are left as they were.
        NamedNodeMap attrList = node.getAttributes();
        if( attrList != null )
        {
            def.m_fields.clear();
            for( int i = 0; i < attrList.getLength(); i++ )
            {
                MFieldDef fieldDef = new MFieldDef(attrList.item(i).getNodeName(), def);
                def.m_fields.add(fieldDef);
            }
        }
    }

    // Retrieve and display source if source exists in project 
    private void getSource() throws Exception
    {
        // Runs only when the reader definition stores a source path; a path that no longer exists
        // shows a warning instead of throwing.
        if( m_readerDef.m_source != null )
        {
            File file = new File(m_readerDef.m_source);
            if( file.exists() )
                displayFile(file);
            else
                DialogError.show(this, "DB/XML Transform Warning", "The project source can not be opened.");
        }
    }

}

/*
 * Source-view panel for text input. A settings panel sits on the left and a read-only preview of
 * the chosen text file on the right. The viewer shares its TextReaderDef with the project's
 * document definition, so onUpdateData writes the settings straight into the project. The preview
 * tree in doc.source comes from one of three places: a schema structure file, an external header
 * definition, or a preview parse of the text file. Each path sets m_isChange. Commands from
 * buttons arrive as strings through onCommand.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TEditorPane;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.util.FileUtils;
import com.galtetix.dbxml.xtrans.eng.DBWriterDef;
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

public class TxtSourceViewer extends SourceViewerForm
{
    TTextField tfFilePath = new TTextField();
    /**
     * Same object as doc.def.docDef.m_readerDef once the constructor has run.
     */
    TextReaderDef m_readerDef = null;
    TextSettingPanel textSet;
    File m_file; // the file to display
    File m_externalHeaderFile;
    File m_structureDefFile;
    
    TEditorPane textJEP;
    /**
     * Follows the displayed file; displayFile updates its path.
     */
    StreamLocation m_sl = new TxtStreamLocation("");

    TxtSourceViewer(XTransDoc doc) throws Exception {
        super(doc);
        textSet = new TextSettingPanel(this);
        // A project without a reader definition gets a new one attached, so later writes to
        // m_readerDef are saved with the project.
        if(doc.def.docDef.m_readerDef == null) {
            m_readerDef = new TextReaderDef();
            doc.def.docDef.m_readerDef = m_readerDef;
        }
        else
            m_readerDef = (TextReaderDef)doc.def.docDef.m_readerDef;
            
        // The log setting is enabled only when the output side writes to a database.
        if(doc.def.docDef.m_writerDef instanceof DBWriterDef)
            textSet.setEnableLog(true);
        else
            textSet.setEnableLog(false);
		setLayout(new GridBagLayout());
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
        
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, textSet, source);
        splitPane.setOneTouchExpandable(false);
        // Settings panel starts 225 pixels wide and cannot shrink below 210; the preview side may
        // collapse fully.
        splitPane.setDividerLocation(225);
        ((JComponent)splitPane.getLeftComponent()).setMinimumSize(new Dimension(210, 0));
        ((JComponent)splitPane.getRightComponent()).setMinimumSize(new Dimension(0, 0));

        add(splitPane, GBCHelp.createHVGrow(0, 0));
        // Must run last: it may call displayFile, which uses textJEP and tfFilePath built above.
        getSource();
    }

    /**
     * Returns false for unknown command names so the caller can route them elsewhere;
     * "XMLSourceViewer/Open" is the key that opens the text file here.
     */
    public boolean onCommand(String name) throws Exception {
        if(name.equals("XMLSourceViewer/Open"))
            onOpenSource();
        else if(name.equals("TxtSourceViewer/Update"))
            onUpdateTree();
        else if(name.equals("TxtSourceViewer/LoadDef"))
            onLoadDef();
        else if(name.equals("TxtSourceViewer/LoadStrucDef")){
            onLoadStrucDef();
        }
        else if(name.equals("TxtSourceViewer/SetLog"))
            onSetLog();
        else if(name.equals("TxtSourceViewer/SetLength"))
            onSetLength();
        else
            return false;
        return true;
    }

    void onSetLength() throws Exception {
        String enc = textSet.getEncodingType();
        // Opens a fresh reader on the path in the file field, decoded with the chosen encoding, to
        // supply preview lines for the width dialog.
        TextStreamReader sr = new TextStreamReader(new File(tfFilePath.getText()), TransDef.getEncoding(enc));
        DialogSetLength dlg = new DialogSetLength(XTransApp.main, textSet.tfFieldWidth.getText(), 
                        sr.getPreviewContent(3));
        String result = dlg.showModal();
		try {
			// Only an "OK" result copies the dialog's field widths back into the settings panel; a
			// failure here is shown in a dialog instead of being thrown.
			if(result.equals("OK"))
				textSet.tfFieldWidth.setText(dlg.getFieldWidth());
		}
		catch (Exception e) {
			DialogError.show(XTransApp.main, e);
		}
    }

    void onLoadStrucDef() throws Exception{
        // The chooser starts at the current structure file path and filters .xsd; errors from the
        // chooser itself are not caught below.
        File file = DlgFileChooser.showOpen(this, null, new File(textSet.getStrucDefFile()),		                                            ".xsd;.xsd/Schema Files (*.xsd)");
    	try{
	        if(file != null) {
	            m_structureDefFile = file;
                textSet.setStrucDefFile(file.getPath());
	            // Choosing a structure file rebuilds the tree from it right away.
	            onUpdateTreeFromStrucDef();
	        }
    	}catch (Exception ex) {
            DialogError.show(XTransApp.main, ex);
        }
    }
    
    void onLoadDef() throws Exception {
        File file = DlgFileChooser.showOpen(this, null, new File(tfFilePath.getText()),		                                            ".def;.def/Text Files (*.def)");
		try {
	        if(file != null) {
	            m_externalHeaderFile = file;
	            // The tree is rebuilt only when the settings panel accepts the chosen .def file.
	            if(textSet.displayDefinition(file))
		            onUpdateTreeFromDef();
	        }
		}catch (Exception ex) {
            DialogError.show(XTransApp.main, ex);
        }
    }

    void onOpenSource() throws Exception {
        File file = DlgFileChooser.showOpen(this, null, new File(tfFilePath.getText()),	
                                                ".txt;.csv/Text Files (*.txt;*.csv)");
        if (file != null)
            displayFile(file);
    }

    private void onSetLog() throws Exception {
        File file = DlgFileChooser.showSave(this, null, new File(textSet.m_logJTF.getText()),".log/Log Files (*.log)");
        if(file != null)
        	textSet.m_logJTF.setText(file.getAbsolutePath());
    }
    
    boolean displayFile(File file) throws Exception{
		try {
			textSet.m_setFixedLen.setEnabled(true);
            m_file = file;
            String filePath = file.getAbsolutePath();
            tfFilePath.setText(filePath);

            // Files over 1048576 bytes, which is 1 MiB, are not loaded into the preview; the pane
            // is cleared, but the stream location still points at the file.
            if (m_file.length()>1048576) {
				DialogMsg.show(this, "Warning", XTransApp.res.getString("SourceViewer.FileLoadWarn"));
                textJEP.setText("");
            }
            else{
	            String enc = textSet.getEncodingType();
                // Decoding failures, such as a wrong encoding, go to the catch, which clears the
                // pane and returns false; m_file stays set to the new file.
                textJEP.setText(FileUtils.fileToString(filePath,TransDef.getEncoding(enc)));
                textJEP.setContentType("text/plain");
                textJEP.setCaretPosition(0);
            }
            ((TxtStreamLocation)m_sl).setStreamLocation(filePath);
        }catch (Exception ex) {
			DialogError.show(this, "DB/XML Transform Warning", "Cannot display file with choosen encoding");
			textJEP.setText("");
			return false;
		}
		return true;
    }

    private XTransFrame getParentFrame() {
		Container parent = getParent();
	    // Climbs the container chain until it finds an XTransFrame or reaches a container with no
	    // parent.
	    while(parent.getParent()!=null && !(parent instanceof XTransFrame))
	    	parent = parent.getParent();
	    XTransFrame xtransframe=null;
	    if(parent!=null)
	    	xtransframe = (XTransFrame) parent;
        return xtransframe;
    }

    public void onUpdateUI(Object param) throws Exception {
        textSet.readFromElement(m_readerDef);
    }

    /**
     * With a file loaded, onUpdateTree decides the source itself. Without one, a structure file is
     * used if one is set; otherwise an external header is used when the file has no header row of
     * its own.
     */
    public void refreshTree() throws Exception{
        if (m_file != null)
            onUpdateTree();
        else if(textSet.hasStructure()){
            if(textSet.getStrucDefFile()==null||textSet.getStrucDefFile().length()==0)
                return;
            onUpdateTreeFromStrucDef();
        }
        else if(!textSet.hasHeader() && textSet.getExternalHeader() != null &&
            textSet.getExternalHeader().trim().length()!=0){
            onUpdateTreeFromDef();
        }
    }
     
    public boolean onUpdateData(Object obj) throws Exception {
        if(m_readerDef == null)
            m_readerDef = new TextReaderDef();
        // Settings are written into the shared reader definition; the source path is recorded only
        // when a file has been displayed, and the method always returns true.
        textSet.writeToElement(m_readerDef);
        if (m_file != null)
            m_readerDef.m_source = m_file.getAbsolutePath();
        return true;
    }
    
    void onUpdateTreeFromStrucDef() throws Exception{

       File schemaFile=new File(textSet.getStrucDefFile()); 
        if(schemaFile.exists())
        {  
            // The import dialog returns the Document that becomes the preview tree.
            Document schemaDoc=DialogImport.show(this, new File(textSet.getStrucDefFile()));
            doc.source = schemaDoc;
            m_isChange = true;
        }
        else
        {
            DialogError.show(this, "The structure definition file can not be opend.");
        }

    }
    void onUpdateTreeFromDef() throws Exception {
		try {
			// Passing null to displayDefinition comes before reading the settings into a fresh
			// TextReaderDef, so the project's own definition is untouched.
			textSet.displayDefinition(null);

            TextReaderDef ReaderDef = new TextReaderDef();
            textSet.writeToElement(ReaderDef);
                        
            TextStreamReader sr = new TextStreamReader();  
            XTransXMLBuilder xmlbuilder = new XTransXMLBuilder();
            sr.setPreviewMode(true);
            sr.setXMLReader(xmlbuilder);
            // In preview mode, loadExternalHeader sends the header structure to the builder, whose
            // document becomes the tree; only IOException is caught here.
            sr.loadExternalHeader(ReaderDef);
            doc.source = xmlbuilder.doc;
            m_isChange = true;
		}
        catch (IOException e) {
            DialogError.show(this, e);
        }
    }

    void onUpdateTree() throws Exception {
		try {
            // Order matters: structure mode wins; then an external header is used when the file
            // has no header row; only then is the text file itself parsed.
            if(textSet.hasStructure()){
                if(textSet.getStrucDefFile()==null||textSet.getStrucDefFile().length()==0)
                    return;
                onUpdateTreeFromStrucDef();
                return;
            }
            textSet.displayDefinition(null);

            if(!textSet.hasHeader() && textSet.getExternalHeader() != null &&
                textSet.getExternalHeader().trim().length()!=0){
                onUpdateTreeFromDef();
                return;
            }

            // A temporary TransDef carries the current settings, so a preview parse never changes
            // the project definition.
            TransDef def = new TransDef();
            def.docDef.m_readerDef = new TextReaderDef();
            textSet.writeToElement((TextReaderDef)def.docDef.m_readerDef);
            String enc = textSet.getEncodingType();
            TextStreamReader sr = new TextStreamReader(new File(tfFilePath.getText()), TransDef.getEncoding(enc));
            XTransXMLBuilder xmlbuilder = new XTransXMLBuilder();
            sr.setPreviewMode(true);
            sr.setXMLReader(xmlbuilder);
            // start runs the reader in preview mode, feeding the builder, and every exception is
            // shown in a dialog rather than thrown.
            sr.start(def);
            doc.source = xmlbuilder.doc;
            m_isChange = true;
      }catch (Exception e) {
            DialogError.show(this, e);
        }
    }
    
    StreamLocation getStreamLocation() {
        return m_sl;
    }
	private void getSource() throws Exception {
		// A saved source path is shown on opening if the file still exists; if it is missing, a
		// warning appears and the preview stays empty.
		if (m_readerDef.m_source!=null) {
            File file = new File(m_readerDef.m_source);
            if (file.exists())
                displayFile(file);
            else {
                DialogError.show(this, "DB/XML Transform Warning", "The project source can not be opened.");
            }
		}
	}
}

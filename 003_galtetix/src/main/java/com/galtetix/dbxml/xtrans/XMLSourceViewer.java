/*
 * Panel that lets the user pick an XML or schema file, imports it as the document's source tree
 * and shows its raw text read-only. The chosen file is kept in m_file and mirrored into the
 * document's reader definition by onUpdateData. onUpdateUI reads that definition back, re-imports
 * the file and refreshes the text. Opening goes from onCommand to onOpenSource, which imports
 * through setDomTree before showContent fills the editor and points the XML stream location at the
 * same path.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TEditorPane;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.util.FileUtils;
import com.galtetix.dbxml.xtrans.eng.XMLReaderDef;
import com.galtetix.ts.util.CdcProcessBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * lightweight source viewer
 *
 */
@SuppressWarnings("ucd")
public class XMLSourceViewer extends SourceViewerForm {

    TTextField tfFilePath = new TTextField();

    /**
     * Holds the same object as the document's definition, so writes to m_source land in the
     * project definition.
     */
    XMLReaderDef m_readerDef = null;

    File m_file;

    TEditorPane textJEP = new TEditorPane();

    /**
     * Points at the last shown file; getStreamLocation hands it out.
     */
    StreamLocation m_sl = new XMLStreamLocation("");

    XMLSourceViewer(XTransDoc doc) throws Exception {

        super(doc);

        // Creates the reader definition on first use and stores it on the document; otherwise it
        // casts the existing one, which must be an XMLReaderDef.
        if (doc.def.docDef.m_readerDef == null) {
            m_readerDef = new XMLReaderDef();
            doc.def.docDef.m_readerDef = m_readerDef;
        } else {
            m_readerDef = (XMLReaderDef) doc.def.docDef.m_readerDef;
        }

        setLayout(new BorderLayout());

        JScrollPane viewJSP = new JScrollPane(textJEP);

        JPanel openBar = new JPanel();

        openBar.setLayout(new GridBagLayout());

        openBar.add(new JLabel("XML File:"), GBCHelp.createSimple(0, 0));

        tfFilePath.setEditable(false);
        textJEP.setEditable(false);
        openBar.add(tfFilePath, GBCHelp.createHGrow(1, 0, 1, 1));

        openBar.add(XTransApp.res.getButton(this, "XMLSourceViewer.OpenFile"), GBCHelp.createSimple(2, 0));

        add(openBar, BorderLayout.NORTH);

        add(viewJSP, BorderLayout.CENTER);

    }

    public boolean onCommand(String cmd) throws Exception {

        if (cmd.equals("XMLSourceViewer/Open")) {
            onOpenSource();
        } else if (cmd.equals("XMLSourceViewer/ViewSource")) {
            onViewSource();
        } else {
            // Unrecognised commands return false so the caller can route them elsewhere.
            return false;
        }

        return true;
    }

    private void onViewSource() throws Exception {
    }

    private void launchXMLFile(File file) throws Exception {
        if (m_file != null) {
            String location = m_file.getAbsolutePath();
            // The command is the resource prefix followed directly by the absolute path of m_file.
            String launchURL = XTransApp.res.getString("XMLSourceViewer.LaunchCmd") + location;

            new CdcProcessBuilder(launchURL).start();
        }
    }

    private XTransFrame getParentFrame() {

        XTransFrame xtransframe = null;

        Container parent = getParent();

        // Walks up the container chain, stopping at the first XTransFrame or at the top-level
        // container.
        while (parent.getParent() != null) {
            if (parent instanceof XTransFrame) {
                break;
            }
            parent = parent.getParent();
        }

        if (parent != null) {
            xtransframe = (XTransFrame) parent;
        }

        return xtransframe;
    }

    private void showContent(File file) throws Exception {
        // files over 1 MB are not loaded into the viewer
        if (file.length() > 1048576L) {
            DialogMsg.show(this, "Warning", XTransApp.res.getString("SourceViewer.FileLoadWarn"));
            // Oversized files leave the editor empty, but the stream location below is still
            // updated to the file.
            textJEP.setText("");
        } else {
            textJEP.setText(FileUtils.fileToString(file.getAbsolutePath()));
            textJEP.setContentType("text/plain");
            textJEP.setCaretPosition(0);
        }

        ((XMLStreamLocation) m_sl).setStreamLocation(file.getAbsolutePath());
    }

    private void onOpenSource() throws Exception {

        try {

            File file = DlgFileChooser.showOpen(this, null, new File(tfFilePath.getText()),
                    ".xsd/W3C Schema Files (*.xsd)/.xdr/XML-Data Reduced Schema (*.xdr)/.biz/BizTalk Schema Files (*.biz)/.xml/XML Files (*.xml)");

            // A cancelled chooser returns null and leaves the current file and view untouched.
            if (file != null) {
                m_file = file;
                setDomTree(this, file);
                showContent(file);
            }

        } catch (IOException e) {
            DialogError.show(this, e);
        } catch (DOMException e) {
            DialogError.show(this, e);
        } catch (SAXException e) {
            DialogError.show(this, e);
        } catch (OutOfMemoryError e) {
            // Running out of memory on a large file is shown as a message; exceptions of other
            // types propagate to the caller.
            DialogError.show(this, XTransApp.res.getString("XMLSourceViewer.MemmoryError"));
        }

    }

    StreamLocation getStreamLocation() {
        return m_sl;
    }

    public void onUpdateUI(Object parameter) throws Exception {

        // Reloads m_file from the saved source path before refreshing, so a project opened with a
        // stored path is shown again.
        getSource();

        if (m_file != null) {

            setDomTree(this, m_file);
            showContent(m_file);
        }

    }

    public boolean onUpdateData(Object parameter) throws Exception {

        if (m_file != null) {
            // Always reports success; without a chosen file the stored source path keeps its old
            // value.
            m_readerDef.m_source = m_file.getAbsolutePath();
        }
        return true;

    }

    private void getSource() throws Exception {

        if (m_readerDef.m_source != null) {
            File file = new File(m_readerDef.m_source);
            if (file.exists()) {
                m_file = file;
            } else {
                // A stored path that no longer exists is reported, and m_file keeps its previous
                // value.
                DialogError.show(this, "DB/XML Transform Warning", "The project source can not be opened.");
            }
        }

    }

    private void setDomTree(Component owner, File file) throws Exception {
        Document schemaDoc = DialogImport.show(owner, file);
        // A null result from the import dialog leaves the source document, the change flag and the
        // path field unchanged.
        if (schemaDoc != null) {
            // replace input document
            doc.source = schemaDoc;
            m_isChange = true;
            tfFilePath.setText(file.getAbsolutePath());
        }
    }

}

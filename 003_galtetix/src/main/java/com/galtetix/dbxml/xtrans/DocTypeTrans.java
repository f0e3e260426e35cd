/*
 * Document type for transformation projects. It creates or loads a TransDef, wraps it in an
 * XTransDoc and shows it through an XTransView plus that view's tab views. For a new document the
 * TSES product always gets an XML reader and a database template. Otherwise the user picks the
 * source and target kinds in DialogSetData. The returned array lists the main view first, then the
 * source tab, the output tab if present, and the setting tab.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.MDIChild;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.DBReaderDef;
import com.galtetix.dbxml.xtrans.eng.DBWriterDef;
import com.galtetix.dbxml.xtrans.eng.MultipleReaderDef;
import com.galtetix.dbxml.xtrans.eng.TextReaderDef;
import com.galtetix.dbxml.xtrans.eng.TextStreamWriter;
import com.galtetix.dbxml.xtrans.eng.XMLReaderDef;
import com.galtetix.dbxml.xtrans.eng.XMLWriterDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.TransformationServerProduct;

import java.io.File;

public class DocTypeTrans extends DocumentType {

    /**
     * Shared by all instances and advanced only when a new view is named, so the first is
     * "Untitled transformation 1", the next "Untitled transformation 2", for the whole run.
     */
    private static int count = 1;

    public String onGetDescription() throws Exception {

        return XTransApp.res.getString("DocTypeTrans.Description");
    }

    public MDIChild[] onNew() throws Exception {

        MDIChild views[] = null;
        TransDef def = new TransDef();
        XTransDoc doc = new XTransDoc(def, null);

        // TSES skips the dialog, and its array has no output tab.
        if (XApp.product == TransformationServerProduct.TSES) {
            def.docDef.m_readerDef = new XMLReaderDef();

            dbTemplate(def);

            XTransView View = new XTransView(doc);
            View.fileName = "Untitled transformation " + (count++);
            views = new MDIChild[]{View, View.m_sourceTab, View.m_settingTab};

        } else {
            // Anything but "OK" from the dialog leaves views null, and null is returned.
            DialogSetData dlg = new DialogSetData(XTransApp.main);

            if (dlg.showModal().equals("OK")) {

                // Source codes: 1 text, 2 database, 0 XML, 5 multiple sources; any other code
                // leaves the reader unset.
                if (dlg.sourceType == 1) {
                    def.docDef.m_readerDef = new TextReaderDef();
                } else if (dlg.sourceType == 2) {
                    def.docDef.m_readerDef = new DBReaderDef();
                } else if (dlg.sourceType == 0) {
                    def.docDef.m_readerDef = new XMLReaderDef();
                } else if (dlg.sourceType == 5) {
                    def.docDef.m_readerDef = new MultipleReaderDef();
                }

                // Target 1 builds the text template, 2 the database template, and 0 only sets an
                // XML writer; other codes leave the writer unset.
                if (dlg.targetType == 1) {

                    textTemplate(def);
                } else if (dlg.targetType == 2) {

                    dbTemplate(def);
                } else if (dlg.targetType == 0) {

                    def.docDef.m_writerDef = new XMLWriterDef();
                }

                XTransView View = new XTransView(doc);
                View.fileName = "Untitled transformation " + (count++);

                // Database targets get no output tab in the array.
                if (dlg.targetType == 2) {
                    views = new MDIChild[]{View, View.m_sourceTab, View.m_settingTab};
                } else {
                    views = new MDIChild[]{View, View.m_sourceTab, View.m_outputTab, View.m_settingTab};
                }
            }
        }
        return views;
    }

    public MDIChild[] onOpen(Object location) throws Exception {


        try {

            File file = (File) location;
            String title = file.getName();
            // A null definition is passed back as null without an error dialog.
            TransDef def = TransDef.openFromFile(file);
            if (def == null) {
                return null;
            }

            XTransDoc doc = new XTransDoc(def, null);


            XTransView View = new XTransView(doc);


            View.fileName = title;
            View.filePath = file.getAbsolutePath();
            View.setCompStr();
            View.versionCheck(View.doc.def.docDef.docVersion);

            MDIChild views[];

            // The output tab goes into the array only when the view has one.
            if (View.m_outputTab != null) {
                views = new MDIChild[]{View, View.m_sourceTab
                    , View.m_outputTab, View.m_settingTab
                };
            } else {
                views = new MDIChild[]{View, View.m_sourceTab
                    , View.m_settingTab
                };
            }


            return views;
        } catch (Exception e) {
            DialogError.show(XTransApp.main, e);
            return null;
        }


    }

    public Object onGetFilter() throws Exception {


        // Two filter groups, each made of extensions, a slash and a label, joined by a further
        // slash.
        return ".properties/Tree Query Projects(*.properties)/.xtrans;.map.xml/Transform Projects (*.xtrans)";
    }


    /**
     * Matches the lower-cased name, so "A.XTRANS" and "b.map.xml" are both accepted.
     */
    public boolean checkType(Object location) throws Exception {

        String fileName = ((File) location).getName
                ().toLowerCase();

        return ( fileName.endsWith(".xtrans")
                || fileName.endsWith(".map.xml"));
    }

    /**
     * Registers a text stream writer as an extension element and seeds the element tree Text, then
     * Line under it, with Line flagged as a group.
     */
    private void textTemplate(TransDef def) {
        def.docDef.addExtElement(TextStreamWriter.createWriterInfo(def.xmldoc));

        DocumentDef docDef = def.docDef;
        ElementDef topElement = new ElementDef(docDef);
        topElement.name = "Text";
        docDef.childElements.add(topElement);
        ElementDef lineElement = new ElementDef(topElement);
        lineElement.name = "Line";
        lineElement.isGroup = true;
        topElement.childElements.add(lineElement);
    }

    /**
     * Sets a database writer and seeds a single top-level Database element.
     */
    private void dbTemplate(TransDef def) {
        def.docDef.m_writerDef = new DBWriterDef();

        DocumentDef docDef = def.docDef;
        ElementDef topElement = new ElementDef(docDef);
        topElement.name = "Database";
        docDef.childElements.add(topElement);
    }
}

/*
 * Turns a schema or sample file into a structure document, choosing the importer from the file
 * extension without regard to case. .xsd, .biz and .xdr each get their own importer, and any other
 * file is read as XML. After the file is opened, a single root element is used directly, while
 * several are offered to the user in DialogOption. The structure is built from the chosen root;
 * null is returned when that choice is cancelled.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.xtrans.eng.BIZ2DOM;
import com.galtetix.dbxml.xtrans.eng.DOMImporter;
import com.galtetix.dbxml.xtrans.eng.XML2SchemaDOM;
import com.galtetix.dbxml.xtrans.eng.XSD2DOM;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;

public class DialogImport {
    
    public static Document show(Component owner, File file) throws Exception {
        String filename = file.getName();
        String lfilename = filename.toLowerCase();
        DOMImporter importer = null;
        if (lfilename.endsWith(".xsd")) {
            importer = new XSD2DOM();
        }
        else if (lfilename.endsWith(".biz") || lfilename.endsWith(".xdr")) {
            importer = new BIZ2DOM();
        }
        else {
            importer = new XML2SchemaDOM();
        }
        
        importer.open(file);
        Vector rootElements = importer.getRootElements();
        String rootElementName = null;
        // With one candidate the choice is skipped; an empty list makes get(0) throw, and that
        // goes to the caller.
        if (rootElements.size() > 1) {
            Object selected = DialogOption.show(
                owner,
                XTransApp.res.getString("XMLSourceViewer.TitleChooseRoot"),
                XTransApp.res.getString("XMLSourceViewer.ChooseRoot"),
                rootElements
            );
            if (selected != null) {
                rootElementName = selected.toString();
            }
        }
        else {
            rootElementName = rootElements.get(0).toString();
        }

        if (rootElementName != null) {
            return importer.buildStruct(rootElementName);
        }
        
        return null;
    }
}

/*
 * Document type for XML files. It parses each file with the JAXP DOM parser into an XMLView and
 * shows the whole tree expanded. Creating a document and the dialog filter both return null. A
 * file is accepted only when its path ends in ".xml", ignoring case.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.MDIChild;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

class DocTypeXML extends DocumentType {

	public String onGetDescription() throws Exception {

	
		return XTransApp.res.getString("DocTypeXML.Description");
	}

	public MDIChild[] onNew() throws Exception {
		return null;
	}				


	public MDIChild[] onOpen(Object obj) throws Exception {
  
		String title;
		String location = ((File)obj).getAbsolutePath();
	
		
		XMLView View = new XMLView();

		// The title is the text after the last separator, or the whole path when there is none.
		int pos=location.lastIndexOf(File.separator);
		title= pos != -1 ? location.substring(pos + 1) : location;
		View.fileName = title;
		View.filePath = location;
		
		DocumentBuilderFactory factory = null;
   	    DocumentBuilder builder = null;      

   	    factory = DocumentBuilderFactory.newInstance();
   	    // keep the parser from resolving external entities and DTDs
   	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
   	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   	    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
   	    builder = factory.newDocumentBuilder();
				 
   	    // Parse and I/O errors are not caught here and reach the caller as exceptions, so no view
   	    // is returned.
   	    View.doc = builder.parse( new File(location) ); 
   	    // The tree model wraps the parsed document, so it can only be set once parsing has
   	    // succeeded.
   	    View.domTree.setModel( new DOMTreeModel( View.doc ) );
   	    View.domTree.expandAll ();
		
		MDIChild views[] = {View};
	
		return views;		
		
	}

	public Object onGetFilter() throws Exception{
	
		return null;
	}
	
	public boolean checkType(Object obj) 
		throws Exception {

		String location = ((File)obj).getAbsolutePath();
		String fileName = location.toLowerCase();		
		
		if( fileName.endsWith( ".xml" ) ) 
			return true;
			

	
					
		return false;
	}
}

/*
 * Opens documents for the transformation editor through file-chooser dialogs and turns each chosen
 * file into MDI child windows. Projects go through a single DocTypeTrans, while other documents
 * are matched against the registered document types, whose filters build the chooser filter; the
 * first type that accepts the file opens it, and XML files can instead be handed to an external
 * viewer command. Opened files are reported on the status bar of XTransApp.main.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.MDIChild;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.ts.util.CdcProcessBuilder;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.util.Vector;

public class XTransDocMan extends DocumentMan
{
	DocTypeTrans docTypeTrans = new DocTypeTrans();

	XTransDocMan( Frame owner )
	{
		super( owner );
	}

	XTransDocMan( Dialog owner )
	{
		super( owner );
	}

	public MDIChild[] onNewDocument( ) throws Exception
	{
		return docTypeTrans.onNew();
	}
	
	public MDIChild[] onOpenProject() throws Exception
	{
		
		File file;
		file = DlgFileChooser.showOpen( XTransApp.main, null, null,
			docTypeTrans.onGetFilter().toString());
		if ( file != null ) 
		{
			MDIChild[] child = docTypeTrans.onOpen( file );
			// The status line is skipped when the opener returns no children or when XApp.m_isTS
			// is set.
			if ( child!=null && child.length>0 && !XApp.m_isTS )
				XTransApp.main.showStatus( 
					file.getAbsolutePath() + XTransApp.res.getString("XTransDocMan.FileOpened"));
			return child;
		}
		// A null file from the chooser yields null rather than an empty array.
		return null;
	}

	
	
	private String getFilterStr( Vector types ) throws Exception
	{
		// Joins the filters with a slash and skips null ones: filters A, null, B give A/B, and no
		// filters give an empty string.
		String filterStr = "";
		for ( int i=0; i<types.size(); i++ )
		{
			Object filter = ((DocumentType)types.get( i )).onGetFilter();
			// skip types without a filter
			if ( filter != null )
			{
			
			if ( filterStr.length() != 0 )
				filterStr += "/";
			filterStr += filter.toString();
			
			}
		}
		return filterStr;
	}
	
	
	private MDIChild[] createMDIChild( Vector types, File file ) throws Exception
	{
		if ( file != null ) {
			for ( int i=0; i<types.size(); i++ )
			{
				// The XML check sits inside the loop, so it runs only when at least one type is
				// registered; with sys.viewXMLwithIE set to true, an .xml file is launched with
				// the configured command plus its absolute path, and null is returned without
				// opening a window.
				DocumentType type = (DocumentType)types.get( i );
				
				//use IE for XML source file viewing
				if (file.getName().toLowerCase().endsWith(".xml")
						&& XTransApp.props.getProperty("sys.viewXMLwithIE", "false").equals("true")) {
					
					String location = file.getAbsolutePath();
					String launchURL = XTransApp.res.getString("XMLSourceViewer.LaunchCmd") +location;
					new CdcProcessBuilder(launchURL).start();
					
					return null;
				}

				// Registration order matters: the first type whose checkType accepts the file
				// opens it, and later types are never tried.
				if ( type.checkType( file ) )
				{
					MDIChild[] child = type.onOpen( file );
                    if (child != null && child.length > 0) {
                    XTransApp.main.showStatus(
							file.getAbsolutePath() + XTransApp.res.getString("XTransDocMan.FileOpened"));
                    }
					return child;
				}
			}
		
		}
		// Null also results when the file is null or no type accepts it.
		return null;
	}
	
	
	public MDIChild[] onOpenDocument( ) throws Exception
	{
		Vector types = getRegisteredTypes();
		String filterStr = getFilterStr( types );
		File file = DlgFileChooser.showOpen( XTransApp.main, null, null,
			filterStr );
		return createMDIChild( types, file );
	}
	
	/**
	 * Opens a given file without a dialog, using the same type matching as the dialog path.
	 */
	public MDIChild[] onOpenDocument( File file ) throws Exception
	{
		Vector types = getRegisteredTypes();
		getFilterStr( types );
		return createMDIChild( types, file );
	}


}

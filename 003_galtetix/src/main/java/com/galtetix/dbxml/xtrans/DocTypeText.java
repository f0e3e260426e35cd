/*
 * Document type for plain text and HTML, each file opened into one TextView. Files FileUtils
 * judges to be HTML are loaded into the editor by file URL and shown as HTML. Any other file is
 * read whole into a string and shown as plain text. Every location is accepted.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.MDIChild;
import com.galtetix.dbxml.util.FileUtils;

import java.io.File;
import java.io.IOException;

class DocTypeText extends DocumentType {
	private static int count = 1;

	public String onGetDescription() throws Exception {

		return XTransApp.res.getString("DocTypeText.Description");
	}

	/**
	 * Returns a one-element array with an empty TextView named after the static counter.
	 */
	public MDIChild[] onNew() throws Exception {

		TextView View = new TextView();
		View.fileName = "Untitled text " + count;
		MDIChild views[] = {
			View
		};
		return views;
	}

	public MDIChild[] onOpen(Object f) {
		try {

			String location = ((File) f).getAbsolutePath();
			String title;


			TextView View = new TextView();

			// The title is the text after the last separator, or the whole path when there is
			// none.
			int pos = location.lastIndexOf(File.separator);
			title = pos != -1 ? location.substring(pos + 1) : location;
			View.fileName = title;
			View.filePath = location;


			if (FileUtils.isHtmlType(location)) {
				View.textJEP.setPage("file:" + location);
				View.textJEP.setContentType("text/html");


				View.textJEP.setCaretPosition(0);
			} else {
				View.textJEP.setText(FileUtils.fileToString(location));
				View.textJEP.setContentType("text/plain");
				View.textJEP.setCaretPosition(0);
			}

			MDIChild views[] = {
				View
			};

			return views;
		} catch (IOException e) {

			// An IOException while loading shows an error dialog and yields null instead of views.
			DialogError.show(XTransApp.main, e);
			return null;
		}





	}

	public Object onGetFilter() throws Exception {


		// Semicolon-separated extensions, then a slash and the label shown in the file dialog.
		return ".csv;.txt;.xsd;.dtd;.xsl;.xml;.html;.htm/Popular Files (*.txt;*.xsd;*.dtd;*.xsl;*.xml;*.htm)";
	}

	public boolean checkType(Object location) throws Exception {


		return true;
	}
}

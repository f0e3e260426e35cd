/*
 * Contract for each document kind: a description, creating and opening views, a file dialog
 * filter, and a check of whether a location belongs to this kind.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.MDIChild;

public abstract class DocumentType {

	public abstract String onGetDescription()
		throws Exception;

	public abstract MDIChild[] onNew()
		throws Exception;
	
	public abstract MDIChild[] onOpen(Object location)
		throws Exception;
			
	public abstract Object onGetFilter()
		throws Exception;		
		
	public abstract boolean checkType(Object location)
		throws Exception;		
}

package com.galtetix.dbxml.framework;

import java.awt.Component;

/** Call back that opens a dialog to customize a property
*/
public interface TPropertyCallBack {
	/**
	 * Opens a dialog over parent seeded with data; exceptions reach the caller.
	 */
	Object openDialog(Component parent, Object data) throws Exception;
}

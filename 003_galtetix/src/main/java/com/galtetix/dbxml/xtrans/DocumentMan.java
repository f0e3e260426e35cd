/*
 * Base for a manager that keeps an owner window and a list of registered document types, leaving
 * new and open handling to subclasses.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.MDIChild;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

public abstract class DocumentMan {

	private Container owner;
	/**
	 * Registered types in order, with duplicates kept; getRegisteredTypes returns this same list,
	 * so callers' changes show here.
	 */
	private Vector types = new Vector();

	public DocumentMan(Frame owner) {
		this.owner = owner;
	}

	public DocumentMan(Dialog owner) {
		this.owner = owner;
	}

	public void registerDocType(DocumentType docType) throws Exception {
		types.add(docType);
	}

	public Vector getRegisteredTypes() {
		return types;
	}

	public abstract MDIChild[] onNewDocument() throws Exception;

	public abstract MDIChild[] onOpenDocument() throws Exception;
}

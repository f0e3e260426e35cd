package com.galtetix.ts.target.publication.xml;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.target.apply.ApplyException;

/**
 * This class is extended from ApplyException and is responsible in capturing journal operation failure messages. 
 */
public class XmlApplyException extends ApplyException {
	/**
	 * Fixed so that serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create a new XmlApplyException object with the specified message.
	 * 
	 * @param msg the message
	 */
	public XmlApplyException(LocalizableString msg) {
		super(msg);
	}

	/**
	 * Create an XmlApplyException from a Java exception and a message.
	 * 
	 * @param msg the message
	 * @param e the exception
	 */
	public XmlApplyException(LocalizableString msg, Throwable e) {
		super(msg, e);
	}

	/**
	 * Create an XmlApplyException from a CdcException and a message.
	 * 
	 * @param msg the message
	 * @param e the CdcException
	 */
	public XmlApplyException(LocalizableString msg, CdcException e) {
		// Selected over the Throwable overload whenever the argument's static type is
		// CdcException, so ApplyException's CdcException constructor receives it.
		super(msg, e);
	}

	/**
	 * Create an XmlApplyException from a Java exception.
	 * 
	 * @param e the exception
	 */
	public XmlApplyException(Throwable e) {
		super(e);
	}

	/**
	 * Create an XmlApplyException from a CdcException.
	 * 
	 * @param e the CdcException
	 */
	public XmlApplyException(CdcException e) {
		super(e);
	}
}

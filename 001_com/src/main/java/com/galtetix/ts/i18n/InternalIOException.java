/*
 * Carries a CdcException inside an IOException so that localizable errors can pass through I/O
 * method signatures. The superclass message is never set. Instead, getMessage and
 * getLocalizedMessage read the wrapped exception's LocalizableString, in English and in the
 * default locale respectively.
 */
package com.galtetix.ts.i18n;

import java.io.IOException;

/**
 * An IOException wrapping a CdcException, so that exceptions raised by
 * our own code can be told apart from other IOExceptions.
 * 
 */
public class InternalIOException extends IOException {

	private static final long serialVersionUID = 1L;

	private CdcException cdcException;
	
	/**
	 * A null argument is stored as is, and both message getters then throw NullPointerException.
	 */
	public InternalIOException(CdcException e) {
		this.cdcException = e;
	}

	public InternalIOException(LocalizableString s) {
		this.cdcException = new CdcIOException(s);
	}

	public InternalIOException(ModuleResourceKey key) {
		this(new LocalizableString(key));
	}
	
	public InternalIOException(LocalizableString s, Throwable e) {
		this.cdcException = new CdcIOException(s, e);
	}
	
	/**
	 * Returns the wrapped exception's message translated into the
	 * default locale.
	 *
	 * @return the localized message
	 */
	public String getLocalizedMessage() {
		return this.cdcException.getLocalizableMessage().getLocalizedString();
	}

	public CdcException getCdcException() {
		return this.cdcException;
	}
	
  public String getMessage() {
      return this.cdcException.getLocalizableMessage().getEnglishString();
  }
}

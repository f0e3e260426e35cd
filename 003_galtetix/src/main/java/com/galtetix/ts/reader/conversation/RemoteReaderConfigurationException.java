/*
 * Checked, localized exception for remote reader configuration errors; every constructor only
 * forwards its arguments to CdcException.
 */
package com.galtetix.ts.reader.conversation;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class RemoteReaderConfigurationException extends CdcException {
	private static final long serialVersionUID = 1L;

	public RemoteReaderConfigurationException(LocalizableString message){
		super(message);
	}
	
	public RemoteReaderConfigurationException(LocalizableString message, Throwable cause){
		super(message, cause);
	}
	
	public RemoteReaderConfigurationException(Throwable cause){
		super(cause);
	}
	
	/**
	 * A CdcException argument selects this overload over the Throwable one because it is the more
	 * specific type.
	 */
	public RemoteReaderConfigurationException(CdcException cause){
		super(cause);
	}
}

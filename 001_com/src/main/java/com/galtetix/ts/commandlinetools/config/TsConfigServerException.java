/*
 * Gives the configuration server code its own exception type on top of CdcException. Each
 * constructor passes its arguments unchanged to the matching CdcException constructor. The message
 * therefore comes from a localizable string, a module resource key with optional parameters, or a
 * wrapped cause.
 */
package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class TsConfigServerException extends CdcException {

	private static final long serialVersionUID = 1L;

	public TsConfigServerException(CdcException cause) {
		super(cause);
	}

	public TsConfigServerException(LocalizableString message, Throwable cause) {
		super(message, cause);
	}

	public TsConfigServerException(ModuleResourceKey rkey, Object[] parms,
			Throwable t) {
		super(rkey, parms, t);
	}

	public TsConfigServerException(ModuleResourceKey rkey, Object[] parms) {
		super(rkey, parms);
	}

	public TsConfigServerException(ModuleResourceKey rkey, Throwable t) {
		super(rkey, t);
	}

	public TsConfigServerException(ModuleResourceKey rkey) {
		super(rkey);
	}

	public TsConfigServerException(Throwable e) {
		super(e);
	}

	public TsConfigServerException(LocalizableString msg) {
		super(msg);
	}



}

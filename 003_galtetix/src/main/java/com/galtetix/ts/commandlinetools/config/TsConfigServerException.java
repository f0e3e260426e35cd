/*
 * Exception for configuration server failures; each constructor only forwards its arguments to
 * CdcException, so the message can come from a resource key with optional parameters, a
 * localizable string or a wrapped cause.
 */
package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class TsConfigServerException extends CdcException {
    private static final long serialVersionUID = 1L;

    /**
     * Wraps another CdcException so a caught failure can be rethrown under this type.
     */
    public TsConfigServerException(CdcException e) {
        super(e);
    }
    
    public TsConfigServerException(LocalizableString locString, Throwable cause) {
        super(locString, cause);
    }
    
    public TsConfigServerException(ResourceKey rkey, Object[] parms, Throwable cause) {
        super(rkey, parms, cause);
    }

    public TsConfigServerException(ResourceKey rkey, Object[] parms) {
        super(rkey, parms);
    }

    public TsConfigServerException(ResourceKey rkey, Throwable cause) {
        super(rkey, cause);
    }

    public TsConfigServerException(ResourceKey rkey) {
        super(rkey);
    }

    public TsConfigServerException(Throwable t) {
        super(t);
    }

	public TsConfigServerException(LocalizableString msg) {
		super(msg);
	}

}

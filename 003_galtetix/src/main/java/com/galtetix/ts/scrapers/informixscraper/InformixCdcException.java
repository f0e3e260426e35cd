/*
 * A CdcException subtype for the Informix scraper. Each constructor passes its arguments unchanged
 * to the matching CdcException constructor and adds no state.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class InformixCdcException extends CdcException {

    public InformixCdcException(ResourceKey rkey) {
        super(rkey);
    }

    public InformixCdcException(ResourceKey rkey, Object[] parms) {
        super(rkey, parms);
    }

    public InformixCdcException(ResourceKey rkey, Throwable cause) {
        super(rkey, cause);
    }

    public InformixCdcException(ResourceKey rkey, Object[] parms, Throwable cause) {
        super(rkey, parms, cause);
    }

    public InformixCdcException(LocalizableString message) {
        super(message);
    }

    /**
     * Java picks this overload over the Throwable one when the cause's static type is
     * CdcException.
     */
    public InformixCdcException(CdcException cause) {
        super(cause);
    }

    public InformixCdcException(Throwable cause) {
        super(cause);
    }

    public InformixCdcException(LocalizableString message, Throwable cause) {
        super(message, cause);
    }
}

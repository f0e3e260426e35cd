package com.galtetix.ts.util.oracle;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class SequenceNotFoundException extends CdcException {

    /**
     * A fixed value keeps serialized instances readable while the class stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A sequence was not found
     * 
     * @param msg
     *            the message
     */
    public SequenceNotFoundException(LocalizableString msg) {
        super(msg);
    }
}

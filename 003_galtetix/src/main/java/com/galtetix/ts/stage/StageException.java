/*
 * Checked exception for stage database failures; it carries a LocalizableString message and
 * optionally a cause, and every constructor delegates to CdcException.
 */
package com.galtetix.ts.stage;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Exception raised by the stage database.
 */
public class StageException extends CdcException {
   
    public StageException(LocalizableString msg) {
        super(msg);
    }

    public StageException(LocalizableString msg, Throwable cause) {
        super(msg, cause);
    }

    public StageException(LocalizableString msg, CdcException cause) {
        super(msg, cause);
    }
}

/*
 * Exception carrying a localizable message that reports a failed Stop command, passed straight to
 * its base class.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Exception representing Stop command processing failure.
 */
public class StopFailedException extends CdcException {

    public StopFailedException(LocalizableString message) {
        super(message);
    }
}

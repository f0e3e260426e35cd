package com.galtetix.ts.i18n;

import com.galtetix.ts.scrapers.cdc.LogParserException;

/**
 * The actual Exception that the journal scrapper will throw if we believe that ddls were applied to this user
 *
 */
public class LogParserDdlSuspectedException extends LogParserException {

    private static final long serialVersionUID = 1L;

    public LogParserDdlSuspectedException(LocalizableString msg) {
        super(msg);
    }

    /**
     * Construct the exception as having this root cause.  This is for another exception passing over the CdcException
     * interface.
     * @param  e root cause
     */
    public LogParserDdlSuspectedException(LocalizableString msg, CdcException e) {
        // Needs an explicit message. The CDC cause is passed unchanged to LogParserException along
        // with that message.
        super(msg, e);
    }
}

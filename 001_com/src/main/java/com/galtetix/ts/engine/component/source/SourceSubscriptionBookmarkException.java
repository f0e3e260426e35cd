/*
 * Checked CdcException subclass for errors with source subscription bookmarks. Every constructor
 * forwards its arguments unchanged to CdcException.
 */
package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

public class SourceSubscriptionBookmarkException extends CdcException {

    private static final long serialVersionUID = 6780732534072491200L;

    /**
     * There is no SQLException overload here, so a SQLException cause goes to the Throwable
     * constructor below.
     */
    public SourceSubscriptionBookmarkException(final ModuleResourceKey rkey) {
        super(rkey);
    }

    public SourceSubscriptionBookmarkException(final ModuleResourceKey rkey, final Object[] parms) {
        super(rkey, parms);
    }

    public SourceSubscriptionBookmarkException(final ModuleResourceKey rkey, final Throwable cause) {
        super(rkey, cause);
    }

    public SourceSubscriptionBookmarkException(final ModuleResourceKey rkey, final Object[] parms, final Throwable cause) {
        super(rkey, parms, cause);
    }

    public SourceSubscriptionBookmarkException(final LocalizableString message) {
        super(message);
    }

    /**
     * Picked over the Throwable overload when the static type of the cause is CdcException,
     * because it is the more specific match.
     */
    public SourceSubscriptionBookmarkException(final CdcException cause) {
        super(cause);
    }

    public SourceSubscriptionBookmarkException(final Throwable cause) {
        super(cause);
    }

    public SourceSubscriptionBookmarkException(final LocalizableString localizedMessage, final Throwable cause) {
        super(localizedMessage, cause);
    }
}

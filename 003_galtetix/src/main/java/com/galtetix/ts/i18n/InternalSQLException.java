package com.galtetix.ts.i18n;

import java.sql.SQLException;

/**
 * Class used to raise a CdcException as a SQL Exception
 */
public class InternalSQLException extends SQLException {

    private static final long serialVersionUID = 1L;

    private CdcException cdcException;

    public InternalSQLException(CdcException cdcException) {
        // Fixed SQL state ISCDC. The reason text is the English rendering, not the encoded form.
        super(cdcException.getLocalizedMessage(), "ISCDC");
        this.cdcException = cdcException;
    }

    public CdcException getCdcException() {
        return cdcException;
    }
}

/*
 * Reports a localized internal error as a client-info failure, with SQL state ISCDC and no
 * failed-property map, and keeps the original exception for getCdcException.
 */
package com.galtetix.ts.jdbc.jdbc41;

import com.galtetix.ts.i18n.CdcException;

import java.sql.SQLClientInfoException;

public class InternalSQLClientInfoException extends SQLClientInfoException {

    private CdcException cdcException;

    public InternalSQLClientInfoException(CdcException cdcException) {
        super(cdcException.getLocalizedMessage(), "ISCDC", null);
        this.cdcException = cdcException;
    }

    public CdcException getCdcException() {
        return cdcException;
    }

}

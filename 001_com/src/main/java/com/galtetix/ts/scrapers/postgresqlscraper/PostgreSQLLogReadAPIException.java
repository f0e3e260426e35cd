/*
 * CdcException subtype carrying a localizable message for PostgreSQL log read failures; the three
 * constructors differ only in whether and what kind of cause is attached.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class PostgreSQLLogReadAPIException extends CdcException {
    private static final long serialVersionUID = 258521999897125620L;

    public PostgreSQLLogReadAPIException(LocalizableString message) {
        super(message);
    }

    public PostgreSQLLogReadAPIException(LocalizableString message, CdcException cause) {

        super(message, cause);
    }

    public PostgreSQLLogReadAPIException(LocalizableString message, Throwable cause) {
        super(message, cause);
    }

}

/*
 * Unchecked exception for statistics database failures. Each constructor prefixes a fixed label to
 * the English rendering of the message. The SQL and class-loading variants keep the original
 * exception as cause, while the LocalizableString variant has none.
 */
package com.galtetix.ts.statistics.database;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

public class StatisticsDBException extends RuntimeException {

    public StatisticsDBException(SQLException sqe) {
        super("Statistics database error: " +  TSUtils.getLocalizableExceptionMessage(sqe).
                getLocalizedString(TSUtils.getEnglishResourceBundle()), sqe);
    }

    public StatisticsDBException(LocalizableString msg) {
        super("Statistics database error: " + msg.getLocalizedString(TSUtils.getEnglishResourceBundle())); 
    }

    public StatisticsDBException(ClassNotFoundException cnfe) {
        super("Statistics database error: " +  TSUtils.getLocalizableExceptionMessage(cnfe).
                getLocalizedString(TSUtils.getEnglishResourceBundle()), cnfe);
    }
}

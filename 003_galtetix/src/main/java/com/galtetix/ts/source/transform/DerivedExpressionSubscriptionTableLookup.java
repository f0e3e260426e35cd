/*
 * Maps a table name to the derived-expression table that describes its columns, and names the
 * subscription the lookup serves.
 */
package com.galtetix.ts.source.transform;

import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.util.DbTableName;

public interface DerivedExpressionSubscriptionTableLookup {

    public DerivedExpressionSubscriptionTable lookup(DbTableName dbTableName) throws CdcConfigurationException, CdcException;

    public String getSubscriptionName();
}

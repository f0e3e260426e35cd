/*
 * Supplies the subscription name and the database table name that derived-expression evaluation
 * reports against.
 */
package com.galtetix.ts.source.transform;

import com.galtetix.ts.util.DbTableName;

public interface DerivedExpressionEvaluatorMetadataSource {

    public String getSubscriptionName();

    public DbTableName getDbTableName();
}

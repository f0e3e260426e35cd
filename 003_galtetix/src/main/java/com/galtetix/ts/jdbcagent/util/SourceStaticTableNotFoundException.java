/*
 * Agent error for a missing source static table. It is raised with the SourceStaticTableNotFound
 * resource key and passes the schema and table names as message arguments, in that order.
 */
package com.galtetix.ts.jdbcagent.util;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;

/**
 * This exception is thrown when the source static table is not found
 */
public class SourceStaticTableNotFoundException extends AgentException {
    private static final long serialVersionUID = 1L;

    public SourceStaticTableNotFoundException(String schemaName, String tableName) {
        super(ResourceKey.SourceStaticTableNotFound, schemaName, tableName);
    }
}

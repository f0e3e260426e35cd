package com.galtetix.ts.jdbcagent.util;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;

/**
 * This exception is thrown when the target table is not found
 */
public class TargetTableNotFoundException extends AgentException {
    private static final long serialVersionUID = 1L;

    public TargetTableNotFoundException(String schemaName, String tableName) {
        // The message uses the SourceStaticTableNotFound resource key, with the schema name first
        // and then the table name.
        super(ResourceKey.SourceStaticTableNotFound, schemaName, tableName);
    }
}

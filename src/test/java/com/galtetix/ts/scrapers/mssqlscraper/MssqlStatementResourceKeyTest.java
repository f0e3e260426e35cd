/*
 * Reads every static MssqlStatementResourceKey constant by reflection to require a non-empty
 * statement, and compares two formatted statements with their exact expected SQL.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;

import org.junit.jupiter.api.Test;

/**
 * The MSSQL statements as the scraper takes them from its bundle: every key resolves when the key
 * class loads, and the statements the callers format come out as SQL Server reads them.
 */
class MssqlStatementResourceKeyTest
{
    @Test
    void everyKeyHasItsStatement() throws Exception
    {
        for (Field field : MssqlStatementResourceKey.class.getDeclaredFields())
        {
            // Only static fields of the key's own type count, so other fields are skipped and
            // field.get(null) reads the constant itself; the field name becomes the failure
            // message.
            if (field.getType() == MssqlStatementResourceKey.class && Modifier.isStatic(field.getModifiers()))
            {
                MssqlStatementResourceKey key = (MssqlStatementResourceKey) field.get(null);
                assertFalse(key.getSqlStatementString().isEmpty(), field.getName());
            }
        }
    }

    @Test
    void formattedStatementsKeepTheirQuotes()
    {
        assertEquals("DECLARE @db sysname SET @db = DB_NAME() EXEC \"iidrtrusted\".\"dbo\".\"dbccloginfo_v1\" @db",
                new SysAdminDatabaseStatementProvider().getStatementDbccLoginfo());
        // MessageFormat reads a lone single quote as the start of quoted text, so the single
        // quotes in the expected result come out only if the bundle pattern is written for that
        // rule.
        assertEquals("SELECT COUNT(*) FROM sys.objects WHERE object_id = OBJECT_ID('\"dbo\".T') AND type = 'U'",
                MessageFormat.format(MssqlStatementResourceKey.CDC_SQL_CHECK_TABLEEXIST.getSqlStatementString(), "\"dbo\"", "T"));
    }
}

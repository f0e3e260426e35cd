/*
 * Builds an embedded database holding only the source-table and source-column tables from the
 * metadata create script. It then stores one source table with a '/' path separator, plus one
 * column, through SourceTableDM and the model, and loads it back to check the separator. All work
 * runs in one transaction with autocommit off, and the transaction is rolled back at the end.
 */
package com.galtetix.ts.datamanagement;

import static com.galtetix.ts.target.publication.TargetApplySteps.column;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.metadata.generated.MetadataCreateSql;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.DbTableName;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Source tables stored and loaded again on the metadata database.
 */
class SourceTableDMTest
{
    /**
     * Static, so JUnit makes one temporary directory for the class; it serves as the database home
     * and holds the error log.
     */
    @TempDir
    static Path home;

    @Test
    void aTableStoredWithASlashSeparatorLoadsWithIt() throws Exception
    {
        // Points the file named by derby.stream.error.file into the temporary directory, so the
        // run leaves no log behind in the working directory.
        System.setProperty("derby.stream.error.file", new File(home.toFile(), "derby.log").getPath());
        Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
        try (Connection connection = DriverManager.getConnection("jdbc:pointbase:embedded:srctables,database.home=" + home + ",new", "V228", "pw"))
        {
            // With autocommit off, the rollback through the model at the end undoes both the
            // created tables and the inserted rows.
            connection.setAutoCommit(false);
            try (Statement statement = connection.createStatement())
            {
                // Splits the create script on ';' and keeps only two statements; the trailing
                // space in each prefix stops a table such as ts_src_tables_x from also matching.
                for (String create : MetadataCreateSql.CREATE_STATEMENTS.split(";"))
                {
                    if (create.startsWith("create table ts_src_tables ") || create.startsWith("create table ts_src_columns "))
                    {
                        statement.execute(create);
                    }
                }
            }
            MetadataModel model = new MetadataModel(connection);
            SourceTableDM dm = new SourceTableDM();
            // Table id 7 is the same first argument given to the column below, which ties that
            // column to this table; the '/' here is the separator checked after loading.
            dm.insert(model, new SourceTable(7, DbTableName.getDbTableName("SOURCEDB", "LIB", "ORDERS"), "", "", 1, '/',
                    MbcsAutoMapping.ON, SubscribedTableType.STATIC_SUBSCRIBED_TABLE, 0));
            model.getTsSrcColumnsModel().insert(column(7, 1, "ID", "INTEGER", 13, 4, 1, "N"));

            // The library is asked for as "/LIB", with the separator in front; the check passes
            // only if the stored '/' comes back as the table's separator.
            assertEquals('/', dm.load(model, 1, "/LIB", "ORDERS").getPathSeparator());
            model.rollback();
        }
    }
}

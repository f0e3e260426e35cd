/*
 * Checks that the generated persistence classes can update a row in tables whose every column
 * belongs to the primary key. Five such tables are created and committed. For each one, a row is
 * inserted through the MetadataModel's persistence object, and updating the same object must
 * report exactly one row. All inserts share one transaction that is rolled back at the end,
 * leaving only the empty tables.
 */
package com.galtetix.ts.metadata.generated;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.metadata.model.MetadataModel;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The update of a metadata table whose columns are all key columns, on the metadata database.
 */
class KeyOnlyTablesUpdateTest
{
    @TempDir
    static Path home;

    @Test
    void updateOfAnExistingRowFindsIt() throws Exception
    {
        System.setProperty("derby.stream.error.file", new File(home.toFile(), "derby.log").getPath());
        Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
        // The ,new suffix creates the database keyonly in the temporary home.
        String url = "jdbc:pointbase:embedded:keyonly,database.home=" + home + ",new";
        try (Connection connection = DriverManager.getConnection(url, "V228", "pw"))
        {
            // Autocommit is off, and the table creation is committed straight away, so the later
            // rollback undoes only the inserted rows.
            connection.setAutoCommit(false);
            try (Statement statement = connection.createStatement())
            {
                // The primary keys cover every column, from one column in
                // src_shared_scrape_participants up to three in src_dynamic_parked_tables.
                statement.execute("create table src_created_tables (subscription_id integer not null,table_id integer not null,constraint src_created_tables_pk primary key (subscription_id,table_id))");
                statement.execute("create table src_dynamic_parked_tables (subscription_id integer not null,current boolean not null,table_id integer not null,constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id))");
                statement.execute("create table src_history_checkpoint_versions (scraper_id integer not null,version_id integer not null,constraint src_history_checkpoints_pk primary key (scraper_id,version_id))");
                statement.execute("create table ts_aged_tables (schemaname varchar(50) not null,tablename varchar(50) not null,constraint ts_aged_tables_pk primary key (schemaname,tablename))");
                statement.execute("create table src_shared_scrape_participants (subscription_id integer not null,constraint src_shared_scrape_participants_pk primary key (subscription_id))");
            }
            connection.commit();

            // The model works on this connection, so its inserts stay inside the open transaction.
            MetadataModel model = new MetadataModel(connection);
            try
            {
                SrcCreatedTables created = new SrcCreatedTables();
                created.setSubscriptionId(1);
                created.setTableId(2);
                SrcCreatedTablesPersistence createdTables = model.getSrcCreatedTablesModel();
                createdTables.insert(created);
                // The update uses the same key values as the row just inserted, so an update count
                // of 1 shows that row was found.
                assertEquals(1, createdTables.update(created));

                SrcDynamicParkedTables parked = new SrcDynamicParkedTables();
                parked.setSubscriptionId(1);
                // The boolean current column is part of this table's key.
                parked.setCurrent(true);
                parked.setTableId(2);
                SrcDynamicParkedTablesPersistence parkedTables = model.getSrcDynamicParkedTablesModel();
                parkedTables.insert(parked);
                assertEquals(1, parkedTables.update(parked));

                SrcHistoryCheckpointVersions version = new SrcHistoryCheckpointVersions();
                version.setScraperId(1);
                version.setVersionId(2);
                SrcHistoryCheckpointVersionsPersistence versions = model.getSrcHistoryCheckpointVersionsModel();
                versions.insert(version);
                assertEquals(1, versions.update(version));

                TsAgedTables aged = new TsAgedTables();
                aged.setSchemaname("S");
                aged.setTablename("T");
                TsAgedTablesPersistence agedTables = model.getTsAgedTablesModel();
                agedTables.insert(aged);
                assertEquals(1, agedTables.update(aged));

                SrcSharedScrapeParticipants participant = new SrcSharedScrapeParticipants();
                participant.setSubscriptionId(1);
                // Unlike the others, this persistence object is built from the model directly
                // rather than obtained through a getter.
                SrcSharedScrapeParticipantsPersistence participants = new SrcSharedScrapeParticipantsPersistence(model);
                participants.insert(participant);
                assertEquals(1, participants.update(participant));
            }
            finally
            {
                // Placed in finally, so the inserts are undone even when an assertion fails.
                model.rollback();
            }
        }
    }
}

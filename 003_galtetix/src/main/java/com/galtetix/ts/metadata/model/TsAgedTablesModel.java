package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsAgedTables;
import com.galtetix.ts.metadata.generated.TsAgedTablesPersistence;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;
import com.galtetix.ts.util.DbTableName;

public class TsAgedTablesModel extends TsAgedTablesPersistence {

    public TsAgedTablesModel(MetadataModel model) {
        super(model);
    }

    /**
     * Clears the aged marker in the metadata table and in this process's cache. It opens its own
     * MetadataModel and always closes it, even when the delete or commit throws.
     */
    public static void unMarkAgedTable(DbTableName dbTableName)
    {
        MetadataModel model = new MetadataModel();
        try {
            // Remove the Aged marker for this table
            TsAgedTables rec = new TsAgedTables();
            rec.setSchemaname(dbTableName.getSchemaName());
            rec.setTablename(dbTableName.getTableName());
            model.getTsAgedTablesModel().delete(rec);
            // The commit comes before the cache removal, so if the delete or commit fails, this
            // process still reports the table as aged.
            model.commit();

            // Remove the Aged marker for this process
            ScraperManagerCDC.removeAged(dbTableName);
        } finally {
            model.close();
        }
    }

    /**
     * Another process may have set the marker, so a cache miss falls back to the table. A cache
     * hit is never rechecked against the table.
     */
    public static boolean isTableAged(DbTableName dbTableName)
    {
        boolean rVal=false;

        // Quick check to see if this is true in this process
        if ( ScraperManagerCDC.isAged(dbTableName) ) {
            rVal = true;
        } else {
            // Now check, in the less efficient way to see if a second process put the marker there.
            MetadataModel model = new MetadataModel();
            try {
                TsAgedTables rec = model.getTsAgedTablesModel().queryByKey(dbTableName.getSchemaName(), dbTableName.getTableName());
                // A null result means no marker row exists for this schema and table name.
                if (rec != null) {
                    rVal = true;

                    // Note: Make sure that it's in the cache for this process as well for the next time.
                    ScraperManagerCDC.addAged(dbTableName);
                }
            } finally {
                model.close();
            }
        }

        return(rVal);
    }

    /**
     * Inserts only when neither the cache nor the table holds the marker.
     */
    public static void markTableAsAged(DbTableName dbTableName)
    {
        if ( isTableAged(dbTableName) == false ) {
            MetadataModel model = new MetadataModel();

            try {
                // Put the Aged marker for this table
                TsAgedTables rec = new TsAgedTables();
                rec.setSchemaname(dbTableName.getSchemaName());
                rec.setTablename(dbTableName.getTableName());
                model.getTsAgedTablesModel().insert(rec);
                // The commit comes before the cache entry is added, so a failed insert leaves this
                // process reporting the table as not aged.
                model.commit();

                // Mark it for this process, too
                ScraperManagerCDC.addAged(dbTableName);
            } finally {
                model.close();
            }
        }
    }
}

package com.galtetix.ts.metadata.udb;

import com.galtetix.ts.util.db2.Db2UdbDatabaseVersion;

public class UdbCustomerDbMetadataTypesFactory {

    /**
     * Determine the metadata type to use based on the database version
     *
     * @return The appropriate UdbCustomerDbMetadataTypes instance
     */
    public static UdbCustomerDbMetadataTypes getUdbCustomerDbMetadataTypes(Db2UdbDatabaseVersion dbVersion,
                                                                           String ddlSchema) {
        UdbCustomerDbMetadataTypes udbMetadataTypes;
        // Db2 10.5 and later get the ORGANIZE BY ROW statements. Every earlier version gets the
        // plain UDB definitions. dbVersion must not be null.
        if (dbVersion.isDb2Udb105AndUp()) {
            udbMetadataTypes = new UdbCustomerDbMetadataTypesVersion10_5AndUp(ddlSchema);
        } else {
            udbMetadataTypes = new UdbCustomerDbMetadataTypes(ddlSchema);
        }

        return udbMetadataTypes;
    }

}

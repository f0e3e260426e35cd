/*
 * Loads every archive log host row from the metadata model once, when the class is initialized,
 * and serves it as an unmodifiable list. The model is closed in the finally block even when the
 * query fails, and such a failure surfaces as a class initialization error.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.metadata.generated.MssqlArchiveLogHost;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MssqlArchiveHostInfo {
    private static final List<MssqlArchiveLogHost> MSSQL_REPLICATION_INFOS = loadMssqlArchiveLogHost();

    private static List<MssqlArchiveLogHost> loadMssqlArchiveLogHost() {
        MetadataModel model = null;
        try {
            model = new MetadataModel();
            ArrayList<MssqlArchiveLogHost> mssqlArchiveLogHosts = model
                    .getMssqlArchiveLogHostModel()
                    .queryAll();
            return Collections.unmodifiableList(mssqlArchiveLogHosts);
        } finally {
            if (model != null) {
                model.close();
            }
        }
    }

    public static List<MssqlArchiveLogHost> getMssqlArchiveLogHosts() {
        return MSSQL_REPLICATION_INFOS;
    }

}

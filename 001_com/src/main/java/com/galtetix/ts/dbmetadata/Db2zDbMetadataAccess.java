/*
 * Lists the DB2 for z/OS tables of one schema by reading catalog rows through a DAO. It keeps only
 * the tables the environment allows to replicate and returns each one as a response entry.
 */
package com.galtetix.ts.dbmetadata;

import com.galtetix.common.eamessage.generated.MsgGetDbTables;
import com.galtetix.ts.customertable.db2z.dao.Db2zSysibmSystablesDAO;
import com.galtetix.ts.customertable.db2z.dto.Db2zSysibmSystablesInfo;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Database-specific access for DB2 z/OS
 */
class Db2zDbMetadataAccess extends Db2DbMetadataAccess {

    @Override
    public ArrayList<MsgGetDbTables.Response.Tables> getAllTableNamesAndTypes(final String schema, final Connection connection) throws SQLException, EnvironmentUserException {
        ArrayList<MsgGetDbTables.Response.Tables> staticTables = new ArrayList<MsgGetDbTables.Response.Tables>();
        Db2zSysibmSystablesDAO dao = new Db2zSysibmSystablesDAO();
        List<Db2zSysibmSystablesInfo> systablesInfos =  dao.extractSysibmSystablesInfo(connection, schema);
        for (Db2zSysibmSystablesInfo systablesInfo: systablesInfos) {
            String tableName = systablesInfo.getName();
            // A table the environment rejects for this schema is skipped, so the result can be
            // shorter than the catalog rows, or empty.
            if (!TsEnvironment.getEnvironment().allowedToReplicate(schema, tableName))
                continue;
            MsgGetDbTables.Response.Tables t = new MsgGetDbTables.Response.Tables();
            t.setTableName(tableName);
            // Every entry gets table type 0; the catalog row's own type is not read here.
            t.setTableType((byte) 0);
            staticTables.add(t);	
        }
        return staticTables;
    }

}

package com.galtetix.ts.customertable.db2z.dao;

import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.db2z.dto.Db2zTsDatatypeRegistrySet;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Extracts {@link TsDatatypeRegistry} information for a specified table.
 */
public class Db2zTsDatatypeRegistryDAO {
    /**
     * Builds the mapping between the column names of a table and their datatypes.
     * 
     * @param metadata metadata of the customer's database
     * @param schemaName name of the schema
     * @param tableName name of the table.
     * @return table information
     * @throws TableCaptureException thrown when the column metadata cannot be read
     */
    public Db2zTsDatatypeRegistrySet extractTsDatatypeRegistryInfo(final DatabaseMetaData metadata,
        final String schemaName, final String tableName) throws TableCaptureException {
        // A null catalog leaves the catalog out of the search. schemaName and tableName are JDBC
        // search patterns, and "%" selects every column. The result set is closed on every exit
        // path.
        try (ResultSet rs = metadata.getColumns(null, schemaName, tableName, "%")) {

            // map every column of the table to its datatype
            final Map<String, TsDatatype> map =
                new HashMap<String, TsDatatype>();

            while (rs.next()) {
                final String columnName = rs.getString("COLUMN_NAME");
                final TsDatatype columnType =
                    TsDatatypeRegistry.getDatatypeForColumnDef(rs);
                // A repeated column name overwrites the earlier entry. A table with no matching
                // columns yields an empty set, not an error.
                map.put(columnName, columnType);
            }
            return new Db2zTsDatatypeRegistrySet(map);
        } catch (SQLException sqe) {
            // The table name becomes the message argument, and the original SQLException stays
            // attached as the cause.
            throw new TableCaptureException(
                    new LocalizableString(
                        ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns,
                        new Object[] {tableName}, TSUtils
                        .getLocalizableExceptionMessage(sqe)), sqe);
        }
    }
}

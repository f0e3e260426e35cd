/*
 * Computes an Oracle table checksum as a CRC32 over two inputs, used for both the full and the
 * compatible check. First come the object ids of the table, its IOT top index and any IOT overflow
 * table, each fed as eight big-endian bytes. Then comes the per-column describe information read
 * from the inherited column metadata query. Any SQLException is traced and the method returns 0.
 */
package com.galtetix.ts.metadata.oracle;

import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.zip.CRC32;

public class OracleRedoTableChecksumCalculator extends OracleTableChecksumCalculator
{

    // Object ids of the table itself, its IOT top index and its IOT overflow table
    private final String objIdSql = "SELECT A.OBJECT_ID FROM DBA_OBJECTS A, " +
            "(SELECT ? OWNER, ? OBJECT_NAME FROM DUAL UNION " +
            "SELECT OWNER OWNER, INDEX_NAME OBJECT_NAME FROM " +
            "DBA_INDEXES WHERE INDEX_TYPE = 'IOT - TOP' AND TABLE_OWNER = ? AND " +
            "TABLE_NAME = ? UNION SELECT OWNER OWNER_NAME, TABLE_NAME OBJECT_NAME " +
            "FROM DBA_TABLES WHERE IOT_TYPE = 'IOT_OVERFLOW' AND OWNER = ? AND " +
            "IOT_NAME = ? ) B WHERE A.OWNER = B.OWNER AND A.OBJECT_NAME = B.OBJECT_NAME " +
            "AND A.OBJECT_TYPE IN ('TABLE', 'INDEX') ORDER BY OBJECT_ID";

    @Override
    protected long calculateFullTableChecksum(Connection dbConnection, DbTableName dbTableName)
    {
        CRC32 crc = new CRC32();
        long result = 0;
        ResultSet rs = null;
        PreparedStatement sqlStmt = null;
        try
        {
            // Parameters 1-2 select the table itself, 3-4 its IOT top index by table owner and
            // name, and 5-6 its overflow table by owner and IOT name. The ORDER BY keeps the CRC
            // input order stable between runs.
            sqlStmt = dbConnection.prepareStatement(objIdSql);
            sqlStmt.setString(1, dbTableName.getSchemaName());
            sqlStmt.setString(2, dbTableName.getTableName());
            sqlStmt.setString(3, dbTableName.getSchemaName());
            sqlStmt.setString(4, dbTableName.getTableName());
            sqlStmt.setString(5, dbTableName.getSchemaName());
            sqlStmt.setString(6, dbTableName.getTableName());
            rs = sqlStmt.executeQuery();
            while (rs.next())
            {
                long objectId = rs.getLong(1);
                Trace.trace("Object id:" + objectId);
                // Object ids go into the CRC, so the same columns under different object ids give
                // a different checksum.
                crc.update(convertLongBE(objectId));
            }
            // The first result set is closed here because rs is reassigned next, and the finally
            // block only closes whatever rs refers to last.
            rs.close();
            sqlStmt.close();
            rs = getColumnsMetadata(dbConnection, dbTableName);
            while (rs.next())
                addDescribeRelatedInfoToCrc(crc, rs);
            rs.close();
            // This is reached only when both queries succeed; otherwise result keeps its initial
            // 0.
            result = crc.getValue();
        }
        catch (SQLException e)
        {
            Trace.traceAlways(e);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(sqlStmt);
        }
        return result;
    }

    @Override
    protected long calculateCompatibleTableChecksum(MetadataModel metadataModel, Connection dbConnection, DbTableName dbTableName)
    {
        // Ignores the metadata model: the compatible checksum always equals the full one for this
        // calculator.
        return calculateFullTableChecksum(dbConnection, dbTableName);
    }

    // Big-endian byte representation of a long
    public final byte[] convertLongBE(long l)
    {
        // Example: 0x0102L gives {0,0,0,0,0,0,1,2}. The byte casts keep the low eight bits of each
        // shift, so negative values yield their two's-complement bytes.
        byte[] b = new byte[8];
        int cur = 0;
        b[cur++] = (byte) (l >> 56);
        b[cur++] = (byte) (l >> 48);
        b[cur++] = (byte) (l >> 40);
        b[cur++] = (byte) (l >> 32);
        b[cur++] = (byte) (l >> 24);
        b[cur++] = (byte) (l >> 16);
        b[cur++] = (byte) (l >> 8);
        b[cur++] = (byte) l;
        return b;
    }
}

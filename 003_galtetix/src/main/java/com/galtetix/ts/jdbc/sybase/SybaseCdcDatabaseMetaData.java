/*
 * Answers JDBC metadata calls for Sybase by building SQL against the dbo system tables
 * (sysobjects, syscolumns, sysindexes, sysusers, systypes) for the methods it overrides.
 * Primary-key and index lookups run in two stages: getIndexRow fetches raw sysindexes rows,
 * SybaseIndexRecord.read decodes their keys1/keys2 bytes into one record per key column, and the
 * colids and index names from those records are spliced into a second query. Name patterns are
 * rewritten from backslash escapes to bracket escapes by changeEscapeSyntax, and single quotes are
 * doubled before values enter string literals. Each query runs on a statement cached per method
 * through getSharedStatement, so calling a method again closes the result set it returned before.
 */
package com.galtetix.ts.jdbc.sybase;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;

import java.nio.ByteOrder;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Holds one cached statement per query kind; each field is null until the first call of its method
 * and is then reused for the life of this object.
 */
public class SybaseCdcDatabaseMetaData extends CdcDatabaseMetaData {
    private static final boolean useJdbc = false;

    /**
     * Each statement field below belongs to exactly one method and is filled by that method's
     * chained assignment from getSharedStatement. Keeping them apart lets results from different
     * methods stay open together, while calling the same method twice closes the result set from
     * the first call.
     */
    private CdcStatement getColumnsStatement = null;
    private CdcStatement getIndexRowStatement = null;
	private CdcStatement getIndexInfoStatement = null;   
	private CdcStatement getPrimaryKeysStatement = null; 
	private CdcStatement getProcedureColumnsStatement = null; 
	private CdcStatement getSchemasStatement = null; 
	private CdcStatement getTablesStatement = null; 
	
	/**
	 * Decoded form of one key column of a sysindexes row; read produces one record per key slot of
	 * each row whose keys1 is not null.
	 */
	static class SybaseIndexRecord {
	    /**
	     * indexName comes from the row's name column; the other fields come from one 16-byte slot
	     * of the key data at offsets 0-1, 2-3, 4-5, 6, 7, 8-11 and 12-13 in that order, and bytes
	     * 14 and 15 of a slot are not read.
	     */
	    public String     indexName;
	    public int        unknownAlwaysZero1_i2;
	    public int        dataPositionInRowRecord_i2;
	    public int        colId_i2;
	    public int        unknownAlwaysZero2_i1;
	    public int        type_i1;
	    public int        fixedColumnSizeInBytes_i4;
	    public int        unknown_i2;
	    
	    /**
	     * Runs getIndexRow with the same arguments, then decodes each returned row; records are
	     * listed row by row and, within a row, slot by slot. getPrimaryKeys uses only colId_i2
	     * from them, getIndexInfo uses indexName and colId_i2. The result set is closed in finally
	     * even when decoding throws.
	     */
	    public static ArrayList<SybaseIndexRecord> read(SybaseCdcDatabaseMetaData metadata, String catalogName, String schemaName, String tableName, boolean primaryKey, boolean unique) throws SQLException {
		    CdcResultSet indexKeys = metadata.getIndexRow(catalogName, schemaName, tableName, primaryKey, unique);
		    ArrayList<SybaseIndexRecord> result = new ArrayList<SybaseIndexRecord>();

		    try {
		        while(indexKeys.next()) {
		            // A row whose keys1 is SQL NULL is skipped and contributes no records, even if
		            // keys2 holds data.
		            if(indexKeys.getObject("keys1") == null) {
		                continue;
		            }
		            int indid = indexKeys.getInt("indid");
		            int keycnt = indexKeys.getInt("keycnt");
		            // only the clustered index (indid 1) keeps its full key count
		            keycnt = indid == 1 ? keycnt : keycnt-1; 
		            
		            // Example: a row with indid 2 and keycnt 3 is treated as 2 slots, so data is
		            // 32 bytes and two records are made; with indid 1 and keycnt 3 the buffer is
		            // 48 bytes and three records are made.
		            byte[] keys1 = indexKeys.getBytes("keys1");
		            byte[] keys2 = indexKeys.getBytes("keys2");
		            byte[] data = concatenateKeys1Keys2(keycnt, keys1, keys2);
		             
		            // dataIndex counts slots, and base = dataIndex*16 is where the current slot
		            // starts; the second slot starts at byte 16.
		            int dataIndex = 0;
		            int recordIndex = 0;
		            
		            // The slots are decoded in the JVM's native byte order, not in an order stored
		            // in the row, so the same bytes give different numbers on little- and
		            // big-endian hosts.
		            ByteOrder byteOrder = ByteOrder.nativeOrder();
		            if (byteOrder == ByteOrder.LITTLE_ENDIAN) {	
			            while(dataIndex < keycnt) {
			                SybaseIndexRecord record = new SybaseIndexRecord();
			                // Little-endian: the lower-addressed byte is the low byte. Example:
			                // data[base+4] = 0x03 and data[base+5] = 0x00 give colId_i2 = 3 +
			                // (0<<8) = 3. Each byte is masked with 0xff first so a negative Java
			                // byte contributes 0 to 255 instead of a sign-extended value.
			                int base = dataIndex*16;
			                record.unknownAlwaysZero1_i2      =  (data[base] & 0xff) +
			                                                ((data[base+1] & 0xff)<<8);
			                record.dataPositionInRowRecord_i2 =(data[base+2] & 0xff) +
			                                                ((data[base+3] & 0xff)<<8);
			                record.colId_i2                   =(data[base+4] & 0xff) +
			                                                ((data[base+5] & 0xff)<<8);
			                record.unknownAlwaysZero2_i1      = data[base+6] & 0xff;
			                record.type_i1                    = data[base+7] & 0xff;
			                // Four bytes are combined into an int; when the highest byte is 0x80
			                // or more, the shift by 24 sets the sign bit and the value comes out
			                // negative.
			                record.fixedColumnSizeInBytes_i4  =(data[base+8] & 0xff) +
			                                                ((data[base+9] & 0xff)<<8) +
			                                                ((data[base+10] & 0xff)<<16) +
			                                                ((data[base+11] & 0xff)<<24);
			                record.unknown_i2                 = (data[base+12] & 0xff) +
			                                                ((data[base+13] & 0xff)<<8);
			                // getString reads the same current row on every pass of the inner
			                // loop, so all records decoded from one row carry the same index name.
			                record.indexName                = indexKeys.getString("name"); 
			                result.add(record);
			                dataIndex++;
			                recordIndex++;
			            }
		            } else {
			            while(dataIndex < keycnt) {
			                SybaseIndexRecord record = new SybaseIndexRecord();
			                // Big-endian mirror of the branch above: the lower-addressed byte is
			                // the high byte, so the bytes 0x03, 0x00 at base+4 give colId_i2 =
			                // (3<<8) + 0 = 768.
			                int base = dataIndex*16;
			                record.unknownAlwaysZero1_i2      = ((data[base] & 0xff)<<8) +
			                                                (data[base+1] & 0xff);   
			                record.dataPositionInRowRecord_i2 = ((data[base+2] & 0xff)<<8) +
			                                                (data[base+3] & 0xff);   
			                record.colId_i2                   = ((data[base+4] & 0xff)<<8) + 
			                                                (data[base+5] & 0xff);   
			                record.unknownAlwaysZero2_i1      = data[base+6] & 0xff;
			                record.type_i1                    = data[base+7] & 0xff;
			                record.fixedColumnSizeInBytes_i4  = ((data[base+8] & 0xff)<<24) +
			                                                ((data[base+9] & 0xff)<<16) +
			                                                ((data[base+10] & 0xff)<<8) +
			                                                (data[base+11] & 0xff);  
			                record.unknown_i2                 = ((data[base+12] & 0xff)<<8) +
			                                                (data[base+13] & 0xff);  
			                record.indexName                = indexKeys.getString("name"); 
			                result.add(record);
			                dataIndex++;
			                recordIndex++;
			            }
		            }
		        }
		    } finally {
		        // The result set is closed before read returns, so the caller can run its own
		        // query right away; the records hold plain values and need nothing from the result
		        // set afterwards.
		        indexKeys.close();
		    }
		    
		    return result;
		}

		/**
		 * Returns the two-character string [] ; the patterns built in this file escape wildcard
		 * characters by wrapping them in brackets, as changeEscapeSyntax does.
		 */
		public String getSearchStringEscape() throws SQLException {
			return "[]"; 
		}
		
		/**
		 * Builds a buffer of exactly keycnt*16 bytes, one slot per key, from keys1 and keys2;
		 * bytes that neither array covers stay zero, so a short keys1 yields records whose later
		 * fields decode as 0. keycnt must not be negative or the allocation throws
		 * NegativeArraySizeException.
		 */
		private static byte[] concatenateKeys1Keys2(int keycnt, byte[] keys1, byte[] keys2) {
		    byte[] data = new byte[keycnt*16];
		    
		    // keys1 is copied from offset 0 and cut to the buffer length when longer; keycnt 2
		    // gives a 32-byte buffer, and a 40-byte keys1 then contributes only its first 32
		    // bytes.
		    if(keys1 != null) {
		        System.arraycopy(keys1, 0, data, 0, keys1.length > data.length ? data.length : keys1.length);
		    }
		    
		    // keys2 continues the key data: its first byte goes to offset 253, the rest from offset 256
		    if(keys2 != null && keys2.length > 0 && data.length>256) {
		        // This runs only when the buffer exceeds 256 bytes, that is keycnt 17 or more
		        // (17*16 = 272), and bytes 253 to 255 are overwritten even if keys1 filled them.
		        // keys2 may hold at most data.length - 255 bytes: with keycnt 17 that is 17, whose
		        // last 16 bytes fill offsets 256 to 271, and a longer keys2 makes arraycopy throw
		        // IndexOutOfBoundsException.
		        data[256-3] = keys2[0];
		        data[256-2] = 0;
		        data[256-1] = 0;
		        System.arraycopy(keys2, 1, data, 256, keys2.length-1);
		    }
		    
		    return data;
		}
	}
    
    /**
     * Passes the connection and the driver's own metadata object to the base class; the overridden
     * methods below run their own SQL through getConnection().
     */
    public SybaseCdcDatabaseMetaData(CdcConnection connection,
			DatabaseMetaData delegate) {
		super(connection, delegate);
	}
    @Override
    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
		// Wraps a raw result set handed in by the base class in a SybaseCdcResultSet, passing null
		// as the first constructor argument.
		return new SybaseCdcResultSet(null, resultSet);
	}
	@Override
	public CdcResultSet getColumns(String catalog, 
			String schemaPattern, 
			String tableNamePattern, 
			String columnNamePattern) throws SQLException {
		// Answered from the system tables by getColumnsNatively; TABLE_CAT in the result comes
		// from the connection's current catalog, not from this catalog argument.
		return getColumnsNatively(catalog, schemaPattern, tableNamePattern, columnNamePattern);
	}
	

	@Override
	public CdcResultSet getPrimaryKeys(String catalog, 
			String schema, 
			String table) throws SQLException {
	    // Only a null catalog is expected; with assertions disabled a non-null catalog still
	    // reaches getIndexRow, which then qualifies its system tables with it, while the query
	    // built here keeps using the plain dbo tables.
	    assert catalog == null;
	    StringBuilder stringBuilder = new StringBuilder();

	    if(schema != null) {
	        stringBuilder.append(schema);
	        stringBuilder.append(".");
	    }

	    stringBuilder.append(table);
	    stringBuilder.setLength(0);

	    // TABLE_CAT is the connection's current catalog written as a literal, so every row repeats
	    // the same value.
	    stringBuilder.append("SELECT '"); 
	    stringBuilder.append(getConnection().getCatalog());
	    stringBuilder.append("'");

	    stringBuilder.append(" AS \"TABLE_CAT\",\n   ");
	    stringBuilder.append("sysusers.name AS \"TABLE_SCHEM\",\n   ");
	    // KEY_SEQ is filled with syscolumns.colid, the column's id within the table, not its
	    // position inside the key.
	    stringBuilder.append("sysobjects.name AS \"TABLE_NAME\",\n   syscolumns.name AS \"COLUMN_NAME\",\n   syscolumns.colid AS \"KEY_SEQ\",\n   sysindexes.name AS \"PK_NAME\"\n");

	    stringBuilder.append("FROM ");
	    stringBuilder.append("dbo.syscolumns AS syscolumns,\n   ");

	    stringBuilder.append("dbo.sysindexes AS sysindexes,\n   ");

	    stringBuilder.append("dbo.sysusers AS sysusers,\n   ");

	    stringBuilder.append("dbo.sysobjects AS sysobjects\nWHERE\n   sysobjects.name = '");
	    stringBuilder.append(escapeQuotes(table));
	    stringBuilder.append("' and\n   sysobjects.id = sysindexes.id and\n   sysobjects.id = syscolumns.id and\n   sysusers.uid = sysobjects.uid and\n   ");
	    // A null schema adds no owner condition, so tables of every owner match.
	    if(schema != null) {
	        stringBuilder.append("sysusers.name = '").append(escapeQuotes(schema)).append("' and\n   ");
	    }
	    // Only indexes with bit 2048 of sysindexes.status set are kept, the same bit getIndexRow
	    // tests when primaryKey is true, so both stages look at the same index rows.
	    stringBuilder.append("(sysindexes.status & 2048) > 0\n   and syscolumns.colid in (");
	    // read runs its own query on the index-row statement and closes it before this builder's
	    // text is executed. Example: records with colIds 1 and 3 produce syscolumns.colid in (1,
	    // 3).
	    ArrayList<SybaseIndexRecord> records = SybaseIndexRecord.read(this, catalog, schema, table, true, false);
	    int i = 0;
	    if(records.size() > 0) {
	        // All colIds but the last are written with a following comma, then the last one alone,
	        // so no trailing separator is left.
	        for(; i < records.size()-1; i++) {
	            stringBuilder.append(records.get(i).colId_i2);
	            stringBuilder.append(", ");
	        }
	        stringBuilder.append(records.get(i).colId_i2);
	    } else {
	        // With no records the list becomes ( -1 ), which keeps the IN clause valid SQL and
	        // asks only for colid -1.
	        stringBuilder.append(" -1 ");
	    }
	    stringBuilder.append(")");
	    
	    // The chained assignment stores the statement back into the field, since
	    // getSharedStatement returns a newly created statement but cannot set the caller's field.
	    // Running this query closes any result set a previous getPrimaryKeys call returned.
	    CdcStatement statement = getPrimaryKeysStatement = getSharedStatement(getPrimaryKeysStatement);
	    TSUtils.setQueryTimeOut(statement.getDelegate());

	    return statement.executeQuery(stringBuilder.toString());
	}
		
	@Override
	public CdcResultSet getIndexInfo(String catalog,
			String schema, String table, boolean unique, boolean approximate)
			throws SQLException {
	    // As in getPrimaryKeys, only a null catalog is expected; the query built here never uses
	    // it, though read passes it on to getIndexRow.
	    assert catalog == null;
	    StringBuilder  stringBuilder = new StringBuilder();

	    if(schema != null) {
	        stringBuilder.append(schema);
	        stringBuilder.append(".");
	    }

	    stringBuilder.append(table);
	    stringBuilder.setLength(0);

	    stringBuilder.append("SELECT '");
	    stringBuilder.append(getConnection().getCatalog());
	    stringBuilder.append("'");

	    stringBuilder.append(" AS \"TABLE_CAT\",\n   ");

	    stringBuilder.append("sysusers.name AS \"TABLE_SCHEM\",\n   ");

	    // NON_UNIQUE is 0 when bit 2 of sysindexes.status is set and 1 otherwise; the unique
	    // filter at the end of this method tests the same bit.
	    stringBuilder.append("sysobjects.name AS \"TABLE_NAME\",\n" +
	    "   \"NON_UNIQUE\" =\n" +
	    "   case\n" +
	    "      when (sysindexes.status & 2) > 0 then 0\n" +
	    "         when (sysindexes.status & 2) <= 0 then 1\n" +
	    "         end,\n" +
	    "      '");
	    // INDEX_QUALIFIER repeats the connection's current catalog, the same value as TABLE_CAT.
	    stringBuilder.append(getConnection().getCatalog());
	    stringBuilder.append("' AS \"INDEX_QUALIFIER\",\n   ");

	    stringBuilder.append("sysindexes.name AS \"INDEX_NAME\",\n   ");

	    stringBuilder.append("\"TYPE\" = ");

	    stringBuilder.append("case\n         ");

	    // TYPE is 1 when bit 16 of status is set and 3 otherwise; these equal
	    // DatabaseMetaData.tableIndexClustered and DatabaseMetaData.tableIndexOther.
	    stringBuilder.append("when (sysindexes.status & 16) > 0 then 1\n         ");

	    stringBuilder.append("when (sysindexes.status & 16) <= 0 then 3\n         ");
	    stringBuilder.append("end,\n   ");

	    // ORDINAL_POSITION is the column's colid within the table, not its position within the
	    // index.
	    stringBuilder.append("syscolumns.colid AS \"ORDINAL_POSITION\",\n   ");

	    stringBuilder.append("syscolumns.name AS \"COLUMN_NAME\",\n   ");

	    // Calls the server function index_colorder with the table name, the row's indid and the
	    // constant 1 and keeps the first character; since only indid varies, every row of one
	    // index gets the same value.
	    stringBuilder.append("substring(index_colorder('");
	    stringBuilder.append(escapeQuotes(table));
	    stringBuilder.append("', indid, 1), 1, 1) AS \"ASC_OR_DESC\",\n   ");
	    // CARDINALITY and PAGES are not computed; every row reports 0 for both.
	    stringBuilder.append("0 AS \"CARDINALITY\",\n   ");
	    stringBuilder.append("0 AS \"PAGES\",\n   ");

	    stringBuilder.append("null AS \"FILTER_CONDITION\"\n   ");

	    stringBuilder.append("FROM ");
	    stringBuilder.append("dbo.syscolumns AS syscolumns,\n   ");

	    stringBuilder.append("dbo.sysindexes AS sysindexes,\n   ");

	    stringBuilder.append("dbo.sysusers AS sysusers,\n   ");

	    stringBuilder.append("dbo.sysobjects AS sysobjects\n");
	    stringBuilder.append("WHERE\n   sysobjects.name = '");
	    stringBuilder.append(escapeQuotes(table));
	    stringBuilder.append("' and\n   sysobjects.id = sysindexes.id and\n   sysobjects.id = syscolumns.id and\n   sysusers.uid = sysobjects.uid and\n   ");
	    if(schema != null) {
	        stringBuilder.append("sysusers.name = '").append(escapeQuotes(schema)).append("' and\n   ");
	    }
	    // Rows with indid 0 or 255 never appear, whatever index names the records below supply.
	    stringBuilder.append("sysindexes.indid <> 0 and\n   sysindexes.indid <> 255 and\n   (");
	    
	    // read is called with primaryKey false, so getIndexRow narrows its rows with the 2050 mask
	    // only when unique is true; otherwise it returns every index row of the table with indid
	    // above 0.
	    ArrayList<SybaseIndexRecord> records = SybaseIndexRecord.read(this, catalog, schema, table, false, unique);

	    if(records.size() > 0) {
	        // Each record becomes one name-and-colid pair joined by or; since and binds tighter
	        // than or, each pair stays together. Example: records (ix_a, 2) and (ix_a, 4) give
	        // (sysindexes.name = 'ix_a' and syscolumns.colid = 2 or sysindexes.name = 'ix_a' and
	        // syscolumns.colid = 4).
	        for(int i = 0; i < records.size(); i++) {
	            if(i != 0) {
	                stringBuilder.append("\n      or ");
	            }

	            stringBuilder.append("sysindexes.name = '").append(escapeQuotes(records.get(i).indexName)).append("' and ");
	            stringBuilder.append("syscolumns.colid = ").append(records.get(i).colId_i2);
	        }
	    } else {
	        // With no records the parentheses hold colid in (-1), keeping the clause valid SQL.
	        stringBuilder.append("syscolumns.colid in (-1)");
	    }
	    stringBuilder.append(")");

	    // getIndexRow's 2050 test also passes rows that have only bit 2048 set, so this outer test
	    // on bit 2 drops those rows from a unique request.
	    if(unique) {
	        stringBuilder.append(" and (sysindexes.status & 2) > 0");
	    }
	    
	    // Same per-method caching as getPrimaryKeys; a new getIndexInfo call closes the result set
	    // returned by the previous one.
	    CdcStatement statement = getIndexInfoStatement = getSharedStatement(getIndexInfoStatement);
	    TSUtils.setQueryTimeOut(statement.getDelegate());

	    return statement.executeQuery(stringBuilder.toString());
	}
	
	@Override
	public CdcResultSet getSchemas() throws SQLException {
	    // Returns one column, TABLE_SCHEM, holding the names of sysusers rows whose uid differs
	    // from their gid.
	    String sqlQuery = "SELECT name AS TABLE_SCHEM FROM dbo.sysusers WHERE uid <> gid";
	    
	    CdcStatement statement = getSchemasStatement = getSharedStatement(getSchemasStatement);
	    TSUtils.setQueryTimeOut(statement.getDelegate());

	    return statement.executeQuery(sqlQuery);
	}
	
    /**
     * Reads the raw sysindexes rows (name, keycnt, keys1, keys2, indid) of one table, limited to
     * owner schemaName when it is given. Only SybaseIndexRecord.read calls it, and read closes the
     * result set it returns.
     */
    private CdcResultSet getIndexRow(String catalogName, String schemaName, String tableName, boolean primaryKey, boolean unique) throws SQLException {
        StringBuilder    stringBuilder = new StringBuilder();
        
        // A non-null catalogName qualifies the system tables as catalog.dbo., otherwise they are
        // plain dbo.; catalog sales gives sales.dbo.sysindexes.
        if(catalogName != null) {
            stringBuilder.append(catalogName);
            stringBuilder.append('.');
        }
        
        stringBuilder.append("dbo.");
        String catalogDotSchemaDot = stringBuilder.toString();
        stringBuilder.setLength(0);
        
        String SELECT_SYSINDEXES = "SELECT sysindexes.name AS name, sysindexes.keycnt AS keycnt, \n   sysindexes.keys1 AS keys1, sysindexes.keys2 AS keys2, \n   sysindexes.indid AS indid \nFROM ";
        stringBuilder.append(SELECT_SYSINDEXES);
        stringBuilder.append(catalogDotSchemaDot);
        stringBuilder.append("sysindexes AS sysindexes, \n   ");
        stringBuilder.append(catalogDotSchemaDot);
        stringBuilder.append("sysobjects AS sysobjects, \n   ");
        stringBuilder.append(catalogDotSchemaDot);
        stringBuilder.append("sysusers AS sysusers  \nWHERE sysindexes.id = sysobjects.id and\n   sysobjects.name = '");
        stringBuilder.append(escapeQuotes(tableName));
        stringBuilder.append("' and \n   sysusers.uid = sysobjects.uid and\n   ");
        if(schemaName != null) {
            stringBuilder.append("sysusers.name = '").append(escapeQuotes(schemaName)).append("' and\n   ");
        }
        // Rows with indid 0 are excluded here; getIndexInfo further drops indid 255.
        stringBuilder.append("sysindexes.indid > 0 ");

        // primaryKey takes precedence: when both flags are true only the 2048 test is added. The
        // unique test status & 2050 > 0 passes when bit 2 or bit 2048 is set, since 2050 = 2048 +
        // 2.
        if(primaryKey) {
                stringBuilder.append("and\n   sysindexes.status & 2048 > 0"); 
        } else if( unique ) {
                stringBuilder.append("and\n   sysindexes.status & 2050 > 0 ");
        }
        
        // A statement of its own is kept for these rows instead of one shared with the public
        // methods. Reading these rows therefore never closes a result set they handed out.
        CdcStatement statement = getIndexRowStatement = getSharedStatement(getIndexRowStatement);
        TSUtils.setQueryTimeOut(statement.getDelegate());
        
        return statement.executeQuery(stringBuilder.toString());
    }

    /**
     * Lists sysobjects rows of type U with their owner; TABLE_CAT is null, TABLE_TYPE is always
     * TABLE and REMARKS repeats the table name.
     */
    @Override
	public CdcResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String types[]) throws SQLException    {
		// MessageFormat turns each doubled quote in the pattern into one literal quote, so ''{1}''
		// yields the argument inside single quotes. Arguments are inserted as given, without quote
		// processing, so the doubling done by escapeQuotes reaches the SQL intact.
		String sql = "select null as TABLE_CAT, usr.name as TABLE_SCHEM, obj.name as TABLE_NAME," +
	        " ''TABLE'' as TABLE_TYPE, obj.name as REMARKS, null as TYPE_CAT, " +
	        "null as TYPE_SCHEM, null as TYPE_NAME, null as SELF_REFERENCING_COL_NAME," +
	        " null as REF_GENERATION from dbo.sysobjects as obj inner join dbo.sysusers as usr " +
	        "on obj.uid = usr.uid where type = ''U'' and obj.name like ''{1}'' and usr.name like ''{0}''";
		String query;
	    // Argument 0 is the schema and argument 1 is the table, even though {1} comes first in the
	    // text. catalog and types are not used. A null pattern matches all and is replaced before
	    // changeEscapeSyntax, which reads its length.
	    if(schemaPattern == null) {
	        schemaPattern = "%";
	    }
	    if(tableNamePattern == null) {
	        tableNamePattern = "%";
	    }
	    // Example: schemaPattern dbo and tableNamePattern ord\_% become usr.name like 'dbo' and
	    // obj.name like 'ord[_]%'.
	    query = MessageFormat.format(sql, 
	    		new Object[] {
	    			escapeQuotes(changeEscapeSyntax(schemaPattern)),
	                escapeQuotes(changeEscapeSyntax(tableNamePattern))
	        });

	    CdcResultSet resultSet;

	    // getTables keeps its own cached statement; a second call closes the result set of the
	    // first.
	    CdcStatement statement = getTablesStatement = getSharedStatement(getTablesStatement);

	    resultSet = statement.executeQuery(query);

	    return resultSet;
	}

	@Override
	public CdcResultSet getProcedureColumns(String catalog, String schemaPattern, 
			String procedureNamePattern, String columnNamePattern) throws SQLException {
		// Null patterns become % so they match everything and changeEscapeSyntax never receives
		// null.
		if(schemaPattern == null) {
	        schemaPattern = "%";
	    }

	    if(procedureNamePattern == null) {
	        procedureNamePattern = "%";
	    }

	    if(columnNamePattern == null) {
	        columnNamePattern = "%";
	    }

	    // One query over syscolumns joined to their procedure (obj.type P) and its owner, and by
	    // left join to systypes; a column with no matching type row still appears, with DATA_TYPE
	    // from the else branch. The Types constants are concatenated as numbers into the SQL, and
	    // -9 equals Types.NVARCHAR. NULLABLE is always 1, RADIX always 10 and REMARKS a single
	    // space; rows are ordered by owner, procedure and colid.
	    String query = "select '" + getConnection().getCatalog() + "' as " +
	        "PROCEDURE_CAT, usr.name as PROCEDURE_SCHEM, " +
	        "obj.name as PROCEDURE_NAME, col.name as COLUMN_NAME, " +
	        "status2 * status2 as COLUMN_TYPE, " +

	        "case " +
	                "when types.name = 'char' then " + Types.CHAR + " " +
	                "when types.name = 'varchar' then " + Types.VARCHAR + " " +
	                "when types.name = 'binary' then " + Types.BINARY + " " +
	                "when types.name = 'varbinary' then " + Types.VARBINARY + " " +
	                "when types.name = 'tinyint' then " + Types.TINYINT + " " +
	                "when types.name = 'smallint' then " + Types.SMALLINT + " " +
	                "when types.name = 'int' then " + Types.INTEGER + " " +
	                "when types.name = 'float' then " + Types.FLOAT + " " +
	                "when types.name = 'numeric' then " + Types.NUMERIC + " " +
	                "when types.name = 'money' then " + Types.DECIMAL + " " +
	                "when types.name = 'datetime' then " + Types.TIMESTAMP + " " +
	                "when types.name = 'intn' then " + Types.OTHER + " " +
	                "when types.name = 'floatn' then " + Types.OTHER + " " +
	                "when types.name = 'datetimn' then " + Types.OTHER + " " +
	                "when types.name = 'bit' then " + Types.BIT + " " +
	                "when types.name = 'moneyn' then " + Types.OTHER + " " +
	                "when types.name = 'sysname' then " + Types.VARCHAR + " " +
	                "when types.name = 'text' then " + Types.CLOB + " " +
	                "when types.name = 'image' then " + Types.BLOB + " " +
	                "when types.name = 'smallmoney' then " + Types.DECIMAL + " " +
	                "when types.name = 'smalldatetime' then " + Types.TIMESTAMP + " " +
	                "when types.name = 'real' then " + Types.REAL + " " +
	                "when types.name = 'nchar' then " + Types.CHAR + " " +
	                "when types.name = 'nvarchar' then " + Types.VARCHAR + " " +
	                "when types.name = 'decimal' then " + Types.DECIMAL + " " +
	                "when types.name = 'decimaln' then " + Types.OTHER + " " +
	                "when types.name = 'numericn' then " + Types.OTHER + " " +
	                "when types.name = 'extended type' then " + Types.OTHER + " " +
	                "when types.name = 'unichar' then " + Types.NCHAR + " " +
	                "when types.name = 'univarchar' then " + -9 + " " +
	                "when types.name = 'unitext' then " + Types.OTHER + " " +
	                "when types.name = 'date' then " + Types.DATE + " " +
	                "when types.name = 'time' then " + Types.TIME + " " +
	                "when types.name = 'daten' then " + Types.OTHER + " " +
	                "when types.name = 'timen' then " + Types.OTHER + " " +
	                "when types.name = 'longsysname' then " + Types.VARCHAR + " " +
	                "when types.name = 'bigint' then " + Types.OTHER + " " +
	                "when types.name = 'usmallint' then " + Types.OTHER + " " +
	                "when types.name = 'uint' then " + Types.OTHER + " " +
	                "when types.name = 'ubigint' then " + Types.OTHER + " " +
	                "when types.name = 'uintn' then " + Types.OTHER + " " +
	                "when types.name = 'timestamp' then " + Types.VARBINARY + " " +
	                "when types.name = 'bigdatetime' then " + Types.TIMESTAMP + " " +
	                "when types.name = 'bigtime' then " + Types.TIMESTAMP + " " +
	            "else " + Types.OTHER + " " +

	        "end as DATA_TYPE, " +

	        "types.name as TYPE_NAME, " +
	        "case when col.prec is null then 0 else col.prec end as PRECISION, " +
	        "col.length as LENGTH, " +
	        "case when col.scale is null then 0 else col.scale end as SCALE, " +
	        "10 as RADIX, " +

	        "1 as NULLABLE, " +
	        "' ' as REMARKS " +

	        "from dbo.syscolumns as col " +
	        "inner join dbo.sysobjects as obj on col.id = obj.id " +
	        "inner join dbo.sysusers as usr on obj.uid = usr.uid " +
	        "left join dbo.systypes as types on col.usertype = types.usertype " +

	        "where obj.type = 'P' and " +
	        "obj.name like " + DbUtils.quoteString(changeEscapeSyntax(procedureNamePattern)) + " and " +
	        "usr.name like " + DbUtils.quoteString(changeEscapeSyntax(schemaPattern)) + " and " +
	        "col.name like " + DbUtils.quoteString(changeEscapeSyntax(columnNamePattern)) + " " +
	        "order by usr.name, obj.name, col.colid";

	    // Cached like the other methods; a second call closes the result set of the first.
	    CdcStatement statement = getProcedureColumnsStatement = getSharedStatement(getProcedureColumnsStatement);

	    return statement.executeQuery(query);
	}
    
    /**
     * Rewrites a pattern that escapes with backslash into the bracket form used by the LIKE
     * clauses here. A backslash before _, % or [ wraps that character in brackets, a backslash
     * before anything else is dropped and the character kept, and a lone trailing backslash is
     * dropped. An unescaped [ becomes [[] so it matches literally; unescaped _ and % pass through
     * as wildcards. Example: a\_b[c\% becomes a[_]b[[]c[%]. text must not be null.
     */
    private String changeEscapeSyntax(String text) {
        // The capacity is only a starting size; a string made only of [ grows to three times its
        // length and the builder expands as needed.
        StringBuilder sb = new StringBuilder(text.length() * 2);
        for( int i = 0; i < text.length(); i++ )   {
            char ch = text.charAt(i);
            
            if( ch == '\\' ) {
                // Advancing i here, plus the loop's own i++, steps past both the backslash and the
                // character it escapes.
                ++i;
                
                if( i == text.length()) {
                    break;
                }
                
                ch = text.charAt(i);
                
                if( ch == '_' || ch == '%' || ch == '[' ) {
                    sb.append('[');
                    sb.append(ch);
                    sb.append(']');
                } else {
                    sb.append(ch);
                }
            } else if( ch == '[' ) {
                sb.append("[[]");
            } else {
                sb.append(ch);
            }
        }
        
        return sb.toString();
    }

    // doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Answers getColumns from syscolumns joined to sysobjects rows of type U or S, to their owner,
     * and by left join to a derived types table, one row per column ordered by owner, table and
     * colid. The derived table lists every base type (usertype below 100) plus each user type
     * (usertype 100 and up) paired with the name of the lowest-usertype base type sharing its type
     * code, so a user-defined column reports its base type's code and name.
     */
    private CdcResultSet getColumnsNatively(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException    {
	    if(schemaPattern == null) {
	        schemaPattern = "%";
	    }

	    int dbVersion = 0;

	    // The server's major version decides the status3 filter: from 15 up only columns with
	    // col.status3 = 0 are returned, below 15 the text is a single space so a separator still
	    // comes before order by.
	    dbVersion = getConnection().getMetaData().getDatabaseMajorVersion();

	    String status3Col = " ";
	    if(dbVersion >= 15) {
	        status3Col = " and col.status3 = 0 ";
	    }

	    // DATA_TYPE maps systypes.type codes to java.sql.Types values; unlisted codes and columns
	    // without a type row fall to OTHER, and -9, -1 and -4 equal NVARCHAR, LONGVARCHAR and
	    // LONGVARBINARY. TYPE_NAME adds ' identity' only when col.status equals 128 exactly.
	    // COLUMN_SIZE uses fixed widths for some codes, col.prec for others, col.length / 2 for
	    // codes 135 and 155 and col.length / @@ncharsize for nchar and nvarchar, else col.length.
	    // NULLABLE and IS_NULLABLE both come from bit 8 of col.status.
	    String query = "select '" + getConnection().getCatalog() + "' as " +
	            "TABLE_CAT, usr.name as TABLE_SCHEM, " +
	            "obj.name as TABLE_NAME, col.name as COLUMN_NAME, " +
	            "case types.type " +
	                    " when 109 then " + Types.OTHER + " " +
	                    " when 62 then " + Types.FLOAT + " " +
	                    " when 111 then " + Types.OTHER + " " +
	                    " when 61 then " + Types.TIMESTAMP + " " +
	                    " when 59 then " + Types.REAL + " " +
	                    " when 108 then " + Types.OTHER + " " +
	                    " when 63 then " + Types.NUMERIC + " " +
	                    " when 106 then " + Types.OTHER + " " +
	                    " when 55 then " + Types.DECIMAL + " " +
	                    " when 110 then " + Types.OTHER + " " +
	                    " when 60 then " + Types.DECIMAL + " " +
	                    " when 122 then " + Types.DECIMAL + " " +
	                    " when 58 then " + Types.TIMESTAMP + " " +
	                    " when 38 then " + Types.OTHER + " " +
	                    " when 68 then " + Types.OTHER + " " +
	                    " when 191 then " + Types.BIGINT + " " +
	                    " when 67 then " + Types.BIGINT + " " +
	                    " when 56 then " + Types.INTEGER + " " +
	                    " when 66 then " + Types.OTHER + " " +
	                    " when 52 then " + Types.SMALLINT + " " +
	                    " when 65 then " + Types.SMALLINT + " " +
	                    " when 48 then " + Types.TINYINT + " " +
	                    " when 50 then " + Types.BIT + " " +
	                    " when 155 then " + -9 + " " +
	                    " when 135 then " + Types.NCHAR + " " +
	                    " when 174 then " + Types.OTHER + " " +
	                    " when 39 then " + Types.VARCHAR + " " +
	                    " when 47 then " + Types.CHAR + " " +
	                    " when 37 then " + Types.VARBINARY + " " +
	                    " when 45 then " + Types.BINARY + " " +
	                    " when 35 then " + -1 + " " +
	                    " when 34 then " + -4 + " " +
	                    " when 45 then " + Types.BINARY + " " +
	                    " when 49 then " + Types.DATE + " " +
	                    " when 51 then " + Types.TIME + " " +
	                    " when 123 then " + Types.OTHER + " " +
	                    " when 147 then " + Types.OTHER + " " +
	                    " when 45 then " + Types.BINARY + " " +
	                    " when 36 then " + Types.OTHER + " " +
	            "else " + Types.OTHER + " " +
	            "end as DATA_TYPE, " +

	            "case col.status " +
	                        "when 128 then " +
	                                "types.name + ' identity' " +
	                        "else " +
	                                "types.name " +
	                        "end as TYPE_NAME, " +

	            "case " +
	                    " when types.type = 49 then 10" +
	                    " when types.type = 61 then 23" +
	                    " when types.type = 55 then col.prec" +
	                    " when types.type = 34 then 2147483647" +
	                    " when types.type = 56 then 10" +
	                    " when types.type = 60 then 19" +
	                    " when types.type = 63 then col.prec" +
	                    " when types.type = 58 then 16" +
	                    " when types.type = 52 then 5" +
	                    " when types.type = 122 then 10" +
	                    " when types.type = 35 then 2147483647" +
	                    " when types.type = 51 then 12" +
	                    " when types.type = 48 then 3" +
	                    " when types.type = 174 then 1573741824" +
	                    " when types.type = 135 then col.length / 2" +
	                    " when types.type = 155 then col.length / 2" +
	                    " when types.type = 39 and types.name = 'nvarchar' then col.length / @@ncharsize" +
	                    " when types.type = 47 and types.name = 'nchar' then col.length / @@ncharsize" +
	            " else col.length" +
	            " end as COLUMN_SIZE, " +

	            "case when col.prec is null then col.length else col.prec end as BUFFER_LENGTH, " +

	            "case" +
	                    " when types.type = 60 then 4" +
	                    " when types.type = 122 then 4" +
	                    " when types.type = 61 then 3" +
	                    " when types.type = 58 then 3" +
	                    " when col.scale is null then 0" +
	                    " else col.scale" +
	            " end as DECIMAL_DIGITS, " +

	            "case " +
	                    " when types.type = 45 then 0" +
	                    " when types.type = 50 then 2" +
	                    " when types.type = 47 then 0" +
	                    " when types.type = 34 then 0" +
	                    " when types.type = 39 then 0" +
	                    " when types.type = 35 then 0" +
	                    " when types.type = 135 then 0" +
	                    " when types.type = 155 then 0" +
	                    " when types.type = 174 then 0" +
	                    " when types.type = 39 then 0" +
	                    " else 10" +
	            " end as NUM_PREC_RADIX, " +

	            "case when col.status & 8 = 0 then 0 else 1 end as " +
	            "NULLABLE, " +

	            "null as REMARKS, " +

	            "null as COLUMN_DEF, " +

	            "0 as SQL_DATA_TYPE, " +

	            "0 as SQL_DATETIME_SUB, " +
	            "case " +
	                    " when types.type = 47 then col.length" +
	                    " when types.type = 39 then col.length" +
	                    " when types.type = 135 then col.length" +
	                    " when types.type = 155 then col.length" +
	                    " else 0" +
	            " end as CHAR_OCTET_LENGTH, " +

	            "col.colid AS ORDINAL_POSITION, " +

	            "case when col.status & 8 = 0 then 'NO' else 'YES' end " +
	            "as IS_NULLABLE, " +

	            "null as SCOPE_CATLOG, " +

	            "null as SCOPE_TABLE, " +

	            "null as SCOPE_DATA_TYPE " +

	            "from dbo.syscolumns as col " +

	            "left join (" +
	                    "select b.usertype as usertype, b.type as type, a.name as name from " +
	                    "(select usertype, type, name from dbo.systypes " +
	                    "where usertype < 100 and usertype in " +
	                    "(select min(usertype) from systypes where usertype < 100 group by type)) a, " +
	                    "(select usertype, type, name from systypes where usertype >= 100) b " +
	                    "where b.type = a.type " +
	                    "union " +
	                    "select usertype, type, name " +
	                    "from dbo.systypes " +
	                    "where usertype < 100) as " +
	            "types on col.usertype = types.usertype " +
	            "inner join dbo.sysobjects as obj on col.id = obj.id " +
	            "inner join dbo.sysusers as usr on obj.uid = usr.uid " +
	            "where (obj.type = 'U' or obj.type = 'S') and " +

	            "obj.name like " + DbUtils.quoteString(changeEscapeSyntax(tableNamePattern)) + " and " +
	            "usr.name like " + (schemaPattern == null ? "'%'" : DbUtils.quoteString(changeEscapeSyntax(schemaPattern))) + " and " +
	            "col.name like " + DbUtils.quoteString(changeEscapeSyntax(columnNamePattern)) + status3Col +

	            "order by usr.name, obj.name, col.colid";
	    
	    // Cached like the other methods; a second call closes the result set of the first.
	    CdcStatement statement = getColumnsStatement = getSharedStatement(getColumnsStatement);

	    return statement.executeQuery(query);
	}
    
    /**
     * Returns the given statement, creating it from the connection when null, after closing the
     * result set it last produced. Each caller assigns the return value back to its own field;
     * without that a new statement would be created on every call. Because the previous result is
     * closed first, a caller must finish reading one method's result before calling that same
     * method again.
     */
    private CdcStatement getSharedStatement( CdcStatement sharedStatement ) throws SQLException {
        if( null == sharedStatement ) {    
            sharedStatement = getConnection().createStatement();
        }
        
        CdcResultSet rs = sharedStatement.getResultSet();
        if( null != rs ) {
            rs.close();
        }
        
        return sharedStatement;
    }
}

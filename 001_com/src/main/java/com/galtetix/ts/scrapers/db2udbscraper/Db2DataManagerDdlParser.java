/*
 * Decodes log records that describe table initialization and column add, drop and alter, and turns
 * them into new UdbScrapedTableContext versions for the scraper. The nested record classes read
 * fields in sequence from a ByteBuffer. Each constructor must therefore start with the buffer at
 * the start of its part of the record, and it leaves the buffer just past the bytes it consumed.
 * The three protected parse methods decode those records and derive column metadata, querying
 * SYSCAT.COLUMNS over the log parser's connection for names and defaults where needed. They then
 * register a context version or interval with UdbScrapedTableContextStorage, and for add-column
 * records they may also queue a DDL operation on the log parser's outbound queue.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.db2luw.UdbLuwColumnMetadata;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.jdbcagent.db.dblayer.CdcColumnFlagUtils;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.history.UdbScrapedTableContextStorage;
import com.galtetix.ts.scrapers.operations.AddColumnDdlOperation;
import com.galtetix.ts.scrapers.operations.ReplicateDdlOperation;
import com.galtetix.ts.scrapers.operations.ReplicateDdlOperationBase;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Support the DDL on source operations.
 */
public class Db2DataManagerDdlParser implements Db2udbConstants
{

   /**
    * Type codes compared against the unsigned 2-byte fieldType read by ColumnDescriptorRecord; the
    * switches in that class and in createOneUdbLuwColumnMetadata pick how each code's length bytes
    * and sizes are handled.
    */
   public static final short CD_SMALLINT = 0;
   public static final short CD_INTEGER = 1;
   public static final short CD_DECIMAL = 2;
   public static final short CD_DOUBLE = 3;
   public static final short CD_REAL = 4;
   public static final short CD_BIGINT = 5;
   public static final short CD_DECFLOAT64 = 6;
   public static final short CD_DECFLOAT128 = 7;

   /**
    * Within this class only DECIMAL, TIMESTAMP, the three LOB codes and the DECFLOAT codes get
    * special decoding or sizing; every other code keeps the plain 2-byte length.
    */
   public static final short CD_CHAR = 256;
   public static final short CD_VARCHAR = 257;
   public static final short CD_LONG_VARCHAR = 260;
   public static final short CD_DATE = 261;
   public static final short CD_TIME = 262;
   public static final short CD_TIMESTAMP = 263;
   public static final short CD_BLOB = 264;
   public static final short CD_CLOB = 265;
   public static final short CD_STRUCT = 269;
   public static final short CD_BINARY = 272;
   public static final short CD_VARBINARY = 273;
   public static final short CD_XMLTYPE = 274;

   public static final short CD_GRAPHIC = 512;
   public static final short CD_VARGRAPH = 513;
   public static final short CD_LONG_VARG = 514;
   public static final short CD_DBCLOB = 515;
   public static final short CD_BOOLEAN = 271;

   /**
    * Bit masks over ColumnDescriptorRecord.nullFlag; within this class only NF_NONULLS (through
    * isNullable) and NF_GENERATED (through isGenerated) are tested.
    */
   public static final short NF_ISNULL = 0x0001;          /* column can be null     */
   public static final short NF_NONULLS = 0x0002;          /* null not possible      */
   public static final short NF_TYPE_DEFAULT = 0x0004;          /* having default value 1 */
   public static final short NF_USER_DEFAULT = 0x0008;          /* having default value 2 */
   public static final short NF_GENERATED = 0x0040;          /* is generated column    */
   public static final short NF_COMPRESS_SYSTEM_DEFAULT = 0x0080;

   private final int scraperId; // The identity of this Scraper Instance.
   /**
    * Supplies the database connection, scope rules, per-object cached record info and the outbound
    * queue used by the parse methods; it is set once in the constructor.
    */
   private Db2udbLogParser logParser;

   /**
    * Decodes the record passed to parseInitializeTableRecord: a fixed header that is read and
    * discarded, then the table description holding all column descriptors.
    */
   static class InitializeTableRecord
   {
      final TableDescriptionRecord tableDescriptionRecord;

      public InitializeTableRecord(ByteBuffer buffer)
      {
         // read flag 8 bytes
         buffer.getLong();

         // These 74 bytes are skipped without interpretation; the header is fixed in size, so the
         // table description always starts 86 bytes (8 + 74 + 4) after the record start.
         byte[] tmpBuffer = new byte[74];
         buffer.get(tmpBuffer);

         //read buffer 4 bytes
         buffer.getInt();

         // Consumes the rest of the record, leaving the buffer after the last LOB extension.
         tableDescriptionRecord = new TableDescriptionRecord(buffer);
      }

      @Override
      public String toString()
      {
         StringBuilder sb = new StringBuilder("InitializeTableRecord\n");
         sb.append(tableDescriptionRecord.toString());
         return sb.toString();
      }
   }

   /**
    * Column layout of a table: a 4-byte head, then one 8-byte descriptor per column, then a
    * 12-byte LOB extension for each LOB column only, in column order.
    */
   static class TableDescriptionRecord
   {
      final short numberOfColumns;
      final ColumnDescriptorRecord[] columnDescriptors;

      public TableDescriptionRecord(ByteBuffer buffer)
      {
         //Read LocLen(Locklength) 1 byte
         buffer.get();
         //Read TblCtrl(Table create control) 1 byte
         buffer.get();

         //read nCol(number of columns) 2 bytes
         numberOfColumns = buffer.getShort();

         // A negative count read from the buffer makes this allocation throw
         // NegativeArraySizeException; a count of zero yields an empty table.
         columnDescriptors = new ColumnDescriptorRecord[numberOfColumns];

         for (int i = 0; i < numberOfColumns; i++)
         {
            columnDescriptors[i] = new ColumnDescriptorRecord(buffer);

         }

         // The LOB extensions come after all base descriptors, so this pass must follow the first
         // one; with columns INTEGER, BLOB, CLOB the 12-byte blocks are read for columns 1 and 2
         // only, after the three 8-byte descriptors.
         for (int i = 0; i < numberOfColumns; i++)
         {
            if (columnDescriptors[i].isLobColumn())
            {
               columnDescriptors[i].populateColumnDescriptorRecordForLob(buffer);
            }
         }

      }

      @Override
      public String toString()
      {
         StringBuilder sb = new StringBuilder("TableDescriptionRecord\n");
         sb.append("numberOfColumns:" + numberOfColumns);
         for (int i = 0; i < numberOfColumns; i++)
         {
            sb.append(columnDescriptors[i].toString());
         }
         return sb.toString();
      }
   }

   /**
    * One column descriptor: 8 bytes of type, length area, null flag and field offset, optionally
    * completed by a 12-byte LOB extension; default values are filled in later from the catalog,
    * not from the buffer.
    */
   static class ColumnDescriptorRecord
   {
      /**
       * Unsigned type code: the 2 bytes are masked with 0xFFFF, so 0x0200 reads as 512
       * (CD_GRAPHIC) and no code turns negative.
       */
      int fieldType;
      /**
       * Byte length. For DECIMAL it equals precision, for TIMESTAMP it is computed from precision,
       * for LOBs it comes from the extension, and for DECFLOAT createOneUdbLuwColumnMetadata
       * overwrites it.
       */
      int length;
      int precision;
      /**
       * Set only for DECIMAL; zero for every other type.
       */
      int scale;
      int nullFlag;
      int fieldOffset;
      /**
       * inlineLength and logFlag are set only by populateColumnDescriptorRecordForLob and stay
       * zero otherwise.
       */
      int inlineLength;
      int logFlag;
      /**
       * Both defaults are set by createScrapedTableContext from SYSCAT.COLUMNS and remain null for
       * descriptors built from alter-column records.
       */
      private String initialDefaultValue;
      private String currentDefaultValue;

      //COLDEF
      ColumnDescriptorRecord(ByteBuffer buffer)
      {
         // 2 bytes datatype
         fieldType = buffer.getShort() & 0xFFFF;

         // 2 bytes length
         switch (fieldType)
         {
         // The 2-byte length area is read per type: DECIMAL(10,2) stores the single bytes 10 and
         // 2, giving length and precision 10 and scale 2.
         case CD_DECIMAL:
            length = precision = buffer.get();
            scale = buffer.get();
            break;

         // TIMESTAMP skips the first byte and takes precision from the second; the stored byte
         // length is derived from that precision.
         case CD_TIMESTAMP:
            buffer.get();
            precision = buffer.get();
            length = UdbLuwColumnMetadata.calculateTimestampSizeInBytes(precision);
            break;

         case CD_BLOB:
         case CD_CLOB:
         case CD_DBCLOB:
            // These 2 bytes are skipped; the real LOB length arrives in the 12-byte extension read
            // later, so length stays zero until then.
            buffer.getShort();
            // Read actual length in populateColumnDescriptorRecordForLob().
            break;

         default:
            // All other types, including VARCHAR and GRAPHIC, use the 2-byte value directly as the
            // length.
            length = buffer.getShort();
            break;
         }

         // 2 bytes null flag
         nullFlag = buffer.getShort() & 0xFFFF;

         // 2 bytes field offset
         fieldOffset = buffer.getShort() & 0xFFFF;
      }

      public boolean isXmlColumn()
      {
         return fieldType == CD_XMLTYPE;
      }

      /**
       * Exactly BLOB, CLOB and DBCLOB count as LOBs here; XML columns do not, so no LOB extension
       * is ever read for them.
       */
      public boolean isLobColumn()
      {
         boolean isLob;
         switch (fieldType)
         {
         case CD_BLOB:
         case CD_CLOB:
         case CD_DBCLOB:
            isLob = true;
            break;
         default:
            isLob = false;
            break;
         }

         return isLob;
      }

      /**
       * Reads the 12-byte LOB extension: a 4-byte length replacing the zero placeholder, a 2-byte
       * inline length, a 2-byte flag and 4 reserved bytes; it must be called only with the buffer
       * at the extension.
       */
      public void populateColumnDescriptorRecordForLob(ByteBuffer buffer)
      {
         //4 bytes length
         length = buffer.getInt();
         //2 bytes inline length
         inlineLength = buffer.getShort() & 0xFFFF;
         //2 bytes lob flag
         logFlag = buffer.getShort() & 0xFFFF;
         //4 bytes reserved
         buffer.getInt();
      }

      /**
       * Nullable unless the NF_NONULLS bit is set: nullFlag 0x0001 gives true, while 0x0002 or
       * 0x0042 gives false; a flag of 0 also counts as nullable.
       */
      public boolean isNullable()
      {
         return (nullFlag & NF_NONULLS) == 0;
      }

      /**
       * True when bit 0x0040 is set, so 0x0042 marks a generated, non-nullable column; the result
       * is passed on as the computed attribute of the column metadata.
       */
      public boolean isGenerated()
      {
         return (nullFlag & NF_GENERATED) != 0;
      }

      @Override
      public String toString()
      {
         StringBuilder sb = new StringBuilder(" ColumnDescriptorRecord:");
         sb.append(" fieldType:").append("0x" + Integer.toHexString(fieldType));
         sb.append(" length:").append(length);
         switch (fieldType)
         {
         case CD_BLOB:
         case CD_CLOB:
         case CD_DBCLOB:
            sb.append(" inlineLength:").append(inlineLength).append(" logFlag: ").append(logFlag);
         default:
            appendDefault(sb);
         }

         return sb.toString();
      }

      private void appendDefault(StringBuilder sb)
      {
         sb.append(" nullFlag: ").append("0x" + Integer.toHexString(nullFlag));
         sb.append(" fieldOffset: ").append(fieldOffset);
      }

      public String getInitialDefaultValue()
      {
         return initialDefaultValue;
      }

      public void setInitialDefaultValue(String initialDefaultValue)
      {
         this.initialDefaultValue = initialDefaultValue;
      }

      public String getCurrentDefaultValue()
      {
         return currentDefaultValue;
      }

      public void setCurrentDefaultValue(String currentDefaultValue)
      {
         this.currentDefaultValue = currentDefaultValue;
      }
   }

   /**
    * Common base for the two alter-column layouts; columnId is a 0-based index into the table
    * context's column list, used by createScrapedTableContext to find the column to replace.
    */
   abstract static class AbstractAlterColumnRecord
   {
      int columnId;

      protected abstract boolean affectsParsing();
   }

   /**
    * Layout for function 113: a 2-byte column id followed by the old and new 8-byte descriptors,
    * with no LOB extension.
    */
   static class AlterColumnRecord extends AbstractAlterColumnRecord
   {
      ColumnDescriptorRecord oldColumnDescriptor;
      ColumnDescriptorRecord newColumnDescriptor;

      AlterColumnRecord(ByteBuffer buffer)
      {
         columnId = buffer.getShort() & 0xffff;

         oldColumnDescriptor = new ColumnDescriptorRecord(buffer);

         newColumnDescriptor = new ColumnDescriptorRecord(buffer);
      }

      @Override
      protected boolean affectsParsing()
      {
         boolean affectsParsing = false;
         // Only a difference in type, length, precision or null flag counts. VARCHAR(10) to
         // VARCHAR(20) returns true, while identical descriptors return false, and then
         // parseAlterColumnRecord registers nothing.
         if (oldColumnDescriptor != null &&
               newColumnDescriptor != null &&
               (oldColumnDescriptor.fieldType != newColumnDescriptor.fieldType ||
                     oldColumnDescriptor.length != newColumnDescriptor.length ||
                     oldColumnDescriptor.precision != newColumnDescriptor.precision ||
                     oldColumnDescriptor.nullFlag != newColumnDescriptor.nullFlag))
         {
            affectsParsing = true;
         }
         return affectsParsing;
      }

      @Override
      public String toString()
      {
         StringBuilder sb = new StringBuilder("AlterColumnRecord\n");
         sb.append(" columnId: ").append(columnId);
         sb.append(" oldColumnDescriptor: ").append(oldColumnDescriptor.toString());
         sb.append(" newColumnDescriptor: ").append(newColumnDescriptor.toString());
         return sb.toString();
      }
   }

   /**
    * Layout for function 116: a 2-byte column id, 12 bytes read and discarded, then a 12-byte LOB
    * extension carrying the new length.
    */
   static class AlterLOBColumnRecord extends AbstractAlterColumnRecord
   {
      int length;
      int inlineLength;
      int logFlag;

      AlterLOBColumnRecord(ByteBuffer buffer)
      {
         columnId = buffer.getShort() & 0xffff;

         // These three ints are skipped without interpretation.
         buffer.getInt();
         buffer.getInt();
         buffer.getInt();

         length = buffer.getInt();
         inlineLength = buffer.getShort() & 0xffff;
         logFlag = buffer.getShort() & 0xffff;
         buffer.getInt();
      }

      /**
       * Alter LOB always affects parsing.
       */
      @Override
      protected boolean affectsParsing()
      {
         return true;
      }

      @Override
      public String toString()
      {
         StringBuilder sb = new StringBuilder("AlterLOBColumnRecord\n");
         sb.append(" columnId: ").append(columnId);
         sb.append(" length: ").append(length);
         sb.append(" inlineLength: ").append(inlineLength);
         sb.append(" logFlag: ").append(logFlag);
         return sb.toString();
      }
   }

   /**
    * Layout for add and drop column records: a reserved short, the old and new column counts, then
    * each column set as 8-byte descriptors. When a set has any LOB, a 12-byte block follows for
    * every column of that set.
    */
   static class AlterTableRecord
   {
      int oldColumnCount;
      int newColumnCount;
      ColumnDescriptorRecord[] oldParallelArrays;
      ColumnDescriptorRecord[] newParallelArrays;

      AlterTableRecord(ByteBuffer buffer)
      {
         //Reserved
         buffer.getShort();

         //Old column count
         oldColumnCount = buffer.getInt();

         //New column count
         newColumnCount = buffer.getInt();

         oldParallelArrays = new ColumnDescriptorRecord[oldColumnCount];
         newParallelArrays = new ColumnDescriptorRecord[newColumnCount];

         // The old set is read only to move the buffer past it; its LOB extensions are skipped, so
         // old LOB descriptors keep length zero.
         boolean oldArrayHasLob = false;
         for (int i = 0; i < oldColumnCount; i++)
         {
            oldParallelArrays[i] = new ColumnDescriptorRecord(buffer);
            oldArrayHasLob = oldArrayHasLob || oldParallelArrays[i].isLobColumn();
         }

         // 12 bytes follow for each column when any old column is a LOB
         if (oldArrayHasLob)
         {
            for (int i = 0; i < oldColumnCount; i++)
            {
               buffer.getInt();
               buffer.getInt();
               buffer.getInt();
            }
         }

         boolean newArrayHasLob = false;
         for (int i = 0; i < newColumnCount; i++)
         {
            newParallelArrays[i] = new ColumnDescriptorRecord(buffer);
            newArrayHasLob = newArrayHasLob || newParallelArrays[i].isLobColumn();
         }

         // 12 bytes follow for each column when any new column is a LOB; LOB columns carry their real length there
         if (newArrayHasLob)
         {
            // Unlike in TableDescriptionRecord, every column has a block here. With new columns
            // INTEGER, CLOB, two 12-byte blocks follow: the first is skipped and the second fills
            // in the CLOB length.
            for (int i = 0; i < newColumnCount; i++)
            {
               if (newParallelArrays[i].isLobColumn())
               {
                  newParallelArrays[i].populateColumnDescriptorRecordForLob(buffer);
               }
               else
               {
                  buffer.getInt();
                  buffer.getInt();
                  buffer.getInt();
               }
            }
         }
      }

      @Override
      public String toString()
      {
         StringBuilder sb = new StringBuilder("AlterTableRecord\n");

         sb.append(" oldColumnCount: ").append(oldColumnCount).append(" newColumnCount: ").append(newColumnCount);

         for (int i = 0; i < oldColumnCount; i++)
         {
            sb.append(oldParallelArrays[i].toString());
         }
         for (int i = 0; i < newColumnCount; i++)
         {
            sb.append(newParallelArrays[i].toString());
         }
         return sb.toString();
      }
   }

   /**
    * logParser must be non-null before any parse method runs, since each of them dereferences it.
    */
   public Db2DataManagerDdlParser(int scraperId, Db2udbLogParser logParser)
   {
      this.scraperId = scraperId;
      this.logParser = logParser;
   }

   /**
    * Builds scraped metadata for the column at position index from a descriptor, replacing the
    * placeholder name when a real name is given; as a side effect it rewrites length on DECFLOAT
    * descriptors.
    */
   private UdbLuwColumnMetadata createOneUdbLuwColumnMetadata(ColumnDescriptorRecord newColumn, int index, String realColName)
   {
      EnumSet<Db2ColumnFlags> flags;
      TsDatatype tsDataType = TsUdbDatatypes.getDatatypeWithFieldType(newColumn.fieldType);
      flags = EnumSet.noneOf(Db2ColumnFlags.class);

      // Composite type column appears as ROW_DEFINITION and needs special handling. 
      if (tsDataType.getId() == TsUdbDatatypes.UNKNOWN)
      {
         // Unknown type codes are recorded with the INTEGER datatype and the UNPARSABLE flag
         // instead of failing.
         tsDataType = TsUdbDatatypes.getDatatypeWithFieldType(CD_INTEGER);
         flags.add(Db2ColumnFlags.UNPARSABLE);
      }

      // Placeholder used when the catalog returned no name; index 3 gives COLUMN_3.
      String columnName = "COLUMN_" + index;
      if (realColName != null)
      {
         columnName = realColName;
      }
      String comment = "";
      boolean isNullable = newColumn.isNullable();
      // Source type, key status and comment are not taken from the descriptor and stay at these
      // fixed values; isLengthFromLog is always true here.
      short sourceDataType = 0;
      boolean computed = newColumn.isGenerated();
      boolean isKey = false;
      boolean isLengthFromLog = true;


      // DECFLOAT columns get a fixed length.
      switch (newColumn.fieldType)
      {
      // The descriptor's own length is replaced with 16 for DECFLOAT64 and 34 for DECFLOAT128, and
      // the change persists in the descriptor passed in.
      case CD_DECFLOAT64:
         newColumn.length = 16;
         break;
      case CD_DECFLOAT128:
         newColumn.length = 34;
         break;
      }

      return UdbLuwColumnMetadata.createScrapedColumnContext(index,
            columnName,
            comment,
            tsDataType,
            newColumn.length,
            newColumn.scale,
            isNullable,
            newColumn.getInitialDefaultValue(),
            newColumn.getCurrentDefaultValue(),
            sourceDataType,
            computed,
            CdcColumnFlagUtils.convertToInt(flags),
            isKey,
            isLengthFromLog);
   }

   // Builds a table context from the column descriptors, reading names and defaults from SYSCAT.COLUMNS.
   private UdbScrapedTableContext createScrapedTableContext(long objectId, DbTableName dbTableName, ColumnDescriptorRecord[] columns) throws SQLException
   {
      ArrayList<UdbLuwColumnMetadata> newColumns = new ArrayList<UdbLuwColumnMetadata>();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         // One prepared statement is reused for every column, changing only COLNO. Rows are
         // matched by position, so descriptor i must correspond to catalog column number i,
         // counting from 0.
         stmt = logParser.getDbConnection().prepareStatement("SELECT COLNAME, IMPLICITVALUE,DEFAULT FROM SYSCAT.COLUMNS WHERE TABSCHEMA=? AND TABNAME=? AND COLNO=?");
         stmt.setString(1, dbTableName.getSchemaName());
         stmt.setString(2, dbTableName.getTableName());
         UdbLuwColumnMetadata columnMd = null;
         for (int i = 0; i < columns.length; i++)
         {
            stmt.setInt(3, i);
            rs = stmt.executeQuery();
            String realColumnName = null;
            String dbInitialDefault = null;
            String currentDefault = null;

            // A missing row is traced but not fatal: the column gets the COLUMN_i name and null
            // defaults.
            if (rs.next())
            {
               realColumnName = rs.getString(1);
               dbInitialDefault = rs.getString(2);
               currentDefault = rs.getString(3);
            }
            else
            {
               Trace.traceAlways("Column metadata row should not be missing unless table dropped or column removed etc.");
            }
            // Closed on every iteration, so only the latest result set can still be open when the
            // finally block runs.
            DbUtils.closeResultSet(rs);
            // Defaults must be stored on the descriptor before createOneUdbLuwColumnMetadata runs,
            // because it reads them back from the descriptor.
            columns[i].setInitialDefaultValue(dbInitialDefault);
            columns[i].setCurrentDefaultValue(currentDefault);
            columnMd = createOneUdbLuwColumnMetadata(columns[i], i, realColumnName);
            newColumns.add(columnMd);
         }
      }
      finally
      {
         DbUtils.closeResultSet(rs);
         DbUtils.closeStatement(stmt);
         // The commit runs even when a query throws, ending the catalog reads' transaction on the
         // log parser's connection.
         logParser.getDbConnection().commit();
      }
      // Index and child lists start empty.
      List<IndexMetadata> indexes = new ArrayList<IndexMetadata>();
      ArrayList<ObjectId> children = new ArrayList<ObjectId>();
      return new UdbScrapedTableContext(objectId, dbTableName, newColumns, indexes, children);
   }

   /**
    * Derives the next context version after one column alter by copying every column of the old
    * context and replacing only the one at alterColumnRecord.columnId. If that id is not below the
    * column count, no column is replaced.
    */
   private UdbScrapedTableContext createScrapedTableContext(UdbScrapedTableContext oldScrapedTableContext,
         AbstractAlterColumnRecord alterColumnRecord)
   {
      List<UdbLuwColumnMetadata> allColumns = oldScrapedTableContext.getAllColumns();

      ArrayList<UdbLuwColumnMetadata> newColumns = new ArrayList<UdbLuwColumnMetadata>();

      int alteredColIndex = alterColumnRecord.columnId;

      for (int i = 0; i < allColumns.size(); i++)
      {
         if (i == alteredColIndex)
         {
            UdbLuwColumnMetadata thisColumn = allColumns.get(i);
            // A normal alter rebuilds the column from the new descriptor and keeps its existing
            // name; defaults are not reloaded and come through as null.
            if (alterColumnRecord instanceof AlterColumnRecord)
            {
               AlterColumnRecord alterNormalColumnRecord = (AlterColumnRecord) alterColumnRecord;

               UdbLuwColumnMetadata columnMd = createOneUdbLuwColumnMetadata(alterNormalColumnRecord.newColumnDescriptor, i, thisColumn.getColumnName());
               newColumns.add(columnMd);
            }
            else
            {
               // A LOB alter keeps every other attribute of the column and changes only its
               // length.
               AlterLOBColumnRecord alterLobColumnRecord = (AlterLOBColumnRecord) alterColumnRecord;
               // Copy the column with the new LOB length.
               UdbLuwColumnMetadata newColumn = new UdbLuwColumnMetadata(thisColumn,
                     thisColumn.isKey(),
                     thisColumn.getOrdinalPosition(),
                     thisColumn.getScrapedColumnIndex(),
                     alterLobColumnRecord.length);
               newColumns.add(newColumn);
            }
         }
         else
         {
            UdbLuwColumnMetadata thisColumn = allColumns.get(i);
            // Unchanged columns are copied with the same key flag, ordinal position and scraped
            // index.
            UdbLuwColumnMetadata newColumn = new UdbLuwColumnMetadata(thisColumn,
                  thisColumn.isKey(),
                  thisColumn.getOrdinalPosition(),
                  thisColumn.getScrapedColumnIndex());
            newColumns.add(newColumn);
         }
      }

      List<IndexMetadata> indexes = new ArrayList<IndexMetadata>();

      ArrayList<ObjectId> children = new ArrayList<ObjectId>();

      // The new context keeps the old object id and table name; index and child lists start empty,
      // as in the other overload.
      return new UdbScrapedTableContext(oldScrapedTableContext.getObjectId().getObjectId(),
            oldScrapedTableContext.getDbTableName(),
            newColumns,
            indexes,
            children);

   }

   /**
    * Maps the log function id to a DDL statement type: 102 to add, 113 and 116 to alter, 169 to
    * drop, and anything else to UNKNOWN. Only ADD_COLUMN leads to an operation being queued in
    * this class.
    */
   private TsDdlStatementTypes getDdlType(int functionId)
   {
      TsDdlStatementTypes ddlType = TsDdlStatementTypes.UNKNOWN;
      switch (functionId)
      {
      case 102:
         ddlType = TsDdlStatementTypes.ADD_COLUMN;
         break;

      case 113:// normalAlterColumn
      case 116:// lobAlterColumn
         ddlType = TsDdlStatementTypes.ALTER_COLUMN;
         break;

      case 169:
         ddlType = TsDdlStatementTypes.DROP_COLUMN;
         break;
      }
      return ddlType;
   }

   /**
    * Handles add and drop column records. It decodes the new column set, builds a table context
    * version or reuses a cached one, and queues an AddColumnDdlOperation when the conditions below
    * hold; the buffer must be at the AlterTableRecord start.
    */
   protected void parseAddDropColumnRecord(LogEntry logEntry,
         Timestamp commitTime,
         ByteBuffer buffer,
         UdbScrapedTableContext oldScrapedTableContext,
         MultiJournalCurrentPosition currentPosition,
         MultiJournalCommitPosition commitPosition,
         ReplicateDdlOperation cachedReplicateDdlOp,
         int functionId,
         TransactionContextOperation txnContext) throws SQLException, StopComponentImmediateAbortException
   {
      // The record is always fully decoded first, so the buffer advances even when a cached
      // version is reused.
      AlterTableRecord alterTableRecord = new AlterTableRecord(buffer);
      int journalId = logEntry.getJournalId();
      long objectId = logEntry.getObjectId();
      CachedDataManagerRecordInfo cachedInfo = logParser.getCachedDmRecordInfo(objectId);
      UdbScrapedTableContext newStc = null;
      // Without cached info, the whole new column set is rebuilt from the descriptors plus catalog
      // lookups and registered as an alteration of the old context.
      if (cachedInfo == null)
      {

         // No previous records for this datamanager id (or not in this journal file), so
         // create a completely new UdbScrapedTableContext, and store it.
         newStc = createScrapedTableContext(oldScrapedTableContext.getObjectId().getObjectId(),
               oldScrapedTableContext.getDbTableName(),
               alterTableRecord.newParallelArrays);

         UdbScrapedTableContextStorage.getInstance().tableAltered(oldScrapedTableContext,
               newStc,
               currentPosition,
               commitPosition,
               commitTime,
               scraperId);
         // This class stores cached info only when isDpf is true; the info keeps the new and old
         // version ids and the log entry.
         if (TsUdbEnvironment.isDpf())
         {
            cachedInfo = new CachedDataManagerRecordInfo(newStc.getVersionId(),
                  oldScrapedTableContext.getVersionId(),
                  logEntry);
            logParser.setCachedDmRecordInfo(objectId, cachedInfo);
         }

      }
      else
      {
         // With cached info the existing version is reused: no context is created and newStc stays
         // null.
         int cachedVersionId = cachedInfo.getCachedDmRecordVersion();

         // We know about this datamanager object already: extend the previous version's
         // interval and add an interval for the cached version.
         UdbScrapedTableContextStorage.getInstance().extendIndividualInterval(
               logParser.getCachedPreviousDmRecordVersion(objectId),
               journalId,
               currentPosition,
               commitPosition,
               commitTime);
         UdbScrapedTableContextStorage.getInstance().insertInterval(cachedVersionId,
               journalId,
               commitTime,
               currentPosition.getCurrentPosition(journalId),
               commitPosition.getCommitPosition(journalId));
      }

      // Create a DDL operation for the add column. A record whose alter was already handled in
      // this transaction (newStc stays null) queued it then.
      TsDdlStatementTypes ddlType = getDdlType(functionId);
      // The DDL operation is built only when heterogeneous DDL is enabled, the function maps to
      // ADD_COLUMN and a new context was created in this call.
      if (TsProperties.isHeterogeneousDdlSourceSupported() && ddlType == TsDdlStatementTypes.ADD_COLUMN && newStc != null)
      {
         List<UdbLuwColumnMetadata> allColumns = newStc.getAllColumns();
         // The added column is taken to be the last one in both the new context and the new
         // descriptor set; growing from 3 to 4 columns gives columnPosition 3.
         UdbLuwColumnMetadata newColumn = allColumns.get(allColumns.size() - 1);

         String columnName = newColumn.getColumnName();
         String columnDescription = ""; // Let's not handle comments for now

         ColumnDescriptorRecord[] columns = alterTableRecord.newParallelArrays;
         ColumnDescriptorRecord alteredColumn = columns[columns.length - 1];
         int type = alteredColumn.fieldType;
         TsDatatype tsDataType = TsUdbDatatypes.getDatatypeWithFieldType(type);
         tsDataType.getNetworkDatatype(MbcsAutoMapping.EITHER, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
         int lengthInBytes = alteredColumn.length;
         int length = lengthInBytes;
         boolean nullable = alteredColumn.isNullable();
         int columnPosition = columns.length - 1; // 0-based
         int precision = alteredColumn.precision;
         // For string categories the datatype converts the byte length to characters; other types
         // keep length equal to lengthInBytes.
         if (tsDataType.getCategory() == DatatypeCategory.STRING)
         {
            length = tsDataType.getLengthInChars(length);
         }
         int scale = alteredColumn.scale;
         Db2udbLogParser.getDefaultEncodingName();
         String encodingName = Db2udbLogParser.getDefaultEncodingName();
         String defaultValue = tsDataType.getName();
         boolean columnLengthKnown = true;
         int columnSubType = 0;
         MultiJournalBookmark bookmark = null;
         String targetColumnName = null;

         // This default was set on the descriptor by the catalog lookup in
         // createScrapedTableContext, which ran in this same call because newStc is non-null.
         defaultValue = alteredColumn.initialDefaultValue;

         ReplicateDdlOperationBase ddlOp = new AddColumnDdlOperation(logEntry.getCurrentLogPosition(), txnContext,
               oldScrapedTableContext.getDbTableName(), newStc, commitTime.getTime(),
               columnName, columnDescription, tsDataType,
               columnPosition, length, lengthInBytes,
               nullable, scale, encodingName, defaultValue);
         logParser.putInOutboundQueue(ddlOp);
      }

      // The trace shows the decoded record and the cached info after any update.
      if (Trace.isOn())
      {
         Trace.traceAlways(alterTableRecord.toString() + " " + logParser.getCachedDmRecordInfo(objectId));
      }
   }

   /**
    * return true if this alterColumnRecord affects parsing so calling function can be adjusted accordingly
    */
   protected boolean parseAlterColumnRecord(int functionId,
         LogEntry logEntry,
         Timestamp commitTime,
         ByteBuffer buffer,
         UdbScrapedTableContext oldScrapedTableContext,
         MultiJournalCurrentPosition currentPosition,
         MultiJournalCommitPosition commitPosition)
   {
      boolean affectsParsing = false;

      // functionid = 113 or 116 :: ALTER COLUMN Operations
      AbstractAlterColumnRecord alterColumnRecord = null;
      // Any function id other than 113 is decoded with the LOB layout, so callers must pass only
      // 113 or 116.
      if (functionId == 113)
      {
         alterColumnRecord = new AlterColumnRecord(buffer);
      }
      else
      {
         // functionid = 116 : LOB ALTER COLUMN
         alterColumnRecord = new AlterLOBColumnRecord(buffer);
      }

      // An alter that does not affect parsing still consumes its record bytes but registers no
      // version.
      affectsParsing = alterColumnRecord.affectsParsing();

      if (affectsParsing)
      {
         int journalId = logEntry.getJournalId();
         long objectId = logEntry.getObjectId();
         // The branches mirror parseAddDropColumnRecord, except that the new context is derived
         // from the old one rather than from catalog queries, so no SQL is run.
         CachedDataManagerRecordInfo cachedInfo = logParser.getCachedDmRecordInfo(objectId);

         if (cachedInfo == null)
         {

            // No previous records for this datamanager id (or not in this journal file), so
            // create a completely new UdbScrapedTableContext, and store it.
            UdbScrapedTableContext newStc = createScrapedTableContext(oldScrapedTableContext, alterColumnRecord);

            UdbScrapedTableContextStorage.getInstance().tableAltered(oldScrapedTableContext,
                  newStc,
                  currentPosition,
                  commitPosition,
                  commitTime,
                  scraperId);
            if (TsUdbEnvironment.isDpf())
            {
               cachedInfo = new CachedDataManagerRecordInfo(newStc.getVersionId(),
                     oldScrapedTableContext.getVersionId(),
                     logEntry);
               logParser.setCachedDmRecordInfo(objectId, cachedInfo);
            }
         }
         else
         {
            int cachedVersionId = cachedInfo.getCachedDmRecordVersion();

            // We know about this data manager object already: extend the previous version's
            // interval and add an interval for the cached version.
            UdbScrapedTableContextStorage.getInstance().extendIndividualInterval(
                  logParser.getCachedPreviousDmRecordVersion(objectId),
                  journalId,
                  currentPosition,
                  commitPosition,
                  commitTime);
            UdbScrapedTableContextStorage.getInstance().insertInterval(cachedVersionId,
                  journalId,
                  commitTime,
                  currentPosition.getCurrentPosition(journalId),
                  commitPosition.getCommitPosition(journalId));
         }

         if (Trace.isOn())
         {
            Trace.traceAlways(alterColumnRecord.toString() + " " + logParser.getCachedDmRecordInfo(objectId));
         }

      }
      return affectsParsing;
   }

   /**
    * Handles a table initialization record. It resolves the table name from the object id, applies
    * the scope rules, builds a context from the descriptors and registers it as a created table.
    * It returns false when the name is unknown or the table is out of scope, and true otherwise.
    */
   protected boolean parseInitializeTableRecord(LogEntry logEntry,
         Timestamp commitTime,
         ByteBuffer buffer,
         MultiJournalCurrentPosition currentPosition,
         MultiJournalCommitPosition commitPosition) throws SQLException
   {

      InitializeTableRecord initializeTableRecord = new InitializeTableRecord(buffer);
      long objectId = logEntry.getObjectId();
      // The object id holds the table space id in its high 32 bits and the table id in its low 32;
      // 0x0000000200000010 gives table space 2 and table id 16.
      int tableSpaceId = (int) (objectId >> 32);
      int tableId = (int) objectId;


      // Scope checking.
      DbTableName tableName = TsUdbEnvironment.queryDbTableName(logParser.getDbConnection(), tableSpaceId, tableId);
      // This early return happens after the record is decoded, so the buffer has still advanced
      // past it.
      if (tableName == null)
      {
         return false;
      }

      if (!logParser.getScopeCheckingRules().isTableInScope(tableName.getSchemaName(), tableName.getTableName()))
      {
         return false;
      }

      // The context and its catalog queries are built before the cache check, so they run even
      // when a cached version is reused and newStc goes unused.
      UdbScrapedTableContext newStc = createScrapedTableContext(objectId, tableName, initializeTableRecord.tableDescriptionRecord.columnDescriptors);

      int journalId = logEntry.getJournalId();
      CachedDataManagerRecordInfo cachedInfo = logParser.getCachedDmRecordInfo(objectId);
      boolean invalidate = true;
      if (cachedInfo == null)
      {

         // No previous records for this datamanager id (or not in this journal file), so
         // create a completely new UdbScrapedTableContext, and store it.
         UdbScrapedTableContextStorage.getInstance().tableCreated(newStc, currentPosition, commitPosition, commitTime, scraperId);
         if (TsUdbEnvironment.isDpf())
         {
            // -1 takes the place of the previous version id that the alter paths store, as no
            // older context exists.
            cachedInfo = new CachedDataManagerRecordInfo(newStc.getVersionId(), -1, logEntry);
            logParser.setCachedDmRecordInfo(objectId, cachedInfo);
         }
      }
      else
      {
         // Only an interval for the cached version is added; unlike the alter paths, no
         // previous-version interval is extended.
         int cachedVersionId = cachedInfo.getCachedDmRecordVersion();

         // We know about this data manager object already. Therefore, just set up an
         // 'interval' in the old structure.
         UdbScrapedTableContextStorage.getInstance().insertInterval(cachedVersionId,
               journalId,
               commitTime,
               currentPosition.getCurrentPosition(journalId),
               commitPosition.getCommitPosition(journalId));
      }

      if (Trace.isOn())
      {
         Trace.traceAlways("journal:" + logEntry.getJournalId() + initializeTableRecord.toString() + " " + logParser.getCachedDmRecordInfo(objectId));
      }
      // Always true once the table is resolved and in scope.
      return invalidate;
   }
}

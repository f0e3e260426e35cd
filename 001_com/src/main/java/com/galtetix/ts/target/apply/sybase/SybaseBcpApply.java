/*
 * Loads rows into a Sybase target table by encoding each row into a direct, native-order byte
 * buffer and handing that buffer to SybaseNativeApi, which runs the bulk copy. On the first apply
 * call it may drop the table's indexes, after saving their CREATE statements to a UTF-16 file in
 * the instance directory, and then opens the native context. Each row is first measured in a dry
 * run of addRowToBcpBuffer and then either appended to the buffer or, when it does not fit or
 * holds LOBs that are not inline, written after a flush with its LOB data streamed separately.
 * Rows are flushed and committed once buffered plus uncommitted rows reach the refresh threshold.
 * endApply flushes the rest, and cleanUp closes the context, compares rows sent with rows
 * committed and replays the saved index file, truncating the table and retrying when a statement
 * fails.
 */
package com.galtetix.ts.target.apply.sybase;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.common.util.Utils;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.lob.LobData;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsSybaseDatatypes;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Assignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.mssqlscraper.Utility;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.DeferredApplyException;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.target.apply.NativeApply;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.sybase.SybaseNativeApi;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class SybaseBcpApply extends NativeApply implements UtilConstants {
   /**
    * Path of the file that holds the CREATE statements of the dropped indexes. dropIndexes sets
    * it, createIndexFile writes it, and cleanUp reads it back through executeIndexFile.
    */
   private String indexFilename;

   /**
    * writeRows resets this to zero on every call, even when nothing was sent. apply adds it to
    * mRowsToCommit to decide when to commit.
    */
   private int mRowsBuffered = 0; // Number of rows in the output buffer that
                                  // have not been sent to bcp yet.
   private int mRowsToCommit = 0; // Number of rows sent to bcp but not
                                  // committed yet.

   @TsStatistic
   public volatile long totalRowsSent = 0; // Total number of rows sent to bcp.
   /**
    * Raised by the commit result in writeRows and by the rows-from-last-commit count that the exit
    * call returns in cleanUp. cleanUp reports an error when this total differs from totalRowsSent.
    */
   @TsStatistic
   public volatile long totalRowsCommited = 0; // Total number of rows committed
                                               // by bcp.

   private int mNumColumns = 0;
   /**
    * Handle of the native bcp context returned by SybaseNativeApi.init. Zero means no context is
    * open: writeRows then sends nothing and cleanUp returns at once.
    */
   private volatile long mCtx = 0;
   /**
    * Set during the sizing pass of addRowToBcpBuffer when a LOB column's data is not inline. It
    * forces apply to flush first and to send that row's LOB contents through writeLOB.
    */
   private boolean mHasNonInlineLOBs; // true if data should not be copied to
                                      // bcp buffer yet
   private StringBuilder mErrorMsg = new StringBuilder();

   // number of operations(insert, update, delete) after which data should be
   // committed.
   private int fastloadRefreshOperationThreshold;

   /**
    * Makes apply drop indexes and open the native context only on its first call.
    */
   private boolean isFirstApply = true;

   /**
    * Static, so it is read once when the class loads. dropIndexes, apply, cleanUp and
    * isDdlInTransAllowed all use it to open connections and name the database.
    */
   private static CustomerDatabaseParams customerParams = MetadataManager.getMetadataManager()
            .getCustomerDatabaseParams();

   /**
    * Chosen to match the machine byte order. createIndexFile writes the index file with it and
    * cleanUp reads it back with the same encoding, so both sides agree, and a U+FEFF mark is
    * written first.
    */
   private static String UTF16encoding = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN ? "UTF-16LE" : "UTF-16BE";

   /**
    * Used only by addColumnMoney to decide whether the two 32-bit halves of an 8-byte money value
    * must be swapped.
    */
   private static final boolean isLE = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

   /**
    * temporary calendar for translation of the different datatypes to byte
    * buffer
    */
   protected Calendar calendar = TSDateTimeUtils.createCalendar();

   /**
    * the buffer bcp writes data from
    */
   private ByteBuffer mBuffer;
   /**
    * Temporary buffer for translation of some datatypes
    */
   private ByteBuffer tmpBuffer = ByteBuffer.allocate(8);

   /**
    * True only when createIndexFile wrote the file and every drop succeeded. cleanUp then
    * recreates the indexes and resets the flag in its finally block.
    */
   private boolean indexesDropped = false;

   /**
    * These two values are appended to the schema and table names to form the index file name.
    * increment grows on each dropIndexes call that gets past the early returns. For example,
    * schema "dbo", table "t", time 1000 and increment 0 give "indexes-dbot10000.sql".
    */
   private long curTimeMills = System.currentTimeMillis();
   private long increment = 0;

   /**
    * While true, every addColumn variant and addRowToBcpBuffer only add byte counts to mRowSize
    * and write nothing to mBuffer. apply turns it on for the measuring pass and off before the
    * real write.
    */
   private boolean mCalcRowSize; // if true, rowsize will be calculated instead
                                 // of writing in mBuffer
   private int mRowSize; // Row size

   /**
    * Index of an identity column whose value is left out of each row, or -1 when every column is
    * sent. writeRows subtracts one from the column count it passes to the native side when this is
    * set.
    */
   private int identityColIndexToSkip = -1;

   ByteBuffer[] mBufferList = new ByteBuffer[10]; // List of buffers
   int mBufferListIndex = 0;

   String mErrInfo = "";
   boolean mExceptionReported = false;

   /**
    * createIndexFile selects this many index_col and index_colorder pairs for each index, placed
    * from result column 10 onward, so at most this many key column names can be read per index.
    */
   static final int MAX_COLUMNS = 31; // Max. number of columns in table being
                                      // bulk copied.

   static final int IDX_IGN_DUPKEY = (1 << 0); // ignore duplicate keys index
                                               // option
   static final int IDX_UNIQUE = (1 << 1); // Aseunique index option
   /**
    * These status bits are tested in createIndexFile to add the matching WITH options to a rebuilt
    * CREATE INDEX statement.
    */
   static final int IDX_IGN_DUPROW = (1 << 2); // ignore duplicate rows index
                                               // option
   static final int IDX_DUP_ROWS = (1 << 6); // allow duplicate on non-unique
                                             // index
   static final int IDX_SORTED_DATA = (1 << 9); // index creation optimization
   static final int IDX_PRIMARY_KEY = (1 << 11); // primary key index

   /**
    * Bits tested against sysindexes.status2 in createIndexFile. They choose between ALTER TABLE
    * constraint syntax and CREATE INDEX, and mark the clustered index that must be created first.
    */
   static final int IDX2_FOREIGN = (1 << 0); // index is foreign ref.
   static final int IDX2_CONSTRAINT = (1 << 1); // index is a constraint
   static final int IDX2_CLUSTERED = (1 << 9); // clustered index

   /**
    * One of these three values is passed to SybaseNativeApi.init as the identity option, picked in
    * apply from the table's identity column and the insert-identity request.
    */
   static final int IDENTITY_INSERT_OFF = 0; // table has identity and value not
                                             // part of insert
   static final int IDENTITY_INSERT_ON = 1; // table has identity and value as
                                            // part of insert
   static final int NO_IDENTITY_COL = 2; // table has no identity column

   /**
    * Status bits of master..sysdatabases. isAllowed tests the bulk copy bit and
    * isDdlInTransAllowed tests the ddl-in-tran bit.
    */
   static final int ASE_DB_OPTION_BULKCOPY = 0x4;// db option,'bulk copy'

   static final int ASE_DB_OPTION_DDL_IN_TRAN = 0x200;

   /**
    * JCF member of the latest operation passed to apply. It is handed to truncateTable when
    * executeIndexFile cannot recreate an index.
    */
   private String mMember;

   /**
    * Reads the commit threshold from the publisher proxy, sizes the row buffer and picks the
    * identity column to skip. Native context setup is left to the first apply call.
    */
   public SybaseBcpApply(TargetMappingContext mappingContext, TargetPublisherProxy aTargetEngine, TargetApplyNode node) {
      super(node, mappingContext);
      this.fastloadRefreshOperationThreshold = aTargetEngine.fastloadRefreshOperationThreshold;
      // The buffer size is the fast loader property in kilobytes times 1024. Native byte order on
      // both buffers makes every putShort, putInt, putLong and putDouble come out in the machine's
      // own order.
      mBuffer = ByteBuffer.allocateDirect(TsProperties.getFastLoaderBufferSizeInKb() * 1024);
      mBuffer.order(ByteOrder.nativeOrder());
      tmpBuffer.order(ByteOrder.nativeOrder());

      AbstractColumnSet<Column> columnSet = mappingContext.getTargetTable().getColumnSet();
      // An identity column is skipped only when the table has one and inserting identity values
      // was not requested. Otherwise -1 is used, which matches no column index.
      identityColIndexToSkip = (columnSet.containsIdentityColumn() && !mappingContext.isInsertIdentityRequested()) ? columnSet
               .getIdentityColumnIndex()
               : -1;
   }

   /**
    * Counts the table's indexes, builds a create and a drop statement for each from sysindexes,
    * drops them all and writes the create statements to indexFilename. Returns false, with nothing
    * left dropped, when there are no indexes or when any drop fails. Returns true only after the
    * file has been written.
    */
   private boolean createIndexFile(Connection conn, TargetMappingContext mappingContext) throws SQLException,
            NativeApplyException {
      File indexFile = new File(indexFilename);
      FileAction action = new FileAction(indexFile);
      // Removes any old file of the same name before a new one may be created.
      action.delete();
      String owner = mappingContext.getTargetTableFullName().getSchemaName();
      String table = mappingContext.getTargetTableFullName().getTableName();
      // Counts only rows with indid between 1 and 254, the same range the detail query below uses,
      // so the count matches the rows it returns.
      String sqlText = "select count(*) from sysindexes i, sysobjects o"
               + " where o.uid = user_id(?) and o.name = ? "
               + " and i.id = o.id and i.indid > 0 and i.indid < 255";

      Statement sqlStmt = null;
      Statement dropStmt = null;
      ResultSet rs = null;
      OutputStreamWriter indexWriter = null;
      try {
         sqlStmt = conn.createStatement();
         PreparedStatement stmt = conn.prepareStatement(sqlText);
         stmt.setString(1, owner);
         stmt.setString(2, table);
         rs = stmt.executeQuery();

         int numIndexes = 0;
         if (rs.next()) {
            numIndexes = rs.getInt(1);
         }
         rs.close();
         stmt.close();

         Trace.traceAlways("" + numIndexes + " found");
         // With no indexes no file is created and nothing is dropped, so cleanUp has nothing to
         // restore.
         if (numIndexes == 0) {
            return false;
         }

         // create the index file using UTF-16 encoding in native byte order
         try {
            FileOutputStream indexStream = new FileOutputStream(indexFile);
            indexWriter = new OutputStreamWriter(indexStream, UTF16encoding);
         }
         catch (IOException e) {
            throw new NativeApplyException(e);
         }

         ArrayList<String> createStmts = new ArrayList<String>(numIndexes);
         ArrayList<String> dropStmts = new ArrayList<String>(numIndexes);

         // Construct the statements for retrieving all index info
         int clusterPos = -1;
         // Owner and table names are placed into T-SQL literals with single quotes doubled, so
         // O'Brien becomes 'O''Brien'. user_id then turns the owner name into the uid used to
         // match sysobjects.
         sqlText = "declare @table_name varchar(30), @owner_name varchar(30), @uid int\n"
                  + "select @table_name = '" + table.replace("'", "''") + "'\n"
                  + "select @owner_name = '" + owner.replace("'", "''") + "'\n"
                  + "select @uid = user_id(@owner_name)\n"
                  + "select i.indid, i.name, i.status, i.status2, i.fill_factor, i.keycnt, s.name, "
                  + "i.maxrowsperpage, i.res_page_gap, ";

         for (int i = 1; i <= MAX_COLUMNS; i++) {
            sqlText += "index_col(@table_name, i.indid, " + i + ", @uid), "
                     + "index_colorder(@table_name, i.indid, " + i + ", @uid) ";
            if (i < MAX_COLUMNS) {
               sqlText += ", ";
            }
         }
         sqlText += "from sysindexes i, sysobjects o, syssegments s"
                  + " where o.uid = @uid"
                  + " and o.name = @table_name"
                  + " and i.id = o.id"
                  + " and i.indid > 0"
                  + " and i.indid < 255"
                  + " and s.segment = i.segment";
         // Each row is one index, carrying its id, name, status words, fill factor, key count,
         // segment name, rows-per-page limit, page gap and the key column pairs.
         rs = sqlStmt.executeQuery(sqlText);
         String tableFullName = mappingContext.getTargetTableFullName().getFullTableName();

         int stmtNum = 0;
         while (rs.next()) {
            int indexId = rs.getInt(1);
            String name = rs.getString(2);
            int status = rs.getInt(3);
            int status2 = rs.getInt(4);
            int fillFactor = rs.getInt(5);
            int keycnt = rs.getInt(6);
            String segName = rs.getString(7);
            int maxrowsperpage = rs.getInt(8);
            int pageGap = rs.getInt(9);

            // keycnt off by 1 for all indexes but clustered
            if (indexId > 1) {
               keycnt--;
            }

            String sql = "";
            String dropStmtStr = "";
            String idxCluster = "";
            // clusterPos records the list position of the clustered index. If several rows had the
            // flag, the last one would win.
            if ((status2 & IDX2_CLUSTERED) != 0) {
               idxCluster = "CLUSTERED";
               clusterPos = stmtNum;
            }
            String idxUnique = (status & IDX_UNIQUE) != 0 ? "UNIQUE" : "";
            // the following code makes sure we generate a valid command for
            // every index.
            if ((status2 & IDX2_CONSTRAINT) != 0) {
               String idxType = (status & IDX_PRIMARY_KEY) != 0 ? "PRIMARY KEY" : idxUnique;
               sql = "ALTER TABLE " + tableFullName + " ADD CONSTRAINT " + name + " " + idxType + " " + idxCluster;
               dropStmtStr = "ALTER TABLE " + tableFullName + " DROP CONSTRAINT " + name;
            }
            else {
               sql = "CREATE " + idxUnique + " " + idxCluster + " INDEX " + name + " ON " + table;
               dropStmtStr = "DROP INDEX " + table + "." + name;
            }
            // Adds each key column with the order text from index_colorder, separated by commas
            // and opened by "(", for example "(a ASC,b DESC".
            for (int i = 0; i < keycnt; i++) {
               sql = sql + (i == 0 ? "(" : ",");
               sql = sql + rs.getString(i * 2 + 10) + " " + rs.getString(i * 2 + 11);

            }
            sql += ")";

            // preWord turns into "," after the first option, so all options share one WITH clause.
            // For example, fill factor 80 and max rows 10 give " WITH  fillfactor=80,
            // max_rows_per_page=10".
            String preWord = " WITH ";

            if (fillFactor > 0) {
               sql += preWord + " fillfactor=" + fillFactor;
               preWord = ",";
            }
            if (maxrowsperpage > 0) {
               sql += preWord + " max_rows_per_page=" + maxrowsperpage;
               preWord = ",";
            }
            if (pageGap > 0) {
               sql += preWord + " reservepagegap=" + pageGap;
               preWord = ",";
            }
            // The duplicate-key, duplicate-row and sorted_data options are added only for indexes
            // without the primary key bit.
            if (IDX_PRIMARY_KEY != (status & IDX_PRIMARY_KEY)) {
               if (IDX_IGN_DUPKEY == (status & IDX_IGN_DUPKEY)) {
                  sql += preWord + " ignore_dup_key";
                  preWord = ",";
               }
               if (IDX_IGN_DUPROW == (status & IDX_IGN_DUPROW)) {
                  sql += preWord + " ignore_dup_row";
                  preWord = ",";
               }
               if (IDX_SORTED_DATA == (status & IDX_SORTED_DATA)) {
                  sql += preWord + " sorted_data";
                  preWord = ",";
               }
               if (IDX_DUP_ROWS == (status & IDX_DUP_ROWS)) {
                  sql += preWord + " allow_dup_row";
               }
            }
            // Only a segment other than "default" adds an ON clause, so an index kept on a named
            // segment is rebuilt there.
            if (!segName.equals("default")) {
               sql += " ON " + segName;
            }

            createStmts.add(sql);
            dropStmts.add(dropStmtStr);

            stmtNum++;
         }

         // Moves the clustered create statement to the front of the list and its drop statement to
         // the end. The clustered index is therefore dropped last and recreated first.
         if (clusterPos != -1) {
            sqlText = createStmts.remove(clusterPos);
            createStmts.add(0, sqlText);

            sqlText = dropStmts.remove(clusterPos);
            dropStmts.add(sqlText);
         }

         // Autocommit is turned on, so JDBC commits each DROP on its own as soon as it runs.
         conn.setAutoCommit(true);
         dropStmt = conn.createStatement();

         // If a drop fails, the file is closed and deleted, the indexes already dropped are
         // recreated, a warning is logged and false is returned, so the load goes ahead with the
         // indexes in place.
         for (int i = 0; i < dropStmts.size(); i++) {
            try {
               dropStmt.execute(dropStmts.get(i));
            }
            catch (SQLException e) {
               try {
                  indexWriter.close();

                  FileAction idxFileAction = new FileAction(new File(indexFilename));
                  idxFileAction.delete();
               }
               catch (Exception e1) {
               }
               // we should try to recreate the indexes that were dropped
               // before throwing warning
               for (int k = 0; k < i; k++) {
                  // Drop k pairs with create k+1 when the clustered create was moved to the front.
                  // For example, drops [n1, n2, c] and creates [c, n1, n2] with a failure at i=2
                  // recreate creates[1] and creates[2], which are n1 and n2.
                  sqlStmt.execute(createStmts.get(clusterPos != -1 ? k + 1 : k));
               }
               EventLogger.logTargetEvent(EventType.W_NATIVE_APPLY_DROP_INDEX_NOT_POSSIBLE,
                        new Object[] { mappingContext.getTargetTableFullName().getFullTableName(),
                                 TransformationServerProduct.getProductName() },
                        null, mappingContext.getSubName(), getClass());
               return false;
            }
         }

         // Logs the table and the file path before the file is filled, so the recovery file can be
         // found if later steps stop.
         EventLogger.logTargetEvent(EventType.I_MSSQL_INDEX_RECOVERY_FILE,
                  new String[] { mappingContext.getTargetTableFullName().getFullTableName(), indexFilename },
                  null, mappingContext.getSubName(), getClass());
         try {
            // The U+FEFF character is written first. executeIndexFile skips exactly one character
            // before reading lines.
            indexWriter.write(0xFEFF);
            for (String sql : createStmts) {
               indexWriter.write(sql);
               String nl = System.getProperty("line.separator");
               // Each statement is followed by a line reading only "GO", the separator
               // executeIndexFile uses to split statements.
               indexWriter.write(nl + "GO" + nl);
            }
         }
         catch (IOException e) {
            throw new NativeApplyException(e);
         }

         return numIndexes > 0;
      }
      finally {
         // Closes the writer, the detail result set and both plain statements on every exit path,
         // including the early returns.
         close(indexWriter);
         DbUtils.closeResultSet(rs);
         DbUtils.closeStatement(sqlStmt);
         DbUtils.closeStatement(dropStmt);
      }
   }

   /**
    * Close failures are traced, not thrown, so a failed close cannot hide the result or exception
    * of createIndexFile.
    */
   private void close(OutputStreamWriter indexWriter) {
      if (indexWriter != null) {
         try {
            indexWriter.close();
         }
         catch (IOException e) {
            Trace.trace(e);
         }
      }
   }

   /**
    * Reads the index file line by line, joining lines until a "GO" line and then running the
    * collected statement on the session's connection. If a statement fails, the table is truncated
    * and the statement is run once more; a second failure leaves this method as SQLException. A
    * start and a finish event are logged around each statement.
    */
   private void executeIndexFile(MetaDataSession databaseSession, BufferedReader reader)
            throws SQLException, IOException,
            NativeApplyException {
      Trace.traceAlways("Start to recreate indexes using " + indexFilename);
      Connection conn = databaseSession.getDbConnection();
      Statement stmt = null;
      try {
         stmt = conn.createStatement();
         String createSql = null;
         String line = null;
         // Skips the byte order mark written by createIndexFile, so the first statement line has
         // no leading mark.
         reader.read(); // skip the BOM
         while ((line = reader.readLine()) != null) {
            if (line.equals("GO")) {
               String msgParam[] = { targetMappingContext.getTargetTableFullName().getFullTableName(), createSql };
               EventLogger.logTargetEvent(EventType.I_NATIVE_APPLY_START_CREATE_INDEX, msgParam, null,
                        targetMappingContext.getSubName(), getClass());
               try {
                  stmt.execute(createSql);
               }
               catch (SQLException e) {
                  Trace.traceAlways("Error: " + Utils.printStackTraceToString(e));
                  // Error on executing the SQL statement, we should truncate
                  // the table.
                  EventLogger.logTargetEvent(EventType.W_TRUNCATE_TABLE, msgParam, null,
                           targetMappingContext.getSubName(), getClass());
                  try {
                     // Truncation removes the loaded rows so that the index, for example a unique
                     // one that failed on duplicates, can be created on an empty table. Either
                     // truncate exception is turned into a NativeApplyException with the
                     // recreate-index message.
                     truncateTable(databaseSession, targetMappingContext, true, mMember);
                  }
                  catch (DirectApplyException ex) {
                     throw new NativeApplyException(
                              new LocalizableString(ResourceKey.MssqlBcpApply_ErrorRecreateIdx));
                  }
                  catch (DeferredApplyException ex) {
                     throw new NativeApplyException(
                              new LocalizableString(ResourceKey.MssqlBcpApply_ErrorRecreateIdx));
                  }
                  // Retry after truncation. If it still fails, the SQLException goes up to
                  // cleanUp, which wraps it.
                  stmt.execute(createSql);
               }
               EventLogger.logTargetEvent(EventType.I_NATIVE_APPLY_FINISH_CREATE_INDEX, msgParam, null,
                        targetMappingContext.getSubName(), getClass());
               // Cleared so that the lines after this GO start a new statement.
               createSql = null;
            }
            else {
               if (createSql == null) {
                  createSql = line;
               }
               else {
                  // A multi-line statement is joined back with the system line separator, the same
                  // one used when the file was written.
                  createSql += System.getProperty("line.separator") + line;
               }
            }
         }
         Trace.traceAlways("Finished recreating indexes using " + indexFilename);
      }
      finally {
         DbUtils.closeStatement(stmt);
      }
   }

   /**
    * Decides whether to drop the target table's indexes before loading and, if so, delegates to
    * createIndexFile. Any of these returns false and leaves the indexes alone: the drop-index
    * property is off, the clear action is 'N', a row id is assigned, member target where clauses
    * are present, or ddl in tran is not enabled on the database.
    */
   private boolean dropIndexes(TargetMappingContext mappingContext) throws SQLException, EnvironmentUserException,
            NativeApplyException {
      if (!TsProperties.getFastLoadDropIndex()) {
         return false;
      }

      if (mappingContext.getClearAction() == 'N') {
         return false;
      }

      Assignment tableAssign = mappingContext.getTableAssignment();
      String rowId = (tableAssign != null) ? tableAssign.getRowID() : null;
      if ((rowId != null) && (rowId.length() > 0)) {
         return false;
      }
      // With member where clauses present, a later truncation after a failed index rebuild could
      // remove more than the member's rows, and indexes are left in place.
      if (mappingContext.getMemberTargetWhereClauses() != null && !mappingContext.getMemberTargetWhereClauses().isEmpty()) {
         return false;
      }
      //Check the ddl in transaction db option
      if(!isDdlInTransAllowed()){
         Trace.traceAlways("db option 'ddl in tran' not enabled, can't re-create index after refresh, so will not drop index");
         return false;
      }
      // Schema, table, creation time and counter form a name that differs for each table and for
      // each call of this apply object.
      String partOfName = mappingContext.getTargetTableFullName().getSchemaName()
               + mappingContext.getTargetTableFullName().getTableName()
               + curTimeMills + increment++;
      indexFilename = new StringBuilder(TSUtils.getInstanceDir()+File.separator).append("indexes-").append(partOfName)
               .append(".sql").toString();

      Connection conn = null;
      try {
         // A separate connection is opened for the index work and closed in finally. Any exception
         // from that close is ignored.
         conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerParams, "BcpFindIndexes");
         return createIndexFile(conn, mappingContext);
      }
      finally {
         try {
            conn.close();
         }
         catch (Exception e) {
         }
      }
   }

   /**
    * Write the column preface(columnIndex & data type) to the bcp buffer.
    * Each column is prepended by 2 bytes containing the column index, and
    * 2 bytes describing the data type.
    * This procedure aligns the buf position to write on 4-byte boundaries.
    * @param colIndex
    *           column index
    * @param dataType
    *           data type
    */
   private void initBuffer(int colIndex, short dataType) {
      // Pads with zero bytes to the next multiple of four before the 4-byte column header. For
      // example, position 10 gives offset 2, two zero bytes are written, and the header starts at
      // 12.
      int offset = mBuffer.position() % 4;
      if (offset != 0) {
         for (int i = 0; i < 4 - offset; i++)
            mBuffer.put((byte) 0);
      }
      mBuffer.putShort((short) colIndex);
      mBuffer.putShort(dataType);
   }

   /**
    * The measuring pass counts only payload bytes, since addRowToBcpBuffer already adds 8 header
    * bytes per column. In the writing pass the layout is header, int length (-1 for null, no
    * payload), then the value.
    */
   private void addColumnByte(int colIndex, byte value, boolean isNull, short dataType) {
      if (mCalcRowSize) {
         mRowSize += (isNull) ? 0 : 1;
         return;
      }
      initBuffer(colIndex, dataType);
      mBuffer.putInt((isNull) ? -1 : 1);
      if (!isNull)
         mBuffer.put(value);
   }

   /**
    * Each numeric overload follows the same pattern: payload size in measuring mode, or header,
    * length -1 or the value size, then the value in native byte order. Callers pass 0 for a null
    * value, which is never written.
    */
   private void addColumn(int colIndex, short value, boolean isNull) {
      if (mCalcRowSize) {
         mRowSize += (isNull) ? 0 : 2;
         return;
      }
      initBuffer(colIndex, (short) 7);
      mBuffer.putInt((isNull) ? -1 : 2);
      if (!isNull)
         mBuffer.putShort(value);
   }

   private void addColumn(int colIndex, int value, boolean isNull) {
      if (mCalcRowSize) {
         mRowSize += (isNull) ? 0 : 4;
         return;
      }
      initBuffer(colIndex, (short) 8);
      mBuffer.putInt((isNull) ? -1 : 4);
      if (!isNull)
         mBuffer.putInt(value);
   }

   private void addColumn(int colIndex, float value, boolean isNull) {
      if (mCalcRowSize) {
         mRowSize += (isNull) ? 0 : 4;
         return;
      }
      initBuffer(colIndex, (short) 9);
      mBuffer.putInt((isNull) ? -1 : 4);
      if (!isNull)
         mBuffer.putFloat(value);
   }

   private void addColumn(int colIndex, long value, boolean isNull) {
      if (mCalcRowSize) {
         mRowSize += (isNull) ? 0 : 8;
         return;
      }
      initBuffer(colIndex, (short) 30);
      mBuffer.putInt((isNull) ? -1 : 8);
      if (!isNull)
         mBuffer.putLong(value);
   }

   private void addColumn(int colIndex, double value, boolean isNull) {
      if (mCalcRowSize) {
         mRowSize += (isNull) ? 0 : 8;
         return;
      }
      initBuffer(colIndex, (short) 10);
      mBuffer.putInt((isNull) ? -1 : 8);
      if (!isNull)
         mBuffer.putDouble(value);
   }

   /**
    * Money is sent as an integer: the value with its decimal point moved right by four places,
    * so 12.34 becomes 123400. Bits beyond 64 or 32 are lost in longValue() and intValue(). Length 8
    * uses type code 14 and length 4 uses 15.
    */
   private void addColumnMoney(int colIndex, BigDecimal value, int valueLen) {
      // A null value counts no bytes and is written as length -1 with no payload.
      if (mCalcRowSize) {
         mRowSize += (value == null) ? 0 : valueLen;
         return;
      }
      initBuffer(colIndex, (valueLen == 8) ? (short) 14 : (short) 15);
      mBuffer.putInt((value == null) ? -1 : valueLen);
      if (value == null) {
         return;
      }

      // toBigInteger drops any digits beyond four decimal places. For example, 1.23456 shifts to
      // 12345.6 and is written as 12345.
      BigDecimal asShiftedBigDecimal = value.movePointRight(4);
      BigInteger asBigInteger = asShiftedBigDecimal.toBigInteger();
      if (valueLen == 8) { // bigint
         // On a little-endian machine, putLong puts the low 32 bits in bytes 0-3 and the high 32
         // bits in bytes 4-7. Copying 4-7 and then 0-3 sends the high half first, each half
         // little-endian. For example, 1.00 becomes 10000, stored as 10 27 00 00 00 00 00 00 and
         // sent as 00 00 00 00 10 27 00 00.
         if (isLE) {
            // int is LE. Need to write the more significant 32 bits first, but
            // in correct byteorder.
            tmpBuffer.clear();
            tmpBuffer.putLong(asBigInteger.longValue());
            mBuffer.put(tmpBuffer.array(), 4, 4); // more significant 32 bits
                                                  // first
            mBuffer.put(tmpBuffer.array(), 0, 4); // less significant 32 bits
                                                  // second
         }
         else {
            mBuffer.putLong(asBigInteger.longValue());
         }
      }
      else { // integer
         mBuffer.putInt(asBigInteger.intValue());
      }

   }

   /**
    * Write a DATETIME column(or smalldatetime) to the bcp buffer.
    * Writes the column index and data type followed by
    * year-month-day-hour-minute-second.
    * @param colIndex
    *           Index of the column to write
    * @param tdw
    *           The wrapper for the column data
    * @param valueLen
    *           4 or 8 for smalldatetime or datetime respectively
    */
   private void addColumnDateTime(int colIndex, TimestampDataWrapper tdw, int valueLen) {
      // valueLen 8 selects the datetime type code and length, and 4 selects smalldatetime. The
      // same value decides the byte count the native helper writes.
      if (mCalcRowSize) {
         mRowSize += (tdw.isNull()) ? 0 : valueLen;
         return;
      }
      initBuffer(colIndex, (valueLen == 8) ? (short) 12 : (short) 13);
      mBuffer.putInt((tdw.isNull()) ? -1 : valueLen);
      if (!tdw.isNull()) {
         // Clearing the shared calendar first leaves fields the wrapper does not supply, such as
         // milliseconds, at zero, so earlier rows leave nothing behind. Months in the wrapper are
         // 1-based and are converted to Calendar's 0-based months.
         calendar.clear();
         calendar.set(Calendar.YEAR, tdw.getYear());
         int zeroBasedMonth = tdw.getMonth() - 1;
         calendar.set(Calendar.MONTH, zeroBasedMonth);
         calendar.set(Calendar.DAY_OF_MONTH, tdw.getDay());
         calendar.set(Calendar.HOUR, tdw.getHour());
         calendar.set(Calendar.MINUTE, tdw.getMinute());
         calendar.set(Calendar.SECOND, tdw.getSecond());
         long timeInMillis = calendar.getTimeInMillis();
         // The calendar millis, the default time zone and valueLen are handed to
         // Utility.putUTCTimeMillis, which writes the payload straight into mBuffer.
         Utility.putUTCTimeMillis(TimeZone.getDefault(), mBuffer, timeInMillis, valueLen);
      }
   }

   /**
    * Write a BIGDATETIME (microsecond) column to the bcp buffer.
    * The sub-second part is taken from TimestampDataWrapper.getPicos().
    * @param colIndex
    *           Index of the column to write
    * @param tdw
    *           The wrapper for the column data
    * @param valueLen
    *           length of the value in bytes
    */
   private void addColumnBigDateTime(int colIndex, TimestampDataWrapper tdw, int valueLen) {
      // Same steps as addColumnDateTime, except that the wrapper's picoseconds are also passed to
      // Utility.putUTCTimeMicros for the sub-second part.
      if (mCalcRowSize) {
         mRowSize += (tdw.isNull()) ? 0 : valueLen;
         return;
      }
      initBuffer(colIndex, (valueLen == 8) ? (short) 12 : (short) 13);
      mBuffer.putInt((tdw.isNull()) ? -1 : valueLen);
      if (!tdw.isNull()) {
         calendar.clear();
         calendar.set(Calendar.YEAR, tdw.getYear());
         int zeroBasedMonth = tdw.getMonth() - 1;
         calendar.set(Calendar.MONTH, zeroBasedMonth);
         calendar.set(Calendar.DAY_OF_MONTH, tdw.getDay());
         calendar.set(Calendar.HOUR, tdw.getHour());
         calendar.set(Calendar.MINUTE, tdw.getMinute());
         calendar.set(Calendar.SECOND, tdw.getSecond());
         long timeInMillis = calendar.getTimeInMillis();
         Utility.putUTCTimeMicros(TimeZone.getDefault(), mBuffer, timeInMillis, valueLen, tdw.getPicos());
      }
   }

   /**
    * Encodes the date through an 8-byte value in tmpBuffer and sends only its first four bytes as
    * the 4-byte date payload.
    */
   void addColumnDate(int colIndex, Date value) {
      if (mCalcRowSize) {
         mRowSize += (value == null) ? 0 : 4;
         return;
      }
      initBuffer(colIndex, (short) 27);
      mBuffer.putInt((value == null) ? -1 : 4);
      if (value != null) {
         // tmpBuffer is cleared so the 8-byte value starts at array offset 0. The copy below then
         // takes offsets 0-3.
         tmpBuffer.clear();
         Utility.putUTCTimeMillis(TimeZone.getDefault(), tmpBuffer, value.getTime(), 8);
         mBuffer.put(tmpBuffer.array(), 0, 4); // write the first 4 bytes
      }
   }

   /**
    * Same encoding as the Date overload, built from the wrapper's year, 1-based month and day on
    * the cleared shared calendar.
    */
   void addColumnDate(int colIndex, DateDataWrapper ddw) {
      if (mCalcRowSize) {
         mRowSize += (ddw.isNull()) ? 0 : 4;
         return;
      }
      initBuffer(colIndex, (short) 27);
      mBuffer.putInt((ddw.isNull()) ? -1 : 4);
      if (!ddw.isNull()) {
         calendar.clear();
         calendar.set(Calendar.YEAR, ddw.getYear());
         int zeroBasedMonth = ddw.getMonth() - 1;
         calendar.set(Calendar.MONTH, zeroBasedMonth);
         calendar.set(Calendar.DAY_OF_MONTH, ddw.getDay());
         long timeInMillis = calendar.getTimeInMillis();
         tmpBuffer.clear();
         Utility.putUTCTimeMillis(TimeZone.getDefault(), tmpBuffer, timeInMillis, 8);
         mBuffer.put(tmpBuffer.array(), 0, 4); // write the first 4 bytes
      }
   }

   /**
    * Encodes the time through an 8-byte value in tmpBuffer and sends only its last four bytes,
    * offsets 4-7, as the time payload.
    */
   void addColumnTime(int colIndex, Time value) {
      if (mCalcRowSize) {
         mRowSize += (value == null) ? 0 : 4;
         return;
      }
      initBuffer(colIndex, (short) 28);
      mBuffer.putInt((value == null) ? -1 : 4);
      if (value != null) {
         tmpBuffer.clear();
         Utility.putUTCTimeMillis(TimeZone.getDefault(), tmpBuffer, value.getTime(), 8);
         mBuffer.put(tmpBuffer.array(), 4, 4); // write the last 4 bytes
      }
   }

   void addColumnTime(int colIndex, TimeDataWrapper tdw) {
      if (mCalcRowSize) {
         mRowSize += (tdw.isNull()) ? 0 : 4;
         return;
      }
      initBuffer(colIndex, (short) 28);
      mBuffer.putInt((tdw.isNull()) ? -1 : 4);
      if (!tdw.isNull()) {
         // Only hour, minute and second are set, so the cleared calendar supplies its default date
         // fields before the 8-byte value is built.
         calendar.clear();
         calendar.set(Calendar.HOUR, tdw.getHour());
         calendar.set(Calendar.MINUTE, tdw.getMinute());
         calendar.set(Calendar.SECOND, tdw.getSecond());
         long timeInMillis = calendar.getTimeInMillis();
         tmpBuffer.clear();
         Utility.putUTCTimeMillis(TimeZone.getDefault(), tmpBuffer, timeInMillis, 8);
         mBuffer.put(tmpBuffer.array(), 4, 4); // write the last 4 bytes
      }
   }

   /**
    * Write a bigtime(microseconds) column to the bcp buffer.
    * The sub-second part is taken from TimestampDataWrapper.getPicos().
    * @param colIndex
    *           Index of the column to write
    * @param tdw
    *           The wrapper for the column data
    * @param valueLen
    *           8
    */
   private void addColumnBigTime(int colIndex, TimestampDataWrapper tdw, int valueLen) {
      // Builds the full timestamp like addColumnBigDateTime but hands it, with the picoseconds, to
      // Utility.putUTCBigTimeMicros, which writes the payload.
      if (mCalcRowSize) {
         mRowSize += (tdw.isNull()) ? 0 : valueLen;
         return;
      }
      initBuffer(colIndex, (valueLen == 8) ? (short) 12 : (short) 13);
      mBuffer.putInt((tdw.isNull()) ? -1 : valueLen);
      if (!tdw.isNull()) {
         calendar.clear();
         calendar.set(Calendar.YEAR, tdw.getYear());
         int zeroBasedMonth = tdw.getMonth() - 1;
         calendar.set(Calendar.MONTH, zeroBasedMonth);
         calendar.set(Calendar.DAY_OF_MONTH, tdw.getDay());
         calendar.set(Calendar.HOUR, tdw.getHour());
         calendar.set(Calendar.MINUTE, tdw.getMinute());
         calendar.set(Calendar.SECOND, tdw.getSecond());
         long timeInMillis = calendar.getTimeInMillis();
         Utility.putUTCBigTimeMicros(TimeZone.getDefault(), mBuffer, timeInMillis, valueLen, tdw.getPicos());
      }
   }

   /**
    * Indexed by column precision in addColumnDecimal to decide how many zero bytes come before the
    * magnitude in the fixed 32-byte digit area.
    */
   static final int s_NumericBytesPerPrec[] = { 0, 2, 2, 3, 3, 4, 4, 4, 5, 5, 6, 6, 6, 7, 7, 8, 8, 9, 9, 9, 10, 10, 11,
            11, 11, 12, 12, 13, 13, 14, 14, 14, 15, 15, 16, 16, 16, 17, 17, 18, 18, 19, 19, 19, 20, 20, 21, 21, 21, 22,
            22, 23, 23, 24, 24, 24, 25, 25, 26, 26, 26 };

   /**
    * Writes a 35-byte payload: a precision byte, a scale byte, a sign byte, then a 32-byte area
    * holding zero padding, the big-endian magnitude and more zero padding. Precision and scale
    * come from the target column's length and scale.
    */
   void addColumnDecimal(int colIndex, BigDecimal value, int precision, int scale) {
      if (mCalcRowSize) {
         mRowSize += (value == null) ? 0 : 35; // num_digits(1 byte) +
                                               // decimal_point(1 byte)
         // +isNegative(1 byte) +
         // digit_buffer(32 bytes)
         return;
      }
      initBuffer(colIndex, (short) 17);
      mBuffer.putInt((value == null) ? -1 : 35); // num_digits(1 byte) +
                                                 // decimal_point(1byte) +
                                                 // isNegative(1byte) +
      // digit_buffer(32 bytes)
      if (value == null) {
         return;
      }
      mBuffer.put((byte) precision);
      mBuffer.put((byte) scale);

      // Moving the point right by the scale turns the value into an unscaled integer, and
      // toBigInteger drops extra digits. For example, -12.5 with scale 2 becomes -1250, so the
      // sign byte is 1 and the magnitude 1250 gives the bytes 04 E2.
      BigDecimal asShiftedBigDecimal = value.movePointRight(scale);
      BigInteger asBigInteger = asShiftedBigDecimal.toBigInteger();
      if (asBigInteger.signum() == -1) {
         mBuffer.put((byte) 1); // fSign !=0 if negative.
         asBigInteger = asBigInteger.negate(); // use absolute value
      }
      else {
         mBuffer.put((byte) 0); // fSign ==0 if positive or zero.
      }

      // BigInteger puts a zero sign byte in front when the top bit of the magnitude is set. For
      // example, 200 gives 00 C8, and the offset found below skips the 00.
      byte[] dataBuf = asBigInteger.toByteArray(); // big-endian, extra zero byte
                                                   // possibly at the start

      // Only write the significant data bytes.
      // Find offset.
      int firstNonZero = getFirstNonZeroByte(dataBuf);
      int dataLength = dataBuf.length - firstNonZero;

      // The leading zero count depends on precision and on the magnitude's length. For example, a
      // 2-byte magnitude gets s_NumericBytesPerPrec[precision] - 1 - 2 zero bytes in front.
      int leading = s_NumericBytesPerPrec[precision] - 1 - dataLength;
      for (int k = 0; k < leading; k++) { // leading zeroes according to the
                                          // precision
         mBuffer.put((byte) 0);
      }

      mBuffer.put(dataBuf, firstNonZero, dataLength);

      // The trailing zeros make leading + data + trailing equal to 32, so every non-null decimal
      // uses the same 35 bytes counted in the measuring pass.
      for (int j = 0; j < 32 - dataLength - leading; j++) { // trailing zeroes
                                                            // according to
                                                            // fixed array size
                                                            // in DEC_INFO
                                                            // structure
         mBuffer.put((byte) 0);
      }

   }

   /**
    * Returns the index of the first non-zero byte, or 0 when all bytes are zero. A zero value,
    * whose array is the single byte 0, is therefore still written as one zero byte.
    */
   private int getFirstNonZeroByte(byte[] buffer) {
      int position = 0;
      for (int i = 0; i < buffer.length; i++) {
         if (buffer[i] != 0) {
            position = i;
            break;
         }
      }
      return position;
   }

   /**
    * Gives the native type code for the character, binary and LOB columns that addRowToBcpBuffer
    * writes after its switch. The other types get their codes directly inside the addColumn
    * methods, so the default value here is not used for them.
    */
   static short toNativeDatatype(int datatypeId) {
      switch (datatypeId) {
         case TsSybaseDatatypes.NCHAR:
         case TsSybaseDatatypes.CHAR:
         case TsSybaseDatatypes.VARCHAR:
         case TsSybaseDatatypes.NVARCHAR:
            return 0;
         case TsSybaseDatatypes.UNITEXT:
            return 29;
         case TsSybaseDatatypes.BINARY:
         case TsSybaseDatatypes.VARBINARY:
            return 1;
         case TsSybaseDatatypes.IMAGE:
            return 5;
         case TsSybaseDatatypes.TEXT:
            return 4;
         case TsSybaseDatatypes.BIGINT:
            return 30;
         case TsSybaseDatatypes.UNICHAR:
         case TsSybaseDatatypes.UNIVARCHAR:
            return 25;
         default:
            return 0;
      }
   }

   /**
    * flags native bcp to send bcp buffer to the DB
    * @param commit
    *           true if the sent rows should be committed now.
    * @throws SQLException
    * @throws NativeApplyException
    */
   private void writeRows(boolean commit) throws SQLException, NativeApplyException {
      // Sends only when a context is open and the buffer holds data. The column count given to the
      // native side leaves out a skipped identity column, matching what addRowToBcpBuffer wrote.
      if ((mCtx != 0) && (mBuffer.position() > 0)){
         int numColumnsWithData = mNumColumns - ((identityColIndexToSkip == -1) ? 0 : 1);
         // A negative row count means failure, and the message is fetched from the same native
         // context.
         int rowsWritten = SybaseNativeApi.writeRows(mCtx, mBuffer, numColumnsWithData);
         if (rowsWritten < 0) {
            throw new SybaseNativeApplyException(SybaseNativeApi.getErrorMsg(mCtx));
         }
         // The buffer is cleared only after a successful send, so the next row starts at position
         // 0 and the next alignment check starts there too.
         mBuffer.clear();
         totalRowsSent += rowsWritten;
         if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace(rowsWritten + " rows sent to bcp; total rows sent = " + totalRowsSent);
         }
         // On commit, the committed count is added to the total and the uncommitted count returns
         // to zero. Without commit, the rows sent are added to mRowsToCommit, which apply compares
         // with the threshold.
         if (commit) {
            int rowsCommitted = SybaseNativeApi.commit(mCtx, mBuffer);
            if (rowsCommitted < 0) {
               throw new SybaseNativeApplyException(SybaseNativeApi.getErrorMsg(mCtx));
            }
            totalRowsCommited += rowsCommitted;
            mRowsToCommit = 0;
            if (CompatibleTrace.isOn()) {
               CompatibleTrace.trace(rowsCommitted + " rows committed; total rows committed = " + totalRowsCommited);
            }
         }
         else {
            mRowsToCommit += rowsWritten;
         }
      }
      // Reset even when nothing was sent, such as after a LOB-only flush, so the next threshold
      // check counts only new rows.
      mRowsBuffered = 0;
   }

   /**
    * Send the remaining rows to bcp and clean up.
    * @return long number of rows committed
    */
   @Override
   public long endApply(MetaDataSession databaseSession, MetadataModel metadataModel)
            throws NativeApplyException, EnvironmentUserException {
      // The last rows are sent without commit. cleanUp's exit call returns the rows committed
      // since the last commit and adds them to totalRowsCommited, which is returned after cleanUp
      // has run.
      try {
         writeRows(false);
      }
      catch (SQLException e) {
         throw new NativeApplyException(e);
      }
      finally {
         cleanUp(databaseSession);
      }
      return totalRowsCommited;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void apply(MetaDataSession databaseSession, MetadataModel metadataModel, TargetDmlOpIf dmlOp, ImageType imageTypeBefore, ImageType imageTypeAfter)
             throws ApplyException, EnvironmentUserException {
      // The setup in the first block runs once per apply object: indexes may be dropped, the
      // native context opened and the counters reset.
      assert dmlOp != null;
      mMember = dmlOp.getJcfMember();

      if(isFirstApply){
         isFirstApply = false;

         try {
            // Indexes are dropped before the native context is opened, so the bulk load runs
            // against the table without them.
            indexesDropped = dropIndexes(dmlOp.getTargetMappingContext());
         }
         catch (SQLException e) {
            throw new NativeApplyException(e);
         }

         // The table name handed to the native side is prefixed with the database name from the
         // customer parameters.
         String table = customerParams.getName() + "." + targetMappingContext.getTargetTableFullName().getFullTableName();

         int identityOptions = 0;
         if (targetMappingContext.getTargetTable().getColumnSet().containsIdentityColumn()) {
            identityOptions = targetMappingContext.isInsertIdentityRequested() ? IDENTITY_INSERT_ON : IDENTITY_INSERT_OFF;
         }
         else {
            identityOptions = NO_IDENTITY_COL;
         }

         // On failure init returns 0 and leaves its reason in mErrorMsg, which the thrown
         // exception carries.
         mCtx = SybaseNativeApi.init(table, customerParams.getInstance(), customerParams.getUser(),
                  customerParams.getPassword(), mErrorMsg, identityOptions);
         if (mCtx == 0) {
            throw new NativeApplyException(new LocalizableString(ResourceKey.SybaseBcpApply_ErrorExecuteBCP,
                     new Object[]{mErrorMsg}));
         }

         // Includes any identity column. addRowToBcpBuffer walks all of them and skips the
         // identity one itself.
         mNumColumns = dmlOp.getTargetMappingContext().getTargetColumns().size();
         mRowsBuffered = 0;
         totalRowsSent = 0;
         totalRowsCommited = 0;
      }
      try {
         // calculate row size
         mCalcRowSize = true;
         // Measuring pass: with mCalcRowSize set, addRowToBcpBuffer only adds to mRowSize and
         // detects LOBs that are not inline, leaving mBuffer untouched.
         mRowSize = 0;
         mHasNonInlineLOBs = false;
         addRowToBcpBuffer(dmlOp, null, imageTypeAfter);
         mCalcRowSize = false;
         // Rounds the size up to a multiple of four, because every column header is aligned to 4
         // bytes. For example, 37 becomes 40.
         if (mRowSize % 4 != 0) // allow start of each row on alignment
         {
            mRowSize += 4 - mRowSize % 4;
         }

         // if the row does not fit into the buffer or has non-inline LOBs,
         // the LOB data is written through SybaseNativeApi.writeLOB
         if ((mBuffer.position() + mRowSize > mBuffer.capacity())
                  || mHasNonInlineLOBs) {
            // Write all rows from previous commit - adding new row will make
            // buffer too large.
            writeRows(false);
            // Now write same row again, without calculation of length, because
            // the buffer is empty.
            ArrayList<Object> LOBlist = null;
            // A LOB list is used only when the row alone is larger than the whole buffer or has
            // LOBs that are not inline. Otherwise the flushed, empty buffer takes the row as
            // usual. For example, a 64 KB buffer at 60 KB with an 8 KB row is flushed, the row
            // goes in, and it is counted as buffered.
            if ((mRowSize > mBuffer.capacity()) || mHasNonInlineLOBs)
               LOBlist = new ArrayList<Object>();

            // With a list, LOB columns get only a header and a length in the buffer, and their
            // data is collected in the list.
            addRowToBcpBuffer(dmlOp, LOBlist, imageTypeAfter);
            if (LOBlist != null) {
               // Sends the header-only row before its LOB data, because the LOB contents are
               // written through writeLOB after the row itself.
               writeRows(false);

               // The list holds a byte array for each inline LOB, or a length followed by its
               // LobData for each streamed LOB. The LOBs are sent in column order.
               for (int i = 0; i < LOBlist.size(); i++) {
                  if (LOBlist.get(i) instanceof byte[]) {
                     byte[] value = (byte[]) LOBlist.get(i);
                     if (CompatibleTrace.isOn()) {
                        CompatibleTrace.trace("Writing inline LOB " + i + ", len=" + value.length);
                     }
                     if (!SybaseNativeApi.writeLOB(mCtx, mBuffer, value, value.length)) {
                        throw new SybaseNativeApplyException(SybaseNativeApi.getErrorMsg(mCtx));
                     }
                  }
                  else {
                     // long LOB will be written in slices through JNI
                     int colLength = (Integer) LOBlist.get(i++);
                     // The length entry was read with i++ above, so i now points at the LobData,
                     // and the loop's own increment moves past it.
                     LobData LOB = (LobData) LOBlist.get(i);
                     if (CompatibleTrace.isOn()) {
                        CompatibleTrace.trace("Writing large LOB " + i + ", len=" + colLength);
                     }

                     ColumnFragmentInputStream is = (ColumnFragmentInputStream) LOB.getInputStream();
                     // The chunk size is the smaller of the column length and the user-exit LOB
                     // size property. For example, 10000 bytes with 4096-byte chunks are read and
                     // written as 4096, 4096 and 1808.
                     byte[] value = new byte[Math.min(colLength, TsProperties.getUserExitLobSize())];
                     int numRead = 0;
                     for (int totalRead = 0; totalRead < colLength; totalRead += numRead) {
                        try {
                           numRead = is.read(value, 0, Math.min(colLength - totalRead, value.length));
                        }
                        catch (IOException e) {
                           assert false : "Unexpected IOException while reading LOB stream.";
                           Trace.traceAlways(e);
                           throw e;
                        }
                        if (!SybaseNativeApi.writeLOB(mCtx, mBuffer, value, numRead)) {
                           throw new SybaseNativeApplyException(SybaseNativeApi.getErrorMsg(mCtx));
                        }
                     }
                  }
               }
            }
            else {
               // A row that fit into the emptied buffer counts as buffered. Rows sent with a LOB
               // list are not counted here.
               mRowsBuffered++;
            }
         }
         else {
            addRowToBcpBuffer(dmlOp, null, imageTypeAfter);
            mRowsBuffered++;
         }

         // Commits once buffered plus sent-but-uncommitted rows reach the threshold. For example,
         // with a threshold of 1000, 990 uncommitted rows plus 10 buffered rows trigger
         // writeRows(true).
         if (mRowsBuffered + mRowsToCommit >= fastloadRefreshOperationThreshold) {
            writeRows(true);
         }
      }
      catch (SQLException ex) {
         // The native context is closed and indexes restored before the SQL or I/O failure is
         // reported as a NativeApplyException.
         cleanUp(databaseSession);
         throw new NativeApplyException(ex);
      }
      catch (IOException e) {
         cleanUp(databaseSession);
         throw new NativeApplyException(e);
      }
   }

   /**
    * Adds current row, described by dmlOp, to existing buffer of rows.
    * If one of the columns is a LOB and LOBlist is given, the LOB is
    * collected for later writing through SybaseNativeApi.writeLOB();
    * mHasNonInlineLOBs is set if a LOB is not inline.
    * @param dmlOp
    * @param LOBlist
    *           list of interesting LOBs that should be copied to buffer after
    *           writing the buffer to server.
    * @throws NativeApplyException
    * @throws IOException
    */
   private void addRowToBcpBuffer(TargetDmlOpIf dmlOp, ArrayList<Object> LOBlist, ImageType afterImage)
            throws IOException, NativeApplyException {
      // Used for both passes: with mCalcRowSize set it only measures, otherwise it writes each
      // column of the after image into mBuffer. With a LOB list, LOB payloads go to the list
      // instead of the buffer.
      TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
      TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext
               .getPipelineThreadSpecificContext();
      for (int col = 0; col < mNumColumns; col++) {
         // The wrapper objects are reused from the pipeline context and overwritten column by
         // column by readReusableDataWrapper.
         ReusableDataWrapper rdw = pipelineContext.getDataWrappers(afterImage).get(col);
         dmlOp.readReusableDataWrapper(col, afterImage, rdw);
         final NativeColumnIF aTargetColumn = (NativeColumnIF) mappingContext.getTargetColumns().get(col);
         ColumnAssigned columnAssigned = mappingContext.getColumnsAssigned().get(col);
         TsDatatype datatype = aTargetColumn.getTsDatatype();
         int datatypeId = datatype.getId();
         // The native code is used only by the character, binary and LOB branch after the switch.
         // Fixed-size types pass their own codes.
         short nativeType = toNativeDatatype(datatypeId);
         // additional variables for handling non-inline LOB columns
         LobData LOB = null;
         boolean isInline = false;
         // The skip comes before the header bytes are counted, so an identity column adds nothing
         // to the row size or to the buffer.
         if (identityColIndexToSkip == col) {
            // skip IDENTITY columns
            continue;
         }
         mRowSize += 8; // 4(index and type) + 4(length)
         // Fixed-size types are written right away by their addColumn method and use continue.
         // Character, binary and LOB types break out of the switch to be handled by the common
         // code below.
         switch (datatypeId) {
         case TsSybaseDatatypes.NCHAR:
         case TsSybaseDatatypes.BINARY:
         case TsSybaseDatatypes.CHAR:
         case TsSybaseDatatypes.VARCHAR:
         case TsSybaseDatatypes.VARBINARY:
         case TsSybaseDatatypes.NVARCHAR:
         case TsSybaseDatatypes.UNICHAR:
         case TsSybaseDatatypes.UNIVARCHAR:
            // character and binary data is written after the switch
            break;
         case TsSybaseDatatypes.UNITEXT:
         case TsSybaseDatatypes.TEXT:
            // For TEXT and UNITEXT without binary handling, the LOB comes from the Clob wrapper,
            // then control falls into the IMAGE case.
            if (!isMbcsAutomappingBinaryHandling(columnAssigned)) {
               LOB = ((ClobDataWrapper) rdw).getClob();
               isInline = ((ClobDataWrapper) rdw).isInline();
            }
            // FALL THROUGH
         case TsSybaseDatatypes.IMAGE:
            // The IMAGE case picks the Clob wrapper when the column uses character handling and
            // the Blob wrapper otherwise, setting LOB and isInline from it.
            if (isMbcsAutomappingCharacterHandling(columnAssigned)) {
               // Get the address of the Clob as it may have been redirected to
               // disk.
               LOB = ((ClobDataWrapper) rdw).getClob();
               isInline = ((ClobDataWrapper) rdw).isInline();
            }
            else {
               LOB = ((BlobDataWrapper) rdw).getBlob();
               isInline = ((BlobDataWrapper) rdw).isInline();
            }
            if (LOBlist != null) {
               // A negative type code marks a LOB column whose data will follow through writeLOB.
               // It is set only in the pass that collects a LOB list.
               nativeType *= -1;
            }
            break;
         case TsSybaseDatatypes.DATETIME:
            addColumnDateTime(col, (TimestampDataWrapper) rdw, 8);
            continue;
         case TsSybaseDatatypes.FLOAT: {
            double val_d = (!rdw.isNull()) ? ((DoubleDataWrapper) rdw).getDouble() : 0;
            addColumn(col, val_d, rdw.isNull());
            continue;
         }
         case TsSybaseDatatypes.INT:
         case TsSybaseDatatypes.INT_IDENTITY: {
            int val_i = (!rdw.isNull()) ? ((IntDataWrapper) rdw).getInt() : 0;
            addColumn(col, val_i, rdw.isNull());
            continue;
         }
         case TsSybaseDatatypes.DECIMAL:
         case TsSybaseDatatypes.NUMERIC:
         case TsSybaseDatatypes.NUMERIC_IDENTITY: {
            BigDecimal val_n = (!rdw.isNull()) ? ((DecimalDataWrapper) rdw).getDecimal() : null;
            addColumnDecimal(col, val_n, aTargetColumn.getLength(), aTargetColumn.getScale());
            continue;
         }
         case TsSybaseDatatypes.BIT: {
            // A null BIT is sent as 0 with the null flag, so only length -1 goes out.
            byte val_bit = ((!rdw.isNull()) && ((BooleanDataWrapper) rdw).getBoolean()) ? (byte) 1 : (byte) 0;
            addColumnByte(col, val_bit, rdw.isNull(), (short) 11);
            continue;
         }
         // TINYINT may not have more than 1 significant byte
         case TsSybaseDatatypes.TINYINT:
         case TsSybaseDatatypes.TINYINT_IDENTITY: {
            int val_i = (!rdw.isNull()) ? (int) ((ShortDataWrapper) rdw).getShort() : 0;
            // force TINYINT to have only 1 significant byte in bcp buffer. Clamp values to 0..255
            val_i = Math.min(Math.max(val_i, 0), 255);
            addColumnByte(col, (byte) val_i, rdw.isNull(), (short) 6);
            continue;
         }
         case TsSybaseDatatypes.SMALLINT:
         case TsSybaseDatatypes.SMALLINT_IDENTITY: {
            short val_s = (!rdw.isNull()) ? ((ShortDataWrapper) rdw).getShort() : (short) 0;
            addColumn(col, val_s, rdw.isNull());
            continue;
         }
         case TsSybaseDatatypes.BIGINT:
         case TsSybaseDatatypes.BIGINT_IDENTITY: {
            long val_l = (!rdw.isNull()) ? ((LongDataWrapper) rdw).getLong() : 0L;
            addColumn(col, val_l, rdw.isNull());
            continue;
         }
         case TsSybaseDatatypes.REAL:
         case TsSybaseDatatypes.SMALL_FLOAT: {
            float val_f = (!rdw.isNull()) ? ((FloatDataWrapper) rdw).getFloat() : 0;
            addColumn(col, val_f, rdw.isNull());
            continue;
         }
         // handle Sybase money/smallmoney
         case TsSybaseDatatypes.MONEY: {
            BigDecimal val_m = (!rdw.isNull()) ? ((DecimalDataWrapper) rdw).getDecimal() : null;
            addColumnMoney(col, val_m, 8);
            continue;
         }
         case TsSybaseDatatypes.SMALLDATETIME:
            addColumnDateTime(col, (TimestampDataWrapper) rdw, 4);
            continue;
         case TsSybaseDatatypes.SMALLMONEY: {
            BigDecimal val_m = (!rdw.isNull()) ? ((DecimalDataWrapper) rdw).getDecimal() : null;
            addColumnMoney(col, val_m, 4);
            continue;
         }
         case TsSybaseDatatypes.DATE:
            addColumnDate(col, (DateDataWrapper) rdw);
            continue;
         case TsSybaseDatatypes.TIME:
            addColumnTime(col, (TimeDataWrapper) rdw);
            continue;
         case TsSybaseDatatypes.BIGDATETIME:
            addColumnBigDateTime(col, (TimestampDataWrapper) rdw, 8);
            continue;
         case TsSybaseDatatypes.BIGTIME:
            addColumnBigTime(col, (TimestampDataWrapper) rdw, 8);
            continue;
         default:
            // An unknown type stops the row with IOException, which apply turns into
            // NativeApplyException after cleanUp.
            throw new IOException("Unsupported datatype id " + datatypeId);
         }

         // character, binary and LOB columns
         if (!mCalcRowSize) {
            // The header is written here because the branches above only chose the native type.
            // Alignment comes from initBuffer as for the other columns.
            initBuffer(col, nativeType);
         }
         // A null value is sent as a null marker unless the column is a non-nullable UNICHAR or
         // UNIVARCHAR. Such a column takes the value path below.
         if (rdw.isNull() && ((datatypeId != TsSybaseDatatypes.UNICHAR && datatypeId != TsSybaseDatatypes.UNIVARCHAR) || aTargetColumn.isNullable())) {
            if (!mCalcRowSize) {
               // When a LOB list is being collected, a null LOB column gets length 0 instead of
               // -1.
               mBuffer.putInt((LOB != null && LOBlist != null) ? 0 : -1);
            }
         }
         else {
            // Fixed-length columns keep the column size as their length, and their bytes must
            // match it exactly. Variable-length ones may use a shorter length.
            boolean variableLength = isVariableLength(aTargetColumn, datatypeId);
            int colLength = aTargetColumn.getSizeInBytes();
            byte[] asRawBytes = null;
            switch (datatypeId) {
            case TsSybaseDatatypes.NCHAR:
            case TsSybaseDatatypes.CHAR:
            case TsSybaseDatatypes.VARCHAR:
            case TsSybaseDatatypes.NVARCHAR:
            case TsSybaseDatatypes.UNICHAR:
            case TsSybaseDatatypes.UNIVARCHAR:
               // With binary MBCS automapping, the bytes come from a binary wrapper even for
               // character columns.
               if (isMbcsAutomappingBinaryHandling(columnAssigned)) {
                  asRawBytes = ((BinaryDataWrapper) rdw).getBytes();
                  break;
               }
               asRawBytes = ((StringDataWrapper) rdw).getBytes();
               break;
            case TsSybaseDatatypes.UNITEXT:
            case TsSybaseDatatypes.TEXT:
               if (!isMbcsAutomappingBinaryHandling(columnAssigned)) {
                  asRawBytes = ((ClobDataWrapper) rdw).isInline() ? ((ClobDataWrapper) rdw).getBytes() : null;
                  break;
               }
               asRawBytes = ((BlobDataWrapper) rdw).isInline() ? ((BlobDataWrapper) rdw).getBytes() : null;
               break;
            case TsSybaseDatatypes.BINARY:
            case TsSybaseDatatypes.VARBINARY:
               if (isMbcsAutomappingCharacterHandling(columnAssigned)) {
                  asRawBytes = ((StringDataWrapper) rdw).getBytes();
                  break;
               }
               asRawBytes = ((BinaryDataWrapper) rdw).getBytes();
               break;
            case TsSybaseDatatypes.IMAGE:
               if (isMbcsAutomappingCharacterHandling(columnAssigned)) {
                  asRawBytes = ((ClobDataWrapper) rdw).isInline() ? ((ClobDataWrapper) rdw).getBytes() : null;
                  break;
               }
               asRawBytes = ((BlobDataWrapper) rdw).isInline() ? ((BlobDataWrapper) rdw).getBytes() : null;
               break;
            default:
               throw new AssertionError(datatypeId);
            }
            // A LOB that is not inline is sent with its stream length capped at the column size. A
            // shorter variable-length value uses its own length. For example, a 5-byte value in a
            // column of 20 bytes is sent with length 5.
            if (LOB != null && !isInline) {
               mHasNonInlineLOBs = true;
               colLength = Math.min(((ColumnFragmentInputStream) LOB.getInputStream()).getTotalLength(),
                        aTargetColumn.getSizeInBytes());
            }
            else if (variableLength && asRawBytes.length < aTargetColumn.getSizeInBytes()) {
               colLength = asRawBytes.length;
            }
            // In the measuring pass, streamed LOB bytes are not counted because they never go into
            // mBuffer.
            if (mCalcRowSize) {
               if (LOB == null || isInline) {
                  mRowSize += colLength;
               }
            }
            else {
               mBuffer.putInt(colLength);
               // Inline LOB bytes are queued as arrays. A streamed LOB queues its length and
               // LobData, and only the length has been written to mBuffer.
               if (LOBlist != null && LOB != null) {
                  if (isInline) {
                     if (rdw instanceof ClobDataWrapper) {
                        LOBlist.add(((ClobDataWrapper) rdw).getBytes());
                     }
                     else {
                        LOBlist.add(((BlobDataWrapper) rdw).getBytes());
                     }
                  }
                  else {
                     LOBlist.add(Integer.valueOf(colLength));
                     LOBlist.add(LOB);
                  }
               }
               else {
                  // Any remaining value must fill exactly the length just written. Otherwise the
                  // buffer would disagree with its own length field, so a NecessityException is
                  // thrown with a dump of the bytes.
                  if (asRawBytes.length != colLength) {
                     throw new NecessityException("dataAsRawBytes.length = " + asRawBytes.length
                              + " colLength=" + colLength + " for column" + aTargetColumn.getColumnName()
                              + " dataAsBytes = " + Utils.dump(asRawBytes));
                  }
                  mBuffer.put(asRawBytes);
               }
            }
         }
      }
   }

   /**
    * BINARY is always fixed length. CHAR, NCHAR and UNICHAR are fixed only when the column is not
    * nullable. Every other type is variable length.
    */
   private boolean isVariableLength(final NativeColumnIF aTargetColumn, int datatypeId) {
      boolean variableLength = true;
      if (datatypeId == TsSybaseDatatypes.BINARY)
         variableLength = false;
      else if ((datatypeId == TsSybaseDatatypes.CHAR || datatypeId == TsSybaseDatatypes.NCHAR || datatypeId == TsSybaseDatatypes.UNICHAR)
               && !aTargetColumn.isNullable())
         variableLength = false;
      return variableLength;
   }

   /**
    * Perform cleanup of bcp.
    * @throws EnvironmentUserException
    * @throws NativeApplyException
    */
   private void cleanUp(MetaDataSession databaseSession) throws EnvironmentUserException, NativeApplyException {
      // With no open context, the exit call and index recreation are skipped, so repeated calls
      // after the first one do nothing.
      if (mCtx == 0)
         return;

      mErrorMsg.setLength(0);
      // The exit call returns the rows committed since the last explicit commit and writes any
      // error text into the cleared mErrorMsg.
      long rowsFromLastCommit = SybaseNativeApi.exit(mCtx, mErrorMsg);
      totalRowsCommited += rowsFromLastCommit;

      NativeApplyException rowsError = null;
      // A count mismatch is reported only when exit did not return a negative value. For example,
      // 100 sent and 98 committed give an error carrying both numbers.
      if ((rowsFromLastCommit >= 0) && (totalRowsCommited != totalRowsSent)) {
         rowsError = new NativeApplyException(new LocalizableString(ResourceKey.SybaseBcpApply_RowsRead,
                  new Object[] { totalRowsSent, totalRowsCommited }));
      }

      // The context is set to zero before the index work, so a failure there cannot lead to a
      // second exit call.
      mCtx = 0;
      // Without dropped indexes, errors are raised right away: the count mismatch first, then any
      // native message.
      if (!indexesDropped) {
         if (rowsError != null)
            throw rowsError;
         if (mErrorMsg.length() > 0)
            throw new SybaseNativeApplyException(mErrorMsg.toString());
         return;
      }
      Connection conn = null;
      BufferedReader reader = null;
      try {
         File indexFile = new File(indexFilename);
         conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerParams,
                  "BcpFindIndexes");
         reader = new BufferedReader(new InputStreamReader(new FileInputStream(indexFile), UTF16encoding));
         // Statements run on the session's connection, read from the file with the same UTF-16
         // encoding used to write it.
         executeIndexFile(databaseSession, reader);
         reader.close();

         // The file is deleted only when the property asks for it. Otherwise it stays as a record
         // of the recreated indexes.
         if (TsProperties.getDelFastLoadFile()) {
            Trace.traceAlways("Deleting index file");
            FileAction idxFileAction = new FileAction(indexFile);
            idxFileAction.delete();
         }
      }
      catch (IOException e) {
         throw new NativeApplyException(e);
      }
      catch (SQLException e) {
         throw new NativeApplyException(e);
      }
      finally {
         // Reset even on failure, so a later cleanUp does not try to replay the same file again.
         indexesDropped = false;
         try {
            DbUtils.closeConnection(conn);
            if (reader != null) {
               reader.close();
            }
         }
         catch (IOException e) {
            Trace.traceAlways(e);
         }
      }
      // Count and native errors are raised only after the indexes are back, so the table is not
      // left without them.
      if (rowsError != null)
         throw rowsError;
      if (mErrorMsg.length() > 0)
         throw new SybaseNativeApplyException(mErrorMsg.toString());
   }

   @Override
   public int getApplyType() {
      return 8;
   }

   /**
    * Native fastloader does not support the DirectApply feature
    */
   @Override
   public boolean updBookmarkAllowed() {
      return false;
   }

   @Override
   public boolean doesCommitToDatabase() {
      return false;
   }

   /**
    * Check if customer db is bcp-enabled
    */
   public static boolean isAllowed(CustomerDatabaseParams aCustomerParams) throws SQLException,
            EnvironmentUserException {
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
         // Without given parameters, the customer database parameters from the metadata manager
         // are used.
         CustomerDatabaseParams params = (aCustomerParams != null) ? aCustomerParams
                  : MetadataManager.getMetadataManager().getCustomerDatabaseParams();
         conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(params, "isAllowed");
         stmt = conn.prepareStatement("select status from master..sysdatabases where name=?");
         stmt.setString(1, params.getName());
         boolean ret = false;
         rs = stmt.executeQuery();
         if (rs.next()) {
            // The database's status short is tested for the bulk copy bit. No matching database
            // row leaves the result false.
            ret = (rs.getShort(1) & ASE_DB_OPTION_BULKCOPY) == ASE_DB_OPTION_BULKCOPY;
         }
         Trace.traceAlways("SybaseBcpApply.isAllowed: " + ret);
         return ret;
      }
      finally {
         DbUtils.closeResultSet(rs);
         DbUtils.closeStatement(stmt);
         DbUtils.closeConnection(conn);
      }
   }

   /**
    * Returns null for any path, since this apply uses no load file path.
    */
   public static LocalizableString verifyFastloadPath(String path) {
      // Bcp apply has no path
      return null;
   }

   /**
    * Return the apply name of this apply.
    * Will be used in error-handling or trace messages.
    * @return apply name of this apply
    */
   @Override
   public String getApplyName() {
      return "Sybase Bcp apply";
   }

   /**
    * Return the refresher type info event for this apply.
    * @return the refresher type info event
    */
   @Override
   public EventType getRefresherTypeInfoEvent() {
      return EventType.I_REFRESHER_MODE_SYBASE_BCP;
   }

   /**
    * Used for exception handling in PerformRefresh. Sybase bcp does not support
    * commits-att.
    */
   @Override
   public long getCommitsAttempted() {
      return -1;
   }

   /**
    * Same query as isAllowed, on its own connection, but it tests the ddl-in-tran bit. dropIndexes
    * needs that bit before it drops anything. No matching database row gives false.
    */
   private boolean isDdlInTransAllowed() throws EnvironmentUserException, SQLException {
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
         conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerParams,
                  "BcpModifyIndex");
         stmt = conn.prepareStatement("select status from master..sysdatabases where name=?");
         stmt.setString(1, customerParams.getName());
         boolean ret = false;
         rs = stmt.executeQuery();
         if (rs.next()) {
            ret = (rs.getShort(1) & ASE_DB_OPTION_DDL_IN_TRAN) == ASE_DB_OPTION_DDL_IN_TRAN;
         }
         Trace.traceAlways("SybaseBcpApply.isAllowed: " + ret);
         return ret;
      }
      finally {
         DbUtils.closeResultSet(rs);
         DbUtils.closeStatement(stmt);
         DbUtils.closeConnection(conn);
      }
   }

   @Override
   public void onAfterTableRefresh() throws EnvironmentUserException {
   }
}

/*
 * Presents one row of a result set, read during a refresh, as a reusable subscription operation
 * that always reports itself as an insert. A single instance is built per table context and reused
 * for each row. initRowData rebinds it to the current row and clears the per-row state, so it must
 * be called before any getter. Table column values are pulled from the result set only when first
 * asked for and then cached. A nested data source serves derived expressions by resolving a name
 * first as a table column, then as a journal control field, then as a derived column.
 */
package com.galtetix.ts.source.subscription;

import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.derivedexpressionmanager.DEDataFieldState;
import com.galtetix.ts.derivedexpressionmanager.DEEvaluateDataSourceIF;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationNonFatalException;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.transform.DerivedExpressionEvaluatorDataSource;
import com.galtetix.ts.source.transform.DerivedExpressionEvaluatorMetadataSource;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTableLookup;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.UserExitClassLoader;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.TimeZone;

public class SubscriptionRefreshRow implements SubscriptionOp {
    /**
     * Shared by every instance; getMemoryEstimate takes all of its size figures from it.
     */
    static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();
    final OperationClass opClass = OperationClass.DML;
    private final SubscribedTableContext subscribedTableContext;
    /**
     * One slot per derived column, indexed by the derived column's index; callers fill it through
     * the array that getDerivedColumnData returns, and initRowData sets it back to nulls for each
     * row.
     */
    private final Object[] derivedColumnData;
    private final DerivedExpressionRefreshDataSource derivedExpressionDataSource;
    /**
     * One flag byte per selected column, set and cleared bitwise and reset to zero for each row.
     */
    private final byte[] columnFlags;
    private final int derivedColumnCount;
    private final int totalSelectedColumns;
    private ResultSet resultSet;
    /**
     * These three arrays are indexed by a column's refresh column index, so they run from zero to
     * the highest index in use.
     */
    private final boolean[] tableColumnDataExtracted;
    private final ReusableDataWrapper[] tableColumnDataWrappers;
    private final DataExtractor[] tableColumnDataExtractors;
    private Timestamp refreshTime;
    private int sourceRelativeRecordNumber;

    /**
     * Maps each journal control field name to a callback that computes its value at evaluation
     * time, so row-dependent fields always reflect the row last set by initRowData.
     */
    private final HashMap<String, SourceJcfExtractor> jcfExtractors = new HashMap<String, SourceJcfExtractor>();

    private UserExitClassLoader userExitClassLoader = new UserExitClassLoader(getClass().getClassLoader());

    /**
     * Builds the arrays and extractor lookups once, so that moving to a new row needs only
     * initRowData and no further allocation.
     */
    public SubscriptionRefreshRow(SubscribedTableContext subscribedTableContext) throws DEParseException, ForcefulTerminationException {
        derivedExpressionDataSource = new DerivedExpressionRefreshDataSource(userExitClassLoader);

        this.subscribedTableContext = subscribedTableContext;

        this.derivedColumnCount = subscribedTableContext.getDerivedColumnCount();
        this.totalSelectedColumns = subscribedTableContext.getTotalSelectedColumns();

        this.derivedColumnData = new Object[derivedColumnCount];

        this.columnFlags = new byte[totalSelectedColumns];

        // Sized to the highest refresh index plus one, so an index can be used directly as a slot.
        // For example, columns with indices 0, 2 and 5 give arrays of length 6, and slots 1, 3 and
        // 4 keep no extractor or wrapper.
        int tcpdcSize = subscribedTableContext.getRefreshColumnHighestIndex() + 1;
        this.tableColumnDataExtracted = new boolean[tcpdcSize];
        this.tableColumnDataWrappers = new ReusableDataWrapper[tcpdcSize];
        this.tableColumnDataExtractors = new DataExtractor[tcpdcSize];

        // Each wrapper is created once here and refilled for every later row, so a wrapper
        // returned for one row is overwritten after the next initRowData.
        for (SubscribedDbColumn column : subscribedTableContext.getSubscribedDbTableColumns()) {
            DataExtractor dataExtractor = column.getDataExtractor();
            this.tableColumnDataExtractors[column.getRefreshColumnIndex()] = dataExtractor;
            this.tableColumnDataWrappers[column.getRefreshColumnIndex()] = column.getDataWrapper(dataExtractor);
        }

        // Must run after construction of the fields it reads, since the callbacks capture this
        // instance.
        populateJcfExtractors();
    }

    /**
     * Registers the extractors for the journal control field values of a refresh row
     */
    private void populateJcfExtractors() {
        // Most entries return the registry default for their field. Only the timestamp, UTC
        // timestamp, job user, program, member and relative record number entries read this row's
        // own getters, and the entry type entry returns a fixed literal.
        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_CCID.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return JournalControlFieldRegistry.JRN_CONTROL_CCID.getDefaultValue();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_TIMSTAMP.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                // Read at call time, so it is null until initRowData has supplied a timestamp.
                return getRefreshTimestamp();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_UTC_TIMESTAMP.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return getRefreshTimestampWithUtcTimeInSourceTimeZone();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_JOB.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return JournalControlFieldRegistry.JRN_CONTROL_JOB.getDefaultValue();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_JOBNO.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return JournalControlFieldRegistry.JRN_CONTROL_JOBNO.getDefaultValue();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_JOBUSER.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return getJobUser();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_PROGRAM.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return getProgram();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_USER.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return JournalControlFieldRegistry.JRN_CONTROL_USER.getDefaultValue();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_MEMBER.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return getMember();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_SEQNO.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return JournalControlFieldRegistry.JRN_CONTROL_SEQNO.getDefaultValue();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_CNTRRN.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                // Returns the record number given to the most recent initRowData call.
                return getSourceRelativeRecordNumber();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_CODE.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return JournalControlFieldRegistry.JRN_CONTROL_CODE.getDefaultValue();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_ENTTYP.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return "RR";
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_JOURNAL.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return JournalControlFieldRegistry.JRN_CONTROL_JOURNAL.getDefaultValue();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_LIBRARY.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return JournalControlFieldRegistry.JRN_CONTROL_LIBRARY.getDefaultValue();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_OBJECT.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return JournalControlFieldRegistry.JRN_CONTROL_OBJECT.getDefaultValue();
            }
        });

        jcfExtractors.put(JournalControlFieldRegistry.JRN_CONTROL_SYSTEM.getName(), new SourceJcfExtractor() {
            @Override
            Object extractJcfValue() {
                return JournalControlFieldRegistry.JRN_CONTROL_SYSTEM.getDefaultValue();
            }
        });
    }

    /**
     * This method must be called before any data of this refresh row can be accessed
     *
     * @param resultSet
     */
    public void initRowData(ResultSet resultSet, Timestamp refreshTime, int sourceRelativeRecordNumber) {
        // The result set is kept rather than copied, so it must stay on the same row until every
        // needed column has been read.
        this.resultSet = resultSet;
        this.refreshTime = refreshTime;
        this.sourceRelativeRecordNumber = sourceRelativeRecordNumber;

        // Clean out previous data
        Arrays.fill(tableColumnDataExtracted, false);
        // Resetting the extracted markers makes getTableColumnDataWrapper read fresh values from
        // the new row instead of handing back the previous row's cached data.
        Arrays.fill(columnFlags, (byte) 0);
        Arrays.fill(derivedColumnData, null);
    }

    /**
     * Returns the live internal array, not a copy, so writes by the caller are what evalAsObject
     * and getDerivedColumnData(column) later read.
     */
    public Object[] getDerivedColumnData() {
        return derivedColumnData;
    }

    /**
     * Always hands back the same data source object; each call replaces its lazy metadata session,
     * so the session from the latest call is the one in effect.
     */
    public DEEvaluateDataSourceIF getDerivedExpressionDataSource(LazyMetadataSession lazyMetadataSession) {
        derivedExpressionDataSource.setLazyMetadataSession(lazyMetadataSession);
        return derivedExpressionDataSource;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public byte[] getColumnFlags() {
        return columnFlags;
    }

    public int getTotalSelectedColumns() {
        return totalSelectedColumns;
    }

    public Timestamp getRefreshTimestamp() {
        return refreshTime;
    }

    /**
     * Subtracts the default time zone's offset at that instant from the refresh time. For example,
     * with an offset of +2 hours, 1,000,000,000 ms becomes 1,000,000,000 − 7,200,000 = 992,800,000
     * ms. Daylight saving is applied according to the instant itself. Returns null when no refresh
     * time is set.
     */
    public Timestamp getRefreshTimestampWithUtcTimeInSourceTimeZone() {
        Timestamp timstampWithUtcTimeInSourceTimeZone = null;
        Timestamp realTimestamp = getRefreshTimestamp();

        if (realTimestamp != null) {
            TimeZone sourceTimeZone = TimeZone.getDefault();
            long timeInMillis = realTimestamp.getTime();
            timstampWithUtcTimeInSourceTimeZone = new Timestamp(timeInMillis - sourceTimeZone.getOffset(timeInMillis));
            
            // Copy fractional seconds
            timstampWithUtcTimeInSourceTimeZone.setNanos(realTimestamp.getNanos());
        }

        return timstampWithUtcTimeInSourceTimeZone;
    }

    public String getProgram() {
        return "UNKNOWN";
    }

    public String getJobUser() {
        return "=";
    }

    public Object getMember() {
        return JournalControlFieldRegistry.JRN_CONTROL_MEMBER.getDefaultValue();
    }

    public int getSourceRelativeRecordNumber() {
        return sourceRelativeRecordNumber;
    }

    /**
     * Returns null for a derived column whose value has not yet been stored for the current row,
     * because initRowData clears every slot.
     */
    public Object getDerivedColumnData(SubscribedDerivedColumn derivedColumn) {
        return derivedColumnData[derivedColumn.getColumnIndex()];
    }

    /**
     * Returns the data wrapper of a table column. The data is read from the
     * result set on first access and kept until the next call of initRowData.
     *
     * @param column Column to access.
     */
    @Override
    public ReusableDataWrapper getTableColumnDataWrapper(SubscribedDbColumn column)
            throws ForcefulTerminationException, SQLException {

        // The same index also selects the wrapper, the extractor and the position passed to the
        // extractor when it reads the result set.
        int index = column.getRefreshColumnIndex();

        // Reads each column from the result set at most once per row; later calls reuse the filled
        // wrapper until initRowData resets the marker.
        if (!tableColumnDataExtracted[index]) {
            tableColumnDataExtractors[index].populateDataFromResultSet(tableColumnDataWrappers[index], resultSet, index);
            tableColumnDataExtracted[index] = true;
        }

        return tableColumnDataWrappers[index];
    }

    /**
     * Bitwise OR, so flags that are already set stay set. For example, 0b0001 with 0b0100 added
     * gives 0b0101.
     */
    public void addColumnFlag(int columnNumber, byte flags) {
        columnFlags[columnNumber] |= flags;
    }

    public void removeColumnFlag(int columnNumber, byte flags) {
        // Clears only the given bits. For example, 0b0101 with 0b0100 removed gives 0b0001.
        columnFlags[columnNumber] &= ~flags;
    }

    /**
     * Reading each column through getTableColumnDataWrapper means building this string also loads
     * and caches every subscribed column for the current row.
     */
    public String getRowAsDebugString() throws DEParseException, ForcefulTerminationException, SQLException {
        StringBuilder sb = new StringBuilder();
        boolean firstColumn = true;

        for (SubscribedDbColumn column : subscribedTableContext.getSubscribedDbTableColumns()) {
            if (firstColumn)
                firstColumn = false;
            else
                sb.append(", ");

            sb.append(column.getColumnName());
            sb.append("=");
            sb.append(getTableColumnDataWrapper(column).asDebugString());

        }

        return sb.toString();
    }

    private abstract class SourceJcfExtractor {
        /**
         * Simple method to extract JCF information from the source
         */
        abstract Object extractJcfValue();
    }

    /**
     * Supplies the table name and subscription name of the owning table context to the derived
     * expression evaluator.
     */
    private final class DerivedExpressionEvaluatorRefreshMetadataSource implements DerivedExpressionEvaluatorMetadataSource {
        @Override
        public DbTableName getDbTableName() {
            return subscribedTableContext.getTable().getDbTableName();
        }

        @Override
        public String getSubscriptionName() {
            return subscribedTableContext.getTargetOrSourceName();
        }
    }

    /**
     * Resolves names for derived expressions against the current row. Since it is an inner class,
     * it always sees the row that was last set up through initRowData.
     */
    private final class DerivedExpressionRefreshDataSource extends DerivedExpressionEvaluatorDataSource {
        public DerivedExpressionRefreshDataSource(UserExitClassLoader userExitClassLoader) {
            super(userExitClassLoader, new DerivedExpressionEvaluatorRefreshMetadataSource());
        }

        /**
         * Refresh rows keep no order sequence, so both accessors throw instead of returning a
         * value.
         */
        @Override
        public long getOrderSequence() {
            throw new NotImplementedException("DerivedExpressionRefreshDataSource.getOrderSequence");
        }

        @Override
        public void setOrderSequence(long orderSequence) {
            throw new NotImplementedException("DerivedExpressionRefreshDataSource.setOrderSequence");
        }

        @Override
        public Object evalAsObject(String name, DEDataFieldState ddfState, DerivedExpressionSubscriptionTableLookup lookup)
                throws EvaluationNonFatalException, EvaluationFatalException {
            SubscribedDbColumn dbColumn = subscribedTableContext.getDbTableColumn(name);
            // Non-special table columns are read from the result set; special columns skip this
            // step and go on to the journal control field lookup below.
            if (dbColumn != null && !dbColumn.isSpecialColumn()) {
                try {
                    return getTableColumnDataWrapper(dbColumn).asObject();
                } catch (ForcefulTerminationException e) {
                    throw new EvaluationFatalException(e);
                } catch (SQLException e) {
                    throw new EvaluationFatalException(e);
                }
            } else {
                SourceJcfExtractor jcfExtractor = jcfExtractors.get(name);
                if (jcfExtractor != null) {
                    return jcfExtractor.extractJcfValue();
                } else {
                    // Returns the stored slot, which is null if the derived column has not been
                    // evaluated yet for this row.
                    SubscribedDerivedColumn subDerivedColumn = subscribedTableContext.getDerivedColumn(name);
                    if (subDerivedColumn != null) {
                        int columnIndex = subDerivedColumn.getColumnIndex();
                        return derivedColumnData[columnIndex];
                    } else {
                        SubscribedDbColumn col = subscribedTableContext.getDbTableColumn(name);
                        if (col != null && col.isSpecialColumn()) {
                        }
                    }
                }
            }

            // Reached for any name that none of the lookups above resolved.
            throw new EvaluationFatalException(ResourceKey.DerivedExpressionEvaluatorDataSource_ColumnDataNotFound, new Object[] { name });
        }
    }

    @Override
    public ColumnMetadata getScrapedColumnData(SubscribedDbColumn subscribedColumn) {
        // Caches the looked-up metadata on the column itself, so later calls for that column skip
        // the scraped table context; a null result is not cached and is looked up again on the
        // next call.
        ColumnMetadata c = subscribedColumn.getCachedScrapedColumnContext();
        SubscribedTableContext subTableContext = subscribedColumn.getSubscribedTableContext();
        if (c == null) {
            c = subTableContext.getScrapedTableContext().getColumn(subscribedColumn);
            subscribedColumn.setCachedScrapedColumnContext(c);
        }
        return c;
    }

    @Override
    public Object getScrapedValue(ColumnMetadata column, boolean before) {
        throw new NotImplementedException("Refresh rows have no scraped data");
    }
    
    @Override    
    public long getMemoryEstimate() {
        // Sums rough per-field sizes rather than measuring the heap, and counts each array slot as
        // though it held a separate object.
        long sum = 0;
        
        sum += estimater.getObjectOverhead(); // For this object
        sum += estimater.getObjectReferenceSize();  // subscribedTableContext reference
        sum += estimater.getArrayOverhead(); 
        // Each derived slot counts one reference plus one object overhead. For example, with 3
        // derived columns, 8-byte references and a 16-byte overhead, this adds 3 × 24 = 72.
        sum += derivedColumnData.length * (estimater.getObjectReferenceSize() + estimater.getObjectOverhead());
        sum += estimater.getObjectReferenceSize();  // derivedExpressionDataSource reference
        sum += estimater.getObjectOverhead();  // derivedExpressionDataSource object
        sum += estimater.getObjectOverhead();  // userExitClassLoader
                
        sum += estimater.getByteArrayMemoryEstimate(columnFlags.length);
        sum += 4; // Count of columns
        sum += 4; // Total selected columns        
        
        sum += estimater.getBooleanArrayMemoryEstimate(tableColumnDataExtracted.length);

        // Each wrapper slot is counted at a flat 96 bytes on top of its reference, whatever the
        // column type.
        sum += estimater.getArrayOverhead(); 
        // A reasonable average estimate for size of different wrapper objects for given types (i.e. float, double, big decimal, string reader)
        sum += tableColumnDataWrappers.length * (estimater.getObjectReferenceSize() + 96);  
        
        
        sum += estimater.getArrayOverhead(); // For storing extractors
        sum += tableColumnDataExtractors.length * (estimater.getObjectReferenceSize() + estimater.getObjectOverhead());
        
        sum += estimater.getTimestampMemoryEstimate(); // refreshTime
        sum += 4; // sourceRelativeRecordNumber
        
        // jcfExtractors map
        long jcfExtractorEstimate = 0;
        // The map is counted as its own overhead, plus each key string by its length, plus one
        // object overhead for each extractor entry.
        jcfExtractorEstimate += estimater.getObjectOverhead();
        
        // Estimate for keys
        Set<String> temp = jcfExtractors.keySet();
        for (String str : temp) jcfExtractorEstimate += estimater.getStringMemoryEstimate(str.length());  
        // Estimate for extractors
        jcfExtractorEstimate += estimater.getObjectOverhead() * jcfExtractors.size();
        sum += jcfExtractorEstimate;
        
        return sum;
    }    

    @Override
    public int getJournalId() {
        // No journal applies to this row, so the method returns -1 instead of a journal id.
        return -1;
    }

    @Override
    public JournalBookmark getBookmark() {
        // No bookmark exists for this row, so callers receive null.
        return null;
    }

    @Override
    public OperationClass getOperationClass() {
        return opClass;
    }

    @Override
    public SubscribedTableContextStatic getSubscribedTableContext() {
        // The cast succeeds only when the context passed to the constructor is a
        // SubscribedTableContextStatic; any other type throws ClassCastException here.
        return (SubscribedTableContextStatic) subscribedTableContext;
    }

    @Override
    public char getOperationType() {
        // Refresh can only insert rows
        return 'I';
    }

    @Override
    public SourceOperation getSourceOperation(){
        // Can't construct a source operation for a refresh operation
        return null;
    }
}

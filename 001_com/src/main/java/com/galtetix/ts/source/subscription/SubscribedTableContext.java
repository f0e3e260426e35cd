package com.galtetix.ts.source.subscription;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TSConstsIF;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.datamanagement.PersistentObjectImpl;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.DerivedExpression;
import com.galtetix.ts.enums.RowSelection;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.util.AliasUtils;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.jrncontrol.JournalControlField;
import com.galtetix.ts.metadata.generated.SrcDynamicRefreshTables;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcDynamicRefreshTablesModel;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.source.replication.MirrorNode;
import com.galtetix.ts.source.subscription.recovery.TableStatus;
import com.galtetix.ts.sql.SqlStatementBuilder;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Source-side state of one subscribed table: its column layout and indexes, refresh and
 * load-while-mirroring progress per journal, and statistics. Subclasses supply the derived
 * columns, the special column select list and persistence.
 */
public abstract class SubscribedTableContext extends PersistentObjectImpl implements TSConstsIF, Cloneable
{
	private static final int NOT_INITIALIZED = -1;
	/**
	 * Constants for valid values of m_ReplicationType
	 */
	public static final char REPLICATION_MIRROR = 'J';
	public static final char REPLICATION_REFRESH = 'P';

	/**
	 * Constants for valid values of m_TableStatus
	 */
	// Idle
	public static final char STATUS_IDLE = '0';
	// Active Refresh
	public static final char STATUS_REFRESH = '1';
	// Refresh while active Pending
	public static final char STATUS_ACTIVEPENDING_REFRESH = '2';
	// Active
	public static final char STATUS_ACTIVE = '3';
	// External Triggered Refresh while mirror
	public static final char STATUS_REFRESH_EXTERNAL = '4';
	// Dynamic Table Refresh while mirror: Triggered from target
	public static final char STATUS_REFRESH_WHILE_MIRROR_EXTERNAL = '5';
	// Internal Triggered Refresh while mirror: Triggered from source
	public static final char STATUS_REFRESH_WHILE_MIRROR_INTERNAL_SOURCE = '6';

	// Refresh- Fix an exception while active pending
	public static final char STATUS_FIXUP_REFRESH = '7';

	// Refresh- Fix an exception while active pending when the journal is available
	public static final char STATUS_FIXUP_REFRESH_WITH_LOG = '8';

	// Refresh without Journals for reproducing data
	public static final char STATUS_REFRESH_ONLY_LOG = '9';

	/* Singleton Builder */
	private static final SqlStatementBuilder sqlStatementBuilder = SqlStatementBuilder.getBuilder();


	private ScrapedTableContext<?> scrapedTableContext;
	
	/**
	 * Subscribed columns as ColumnIF objects.
	 */
	private ArrayList<ColumnIF> subscribedAllColumns;
	protected ArrayList<SubscribedDbColumn> subscribedDbTableColumns;
	protected ArrayList<SubscribedDbColumn> dbTableColumns;

	/**
	 * Row size
	 */
	private int rowSize;
	
	/** derived column name to derived column mapping */
	private final HashMap<String, SubscribedDerivedColumn> derivedColumnMap = new HashMap<>();

	/** derived column id to derived column mapping */
	private final HashMap<Integer, SubscribedDerivedColumn> derivedColumnIDMap = new HashMap<>();

	Table m_BaseTable;
	private int m_TgtID;
	private int m_numColumnSelected;
	int m_TableID;

	int m_RefreshGroup;

	int m_RefreshSequence;

	RowSelection m_SelectionType;
	DerivedExpression compiledRowSelectionExpression;

	char m_ReplicationType;

	boolean m_DescribedRequired;

	SubscriberProxy m_Subscriber;

	int m_DynamicTableID;
	boolean dynamicTableIdReported;
	// Latest version of the table as reported by the target
	String m_Version;

	/**
	 * Used to prevent recursion.
	 */
	boolean preventRecursion;
	/* Used only for logging . src side its target name and target side its source name */
	String m_TargetOrSourceName = "General";

	/* Source Range SQL */
	String srcRangeSQL = null;

	/* Target Range SQL */
	String tarRangeSQL = null;

	/* Enable SQL */
	boolean enableSQL = false;

	/** A column list string which includes mbcs, lobs, svs */
	private String selectStatementColumnListForSpecialColumns;

	private final HashMap<String, SubscribedDbColumn> dbColumnMap = new HashMap<>();
	private final HashMap<Integer, SubscribedDbColumn> dbColumnIdMap = new HashMap<>();
	private int refreshColumnHighestIndex;
	private int specialColumnHighestIndex;
	private boolean hasLobs;
	private boolean hasCriticalColumns;

	/** mbcsAutoMapping setting for this table */
	MbcsAutoMapping mbcsAutoMapping;

	/** A list of required journal control fields for this table. */
	private ArrayList<JournalControlField> requiredJcfList = new ArrayList<>();

	private SubscribedTableContext temporalTableSubscribedTableContext = null;
	private MultiJournalBookmark temporalTableBeginRefreshBookmark = null;

	private boolean historyTableRefreshed = false;
	/* Whether DMLs against this table are replicated */
	private boolean replicateDML = true;

	/* Guards access to tableBookmarks */
	private Object tableBookmarksLock;
	private Map<String, Boolean> specialColumnSelectFailedEvents = new HashMap<>();

	/* Responses kept for tracing */
	private byte[] mbcsTranslationResponseForTracing = new byte[0]; /* size is 0 */
	private byte[] difResponseForTracing = new byte[0];

	/* In-memory table status, one of the STATUS_* constants */
	char m_TableStatus;
	/**
	 * Cached refresh and active bookmarks of this table, loaded from metadata on demand.
	 */
	private TableStatus tableBookmarks;
	/** Per journal: true once an operation after the end of refresh boundary has been seen. */
	private boolean[] pastEndRefreshBookmarkArray = new boolean[ScrapedJournals.getScrapedJournals().getNumJournals()];
	/**
	 * Per journal: true once an operation after the begin of refresh boundary has been seen while the table is loaded during mirroring.
	 */
	private boolean[] pastBeginRefreshBookmarkWhileMirroringArray = new boolean[ScrapedJournals.getScrapedJournals().getNumJournals()];

	/**
	 * Volatile so a request written by one thread is seen by the thread that processes it.
	 */
	private volatile ChangeTableState requestedChangeTableState = ChangeTableState.NONE;

	private LoadWhileMirrorType loadWhileMirrorType = LoadWhileMirrorType.NONE;

	private volatile LoadWhileMirrorState loadWhileMirrorState = LoadWhileMirrorState.INITIAL;

	public enum ChangeTableState
	{
		/**
		 * NONE means no pending request. checkAndModifyChangedTableState resets the request to
		 * NONE after handling one.
		 */
		NONE((byte) -1),
		IDLE((byte) 0),
		ACTIVE((byte) 1),
		EXTERNAL_LOAD((byte) 2),
		INTERNAL_TARGET_LOAD((byte) 3),
		INTERNAL_SOURCE_LOAD((byte) 4),
		ACTIVE_DO_NOT_SEND_CTS_MSG((byte) 5),
		PARKED_DO_NOT_SEND_CTS_MSG((byte) 6);

		byte typeId;

		ChangeTableState(byte typeId)
		{
			this.typeId = typeId;
		}

		public byte getTypeId()
		{
			return typeId;
		}

		public static ChangeTableState getChangeTableStateFromTypeId(byte typeId)
		{
			// An id with no matching constant throws NecessityException instead of returning null.
			for (ChangeTableState enumConstant : ChangeTableState.values())
			{
				if (enumConstant.getTypeId() == typeId)
				{
					return enumConstant;
				}
			}
			throw new NecessityException("change table state enum value not found for: "+typeId);
		}
	}

	public enum LoadWhileMirrorType
	{
		/**
		 * Type ids start at 1, unlike ChangeTableState, where NONE is -1.
		 */
		NONE((byte) 1),
		EXTERNAL((byte) 2),
		INTERNAL_TARGET((byte) 3),
		INTERNAL_SOURCE((byte) 4);

		byte typeId;

		LoadWhileMirrorType(byte typeId)
		{
			this.typeId = typeId;
		}

		public byte getTypeId()
		{
			return typeId;
		}

		public static LoadWhileMirrorType getLoadWhileMirrorTypeFromTypeId(byte typeId)
		{
			// An id with no matching constant throws NecessityException instead of returning null.
			for (LoadWhileMirrorType enumConstant : LoadWhileMirrorType.values())
			{
				if (enumConstant.getTypeId() == typeId)
				{
					return enumConstant;
				}
			}
			throw new NecessityException("load while mirror type enum value not found for: "+typeId);
		}
	}

	public enum LoadWhileMirrorState
	{
		/**
		 * Within this class the state advances from INITIAL to CHANGE_TABLE_STATE_SENT to READY to
		 * ENDED. A new change request resets it to INITIAL.
		 */
		INITIAL,
		CHANGE_TABLE_STATE_SENT,
		READY,
		ENDED
	}

	public static String computeTopicName(String instanceName, String subName, String databaseName, DbTableName dbTableName)
	{
		// Example: instance "i", subscription "S1", database "DB", schema "SCH" and table "T" give
		// "i.S1.DB.SCH.T". A null part becomes the text "null".
		return instanceName + "." + subName + "." + databaseName + "." + dbTableName.getSchemaName() + "." + dbTableName.getTableName();
	}

	/**
	 * Construct for empty columnset.
	 */
	public SubscribedTableContext (int p_TgtID, int p_TableID, SubscriberProxy p_Subscriber, ScrapedTableContext<?> p_ScrapedTableRef)
	{
		m_numColumnSelected = NOT_INITIALIZED; // will be computed on demand
		setInDB(true);

		m_TgtID = p_TgtID;
		m_TableID = p_TableID;
		m_BaseTable = null;
		m_Subscriber = p_Subscriber;
		scrapedTableContext = p_ScrapedTableRef;
		
		// Both flag arrays are sized to the journal count when the object is constructed.
		Arrays.fill(pastEndRefreshBookmarkArray, false);
		Arrays.fill(pastBeginRefreshBookmarkWhileMirroringArray, false);
		tableBookmarksLock = new Object();

		m_DynamicTableID = 0;
		dynamicTableIdReported = false;
	}

	@Override
	public SubscribedTableContext clone ()
	{
		try
		{
			return (SubscribedTableContext) super.clone();
		}
		catch (CloneNotSupportedException cnse)
		{
			throw new NecessityException("CloneNotSupportedException occured. ", cnse);
		}
	}

	/**
	 * Sets the column list of the select statement for columns that need special handling (mbcs, bin, lob, svs, etc.).
	 * 
	 * @param selectStatementColumnListForSpecialColumns
	 */
	protected void setSelectStatementColumnListForSpecialColumns (String selectStatementColumnListForSpecialColumns)
	{
		this.selectStatementColumnListForSpecialColumns = selectStatementColumnListForSpecialColumns;
	}

	public abstract void reloadTableAndColumnData ();

	public abstract void save (MetadataModel metadataModel);

	public ScrapedTableContext<?> getScrapedTableContext ()
	{
		return scrapedTableContext;
	}

	public void setScrapedTableContext (ScrapedTableContext<?> scrapedTableContext)
	{
		this.scrapedTableContext = scrapedTableContext;
	}
	/**
	 * Thread accumulate statistics
	 */
	private long m_operationsStatistic = 0;
	private long m_totalBytesStatistic = 0;
	// degree of pre-filtering at the SourceAgent/Engine level
	private long sourcePreFilterInsert = 0;
	private long sourcePreFilterUpdate = 0;
	private long sourcePreFilterDelete = 0;

	public final void updateOperationsStatistics (long operationCount, long bytesProcessed)
	{
		m_operationsStatistic += operationCount;
		m_totalBytesStatistic += bytesProcessed;
	}

	public final long getOperationsStatistic ()
	{
		return m_operationsStatistic;
	}

	public final long getTotalBytesStatistic ()
	{
		return m_totalBytesStatistic;
	}

	public final void incrSourcePreFilterInsert ()
	{
		++sourcePreFilterInsert;
	}

	public final void incrSourcePreFilterUpdate ()
	{
		++sourcePreFilterUpdate;
	}

	public final void incrSourcePreFilterDelete ()
	{
		++sourcePreFilterDelete;
	}

	public final long getSourcePreFilterInsert ()
	{
		return sourcePreFilterInsert;
	}

	public final long getSourcePreFilterUpdate ()
	{
		return sourcePreFilterUpdate;
	}

	public final long getSourcePreFilterDelete ()
	{
		return sourcePreFilterDelete;
	}

	public final int getDynamicTableID ()
	{
		return m_DynamicTableID;
	}

	public void setsrcSQLClause (String srcString)
	{
		srcRangeSQL = srcString;
	}

	public void settgtSQLClause (String tgtString)
	{
		tarRangeSQL = tgtString;
	}

	public void setEnableSQL (boolean enable)
	{
		enableSQL = enable;
	}

	public void setDynamicTableID (int p_DynamicTableID)
	{
		this.m_DynamicTableID = p_DynamicTableID;
	}

	public int getTableID ()
	{
		return m_TableID;
	}

	public boolean getDescribeRequired ()
	{
		return m_DescribedRequired;
	}

	public int getRefreshGroup ()
	{
		return m_RefreshGroup;
	}

	public int getRefreshSequenceNo ()
	{
		return m_RefreshSequence;
	}

	public char getReplicationType ()
	{
		return m_ReplicationType;
	}

	public RowSelection getSelectionType ()
	{
		return m_SelectionType;
	}

	public int getTargetID ()
	{
		return m_TgtID;
	}

	public char getTableStatus ()
	{
		return m_TableStatus;
	}

	public String getTargetOrSourceName ()
	{
		return m_TargetOrSourceName;
	}

	public boolean getPreventRecursion ()
	{
		return preventRecursion;
	}

	public String getSourceRangeSQL ()
	{
		return srcRangeSQL;
	}

	public String getTargetRangeSQL ()
	{
		return tarRangeSQL;
	}

	public boolean getEnableSQL ()
	{
		return enableSQL;
	}

	public boolean isRangeRefreshEnabled ()
	{
		return enableSQL;
	}

	public boolean isActiveBookMarkPresent ()
	{
		// Reads the bookmarks fresh on every call through its own model, bypassing the cached
		// tableBookmarks.
		MetadataModel metadataModel = new MetadataModel();
		TableStatus tableStatus = new TableStatus(m_TgtID, m_TableID, metadataModel, ScrapedJournals.getScrapedJournals());
		metadataModel.commit();
		metadataModel.close();
		return !tableStatus.getActiveBookmark().isEmpty();
	}

	public Object getTableBookmarksLock ()
	{
		return tableBookmarksLock;
	}

	public TableStatus getTableBookmarks (MetadataModel metadataModel)
	{
		// This method is not synchronized itself. Callers that may race hold
		// getTableBookmarksLock. The status is loaded once and reused, so later metadata changes
		// are seen only after the cache is reset.
		if (tableBookmarks == null)
		{
			tableBookmarks = new TableStatus(m_TgtID, m_TableID, metadataModel, ScrapedJournals.getScrapedJournals());
		}
		return tableBookmarks;
	}

	public void clearTableBookmarks ()
	{
		// Clearing under the lock keeps it from interleaving with readers that load the cache
		// under the same lock.
		synchronized (getTableBookmarksLock())
		{
			tableBookmarks = null;
		}
	}

	/**
	 * @param journalNo the journal number
	 * @return true if an operation after the end of the refresh boundary has been seen on the journalNo'th journal.
	 */
	public boolean getPastEndRefreshBookmark (int journalNo)
	{
		return this.pastEndRefreshBookmarkArray[journalNo];
	}

	/**
	 * Sets whether an operation after the end of the refresh boundary has been seen on the journalNo'th journal.
	 */
	public void setPastEndRefreshBookmark (boolean value, int journalNo)
	{
		pastEndRefreshBookmarkArray[journalNo] = value;
	}

	/**
	 * Resets the flag for all journals.
	 */
	public void resetPastEndRefreshBookmark ()
	{
		Arrays.fill(pastEndRefreshBookmarkArray, false);
	}

	/**
	 * @param journalNo the journal number
	 * @return true if an operation after the begin of the refresh boundary has been seen on the journalNo'th journal while the table is loaded
	 *         during mirroring.
	 */
	public boolean getPastBeginRefreshBookmarkWhileMirroring (int journalNo)
	{
		return pastBeginRefreshBookmarkWhileMirroringArray[journalNo];
	}

	/**
	 * Sets whether an operation after the begin of the refresh boundary has been seen on the journalNo'th journal while the table is loaded
	 * during mirroring.
	 */
	public void setPastBeginRefreshBookmarkWhileMirroring (boolean value, int journalNo)
	{
		pastBeginRefreshBookmarkWhileMirroringArray[journalNo] = value;
	}

	/**
	 * Resets the flag for all journals.
	 */
	public void resetPastBeginRefreshBookmarkWhileMirroring ()
	{
		Arrays.fill(pastBeginRefreshBookmarkWhileMirroringArray, false);
	}

	/**
	 * @return Returns the subscribed db table columns.
	 */
	public ArrayList<SubscribedDbColumn> getSubscribedDbTableColumns()
	{
		return this.subscribedDbTableColumns;
	}

	public ArrayList<SubscribedDbColumn> getDbTableColumns()
	{
		return this.dbTableColumns;
	}

	/**
	 * Get the columns that are subscribed, db columns followed by derived columns.
	 * 
	 * @return Returns an enumeration over the subscribed columns in this table.
	 */
	public Enumeration<ColumnIF> getSubscribedColumnIFs()
	{
		// subscribedAllColumns is set only by analyzeColumns. Before that call it is null, and
		// building the enumeration throws NullPointerException.
		return Collections.enumeration(this.subscribedAllColumns);
	}

	/**
	 * Removes the columns that are neither selected nor used in derived expressions, assigns the column indexes
	 * and builds the column lookup maps.
	 */
	protected final void analyzeColumns()
	{
		// Lookup all columns that are reference from derived expressions to
		// prevent to delete them
		HashSet<String> columnsUsedInDerivedExpressions = findColumnsUsedInDerivedExpressions();

		// determine the datarecordlist columns and remove the columns which are not selected
		this.dbTableColumns = new ArrayList<SubscribedDbColumn>();
		// dbTableColumns is filled before any removal, so it keeps every column.
		// subscribedDbTableColumns keeps only the selected columns and those referenced by an
		// expression.
		Iterator<SubscribedDbColumn> it = this.subscribedDbTableColumns.iterator();

		while (it.hasNext())
		{
			SubscribedDbColumn column = it.next();

			// Unselected columns and LOB columns add nothing to rowSize. The field is only ever
			// added to here and is not reset.
			if (column.isSelected() && !column.getTsDatatype().isLob())
			{
				rowSize += column.getSizeInBytes();
			}

			this.dbTableColumns.add(column);

			// Remove columns that are neither selected nor used in derived expressions
			if (!column.isSelected() && !columnsUsedInDerivedExpressions.contains(column.getColumnName()))
				it.remove();
		}

		selectStatementColumnListForSpecialColumns = buildSelectStatementColumnListForSpecialColumns();

		// determine whether there are lob and critical columns

		hasLobs = false;
		hasCriticalColumns = false;

		// counters for special type columns
		int refreshColumnNextAvailableIndex = 0;
		int specialColumnNextAvailableIndex = 0;
		int describedColumnIndex = 0;
		// The base index value for sql_variant columns in the State[] column array within the Data Record
		int sqlVariantOffset = SqlVariantDataMetaInfo.getMetaInfoColumnsCount() + 1;

		// The lookup maps are built from the pruned list, so a name or id of a removed column
		// returns null. Entries from an earlier call are overwritten by key, not cleared.
		for (SubscribedDbColumn column : this.subscribedDbTableColumns)
		{
			this.dbColumnMap.put(column.getColumnName(), column);
			this.dbColumnIdMap.put(column.getColumnID(), column);

			// set column index for all state related items
			column.setRefreshColumnIndex(refreshColumnNextAvailableIndex++);

			// Described indexes number the selected db columns first and continue with the derived
			// columns. Example: three selected db columns take 0 to 2, and the first derived
			// column gets 3.
			if (column.isSelected())
				column.setDescribedColumnIndex(describedColumnIndex++);

			if (column.isSpecialColumn())
			{
				column.setSpecialColumnIndex(specialColumnNextAvailableIndex);

				// For product 4, a sql_variant column (datatype 24) takes several slots to be described
				if ((TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL) && (column.getTsDatatype().getId() == TsMssqlDatatypes.SQL_VARIANT))
				{
					specialColumnNextAvailableIndex += sqlVariantOffset;
					// The ++ above already reserved one refresh slot, hence the offset minus one.
					refreshColumnNextAvailableIndex += (sqlVariantOffset - 1);
				}
				else
				{
					specialColumnNextAvailableIndex++;
				}
			}

			if (column.getTsDatatype().isLob())
				hasLobs = true;

			if (column.isCritical())
				hasCriticalColumns = true;
		}

		// The highest index is the next free index minus one, so it is -1 when there are no
		// columns or no special columns.
		this.refreshColumnHighestIndex = refreshColumnNextAvailableIndex - 1;
		this.specialColumnHighestIndex = specialColumnNextAvailableIndex - 1;

		List<SubscribedDerivedColumn> derivedColumns = getDerivedColumns();
		for (SubscribedDerivedColumn column : derivedColumns)
		{
			this.derivedColumnMap.put(column.getColumnName(), column);
			this.derivedColumnIDMap.put(column.getColumnID(), column);

			column.setDescribedColumnIndex(describedColumnIndex++);
		}

		// Both branches give the order db columns then derived columns, which matches the
		// described index order assigned above.
		if (derivedColumns.size() == 0)
		{
			// No derived columns are subscribed: copy the db table columns
			this.subscribedAllColumns = new ArrayList<ColumnIF>(this.subscribedDbTableColumns);
		}
		else
		{
			// Join both lists to avoid inconsistencies
			this.subscribedAllColumns = new ArrayList<ColumnIF>();

			for (ColumnIF subscribedColumn : this.subscribedDbTableColumns)
				this.subscribedAllColumns.add(subscribedColumn);

			for (ColumnIF derivedColumn : derivedColumns)
				this.subscribedAllColumns.add(derivedColumn);
			
			this.subscribedAllColumns.trimToSize();
		}

		this.subscribedDbTableColumns.trimToSize();
		this.dbTableColumns.trimToSize();
	}

	private HashSet<String> findColumnsUsedInDerivedExpressions()
	{
		HashSet<String> result = new HashSet<String>();

		// Fields of the row selection expression also keep their columns from being removed.
		if (this.compiledRowSelectionExpression != null)
			result.addAll(this.compiledRowSelectionExpression.getFields());

		for (SubscribedDerivedColumn derivedColumn : getDerivedColumns())
		{
			result.addAll(derivedColumn.getCompiledExpression().getFields());
		}

		return result;
	}

	public Table getTable ()
	{
		return m_BaseTable;
	}

	public void resetNumColumnSelected ()
	{
		m_numColumnSelected = NOT_INITIALIZED;
	}

	/**
	 * @return number of columns described and selected in this table.
	 */
	public int getTotalSelectedColumns ()
	{
		// The count is cached until resetNumColumnSelected is called, and it includes derived
		// columns. Every subscribed column must implement SubscribedColumnIF, or the cast fails.
		if (m_numColumnSelected == NOT_INITIALIZED)
		{
			// compute it
			m_numColumnSelected = 0; // start new count
			for (Enumeration<ColumnIF> e = getSubscribedColumnIFs(); e.hasMoreElements();)
			{
				SubscribedColumnIF subscribedColumn = (SubscribedColumnIF) e.nextElement();
				if (subscribedColumn.isSelected())
				{
					m_numColumnSelected++;
				}
			}
		}
		return m_numColumnSelected;
	}
	
	public abstract boolean hasDerivedColumns();

	public abstract List<SubscribedDerivedColumn> getDerivedColumns();

	public abstract int getDerivedColumnCount();

	public boolean getReplicateDML ()
	{
		return replicateDML;
	}

	/**
	 * @param journalNo the journal number associated to the bookmark param.
	 * @param bookmark the bookmark that indicates where the current operation is at in the journal.
	 * @return true if this table's refresh-while-mirroring-begin boundary is present for this journal.
	 */
	public boolean pastBeginTableLoadStartWhileMirroring (int journalNo, JournalBookmark bookmark, MetadataModel metadataModel, MirrorNode mirrorModerator)
	{
		// The result is true whenever the begin boundary exists for this journal, even when this
		// operation is not after it. The cached flag is set only for operations strictly after the
		// boundary.
		if (getPastBeginRefreshBookmarkWhileMirroring(journalNo))
		{
			return true;
		}

		TableStatus tableStatus = null;
		synchronized (getTableBookmarksLock())
		{
			tableStatus = getTableBookmarks(metadataModel);
		}

		MultiJournalBookmark beginRefreshMjb = tableStatus.getBeginRefreshBookMark();
		JournalBookmark beginRefreshBookmark = beginRefreshMjb.getJournalBookmark(journalNo);
		if (beginRefreshBookmark != null && beginRefreshBookmark.isValid())
		{
			/* If the beginRefresh boundary is present but has not been signaled yet, consider it to be signaled now. */
			if (loadWhileMirrorState == LoadWhileMirrorState.CHANGE_TABLE_STATE_SENT)
			{
				// checkAndModifyChangedTableState makes the same transition. Whichever sees the
				// boundary first moves the state, and only an internal source load sends the ready
				// event.
				loadWhileMirrorState = LoadWhileMirrorState.READY;
				if (loadWhileMirrorType == LoadWhileMirrorType.INTERNAL_SOURCE)
				{
					mirrorModerator.tableLoadReadyEvent(this);
				}
			}

			if (bookmark.isOperationAfter(beginRefreshBookmark))
			{
				setPastBeginRefreshBookmarkWhileMirroring(true, journalNo);
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * @param journalNo the journal number associated to the bookmark param.
	 * @param bookmark the bookmark that indicates where the current operation is at in the journal.
	 * @return true if the operation at the bookmark param belongs to this table's refresh, ie. it is not after the end of refresh boundary,
	 * or, for a load while mirroring, the end boundary is not present yet.
	 */
	public boolean inActiveRefresh (int journalNo, JournalBookmark bookmark, MetadataModel metadataModel, MirrorNode mirrorNode)
	{
		// journalNo indexes the per-journal flag arrays, so it must be below the journal count
		// read when this object was built.
		boolean inActiveRefresh = false;

		/* Once an operation after the end boundary has been seen, the journal stays past the end boundary. */
		if (getPastEndRefreshBookmark(journalNo))
		{
			inActiveRefresh = false;
		}
		else
		{
			/* If not refresh-while-mirror, read the bookmarks without taking the lock */
			TableStatus tableStatus = null;
			if (loadWhileMirrorType == LoadWhileMirrorType.NONE)
			{
				tableStatus = getTableBookmarks(metadataModel);
			}
			else /* otherwise read them under the table bookmarks lock */
			{
				synchronized (getTableBookmarksLock())
				{
					tableStatus = getTableBookmarks(metadataModel);
				}
			}
			MultiJournalBookmark endRefreshMjb = tableStatus.getEndRefreshBookMark();

			JournalBookmark endRefreshBookmark = endRefreshMjb.getJournalBookmark(journalNo);
			if (endRefreshBookmark != null && endRefreshBookmark.isValid())
			{
				// if operation is equals, it is still considered part of the refresh.
				inActiveRefresh = !bookmark.isOperationAfter(endRefreshBookmark);

				if (!inActiveRefresh)
				{
					// keep track of which journals have reported beyond the end boundary, so that next time we don't need to compare to the boundary again.
					setPastEndRefreshBookmark(true, journalNo);
				}

				// The ended event is sent once the end boundary exists, whether or not this
				// operation is past it. Moving to ENDED keeps it from being sent twice.
				if (loadWhileMirrorType != LoadWhileMirrorType.NONE && loadWhileMirrorState == LoadWhileMirrorState.READY)
				{
					/* for refresh-while-mirror: send the table load ended event to the mirror coordinator */
					loadWhileMirrorState = LoadWhileMirrorState.ENDED;
					mirrorNode.tableLoadEndedEvent(this);
				}
			}
			else
			{
				// Without an end boundary, a load while mirroring is still running, so its
				// operations count as in refresh. A plain refresh with no boundary counts as
				// outside it.
				if (loadWhileMirrorType != LoadWhileMirrorType.NONE)
				{ /* Table load has not ended yet */
					inActiveRefresh = true;
				}
				else
				{
					inActiveRefresh = false;
				}
			}
		}
		return inActiveRefresh;
	}

	/**
	 * Checks on the requested change table state, and performs the required actions in order to put this table in that state. If the operation succeeded,
	 * the requestedChangeTableState will be reset to NONE.
	 *
	 */
	public void checkAndModifyChangedTableState (MetadataModel metadataModel, MirrorNode mirrorNode) throws AgentException, ForcefulTerminationException
	{
		boolean tableStateNeedsToBeChanged = false;
		boolean sendCtsMessage = true;

		/* Process a pending change table state request first; this also resets the load while mirror state. */
		if(requestedChangeTableState != ChangeTableState.NONE)
		{
			// Any new request cancels a load while mirroring that is in progress. The load cases
			// below set the type again.
			loadWhileMirrorState = LoadWhileMirrorState.INITIAL;
			loadWhileMirrorType = LoadWhileMirrorType.NONE;

			// This stays IDLE unless a case sets another value. It is the status persisted by
			// setReplStatus and the one tested by isRefreshWhileMirror.
			EAMessagesConstants.TableReplicationStatus tableReplStatus =  EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_IDLE;
			switch (requestedChangeTableState)
			{
				// Only in-memory state changes here. No metadata is written and no state message
				// is sent.
				case PARKED_DO_NOT_SEND_CTS_MSG:
					sendCtsMessage = false;
					// isParked is true when the status is already idle, so an idle table is left
					// untouched.
					if (!isParked())
					{
						setTableStatus(com.galtetix.ts.monitoragent.statistics.messaging.TableStatus.IDLE);
						tableReplStatus =  EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_IDLE;

						// Resetting the bookmarks forces a reload from DB
						tableBookmarks = null;

						resetPastBeginRefreshBookmarkWhileMirroring();
						resetPastEndRefreshBookmark();
					}
					break;

				case IDLE:
					// Compare against previous status to make sure that we are not in "hard" parked state
					if (!isParked())
					{
						tableStateNeedsToBeChanged = true;

						setTableStatus(com.galtetix.ts.monitoragent.statistics.messaging.TableStatus.IDLE);
						tableReplStatus =  EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_IDLE;

						// Resetting the bookmarks forces a reload from DB
						tableBookmarks = null;
					}
					break;

				// The active status is persisted directly rather than through setReplStatus.
				// tableStateNeedsToBeChanged stays false, and no state message is sent.
				case ACTIVE_DO_NOT_SEND_CTS_MSG:
					sendCtsMessage = false;
					if (!isParked())
					{
						setTableStatus(com.galtetix.ts.monitoragent.statistics.messaging.TableStatus.ACTIVE);

						// Reconcile and commit changes against persistence
						boolean success = false;
						try
						{
							if (this.isRulesBasedSubscribedTable())
							{
								SrcDynamicRefreshTablesModel srcDynamicRefreshTables_persistence = metadataModel.getSrcDynamicRefreshTablesModel();
								SrcDynamicRefreshTables srcDynamicRefreshTable = srcDynamicRefreshTables_persistence.queryBySubscriptionIdAndTableId(m_TgtID, m_TableID);
								// A missing row throws. The rollback below then runs, and the
								// request stays pending because it is cleared only at the end.
								if (srcDynamicRefreshTable == null)
								{
									throw new NecessityException("Dynamic table load while mirror did not insert a row in the src dynamic refresh tables metadata table");
								}
								srcDynamicRefreshTables_persistence.delete(srcDynamicRefreshTable);
							}
							else
							{
								TsTgtTables tsTgtTable = metadataModel.getTsTgtTablesModel().queryByTargetIdTableId(m_TgtID, m_TableID);
								tsTgtTable.setUpdatestatus(String.valueOf(STATUS_ACTIVE));
								metadataModel.getTsTgtTablesModel().update(tsTgtTable);
							}
							metadataModel.commit();
							success = true;
						}
						finally
						{
							// Rollback happens only on failure, and the exception still propagates
							// to the caller.
							if (!success)
							{
								metadataModel.rollback();
							}
						}
					}
					break;

				case ACTIVE:
					// only really change if status != ACTIVE
					if (m_TableStatus != STATUS_ACTIVE)
					{
						boolean hardparked = false;

						if(isParked())
						{
							// intentional null body (TBD)
						}
						if (!hardparked)
						{
							tableStateNeedsToBeChanged = true;
							setTableStatus(com.galtetix.ts.monitoragent.statistics.messaging.TableStatus.ACTIVE);
							tableReplStatus = EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_ACTIVE;
							tableBookmarks = null;
						}
					}
					break;

				case EXTERNAL_LOAD:
					loadWhileMirrorType = LoadWhileMirrorType.EXTERNAL;
					tableReplStatus = EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL;
					break;

				case INTERNAL_TARGET_LOAD:
					Trace.traceAlways("User requested an internal target driven table load while mirrroring.  The java source engine does not support this. Transforming the request to an internal soruce driven table load while mirroring");
					loadWhileMirrorType = LoadWhileMirrorType.INTERNAL_SOURCE;
					tableReplStatus = EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_INTERNAL_SOURCE;
					break;

				case INTERNAL_SOURCE_LOAD:
					loadWhileMirrorType = LoadWhileMirrorType.INTERNAL_SOURCE;
					tableReplStatus = EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_INTERNAL_SOURCE;
					break;
			}

			if (tableReplStatus.isRefreshWhileMirror())
			{
				// Refresh while mirror - Schedule for refresh
				boolean hardparked = false;

				if(isParked())
				{
					// intentional null body (TBD)
				}
				if (!hardparked)
				{
					tableStateNeedsToBeChanged = true;
					// delete the refresh bookmarks and force a reload from DB
					TableStatus tableStatus = getTableBookmarks(metadataModel);
					tableStatus.deleteRefreshBookmarks();
					tableBookmarks = null;
					setTableStatus(com.galtetix.ts.monitoragent.statistics.messaging.TableStatus.REFRESH);
					// This is set before the state message below, so the checks at the end of this
					// method start looking for the begin boundary.
					loadWhileMirrorState = LoadWhileMirrorState.CHANGE_TABLE_STATE_SENT;
				}
			}

			// update change table replication status in source metadata if required
			if (tableStateNeedsToBeChanged)
			{
				// Journals must be compared against the new boundaries again, so the past flags
				// are cleared before the status is persisted.
				resetPastBeginRefreshBookmarkWhileMirroring();
				resetPastEndRefreshBookmark();

				boolean success = false;
				try
				{
					// m_BaseTable must be set by this point.
					SourceAgentUtils.setReplStatus(m_Subscriber.getSubscriptionName(), m_BaseTable.getDbTableName().getSchemaName(),
							m_BaseTable.getDbTableName().getTableName(), tableReplStatus, metadataModel, true);
					metadataModel.commit();
					success = true;
				}
				finally
				{
					if (!success)
					{
						metadataModel.rollback();
					}
				}
			}

			if (sendCtsMessage)
			{
				mirrorNode.ensureDynamicTableIdSent(this);

				mirrorNode.tableStateChangedEvent(this);
			}
			
			// The request is cleared last. If any step above throws, it stays pending and is
			// processed again on the next call.
			setRequestedChangeTableState(ChangeTableState.NONE);
		}


		// This block runs on every call, even when no request was pending. Both transitions can
		// happen in one call when the begin and end boundaries are already present.
		if (loadWhileMirrorState == LoadWhileMirrorState.CHANGE_TABLE_STATE_SENT || loadWhileMirrorState == LoadWhileMirrorState.READY)
		{
			/* Check if the begin or end of refresh boundaries have arrived, reading the bookmarks under the table bookmarks lock */
			TableStatus tableStatus = null;
			synchronized (getTableBookmarksLock())
			{
				tableStatus = getTableBookmarks(metadataModel);
			}

			if (loadWhileMirrorState == LoadWhileMirrorState.CHANGE_TABLE_STATE_SENT)
			{
				MultiJournalBookmark beginRefreshMjb = tableStatus.getBeginRefreshBookMark();
				if (!beginRefreshMjb.isEmpty())
				{
					loadWhileMirrorState = LoadWhileMirrorState.READY;

					if (loadWhileMirrorType == LoadWhileMirrorType.INTERNAL_SOURCE)
					{
						/* for drive-table-load-while-mirroring from source: send the table ready event to the target via the mirror coordinator */
						mirrorNode.tableLoadReadyEvent(this);
					}
				}
			}
			if (loadWhileMirrorState == LoadWhileMirrorState.READY)
			{
				MultiJournalBookmark endRefreshMjb = tableStatus.getEndRefreshBookMark();
				if (!endRefreshMjb.isEmpty())
				{
					loadWhileMirrorState = LoadWhileMirrorState.ENDED;
					mirrorNode.tableLoadEndedEvent(this);
				}
			}
		}
	}

	void setReplicateDML (boolean value)
	{
		this.replicateDML = value;
	}

	public void initTableStatus (char p_UpdateStatus)
	{
		m_TableStatus = p_UpdateStatus;

	}

	/**
	 * Change the in memory table status
	 * 
	 * @param tableStatus
	 */
	public void setTableStatus (com.galtetix.ts.monitoragent.statistics.messaging.TableStatus tableStatus)
	{
		// Only IDLE, REFRESH and ACTIVE map to a status character. Any other value leaves
		// m_TableStatus unchanged.
		switch (tableStatus)
		{
		case IDLE:
			m_TableStatus = STATUS_IDLE;
			break;
		case REFRESH:
			m_TableStatus = STATUS_REFRESH;
			break;
		case ACTIVE:
			m_TableStatus = STATUS_ACTIVE;
			break;
		default:
			// DO NOTHING
		}
	}

	/**
	 * @param p_TrueOrFalse The describedRequired to set.
	 */
	public void setDescribeRequired (boolean p_TrueOrFalse)
	{
		m_DescribedRequired = p_TrueOrFalse;
	}

	public void setRefreshGroup (int p_RefreshGroup)
	{
		m_RefreshGroup = p_RefreshGroup;
	}

	public void setRefreshSequence (int p_RefreshSequence)
	{
		m_RefreshSequence = p_RefreshSequence;
	}

	public void setRefreshWhileActiveFlag (char p_Flag)
	{
		// Intentionally does nothing.
	}

	public void setReplicationType (char p_ReplicationType)
	{
		m_ReplicationType = p_ReplicationType;
	}

	public void setRowSelectionExpression (String expression) throws DEParseException
	{
		// A null or blank expression clears it. A parse failure throws and leaves the previous
		// expression in place.
		if (expression != null
				&& !expression.trim().equals(""))
		{
			compiledRowSelectionExpression = DerivedExpression.compile(expression, null);
		}
		else
		{
			compiledRowSelectionExpression = null;
		}
	}

	public void setSelectionType (char p_SelectionType)
	{
		this.m_SelectionType = RowSelection.fromValue(p_SelectionType);
	}

	public void setTargetOrSourceName (String p_TargetOrSourceName)
	{
		m_TargetOrSourceName = p_TargetOrSourceName;
	}

	public void setPreventRecursion(boolean trueOrFalse)
	{
		preventRecursion = trueOrFalse;
	}

	public void handleException (String keyValuePairs, CdcException exc, String expression)
	{
		Trace.traceAlways(exc);
		// Assumes m_BaseTable is set, since the full table name is taken from it.
		EventLogger.logSourceEvent(EventType.E_EVAL_ERROR, new Object[] { getTable().getDbTableName().getFullTableName(), keyValuePairs, expression },
				exc.getLocalizableMessage(), m_Subscriber.getTgtName(), exc, this.getClass());
	}

	/**
	 * @param p_CheckSum the version of the table
	 */
	public void setVersion (String p_CheckSum)
	{
		m_Version = p_CheckSum;
	}

	/**
	 * @return the version of the table as returned by the target agent, or null if not set.
	 */
	public String getVersion ()
	{
		return m_Version;
	}

	public SubscriberProxy getSubscriberProxy ()
	{
		return m_Subscriber;
	}

	/**
	 * This function returns the latest version of the table as an instance of java.sql.Timestamp. If the
	 * version is unknown or null, the returned value is a Timestamp
	 * initialized to the epoch value.
	 * 
	 * @return the latest version as a Timestamp.
	 */
	public Timestamp getLatestVersion ()
	{
		return convertToTimestamp(getVersion());
	}

	/**
	 * Converts the specified string to a Timestamp if possible.
	 * 
	 * @param str
	 * @return the converted Timestamp, or a Timestamp initialized to the epoch value.
	 */
	private Timestamp convertToTimestamp (String str)
	{
		try
		{
			// Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...].
			// Any other text throws IllegalArgumentException, which is traced and falls through to
			// the epoch. A null version returns the epoch without a trace.
			if (null != str)
			{
				return Timestamp.valueOf(str);
			}
		}
		catch (Exception e)
		{
			Trace.traceAlways(e);
		}

		return new ExtendedTimestamp(0);
	}

	public boolean hasRowSelectionExpression() 
	{
		return compiledRowSelectionExpression != null;
	}

	public DerivedExpression getCompiledRowSelectionExpression ()
	{
		return compiledRowSelectionExpression;
	}

	public boolean areEncodingsValid ()
	{
		if (mbcsAutoMapping == MbcsAutoMapping.ON)
		{  /* With auto-mapping the source does not need to check */
			return true;
		}
		else
		{
			boolean all_encodings_valid = true;
			String test_string = "";  /* Use empty string as test parameter */

			final Enumeration<ColumnIF> enumColumns = getSubscribedColumnIFs();

			while (enumColumns.hasMoreElements())
			{
				SubscribedColumnIF subscribedColumn = (SubscribedColumnIF) enumColumns.nextElement();
				SubscribedColumnTranslation character_translation = subscribedColumn.getCharacterTranslation();

				// encoding method 3: the column is translated with a named encoding
				if (character_translation.getSourceEncodingMethod() == 3)
				{
					String source_encoding_name = character_translation.getSourceEncodingName();

					try
					{
						// Throws UnsupportedEncodingException if the encoding is not available
						test_string.getBytes(source_encoding_name);
					}
					catch (UnsupportedEncodingException ex)
					{
						EventLogger.logSourceEvent(EventType.UNSUPPORTED_ENCODING,
								new String[] { source_encoding_name, subscribedColumn.getColumnName(), TransformationServerProduct.getProductName() },
								null, m_Subscriber.getTgtName(), ex, this.getClass());
						all_encodings_valid = false;
						// The break leaves the column loop, so scanning stops at the first
						// unsupported encoding and at most one event is logged.
						break;
					}
				}

				if (character_translation.getTargetEncodingMethod() == 3)
				{
					String target_encoding_name = character_translation.getTargetEncodingName();

					try
					{
						test_string.getBytes(target_encoding_name);
					}
					catch (UnsupportedEncodingException ex)
					{
						EventLogger.logSourceEvent(EventType.UNSUPPORTED_ENCODING,
								new String[] { target_encoding_name, subscribedColumn.getColumnName(), TransformationServerProduct.getProductName() },
								null, m_Subscriber.getTgtName(), ex, this.getClass());
						all_encodings_valid = false;
						break;
					}
				}
			}
			return all_encodings_valid;
		} /* of if-else( mbcs_autmapping ) */

	} /* of areEncodingsValid */

	public SubscribedDerivedColumn getDerivedColumn (String columnName)
	{
		return this.derivedColumnMap.get(columnName);
	}

	public SubscribedDerivedColumn getDerivedColumn (int columnId)
	{
		return this.derivedColumnIDMap.get(columnId);
	}

	public String getSelectStatementColumnListForSpecialColumns ()
	{
		return selectStatementColumnListForSpecialColumns;
	}

	public void logSelectSpecialColumnsFailedEvent (SQLException e)
	{
		logSelectSpecialColumnsFailedEvent(e, EventType.I_SELECT_SPECIAL_COLUMNS_FAILED);
	}

	public void logSelectSpecialColumnsFailedEvent (SQLException e, EventType eventType)
	{
		// let's log the event only once per table/column list
		String columnListForSpecialColumns = getSelectStatementColumnListForSpecialColumns();

		// The event is logged once per distinct column list string. The map is never cleared, so a
		// changed list logs again.
		if (specialColumnSelectFailedEvents.get(columnListForSpecialColumns) != null)
			return;

		specialColumnSelectFailedEvents.put(columnListForSpecialColumns, Boolean.TRUE);

		EventLogger.logSourceEvent(eventType,
				new Object[] { TransformationServerProduct.getProductName(), columnListForSpecialColumns,
				getTable().getDbTableName().getFullTableName() },
				TSUtils.getLocalizableExceptionMessage(e),
				getSubscriberProxy().getTgtName(), e, this.getClass());
	}

	public void logSelectSpecialColumnsFailedEvent (CdcException e)
	{
		// let's log the event only once per table/column list
		String columnListForSpecialColumns = getSelectStatementColumnListForSpecialColumns();
		if (specialColumnSelectFailedEvents.get(columnListForSpecialColumns) != null)
			return;

		specialColumnSelectFailedEvents.put(columnListForSpecialColumns, Boolean.TRUE);

		EventLogger.logSourceEvent(EventType.I_SELECT_SPECIAL_COLUMNS_FAILED,
				new Object[] { TransformationServerProduct.getProductName(),
				getSelectStatementColumnListForSpecialColumns(),
				getTable().getDbTableName().getFullTableName() },
				TSUtils.getLocalizableExceptionMessage(e), getSubscriberProxy().getTgtName(), e, this.getClass());
	}

	/**
	 * Implemented by the vendor table context objects to build the select column list of the columns that require special handling.
	 */
	protected abstract String buildSelectStatementColumnListForSpecialColumns();

	protected void addSpecialColumnToBuffer (StringBuilder sb, SubscribedDbColumn column)
	{
		sb.append(sqlStatementBuilder.buildSelectWhatForColumn(column.getColumnName(), column.getTsDatatype(), column.getSizeInBytes()));
	}

	public boolean hasSpecialColumns ()
	{
		// Requires the column list to have been built, which analyzeColumns does.
		return (selectStatementColumnListForSpecialColumns.length() > 0);

	}

	public SubscribedDbColumn getDbTableColumn (String columnName)
	{
		return dbColumnMap.get(columnName);
	}

	public SubscribedDbColumn getDbTableColumn (int columnId)
	{
		return dbColumnIdMap.get(columnId);
	}

	public int getSpecialColumnHighestIndex ()
	{
		return specialColumnHighestIndex;
	}

	public int getRefreshColumnHighestIndex()
	{
		return this.refreshColumnHighestIndex;
	}

	public boolean hasLobs ()
	{
		return hasLobs;
	}

	public boolean hasCriticalColumns()
	{
		return hasCriticalColumns;
	}

	public MbcsAutoMapping getMbcsAutoMapping ()
	{
		return mbcsAutoMapping;
	}

	public void setMbcsAutoMapping (MbcsAutoMapping mbcsAutoMapping)
	{
		this.mbcsAutoMapping = mbcsAutoMapping;
	}

	public boolean isMbcAutoMappingOn ()
	{
		return mbcsAutoMapping == MbcsAutoMapping.ON;
	}

	public abstract SubscribedTableType getSubscribedTableType ();

	public final boolean isStaticallySubscribedTable ()
	{
		return getSubscribedTableType() == SubscribedTableType.STATIC_SUBSCRIBED_TABLE;
	}

	public final boolean isRulesBasedSubscribedTable ()
	{
		return getSubscribedTableType() == SubscribedTableType.RULE_BASED_SUBSCRIBED_TABLE;
	}

	public boolean isDynamicallySubscribedTable ()
	{
		return isRulesBasedSubscribedTable();
	}

	public void setNoMbcsTranslationOnSource ()
	{
		final Enumeration<ColumnIF> subscribedColumns = getSubscribedColumnIFs();
		while (subscribedColumns.hasMoreElements())
		{
			SubscribedColumnIF subscribedColumn = (SubscribedColumnIF) subscribedColumns.nextElement();
			if (subscribedColumn.getMbcsAutoMappingCharacterTranslation().isEncodingApplicable())
			{
				subscribedColumn.getMbcsAutoMappingCharacterTranslation().setNoMbcsEncodingTranslation();
			}
		}
	}

	public boolean isAnyColumnMarkedToBeSentAsUtf8 ()
	{
		final Enumeration<ColumnIF> subscribedColumns = getSubscribedColumnIFs();
		while (subscribedColumns.hasMoreElements())
		{
			SubscribedColumnIF subscribedColumn = (SubscribedColumnIF) subscribedColumns.nextElement();
			MbcsAutoMappingCharacterTranslation mbcsAutoMappingCharacterTranslation = subscribedColumn.getMbcsAutoMappingCharacterTranslation();
			if (mbcsAutoMappingCharacterTranslation.isMarkedSendAsUtf8())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the base Table and its columns from the scraped table context.
	 */
	void loadTableAndColumnsFromScrapedTableContext ()
	{
		DbTableName dbTableName = scrapedTableContext.getDbTableName();

		/* Parameters not known here are passed as placeholder values */
		m_BaseTable = new Table(m_TableID, 0, "", dbTableName.getTableName(), null, dbTableName.getSchemaName(), dbTableName,
				DbTableName.getDbTableName("SOURCEDB", "UNKNOWN", "UNKNOWN"), TsTables.Temporaltabletype.REGULAR_TABLE, null, null, null);
		
		Column aColumn = null;
		// Example with an offset of 4: a sql_variant first column takes data index 0, and the next
		// column starts at 4.
		int dataColumnNextAvailableIndex = 0;
		// The base index value for sql_variant columns in the State[] column array within the Data Record
		int sqlVariantOffset = SqlVariantDataMetaInfo.getMetaInfoColumnsCount() + 1;

		final ArrayList<Column> allColumnsList = new ArrayList<>(100);
		// Unchecked cast; every logical column must be a ColumnMetadata.
		final List<ColumnMetadata> scrapedColumnsList = (List<ColumnMetadata>) scrapedTableContext.getLogicalColumns();
		// Aliases accumulate across the loop, so each generated alias is unique within this table.
		final ArrayList<String> columnAliases = new ArrayList<>();
		for (ColumnMetadata scrapedColumn : scrapedColumnsList)
		{

			aColumn = createNewColumnFromMetadata(scrapedColumn, columnAliases, dataColumnNextAvailableIndex);
			dataColumnNextAvailableIndex++;

			if (aColumn.isJsqlSqlVariant())
			{
				// A sql_variant column takes several data column slots
				dataColumnNextAvailableIndex += sqlVariantOffset - 1;
			}

			// All columns must be added to this list
			allColumnsList.add(aColumn);
		}
		
		m_BaseTable.setColumnSet(new AbstractColumnSet<>(allColumnsList));
	}

	public boolean contains (SubscribedDbColumn column)
	{
		for (SubscribedDbColumn tableColumn : this.subscribedDbTableColumns)
		{
			if (tableColumn.equals(column))
			{
				return true;
			}
		}

		return false;
	}

	public void saveMbcsTranslationResponseForTracing (String[] ianaEncodings, int[] targetEncodingColumnMapping)
	{
		/* each column = columnId: 2 bytes, translationEncodingId: 1 byte */
		this.mbcsTranslationResponseForTracing = new byte[(targetEncodingColumnMapping.length / 2) * 3];

		int i = 0;
		int offset = 0;
		// Entries come in pairs of column id followed by encoding id, so the array length must be
		// even. With an odd length, the second read of the last pair runs past the end. A pair
		// whose encoding id is -1 writes nothing, which is why the buffer is trimmed after the
		// loop. Example: {5, 0, 7, -1} allocates 6 bytes, writes only the first pair and ends as 3
		// bytes.
		while (i < targetEncodingColumnMapping.length)
		{
			int columnId = targetEncodingColumnMapping[i++];
			int encodingId = targetEncodingColumnMapping[i++];
			if (encodingId == -1) continue;

			CharsetCharacteristics charset = CharsetRegistry.findCharsetCharacteristicsByName(ianaEncodings[encodingId]);
			int charsetId;
			if (charset == null)
			{
				charsetId = -1; // Charset not available on source
			}
			else
			{
				charsetId = charset.getInternalId();
			}
			// The column id is written high byte first in two bytes, so ids above 65535 lose their
			// upper bits. A charset id of -1 is stored as the byte 0xFF.
			this.mbcsTranslationResponseForTracing[offset++] = (byte) (columnId >> 8);
			this.mbcsTranslationResponseForTracing[offset++] = (byte) columnId;
			this.mbcsTranslationResponseForTracing[offset++] = (byte) (charsetId);
		}

		if (offset < this.mbcsTranslationResponseForTracing.length)
		{
			byte[] temp = new byte[offset];
			System.arraycopy(this.mbcsTranslationResponseForTracing, 0, temp, 0, offset);
			this.mbcsTranslationResponseForTracing = temp;
		}
	}

	public byte[] getMbcsTranslationResponseForTracing ()
	{
		return this.mbcsTranslationResponseForTracing;
	}

	public void saveDifResponseForTracing (int[] columnPositionArray, byte[] formatIdArray)
	{
		/* each column = columnId: 2 bytes, formatId: 1 byte */
		this.difResponseForTracing = new byte[columnPositionArray.length*3];
		int offset = 0;
		for (int i=0; i<columnPositionArray.length; i++)
		{
			int columnPos = columnPositionArray[i];
			int formatId = formatIdArray[i];
			this.difResponseForTracing[offset++] = (byte) (columnPos >> 8);
			this.difResponseForTracing[offset++] = (byte) columnPos;
			this.difResponseForTracing[offset++] = (byte) formatId;
		}
	}

	public byte[] getDifResponseForTracing ()
	{
		return this.difResponseForTracing;
	}


	public SubscribedTableContext getTemporalTableSubscribedTableContext ()
	{
		return temporalTableSubscribedTableContext;
	}

	public void setTemporalTableSubscribedTableContext (SubscribedTableContext temporalTableSubscribedTableContext)
	{
		this.temporalTableSubscribedTableContext = temporalTableSubscribedTableContext;
	}

	public MultiJournalBookmark getTemporalTableBeginRefreshBookmark ()
	{
		return temporalTableBeginRefreshBookmark;
	}

	public void setTemporalTableBeginRefreshBookmark (MultiJournalBookmark temporalTableBeginRefreshBookmark)
	{
		this.temporalTableBeginRefreshBookmark = temporalTableBeginRefreshBookmark;
	}

	public boolean isHistoryTableRefreshed ()
	{
		return historyTableRefreshed;
	}

	public void setHistoryTableRefreshed (boolean historyTableRefreshed)
	{
		this.historyTableRefreshed = historyTableRefreshed;
	}

	public ChangeTableState getRequestedChangeTableState ()
	{
		return requestedChangeTableState;
	}

	public void setRequestedChangeTableState (ChangeTableState requestedChangeTableState)
	{
		this.requestedChangeTableState = requestedChangeTableState;
	}

	public void setRequestedChangeTableState (byte requestedChangeTableState)
	{
		this.requestedChangeTableState = ChangeTableState.getChangeTableStateFromTypeId(requestedChangeTableState);
	}

	public LoadWhileMirrorType getLoadWhileMirrorType ()
	{
		return loadWhileMirrorType;
	}

	public void setLoadWhileMirrorType (LoadWhileMirrorType loadWhileMirrorType)
	{
		this.loadWhileMirrorType = loadWhileMirrorType;
	}

	public void setLoadWhileMirrorType (byte loadWhileMirrorType)
	{
		this.loadWhileMirrorType = LoadWhileMirrorType.getLoadWhileMirrorTypeFromTypeId(loadWhileMirrorType);
	}

	public LoadWhileMirrorState getLoadWhileMirrorState ()
	{
		return loadWhileMirrorState;
	}

	public void setLoadWhileMirrorState (LoadWhileMirrorState loadWhileMirrorState)
	{
		this.loadWhileMirrorState = loadWhileMirrorState;
	}

	public boolean isParked ()
	{
		// Parked means exactly that the in-memory status is STATUS_IDLE.
		boolean isParked = false;
		if (m_TableStatus == STATUS_IDLE)
		{
			isParked = true;
		}
		return isParked;
	}

	protected Column createNewColumnFromMetadata (ColumnMetadata columnMd, List<String> columnAliases, int dataColumnNextAvailableIndex)
	{
		// The alias is generated against those already used and then recorded, so every call for
		// one table must share one list.
		String columnAlias = AliasUtils.generateUniqueAlias(columnMd.getColumnName(), columnAliases);
		columnAliases.add(columnAlias);
		
		int lengthInBytes = columnMd.getSizeInBytes();
		int length = columnMd.getLength();
		TsDatatype tsDatatype = columnMd.getTsDatatype();
		// A size of -1 is replaced by the described length the datatype derives from the declared
		// length.
		if(lengthInBytes == -1)
		{
			lengthInBytes = tsDatatype.getDescribedLength(length);			
		}
		
		EnumSet<?> flags = null;

		// The constructor receives the data column index plus one, while setDataColumnIndex below
		// stores the unshifted value.
		Column aColumn = new Column(m_TableID, columnMd.getOrdinalPosition(), dataColumnNextAvailableIndex + 1, columnMd.getEncodingName(),
				columnMd.getTsDatatype(), columnMd.getColumnName(), columnMd.getColumnComment(), columnAlias,
				columnMd.getScale(), length, lengthInBytes, tsDatatype.getNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET),
				tsDatatype.isVariableLength(), columnMd.isNullable(), tsDatatype.isReadOnly(), "*ISO", '\0', 0, columnMd.getEncodingScheme(), flags);
		aColumn.setDataColumnIndex(dataColumnNextAvailableIndex);
		return aColumn;
	}

	public ArrayList<JournalControlField> getRequiredJcfs ()
	{
		return requiredJcfList;
	}

	/**
	 * Turn an bitpacked integer into an ArrayList<JournalControlField>
	 * @param requiredJcfs a bit-packed integer indicating which JournalControlFields are required for this table
	 */
	public void setRequiredJcfs (int requiredJcfs)
	{
		// The list is replaced, not merged with the previous one.
		this.requiredJcfList.clear();

		for (JournalControlField jcfEnum : JournalControlField.values())
		{
			int jcfCode = jcfEnum.getJcfCode();
			// A field is included only if all bits of its code are set. Example: with codes 1, 2
			// and 4, a value of 5 yields the fields coded 1 and 4.
			if (jcfCode == (requiredJcfs & jcfCode))
			{
				this.requiredJcfList.add(jcfEnum);
			}
		}
	}

	private long kafkaKeySchemaId;
	private long kafkaValueSchemaId;
	private String kafkaJsonKeySchema;
	private String kafkaJsonValueSchema;

	public long getKafkaKeySchemaId () { return kafkaKeySchemaId; }

	public boolean isAnyKafkaSchemaDefined () {
		return (getKafkaKeySchemaId() != 0) && (getKafkaValueSchemaId() != 0);
	}

	public void setKafkaKeySchemaId (long kafkaKeySchemaId) { this.kafkaKeySchemaId = kafkaKeySchemaId; }

	public long getKafkaValueSchemaId () { return kafkaValueSchemaId; }

	public void setKafkaValueSchemaId (long kafkaValueSchemaId) { this.kafkaValueSchemaId = kafkaValueSchemaId; }

	public String getKafkaJsonKeySchema () { return kafkaJsonKeySchema; }

	public void setKafkaJsonKeySchema (String kafkaJsonKeySchema) { this.kafkaJsonKeySchema = kafkaJsonKeySchema; }

	public String getKafkaJsonValueSchema () { return kafkaJsonValueSchema; }

	public void setKafkaJsonValueSchema (String kafkaJsonValueSchema) { this.kafkaJsonValueSchema = kafkaJsonValueSchema; }

    public boolean isDynamicTableIdReported () {
    	return dynamicTableIdReported;
    }
    
    public void setDynamicTableIdReported (boolean dynamicTableIdReported) {
    	this.dynamicTableIdReported = dynamicTableIdReported;
    }
    
    public int getRowSize() {
        return rowSize;
    }
}

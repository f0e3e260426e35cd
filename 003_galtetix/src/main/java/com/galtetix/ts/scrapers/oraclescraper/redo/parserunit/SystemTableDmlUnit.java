/*
 * Turns the row changes that one committed transaction makes to the SYS dictionary tables into new
 * table definitions for the tables in scope. initHistoryCache must run first. It resolves the
 * object id of each dictionary table, and the zero-based slot of each dictionary column it reads,
 * through the table-context storage; exec then uses these fields to route every DmlUnit. exec
 * makes two passes. The first builds a TableContext for each affected table in changedObjects. The
 * second applies column, index-column, segment and TAB$ details, but only to those contexts. Each
 * context is then stored as a created, altered or dropped table, its cache entry is invalidated,
 * and the strongest reader action requested along the way is returned.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.IndexColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.customertable.oracle.redo.OracleRedoColumnMetadata;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.messagehandler.TableStructureHelper;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgReaddTablesHandler;
import com.galtetix.ts.jdbcagent.util.SourceStaticTableNotFoundException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCommitPositionContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.ScrapedSchemaContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.history.OracleRedoScrapedTableContextStorage;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheById;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogParser;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogParser.DdlAction;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScrapedTableContext;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.NativeNumbersDecoder;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Instances carry state from call to call: add appends units, exec reads them and fills
 * changedObjects, and neither list is cleared by exec itself, so reset has to run before the next
 * transaction's units are added.
 */
public class SystemTableDmlUnit
{

	/**
	 * Resolved once, when the class is initialized; every DbTableName built in this class, and all
	 * three charset lookups below, use this database name.
	 */
	private static final String databaseName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
	/**
	 * Used only by getString to turn NAME column bytes from dictionary row images into Java
	 * strings.
	 */
	private final EncodingScheme defaultEncodingScheme = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingScheme(SystemTableDmlUnit.databaseName);
	/**
	 * Passed to handleUpdateCatalogTables, so it is used only on the DDL-resilient path chosen in
	 * exec.
	 */
	private final MetadataModel metadataModel = new MetadataModel();

	/**
	 * A mutable working copy of one table's definition while exec runs. It is seeded either from
	 * the table's definition before the transaction (loadTable) or empty for a table whose
	 * creation is seen in OBJ$. Dictionary row changes then edit its columns, indexes and child
	 * object ids and merge a statement type into it, and createScrapedTableContext produces the
	 * resulting definition.
	 */
	private class TableContext
	{
		/**
		 * Orders columns by ascending internal column number. For example, comparing intCol 3 with
		 * intCol 1 returns 2, so column 1 sorts first. The assert requires both numbers to be
		 * non-negative, and under that condition the subtraction cannot overflow.
		 */
		private class IntColComparator implements Comparator<OracleRedoColumnMetadata>
		{
			@Override
			public int compare(OracleRedoColumnMetadata c0, OracleRedoColumnMetadata c1)
			{
				assert c0.getIntColNum() >= 0 && c1.getIntColNum() >= 0;
				return c0.getIntColNum() - c1.getIntColNum();
			}
		}

		/**
		 * Holds an internal column number and its position within one index. It stays unresolved
		 * until createScrapedTableContext matches intCol against the current column list, so a
		 * column added later in the same transaction can still be found.
		 */
		private class IndexColumn
		{
			private int intCol;
			private int position;

			IndexColumn(int intCol, int position)
			{
				this.intCol = intCol;
				this.position = position;
			}
		}

		/**
		 * The table's object number; exec stores this context in changedObjects under the same
		 * value, and the cache is invalidated by it after the change is stored.
		 */
		long dbObjectId = -1L;
		/**
		 * The parent ObjectId for every child of this table. The first constructor creates it only
		 * when there is a data object id; otherwise addChild creates it on first use.
		 */
		ObjectId selfAsParent = null;
		DbTableName dbName = null;
		/**
		 * beforeStc is the definition that held before this transaction, or null for a table
		 * created in it, and is what tableAltered receives as the old shape; afterStc is filled
		 * only after the new definition has been stored.
		 */
		OracleRedoScrapedTableContext beforeStc = null;
		OracleRedoScrapedTableContext afterStc = null;
		ArrayList<OracleRedoColumnMetadata> columns = null;
		ArrayList<IndexMetadata> indices = null;
		ArrayList<ObjectId> children = null;
		/**
		 * Set whenever a primary or unique index is added or dropped. createScrapedTableContext
		 * then rebuilds each column through the copy constructor, passing false as its second
		 * argument.
		 */
		boolean refreshKey = false;
		/**
		 * Starts as UNKNOWN and is changed only through setDdlStatementType, which merges
		 * successive statement types into one.
		 */
		TsDdlStatementTypes ddlStatementType = TsDdlStatementTypes.UNKNOWN;
		/**
		 * A separate comparator instance is kept for each context and is used only for the sort in
		 * createScrapedTableContext.
		 */
		IntColComparator intColComparator = new IntColComparator();
		/**
		 * Keyed by index object id. addIndexColumn ignores ids without an entry, so an index has
		 * to be registered (by addIndex in the first pass or by the copy constructor) before its
		 * ICOL$ rows count in the second pass.
		 */
		HashMap<Long, ArrayList<IndexColumn>> indexColumns = null;
		/**
		 * Zero unless a SEG$ row whose file and block match this table's segment location sets it
		 * to 1 or 3 in processSysSegOper.
		 */
		int compression = 0;
		/**
		 * -1 means no location is known yet. TAB$, TABPART$ and TABSUBPART$ rows set dbFile and
		 * dbBlock, and processSysSegOper matches them against SEG$ FILE# and BLOCK#.
		 */
		long dbFile = -1L;
		long dbBlock = -1L;

		/**
		 * Used for a table whose creation is seen in OBJ$ in this transaction, so there is no
		 * before definition and every list starts empty.
		 */
		TableContext(long dbObjectId, long dataObjectId, String schema, String name)
		{
			this.dbObjectId = dbObjectId;
			this.dbName = DbTableName.getDbTableName(SystemTableDmlUnit.databaseName, schema, name);
			this.columns = new ArrayList<OracleRedoColumnMetadata>();
			this.indices = new ArrayList<IndexMetadata>();
			this.indexColumns = new HashMap<Long, ArrayList<IndexColumn>>();
			this.children = new ArrayList<ObjectId>();
			// processSysObjOper passes 0 when DATAOBJ# is null. In that case no data child is
			// recorded and selfAsParent stays null. A non-zero id goes only into children, not
			// into the reader's scope set that addChild with forReader updates.
			if (0L != dataObjectId)
			{
				selfAsParent = new ObjectId(dbObjectId, ObjectIdType.TABLEID);
				children.add(new ObjectId(dataObjectId, ObjectIdType.DATAID, selfAsParent));
			}
			this.refreshKey = false;
			this.beforeStc = null;
			this.afterStc = null;
			this.compression = 0;
		}

		/**
		 * Seeds the context from an existing definition. Each list is a new ArrayList built from
		 * the stc's contents, so adding or removing entries here leaves the stc's own lists as
		 * they were.
		 */
		TableContext(OracleRedoScrapedTableContext stc)
		{
			this.dbObjectId = stc.getObjectId().getObjectId();
			this.dbName = stc.getDbTableName();
			this.columns = new ArrayList<OracleRedoColumnMetadata>(stc.getAllColumns());
			this.children = new ArrayList<ObjectId>(stc.getChildObjectIds());
			this.indices = new ArrayList<IndexMetadata>(stc.getIndexes());
			this.indexColumns = new HashMap<Long, ArrayList<IndexColumn>>();
			// Rebuilds the intCol and position pairs of every existing index, so that later ICOL$
			// deletes and the rebuild in createScrapedTableContext can work on internal column
			// numbers. The cast requires each index column to be an OracleRedoColumnMetadata.
			for (IndexMetadata index : indices)
			{
				ArrayList<IndexColumn> indexIndexColumns = new ArrayList<IndexColumn>();
				for (IndexColumnMetadata column : index.getColumns())
				{
					indexIndexColumns.add(new IndexColumn(((OracleRedoColumnMetadata) column.getColumn()).getIntColNum(), column.getPosition()));
				}
				indexColumns.put(index.getObjectId().getObjectId(), indexIndexColumns);
			}
			this.selfAsParent = null;
			this.refreshKey = false;
			this.beforeStc = stc;
			this.afterStc = null;
			this.compression = stc.getCompression();
		}

		/**
		 * Appends without sorting; createScrapedTableContext sorts the list later.
		 */
		void add(OracleRedoColumnMetadata column)
		{
			columns.add(column);
		}

		/**
		 * List.remove(Object) removes only the first element equal to the argument, and does
		 * nothing if none matches.
		 */
		void drop(OracleRedoColumnMetadata column)
		{
			columns.remove(column);
		}

		/**
		 * Builds a child ObjectId under this table and returns it either way. Only when forReader
		 * is true is it appended to children and to the reader's shared scope set, and only if
		 * children does not already contain an equal ObjectId. With forReader false, neither list
		 * changes.
		 */
		ObjectId addChild(long objectId, ObjectIdType childType, boolean forReader)
		{
			if (null == selfAsParent)
				selfAsParent = new ObjectId(dbObjectId, ObjectIdType.TABLEID);
			ObjectId child = new ObjectId(objectId, childType, selfAsParent);
			if (forReader)
			{
				if (!children.contains(child))
				{
					children.add(child);
					// The scope set is fetched from the parser once and then shared with
					// findParent. A child added here is therefore visible to findParent later in
					// the same exec, which lets subpartition rows find their table through a
					// partition registered earlier.
					if (null == objectIdsInScopeForLogReader)
						objectIdsInScopeForLogReader = oracleRedoLogParser.getObjectIdsInScopeForReader(journalId);
					objectIdsInScopeForLogReader.add(child);
				}
			}
			return child;
		}

		/**
		 * Removes only the first child that matches both the number and the type; the reader's
		 * scope set is not changed.
		 */
		void dropChild(long objectId, ObjectIdType childType)
		{
			Iterator<ObjectId> objectId_iter = children.iterator();
			while (objectId_iter.hasNext())
			{
				ObjectId child = objectId_iter.next();
				if (objectId == child.getObjectId())
				{
					if (childType == child.getObjectType())
					{
						objectId_iter.remove();
						break;
					}
				}
			}
		}

		/**
		 * Only an index with iot true is put into children and the reader's scope set; any other
		 * index gets its ObjectId but is tracked only through indices. Its column list starts
		 * empty and is filled from indexColumns when the definition is built. An existing
		 * indexColumns entry is kept, so columns already collected for that id survive a re-add.
		 */
		void addIndex(long objectId, boolean primary, boolean unique, boolean disabled, boolean iot)
		{
			ObjectId child = addChild(objectId, ObjectIdType.INDEXID, iot);
			indices.add(new IndexMetadata(child, primary, unique, disabled, new ArrayList<IndexColumnMetadata>()));
			if (!indexColumns.containsKey(objectId))
				indexColumns.put(objectId, new ArrayList<IndexColumn>());
			if (primary || unique)
				refreshKey = true;
		}

		/**
		 * Removes the index child and the first IndexMetadata with this id. The indexColumns entry
		 * is left in place, but it is no longer read once no index refers to it.
		 */
		void dropIndex(long objectId)
		{
			dropChild(objectId, ObjectIdType.INDEXID);
			Iterator<IndexMetadata> sic_iter = indices.iterator();
			while (sic_iter.hasNext())
			{
				IndexMetadata sic = sic_iter.next();
				if (objectId == sic.getObjectId().getObjectId())
				{
					if (sic.isPrimary() || sic.isUnique())
						refreshKey = true;
					sic_iter.remove();
					break;
				}
			}
		}

		/**
		 * Silently ignored for an index this context has not registered.
		 */
		void addIndexColumn(long objectId, int intCol, int position)
		{
			if (indexColumns.containsKey(objectId))
				indexColumns.get(objectId).add(new IndexColumn(intCol, position));
		}

		/**
		 * Removes every entry with this internal column number from the index, not just the first.
		 */
		void dropIndexColumn(long objectId, int intCol)
		{
			if (indexColumns.containsKey(objectId))
			{
				Iterator<IndexColumn> it = indexColumns.get(objectId).iterator();
				while (it.hasNext())
				{
					if (it.next().intCol == intCol)
						it.remove();
				}
			}
		}

		/**
		 * Merges the statement types seen for one table within the transaction. UNKNOWN accepts
		 * any type, and a repeated type keeps it. For example, DROP_TABLE followed by CREATE_TABLE
		 * becomes ALTER_TABLE, and a later ADD_COLUMN then becomes ADD_COLUMN. Any pair not
		 * listed, such as CREATE_TABLE followed by DROP_TABLE or ADD_COLUMN followed by
		 * ALTER_TABLE, throws NecessityException.
		 */
		void setDdlStatementType(TsDdlStatementTypes ddlStatementType)
		{
			if (TsDdlStatementTypes.UNKNOWN == this.ddlStatementType || ddlStatementType == this.ddlStatementType)
			{
				this.ddlStatementType = ddlStatementType;
			}
			else if (TsDdlStatementTypes.DROP_TABLE == this.ddlStatementType && TsDdlStatementTypes.CREATE_TABLE == ddlStatementType)
			{
				this.ddlStatementType = TsDdlStatementTypes.ALTER_TABLE;
			}
			else if (TsDdlStatementTypes.ALTER_TABLE == this.ddlStatementType && TsDdlStatementTypes.DROP_TABLE == ddlStatementType)
			{
				this.ddlStatementType = TsDdlStatementTypes.DROP_TABLE;
			}
			else if (TsDdlStatementTypes.CREATE_TABLE == this.ddlStatementType && TsDdlStatementTypes.ALTER_TABLE == ddlStatementType)
			{
				// noop
			}
			else if (TsDdlStatementTypes.CREATE_TABLE == this.ddlStatementType && TsDdlStatementTypes.ADD_COLUMN == ddlStatementType)
			{
				// noop
			}
			else if (TsDdlStatementTypes.DROP_TABLE == this.ddlStatementType && TsDdlStatementTypes.DROP_COLUMN == ddlStatementType)
			{
				// noop
			}
			else if (TsDdlStatementTypes.ALTER_TABLE == this.ddlStatementType && (TsDdlStatementTypes.ADD_COLUMN == ddlStatementType || TsDdlStatementTypes.ALTER_COLUMN == ddlStatementType || TsDdlStatementTypes.DROP_COLUMN == ddlStatementType))
			{
				// A table-level ALTER_TABLE is narrowed to the column-level type that follows it,
				// so the last column-level type is what the handlers see.
				this.ddlStatementType = ddlStatementType;
			}
			else if (TsDdlStatementTypes.DROP_COLUMN == this.ddlStatementType && (TsDdlStatementTypes.ALTER_TABLE == ddlStatementType || TsDdlStatementTypes.ALTER_COLUMN == ddlStatementType))
			{
				// noop
			}
			else
			{
				throw new NecessityException("Unexpected history action transition " + this.ddlStatementType + " to " + ddlStatementType);
			}
		}

		/**
		 * Called when an OBJ$ insert hits a table that already has a context; it changes only the
		 * name and leaves columns and children as they are.
		 */
		void setName(String schema, String name)
		{
			this.dbName = DbTableName.getDbTableName(SystemTableDmlUnit.databaseName, schema, name);
		}

		/**
		 * Builds the after definition. The sort reorders this context's own column list in place.
		 * Each index then gets its columns by a linear search on intCol. For example, an index
		 * recorded with intCols 2 and 5 over columns 1 to 3 ends up with only column 2, at its
		 * recorded position, because 5 no longer exists and is skipped without error.
		 */
		OracleRedoScrapedTableContext createScrapedTableContext()
		{
			Collections.sort(columns, intColComparator);
			ArrayList<IndexMetadata> filledIndices = new ArrayList<IndexMetadata>();
			for (IndexMetadata index : indices)
			{
				ArrayList<IndexColumnMetadata> indexColumnContexts = new ArrayList<IndexColumnMetadata>();
				if (indexColumns.containsKey(index.getObjectId().getObjectId()))
				{
					for (IndexColumn indCol : indexColumns.get(index.getObjectId().getObjectId()))
					{
						for (OracleRedoColumnMetadata scc : columns)
						{
							if (scc.getIntColNum() == indCol.intCol)
							{
								indexColumnContexts.add(new IndexColumnMetadata(scc, indCol.position));
								break;
							}
						}
					}
				}
				// Builds a new IndexMetadata from the stored index and the resolved column list,
				// so the entries in indices keep their empty column lists.
				filledIndices.add(new IndexMetadata(index, indexColumnContexts));
			}
			// The field is replaced by a new list of rebuilt columns, so any reference to the old
			// list no longer reflects this context.
			if (refreshKey)
			{
				ArrayList<OracleRedoColumnMetadata> oldColumns = columns;
				columns = new ArrayList<OracleRedoColumnMetadata>();
				for (OracleRedoColumnMetadata column : oldColumns)
				{
					columns.add(new OracleRedoColumnMetadata(column, false, column.getOrdinalPosition(), column.getScrapedColumnIndex()));
				}
			}
			// compression carries whatever SEG$ rows set during the second pass, or the value
			// copied from the earlier definition.
			return new OracleRedoScrapedTableContext(dbObjectId, dbName, columns, filledIndices, children, compression);
		}
	}

	// object ids of the system tables that are in scope
	private long sysObjObjId = -1L;
	/**
	 * All ids are -1 until getSystemTables resolves them. exec routes each DmlUnit by comparing
	 * its objectId against these fields.
	 */
	private long sysTabObjId = -1L;
	private long sysColObjId = -1L;
	private long sysUserObjId = -1L;
	private long sysIndObjId = -1L;
	private long sysIcolObjId = -1L;
	private long sysTabpartObjId = -1L;
	private long sysTabcompartObjId = -1L;
	private long sysTabsubpartObjId = -1L;
	private long sysComObjId = -1L;
	private long sysCdefObjId = -1L;
	private long sysSegObjId = -1L;

	// column numbers of the system tables that are in scope
	private int sysObjObjCol = -1, sysObjDataobjCol = -1, sysObjOwnerCol = -1, sysObjNameCol = -1, sysObjTypeCol = -1;
	/**
	 * Each holds SEGCOL# minus one, the zero-based slot that DmlUnit.getColumnImage takes. For
	 * example, a dictionary column with SEGCOL# 3 is read from slot 2.
	 */
	private int sysTabObjCol = -1, sysTabDataobjCol = -1, sysTabBobjCol = -1, sysTabPropertyCol = -1, sysTabFileCol = -1, sysTabBlockCol = -1;
	private int sysColObjCol = -1, sysColColCol = -1, sysColSegcolCol = -1, sysColNameCol = -1, sysColTypeCol = -1, sysColLengthCol = -1;
	private int sysColPrecisionCol = -1, sysColScaleCol = -1, sysColNullCol = -1, sysColIntcolCol = -1, sysColPropertyCol = -1, sysColCharsetidCol = -1;
	private int sysColCharsetformCol = -1, sysColSpare3Col = -1;
	private int sysUserUserCol = -1, sysUserNameCol = -1;
	private int sysIndObjCol = -1, sysIndBoCol = -1, sysIndTypeCol = -1, sysIndFlagsCol = -1, sysIndPropertyCol = -1;
	private int sysIcolObjCol = -1, sysIcolBoCol = -1, sysIcolPosCol = -1, sysIcolIntcolCol = -1;
	private int sysTabpartObjCol = -1, sysTabpartDataobjCol = -1, sysTabpartBoCol = -1, sysTabpartFileCol = -1, sysTabpartBlockCol = -1;
	private int sysTabcompartObjCol = -1, sysTabcompartDataobjCol = -1, sysTabcompartBoCol = -1;
	private int sysTabsubpartObjCol = -1, sysTabsubpartDataobjCol = -1, sysTabsubpartPobjCol = -1, sysTabsubpartFileCol = -1, sysTabsubpartBlockCol = -1;
	private int sysComObjCol = -1, sysComColCol = -1, sysComCommentCol = -1;
	private int sysCdefObjCol = -1, sysCdefTypeCol = -1;
	private int sysSegFileCol = -1, sysSegBlockCol = -1, sysSegSpare1Col = -1;

	/**
	 * Set by initHistoryCache; every lookup and invalidation goes through it, so initHistoryCache
	 * must run before exec or either getScrapedTableContext.
	 */
	private ScrapedTableContextCacheById<OracleRedoScrapedTableContext, OracleRedoColumnMetadata> tableContextCache = null;
	/**
	 * Also set by initHistoryCache; the OBJ$ and USER$ handlers use it to decide whether a new
	 * table or schema is in scope.
	 */
	private ScopeCheckingRules scopeCheckingRules = null;
	private LogParser oracleRedoLogParser = null;
	private int scraperId;
	/**
	 * Not reassigned anywhere in this class, so every lookup, invalidation and scope fetch here
	 * uses journal 0.
	 */
	private int journalId = 0;
	/**
	 * Rebuilt from the commit entry and the transaction at the start of exec, and also by the
	 * public getScrapedTableContext. The private lookups, loadTable traces and storage calls all
	 * read whichever values were set last.
	 */
	private MultiJournalCurrentPosition currentPosition;
	private MultiJournalCommitPosition commitPosition;
	/**
	 * Set in exec from the commit entry and passed with every schema and table change stored in
	 * the context storage.
	 */
	private Timestamp commitTime;
	/**
	 * Kept in the order add was called; each pass of exec walks it in that order.
	 */
	private ArrayList<DmlUnit> dmlUnitList = null;
	/**
	 * Keyed by table object id. A context enters it only through loadTable or an OBJ$ insert, and
	 * a TAB$ row can remove it.
	 */
	private HashMap<Long, TableContext> changedObjects = null;
	/**
	 * Fetched lazily from the parser and shared with it; reset leaves this reference in place.
	 */
	private HashSet<ObjectId> objectIdsInScopeForLogReader;
	/**
	 * Reset to NO_ACTION at the start of each exec and raised only through setAction.
	 */
	private OracleRedoLogParser.DdlAction execAction = OracleRedoLogParser.DdlAction.NO_ACTION;
	/**
	 * Passed, together with the national charset name below, to every column definition built from
	 * COL$ rows.
	 */
	private String javaCharsetForCharData = MetadataManager.getMetadataManager()
			.getDatabaseDefaultEncodingName(SystemTableDmlUnit.databaseName);
	private String javaCharsetForNCharData = MetadataManager.getMetadataManager()
			.getDatabaseDataNationalEncodingName(SystemTableDmlUnit.databaseName);

	/**
	 * Filled from the environment by getSystemTables.
	 */
	protected ArrayList<DbTableName> systemTables = null;

	/**
	 * These constants are the image selector that DmlUnit accessors take: true reads the before
	 * image, false the after image.
	 */
	private static final boolean beforeImage = true;
	private static final boolean afterImage = false;

	/**
	 * Only stores the parser and creates the empty lists; the dictionary ids stay -1 until
	 * initHistoryCache runs.
	 */
	SystemTableDmlUnit(LogParser oracleRedoLogParser)
	{
		this.oracleRedoLogParser = oracleRedoLogParser;
		this.currentPosition = null;
		this.commitPosition = null;
		this.scopeCheckingRules = null;
		this.tableContextCache = null;

		dmlUnitList = new ArrayList<DmlUnit>();
		changedObjects = new HashMap<Long, TableContext>();
	}

	/**
	 * Resolves the dictionary tables in a fixed nested order: OBJ$, TAB$, COL$, USER$, IND$,
	 * ICOL$, TABPART$, TABCOMPART$, TABSUBPART$. The first one that is absent throws
	 * NecessityException, and fields already set by earlier steps keep their values. COM$, CDEF$
	 * and SEG$ are looked up only after all nine are found and are optional, so their fields stay
	 * -1 when absent.
	 */
	private void getSystemTables(int journalId, CurrentPosition currentPosition, CommitPosition commitPosition, boolean beforeChange)
	{
		this.systemTables = TsEnvironment.getEnvironment().getScrapedSystemTables();
		ArrayList<ScopeCheckingRules> rules = new ArrayList<ScopeCheckingRules>();
		rules.add(new ScopeCheckingRules(this.systemTables));
		OracleRedoScrapedTableContext stc = null;

		// get OBJ$
		stc = OracleRedoScrapedTableContextStorage.getInstance().getTableContext(DbTableName.getDbTableName(databaseName, "SYS", "OBJ$"), journalId, currentPosition, commitPosition, beforeChange, scraperId);
		// Every getColumn call below is dereferenced at once, so each named column must exist in
		// the stored definition of its table.
		if (null != stc)
		{
			this.sysObjObjId = stc.getObjectId().getObjectId();
			// SEGCOL# is one-based while getColumnImage slots are zero-based, hence the minus one
			// on every column here.
			this.sysObjObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
			this.sysObjDataobjCol = stc.getColumn("DATAOBJ#").getSegColNum() - 1;
			this.sysObjOwnerCol = stc.getColumn("OWNER#").getSegColNum() - 1;
			this.sysObjNameCol = stc.getColumn("NAME").getSegColNum() - 1;
			this.sysObjTypeCol = stc.getColumn("TYPE#").getSegColNum() - 1;
			// get TAB$
			stc = OracleRedoScrapedTableContextStorage.getInstance().getTableContext(DbTableName.getDbTableName(databaseName, "SYS", "TAB$"), journalId, currentPosition, commitPosition, beforeChange, scraperId);
			if (null != stc)
			{
				this.sysTabObjId = stc.getObjectId().getObjectId();
				this.sysTabObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
				this.sysTabDataobjCol = stc.getColumn("DATAOBJ#").getSegColNum() - 1;
				this.sysTabBobjCol = stc.getColumn("BOBJ#").getSegColNum() - 1;
				this.sysTabPropertyCol = stc.getColumn("PROPERTY").getSegColNum() - 1;
				this.sysTabFileCol = stc.getColumn("FILE#").getSegColNum() - 1;
				this.sysTabBlockCol = stc.getColumn("BLOCK#").getSegColNum() - 1;
				// get COL$
				stc = OracleRedoScrapedTableContextStorage.getInstance().getTableContext(DbTableName.getDbTableName(databaseName, "SYS", "COL$"), journalId, currentPosition, commitPosition, beforeChange, scraperId);
				if (null != stc)
				{
					this.sysColObjId = stc.getObjectId().getObjectId();
					this.sysColObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
					this.sysColColCol = stc.getColumn("COL#").getSegColNum() - 1;
					this.sysColSegcolCol = stc.getColumn("SEGCOL#").getSegColNum() - 1;
					this.sysColNameCol = stc.getColumn("NAME").getSegColNum() - 1;
					this.sysColTypeCol = stc.getColumn("TYPE#").getSegColNum() - 1;
					this.sysColLengthCol = stc.getColumn("LENGTH").getSegColNum() - 1;
					this.sysColPrecisionCol = stc.getColumn("PRECISION#").getSegColNum() - 1;
					this.sysColScaleCol = stc.getColumn("SCALE").getSegColNum() - 1;
					this.sysColNullCol = stc.getColumn("NULL$").getSegColNum() - 1;
					this.sysColIntcolCol = stc.getColumn("INTCOL#").getSegColNum() - 1;
					this.sysColPropertyCol = stc.getColumn("PROPERTY").getSegColNum() - 1;
					this.sysColCharsetidCol = stc.getColumn("CHARSETID").getSegColNum() - 1;
					this.sysColCharsetformCol = stc.getColumn("CHARSETFORM").getSegColNum() - 1;
					this.sysColSpare3Col = stc.getColumn("SPARE3").getSegColNum() - 1;
					// get USER$
					stc = OracleRedoScrapedTableContextStorage.getInstance().getTableContext(DbTableName.getDbTableName(databaseName, "SYS", "USER$"), journalId, currentPosition, commitPosition, beforeChange, scraperId);
					if (null != stc)
					{
						this.sysUserObjId = stc.getObjectId().getObjectId();
						this.sysUserUserCol = stc.getColumn("USER#").getSegColNum() - 1;
						this.sysUserNameCol = stc.getColumn("NAME").getSegColNum() - 1;
						// get IND$
						stc = OracleRedoScrapedTableContextStorage.getInstance().getTableContext(DbTableName.getDbTableName(databaseName, "SYS", "IND$"), journalId, currentPosition, commitPosition, beforeChange, scraperId);
						if (null != stc)
						{
							this.sysIndObjId = stc.getObjectId().getObjectId();
							this.sysIndObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
							this.sysIndBoCol = stc.getColumn("BO#").getSegColNum() - 1;
							this.sysIndTypeCol = stc.getColumn("TYPE#").getSegColNum() - 1;
							this.sysIndFlagsCol = stc.getColumn("FLAGS").getSegColNum() - 1;
							this.sysIndPropertyCol = stc.getColumn("PROPERTY").getSegColNum() - 1;
							// get ICOL$
							stc = OracleRedoScrapedTableContextStorage.getInstance().getTableContext(DbTableName.getDbTableName(databaseName, "SYS", "ICOL$"), journalId, currentPosition, commitPosition, beforeChange, scraperId);
							if (null != stc)
							{
								this.sysIcolObjId = stc.getObjectId().getObjectId();
								this.sysIcolObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
								this.sysIcolPosCol =  stc.getColumn("POS#").getSegColNum() - 1;
								this.sysIcolBoCol = stc.getColumn("BO#").getSegColNum() - 1;
								this.sysIcolIntcolCol = stc.getColumn("INTCOL#").getSegColNum() - 1;
								// get TABPART$
								stc = OracleRedoScrapedTableContextStorage.getInstance().getTableContext(DbTableName.getDbTableName(databaseName, "SYS", "TABPART$"), journalId, currentPosition, commitPosition, beforeChange, scraperId);
								if (null != stc)
								{
									this.sysTabpartObjId = stc.getObjectId().getObjectId();
									this.sysTabpartObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
									this.sysTabpartDataobjCol = stc.getColumn("DATAOBJ#").getSegColNum() - 1;
									this.sysTabpartBoCol = stc.getColumn("BO#").getSegColNum() - 1;
									this.sysTabpartFileCol = stc.getColumn("FILE#").getSegColNum() - 1;
									this.sysTabpartBlockCol = stc.getColumn("BLOCK#").getSegColNum() - 1;
									// get TABCOMPART$
									stc = OracleRedoScrapedTableContextStorage.getInstance().getTableContext(DbTableName.getDbTableName(databaseName, "SYS", "TABCOMPART$"), journalId, currentPosition, commitPosition, beforeChange, scraperId);
									if (null != stc)
									{
										this.sysTabcompartObjId = stc.getObjectId().getObjectId();
										this.sysTabcompartObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
										this.sysTabcompartDataobjCol = stc.getColumn("DATAOBJ#").getSegColNum() - 1;
										this.sysTabcompartBoCol = stc.getColumn("BO#").getSegColNum() - 1;
										// get TABSUBPART$
										stc = OracleRedoScrapedTableContextStorage.getInstance().getTableContext(DbTableName.getDbTableName(databaseName, "SYS", "TABSUBPART$"), journalId, currentPosition, commitPosition, beforeChange, scraperId);
										if (null != stc)
										{
											this.sysTabsubpartObjId = stc.getObjectId().getObjectId();
											this.sysTabsubpartObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
											this.sysTabsubpartDataobjCol = stc.getColumn("DATAOBJ#").getSegColNum() - 1;
											this.sysTabsubpartPobjCol = stc.getColumn("POBJ#").getSegColNum() - 1;
											this.sysTabsubpartFileCol = stc.getColumn("FILE#").getSegColNum() - 1;
											this.sysTabsubpartBlockCol = stc.getColumn("BLOCK#").getSegColNum() - 1;
											// get COM$
											stc = OracleRedoScrapedTableContextStorage.getInstance().getTableContext(DbTableName.getDbTableName(databaseName, "SYS", "COM$"), journalId, currentPosition, commitPosition, beforeChange, scraperId);
											if (null != stc)
											{
												this.sysComObjId = stc.getObjectId().getObjectId();
												this.sysComObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
												this.sysComColCol = stc.getColumn("COL#").getSegColNum() - 1;
												this.sysComCommentCol = stc.getColumn("COMMENT$").getSegColNum() - 1;
											}
											// get CDEF$
											stc = OracleRedoScrapedTableContextStorage.getInstance().getTableContext(DbTableName.getDbTableName(databaseName, "SYS", "CDEF$"), journalId, currentPosition, commitPosition, beforeChange, scraperId);
											if (null != stc)
											{
												this.sysCdefObjId = stc.getObjectId().getObjectId();
												this.sysCdefObjCol =  stc.getColumn("OBJ#").getSegColNum() - 1;
												this.sysCdefTypeCol = stc.getColumn("TYPE#").getSegColNum() - 1;
											}
											// get SEG$
											stc = OracleRedoScrapedTableContextStorage.getInstance().getTableContext(DbTableName.getDbTableName(databaseName, "SYS", "SEG$"), journalId, currentPosition, commitPosition, beforeChange, scraperId);
											if (null != stc)
											{
												this.sysSegObjId = stc.getObjectId().getObjectId();
												this.sysSegFileCol = stc.getColumn("FILE#").getSegColNum() - 1;
												this.sysSegBlockCol = stc.getColumn("BLOCK#").getSegColNum() - 1;
												this.sysSegSpare1Col = stc.getColumn("SPARE1").getSegColNum() - 1;
											}
											// Writes the resolved ids and slots, which is how a
											// wrong routing can be traced back to the stored
											// definitions.
											if (Trace.isOn())
											{
												Trace.trace("SYS.OBJ$ = " + sysObjObjId + ": OBJ# = " + sysObjObjCol + ", DATAOBJ# = " + sysObjDataobjCol + ", OWNER# = "
														+ sysObjOwnerCol + ", NAME = " + sysObjNameCol + ", TYPE# = " + sysObjTypeCol);
												Trace.trace("SYS.TAB$ = " + sysTabObjId + ": OBJ# = " + sysTabObjCol + ", DATAOBJ# = " + sysTabDataobjCol + ", BOBJ# = "
														+ sysTabBobjCol + ", PROPERTY = " + sysTabPropertyCol + ", FILE# = " + sysTabFileCol + ", BLOCK# = " + sysTabBlockCol);
												Trace.trace("SYS.COL$ = " + sysColObjId + ": OBJ# = " + sysColObjCol + ", COL# = " + sysColColCol + ", SEGCOL# = "
														+ sysColSegcolCol + ", NAME = " + sysColNameCol + ", TYPE# = " + sysColTypeCol + ", LENGTH = " + sysColLengthCol
														+ ", PRECISION# = " + sysColPrecisionCol + ", SCALE = " + sysColScaleCol + ", NULL$ = " + sysColNullCol
														+ ", INTCOL# = " + sysColIntcolCol + ", PROPERTY = " + sysColPropertyCol + ", CHARSETID = " + sysColCharsetidCol
														+ ", CHARSETFORM = " + sysColCharsetformCol + ", SPARE3 = " + sysColSpare3Col);
												Trace.trace("SYS.USER$ = " + sysUserObjId + ": USER# = " + sysUserUserCol + ", NAME = " + sysUserNameCol);
												Trace.trace("SYS.IND$ = " + sysIndObjId + ": OBJ# = " + sysIndObjCol + ", BO# = " + sysIndBoCol + ", TYPE# = " + sysIndTypeCol
														+ ", FLAGS = " + sysIndFlagsCol + ", PROPERTY = " + sysIndPropertyCol);
												Trace.trace("SYS.ICOL$ = " + sysIcolObjId + ": OBJ# = " + sysIcolObjCol + ", BO# = " + sysIcolBoCol + ", INTCOL# = " + sysIcolIntcolCol);
												Trace.trace("SYS.TABPART$ = " + sysTabpartObjId + ": OBJ# = " + sysTabpartObjCol + ": DATAOBJ# = " + sysTabpartDataobjCol + ", BO# = "
														+ sysTabpartBoCol + ", FILE# = " + sysTabpartFileCol + ", BLOCK# = " + sysTabpartBlockCol);
												Trace.trace("SYS.TABCOMPART$ = " + sysTabcompartObjId + ": OBJ# = " + sysTabcompartObjCol + ": DATAOBJ# = "
														+ sysTabcompartDataobjCol + ", BO# = " + sysTabcompartBoCol);
												Trace.trace("SYS.TABSUBPART$ = " + sysTabsubpartObjId + ": OBJ# = " + sysTabsubpartObjCol + ": DATAOBJ# = "
														+ sysTabsubpartDataobjCol + ", POBJ# = " + sysTabsubpartPobjCol + ", FILE# = " + sysTabsubpartFileCol + ", BLOCK# = "
														+ sysTabsubpartBlockCol);
												Trace.trace("SYS.COM$ = " + sysComObjId + ": OBJ# = " + sysComObjCol + ", COL# = " + sysComColCol + ", COMMENT$ = " + sysComCommentCol);
												Trace.trace("SYS.CDEF$ = " + sysCdefObjId + ": OBJ# = " + sysCdefObjCol + ", COL# = " + sysCdefTypeCol);
												Trace.trace("SYS.SEG$ = " + sysSegObjId + ": FILE# = " + sysSegFileCol + ", BLOCK# = " + sysSegBlockCol + ", SPARE1 = "
														+ sysSegSpare1Col);

											}
											// Only this return leaves the method normally; each of
											// the nine throws below belongs to one of the nested
											// required lookups.
											return;
										}
										throw new NecessityException("Missing required system table from scope");
									}
									throw new NecessityException("Missing required system table from scope");
								}
								throw new NecessityException("Missing required system table from scope");
							}
							throw new NecessityException("Missing required system table from scope");
						}
						throw new NecessityException("Missing required system table from scope");
					}
					throw new NecessityException("Missing required system table from scope");
				}
				throw new NecessityException("Missing required system table from scope");
			}
			throw new NecessityException("Missing required system table from scope");
		}
		throw new NecessityException("Missing required system table from scope");
	}

	/**
	 * Lists the keys of changedObjects and the operation and object of each queued unit. The error
	 * paths in addColumn, dropColumn and the index-column handlers write this to the trace.
	 */
	@Override
	public String toString()
	{
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append("SystemTableDmlUnit:");
		strBuffer.append("[ changedObjects: ");
		for (Long objectId : changedObjects.keySet())
		{
			strBuffer.append(objectId.toString() + " ");
		}
		strBuffer.append("]");
		strBuffer.append("[ dmlUnits: ");
		for (DmlUnit dmlUnit : dmlUnitList)
		{
			strBuffer.append(" Op " + dmlUnit.getOperationType() + " on object " + dmlUnit.getObjectId());
		}
		strBuffer.append("]");
		return strBuffer.toString();
	}

	/**
	 * Clears the per-transaction state. The dictionary ids, the cache, commitTime and the reader
	 * scope set are kept for the next transaction.
	 */
	public void reset()
	{
		if (CompatibleTrace.isOn())
			CompatibleTrace.trace("Resetting System Table DML Unit");
		this.currentPosition = null;
		this.commitPosition = null;
		dmlUnitList.clear();
		changedObjects.clear();
		this.execAction = OracleRedoLogParser.DdlAction.NO_ACTION;
	}

	/**
	 * Reports the merged statement type for a table touched by the last exec; tables it did not
	 * touch return UNKNOWN.
	 */
	public TsDdlStatementTypes getDdlStmtType(long objectId)
	{
		TableContext context = changedObjects.get(objectId);
		if (null == context)
			return TsDdlStatementTypes.UNKNOWN;
		else
			return context.ddlStatementType;
	}

	/**
	 * Must run before exec. It passes the minimum current and commit positions with beforeChange
	 * false to resolve the dictionary table definitions, and journalId is still 0 at this point.
	 */
	public void initHistoryCache(ScrapedTableContextCacheById<OracleRedoScrapedTableContext, OracleRedoColumnMetadata> tableContextCache, int scraperId)
	{
		if (CompatibleTrace.isOn())
			CompatibleTrace.trace("Initializing System Table DML Unit history cache");
		this.scopeCheckingRules = oracleRedoLogParser.getScrapeController().getScopeRulesForParser();
		this.tableContextCache = tableContextCache;
		this.scraperId = scraperId;
		getSystemTables(journalId, CurrentPosition.getMinimumPosition(), CommitPosition.getMinimumPosition(), false);
	}

	/**
	 * True once at least one unit has been queued since the last reset.
	 */
	public boolean isNonEmpty()
	{
		if (0 == dmlUnitList.size())
			return false;
		else
			return true;
	}

	/**
	 * The call order here sets the order in which both passes of exec see the units.
	 */
	public void add(DmlUnit unit)
	{
		if (Trace.isOn())
			Trace.trace("Adding System Table DML unit " + unit.toString());
		dmlUnitList.add(unit);
	}

	/**
	 * Has the side effect of overwriting the currentPosition and commitPosition fields. setAllTo
	 * gives every journal the commit entry's log position and the transaction's commit position,
	 * and the lookup then reads journal 0.
	 */
	public OracleRedoScrapedTableContext getScrapedTableContext(long objectId, boolean beforeChange, LogEntry commitEntry, TransactionContextOperation txnContext)
	{
		MultiJournalCurrentPositionContainer currentPositionContainer = new MultiJournalCurrentPositionContainer();
		currentPositionContainer.setAllTo(commitEntry.getCurrentLogPosition());
		currentPosition = new MultiJournalCurrentPosition(currentPositionContainer);
		MultiJournalCommitPositionContainer commitPositionContainer = new MultiJournalCommitPositionContainer();
		commitPositionContainer.setAllTo(txnContext.getCommitPosition());
		commitPosition = new MultiJournalCommitPosition(commitPositionContainer);
		return tableContextCache.getTableContext(objectId, journalId, currentPosition.getCurrentPosition(journalId), commitPosition.getCommitPosition(journalId), beforeChange);
	}

	/**
	 * Reads the position fields as they stand, so they must have been set by exec or the public
	 * overload.
	 */
	private OracleRedoScrapedTableContext getScrapedTableContext(long objectId, boolean beforeChange)
	{
		return tableContextCache.getTableContext(objectId, journalId, currentPosition.getCurrentPosition(journalId), commitPosition.getCommitPosition(journalId), beforeChange);
	}

	/**
	 * Prefers the definition stored by the last exec, then the before definition of a context that
	 * was touched but not stored, and otherwise asks the cache for the after definition at the
	 * current positions.
	 */
	public OracleRedoScrapedTableContext getAffectedScrapedTableContext(long objectId)
	{
		OracleRedoScrapedTableContext stc = null;
		TableContext tc = changedObjects.get(objectId);
		if (null != tc)
		{
			if(null != tc.afterStc)
				stc = tc.afterStc;
			else
				stc = tc.beforeStc;
		}
		if (null == stc)
			stc = getScrapedTableContext(objectId, false);
		return stc;
	}

	public DdlAction exec(TransactionContextOperation txnContext, LogEntry commitEntry) throws CdcException
	{
		// Reset here so the returned value reflects only the units of this transaction.
		this.execAction = OracleRedoLogParser.DdlAction.NO_ACTION;
		MultiJournalCurrentPositionContainer currentPositionContainer = new MultiJournalCurrentPositionContainer();
		currentPositionContainer.setAllTo(commitEntry.getCurrentLogPosition());
		currentPosition = new MultiJournalCurrentPosition(currentPositionContainer);
		MultiJournalCommitPositionContainer commitPositionContainer = new MultiJournalCommitPositionContainer();
		commitPositionContainer.setAllTo(txnContext.getCommitPosition());
		commitPosition = new MultiJournalCommitPosition(commitPositionContainer);
		// Stored as the time of every schema and table change recorded below.
		commitTime = new Timestamp(commitEntry.getTimeInMilliseconds());
		/*
		 * Two passes through the DmlUnitList: the first handles OBJ$, IND$, TABPART$, TABCOMPART$, TABSUBPART$ and USER$
		 * changes and collects the affected tables; the second applies TAB$, COL$, ICOL$ and SEG$ changes to those tables.
		 */
		for (int i = 0; i < dmlUnitList.size(); i++)
		{
			DmlUnit dmlUnit = dmlUnitList.get(i);
			// Units are assembled only in this first loop, so the second loop relies on every unit
			// having been assembled here, including the TAB$, COL$, ICOL$ and SEG$ units this loop
			// does not route.
			dmlUnit.assemble();
			if (Trace.isOn())
				Trace.trace("dmlUnit " + i + ":" + dmlUnit.toString());
			// Process OBJ$, IND$, TABPART$, TABCOMPART$, TABSUBPART$ and USER$ here, then TAB$ and so on in the next pass.
			if (sysObjObjId == dmlUnit.objectId)
			{
				processSysObjOper(dmlUnit);
			}
			else if (sysIndObjId == dmlUnit.objectId)
			{
				processSysIndOper(dmlUnit);
			}
			else if (sysTabpartObjId == dmlUnit.objectId)
			{
				processSysTabpartOper(dmlUnit);
			}
			else if (sysTabcompartObjId == dmlUnit.objectId)
			{
				processSysTabcompartOper(dmlUnit);
			}
			else if (sysTabsubpartObjId == dmlUnit.objectId)
			{
				processSysTabsubpartOper(dmlUnit);
			}
			else if (sysUserObjId == dmlUnit.objectId)
			{
				processSysUserOper(dmlUnit);
			}
		}
		// When the first pass touched no table, the second pass is skipped, so COL$, ICOL$, TAB$
		// and SEG$ changes on their own change nothing. Even when it runs, those rows are applied
		// only to tables already in changedObjects.
		if (null != changedObjects && !changedObjects.isEmpty())
		{
			for (int i = 0; i < dmlUnitList.size(); i++)
			{
				DmlUnit dmlUnit = dmlUnitList.get(i);
				// process TAB$, COL$, ICOL$, and SEG$ in one pass
				if (sysTabObjId == dmlUnit.objectId)
				{
					processSysTabOper(dmlUnit);
				}
				else if (sysColObjId == dmlUnit.objectId)
				{
					// Operation types are the characters 'I', 'U' and 'D'; any other value is
					// ignored for these tables.
					if ('I' == dmlUnit.operationType)
						addColumn(changedObjects, dmlUnit);
					else if ('U' == dmlUnit.operationType)
						updateColumn(dmlUnit);
					else if ('D' == dmlUnit.operationType)
						dropColumn(dmlUnit);
				}
				else if (sysIcolObjId == dmlUnit.objectId)
				{
					// ICOL$ rows are applied only to indexes registered in the first pass or
					// copied from the earlier definition.
					if ('I' == dmlUnit.operationType)
						addIndexColumn(changedObjects, dmlUnit);
					else if ('U' == dmlUnit.operationType)
					{
						// updates are ignored
					}
					else if ('D' == dmlUnit.operationType)
						dropIndexColumn(changedObjects, dmlUnit);
				}
				else if (sysSegObjId == dmlUnit.objectId)
				{
					processSysSegOper(dmlUnit);
				}
			}
			// Every context collected in both passes is stored, and the prerelease flag is read
			// once here, so all tables in this transaction take the same path.
			Iterator<TableContext> tableContextIterator = changedObjects.values().iterator();
			boolean isDDLResiliency = PrereleaseInfo.isDDLResiliencyEnabled();
			while (tableContextIterator.hasNext())
			{
				TableContext tc = tableContextIterator.next();
				if (isDDLResiliency)
				{
					handleDDLResilientStatement(tc);
				}
				else
				{
					handleRulesBasedDDLStatement(tc);
				}
			}
		}
		return this.execAction;
	}

	/**
	 * Looks up the table by schema and name, with "P", in the default database. If there is none
	 * it throws SourceStaticTableNotFoundException. Otherwise it captures the table's current
	 * columns through TableStructureHelper, rewrites the stored column list against the old one,
	 * and then notifies the monitor agent, if there is one, with an empty first argument.
	 */
	private void handleUpdateCatalogTables(DbTableName dbTableName, MetadataModel model) throws CdcException
	{
		String tableName = dbTableName.getTableName();
		String schemaName = dbTableName.getSchemaName();
		TsTables tsTable = model.getTsTablesModel()
				.queryByDbTableName(CustomerDatabaseParams.DEFAULT_DATABASE_ID, schemaName, tableName, "P");
		if (tsTable == null) {
			throw new SourceStaticTableNotFoundException(schemaName, tableName);
		} else {
			int tableId = tsTable.getTableid();
			TableStructureHelper helper = new TableStructureHelper();
			ArrayList<TsColumns> newColumns = helper.captureTableColumns(schemaName, tableName, tableId);
			ArrayList<TsColumns> oldColumns = model.getTsColumnsModel().queryByTableId(tableId);
			updateCatalogTables(tableId, newColumns, oldColumns, model);
			ISSessionsMonitor monitorAgentSession = ReplicationExecutive.getInstance().getMonitorAgent();
			if (monitorAgentSession != null) {
				monitorAgentSession.sendTableCatalogDefinitionChanged("", dbTableName.getSchemaName(), dbTableName.getTableName());
			}
		}
	}

	/**
	 * Does nothing, and raises nothing, when the metadata lock is not acquired. If
	 * reAddPublishedColumns or commit throws, success is still false, so the model is rolled back
	 * in finally and the exception propagates.
	 */
	private void updateCatalogTables(int tableId, ArrayList<TsColumns> newColumns, ArrayList<TsColumns> oldColumns, MetadataModel model)
			throws CdcException {
		if (model.acquireMetadataLock()) {
			boolean success = false;
			try {
				MsgReaddTablesHandler.reAddPublishedColumns(tableId, newColumns, oldColumns, model);
				model.commit();
				success = true;
			} finally {
				if (!success) {
					model.rollback();
				}
			}
		}
	}

	/**
	 * On this path only the four alter-type statement types are supported; CREATE_TABLE,
	 * DROP_TABLE and UNKNOWN throw AssertionError. The new definition is stored first, then the
	 * catalog is updated, and only then is the cache entry invalidated. The re-read at the same
	 * positions therefore goes back to the storage instead of returning the cached before
	 * definition.
	 */
	private void handleDDLResilientStatement(TableContext tableContext) throws CdcException {
		OracleRedoScrapedTableContext scrapedTableContext = null;
		// Any change is handled as a table modification.
		switch (tableContext.ddlStatementType)
		{
		case ALTER_TABLE:
		case ADD_COLUMN:
		case ALTER_COLUMN:
		case DROP_COLUMN:
			scrapedTableContext = tableContext.createScrapedTableContext();
			OracleRedoScrapedTableContextStorage.getInstance().tableAltered(tableContext.beforeStc, scrapedTableContext, currentPosition, commitPosition, commitTime, scraperId);
			handleUpdateCatalogTables(scrapedTableContext.getDbTableName(), this.metadataModel);
			tableContextCache.invalidateCache(tableContext.dbObjectId, journalId, currentPosition.getCurrentPosition(journalId), commitPosition.getCommitPosition(journalId));
			tableContext.afterStc = getScrapedTableContext(tableContext.dbObjectId, false);
			break;
		default:
			throw new AssertionError("Not implemented.");
		}
	}

	/**
	 * Stores the change and invalidates the cache for created, dropped and altered tables. A
	 * context left UNKNOWN is neither stored nor invalidated.
	 */
	private void handleRulesBasedDDLStatement(TableContext tableContext)
	{
		OracleRedoScrapedTableContext scrapedTableContext = null;
		boolean invalidate = false;
		switch (tableContext.ddlStatementType)
		{
		case ALTER_TABLE:
		case ADD_COLUMN:
		case ALTER_COLUMN:
		case DROP_COLUMN:
			scrapedTableContext = tableContext.createScrapedTableContext();
			OracleRedoScrapedTableContextStorage.getInstance().tableAltered(tableContext.beforeStc, scrapedTableContext, currentPosition, commitPosition, commitTime, scraperId);
			invalidate = true;
			break;
		case CREATE_TABLE:
			scrapedTableContext = tableContext.createScrapedTableContext();
			OracleRedoScrapedTableContextStorage.getInstance().tableCreated(scrapedTableContext, currentPosition, commitPosition, commitTime, scraperId);
			invalidate = true;
			break;
		case DROP_TABLE:
			// Uses the before definition's name, so a DROP_TABLE context has to come from
			// loadTable with an existing definition. A table created in the same transaction
			// cannot reach here, because setDdlStatementType throws on CREATE_TABLE followed by
			// DROP_TABLE.
			OracleRedoScrapedTableContextStorage.getInstance().tableDropped(tableContext.beforeStc.getDbTableName(), currentPosition, commitPosition, commitTime, scraperId);
			invalidate = true;
			break;
		default:
			invalidate = false;
			break;
		}
		if (invalidate)
		{
			tableContextCache.invalidateCache(tableContext.dbObjectId, journalId, currentPosition.getCurrentPosition(journalId), commitPosition.getCommitPosition(journalId));
			// A dropped table is not re-read, so afterStc stays null and
			// getAffectedScrapedTableContext falls back to beforeStc.
			if (tableContext.ddlStatementType != TsDdlStatementTypes.DROP_TABLE)
				tableContext.afterStc = getScrapedTableContext(tableContext.dbObjectId, false);
		}
	}

	/**
	 * Enum compareTo compares declaration order, so execAction moves only to a constant declared
	 * later than the current one; a call with an earlier or equal constant leaves it unchanged.
	 */
	private void setAction(DdlAction action)
	{
		if (0 > this.execAction.compareTo(action))
			this.execAction = action;
	}

	//
	// OBJ$ entry
	//
	private void processSysObjOper(DmlUnit dmlUnit) throws CdcException
	{
		// One region is reused for every column read in this call; each getColumnImage call fills
		// it, and the result is parsed before the next read.
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if ('I' == dmlUnit.operationType)
		{
			// obj#, dataobj#, owner#, name, type
			long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysObjObjCol, 0, afterImage, columnImage)).longValue();
			long dataObjectId = 0L;
			if (!dmlUnit.isColumnNull(sysObjDataobjCol, 0, afterImage))
				dataObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysObjDataobjCol, 0, afterImage, columnImage)).longValue();
			long objectOwner = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysObjOwnerCol, 0, afterImage, columnImage)).longValue();
			String objectName = getString(dmlUnit.getColumnImage(sysObjNameCol, 0, afterImage, columnImage));
			int objectType = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysObjTypeCol, 0, afterImage, columnImage)).intValue();
			if (Trace.isOn())
				Trace.traceBinary(new Object[] { "Insert into sys.obj$. obj# = ", Long.valueOf(objectId), ", user# = ", Long.valueOf(objectOwner), ", name = ", objectName, ", type# = ", Integer.valueOf(objectType) });
			// Only object type 2 leads to a table context here; inserts of any other type are
			// ignored.
			if (2 == objectType)
			{
				// The schema is looked up by owner number with beforeChange true at the commit
				// positions; an unknown or uncertain schema only produces a trace line.
				ScrapedSchemaContext schemaContext = OracleRedoScrapedTableContextStorage.getInstance().getSchema(objectOwner, journalId, currentPosition.getCurrentPosition(journalId), commitPosition.getCommitPosition(journalId), true, scraperId);
				if (null != schemaContext)
				{
					String schema = schemaContext.getName();
					if (schemaContext.isCertain())
					{
						if (scopeCheckingRules.isTableInScope(schema, objectName))
						{
							// loadTable runs first so that an existing context for this id, or a
							// stored definition, is reused and only renamed. Only a truly new id
							// gets a fresh context and requests a reader restart.
							TableContext context = loadTable(objectId);
							if (null == context)
							{
								context = new TableContext(objectId, dataObjectId, schema, objectName);
								changedObjects.put(objectId, context);
								setAction(DdlAction.RESTART_READER);
							}
							else
							{
								context.setName(schema, objectName);
							}
							context.setDdlStatementType(TsDdlStatementTypes.CREATE_TABLE);
						}
					}
					else
					{
						if (Trace.isOn())
							Trace.trace("Ignoring creation of " + schema + "." + objectName + " because schema is uncertain at " + currentPosition.getCurrentPosition(journalId).toString() + "/" + commitPosition.getCommitPosition(journalId).toString());
					}
				}
				else
				{
					if (Trace.isOn())
						Trace.trace("Ignoring creation of [" + objectOwner + "]." + objectName + " because schema is unknown at " + currentPosition.getCurrentPosition(journalId).toString() + "/" + commitPosition.getCommitPosition(journalId).toString());
				}
			}
		}
		else if ('U' == dmlUnit.operationType)
		{
			TableContext context = null;
			if (dmlUnit.isColumnPresent(sysObjObjCol, 0, beforeImage))
			{
				long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysObjObjCol, 0, beforeImage, columnImage)).longValue();
				if (Trace.isOn())
					Trace.traceBinary(new Object[] { "Update sys.obj$ for objectId ", Long.valueOf(objectId) });
				// Resolved through findParent, so an OBJ$ update on a partition or other
				// registered child id marks its table as altered.
				context = loadTableByChildId(objectId);
			}
			else
				Trace.traceAlways("Missing before image of object id in update of sys.obj$");
			// Any OBJ$ update on a resolvable table counts as ALTER_TABLE, even when DATAOBJ# is
			// unchanged.
			if (null != context)
			{
				context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
				if (dmlUnit.isColumnPresent(sysObjDataobjCol, 0, beforeImage))
				{
					if (dmlUnit.isColumnPresent(sysObjDataobjCol, 0, afterImage))
					{
						long beforeDataId = 0L;
						if (!dmlUnit.isColumnNull(sysObjDataobjCol, 0, beforeImage))
							beforeDataId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysObjDataobjCol, 0, beforeImage, columnImage)).longValue();
						long afterDataId = 0L;
						if (!dmlUnit.isColumnNull(sysObjDataobjCol, 0, afterImage))
							afterDataId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysObjDataobjCol, 0, afterImage, columnImage)).longValue();
						// A null DATAOBJ# counts as 0. For example, before 100 and after 101 drops
						// data child 100, adds 101 to the reader scope and requests a restart.
						// Before null and after 7 only adds 7, and before 7 and after null only
						// drops 7.
						if (beforeDataId != afterDataId)
						{
							if (0L != beforeDataId)
								context.dropChild(beforeDataId, ObjectIdType.DATAID);
							if (0L != afterDataId)
							{
								context.addChild(afterDataId, ObjectIdType.DATAID, true);
								setAction(DdlAction.RESTART_READER);
							}
						}
					}
				}
			}
		}
		else if ('D' == dmlUnit.operationType)
		{
			// Both values come from the before image, which a delete must carry.
			long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysObjObjCol, 0, beforeImage, columnImage)).longValue();
			int objectType = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysObjTypeCol, 0, beforeImage, columnImage)).intValue();
			if (Trace.isOn())
				Trace.traceBinary(new Object[] { "Delete from sys.obj$ for objectId ", Long.valueOf(objectId) });
			if (2 == objectType)
			{
				// A deleted table row is resolved through findParent as well; a table with no
				// context and no certain stored definition is ignored.
				TableContext context = loadTableByChildId(objectId);
				if (context != null)
					context.setDdlStatementType(TsDdlStatementTypes.DROP_TABLE);
			}
		}
	}

	//
	// IND$ entry
	//
	private void processSysIndOper(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if ('I' == dmlUnit.operationType)
		{
			// BO# names the indexed table; rows for tables without a context or a certain stored
			// definition are ignored.
			long baseObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIndBoCol, 0, afterImage, columnImage)).longValue();
			TableContext context = loadTable(baseObjectId);
			if (null != context)
			{
				long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIndObjCol, 0, afterImage, columnImage)).longValue();
				int property = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIndPropertyCol, 0, afterImage, columnImage)).intValue();
				long flags = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIndFlagsCol, 0, afterImage, columnImage)).longValue();
				int type = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIndTypeCol, 0, afterImage, columnImage)).intValue();
				// For example, PROPERTY 4097 gives 4097 & 4096 = 4096 and 4097 & 1 = 1, so the
				// index counts as both primary and unique. Either one sets refreshKey in addIndex.
				boolean primary = 4096 == (property & 4096);
				boolean unique = 1 == (property & 1);
				boolean disabled = 1024L == (flags & 1024L);
				// Only when the type is 4 does addIndex put the index id into children and the
				// reader's scope set.
				boolean iot = 4 == type;
				context.addIndex(objectId, primary, unique, disabled, iot);
				context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
			}
		}
		else if ('U' == dmlUnit.operationType)
		{
			// updates are ignored
		}
		else if ('D' == dmlUnit.operationType)
		{
			// The delete reads BO# and OBJ# from the before image; dropIndex sets refreshKey only
			// if the removed index was primary or unique.
			long baseObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIndBoCol, 0, beforeImage, columnImage)).longValue();
			TableContext context = loadTable(baseObjectId);
			if (null != context)
			{
				long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIndObjCol, 0, beforeImage, columnImage)).longValue();
				context.dropIndex(objectId);
				context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
			}
		}
	}

	//
	// TABPART$
	//
	private void processSysTabpartOper(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if ('I' == dmlUnit.operationType)
		{
			// obj#, dataobj#, bo#, file#, block#
			long baseObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartBoCol, 0, afterImage, columnImage)).longValue();
			TableContext context = loadTable(baseObjectId);
			if (null != context)
			{
				long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartObjCol, 0, afterImage, columnImage)).longValue();
				context.addChild(objectId, ObjectIdType.PARTITIONID, true);
				context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
				if (!dmlUnit.isColumnNull(sysTabpartDataobjCol, 0, afterImage))
				{
					long dataObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartDataobjCol, 0, afterImage, columnImage)).longValue();
					context.addChild(dataObjectId, ObjectIdType.DATAID, true);
				}
				if (dmlUnit.isColumnPresent(sysTabpartFileCol, 0, afterImage))
					context.dbFile = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartFileCol, 0, afterImage, columnImage)).longValue();
				if (dmlUnit.isColumnPresent(sysTabpartBlockCol, 0, afterImage))
					context.dbBlock = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartBlockCol, 0, afterImage, columnImage)).longValue();
				setAction(DdlAction.RESTART_READER);
			}
		}
		else if ('U' == dmlUnit.operationType || 'D' == dmlUnit.operationType)
		{
			TableContext context = null;
			// The table is found by BO# if the before image has it; otherwise the partition OBJ#
			// is resolved through findParent. With neither, context stays null and the row is only
			// traced.
			if (dmlUnit.isColumnPresent(sysTabpartBoCol, 0, beforeImage))
			{
				long baseObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartBoCol, 0, beforeImage, columnImage)).longValue();
				if (Trace.isOn())
					Trace.traceBinary(new Object[] { "Operation ", Character.valueOf(dmlUnit.operationType), " on sys.tabpart$ for objectId ", Long.valueOf(baseObjectId) });
				context = loadTable(baseObjectId);
			}
			else if (dmlUnit.isColumnPresent(sysTabpartObjCol, 0, beforeImage))
			{
				long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartObjCol, 0, beforeImage, columnImage)).longValue();
				if (Trace.isOn())
					Trace.traceBinary(new Object[] { "Operation ", Character.valueOf(dmlUnit.operationType), " on sys.tabpart$ for partition objectId ", Long.valueOf(objectId) });
				context = loadTableByChildId(objectId);
			}
			else if (dmlUnit.isColumnPresent(sysTabpartDataobjCol, 0, beforeImage))
			{
				long beforeDataId = 0L;
				if (!dmlUnit.isColumnNull(sysTabpartDataobjCol, 0, beforeImage))
					beforeDataId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartDataobjCol, 0, beforeImage, columnImage)).longValue();
				if (Trace.isOn())
					Trace.traceBinary(new Object[] { "Missing before image of both object id and base object id from sys.tabpart$" });
			}
			else if (Trace.isOn())
				Trace.traceBinary(new Object[] { "Missing before image of object id, base object id, and data object id from sys.tabpart$. Ignoring change." });
			if (null != context)
			{
				// File and block are taken from the before image, so an update records where the
				// segment was before the change.
				if (dmlUnit.isColumnPresent(sysTabpartFileCol, 0, beforeImage))
					context.dbFile = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartFileCol, 0, beforeImage, columnImage)).longValue();
				if (dmlUnit.isColumnPresent(sysTabpartBlockCol, 0, beforeImage))
					context.dbBlock = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartBlockCol, 0, beforeImage, columnImage)).longValue();
				context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
				if ('U' == dmlUnit.operationType)
				{
					if (dmlUnit.isColumnPresent(sysTabpartDataobjCol, 0, beforeImage))
					{
						if (dmlUnit.isColumnPresent(sysTabpartDataobjCol, 0, afterImage))
						{
							long beforeDataId = 0L;
							if (!dmlUnit.isColumnNull(sysTabpartDataobjCol, 0, beforeImage))
								beforeDataId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartDataobjCol, 0, beforeImage, columnImage)).longValue();
							long afterDataId = 0L;
							if (!dmlUnit.isColumnNull(sysTabpartDataobjCol, 0, afterImage))
								afterDataId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartDataobjCol, 0, afterImage, columnImage)).longValue();
							// The same DATAOBJ# rule as for OBJ$ applies: null counts as 0, and
							// only a real change drops the old data child, adds the new one and
							// requests a restart.
							if (beforeDataId != afterDataId)
							{
								if (0L != beforeDataId)
									context.dropChild(beforeDataId, ObjectIdType.DATAID);
								if (0L != afterDataId)
								{
									context.addChild(afterDataId, ObjectIdType.DATAID, true);
									setAction(DdlAction.RESTART_READER);
								}
							}
						}
					}
				}
				else
				{
					// The delete removes the partition child and, unless DATAOBJ# is null, its
					// data child; no reader restart is requested.
					long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartObjCol, 0, beforeImage, columnImage)).longValue();
					context.dropChild(objectId, ObjectIdType.PARTITIONID);
					if (!dmlUnit.isColumnNull(sysTabpartDataobjCol, 0, beforeImage))
					{
						long dataObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabpartDataobjCol, 0, beforeImage, columnImage)).longValue();
						context.dropChild(dataObjectId, ObjectIdType.DATAID);
					}

				}
			}
		}
	}

	//
	// TABCOMPART$
	//
	private void processSysTabcompartOper(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if ('I' == dmlUnit.operationType)
		{
			// Mirrors the TABPART$ insert but records no file or block, so SEG$ rows cannot be
			// matched through this table.
			long baseObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabcompartBoCol, 0, afterImage, columnImage)).longValue();
			TableContext context = loadTable(baseObjectId);
			if (null != context)
			{
				context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
				// obj#, dataobj#
				long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabcompartObjCol, 0, afterImage, columnImage)).longValue();
				context.addChild(objectId, ObjectIdType.PARTITIONID, true);
				if (!dmlUnit.isColumnNull(sysTabcompartDataobjCol, 0, afterImage))
				{
					long dataObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabcompartDataobjCol, 0, afterImage, columnImage)).longValue();
					context.addChild(dataObjectId, ObjectIdType.DATAID, true);
				}
				setAction(DdlAction.RESTART_READER);
			}
		}
		else if ('U' == dmlUnit.operationType || 'D' == dmlUnit.operationType)
		{
			TableContext context = null;
			if (dmlUnit.isColumnPresent(sysTabcompartBoCol, 0, beforeImage))
			{
				long baseObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabcompartBoCol, 0, beforeImage, columnImage)).longValue();
				if (Trace.isOn())
					Trace.traceBinary(new Object[] { "Operation ", Character.valueOf(dmlUnit.operationType), " on sys.tabcompart$ for objectId ", Long.valueOf(baseObjectId) });
				context = loadTable(baseObjectId);
			}
			else
			{
				// Unlike TABPART$, a row with neither BO# nor OBJ# in its before image throws
				// instead of being ignored.
				if (dmlUnit.isColumnPresent(sysTabcompartObjCol, 0, beforeImage))
				{
					long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabcompartObjCol, 0, beforeImage, columnImage)).longValue();
					if (Trace.isOn())
						Trace.traceBinary(new Object[] { "Operation ", Character.valueOf(dmlUnit.operationType), " on sys.tabcompart$ for partition objectId ", Long.valueOf(objectId) });
					context = loadTableByChildId(objectId);
				}
				else
					throw new NecessityException("Missing before image of both object id and base object id from sys.tabcompart$ ");
			}
			if (null != context)
			{
				context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
				if ('U' == dmlUnit.operationType)
				{
					if (dmlUnit.isColumnPresent(sysTabcompartDataobjCol, 0, beforeImage))
					{
						if (dmlUnit.isColumnPresent(sysTabcompartDataobjCol, 0, afterImage))
						{
							long beforeDataId = 0L;
							if (!dmlUnit.isColumnNull(sysTabcompartDataobjCol, 0, beforeImage))
								beforeDataId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabcompartDataobjCol, 0, beforeImage, columnImage)).longValue();
							long afterDataId = 0L;
							if (!dmlUnit.isColumnNull(sysTabcompartDataobjCol, 0, afterImage))
								afterDataId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabcompartDataobjCol, 0, afterImage, columnImage)).longValue();
							if (beforeDataId != afterDataId)
							{
								if (0L != beforeDataId)
									context.dropChild(beforeDataId, ObjectIdType.DATAID);
								if (0L != afterDataId)
								{
									context.addChild(afterDataId, ObjectIdType.DATAID, true);
									setAction(DdlAction.RESTART_READER);
								}
							}
						}
					}
				}
				else
				{
					long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabcompartObjCol, 0, beforeImage, columnImage)).longValue();
					context.dropChild(objectId, ObjectIdType.PARTITIONID);
					if (!dmlUnit.isColumnNull(sysTabcompartDataobjCol, 0, beforeImage))
					{
						long dataObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabcompartDataobjCol, 0, beforeImage, columnImage)).longValue();
						context.dropChild(dataObjectId, ObjectIdType.DATAID);
					}
				}
			}
		}
	}

	//
	// TABSUBPART$
	//
	private void processSysTabsubpartOper(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if ('I' == dmlUnit.operationType)
		{
			// POBJ# names the parent partition, not the table, so the table is found through
			// findParent. That requires the partition to be in the reader's scope set, for example
			// from an earlier TABPART$ insert in this exec or from the parser's own set.
			long baseObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabsubpartPobjCol, 0, afterImage, columnImage)).longValue();
			TableContext context = loadTableByChildId(baseObjectId);
			if (null != context)
			{
				context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
				// obj#, dataobj#, file#, block#
				long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabsubpartObjCol, 0, afterImage, columnImage)).longValue();
				context.addChild(objectId, ObjectIdType.PARTITIONID, true);
				if (!dmlUnit.isColumnNull(sysTabsubpartDataobjCol, 0, afterImage))
				{
					long dataObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabsubpartDataobjCol, 0, afterImage, columnImage)).longValue();
					context.addChild(dataObjectId, ObjectIdType.DATAID, true);
				}
				if (dmlUnit.isColumnPresent(sysTabsubpartFileCol, 0, afterImage))
					context.dbFile = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabsubpartFileCol, 0, afterImage, columnImage)).longValue();
				if (dmlUnit.isColumnPresent(sysTabsubpartBlockCol, 0, afterImage))
					context.dbBlock = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabsubpartBlockCol, 0, afterImage, columnImage)).longValue();
				setAction(DdlAction.RESTART_READER);
			}
		}
		else if ('U' == dmlUnit.operationType || 'D' == dmlUnit.operationType)
		{
			TableContext context = null;
			long childObjectId;
			// POBJ# is preferred; otherwise the subpartition's own OBJ# is resolved. Both go
			// through findParent, and a row with neither throws.
			if (dmlUnit.isColumnPresent(sysTabsubpartPobjCol, 0, beforeImage))
			{
				childObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabsubpartPobjCol, 0, beforeImage, columnImage)).longValue();
				if (Trace.isOn())
					Trace.traceBinary(new Object[] { "Operation ", Character.valueOf(dmlUnit.operationType), " on sys.tabsubpart$ for partition objectId ", Long.valueOf(childObjectId) });
			}
			else
			{
				if (dmlUnit.isColumnPresent(sysTabsubpartObjCol, 0, beforeImage))
				{
					childObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabsubpartObjCol, 0, beforeImage, columnImage)).longValue();
					if (Trace.isOn())
						Trace.traceBinary(new Object[] { "Operation ", Character.valueOf(dmlUnit.operationType), " on sys.tabsubpart$ for subpartition objectId ", Long.valueOf(childObjectId) });
				}
				else
					throw new NecessityException("Missing before image of partition and subpartition object id from sys.tabsubpart$");
			}
			context = loadTableByChildId(childObjectId);
			if (null != context)
			{
				if (dmlUnit.isColumnPresent(sysTabsubpartFileCol, 0, beforeImage))
					context.dbFile = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabsubpartFileCol, 0, beforeImage, columnImage)).longValue();
				if (dmlUnit.isColumnPresent(sysTabsubpartBlockCol, 0, beforeImage))
					context.dbBlock = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabsubpartBlockCol, 0, beforeImage, columnImage)).longValue();
				context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
				if ('U' == dmlUnit.operationType)
				{
					if (dmlUnit.isColumnPresent(sysTabsubpartDataobjCol, 0, beforeImage))
					{
						if (dmlUnit.isColumnPresent(sysTabsubpartDataobjCol, 0, afterImage))
						{
							long beforeDataId = 0L;
							if (!dmlUnit.isColumnNull(sysTabsubpartDataobjCol, 0, beforeImage))
								beforeDataId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabsubpartDataobjCol, 0, beforeImage, columnImage)).longValue();
							long afterDataId = 0L;
							if (!dmlUnit.isColumnNull(sysTabsubpartDataobjCol, 0, afterImage))
								afterDataId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabsubpartDataobjCol, 0, afterImage, columnImage)).longValue();
							if (beforeDataId != afterDataId)
							{
								if (0L != beforeDataId)
									context.dropChild(beforeDataId, ObjectIdType.DATAID);
								if (0L != afterDataId)
								{
									context.addChild(afterDataId, ObjectIdType.DATAID, true);
									setAction(DdlAction.RESTART_READER);
								}
							}
						}
					}
				}
				else
				{
					long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabsubpartObjCol, 0, beforeImage, columnImage)).longValue();
					context.dropChild(objectId, ObjectIdType.PARTITIONID);
					if (!dmlUnit.isColumnNull(sysTabsubpartDataobjCol, 0, beforeImage))
					{
						long dataObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabsubpartDataobjCol, 0, beforeImage, columnImage)).longValue();
						context.dropChild(dataObjectId, ObjectIdType.DATAID);
					}
				}
			}
		}
	}

	//
	// USER$
	//
	private void processSysUserOper(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if (Trace.isOn())
			Trace.traceBinary(new Object[] { "Operation ", Character.valueOf(dmlUnit.operationType), " on sys.user$ " });
		// Only schemas in scope are recorded when created, while a delete records a drop for any
		// user number. Updates to USER$ are ignored.
		if ('I' == dmlUnit.operationType)
		{
			String name = getString(dmlUnit.getColumnImage(sysUserNameCol, 0, afterImage, columnImage));
			if (scopeCheckingRules.isSchemaInScope(name))
			{
				// user#, name
				int schemaId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysUserUserCol, 0, afterImage, columnImage)).intValue();
				OracleRedoScrapedTableContextStorage.getInstance().schemaCreated(name, schemaId, currentPosition, commitPosition, commitTime, scraperId);
			}
		}
		else if ('D' == dmlUnit.operationType)
		{
			// user#
			int schemaId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysUserUserCol, 0, beforeImage, columnImage)).intValue();
			OracleRedoScrapedTableContextStorage.getInstance().schemaDropped(schemaId, currentPosition, commitPosition, commitTime, scraperId);
		}
	}

	//
	// TAB$ changes: segment location and index-organized children
	//
	private void processSysTabOper(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		// Zero in objectId, childObjectId or childDataId means nothing was read; the shared tail
		// below skips a zero child and finds no context for a zero objectId.
		long objectId = 0L, childObjectId = 0L, childDataId = 0L, newProperty = 0L;
		long fileCol = 0L, blockCol = 0L;
		if ('I' == dmlUnit.operationType)
		{
			objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabObjCol, 0, afterImage, columnImage)).longValue();
			newProperty = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabPropertyCol, 0, afterImage, columnImage)).longValue();
			// When this bit is set, the table's context is discarded, so none of the changes
			// collected for it in this transaction are stored.
			if (4194304L == (0x400000L & newProperty))
			{
				// remove from the cache and avoid processing
				changedObjects.remove(objectId);
				return;
			}
			if (512L == (0x200L & newProperty))
			{
				// bobj# holds the OBJ# of the base table; OBJ# becomes an index child of it
				if (!dmlUnit.isColumnNull(sysTabBobjCol, 0, afterImage))
				{
					// For example, OBJ# 900, BOBJ# 800 and DATAOBJ# 901 redirect the row to table
					// 800, which gets index child 900 and data child 901. The row's file and block
					// are then stored on table 800's context.
					childObjectId = objectId;
					objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabBobjCol, 0, afterImage, columnImage)).longValue();
					if (!dmlUnit.isColumnNull(sysTabDataobjCol, 0, afterImage))
						childDataId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabDataobjCol, 0, afterImage, columnImage)).longValue();
				}
			}
			fileCol = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabFileCol, 0, afterImage, columnImage)).longValue();
			blockCol = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabBlockCol, 0, afterImage, columnImage)).longValue();
		}
		else if ('U' == dmlUnit.operationType)
		{
			// Without OBJ# in the before image, objectId stays 0, and the tail below finds no
			// context unless one is keyed by 0.
			if (dmlUnit.isColumnPresent(sysTabObjCol, 0, beforeImage))
				objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabObjCol, 0, beforeImage, columnImage)).longValue();
			if (dmlUnit.isColumnPresent(sysTabPropertyCol, 0, beforeImage))
				NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabPropertyCol, 0, beforeImage, columnImage)).longValue();
			if (dmlUnit.isColumnPresent(sysTabPropertyCol, 0, afterImage))
				newProperty = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabPropertyCol, 0, afterImage, columnImage)).longValue();
			// newProperty comes from the after image only, so an update whose after image lacks
			// PROPERTY keeps it at 0 and is never discarded here.
			if (4194304L == (0x400000L & newProperty))
			{
				// remove from the cache and avoid processing
				changedObjects.remove(objectId);
				return;
			}
			else if (!dmlUnit.isColumnPresent(sysTabFileCol, 0, afterImage) || !dmlUnit.isColumnPresent(sysTabBlockCol, 0, afterImage))
			{
				// segment location not in the after image, take it from the before image
				fileCol = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabFileCol, 0, beforeImage, columnImage)).longValue();
				blockCol = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabBlockCol, 0, beforeImage, columnImage)).longValue();
			}
			else
			{
				fileCol = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabFileCol, 0, afterImage, columnImage)).longValue();
				blockCol = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabBlockCol, 0, afterImage, columnImage)).longValue();
			}
		}
		else if ('D' == dmlUnit.operationType)
		{
			objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabObjCol, 0, beforeImage, columnImage)).longValue();
			newProperty = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabPropertyCol, 0, beforeImage, columnImage)).longValue();
			if (4194304L == (0x400000L & newProperty))
			{
				// remove from the cache and avoid processing
				changedObjects.remove(objectId);
				return;
			}
			else if (512L == (0x200L & newProperty))
			{
				// bobj# holds the OBJ# of the base table; OBJ# is an index child of it
				if (!dmlUnit.isColumnNull(sysTabBobjCol, 0, beforeImage))
				{
					childObjectId = objectId;
					objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabBobjCol, 0, beforeImage, columnImage)).longValue();
					TableContext context = changedObjects.get(objectId);
					if (null != context)
					{
						context.dropChild(childObjectId, ObjectIdType.INDEXID);
						if (!dmlUnit.isColumnNull(sysTabDataobjCol, 0, beforeImage))
						{
							childDataId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysTabDataobjCol, 0, beforeImage, columnImage)).longValue();
							context.dropChild(childDataId, ObjectIdType.DATAID);
						}
					}
				}
				// Deleting a plain table row changes nothing here; the table drop itself comes
				// from the OBJ$ delete.
				return; // this is a Drop. Don't trigger a Reader restart.
			}
			else
			{
				return;
			}
		}
		// Reached only by inserts and updates; an update never sets childObjectId, so only inserts
		// add children and request a restart.
		TableContext context = changedObjects.get(objectId);
		if (null != context)
		{
			context.dbFile = fileCol;
			context.dbBlock = blockCol;
			if (0L != childObjectId)
			{
				context.addChild(childObjectId, ObjectIdType.INDEXID, true);
				setAction(DdlAction.RESTART_READER);
			}
			if (0L != childDataId)
			{
				context.addChild(childDataId, ObjectIdType.DATAID, true);
				setAction(DdlAction.RESTART_READER);
			}
		}
	}

	//
	// SEG$ changes to detect compression of the segments of changed tables
	//
	private void processSysSegOper(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		long newSpare1Value = 0L;
		int newFileValue = 0, newBlockValue = 0;
		// SEG$ deletes are ignored, so no row resets compression to 0.
		if ('I' == dmlUnit.operationType || 'U' == dmlUnit.operationType)
		{
			newSpare1Value = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysSegSpare1Col, 0, afterImage, columnImage)).longValue();
			if ('U' == dmlUnit.operationType)
			{
				// An update matches by the before-image FILE# and BLOCK#, while spare1 comes from
				// the after image.
				newFileValue = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysSegFileCol, 0, beforeImage, columnImage)).intValue();
				newBlockValue = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysSegBlockCol, 0, beforeImage, columnImage)).intValue();
			}
			else // insert
			{
				newFileValue = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysSegFileCol, 0, afterImage, columnImage)).intValue();
				newBlockValue = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysSegBlockCol, 0, afterImage, columnImage)).intValue();
			}
		}
		else
			return;
		// This runs in list order inside the second pass, so a SEG$ row matches a table only if
		// the TAB$ unit that set its file and block came before it, or a partition row in the
		// first pass set them.
		if (2048L == (0x800L & newSpare1Value))
		{
			// compressed segment: mark the table stored at this file/block
			Iterator<TableContext> tableContextIterator = changedObjects.values().iterator();
			while (tableContextIterator.hasNext())
			{
				TableContext tc = tableContextIterator.next();
				if (tc.dbFile == newFileValue)
				{
					if (tc.dbBlock == newBlockValue)
					{
						// For example, spare1 with only 0x800 set gives compression 1; with 0x800
						// and 0x02000000 set it gives 1 + 2 = 3. Each matching row starts again
						// from 1, so the value is 1 or 3 and never adds up across rows.
						tc.compression = 1;
						if (0L != (0x0E000000 & newSpare1Value))
						{
							// HCC compression
							Trace.traceAlways("HCC Seg$.spare1 = " + newSpare1Value);
							tc.compression += 2;
						}
					}
				}
			}
		}
	}

	//
	// add new column definition
	//
	private void addColumn(HashMap<Long, TableContext> map, DmlUnit dmlUnit) throws CdcException
	{
		// obj#, col#, segcol#, name, type, property, length, spare3, precision, scale, null$, intcol#, charsetform
		ByteArrayRegion columnImage = new ByteArrayRegion();
		// An insert without OBJ# in its after image throws, but one for a table without a context
		// is ignored.
		if (dmlUnit.isColumnPresent(sysColObjCol, 0, afterImage))
		{
			long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColObjCol, 0, afterImage, columnImage)).longValue();
			TableContext context = map.get(objectId);
			if (null != context)
			{
				int colNum = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColColCol, 0, afterImage, columnImage)).intValue();
				int intColNum = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColIntcolCol, 0, afterImage, columnImage)).intValue();
				int segColNum = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColSegcolCol, 0, afterImage, columnImage)).intValue();
				String columnName = getString(dmlUnit.getColumnImage(sysColNameCol, 0, afterImage, columnImage));
				int type = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColTypeCol, 0, afterImage, columnImage)).intValue();
				int property = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColPropertyCol, 0, afterImage, columnImage)).intValue();
				int length = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColLengthCol, 0, afterImage, columnImage)).intValue();
				int spare3 = 0;
				if (!dmlUnit.isColumnNull(sysColSpare3Col, 0, afterImage))
					spare3 = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColSpare3Col, 0, afterImage, columnImage)).intValue();
				// A null PRECISION# or SCALE becomes Integer.MIN_VALUE, while a null SPARE3 or
				// CHARSETFORM becomes 0; NAME, TYPE#, LENGTH, NULL$ and the column numbers must be
				// present.
				int precision;
				if (!dmlUnit.isColumnNull(sysColPrecisionCol, 0, afterImage))
					precision = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColPrecisionCol, 0, afterImage, columnImage)).intValue();
				else
					precision = Integer.MIN_VALUE;
				int scale;
				if (!dmlUnit.isColumnNull(sysColScaleCol, 0, afterImage))
					scale = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColScaleCol, 0, afterImage, columnImage)).intValue();
				else
					scale = Integer.MIN_VALUE;
				int nullS = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColNullCol, 0, afterImage, columnImage)).intValue();
				int charsetForm = 0;
				if (!dmlUnit.isColumnNull(sysColCharsetformCol, 0, afterImage))
					charsetForm = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColCharsetformCol, 0, afterImage, columnImage)).intValue();
				if (Trace.isOn())
					Trace.traceBinary(new Object[] { "SystemtableDmlUnit.addColumn ", columnName, " of  object ", Long.valueOf(objectId), " prop=", Integer.valueOf(property) });
				OracleRedoColumnMetadata scrapedColumn = OracleRedoColumnMetadata.createOracleScrapedColumnContext(colNum, intColNum, segColNum, columnName, type, property, length, spare3, precision, scale, nullS,
						charsetForm, javaCharsetForCharData, javaCharsetForNCharData, null);
				// The column is appended unsorted, and ADD_COLUMN is merged into the table's
				// statement type.
				context.add(scrapedColumn);
				context.setDdlStatementType(TsDdlStatementTypes.ADD_COLUMN);
			}
		}
		else
		{
			Trace.traceAlways("Cannot identify object for new column. " + toString());
			Trace.traceAlways("dmlUnit: " + dmlUnit.toString());
			throw new NecessityException("Cannot identify object for new column");
		}
	}

	//
	// update column definition
	//
	private void updateColumn(DmlUnit dmlUnit) throws CdcException
	{
		// obj#, col#, segcol#, name, type, property, length, spare3, precision, scale, null$, intcol#, charsetform
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if (dmlUnit.isColumnPresent(sysColObjCol, 0, beforeImage))
		{
			long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColObjCol, 0, beforeImage, columnImage)).longValue();
			TableContext context = changedObjects.get(objectId);
			if (null != context)
			{
				// The column must already be in the context; if it is not found, this throws
				// instead of ignoring the row.
				OracleRedoColumnMetadata scc = findColumn(context, dmlUnit);
				if (null == scc)
				{
					Trace.traceAlways("Cannot identify object " + objectId + " for updated column");
					throw new NecessityException("Cannot identify object for updated column");
				}
				if (Trace.isOn())
					Trace.trace("Updating column " + scc.toString());
				// Starts from the current values so that only the fields present in the after
				// image change; a field present but null resets precision and scale to
				// Integer.MIN_VALUE and spare3 and charsetForm to 0.
				int colNum = scc.getColNum();
				int intColNum = scc.getIntColNum();
				int segColNum = scc.getSegColNum();
				String columnName = scc.getColumnName();
				int type = scc.getType();
				int property = scc.getProperty();
				int length = scc.getOraLength();
				int spare3 = scc.getSpare3();
				int precision = scc.getPrecision();
				int scale = scc.getOraScale();
				int nullS = scc.getNullS();
				int charsetForm = scc.getCharsetForm();

				// extract new parameters
				if (dmlUnit.isColumnPresent(sysColColCol, 0, afterImage))
					colNum = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColColCol, 0, afterImage, columnImage)).intValue();
				if (dmlUnit.isColumnPresent(sysColIntcolCol, 0, afterImage))
					intColNum = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColIntcolCol, 0, afterImage, columnImage)).intValue();
				if (dmlUnit.isColumnPresent(sysColSegcolCol, 0, afterImage))
					segColNum = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColSegcolCol, 0, afterImage, columnImage)).intValue();
				if (dmlUnit.isColumnPresent(sysColNameCol, 0, afterImage))
					columnName = getString(dmlUnit.getColumnImage(sysColNameCol, 0, afterImage, columnImage));
				if (dmlUnit.isColumnPresent(sysColTypeCol, 0, afterImage))
					type = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColTypeCol, 0, afterImage, columnImage)).intValue();
				if (dmlUnit.isColumnPresent(sysColPropertyCol, 0, afterImage))
				{
					property = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColPropertyCol, 0, afterImage, columnImage)).intValue();
					if (Trace.isOn())
						Trace.traceBinary(new Object[] { "SystemtableDmlUnit.updateColumn ", columnName, " of  object ", Long.valueOf(objectId), " prop=", Integer.valueOf(property) });
				}
				if (dmlUnit.isColumnPresent(sysColLengthCol, 0, afterImage))
					length = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColLengthCol, 0, afterImage, columnImage)).intValue();
				if (dmlUnit.isColumnPresent(sysColSpare3Col, 0, afterImage))
				{
					spare3 = 0;
					if (!dmlUnit.isColumnNull(sysColSpare3Col, 0, afterImage))
						spare3 = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColSpare3Col, 0, afterImage, columnImage)).intValue();
				}
				if (dmlUnit.isColumnPresent(sysColPrecisionCol, 0, afterImage))
				{
					precision = 0;
					if (!dmlUnit.isColumnNull(sysColPrecisionCol, 0, afterImage))
						precision = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColPrecisionCol, 0, afterImage, columnImage)).intValue();
					else
						precision = Integer.MIN_VALUE;
				}
				if (dmlUnit.isColumnPresent(sysColScaleCol, 0, afterImage))
				{
					scale = 0;
					if (!dmlUnit.isColumnNull(sysColScaleCol, 0, afterImage))
						scale = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColScaleCol, 0, afterImage, columnImage)).intValue();
					else
						scale = Integer.MIN_VALUE;
				}
				if (dmlUnit.isColumnPresent(sysColNullCol, 0, afterImage))
					nullS = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColNullCol, 0, afterImage, columnImage)).intValue();
				if (dmlUnit.isColumnPresent(sysColCharsetformCol, 0, afterImage))
				{
					charsetForm = 0;
					if (!dmlUnit.isColumnNull(sysColCharsetformCol, 0, afterImage))
						charsetForm = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColCharsetformCol, 0, afterImage, columnImage)).intValue();
				}
				OracleRedoColumnMetadata scrapedColumn = OracleRedoColumnMetadata.createOracleScrapedColumnContext(colNum, intColNum, segColNum, columnName, type, property, length, spare3, precision, scale, nullS,
						charsetForm, javaCharsetForCharData, javaCharsetForNCharData, null);
				// Replaced by remove and append, so the column moves to the end of the list until
				// createScrapedTableContext sorts it back by intCol.
				context.drop(scc);
				context.add(scrapedColumn);
				context.setDdlStatementType(TsDdlStatementTypes.ALTER_COLUMN);
			}
		}
		else
		{
			Trace.traceAlways("Cannot identify object for updated column " + dmlUnit.toString());
			throw new NecessityException("Cannot identify object for dropped column");
		}
	}

	//
	// remove column definition
	//
	private void dropColumn(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if (dmlUnit.isColumnPresent(sysColObjCol, 0, beforeImage))
		{
			long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColObjCol, 0, beforeImage, columnImage)).longValue();
			TableContext context = changedObjects.get(objectId);
			if (null != context)
			{
				OracleRedoColumnMetadata scc = findColumn(context, dmlUnit);
				// A column that cannot be found is skipped without error, unlike in updateColumn.
				if (null != scc)
				{
					if (Trace.isOn())
						Trace.trace("Dropping column " + scc.toString());
					context.drop(scc);
					context.setDdlStatementType(TsDdlStatementTypes.DROP_COLUMN);
				}
			}
		}
		else
		{
			Trace.traceAlways("Cannot identify object for dropped column. " + toString());
			Trace.traceAlways("dmlUnit: " + dmlUnit.toString());
			throw new NecessityException("Cannot identify object for dropped column");
		}
	}

	//
	// add column to index
	//
	private void addIndexColumn(Map<Long, TableContext> map, DmlUnit dmlUnit) throws CdcException
	{
		// obj#, bo#, intcol#, pos#
		if (dmlUnit.isColumnPresent(sysIcolBoCol, 0, afterImage))
		{
			ByteArrayRegion columnImage = new ByteArrayRegion();
			long baseObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIcolBoCol, 0, afterImage, columnImage)).longValue();
			TableContext context = map.get(baseObjectId);
			if (null != context)
			{
				if (!dmlUnit.isColumnPresent(sysIcolObjCol, 0, afterImage) || !dmlUnit.isColumnPresent(sysIcolIntcolCol, 0, afterImage) || !dmlUnit.isColumnPresent(sysIcolPosCol, 0, afterImage))
				{
					Trace.traceAlways("Cannot identify object for new index column. " + toString());
					Trace.traceAlways("dmlUnit: " + dmlUnit.toString());
					throw new NecessityException("Cannot identify object for new index column");
				}
				long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIcolObjCol, 0, afterImage, columnImage)).longValue();
				int intCol = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIcolIntcolCol, 0, afterImage, columnImage)).intValue();
				int position = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIcolPosCol, 0, afterImage, columnImage)).intValue();
				context.addIndexColumn(objectId, intCol, position);
			}
		}
	}

	//
	// drop column from an index
	//
	private void dropIndexColumn(Map<Long, TableContext> map, DmlUnit dmlUnit) throws CdcException
	{
		// obj#, bo#, intcol#
		if (dmlUnit.isColumnPresent(sysIcolBoCol, 0, beforeImage))
		{
			ByteArrayRegion columnImage = new ByteArrayRegion();
			long baseObjectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIcolBoCol, 0, beforeImage, columnImage)).longValue();
			TableContext context = map.get(baseObjectId);
			if (null != context)
			{
				if (!dmlUnit.isColumnPresent(sysIcolObjCol, 0, beforeImage) || !dmlUnit.isColumnPresent(sysIcolIntcolCol, 0, beforeImage))
				{
					Trace.traceAlways("Cannot identify object for dropped index column. " + toString());
					Trace.traceAlways("dmlUnit: " + dmlUnit.toString());
					throw new NecessityException("Cannot identify object for dropped index column");
				}
				long objectId = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIcolObjCol, 0, beforeImage, columnImage)).longValue();
				Integer intCol = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysIcolIntcolCol, 0, beforeImage, columnImage)).intValue();
				context.dropIndexColumn(objectId, intCol);
			}
		}
	}

	/**
	 * find root parent object of a given object
	 * @param objectId - object id to look up
	 * @return root parent object id or the given object id
	 */
	public long findParent(long objectId)
	{
		// Scans the reader's scope set for an entry with this number and follows its parent chain
		// up to a TABLEID. For example, partition 500 registered under table 100 yields 100. If no
		// entry matches, or no chain reaches a table, the input id is returned unchanged, so
		// loadTable treats it as a table id. With several entries sharing a number, the first in
		// the set's iteration order whose chain reaches a table wins.
		if (null == objectIdsInScopeForLogReader)
			objectIdsInScopeForLogReader = oracleRedoLogParser.getObjectIdsInScopeForReader(journalId);
		for (ObjectId oid : objectIdsInScopeForLogReader)
		{
			if (objectId == oid.getObjectId())
			{
				while (null != oid && ObjectIdType.TABLEID != oid.getObjectType())
					oid = oid.getParentObjectId();
				if (null != oid)
					return oid.getObjectId();
			}
		}
		return objectId;
	}

	/**
	 * Lets rows keyed by a partition, subpartition or data id land on the context of their table.
	 */
	private TableContext loadTableByChildId(long objectId)
	{
		long parent = findParent(objectId);
		return loadTable(parent);
	}

	/**
	 * Returns the existing context, or seeds one from the definition before this transaction's
	 * change (beforeChange true). A definition that is not certain is neither used nor cached, so
	 * the caller treats the table as unknown and the same lookup is repeated on the next call.
	 */
	private TableContext loadTable(long objectId)
	{
		TableContext tableContext = changedObjects.get(objectId);
		if (null == tableContext)
		{
			if (Trace.isOn())
				Trace.traceBinary(new Object[] { "SystemTableDmlUnit. Did not find changed object=", Long.valueOf(objectId) });
			OracleRedoScrapedTableContext stc = getScrapedTableContext(objectId, true);
			if (null != stc)
			{
				if(stc.isCertain()){
					tableContext = new TableContext(stc);
					changedObjects.put(Long.valueOf(objectId), tableContext);
					if (Trace.isOn())
						Trace.traceBinary(new Object[] { "SystemTableDmlUnit. Found STC object=", Long.valueOf(objectId) });
				} else {
					if (Trace.isOn())
						Trace.traceBinary(new Object[] { "SystemTableDmlUnit. Found uncertain STC object=", Long.valueOf(objectId), ", pos=",
								currentPosition.getCurrentPosition(journalId).getBytes(), "/", commitPosition.getCommitPosition(journalId).getBytes() });
				}
			}
			else
				if (Trace.isOn())
					Trace.traceBinary(new Object[] { "SystemTableDmlUnit. Did not find STC object=", Long.valueOf(objectId), ", pos=", currentPosition.getCurrentPosition(journalId).getBytes(), "/",
							commitPosition.getCommitPosition(journalId).getBytes() });
		}
		else
		{
			if (Trace.isOn())
				Trace.traceBinary(new Object[] { "SystemTableDmlUnit. Found changed object=", Long.valueOf(objectId) });
		}
		return tableContext;
	}

	/**
	 * Matches by INTCOL# from the before image when present, otherwise by NAME, and throws when
	 * neither is present. The first matching column is returned, and null is returned when none
	 * matches.
	 */
	private OracleRedoColumnMetadata findColumn(TableContext context, DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		OracleRedoColumnMetadata scc = null;
		boolean found = false;
		if (!dmlUnit.isColumnPresent(sysColIntcolCol, 0, beforeImage))
		{
			if (!dmlUnit.isColumnPresent(sysColNameCol, 0, beforeImage))
			{
				Trace.traceAlways("Cannot identify column for column update " + dmlUnit.toString());
				throw new NecessityException("Cannot identify object for dropped column");
			}
			String colName = getString(dmlUnit.getColumnImage(sysColNameCol, 0, beforeImage, columnImage));
			for (Iterator<OracleRedoColumnMetadata> i = context.columns.iterator(); i.hasNext();)
			{
				scc = (OracleRedoColumnMetadata) i.next();
				if (colName.equals(scc.getColumnName()))
				{
					found = true;
					break;
				}
			}
		}
		else
		{
			int colIntcol = NativeNumbersDecoder.parseNumber(dmlUnit.getColumnImage(sysColIntcolCol, 0, beforeImage, columnImage)).intValue();
			for (Iterator<OracleRedoColumnMetadata> i = context.columns.iterator(); i.hasNext();)
			{
				scc = (OracleRedoColumnMetadata) i.next();
				if (colIntcol == scc.getIntColNum())
				{
					found = true;
					break;
				}
			}
		}
		// Without this reset, scc would still hold the last column the loop visited when nothing
		// matched.
		if (!found)
			scc = null;
		return scc;
	}

	/**
	 * decode character data
	 * @param columnData - input character data
	 * @return converted string
	 */
	private String getString(ByteArrayRegion columnData)
	{
		// Decodes with the database default encoding scheme whatever the column's own charset.
		return defaultEncodingScheme.byteToString(columnData.getBytes(), columnData.getOffset(), columnData.getLength());
	}

}

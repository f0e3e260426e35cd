/*
 * Rebuilds the catalog description of user tables from the row changes that one transaction made
 * to the SYS dictionary tables, and records the result in the scraped table context history.
 * Callers queue raw DmlUnits with add and then call exec with the commit entry; exec assembles
 * each unit, sends it to a handler chosen by the system table's object id, and keeps one
 * TableContext per affected table in changedObjects. A first pass over OBJ$, IND$, TABPART$,
 * TABCOMPART$, TABSUBPART$ and USER$ finds or creates those contexts, and a second pass lets TAB$,
 * COL$, ICOL$, SEG$ and CDEF$ amend only contexts that already exist. A last step writes history
 * in a way that depends on the parser's DDL behaviour. initHistoryCache must run before exec, and
 * reset clears the queued units and contexts, which exec itself keeps.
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
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.properties.TsProperties;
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
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoReplayTableContextCache;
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
import java.util.Set;

/**
 * One instance serves a whole parser. The system table ids and column positions are loaded once by
 * initHistoryCache, while dmlUnitList, changedObjects and execAction hold per-transaction state
 * until reset. exec returns the strongest DdlAction set while processing, and callers read the
 * inferred statement type of each table through getObjectIds and getDdlStmtType.
 */
public class SystemTableDmlUnit
{
	/**
	 * Resolved once when the class loads and shared by all instances. Every DbTableName built
	 * here, whether for the SYS tables or for user tables, is qualified with this database name.
	 */
	private static final String databaseName = MetadataManager.getMetadataManager()
			.getCurrentCustomerDatabaseName();
	/**
	 * getString decodes the NAME columns of OBJ$, USER$ and COL$ with this scheme, so schema,
	 * table and column names are decoded with the database default encoding and not the national
	 * one.
	 */
	private final EncodingScheme defaultEncodingScheme = MetadataManager
			.getMetadataManager().getDatabaseDefaultEncodingScheme(databaseName);

	/**
	 * Read once per instance. In DDL-aware mode it decides whether a TRUNCATE_PARTITION or
	 * DROP_PARTITION invalidates the cached context of the table; handleDDLAwareDDLStatement
	 * consults no other setting.
	 */
	private boolean tableMappingManagedIndependently = TsProperties.getTableMappingManagedIndependently();
/**
 * Table context.
 */
	private class TableContext
	{
		/**
		 * createScrapedTableContext sorts the columns with this comparator, so the context it
		 * emits lists columns by internal column number whatever order the COL$ rows arrived in.
		 * For example, columns added as 3, 1, 2 come out as 1, 2, 3.
		 */
		private class IntColComparator implements Comparator<OracleRedoColumnMetadata>
		{
			/**
			 * Compares the internal column numbers of two scraped columns.
			 * @param c0 one of the two scraped columns to compare
			 * @param c1 one of the two scraped columns to compare
			 * @return negative if c0 has a lower internal column
			 * number than c1, positive if higher and 0 if the numbers are equal
			 */
			public int compare(OracleRedoColumnMetadata c0, OracleRedoColumnMetadata c1)
			{
				// The assertion only runs when assertions are enabled with -ea. It requires both
				// internal column numbers to be zero or more before they are subtracted.
				assert(0 <= c0.getIntColNum() && 0 <= c1.getIntColNum());
				// The sign of the difference gives the order. Numbers 5 and 2 give 3, so c0 sorts
				// after c1, and equal numbers give 0.
				return c0.getIntColNum() - c1.getIntColNum();
			}
		}
/**
 * Basic constructor.
 * @param dbObjectId the database table object identifier
 * @param dataObjectId the database table data object identifier
 * @param schema the table schema name
 * @param name the table name
 */
		TableContext(long dbObjectId, long dataObjectId, String schema, String name)
		{
			// Builds the context for a table first seen as a new OBJ$ row, so it has no prior
			// catalog context: beforeStc stays null and the column, index and child lists start
			// empty. COL$, IND$ and ICOL$ rows of the same transaction fill them later.
			this.dbObjectId = dbObjectId;
			dbName = DbTableName.getDbTableName(databaseName, schema, name);
			columns = new ArrayList<OracleRedoColumnMetadata>();
			indices = new ArrayList<IndexMetadata>();
			indexColumns = new HashMap<Long, ArrayList<IndexColumn>>();
			children = new ArrayList<ObjectId>();
			// A nonzero data object id becomes a DATAID child whose parent is this table's
			// TABLEID. For example, table 1000 with data object 1001 gets one child, 1001, with
			// parent 1000. processSysObjOper passes 0 for a NULL DATAOBJ#; then no child is added
			// and selfAsParent stays null until addChild creates it. Unlike addChild, this path
			// does not add the child to objectIdsInScopeForLogReader.
			if (0 != dataObjectId)
			{
				selfAsParent = new ObjectId(dbObjectId, ObjectIdType.TABLEID);
				children.add(new ObjectId(dataObjectId, ObjectIdType.DATAID, selfAsParent));
			}
			refreshKey = false;
			beforeStc = null;
			afterStc = null;
			compression = 0;
		}
/**
 * Creation constructor.
 * @param stc the scraped table context base
 */
		TableContext(OracleRedoScrapedTableContext stc)
		{
			// Starts from the context that history knew before the change. The lists are new
			// ArrayLists, so adding or removing entries here leaves the lists of stc untouched,
			// although the elements themselves are shared.
			dbObjectId = stc.getObjectId().getObjectId();
			dbName = stc.getDbTableName();
			columns = new ArrayList<OracleRedoColumnMetadata>(stc.getAllColumns());
			children = new ArrayList<ObjectId>(stc.getChildObjectIds());
			indices = new ArrayList<IndexMetadata>(stc.getIndexes());
			// Rebuilds the map of index columns from the existing indexes, keyed by index object
			// id. Each entry records the column's internal number and its key position, so later
			// ICOL$ changes can be applied and createScrapedTableContext can match the entries
			// back to the current columns. Each column of an existing index is cast to
			// OracleRedoColumnMetadata to read its internal number.
			indexColumns = new HashMap<Long, ArrayList<IndexColumn>>();
			for (IndexMetadata index : indices)
			{
				ArrayList<IndexColumn> indexIndexColumns = new ArrayList<IndexColumn>();
				for (IndexColumnMetadata column : index.getColumns())
				{
					indexIndexColumns.add(new IndexColumn(
							((OracleRedoColumnMetadata) column.getColumn()).getIntColNum(), column.getPosition()));
				}
				indexColumns.put(index.getObjectId().getObjectId(), indexIndexColumns);
			}
			// selfAsParent is left null here; addChild creates it the first time a child is added.
			selfAsParent = null;
			refreshKey = false;
			// beforeStc keeps the pre-change context, which tableAltered and tableDropped need
			// later. afterStc stays null until a handler writes history and reads the context
			// back.
			beforeStc = stc;
			afterStc = null;
			compression = stc.getCompression();
		}
/**
 * Records a new column in the table context.
 * @param column the scraped column context describing the column
 * resulting from the change
 */
		void add(OracleRedoColumnMetadata column)
		{
			// Appends without checking order or duplicates; createScrapedTableContext sorts the
			// list by internal column number.
			columns.add(column);
		}
/**
 * Records a dropped column in the table context.
 * @param column the scraped column context describing the column
 * prior to the change
 */
		void drop(OracleRedoColumnMetadata column)
		{
			// ArrayList.remove relies on equals. updateColumn and dropColumn pass the element that
			// findColumn took from this same list, so that element is the one removed.
			columns.remove(column);
		}
/**
 * Adds a child object (index, partition or data) object identifier
 * @param objectId the child object identifier
 * @param childType the child type
 * @param forReader whether the child is in scope of the log reader
 * @return the assembled child object identifier
 */
		ObjectId addChild(long objectId, ObjectIdType childType, boolean forReader)
		{
			// Creates the parent id lazily, so every child added to one context shares a single
			// TABLEID parent.
			if (null == selfAsParent)
			{
				selfAsParent = new ObjectId(dbObjectId, ObjectIdType.TABLEID);
			}
			ObjectId child = new ObjectId(objectId, childType, selfAsParent);
			// Only children meant for the reader are recorded, and an id already present (by
			// ObjectId equality) is not added twice. A recorded child goes both to the table's
			// children and to the in-scope set, so findParent can resolve it later in the same
			// exec. The assembled ObjectId is returned even when nothing is recorded, which lets
			// addIndex build IndexMetadata for indexes outside the reader's scope.
			if (forReader && !children.contains(child))
			{
				children.add(child);
				// The in-scope set is fetched from the parser on first use and then held by this
				// unit; findParent and isInScopeObjectId read the same set. A partition added here
				// during one exec can therefore be resolved by a later TABSUBPART$ row of the same
				// transaction.
				if (null == objectIdsInScopeForLogReader)
				{
					objectIdsInScopeForLogReader = oracleRedoLogParser
							.getObjectIdsInScopeForReader(journalId);
				}
				objectIdsInScopeForLogReader.add(child);
			}
			return child;
		}
/**
 * Removes an index, partition or data object identifier from
 * the collection of child object identifiers in the table
 * context.
 * @param objectId the child object identifier
 * @param childType the child type
 */
		void dropChild(long objectId, ObjectIdType childType)
		{
			// Removes only the first child that matches both id and type, and stops there. The id
			// stays in the in-scope set, because only the table's children list is edited.
			for (Iterator<ObjectId> objectId_iter = children.iterator()
				 ; objectId_iter.hasNext()
				 ; )
			{
				ObjectId child = objectId_iter.next();
				if (objectId == child.getObjectId() && childType == child.getObjectType())
				{
					objectId_iter.remove();
					break;
				}
			}
		}
/**
 * Adds a new index to the table
 * @param objectId the index object identifier
 * @param primary whether index is a primary key index
 * @param unique whether index can contain duplicate keys
 * @param disabled whether index is disabled
 * @param iot whether index belongs to an index-organized table
 */
		void addIndex(long objectId, boolean primary, boolean unique, boolean disabled,
				boolean iot)
		{
			// The iot flag is passed as forReader, so only such indexes are registered as reader
			// children. Every index is still appended to indices with an empty column list.
			ObjectId child = addChild(objectId, ObjectIdType.INDEXID, iot);
			indices.add(new IndexMetadata(child, primary, unique, disabled,
					new ArrayList<IndexColumnMetadata>()));
			// An empty column list is created for a new index, because addIndexColumn ignores
			// index ids that have no entry in indexColumns.
			if (!indexColumns.containsKey(objectId))
			{
				indexColumns.put(objectId, new ArrayList<IndexColumn>());
			}
			// A new primary or unique index sets refreshKey, which makes createScrapedTableContext
			// rebuild every column.
			if (primary || unique)
			{
				refreshKey = true;
			}
		}
/**
 * Removes an index from the table
 * @param objectId the index object identifier
 */
		void dropIndex(long objectId)
		{
			// Removes the index child and the first IndexMetadata with this object id. Dropping a
			// primary or unique index also sets refreshKey. The entry in indexColumns is kept, but
			// createScrapedTableContext only reads entries for indexes still in indices.
			dropChild(objectId, ObjectIdType.INDEXID);
			for (Iterator<IndexMetadata> sic_iter = indices.iterator()
				 ; sic_iter.hasNext()
				 ; )
			{
				IndexMetadata sic = sic_iter.next();
				if (objectId != sic.getObjectId().getObjectId())
				{
					continue;
				}
				if (sic.isPrimary() || sic.isUnique())
				{
					refreshKey = true;
				}
				sic_iter.remove();
				break;
			}
		}
/**
 * Describes a column in an index
 */
		private class IndexColumn
		{
/**
 * Basic constructor.
 * @param intCol the internal column number
 * @param position the column position within the key
 */
			IndexColumn(int intCol, int position)
			{
				// Holds one ICOL$ row: the internal column number that createScrapedTableContext
				// matches against the table's columns, and the position of that column within the
				// key.
				this.intCol = intCol;
				this.position = position;
			}
			private int intCol;
			private int position;
		}
/**
 * Adds a column to an index
 * @param objectId the index object identifier
 * @param intCol the column internal number
 * @param position the column position within the index key
 */
		void addIndexColumn(long objectId, int intCol, int position)
		{
			// ICOL$ rows for an index that neither the prior context nor an IND$ insert of this
			// transaction supplied are dropped without notice.
			if (indexColumns.containsKey(objectId))
			{
				indexColumns.get(objectId).add(new IndexColumn(intCol, position));
			}
		}
/**
 * Removes a column from an index
 * @param objectId the index object identifier
 * @param intCol the column internal number
 */
		void dropIndexColumn(long objectId, int intCol)
		{
			// Removes every entry with this internal column number, because the loop does not stop
			// at the first match. An index that listed the same column twice loses both entries.
			if (indexColumns.containsKey(objectId))
			{
				for (Iterator<IndexColumn> it = indexColumns.get(objectId).iterator()
					 ; it.hasNext()
					 ; )
				{
					if (it.next().intCol == intCol)
					{
						it.remove();
					}
				}
			}
		}
/**
 * Sets the kind of DDL statement implied by changes
 * to a table.
 * @param ddlStatementType the implied DDL statement type
 */
		void setDdlStatementType(TsDdlStatementTypes ddlStatementType)
		{
			// Merges the type implied by a new change (the parameter) with the type held so far
			// (the field). The first call sets the type, and a repeat of the same type leaves it
			// as it is. The branches below handle pairs of different types in the order they
			// occurred, and any pair not listed throws. For example, ADD_COLUMN followed by
			// DROP_COLUMN throws, and so does TRUNCATE_TABLE followed by ALTER_TABLE.
			if (TsDdlStatementTypes.UNKNOWN != this.ddlStatementType
					&& ddlStatementType != this.ddlStatementType)
			{
				if (TsDdlStatementTypes.DROP_TABLE == this.ddlStatementType
						&& TsDdlStatementTypes.CREATE_TABLE == ddlStatementType)
				{
					// A drop followed by a create within one transaction is reported as
					// ALTER_TABLE. processSysObjOper reaches this case when OBJ$ deletes and then
					// inserts a row for a table that is already tracked.
					this.ddlStatementType = TsDdlStatementTypes.ALTER_TABLE;
				}
				else if (TsDdlStatementTypes.ALTER_TABLE == this.ddlStatementType
							&& TsDdlStatementTypes.DROP_TABLE == ddlStatementType)
				{
					// A table altered and then dropped ends as DROP_TABLE, so the drop is what
					// gets written to history.
					this.ddlStatementType = TsDdlStatementTypes.DROP_TABLE;
				}
				else if ((TsDdlStatementTypes.CREATE_TABLE == this.ddlStatementType
								&& TsDdlStatementTypes.ALTER_TABLE == ddlStatementType)
							|| (TsDdlStatementTypes.CREATE_TABLE == this.ddlStatementType
								&& TsDdlStatementTypes.ADD_COLUMN == ddlStatementType)
							|| (TsDdlStatementTypes.DROP_TABLE == this.ddlStatementType
								&& TsDdlStatementTypes.DROP_COLUMN == ddlStatementType))
				{
					// This branch also covers CREATE_TABLE followed by ALTER_TABLE, so an IND$
					// insert for a newly created table keeps the type CREATE_TABLE.
					;		// Create or drop table followed by a column change.  Ignore the change.
				}
				else if (TsDdlStatementTypes.ALTER_TABLE == this.ddlStatementType
							&& (TsDdlStatementTypes.ADD_COLUMN == ddlStatementType
								|| TsDdlStatementTypes.ALTER_COLUMN == ddlStatementType
								|| TsDdlStatementTypes.DROP_COLUMN == ddlStatementType))
				{
					// The column change refines a plain ALTER_TABLE. For example, an IND$ insert
					// sets ALTER_TABLE, and a later COL$ insert then makes it ADD_COLUMN.
					this.ddlStatementType = ddlStatementType;
				}
				else if ((TsDdlStatementTypes.DROP_COLUMN == this.ddlStatementType
								&& (TsDdlStatementTypes.ALTER_TABLE == ddlStatementType
									|| TsDdlStatementTypes.ALTER_COLUMN == ddlStatementType))
							|| (TsDdlStatementTypes.ADD_PARTITION == this.ddlStatementType
								&& TsDdlStatementTypes.ALTER_TABLE == ddlStatementType))
				{
					// The type stays DROP_COLUMN or ADD_PARTITION, so a following OBJ$ update or
					// index change does not hide it.
					;		// Drop column or add partition followed by an alter. Ignore the alter.
				}
				else if (TsDdlStatementTypes.ALTER_TABLE == this.ddlStatementType
							&& TsDdlStatementTypes.ADD_PARTITION == ddlStatementType)
				{
					// In DDL-aware mode a partition insert that follows an OBJ$ update turns
					// ALTER_TABLE into ADD_PARTITION, which is the one type
					// handleDDLAwareDDLStatement writes to history.
					this.ddlStatementType = ddlStatementType;
				}
				else if ((TsDdlStatementTypes.TRUNCATE_PARTITION == this.ddlStatementType
								&& TsDdlStatementTypes.ALTER_TABLE == ddlStatementType)
							|| (TsDdlStatementTypes.DROP_PARTITION == this.ddlStatementType
								&& TsDdlStatementTypes.ALTER_TABLE == ddlStatementType))
				{
					// The type stays TRUNCATE_PARTITION or DROP_PARTITION.
					;		// both truncate/drop and alter => truncate/drop
				}
				else if (TsDdlStatementTypes.DROP_PARTITION == this.ddlStatementType
							&& TsDdlStatementTypes.ADD_PARTITION == ddlStatementType)
				{
					// A partition dropped and then added within one transaction ends as
					// ADD_PARTITION.
					this.ddlStatementType = ddlStatementType;
				}
				else if (TsDdlStatementTypes.DROP_SUPPLEMENTAL_LOG == ddlStatementType)
				{
					// DROP_SUPPLEMENTAL_LOG replaces only ALTER_TABLE. After any other type
					// already held, it is dropped without changing anything and without an
					// exception.
					if (TsDdlStatementTypes.ALTER_TABLE == this.ddlStatementType)
					{
						this.ddlStatementType = ddlStatementType;
					}
				}
				else if (TsDdlStatementTypes.DROP_TABLE == ddlStatementType)
				{
					// A later DROP_TABLE overrides any other earlier type. For example, ADD_COLUMN
					// followed by DROP_TABLE ends as DROP_TABLE.
					this.ddlStatementType = ddlStatementType;
				}
				else
				{
					// NecessityException carries both types in its message, in the order they
					// occurred.
					throw new NecessityException("Unexpected history action transition "
												  + this.ddlStatementType
												  + " to " + ddlStatementType);
				}
			}
			else
			{
				// Reached on the first call, while the type is UNKNOWN, and when the same type is
				// set again. TRUNCATE_TABLE is only ever set through this path.
				this.ddlStatementType = ddlStatementType;
			}
		}
/**
 * Sets the table name.
 * @param schema the table schema name
 * @param name the table name
 */
		void setName(String schema, String name)
		{
			// The name is recomputed from the schema and name in the OBJ$ row. This happens when a
			// tracked table gets a new OBJ$ insert, for example after being dropped in the same
			// transaction.
			dbName = DbTableName.getDbTableName(databaseName, schema, name);
		}
/**
 * Produces the scraped table context that must be identical
 * to that produced by the scraper by querying the database catalog.
 * @return the assembled scraped table context
 */
		OracleRedoScrapedTableContext createScrapedTableContext()
		{
			// Sorts the context's own list in place, so the order of columns stays changed after
			// the call.
			Collections.sort(columns, intColComparator);
			ArrayList<IndexMetadata> filledIndices =
					new ArrayList<IndexMetadata>();
			// Each index's column list is rebuilt by matching stored internal column numbers
			// against the current columns. An entry whose column is gone finds no match and is
			// left out. For example, an index with entries (intCol 2, position 1) and (intCol 5,
			// position 2) on a table with columns 1, 2 and 3 keeps only column 2 at position 1.
			for (IndexMetadata index : indices)
			{
				ArrayList<IndexColumnMetadata> indexColumnContexts =
						new ArrayList<IndexColumnMetadata>();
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
				// Wraps each stored index with its resolved column list. The indices list itself
				// is not changed.
				filledIndices.add(new IndexMetadata(index, indexColumnContexts));
			}
			// When a primary or unique index was added or dropped, each column is rebuilt through
			// the copy constructor with its boolean argument false, keeping its ordinal position
			// and scraped column index. The new list replaces columns, and the indexes built above
			// still refer to the earlier column objects.
			if (refreshKey)
			{
				ArrayList<OracleRedoColumnMetadata> oldColumns = columns;
				columns = new ArrayList<OracleRedoColumnMetadata>();
				for (OracleRedoColumnMetadata column : oldColumns)
				{
					columns.add(new OracleRedoColumnMetadata(column, false,
										column.getOrdinalPosition(), column.getScrapedColumnIndex()));
				}
			}
			// The emitted context carries the table's object id, current name, sorted columns,
			// resolved indexes, the children gathered so far and the compression value set by SEG$
			// processing.
			return new OracleRedoScrapedTableContext(dbObjectId, dbName,
					columns, filledIndices, children, compression);
		}
		/**
		 * Object id of the table; changedObjects holds each context under this key.
		 */
		long dbObjectId = -1;
		ObjectId selfAsParent = null;
		DbTableName dbName = null;
		OracleRedoScrapedTableContext beforeStc = null;
		OracleRedoScrapedTableContext afterStc = null;
		ArrayList<OracleRedoColumnMetadata> columns = null;
		ArrayList<IndexMetadata> indices = null;
		ArrayList<ObjectId> children = null;
		/**
		 * Set when a primary or unique index is added or dropped, and read by
		 * createScrapedTableContext. Nothing clears it within a context's life.
		 */
		boolean refreshKey = false;
		/**
		 * Starts as UNKNOWN and changes only through setDdlStatementType.
		 * handleDDLAwareDDLStatement, handleDDLResilientStatement and handleRulesBasedDDLStatement
		 * switch on it, and getDdlStmtType reports it.
		 */
		TsDdlStatementTypes ddlStatementType = TsDdlStatementTypes.UNKNOWN;
		IntColComparator intColComparator = new IntColComparator();
		// Map of collections of index column context indexed by index object id.
		HashMap<Long, ArrayList<IndexColumn>> indexColumns = null;
		/**
		 * Compression level derived from SEG$: 0 from the basic constructor or copied from stc,
		 * then set to 1 or 3 by processSysSegOper.
		 */
		int compression = 0;
		/**
		 * Location of the segment header, taken from TAB$, TABPART$ or TABSUBPART$ rows.
		 * processSysSegOper marks a context as compressed only when a SEG$ row has the same file
		 * and block, and -1 means no location has been seen yet.
		 */
		long dbFile = -1, dbBlock = -1;
	}
// Object identifiers and column positions of the scraped system tables
	private long sysObjObjId = -1;
	/**
	 * The ObjId fields keep -1 until getSystemTables finds the table. exec compares each unit's
	 * object id against them, so an optional table that was not found keeps -1 and gets no units
	 * routed to it.
	 */
	private long sysTabObjId = -1;
	private long sysColObjId = -1;
	private long sysUserObjId = -1;
	private long sysIndObjId = -1;
	private long sysIcolObjId = -1;
	private long sysTabpartObjId = -1;
	private long sysTabcompartObjId = -1;
	private long sysTabsubpartObjId = -1;
	private long sysComObjId = -1;
	private long sysCdefObjId = -1;
	private long sysSegObjId = -1;
	/**
	 * The Col fields are zero-based positions in the redo row image, each equal to the system
	 * table's segment column number minus one. For example, a column with SEGCOL# 3 is read at
	 * position 2.
	 */
	private int sysObjObjCol = -1;
	private int sysObjDataobjCol = -1;
	private int sysObjOwnerCol = -1;
	private int sysObjNameCol = -1;
	private int sysObjTypeCol = -1;
	private int sysTabObjCol = -1;
	private int sysTabDataobjCol = -1;
	private int sysTabBobjCol = -1;
	private int sysTabPropertyCol = -1;
	private int sysTabFileCol = -1;
	private int sysTabBlockCol = -1;
	private int sysColObjCol = -1;
	private int sysColColCol = -1;
	private int sysColSegcolCol = -1;
	private int sysColNameCol = -1;
	private int sysColTypeCol = -1;
	private int sysColLengthCol = -1;
	private int sysColPrecisionCol = -1;
	private int sysColScaleCol = -1;
	private int sysColNullCol = -1;
	private int sysColIntcolCol = -1;
	private int sysColPropertyCol = -1;
	private int sysColCharsetidCol = -1;
	private int sysColCharsetformCol = -1;
	private int sysColSpare3Col = -1;
	private int sysUserUserCol = -1;
	private int sysUserNameCol = -1;
	private int sysIndObjCol = -1;
	private int sysIndBoCol = -1;
	private int sysIndTypeCol = -1;
	private int sysIndFlagsCol = -1;
	private int sysIndPropertyCol = -1;
	private int sysIcolObjCol = -1;
	private int sysIcolBoCol = -1;
	private int sysIcolPosCol = -1;
	private int sysIcolIntcolCol = -1;
	private int sysTabpartObjCol = -1;
	private int sysTabpartDataobjCol = -1;
	private int sysTabpartBoCol = -1;
	private int sysTabpartFileCol = -1;
	private int sysTabpartBlockCol = -1;
	private int sysTabcompartObjCol = -1;
	private int sysTabcompartDataobjCol = -1;
	private int sysTabcompartBoCol = -1;
	private int sysTabsubpartObjCol = -1;
	private int sysTabsubpartDataobjCol = -1;
	private int sysTabsubpartPobjCol = -1;
	private int sysTabsubpartFileCol = -1;
	private int sysTabsubpartBlockCol = -1;
	private int sysComObjCol = -1;
	private int sysComColCol = -1;
	private int sysComCommentCol = -1;
	private int sysCdefObjCol = -1;
	private int sysCdefTypeCol = -1;
	private int sysSegFileCol = -1;
	private int sysSegBlockCol = -1;
	private int sysSegSpare1Col = -1;

	// Table context cache.
	private ScrapedTableContextCacheById<OracleRedoScrapedTableContext, OracleRedoColumnMetadata>
		tableContextCache = null;

	// Scope checking rules used to determine whether tables and schemas are in scope.
	private ScopeCheckingRules scopeCheckingRules = null;
	// Log parser, used to fetch objectIdsInScopeForLogReader when it is null.
	private LogParser oracleRedoLogParser = null;
	// Scraper id.
	private int scraperId;
// The journal id
    private int journalId = 0;
	// The current position
	private MultiJournalCurrentPosition currentPosition;
	// The commit position
	private MultiJournalCommitPosition commitPosition;
	// The commit time
	private Timestamp commitTime;
	// The collection of DML operations on system tables that potentially result in changes to
	// the catalog table context of user tables.
	private ArrayList<DmlUnit> dmlUnitList = null;
	// Updated count of the number of DML operations for a given object id.
	private HashMap<Long, Integer> dmlOperationCount = null;
	// The collection, keyed by table object id, of catalog table context of user tables that may have
	// been affected by the DML operations on system tables.
	private HashMap<Long, TableContext> changedObjects = null;
	// Collection of all object ids corresponding to tables in scope for log reader.
	private HashSet<ObjectId> objectIdsInScopeForLogReader;
	// Most severe action required by the processed changes.
	private OracleRedoLogParser.DdlAction execAction = OracleRedoLogParser.DdlAction.NO_ACTION;
	// The name of the Java character set corresponding to the CHAR datatype
	private String javaCharsetForCharData = MetadataManager.getMetadataManager()
			.getDatabaseDefaultEncodingName(databaseName);
	// The name of the Java character set corresponding to the NCHAR datatype
	private String javaCharsetForNCharData = MetadataManager.getMetadataManager()
			.getDatabaseDataNationalEncodingName(databaseName);
	// List of system tables.
	protected ArrayList<DbTableName> systemTables = null;
	// Child object identifiers of subpartitions seen before their parent partition
	// was known, keyed by the parent partition object identifier.
	private HashMap<Long, ArrayList<ObjectId>> orphanedChildren = null;
/**
 * Basic constructor.
 * @param oracleRedoLogParser the Redo log parser
 */
	SystemTableDmlUnit(LogParser oracleRedoLogParser)
	{
		// Used when a parser is attached. scopeCheckingRules and tableContextCache stay null until
		// initHistoryCache, and the in-scope set is fetched from the parser the first time it is
		// needed.
		this.oracleRedoLogParser = oracleRedoLogParser;
		currentPosition = null;
		commitPosition = null;
		scopeCheckingRules = null;
		tableContextCache = null;
		dmlUnitList = new ArrayList<DmlUnit>();
		dmlOperationCount = new HashMap<Long, Integer>();
		changedObjects = new HashMap<Long, TableContext>();
		orphanedChildren = new HashMap<Long, ArrayList<ObjectId>>();
	}

/**
 * Constructor building an instance without a log parser, used to look up
 * objects in scope of the log reader.
 * @param scopeCheckingRules the scope checking rules
 * @param inScopeObjects object ids for objects in scope for the log reader
 */
	SystemTableDmlUnit(ScopeCheckingRules scopeCheckingRules, HashSet<ObjectId> inScopeObjects)
	{
		// Without a parser, isDdlAware returns false, so this instance always takes the
		// rules-based path. Because the in-scope set is supplied here, addChild, findParent and
		// isInScopeObjectId never call the parser, provided inScopeObjects is not null.
		this.oracleRedoLogParser = null;
		currentPosition = null;
		commitPosition = null;
		tableContextCache = null;
		dmlUnitList = new ArrayList<DmlUnit>();
		dmlOperationCount = new HashMap<Long, Integer>();
		changedObjects = new HashMap<Long, TableContext>();
		orphanedChildren = new HashMap<Long, ArrayList<ObjectId>>();

		this.scopeCheckingRules = scopeCheckingRules;
		objectIdsInScopeForLogReader = inScopeObjects;
	}
/**
 * Populates the system table object identifiers and column numbers
 * @param journalId the Journal identifier
 * @param currentPosition the current position
 * @param commitPosition the commit position
 * @param beforeChange whether the prior structure is needed
 */
	private void getSystemTables(int journalId,
								 CurrentPosition currentPosition, CommitPosition commitPosition,
								 boolean beforeChange)
	{
		// Looks up the context of each SYS table in history at the given positions. The first nine
		// (OBJ$ through TABSUBPART$) are required and throw NecessityException when absent. Each
		// context yields the table's object id and the zero-based positions of the columns the
		// handlers read.
		systemTables = TsEnvironment.getEnvironment().getScrapedSystemTables();

		ArrayList<ScopeCheckingRules> rules = new ArrayList<ScopeCheckingRules>();
		rules.add(new ScopeCheckingRules(systemTables));
		OracleRedoScrapedTableContext stc = null;
		// During log replay, getActualObjectId maps each system table's object id through the
		// replay cache, so exec compares units against the mapped ids.
		boolean isReplay = TsProperties.isReplayingLogs();
		stc = (OracleRedoScrapedTableContextStorage.getInstance() .getTableContext(
						DbTableName.getDbTableName(databaseName, "SYS", "OBJ$"),
						journalId, currentPosition, commitPosition,
						beforeChange, scraperId));
		if (null != stc)
		{
			sysObjObjId = getActualObjectId(isReplay, stc);
			// getSegColNum is one-based, so one is subtracted to get the position in the row
			// image: SEGCOL# 1 becomes 0.
			sysObjObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
			sysObjDataobjCol = stc.getColumn("DATAOBJ#").getSegColNum() - 1;
			sysObjOwnerCol = stc.getColumn("OWNER#").getSegColNum() - 1;
			sysObjNameCol = stc.getColumn("NAME").getSegColNum() - 1;
			sysObjTypeCol = stc.getColumn("TYPE#").getSegColNum() - 1;
		}
		else
		{
			throw new NecessityException("Missing required system table from scope");
		}
		stc = (OracleRedoScrapedTableContextStorage.getInstance() .getTableContext(
						DbTableName.getDbTableName(databaseName, "SYS", "TAB$"),
						journalId, currentPosition, commitPosition,
						beforeChange, scraperId));
		if (null != stc)
		{
			sysTabObjId = getActualObjectId(isReplay, stc);
			sysTabObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
			sysTabDataobjCol = stc.getColumn("DATAOBJ#").getSegColNum() - 1;
			sysTabBobjCol = stc.getColumn("BOBJ#").getSegColNum() - 1;
			sysTabPropertyCol = stc.getColumn("PROPERTY").getSegColNum() - 1;
			sysTabFileCol = stc.getColumn("FILE#").getSegColNum() - 1;
			sysTabBlockCol = stc.getColumn("BLOCK#").getSegColNum() - 1;
		}
		else
		{
			throw new NecessityException("Missing required system table from scope");
		}
		stc = (OracleRedoScrapedTableContextStorage.getInstance() .getTableContext(
						DbTableName.getDbTableName(databaseName, "SYS", "COL$"),
						journalId, currentPosition, commitPosition,
						beforeChange, scraperId));
		if (null != stc)
		{
			sysColObjId = getActualObjectId(isReplay, stc);
			sysColObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
			sysColColCol = stc.getColumn("COL#").getSegColNum() - 1;
			sysColSegcolCol = stc.getColumn("SEGCOL#").getSegColNum() - 1;
			sysColNameCol = stc.getColumn("NAME").getSegColNum() - 1;
			sysColTypeCol = stc.getColumn("TYPE#").getSegColNum() - 1;
			sysColLengthCol = stc.getColumn("LENGTH").getSegColNum() - 1;
			sysColPrecisionCol = stc.getColumn("PRECISION#").getSegColNum() - 1;
			sysColScaleCol = stc.getColumn("SCALE").getSegColNum() - 1;
			sysColNullCol = stc.getColumn("NULL$").getSegColNum() - 1;
			sysColIntcolCol = stc.getColumn("INTCOL#").getSegColNum() - 1;
			sysColPropertyCol = stc.getColumn("PROPERTY").getSegColNum() - 1;
			sysColCharsetidCol = stc.getColumn("CHARSETID").getSegColNum() - 1;
			sysColCharsetformCol = stc.getColumn("CHARSETFORM").getSegColNum() - 1;
			sysColSpare3Col = stc.getColumn("SPARE3").getSegColNum() - 1;
		}
		else
		{
			throw new NecessityException("Missing required system table from scope");
		}
		stc = (OracleRedoScrapedTableContextStorage.getInstance() .getTableContext(
						DbTableName.getDbTableName(databaseName, "SYS", "USER$"),
						journalId, currentPosition, commitPosition,
						beforeChange, scraperId));
		if (null != stc)
		{
			sysUserObjId = getActualObjectId(isReplay, stc);
			sysUserUserCol = stc.getColumn("USER#").getSegColNum() - 1;
			sysUserNameCol = stc.getColumn("NAME").getSegColNum() - 1;
		}
		else
		{
			throw new NecessityException("Missing required system table from scope");
		}
		stc = (OracleRedoScrapedTableContextStorage.getInstance() .getTableContext(
						DbTableName.getDbTableName(databaseName, "SYS", "IND$"),
						journalId, currentPosition, commitPosition,
						beforeChange, scraperId));
		if (null != stc)
		{
			sysIndObjId = getActualObjectId(isReplay, stc);
			sysIndObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
			sysIndBoCol = stc.getColumn("BO#").getSegColNum() - 1;
			sysIndTypeCol = stc.getColumn("TYPE#").getSegColNum() - 1;
			sysIndFlagsCol = stc.getColumn("FLAGS").getSegColNum() - 1;
			sysIndPropertyCol = stc.getColumn("PROPERTY").getSegColNum() - 1;
		}
		else
		{
			throw new NecessityException("Missing required system table from scope");
		}
		stc = (OracleRedoScrapedTableContextStorage.getInstance() .getTableContext(
						DbTableName.getDbTableName(databaseName, "SYS", "ICOL$"),
						journalId, currentPosition, commitPosition,
						beforeChange, scraperId));
		if (null != stc)
		{
			sysIcolObjId = getActualObjectId(isReplay, stc);
			sysIcolObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
			sysIcolPosCol = stc.getColumn("POS#").getSegColNum() - 1;
			sysIcolBoCol = stc.getColumn("BO#").getSegColNum() - 1;
			sysIcolIntcolCol = stc.getColumn("INTCOL#").getSegColNum() - 1;
		}
		else
		{
			throw new NecessityException("Missing required system table from scope");
		}
		stc = (OracleRedoScrapedTableContextStorage.getInstance() .getTableContext(
						DbTableName.getDbTableName(databaseName, "SYS", "TABPART$"),
						journalId, currentPosition, commitPosition,
						beforeChange, scraperId));
		if (null != stc)
		{
			sysTabpartObjId = getActualObjectId(isReplay, stc);
			sysTabpartObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
			sysTabpartDataobjCol = stc.getColumn("DATAOBJ#").getSegColNum() - 1;
			sysTabpartBoCol = stc.getColumn("BO#").getSegColNum() - 1;
			sysTabpartFileCol = stc.getColumn("FILE#").getSegColNum() - 1;
			sysTabpartBlockCol = stc.getColumn("BLOCK#").getSegColNum() - 1;
		}
		else
		{
			throw new NecessityException("Missing required system table from scope");
		}
		stc = (OracleRedoScrapedTableContextStorage.getInstance() .getTableContext(
						DbTableName.getDbTableName(databaseName, "SYS", "TABCOMPART$"),
						journalId, currentPosition, commitPosition,
						beforeChange, scraperId));
		if (null != stc)
		{
			sysTabcompartObjId = getActualObjectId(isReplay, stc);
			sysTabcompartObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
			sysTabcompartDataobjCol = stc.getColumn("DATAOBJ#").getSegColNum() - 1;
			sysTabcompartBoCol = stc.getColumn("BO#").getSegColNum() - 1;
		}
		else
		{
			throw new NecessityException("Missing required system table from scope");
		}
		stc = (OracleRedoScrapedTableContextStorage.getInstance() .getTableContext(
						DbTableName.getDbTableName(databaseName, "SYS", "TABSUBPART$"),
						journalId, currentPosition, commitPosition,
						beforeChange, scraperId));
		if (null != stc)
		{
			sysTabsubpartObjId = getActualObjectId(isReplay, stc);
			sysTabsubpartObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
			sysTabsubpartDataobjCol = stc.getColumn("DATAOBJ#").getSegColNum() - 1;
			sysTabsubpartPobjCol = stc.getColumn("POBJ#").getSegColNum() - 1;
			sysTabsubpartFileCol = stc.getColumn("FILE#").getSegColNum() - 1;
			sysTabsubpartBlockCol = stc.getColumn("BLOCK#").getSegColNum() - 1;
		}
		else
		{
			throw new NecessityException("Missing required system table from scope");
		}
		// COM$, CDEF$ and SEG$ are optional.
		stc = (OracleRedoScrapedTableContextStorage.getInstance() .getTableContext(
						DbTableName.getDbTableName(databaseName, "SYS", "COM$"),
						journalId, currentPosition, commitPosition,
						beforeChange, scraperId));
		// When COM$, CDEF$ or SEG$ is absent, its ObjId and Col fields keep -1, so exec routes no
		// units to processSysCdefOper or processSysSegOper.
		if (null != stc)
		{
			sysComObjId = getActualObjectId(isReplay, stc);
			sysComObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
			sysComColCol = stc.getColumn("COL#").getSegColNum() - 1;
			sysComCommentCol = stc.getColumn("COMMENT$").getSegColNum() - 1;
		}
		stc = (OracleRedoScrapedTableContextStorage.getInstance() .getTableContext(
						DbTableName.getDbTableName(databaseName, "SYS", "CDEF$"),
						journalId, currentPosition, commitPosition,
						beforeChange, scraperId));
		if (null != stc)
		{
			sysCdefObjId = getActualObjectId(isReplay, stc);
			sysCdefObjCol = stc.getColumn("OBJ#").getSegColNum() - 1;
			sysCdefTypeCol = stc.getColumn("TYPE#").getSegColNum() - 1;
		}
		stc = (OracleRedoScrapedTableContextStorage.getInstance() .getTableContext(
						DbTableName.getDbTableName(databaseName, "SYS", "SEG$"),
						journalId, currentPosition, commitPosition,
						beforeChange, scraperId));
		if (null != stc)
		{
			sysSegObjId = getActualObjectId(isReplay, stc);
			sysSegFileCol = stc.getColumn("FILE#").getSegColNum() - 1;
			sysSegBlockCol = stc.getColumn("BLOCK#").getSegColNum() - 1;
			sysSegSpare1Col = stc.getColumn("SPARE1").getSegColNum() - 1;
		}
		// Dumps the resolved object ids and column positions, with -1 marking an optional table
		// that was not found.
		if (com.galtetix.ts.util.trace.Trace.isOn())
		{
			com.galtetix.ts.util.trace.Trace.traceAlways
			("SYS.OBJ$ = " + sysObjObjId
			 + ": OBJ# = " + sysObjObjCol
			 + ", DATAOBJ# = " + sysObjDataobjCol
			 + ", OWNER# = " + sysObjOwnerCol
			 + ", NAME = " + sysObjNameCol
			 + ", TYPE# = " + sysObjTypeCol);
			com.galtetix.ts.util.trace.Trace.traceAlways
			("SYS.TAB$ = " + sysTabObjId
			 + ": OBJ# = " + sysTabObjCol
			 + ", DATAOBJ# = " + sysTabDataobjCol
			 + ", BOBJ# = " + sysTabBobjCol
			 + ", PROPERTY = " + sysTabPropertyCol
			 + ", FILE# = " + sysTabFileCol
			 + ", BLOCK# = " + sysTabBlockCol);
			com.galtetix.ts.util.trace.Trace.traceAlways
			("SYS.COL$ = " + sysColObjId
			 + ": OBJ# = " + sysColObjCol
			 + ", COL# = " + sysColColCol
			 + ", SEGCOL# = " + sysColSegcolCol
			 + ", NAME = " + sysColNameCol
			 + ", TYPE# = " + sysColTypeCol
			 + ", LENGTH = " + sysColLengthCol
			 + ", PRECISION# = " + sysColPrecisionCol
			 + ", SCALE = " + sysColScaleCol
			 + ", NULL$ = " + sysColNullCol
			 + ", INTCOL# = " + sysColIntcolCol
			 + ", PROPERTY = " + sysColPropertyCol
			 + ", CHARSETID = " + sysColCharsetidCol
			 + ", CHARSETFORM = " + sysColCharsetformCol
			 + ", SPARE3 = " + sysColSpare3Col);
			com.galtetix.ts.util.trace.Trace.traceAlways
			("SYS.USER$ = " + sysUserObjId
			 + ": USER# = " + sysUserUserCol
			 + ", NAME = " + sysUserNameCol);
			com.galtetix.ts.util.trace.Trace.traceAlways
			("SYS.IND$ = " + sysIndObjId
			 + ": OBJ# = " + sysIndObjCol
			 + ", BO# = " + sysIndBoCol
			 + ", TYPE# = " + sysIndTypeCol
			 + ", FLAGS = " + sysIndFlagsCol
			 + ", PROPERTY = " + sysIndPropertyCol);
			com.galtetix.ts.util.trace.Trace.traceAlways
			("SYS.ICOL$ = " +  sysIcolObjId
			 + ": OBJ# = " + sysIcolObjCol
			 + ", BO# = " + sysIcolBoCol
			 + ", INTCOL# = " + sysIcolIntcolCol);
			com.galtetix.ts.util.trace.Trace.traceAlways
			("SYS.TABPART$ = " + sysTabpartObjId
			 + ": OBJ# = " + sysTabpartObjCol
			 + ": DATAOBJ# = " + sysTabpartDataobjCol
			 + ", BO# = " + sysTabpartBoCol
			 + ", FILE# = " + sysTabpartFileCol
			 + ", BLOCK# = " + sysTabpartBlockCol);
			com.galtetix.ts.util.trace.Trace.traceAlways
			("SYS.TABCOMPART$ = " + sysTabcompartObjId
			 + ": OBJ# = " + sysTabcompartObjCol
			 + ": DATAOBJ# = " + sysTabcompartDataobjCol
			 + ", BO# = " + sysTabcompartBoCol);
			com.galtetix.ts.util.trace.Trace.traceAlways
			("SYS.TABSUBPART$ = " + sysTabsubpartObjId
			 + ": OBJ# = " + sysTabsubpartObjCol
			 + ": DATAOBJ# = " + sysTabsubpartDataobjCol
			 + ", POBJ# = " + sysTabsubpartPobjCol
			 + ", FILE# = " + sysTabsubpartFileCol
			 + ", BLOCK# = " + sysTabsubpartBlockCol);
			com.galtetix.ts.util.trace.Trace.traceAlways
			("SYS.COM$ = " + sysComObjId
			 + ": OBJ# = " + sysComObjCol
			 + ", COL# = " + sysComColCol
			 + ", COMMENT$ = " + sysComCommentCol);
			com.galtetix.ts.util.trace.Trace.traceAlways
			("SYS.CDEF$ = " + sysCdefObjId
			 + ": OBJ# = " + sysCdefObjCol
			 + ", COL# = " + sysCdefTypeCol);
			com.galtetix.ts.util.trace.Trace.traceAlways
			("SYS.SEG$ = " + sysSegObjId
			 + ": FILE# = " + sysSegFileCol
			 + ", BLOCK# = " + sysSegBlockCol
			 + ", SPARE1 = " + sysSegSpare1Col);
		}
	}
/**
 * Produces a string representation of the SystemTableDmlUnit.
 * For use when tracing.
 * @return String representation of the object.
 */
	public String toString()
	{
		// Lists the tracked table ids and, for each queued unit, its operation type and object id.
		// addColumn, dropColumn and the index column handlers trace it before throwing.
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
 * Resets the state of the SystemTableDmlUnit
 */
	public void reset()
	{
		// Clears the per-transaction state, including the queued units and the contexts that exec
		// itself keeps. System table ids, column positions, scope rules, the history cache and the
		// in-scope set survive, so reset must come between transactions, otherwise the next exec
		// reprocesses old units.
		if (CompatibleTrace.isOn())
		{
			CompatibleTrace.trace("Resetting System Table DML Unit");
		}
		currentPosition = null;
		commitPosition = null;
		dmlUnitList.clear();
		dmlOperationCount.clear();
		changedObjects.clear();
		orphanedChildren.clear();
		execAction = OracleRedoLogParser.DdlAction.NO_ACTION;
	}
/**
 * Collects the object identifiers of the tables presumed
 * affected by the DDL operations.
 * @return a collection of the presumed affected tables
 */
	public Set<Long> getObjectIds()
	{
		// HashMap.keySet returns a view and not a copy, so reset or a TAB$ removal changes what
		// the caller sees.
		return changedObjects.keySet();
	}
/**
 * Provides the DDL statement type implied for a given object by
 * the changes.
 * @param objectId the altered table's object id
 * @return the DDL statement type inferred
 */
	public TsDdlStatementTypes getDdlStmtType(long objectId)
	{
		// UNKNOWN covers both untracked tables and tracked tables that no handler gave a type.
		TableContext context = changedObjects.get(objectId);
		if (null == context)
		{
			return(TsDdlStatementTypes.UNKNOWN);
		}
		return(context.ddlStatementType);
	}
/**
 * Initializes ScopeRules and history cache.
 * @param tableContextCache the history table catalog context cache
 * @param scraperId the scraper identifier
 */
	public void initHistoryCache(ScrapedTableContextCacheById<OracleRedoScrapedTableContext, OracleRedoColumnMetadata> tableContextCache, int scraperId)
	{
		// Must run before exec. It sets the scope rules, the history cache and the scraper id, and
		// then loads the SYS table layout at the minimum positions with beforeChange false.
		if (CompatibleTrace.isOn())
		{
			CompatibleTrace.trace("Initializing System Table DML Unit history cache");
		}
		// Only a parser-backed instance takes its rules from the scrape controller; the other
		// constructor has already set them.
		if (null != oracleRedoLogParser)
		{
			scopeCheckingRules =
				oracleRedoLogParser.getScrapeController().getScopeRulesForParser();
		}
		// The cache is assigned before getSystemTables, because during replay getActualObjectId
		// casts this field to the replay cache.
		this.tableContextCache = tableContextCache;
		this.scraperId = scraperId;
		getSystemTables(journalId,
						CurrentPosition.getMinimumPosition(),
						CommitPosition.getMinimumPosition(),
						false);
	}
/**
 * Returns true if the SystemTableDmlUnit has data in dmlUnitList
 */
	public boolean isNonEmpty()
	{
		// Reports only whether units are queued; it says nothing about tracked contexts or the
		// action returned by exec.
		if (0 == dmlUnitList.size())
		{
			return false;
		}
		else
		{
			return true;
		}
	}
/**
 * Adds a DML unit prepared by the record reader to the list of
 * DML operations affecting system tables.  The required columns
 * may not be fully assembled at this time, but will be in
 * exec().
 * @param unit the DML unit read from the redo log
 */
	public void add(DmlUnit unit)
	{
		// The unit is queued without being assembled; exec calls assemble before any column is
		// read.
		if (Trace.isOn())
		{
			Trace.trace("Adding System Table DML unit " + unit.toString());
		}
		dmlUnitList.add(unit);
	}
/**
 * Fetches the scraped table context from the cache at a
 * given position and catalog commit sequence number.
 * @param objectId the target table's object identifier
 * @param beforeChange whether prior or current structure is needed
 * @param commitEntry the transaction commit log entry
 * @param txnContext the transaction context
 * @return table context at the given time
 */
	public OracleRedoScrapedTableContext getScrapedTableContext(long objectId,
														boolean beforeChange,
														LogEntry commitEntry,
														TransactionContextOperation txnContext)
	{
		// As a side effect, this sets the currentPosition and commitPosition fields from the
		// commit entry and the transaction. All journals are set to the same positions, and later
		// calls of the private overload and of loadTable rely on these fields.
		MultiJournalCurrentPositionContainer currentPositionContainer = new MultiJournalCurrentPositionContainer();
		MultiJournalCommitPositionContainer commitPositionContainer = new MultiJournalCommitPositionContainer();

		currentPositionContainer.setAllTo(commitEntry.getCurrentLogPosition());
		commitPositionContainer.setAllTo(txnContext.getCommitPosition());

		currentPosition = new MultiJournalCurrentPosition(currentPositionContainer);
		commitPosition = new MultiJournalCommitPosition(commitPositionContainer);
		// In DDL-aware mode the lookup uses the maximum positions, which gives the latest context
		// the cache holds. Otherwise it uses the commit positions of journalId, which gives the
		// context as of this transaction.
		if (isDdlAware(oracleRedoLogParser))
		{
			return(tableContextCache.getTableContext
				   (objectId,
					journalId,
					CurrentPosition.getMaximumPosition(),
					CommitPosition.getMaximumPosition(),
					beforeChange));
		}
		else
		{
			return(tableContextCache.getTableContext
				   (objectId,
					journalId,
					currentPosition.getCurrentPosition(journalId),
					commitPosition.getCommitPosition(journalId),
					beforeChange));
		}
	}
/**
 * Fetches the scraped table context from the cache at the
 * current position.
 * @param objectId the target table's object identifier
 * @param beforeChange whether prior or current structure is needed
 * @return table context at the current time
 */
	private OracleRedoScrapedTableContext getScrapedTableContext(long objectId,
														 boolean beforeChange)
	{
		// In rules-based mode this reads the currentPosition and commitPosition fields, so exec or
		// the public overload must have set them first.
		if (isDdlAware(oracleRedoLogParser))
		{
			return(tableContextCache.getTableContext
				   (objectId,
					journalId,
					CurrentPosition.getMaximumPosition(),
					CommitPosition.getMaximumPosition(),
					beforeChange));
		}
		else
		{
			return(tableContextCache.getTableContext
				   (objectId,
					journalId,
					currentPosition.getCurrentPosition(journalId),
					commitPosition.getCommitPosition(journalId),
					beforeChange));
		}
	}
/**
 * Looks up the scraped table context in the collection
 * of tables that have presumably either been added,
 * dropped, or altered.
 *
 * If the table is known to the collection of potentially
 * changed objects, that context is returned.  Otherwise,
 * the method returns the context at the current position.
 * @param objectId the target table's object identifier
 * @return expected table context at the current time
 */
	public OracleRedoScrapedTableContext getAffectedScrapedTableContext(long objectId)
	{
		// Prefers afterStc, which exists once history has been written and read back, and falls
		// back to beforeStc. A newly created table whose afterStc is unset has neither, and the
		// cache lookup at the current position supplies the answer.
		OracleRedoScrapedTableContext stc = null;
		TableContext tc = changedObjects.get(objectId);
		if (null != tc)
		{
			if (null != tc.afterStc)
			{
				stc = tc.afterStc;
			}
			else
			{
				stc = tc.beforeStc;
			}
		}
		if (null == stc)
		{
			stc = getScrapedTableContext(objectId, false);
		}
		return(stc);
	}
/**
 * Builds the collection of tables that have presumably
 * been altered by the DDL operations.
 * @param txnContext the transaction context
 * @param commitEntry the commit log entry in the Redo log
 * @return indication of any action to be taken
 */
	public OracleRedoLogParser.DdlAction exec(TransactionContextOperation txnContext
						 , LogEntry commitEntry) throws CdcException
	{
		// Each call starts from NO_ACTION, so the result reflects only this transaction's units.
		execAction = OracleRedoLogParser.DdlAction.NO_ACTION;
		MultiJournalCurrentPositionContainer currentPositionContainer = new MultiJournalCurrentPositionContainer();
		MultiJournalCommitPositionContainer commitPositionContainer = new MultiJournalCommitPositionContainer();

		// Every journal's position is set to the commit entry's log position and the transaction's
		// commit position. The handlers and every history write of this exec use them.
		currentPositionContainer.setAllTo(commitEntry.getCurrentLogPosition());
		commitPositionContainer.setAllTo(txnContext.getCommitPosition());

		currentPosition = new MultiJournalCurrentPosition(currentPositionContainer);
		commitPosition = new MultiJournalCommitPosition(commitPositionContainer);
		commitTime = new Timestamp(commitEntry.getTimeInMilliseconds());
		// Counts and pending subpartitions belong to one exec. A subpartition is adopted only if
		// its TABCOMPART$ insert is processed later in the same exec.
		dmlOperationCount.clear();
		orphanedChildren.clear();
		for (int i = 0; i < dmlUnitList.size(); i++)
		{
			DmlUnit dmlUnit = dmlUnitList.get(i);
			// Column images are only readable after assemble, so it runs before counting and
			// dispatch.
			dmlUnit.assemble();
			if (com.galtetix.ts.util.trace.Trace.isOn())
			{
				com.galtetix.ts.util.trace.Trace.traceAlways("dmlUnit " + i + ":" + dmlUnit.toString());
			}
			// Counts units per system table as they are processed, so a handler sees the count so
			// far. With two OBJ$ updates, the first sees 1 and the second sees 2;
			// processSysObjOper detects TRUNCATE_TABLE only when the count is above 1.
			Integer count = dmlOperationCount.get(dmlUnit.objectId);
			if (null == count)
			{
				count = 1;
			}
			else
			{
				count++;
			}
			dmlOperationCount.put(dmlUnit.objectId, count);
			// The first pass handles the tables whose rows can find or create a table context.
			// Units for the second-pass tables are only counted here.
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
		// The second pass only amends contexts that already exist. When the first pass tracked no
		// table, every TAB$, COL$, ICOL$, SEG$ and CDEF$ unit is skipped.
		if (null != changedObjects && !changedObjects.isEmpty())
		{
			for (int i = 0; i < dmlUnitList.size(); i++)
			{
				DmlUnit dmlUnit = dmlUnitList.get(i);
				if (sysTabObjId == dmlUnit.objectId)
				{
					processSysTabOper(dmlUnit);
				}
				else if (sysColObjId == dmlUnit.objectId)
				{
					// COL$ units are dispatched by their operation character. A unit whose type is
					// not 'I', 'U' or 'D' is ignored.
					if ('I' == dmlUnit.operationType)
					{
						addColumn(changedObjects, dmlUnit);
					}
					else if ('U' == dmlUnit.operationType)
					{
						updateColumn(dmlUnit);
					}
					else if ('D' == dmlUnit.operationType)
					{
						dropColumn(dmlUnit);
					}
				}
				else if (sysIcolObjId == dmlUnit.objectId)
				{
					// ICOL$ units other than inserts and deletes are ignored.
					if ('I' == dmlUnit.operationType)
					{
						addIndexColumn(changedObjects, dmlUnit);
					}
					else if ('D' == dmlUnit.operationType)
					{
						dropIndexColumn(changedObjects, dmlUnit);
					}
				}
				else if (sysSegObjId == dmlUnit.objectId)
				{
					processSysSegOper(dmlUnit);
				}
				else if (sysCdefObjId == dmlUnit.objectId)
				{
					processSysCdefOper(dmlUnit);
				}
			}
			// Read once per exec and applied to every context in rules-based mode.
			boolean isDDLResiliency = PrereleaseInfo.isDDLResiliencyEnabled();
			for (Iterator<TableContext> tableContextIterator =
					changedObjects.values().iterator(); tableContextIterator.hasNext(); )
			{
				TableContext tc = tableContextIterator.next();
				// Each tracked context is written to history by the path that matches the parser's
				// DDL behaviour. An instance without a parser always takes the rules-based branch.
				if (isDdlAware(oracleRedoLogParser))
				{
					handleDDLAwareDDLStatement(tc);
				}
				else // isRulesBased
				{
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
		}
		return(execAction);
	}

	/**
	 * Refreshes the replication metadata for a table altered in DDL-resilient mode. The table is
	 * found by schema and name, SourceStaticTableNotFoundException is thrown when it is missing,
	 * and the current columns captured by TableStructureHelper are passed with the stored ones to
	 * updateCatalogTables. The model is closed in every case, and the monitor agent is notified
	 * only when no exception was thrown.
	 */
	private void handleUpdateCatalogTables(DbTableName dbTableName)
			throws CdcException
	{
		String tableName = dbTableName.getTableName();
		String schemaName = dbTableName.getSchemaName();

		MetadataModel model = new MetadataModel();
		try
		{
			TsTables tsTable = model.getTsTablesModel().queryByDbTableName(
					0, schemaName, tableName, "P");

			if (tsTable == null)
			{
				throw new SourceStaticTableNotFoundException(schemaName, tableName);
			}

			int tableId = tsTable.getTableid();
			TableStructureHelper helper = new TableStructureHelper();
			ArrayList<TsColumns> newColumns = helper.captureTableColumns(
					schemaName, tableName, tableId);
			ArrayList<TsColumns> oldColumns = model.getTsColumnsModel().
					queryByTableId(tableId);

			updateCatalogTables(tableId, newColumns, oldColumns, model);
		}
		finally
		{
			model.close();
		}
		ISSessionsMonitor monitorAgentSession = ReplicationExecutive.getInstance().getMonitorAgent();
		if (monitorAgentSession != null)
		{
			monitorAgentSession.sendTableCatalogDefinitionChanged
					("", dbTableName.getSchemaName(), dbTableName.getTableName());
		}
	}

	private void updateCatalogTables(int tableId, ArrayList<TsColumns> newColumns,
									 ArrayList<TsColumns> oldColumns,
									 MetadataModel model
	) throws CdcException
	{
		// Does nothing when the metadata lock is not acquired. Otherwise the republished columns
		// are committed, and any exception triggers a rollback in the finally block before it
		// propagates.
		if (model.acquireMetadataLock())
		{
			boolean success = false;
			try
			{
				MsgReaddTablesHandler.reAddPublishedColumns(
						tableId,
						newColumns,
						oldColumns,
						model);

				model.commit();
				success = true;
			}
			finally
			{
				if (!success)
				{
					model.rollback();
				}
			}
		}
	}
/**
 * Writes the new scraped context to the history cache.
 * @param tableContext the context of the changed table
 */
	private void handleDDLResilientStatement(TableContext tableContext) throws CdcException
	{
		// Handles only the four alter types. Any other type, including CREATE_TABLE, DROP_TABLE
		// and UNKNOWN, throws AssertionError. The order matters: history is written first, then
		// the catalog tables are refreshed, then the cached entry is invalidated, and only then is
		// the context read back into afterStc.
		OracleRedoScrapedTableContext scrapedTableContext = null;

		switch (tableContext.ddlStatementType)
		{
			case ALTER_TABLE:
			case ADD_COLUMN:
			case ALTER_COLUMN:
			case DROP_COLUMN:

				scrapedTableContext = tableContext.createScrapedTableContext();

				OracleRedoScrapedTableContextStorage.getInstance().tableAltered(
						tableContext.beforeStc,
						scrapedTableContext,
						currentPosition,
						commitPosition,
						commitTime,
						scraperId);

				handleUpdateCatalogTables(scrapedTableContext.getDbTableName());

				tableContextCache.invalidateCache(
						tableContext.dbObjectId, journalId,
						currentPosition.getCurrentPosition(journalId),
						commitPosition.getCommitPosition(journalId));

				tableContext.afterStc =
						getScrapedTableContext(tableContext.dbObjectId, false);
				break;

			default:
				throw new AssertionError("Not implemented.");
		}
	}

	/**
	 * Writes a history entry matching the merged type, then invalidates the table's cache entry at
	 * the current positions. Types such as UNKNOWN write nothing and invalidate nothing.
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
				OracleRedoScrapedTableContextStorage.getInstance().tableAltered(
						tableContext.beforeStc,
						scrapedTableContext,
						currentPosition,
						commitPosition,
						commitTime,
						scraperId);
				invalidate = true;
				break;

			case CREATE_TABLE:
				scrapedTableContext = tableContext.createScrapedTableContext();
				OracleRedoScrapedTableContextStorage.getInstance().tableCreated(
						scrapedTableContext,
						currentPosition,
						commitPosition,
						commitTime,
						scraperId);
				invalidate = true;
				break;

			// beforeStc supplies the dropped table's name. A context reaching DROP_TABLE comes
			// from loadTableByChildId, which builds it from history, so beforeStc is set.
			case DROP_TABLE:
				OracleRedoScrapedTableContextStorage.getInstance().tableDropped(
						tableContext.beforeStc.getDbTableName(),
						currentPosition,
						commitPosition,
						commitTime,
						scraperId);
				invalidate = true;
				break;

			default:
				invalidate = false;
		}

		if (invalidate)
		{
			tableContextCache.invalidateCache(
					tableContext.dbObjectId, journalId,
					currentPosition.getCurrentPosition(journalId),
					commitPosition.getCommitPosition(journalId));
			
			// After a drop no context is read back, so getAffectedScrapedTableContext falls back
			// to beforeStc for this table.
			if (tableContext.ddlStatementType != TsDdlStatementTypes.DROP_TABLE)
			{
				tableContext.afterStc =
							getScrapedTableContext(tableContext.dbObjectId, false);
			}
		}
	}
/**
 * Writes the new scraped context to the history cache.
 * Note that change may be either add partition or
 * truncate or drop partition.
 * @param tableContext the context of the changed table
 */
	private void handleDDLAwareDDLStatement(TableContext tableContext)
	{
		// In DDL-aware mode only ADD_PARTITION writes history. TRUNCATE_PARTITION and
		// DROP_PARTITION invalidate the cached entry only when the table mapping is managed
		// independently, and every other type leaves history and cache untouched.
		OracleRedoScrapedTableContext scrapedTableContext = null;
		boolean invalidate = false;

		switch (tableContext.ddlStatementType)
		{
			case ADD_PARTITION:
				scrapedTableContext = tableContext.createScrapedTableContext();
				OracleRedoScrapedTableContextStorage.getInstance().tableAltered(
						tableContext.beforeStc,
						scrapedTableContext,
						currentPosition,
						commitPosition,
						commitTime,
						scraperId);
				invalidate = true;
				break;

			case TRUNCATE_PARTITION:
			case DROP_PARTITION:
				invalidate = tableMappingManagedIndependently;
				break;
			case ADD_COLUMN:
			case ALTER_COLUMN:
			case ALTER_TABLE:
			case CREATE_TABLE:
			case DROP_COLUMN:
			case DROP_TABLE:
			case UNKNOWN:
			default:
				invalidate = false;
		}

		if (invalidate)
		{
			tableContextCache.invalidateCache(
					tableContext.dbObjectId, journalId,
					currentPosition.getCurrentPosition(journalId),
					commitPosition.getCommitPosition(journalId));
			tableContext.afterStc =
						getScrapedTableContext(tableContext.dbObjectId, false);
		}
	}
/**
 * Compares the implied action from a record/column change with
 * what is currently believed to be needed.  Sets the required
 * action if it is more severe than what has been previously
 * stated.
 * @param action implied action from the latest change
 */
    private void setAction(OracleRedoLogParser.DdlAction action)
    {
		// Enum compareTo follows declaration order, so execAction keeps whichever constant is
		// declared later in DdlAction. A value declared earlier than the current one never
		// replaces it within an exec.
		if (0 > execAction.compareTo(action))
		{
			execAction = action;
		}
    }
/**
 * Processes DML operation on SYS.OBJ$.
 * The log reader must be restarted when a new table is added
 * to scope or when a table gets a new data object identifier.
 * @param dmlUnit the insert, update or delete operation on SYS.OBJ$
 */
	private void processSysObjOper(DmlUnit dmlUnit) throws CdcException
	{
		// A single region is reused for every column read in this call, and each getColumnImage
		// overwrites it. In these calls the boolean false reads the after image and true reads the
		// before image.
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if ('I' == dmlUnit.operationType)
		{
			long objectId = NativeNumbersDecoder.parseNumber(
								dmlUnit.getColumnImage(sysObjObjCol,
													   0, false, columnImage)).longValue();
			long dataObjectId = 0;
			// A NULL DATAOBJ# leaves 0, which the basic constructor treats as no data object.
			if (!dmlUnit.isColumnNull(sysObjDataobjCol, 0, false))
			{
				dataObjectId = NativeNumbersDecoder.parseNumber(
								   dmlUnit.getColumnImage(sysObjDataobjCol,
														  0, false, columnImage)).longValue();
			}
			long objectOwner = NativeNumbersDecoder.parseNumber(
								   dmlUnit.getColumnImage(sysObjOwnerCol,
														  0, false, columnImage)).longValue();
			String objectName = getString(
									dmlUnit.getColumnImage(sysObjNameCol,
														   0, false, columnImage));
			int objectType = NativeNumbersDecoder.parseNumber(
							 dmlUnit.getColumnImage(sysObjTypeCol, 0, false, columnImage)).intValue();
			if (Trace.isOn())
			{
				Trace.traceBinary("Insert into sys.obj$. obj# = ", objectId
								, ", user# = ", objectOwner
								, ", name = ", objectName
								, ", type# = ", objectType);
			}

			// Only rows with TYPE# 2 go on; inserts of any other type are ignored here.
			if (2 == objectType)
			{
				// The owner's schema is looked up as it was before the change, at this
				// transaction's positions. Unknown or uncertain schemas are only traced.
				ScrapedSchemaContext schemaContext =
					OracleRedoScrapedTableContextStorage.getInstance().
					  getSchema(objectOwner
								, journalId
								, currentPosition.getCurrentPosition(journalId)
								, commitPosition.getCommitPosition(journalId)
								, true, scraperId);
				if (null != schemaContext)
				{
					String schema = schemaContext.getName();
					if (schemaContext.isCertain())
					{
						if (scopeCheckingRules.isTableInScope(schema, objectName))
						{
							// A table already tracked, for example one dropped earlier in this
							// transaction, is reused, and only its name is refreshed. Otherwise a
							// fresh context is created, and the reader must restart because new
							// object ids join its scope.
							TableContext context = loadTable(objectId);
							if (null == context)
							{
								context = new TableContext(objectId,
														   dataObjectId,
														   schema,
														   objectName);
								changedObjects.put(objectId, context);
								setAction(OracleRedoLogParser.DdlAction.RESTART_READER);
							}
							else
							{
								context.setName(schema, objectName);
							}
							// Merged with any earlier type: a prior DROP_TABLE becomes
							// ALTER_TABLE.
							context.setDdlStatementType(TsDdlStatementTypes.CREATE_TABLE);
						}
					}
					else
					{
						if (Trace.isOn())
						{
							Trace.trace("Ignoring creation of " + schema
										+ "." + objectName
										+ " because schema is uncertain"
										+ " at "
										+ currentPosition.getCurrentPosition(journalId).toString() + "/"
										+ commitPosition.getCommitPosition(journalId).toString());
						}
					}
				}
				else
				{
					if (Trace.isOn())
					{
						Trace.trace("Ignoring creation of [" + objectOwner
									 + "]." + objectName
									 + " because schema is unknown"
									 + " at "
									 + currentPosition.getCurrentPosition(journalId).toString() + "/"
									 + commitPosition.getCommitPosition(journalId).toString());
					}
				}
			}
		}
		else if ('U' == dmlUnit.operationType)
		{
			TableContext context = null;
			// Updates need OBJ# in the before image. findParent lets the OBJ# of an index,
			// partition or data object in the reader's scope resolve to its table, and an id not
			// in scope is tried as a table id.
			if (dmlUnit.isColumnPresent(sysObjObjCol, 0, true))
			{
				long objectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysObjObjCol,
														   0, true, columnImage)).longValue();
				if (Trace.isOn())
				{
					Trace.traceBinary("Update sys.obj$ for objectId ", objectId);
				}
				context = loadTableByChildId(objectId);
			}
			else
			{
				Trace.traceAlways("Missing before image of object id in update of sys.obj$");
			}
			if (null != context)
			{
				// In DDL-aware mode an update defaults to ALTER_TABLE. It becomes TRUNCATE_TABLE
				// only when DATAOBJ# changes, TYPE# is 2 in both images, an earlier OBJ$ unit
				// exists in this transaction and the context has no type yet. For example,
				// DATAOBJ# 5001 to 5002 seen as the second OBJ$ unit of a fresh context gives
				// TRUNCATE_TABLE.
				if (isDdlAware(oracleRedoLogParser))
				{
					long beforeDataId, afterDataId;
					TsDdlStatementTypes ddlType = TsDdlStatementTypes.ALTER_TABLE;
					Integer count = dmlOperationCount.get(sysObjObjId);

					if (dmlUnit.isColumnPresent(sysObjDataobjCol, 0, true) &&
						(!dmlUnit.isColumnNull(sysObjDataobjCol, 0, true)) &&
						dmlUnit.isColumnPresent(sysObjDataobjCol, 0, false) &&
						(!dmlUnit.isColumnNull(sysObjDataobjCol, 0, false)) &&
						dmlUnit.isColumnPresent(sysObjTypeCol, 0, true) &&
						(!dmlUnit.isColumnNull(sysObjTypeCol, 0, true)) &&
						dmlUnit.isColumnPresent(sysObjTypeCol, 0, false) &&
						(!dmlUnit.isColumnNull(sysObjTypeCol, 0, false)))
					{
					  beforeDataId = NativeNumbersDecoder.parseNumber
							  (dmlUnit.getColumnImage(sysObjDataobjCol, 0, true, columnImage)).longValue();
					  afterDataId = NativeNumbersDecoder.parseNumber
							  (dmlUnit.getColumnImage(sysObjDataobjCol, 0, false, columnImage)).longValue();

					  int objectTypeBefore = NativeNumbersDecoder.parseNumber
							  (dmlUnit.getColumnImage(sysObjTypeCol, 0, true, columnImage)).intValue();
					  int objectTypeAfter = NativeNumbersDecoder.parseNumber
							  (dmlUnit.getColumnImage(sysObjTypeCol, 0, false, columnImage)).intValue();
					  if (beforeDataId != afterDataId &&
						  objectTypeAfter == objectTypeBefore && objectTypeBefore == 2 &&
						  (count.intValue() > 1 &&
						   TsDdlStatementTypes.UNKNOWN == context.ddlStatementType))
					  {
						  ddlType = (TsDdlStatementTypes.TRUNCATE_TABLE);
					  }
					}
					context.setDdlStatementType(ddlType);
				}
				else
				{
					context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
				}
				// Whatever the mode, a changed data object id replaces the table's DATAID child.
				// NULL reads as 0 and is skipped on either side, so 0 to 7000 only adds 7000, and
				// only an added id requests a reader restart.
				if (dmlUnit.isColumnPresent(sysObjDataobjCol, 0, true) &&
					dmlUnit.isColumnPresent(sysObjDataobjCol, 0, false))
				{
					long beforeDataId = 0;
					if (!dmlUnit.isColumnNull(sysObjDataobjCol, 0, true))
					{
						beforeDataId = NativeNumbersDecoder.parseNumber
									   (dmlUnit.getColumnImage(sysObjDataobjCol, 0, true, columnImage)).longValue();
					}
					long afterDataId = 0;
					if (!dmlUnit.isColumnNull(sysObjDataobjCol, 0, false))
					{
						afterDataId = NativeNumbersDecoder.parseNumber
									  (dmlUnit.getColumnImage(sysObjDataobjCol, 0, false, columnImage)).longValue();
					}
					if (beforeDataId != afterDataId)
					{
						if (0 != beforeDataId)
						{
							context.dropChild(beforeDataId, ObjectIdType.DATAID);
						}
						if (0 != afterDataId)
						{
							context.addChild(afterDataId, ObjectIdType.DATAID, true);
							setAction(OracleRedoLogParser.DdlAction.RESTART_READER);
						}
					}
				}
			}
		}
		else if ('D' == dmlUnit.operationType)
		{
			// Deletes read the before image. TYPE# 2 marks the resolved table DROP_TABLE, and rows
			// for untracked tables or other types are ignored.
			long objectId = NativeNumbersDecoder.parseNumber(
							 dmlUnit.getColumnImage(sysObjObjCol, 0, true, columnImage)).longValue();
			int objectType = NativeNumbersDecoder.parseNumber(
							 dmlUnit.getColumnImage(sysObjTypeCol, 0, true, columnImage)).intValue();
			if (Trace.isOn())
			{
				Trace.traceBinary("Delete from sys.obj$ for objectId ", objectId);
			}
			if (2 == objectType)
			{
				TableContext context = loadTableByChildId(objectId);
				if (context != null)
				{
					context.setDdlStatementType(TsDdlStatementTypes.DROP_TABLE);
				}
			}
		}
	}
/**
 * Processes DML operation on SYS.IND$.
 * Processing does not request a log reader restart.
 * @param dmlUnit the insert, update or delete operation on SYS.IND$
 */
	private void processSysIndOper(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if ('I' == dmlUnit.operationType)
		{
			// BO# in the after image names the table. loadTable supplies a tracked or certain
			// historic context, and inserts for any other table are skipped.
			long baseObjectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysIndBoCol,
														   0, false, columnImage)).longValue();
			TableContext context = loadTable(baseObjectId);
			if (null != context)
			{
				long objectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysIndObjCol,
														   0, false, columnImage)).longValue();
				int property = NativeNumbersDecoder.parseNumber(
								   dmlUnit.getColumnImage(sysIndPropertyCol,
														  0, false, columnImage)).intValue();
				long flags = NativeNumbersDecoder.parseNumber(
								 dmlUnit.getColumnImage(sysIndFlagsCol, 0, false, columnImage)).longValue();
				int type = NativeNumbersDecoder.parseNumber(
							   dmlUnit.getColumnImage(sysIndTypeCol, 0, false, columnImage)).intValue();
				// The flags come from bit tests on the row: property bit 0x1000 gives primary, bit
				// 0x1 gives unique, flags bit 0x400 gives disabled, and TYPE# 4 gives iot. For
				// example, property 0x1001 yields an index that is both primary and unique.
				boolean primary = (0x1000 == (property & 0x1000));
				boolean unique = (0x1 == (property & 0x1));
				boolean disabled = (0x400L == (flags & 0x400L));
				boolean iot = (4 == type);
				context.addIndex(objectId, primary, unique, disabled, iot);
				// Index changes never request a reader restart, even when the index is registered
				// as a reader child.
				context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
			}
		}
		else if ('D' == dmlUnit.operationType)
		{
			// Deletes take BO# and OBJ# from the before image.
			long baseObjectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysIndBoCol,
														   0, true, columnImage)).longValue();
			TableContext context = loadTable(baseObjectId);
			if (null != context)
			{
				long objectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysIndObjCol,
														   0, true, columnImage)).longValue();
				context.dropIndex(objectId);
				context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
			}
		}
	}
/**
 * Processes DML operation on SYS.TABPART$.
 * The log reader must be restarted when a partition is added
 * or a partition gets a new data object identifier.
 * @param dmlUnit the insert, update or delete operation on SYS.TABPART$
 */
	private void processSysTabpartOper(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if ('I' == dmlUnit.operationType)
		{
			// A new partition becomes a PARTITIONID child of its table and, when DATAOBJ# is not
			// NULL, a DATAID child as well. Both enter the reader's scope, so the reader must
			// restart. FILE# and BLOCK# are kept for the SEG$ match only when present in the row.
			long baseObjectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysTabpartBoCol,
														   0, false, columnImage)).longValue();
			TableContext context = loadTable(baseObjectId);
			if (null != context)
			{
				long objectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysTabpartObjCol,
														   0, false, columnImage)).longValue();
				context.addChild(objectId, ObjectIdType.PARTITIONID, true);
				if (isDdlAware(oracleRedoLogParser))
				{
					context.setDdlStatementType(TsDdlStatementTypes.ADD_PARTITION);
				}
				else
				{
					context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
				}
				if (!dmlUnit.isColumnNull(sysTabpartDataobjCol, 0, false))
				{
					long dataObjectId = NativeNumbersDecoder.parseNumber(
											dmlUnit.getColumnImage(sysTabpartDataobjCol,
																   0, false, columnImage)).longValue();
					context.addChild(dataObjectId, ObjectIdType.DATAID, true);
				}
				if (dmlUnit.isColumnPresent(sysTabpartFileCol, 0, false))
				{
					context.dbFile = NativeNumbersDecoder.parseNumber(
										 dmlUnit.getColumnImage(sysTabpartFileCol,
														0, false, columnImage)).longValue();
				}
				if (dmlUnit.isColumnPresent(sysTabpartBlockCol, 0, false))
				{
					context.dbBlock = NativeNumbersDecoder.parseNumber(
										  dmlUnit.getColumnImage(sysTabpartBlockCol,
														 0, false, columnImage)).longValue();
				}
				setAction(OracleRedoLogParser.DdlAction.RESTART_READER);
			}
		}
		else if ('U' == dmlUnit.operationType || 'D' == dmlUnit.operationType)
		{
			TableContext context = null;
			// Updates and deletes find the table by BO# first, then by the partition's OBJ#
			// through findParent. A row carrying only DATAOBJ#, or none of the three, is traced
			// and leaves the context null, so nothing else is done.
			if (dmlUnit.isColumnPresent(sysTabpartBoCol, 0, true))
			{
				long baseObjectId = NativeNumbersDecoder.parseNumber(
										dmlUnit.getColumnImage(sysTabpartBoCol,
															   0, true, columnImage)).longValue();
				if (Trace.isOn())
				{
					Trace.traceBinary("Operation ", dmlUnit.operationType,
									  " on sys.tabpart$ for objectId ", baseObjectId);
				}
				context = loadTable(baseObjectId);
			}
			else if (dmlUnit.isColumnPresent(sysTabpartObjCol, 0, true))
			{
				long objectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysTabpartObjCol,
														   0, true, columnImage)).longValue();
				if (Trace.isOn())
				{
					Trace.traceBinary("Operation ", dmlUnit.operationType,
									  " on sys.tabpart$ for partition objectId ", objectId);
				}
				context = loadTableByChildId(objectId);
			}
			else if (dmlUnit.isColumnPresent(sysTabpartDataobjCol, 0, true))
			{
				long beforeDataId = 0;

				if (!dmlUnit.isColumnNull(sysTabpartDataobjCol, 0, true))
				{
					beforeDataId = NativeNumbersDecoder.parseNumber(
									   dmlUnit.getColumnImage(sysTabpartDataobjCol, 0, true, columnImage)).longValue();
				}
				if (Trace.isOn())
				{
					Trace.traceBinary("Missing before image of both object id and"
						+ " base object id from sys.tabpart$");
				}
			}  else {
						if (Trace.isOn())
						{
						  Trace.traceBinary("Missing before image of object id,"
										+ " base object id, and data object id from sys.tabpart$."
										+ " Ignoring change.");
						}
			}
			if (null != context)
			{
				// The location comes from the before image here, unlike inserts, which use the
				// after image.
				if (dmlUnit.isColumnPresent(sysTabpartFileCol, 0, true))
				{
					context.dbFile = NativeNumbersDecoder.parseNumber(
										 dmlUnit.getColumnImage(sysTabpartFileCol,
																0, true, columnImage)).longValue();
				}
				if (dmlUnit.isColumnPresent(sysTabpartBlockCol, 0, true))
				{
					context.dbBlock = NativeNumbersDecoder.parseNumber(
										  dmlUnit.getColumnImage(sysTabpartBlockCol,
																 0, true, columnImage)).longValue();
				}
				if ('U' == dmlUnit.operationType)
				{
					// In DDL-aware mode a changed non-NULL DATAOBJ# marks TRUNCATE_PARTITION.
					// Unlike OBJ$ updates, no unit count or prior type is checked.
					if (isDdlAware(oracleRedoLogParser))
					{
						long beforeDataId, afterDataId;
						TsDdlStatementTypes ddlType = TsDdlStatementTypes.ALTER_TABLE;
						if (dmlUnit.isColumnPresent(sysTabpartDataobjCol, 0, true) &&
							(!dmlUnit.isColumnNull(sysTabpartDataobjCol, 0, true)) &&
							dmlUnit.isColumnPresent(sysTabpartDataobjCol, 0, false) &&
							(!dmlUnit.isColumnNull(sysTabpartDataobjCol, 0, false)))
						{
						  beforeDataId = NativeNumbersDecoder.parseNumber
								  (dmlUnit.getColumnImage(sysTabpartDataobjCol, 0, true, columnImage)).longValue();
						  afterDataId = NativeNumbersDecoder.parseNumber
								  (dmlUnit.getColumnImage(sysTabpartDataobjCol, 0, false, columnImage)).longValue();
						  if (beforeDataId != afterDataId)
						  {
							  ddlType = (TsDdlStatementTypes.TRUNCATE_PARTITION);
							}
						}
						context.setDdlStatementType(ddlType);
					}
					else
					{
						context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
					}
					// The data child is swapped as for OBJ$ updates: 0 on either side is skipped,
					// and only a new id requests a restart.
					if (dmlUnit.isColumnPresent(sysTabpartDataobjCol, 0, true) &&
						dmlUnit.isColumnPresent(sysTabpartDataobjCol, 0, false))
					{
						long beforeDataId = 0;
						if (!dmlUnit.isColumnNull(sysTabpartDataobjCol, 0, true))
						{
							beforeDataId = NativeNumbersDecoder.parseNumber(
										   dmlUnit.getColumnImage(sysTabpartDataobjCol, 0, true, columnImage)).longValue();
						}
						long afterDataId = 0;
						if (!dmlUnit.isColumnNull(sysTabpartDataobjCol, 0, false))
						{
							afterDataId = NativeNumbersDecoder.parseNumber(
										  dmlUnit.getColumnImage(sysTabpartDataobjCol, 0, false, columnImage)).longValue();
						}
						if (beforeDataId != afterDataId)
						{
							if (0 != beforeDataId)
							{
								context.dropChild(beforeDataId, ObjectIdType.DATAID);
							}
							if (0 != afterDataId)
							{
								context.addChild(afterDataId, ObjectIdType.DATAID, true);
								setAction(OracleRedoLogParser.DdlAction.RESTART_READER);
							}
						}
					}
				}
				else
				{
					// A delete reads the partition OBJ# from the before image even when the table
					// was found through BO#, and drops both the partition child and its data
					// object child.
					long objectId = NativeNumbersDecoder.parseNumber(
										dmlUnit.getColumnImage(sysTabpartObjCol,
															   0, true, columnImage)).longValue();
					if (isDdlAware(oracleRedoLogParser))
					{
						context.setDdlStatementType(TsDdlStatementTypes.DROP_PARTITION);
					}
					else
					{
						context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
					}
					context.dropChild(objectId, ObjectIdType.PARTITIONID);
					if (!dmlUnit.isColumnNull(sysTabpartDataobjCol, 0, true))
					{
						long dataObjectId = NativeNumbersDecoder.parseNumber(
												dmlUnit.getColumnImage(sysTabpartDataobjCol,
																	   0, true, columnImage)).longValue();
						context.dropChild(dataObjectId, ObjectIdType.DATAID);
					}
				}
			}
		}
	}


/**
 * Processes DML operation on SYS.TABCOMPART$.
 * @param dmlUnit the insert, update or delete operation on SYS.TABCOMPART$
 */
	private void processSysTabcompartOper(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if ('I' == dmlUnit.operationType)
		{
			// Handled like a TABPART$ insert. In addition, subpartitions that arrived before this
			// partition are attached to the table.
			long baseObjectId = NativeNumbersDecoder.parseNumber(
										dmlUnit.getColumnImage(sysTabcompartBoCol,
															   0, false, columnImage)).longValue();
			TableContext context = loadTable(baseObjectId);

			if (null != context)
			{
				long objectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysTabcompartObjCol,
														   0, false, columnImage)).longValue();


				if (isDdlAware(oracleRedoLogParser))
				{
					context.setDdlStatementType(TsDdlStatementTypes.ADD_PARTITION);
				}
				else
				{
					context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
				}
				context.addChild(objectId, ObjectIdType.PARTITIONID, true);
				if (!dmlUnit.isColumnNull(sysTabcompartDataobjCol, 0, false))
				{

					long dataObjectId = NativeNumbersDecoder.parseNumber(
										dmlUnit.getColumnImage(sysTabcompartDataobjCol,
															   0, false, columnImage)).longValue();
					context.addChild(dataObjectId, ObjectIdType.DATAID, true);
				}
				// Attach subpartitions recorded before this partition was known.
				if (orphanedChildren.containsKey(objectId))
				{
					ArrayList<ObjectId> children = orphanedChildren.get(objectId);
					for (ObjectId child : children)
					{
						// Adopted children go through addChild with forReader true, so they enter
						// the reader's scope with the table, and not the partition, as parent. For
						// example, pending entries [9001 PARTITIONID, 9002 DATAID] under partition
						// 8000 become two children of the table.
						context.addChild(child.getObjectId(), child.getObjectType(), true);
					}
					orphanedChildren.remove(objectId);
				}
				setAction(OracleRedoLogParser.DdlAction.RESTART_READER);
			}
		}
		else if ('U' == dmlUnit.operationType || 'D' == dmlUnit.operationType)
		{
			TableContext context = null;

			if (dmlUnit.isColumnPresent(sysTabcompartBoCol, 0, true))
			{
				long baseObjectId = NativeNumbersDecoder.parseNumber(
										dmlUnit.getColumnImage(sysTabcompartBoCol,
															   0, true, columnImage)).longValue();
				if (Trace.isOn())
				{
					Trace.traceBinary("Operation ", dmlUnit.operationType,
									  " on sys.tabcompart$ for objectId ", baseObjectId);
				}
				context = loadTable(baseObjectId);
			}
			else if (dmlUnit.isColumnPresent(sysTabcompartObjCol, 0, true))
			{
				long objectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysTabcompartObjCol,
														   0, true, columnImage)).longValue();
				if (Trace.isOn())
				{
					Trace.traceBinary("Operation ", dmlUnit.operationType,
									  " on sys.tabcompart$ for partition objectId ", objectId);
				}
				context = loadTableByChildId(objectId);
			}
			else
			{
				// An update with neither identifier is traced and skipped, but a delete with
				// neither identifier throws, stopping the whole exec.
				if ('U' == dmlUnit.operationType)
				{
					// Updates without identifiers are traced and ignored.
					Trace.traceAlways("Missing before image of both object id and base object id from sys.tabcompart$ for UPDATE operation");
					Trace.traceAlways("dmlUnit:" + dmlUnit.toString());
					return;
				}
				throw new NecessityException("Missing before image of both object id and"
											 + " base object id from sys.tabcompart$ ");
			}
			if (null != context)
			{
				if ('U' == dmlUnit.operationType)
				{
					if (isDdlAware(oracleRedoLogParser))
					{
						long beforeDataId, afterDataId;
						TsDdlStatementTypes ddlType = TsDdlStatementTypes.ALTER_TABLE;
						if (dmlUnit.isColumnPresent(sysTabcompartDataobjCol, 0, true) &&
							(!dmlUnit.isColumnNull(sysTabcompartDataobjCol, 0, true)) &&
							dmlUnit.isColumnPresent(sysTabcompartDataobjCol, 0, false) &&
							(!dmlUnit.isColumnNull(sysTabcompartDataobjCol, 0, false)))
						{
						  beforeDataId = NativeNumbersDecoder.parseNumber
								  (dmlUnit.getColumnImage(sysTabcompartDataobjCol, 0, true, columnImage)).longValue();
						  afterDataId = NativeNumbersDecoder.parseNumber
								  (dmlUnit.getColumnImage(sysTabcompartDataobjCol, 0, false, columnImage)).longValue();
						  if (beforeDataId != afterDataId)
						  {
							  ddlType = (TsDdlStatementTypes.TRUNCATE_PARTITION);
							}
						}
						context.setDdlStatementType(ddlType);
					}
					else
					{
						context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
					}


					// Data children are swapped as for TABPART$ updates, and only a new id
					// requests a restart.
					if (dmlUnit.isColumnPresent(sysTabcompartDataobjCol, 0, true) &&
						dmlUnit.isColumnPresent(sysTabcompartDataobjCol, 0, false))
					{
						long beforeDataId = 0;
						if (!dmlUnit.isColumnNull(sysTabcompartDataobjCol, 0, true))
						{
							beforeDataId = NativeNumbersDecoder.parseNumber(
										   dmlUnit.getColumnImage(sysTabcompartDataobjCol, 0, true, columnImage)).longValue();
						}
						long afterDataId = 0;
						if (!dmlUnit.isColumnNull(sysTabcompartDataobjCol, 0, false))
						{
							afterDataId = NativeNumbersDecoder.parseNumber(
										  dmlUnit.getColumnImage(sysTabcompartDataobjCol, 0, false, columnImage)).longValue();
						}
						if (beforeDataId != afterDataId)
						{
							if (0 != beforeDataId)
							{
								context.dropChild(beforeDataId, ObjectIdType.DATAID);
							}
							if (0 != afterDataId)
							{
								context.addChild(afterDataId, ObjectIdType.DATAID, true);
								setAction(OracleRedoLogParser.DdlAction.RESTART_READER);
							}
						}
					}
				}
				else
				{
					// Deletes read the partition OBJ# from the before image even when BO# located
					// the table.
					long objectId = NativeNumbersDecoder.parseNumber(
										dmlUnit.getColumnImage(sysTabcompartObjCol,
															   0, true, columnImage)).longValue();
					if (isDdlAware(oracleRedoLogParser))
					{
						context.setDdlStatementType(TsDdlStatementTypes.DROP_PARTITION);
					}
					else
					{
						context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
					}
					context.dropChild(objectId, ObjectIdType.PARTITIONID);
					if (!dmlUnit.isColumnNull(sysTabcompartDataobjCol, 0, true))
					{
						long dataObjectId = NativeNumbersDecoder.parseNumber(
												dmlUnit.getColumnImage(sysTabcompartDataobjCol,
																	   0, true, columnImage)).longValue();
						context.dropChild(dataObjectId, ObjectIdType.DATAID);
					}
				}
			}
		}
	}

/**
 * Processes DML operation on SYS.TABSUBPART$.
 * @param dmlUnit the insert, update or delete operation on SYS.TABSUBPART$
 */
	private void processSysTabsubpartOper(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if ('I' == dmlUnit.operationType)
		{
			// POBJ# names the parent partition, and findParent resolves it to a table when the
			// partition is in the reader's scope, either from history or through an addChild
			// earlier in this exec. Otherwise context is null and the subpartition is held as an
			// orphan.
			long baseObjectId = NativeNumbersDecoder.parseNumber(
										dmlUnit.getColumnImage(sysTabsubpartPobjCol,
															   0, false, columnImage)).longValue();
			TableContext context = loadTableByChildId(baseObjectId);

			long objectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysTabsubpartObjCol,
														   0, false, columnImage)).longValue();
			// -1 marks a NULL DATAOBJ#. The orphan path stores only positive data ids.
			long dataObjectId = -1;
			if (!dmlUnit.isColumnNull(sysTabsubpartDataobjCol, 0, false))
			{
				dataObjectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysTabsubpartDataobjCol,
														   0, false, columnImage)).longValue();
			}
			if (null != context)
			{
				if (isDdlAware(oracleRedoLogParser))
				{
					context.setDdlStatementType(TsDdlStatementTypes.ADD_PARTITION);
				}
				else
				{
					context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
				}
				// The subpartition and its data object are added directly as children of the
				// table, and the reader must restart.
				context.addChild(objectId, ObjectIdType.PARTITIONID, true);
				if (!dmlUnit.isColumnNull(sysTabsubpartDataobjCol, 0, false))
				{
					context.addChild(dataObjectId, ObjectIdType.DATAID, true);
				}
				if (dmlUnit.isColumnPresent(sysTabsubpartFileCol, 0, false))
				{
					context.dbFile = NativeNumbersDecoder.parseNumber(
										 dmlUnit.getColumnImage(sysTabsubpartFileCol,
																0, false, columnImage)).longValue();
				}
				if (dmlUnit.isColumnPresent(sysTabsubpartBlockCol, 0, false))
				{
					context.dbBlock = NativeNumbersDecoder.parseNumber(
										  dmlUnit.getColumnImage(sysTabsubpartBlockCol,
																 0, false, columnImage)).longValue();
				}
				setAction(OracleRedoLogParser.DdlAction.RESTART_READER);
			}
			else
			{
				// The parent partition is not known yet; keep the subpartition until
				// the partition is inserted into SYS.TABCOMPART$.
				ObjectId child = new ObjectId(objectId, ObjectIdType.PARTITIONID);
				// Orphans are kept per parent partition id and skipped if already present. The
				// data child is appended only together with a first-time subpartition entry. For
				// example, subpartition 9001 with data 9002 under an unknown partition 8000 gives
				// {8000: [9001, 9002]}.
				ArrayList<ObjectId> children = orphanedChildren.get(baseObjectId);
				boolean addToList = false;
				if (null == children)
				{
					children = new ArrayList<ObjectId>();
					orphanedChildren.put(baseObjectId, children);
					addToList = true;
				}
				else if (!children.contains(child))
				{
					addToList = true;
				}
				if (addToList)
				{
					children.add(child);
					if (dataObjectId > 0)
					{
						ObjectId dataChild = new ObjectId(dataObjectId, ObjectIdType.DATAID);
						children.add(dataChild);
					}
				}
			}
		}
		else if ('U' == dmlUnit.operationType || 'D' == dmlUnit.operationType)
		{
			TableContext context = null;
			long childObjectId;

			// Updates and deletes resolve the table from POBJ# in the before image when present,
			// otherwise from the subpartition's own OBJ#; findParent handles both ids.
			if (dmlUnit.isColumnPresent(sysTabsubpartPobjCol, 0, true))
			{
				childObjectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysTabsubpartPobjCol,
														   0, true, columnImage)).longValue();
				if (Trace.isOn())
				{
					Trace.traceBinary("Operation ", dmlUnit.operationType,
									  " on sys.tabsubpart$ for partition objectId ", childObjectId);
				}
			}
			else if (dmlUnit.isColumnPresent(sysTabsubpartObjCol, 0, true))
			{
				childObjectId = NativeNumbersDecoder.parseNumber(
										dmlUnit.getColumnImage(sysTabsubpartObjCol,
															   0, true, columnImage)).longValue();
				if (Trace.isOn())
				{
					Trace.traceBinary("Operation ", dmlUnit.operationType,
									  " on sys.tabsubpart$ for subpartition objectId ", childObjectId);
				}
			}
			else
			{
				if ('U' == dmlUnit.operationType)
				{
					// Updates without identifiers are traced and ignored.
					Trace.traceAlways("Missing before image of partition and subpartition object id"
										 + " from sys.tabsubpart$ for UPDATE operation");
					Trace.traceAlways("dmlUnit:" + dmlUnit.toString());
					return;
				}
				throw new NecessityException("Missing before image of partition and subpartition"
											 + " object id from sys.tabsubpart$");
			}
			// An id that findParent cannot map is tried as a table id, and an untracked or
			// uncertain result leaves context null and the row ignored.
			context = loadTableByChildId(childObjectId);

			if (null != context)
			{
				if (dmlUnit.isColumnPresent(sysTabsubpartFileCol, 0, true))
				{
					context.dbFile = NativeNumbersDecoder.parseNumber(
										 dmlUnit.getColumnImage(sysTabsubpartFileCol,
																0, true, columnImage)).longValue();
				}
				if (dmlUnit.isColumnPresent(sysTabsubpartBlockCol, 0, true))
				{
					context.dbBlock = NativeNumbersDecoder.parseNumber(
										  dmlUnit.getColumnImage(sysTabsubpartBlockCol,
																 0, true, columnImage)).longValue();
				}
				// Updates follow the TABPART$ rules: TRUNCATE_PARTITION in DDL-aware mode when
				// DATAOBJ# changes, and a data child swap in either mode.
				if ('U' == dmlUnit.operationType)
				{
					if (isDdlAware(oracleRedoLogParser))
					{
						long beforeDataId, afterDataId;
						TsDdlStatementTypes ddlType = TsDdlStatementTypes.ALTER_TABLE;
						if (dmlUnit.isColumnPresent(sysTabsubpartDataobjCol, 0, true) &&
							(!dmlUnit.isColumnNull(sysTabsubpartDataobjCol, 0, true)) &&
							dmlUnit.isColumnPresent(sysTabsubpartDataobjCol, 0, false) &&
							(!dmlUnit.isColumnNull(sysTabsubpartDataobjCol, 0, false)))
						{
						  beforeDataId = NativeNumbersDecoder.parseNumber
								  (dmlUnit.getColumnImage(sysTabsubpartDataobjCol, 0, true, columnImage)).longValue();
						  afterDataId = NativeNumbersDecoder.parseNumber
								  (dmlUnit.getColumnImage(sysTabsubpartDataobjCol, 0, false, columnImage)).longValue();
						  if (beforeDataId != afterDataId)
						  {
							  ddlType = (TsDdlStatementTypes.TRUNCATE_PARTITION);
							}
						}
						context.setDdlStatementType(ddlType);
					}
					else
					{
						context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
					}


					if (dmlUnit.isColumnPresent(sysTabsubpartDataobjCol, 0, true) &&
						dmlUnit.isColumnPresent(sysTabsubpartDataobjCol, 0, false))
					{
						long beforeDataId = 0;
						if (!dmlUnit.isColumnNull(sysTabsubpartDataobjCol, 0, true))
						{
							beforeDataId = NativeNumbersDecoder.parseNumber(
										   dmlUnit.getColumnImage(sysTabsubpartDataobjCol, 0, true, columnImage)).longValue();
						}
						long afterDataId = 0;
						if (!dmlUnit.isColumnNull(sysTabsubpartDataobjCol, 0, false))
						{
							afterDataId = NativeNumbersDecoder.parseNumber(
										  dmlUnit.getColumnImage(sysTabsubpartDataobjCol, 0, false, columnImage)).longValue();
						}
						if (beforeDataId != afterDataId)
						{
							if (0 != beforeDataId)
							{
								context.dropChild(beforeDataId, ObjectIdType.DATAID);
							}
							if (0 != afterDataId)
							{
								context.addChild(afterDataId, ObjectIdType.DATAID, true);
								setAction(OracleRedoLogParser.DdlAction.RESTART_READER);
							}
						}
					}
				}
				else
				{
					// A delete takes the subpartition OBJ# from the before image, even when POBJ#
					// located the table.
					long objectId = NativeNumbersDecoder.parseNumber(
										dmlUnit.getColumnImage(sysTabsubpartObjCol,
															   0, true, columnImage)).longValue();
					if (isDdlAware(oracleRedoLogParser))
					{
						context.setDdlStatementType(TsDdlStatementTypes.DROP_PARTITION);
					}
					else
					{
						context.setDdlStatementType(TsDdlStatementTypes.ALTER_TABLE);
					}
					context.dropChild(objectId, ObjectIdType.PARTITIONID);
					if (!dmlUnit.isColumnNull(sysTabsubpartDataobjCol, 0, true))
					{
						long dataObjectId = NativeNumbersDecoder.parseNumber(
												dmlUnit.getColumnImage(sysTabsubpartDataobjCol,
																	   0, true, columnImage)).longValue();
						context.dropChild(dataObjectId, ObjectIdType.DATAID);
					}
				}
			}
		}
	}
/**
 * Processes DML operations on SYS.USER$.  This has them updating
 * the catalog context of the schema.
 * @param dmlUnit the insert, update or delete operation on SYS.USER$
 */
	private void processSysUserOper(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		if (Trace.isOn())
		{
			Trace.traceBinary("Operation ", dmlUnit.operationType, " on sys.user$ ");
		}
		if ('I' == dmlUnit.operationType)
		{
			// An insert records a new schema only when its name is in scope. A delete records the
			// drop by USER# whatever the scope, and updates are ignored. The storage singleton
			// receives both kinds of change at this transaction's positions and commit time.
			String name = getString(dmlUnit.getColumnImage(sysUserNameCol, 0, false, columnImage));
			if (scopeCheckingRules.isSchemaInScope(name))
			{
				int schemaId = NativeNumbersDecoder.parseNumber(
								   dmlUnit.getColumnImage(sysUserUserCol,
														  0, false, columnImage)).intValue();
				OracleRedoScrapedTableContextStorage.getInstance().schemaCreated(
															name,
															schemaId,
															currentPosition,
															commitPosition,
															commitTime,
															scraperId);
			}
		}
		else if ('D' == dmlUnit.operationType)
		{
			int schemaId = NativeNumbersDecoder.parseNumber(
							   dmlUnit.getColumnImage(sysUserUserCol,
													  0, true, columnImage)).intValue();
			OracleRedoScrapedTableContextStorage.getInstance().schemaDropped(
														schemaId,
														currentPosition,
														commitPosition,
														commitTime,
														scraperId);
		}
	}
/**
 * Processes DML operations on SYS.TAB$.  This has them updating
 * the table properties.  The required indexes and data object
 * identifiers are added during processing of their DML operations.
 * @param dmlUnit the insert, update or delete operation on SYS.TAB$
 */
	private void processSysTabOper(DmlUnit dmlUnit) throws CdcException
	{
		// Runs in the second pass and only changes contexts already tracked. Inserts and updates
		// set the segment location and may add children, while deletes only remove children. A row
		// whose property has bit 0x400000 set removes its table from changedObjects, so no history
		// is written for it in this exec.
		ByteArrayRegion columnImage = new ByteArrayRegion();
		long objectId = 0;
		long childObjectId = 0;
		long childDataId = 0;
		long newProperty = 0L;
		long fileCol = 0;
		long blockCol = 0;
		if ('I' == dmlUnit.operationType)
		{
			objectId = NativeNumbersDecoder.parseNumber(
							   dmlUnit.getColumnImage(sysTabObjCol,
													  0, false, columnImage)).longValue();
			newProperty = NativeNumbersDecoder.parseNumber(
							  dmlUnit.getColumnImage(sysTabPropertyCol,
													 0, false, columnImage)).longValue();
			if (0x400000L == (newProperty & 0x400000L))
			{
				changedObjects.remove(objectId);
				return;
			}
			// A row with property bit 0x200 and a non-NULL BOBJ# is attached to the BOBJ# table:
			// its own OBJ# becomes an INDEXID child and its DATAOBJ# a DATAID child. For example,
			// OBJ# 300, BOBJ# 100 and DATAOBJ# 301 add children 300 and 301 to table 100.
			if ((0x200L == (newProperty & 0x200L)) &&
				!dmlUnit.isColumnNull(sysTabBobjCol, 0, false))
			{
				childObjectId = objectId;
				objectId = NativeNumbersDecoder.parseNumber(
									 dmlUnit.getColumnImage(sysTabBobjCol,
															0, false, columnImage)).longValue();
				if (!dmlUnit.isColumnNull(sysTabDataobjCol, 0, false))
				{
					childDataId = NativeNumbersDecoder.parseNumber(
										  dmlUnit.getColumnImage(sysTabDataobjCol,
																 0, false, columnImage)).longValue();
				}
			}
			fileCol = NativeNumbersDecoder.parseNumber(
							  dmlUnit.getColumnImage(sysTabFileCol,
													 0, false, columnImage)).longValue();
			blockCol = NativeNumbersDecoder.parseNumber(
							   dmlUnit.getColumnImage(sysTabBlockCol,
													  0, false, columnImage)).longValue();
		}
		else if ('U' == dmlUnit.operationType)
		{
			// Without OBJ# in the before image objectId stays 0. Without PROPERTY in the after
			// image newProperty stays 0, so the bit 0x400000 test is false.
			if (dmlUnit.isColumnPresent(sysTabObjCol, 0, true))
			{
				objectId = NativeNumbersDecoder.parseNumber(
								   dmlUnit.getColumnImage(sysTabObjCol,
														  0, true, columnImage)).longValue();
			}
			if (dmlUnit.isColumnPresent(sysTabPropertyCol, 0, true))
			{
				long oldProperty = NativeNumbersDecoder.parseNumber(
									  dmlUnit.getColumnImage(sysTabPropertyCol,
															 0, true, columnImage)).longValue();
			}
			if (dmlUnit.isColumnPresent(sysTabPropertyCol, 0, false))
			{
				newProperty = NativeNumbersDecoder.parseNumber(
								  dmlUnit.getColumnImage(sysTabPropertyCol,
														 0, false, columnImage)).longValue();
			}
			if (0x400000L == (newProperty & 0x400000L))
			{
				changedObjects.remove(objectId);
				return;
			}
			// The location comes from the after image when both FILE# and BLOCK# are there, and
			// otherwise from the before image.
			if (dmlUnit.isColumnPresent(sysTabFileCol, 0, false) &&
				dmlUnit.isColumnPresent(sysTabBlockCol, 0, false))
			{
				fileCol = NativeNumbersDecoder.parseNumber(
								  dmlUnit.getColumnImage(sysTabFileCol,
														 0, false, columnImage)).longValue();
				blockCol = NativeNumbersDecoder.parseNumber(
								   dmlUnit.getColumnImage(sysTabBlockCol,
														  0, false, columnImage)).longValue();
			}
			else
			{
				fileCol = NativeNumbersDecoder.parseNumber(
									  dmlUnit.getColumnImage(sysTabFileCol,
															 0, true, columnImage)).longValue();
				blockCol = NativeNumbersDecoder.parseNumber(
									  dmlUnit.getColumnImage(sysTabBlockCol,
															 0, true, columnImage)).longValue();
			}
		}
		else if ('D' == dmlUnit.operationType)
		{
			// Deletes return without touching the segment location. Only the child links of a row
			// with bit 0x200 are undone, and table drops are detected through OBJ$.
			objectId = NativeNumbersDecoder.parseNumber(
							   dmlUnit.getColumnImage(sysTabObjCol,
													  0, true, columnImage)).longValue();
			long oldProperty = NativeNumbersDecoder.parseNumber(
								  dmlUnit.getColumnImage(sysTabPropertyCol,
														 0, true, columnImage)).longValue();
			if (0x400000L == (oldProperty & 0x400000L))
			{
				changedObjects.remove(objectId);
				return;
			}
			if ((0x200L == (oldProperty & 0x200L)) &&
				!dmlUnit.isColumnNull(sysTabBobjCol, 0, true))
			{
				childObjectId = objectId;
				objectId = NativeNumbersDecoder.parseNumber(
									 dmlUnit.getColumnImage(sysTabBobjCol,
															0, true, columnImage)).longValue();
				TableContext context = changedObjects.get(objectId);
				if (null != context)
				{
					context.dropChild(childObjectId, ObjectIdType.INDEXID);
					if (!dmlUnit.isColumnNull(sysTabDataobjCol, 0, true))
					{
						childDataId = NativeNumbersDecoder.parseNumber(
											  dmlUnit.getColumnImage(sysTabDataobjCol,
																	 0, true, columnImage)).longValue();
						context.dropChild(childDataId, ObjectIdType.DATAID);
					}
				}
			}
			return;
		}
		// Shared tail of inserts and updates. Only the insert path sets childObjectId or
		// childDataId, so updates never request a restart here.
		TableContext context = changedObjects.get(objectId);
		if (null != context)
		{
			context.dbFile = fileCol;
			context.dbBlock = blockCol;
			if (0 != childObjectId)
			{
				context.addChild(childObjectId, ObjectIdType.INDEXID, true);
				setAction(OracleRedoLogParser.DdlAction.RESTART_READER);
			}
			if (0 != childDataId)
			{
				context.addChild(childDataId, ObjectIdType.DATAID, true);
				setAction(OracleRedoLogParser.DdlAction.RESTART_READER);
			}
		}
	}
/**
 * Processes DML operations on SYS.SEG$.
 * Records the compression status of the affected tables.
 * @param dmlUnit the insert or update of the SYS.SEG$ record
 */
	private void processSysSegOper(DmlUnit dmlUnit) throws CdcException
	{
		// Inserts and updates read SPARE1 from the after image. FILE# and BLOCK# come from the
		// before image for updates and from the after image for inserts, and deletes are ignored.
		ByteArrayRegion columnImage = new ByteArrayRegion();
		long newSpare1Value = 0L;
		int newFileValue = 0;
		int newBlockValue = 0;
		if ('I' == dmlUnit.operationType || 'U' == dmlUnit.operationType)
		{
			newSpare1Value = NativeNumbersDecoder.parseNumber(
					dmlUnit.getColumnImage(sysSegSpare1Col,
					0, false, columnImage)).longValue();
			if ('U' == dmlUnit.operationType)
			{
				newFileValue = NativeNumbersDecoder.parseNumber(
					dmlUnit.getColumnImage(sysSegFileCol,
					0, true, columnImage)).intValue();
				newBlockValue = NativeNumbersDecoder.parseNumber(
					dmlUnit.getColumnImage(sysSegBlockCol,
					0, true, columnImage)).intValue();
			}
			else
			{
				newFileValue = NativeNumbersDecoder.parseNumber(
					dmlUnit.getColumnImage(sysSegFileCol,
					0, false, columnImage)).intValue();
				newBlockValue = NativeNumbersDecoder.parseNumber(
					dmlUnit.getColumnImage(sysSegBlockCol,
					0, false, columnImage)).intValue();
			}
			// With bit 0x800 set, each tracked table whose location matches gets compression 1,
			// plus 2 when any bit of 0xe000000 is also set, giving 3. Tables keep their earlier
			// value when bit 0x800 is clear, and tables whose location is still -1 match no
			// ordinary file and block.
			if (0x800L == (newSpare1Value & 0x800L))
			{
				// Mark the tables whose segment header matches the file and block as compressed.
				java.util.Iterator<TableContext> tableContextIterator =
						changedObjects.values().iterator();
				while (tableContextIterator.hasNext())
				{
					TableContext tc = tableContextIterator.next();
					if (tc.dbFile == newFileValue && tc.dbBlock == newBlockValue)
					{
						tc.compression = 1;
						if (0 != (newSpare1Value & 0xe000000L))
						{
							Trace.traceAlways("HCC Seg$.spare1 = " +  newSpare1Value);
							tc.compression += 2;
						}
					}
				}
			}
		}
	}
/**
* Processes DML operations on SYS.CDEF$.
* Deleting a constraint of type 17 from a changed table implies
* a dropped supplemental log.
* @param dmlUnit the insert, update or delete operation on SYS.CDEF$
*/
	private void processSysCdefOper(DmlUnit dmlUnit) throws CdcException
	{
		// Only DDL-aware mode looks at CDEF$, and only deletes. A deleted row with TYPE# 17 on a
		// tracked table sets DROP_SUPPLEMENTAL_LOG, which setDdlStatementType keeps only over
		// UNKNOWN or ALTER_TABLE.
		if (isDdlAware(oracleRedoLogParser))
		{
			ByteArrayRegion columnImage = new ByteArrayRegion();
			int constraintType = 0;
			if ('D' == dmlUnit.operationType)
			{
				constraintType = NativeNumbersDecoder.parseNumber(
						dmlUnit.getColumnImage(sysCdefTypeCol, 0, true, columnImage)).intValue();
				long objectId = NativeNumbersDecoder.parseNumber(
						dmlUnit.getColumnImage(sysCdefObjCol, 0, true, columnImage)).longValue();
				TableContext context = changedObjects.get(objectId);
				if (null != context)
				{
					if (17 == constraintType)
					{
						context.setDdlStatementType(TsDdlStatementTypes.DROP_SUPPLEMENTAL_LOG);
					}
				}
			}
		}
	}
/**
 * Adds a column to the table catalog context associated with
 * the object identifier in the DML unit.  If the object identifier
 * is missing, this method will throw a NecessityException after
 * tracing out the record content.
 * @param map the collection of table catalog contexts that may be affected
 * @param dmlUnit the insert operation unit on SYS.COL$
 */
	private void addColumn(HashMap<Long, TableContext> map,
						   DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		// OBJ# must be in the after image, otherwise the unit and this unit's state are traced and
		// NecessityException is thrown. Rows for untracked tables are skipped.
		if (dmlUnit.isColumnPresent(sysColObjCol, 0, false))
		{
			long objectId = NativeNumbersDecoder.parseNumber(
								dmlUnit.getColumnImage(sysColObjCol, 0, false, columnImage)).longValue();
			TableContext context = map.get(objectId);
			if (null != context)
			{
				int colNum = NativeNumbersDecoder.parseNumber(
								 dmlUnit.getColumnImage(sysColColCol, 0, false, columnImage)).intValue();
				int intColNum = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysColIntcolCol, 0, false, columnImage)).intValue();
				int segColNum = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysColSegcolCol, 0, false, columnImage)).intValue();
				String columnName = getString(dmlUnit.getColumnImage(sysColNameCol, 0, false, columnImage));
				int type = NativeNumbersDecoder.parseNumber(
							   dmlUnit.getColumnImage(sysColTypeCol, 0, false, columnImage)).intValue();
				int property = NativeNumbersDecoder.parseNumber(
								   dmlUnit.getColumnImage(sysColPropertyCol, 0, false, columnImage)).intValue();
				int length = NativeNumbersDecoder.parseNumber(
								 dmlUnit.getColumnImage(sysColLengthCol, 0, false, columnImage)).intValue();
				// A NULL SPARE3 or CHARSETFORM reads as 0. A NULL PRECISION# or SCALE reads as
				// Integer.MIN_VALUE, which keeps NULL distinct from 0: a NUMBER column with no
				// declared precision gets MIN_VALUE, not 0. TYPE#, LENGTH, NULL$ and the
				// identifiers are read without a NULL check.
				int spare3 = 0;
				if (!dmlUnit.isColumnNull(sysColSpare3Col, 0, false))
				{

					spare3 = NativeNumbersDecoder.parseNumber(
									 dmlUnit.getColumnImage(sysColSpare3Col, 0, false, columnImage)).intValue();
				}
				int precision = 0;
				if (!dmlUnit.isColumnNull(sysColPrecisionCol, 0, false))
				{
					precision = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysColPrecisionCol, 0, false, columnImage)).intValue();
				}
				else
				{
					precision = Integer.MIN_VALUE;
				}
				int scale = 0;
				if (!dmlUnit.isColumnNull(sysColScaleCol, 0, false))
				{
					scale = NativeNumbersDecoder.parseNumber(
							dmlUnit.getColumnImage(sysColScaleCol, 0, false, columnImage)).intValue();
				}
				else
				{
					scale = Integer.MIN_VALUE;
				}
				int nullS = NativeNumbersDecoder.parseNumber(
								dmlUnit.getColumnImage(sysColNullCol, 0, false, columnImage)).intValue();
				int charsetForm = 0;
				if (!dmlUnit.isColumnNull(sysColCharsetformCol, 0, false))
				{
					charsetForm = NativeNumbersDecoder.parseNumber(
								dmlUnit.getColumnImage(sysColCharsetformCol, 0, false, columnImage)).intValue();
				}
				if (Trace.isOn())
				{
					Trace.traceBinary("SystemtableDmlUnit.addColumn ", columnName,
									  " of  object ", objectId,
									  " prop=", property);
				}
				// Built with the database's character and national character set names, so
				// character columns carry their Java charset.
				OracleRedoColumnMetadata scrapedColumn =
						OracleRedoColumnMetadata.createOracleScrapedColumnContext(
									colNum,
									intColNum,
									segColNum,
									columnName,
									type,
									property,
									length,
									spare3,
									precision,
									scale,
									nullS,
									charsetForm,
									javaCharsetForCharData,
									javaCharsetForNCharData,
									null);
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
/**
 * Modifies a column in the table catalog context associated with
 * the object identifier in the DML unit.  If not found, this
 * method will throw a NecessityException after tracing out the
 * record content.
 * @param dmlUnit the update operation unit on SYS.COL$
 */
	private void updateColumn(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		// The table is identified by OBJ# in the before image, and findColumn locates the column.
		// A tracked table whose column cannot be found throws, while rows for untracked tables are
		// skipped.
		if (dmlUnit.isColumnPresent(sysColObjCol, 0, true))
		{
			long objectId = NativeNumbersDecoder.parseNumber(
								dmlUnit.getColumnImage(sysColObjCol, 0, true, columnImage)).longValue();
			TableContext context = changedObjects.get(objectId);
			if (null != context)
			{
				OracleRedoColumnMetadata scc = findColumn(context, dmlUnit);
				if (null == scc)
				{
					Trace.traceAlways("Cannot identify object "
									  + objectId + " for updated column");
					throw new NecessityException("Cannot identify object for updated column");
				}
				if (Trace.isOn())
				{
					Trace.trace("Updating column "
								 + scc.toString());
				}
				// Starts from the existing column's values, and each field below is overwritten
				// only when the after image carries it, since an update row need not contain
				// unchanged columns. For example, an update that only changes LENGTH from 10 to 20
				// copies every other attribute from the old column.
				int colNum = scc.getColNum();
				int intColNum = scc.getIntColNum();
				int segColNum = scc.getSegColNum();
				String columnName = scc.getColumnName();
				int type = scc.getType();
				int property= scc.getProperty();
				int length = scc.getOraLength();
				int spare3 =  scc.getSpare3();
				int precision = scc.getPrecision();
				int scale = scc.getOraScale();
				int nullS = scc.getNullS();
				int charsetForm = scc.getCharsetForm();
				if (dmlUnit.isColumnPresent(sysColColCol, 0, false))
				{
					colNum = NativeNumbersDecoder.parseNumber(
								 dmlUnit.getColumnImage(sysColColCol, 0, false, columnImage)).intValue();
				}
				if (dmlUnit.isColumnPresent(sysColIntcolCol, 0, false))
				{
					intColNum = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysColIntcolCol, 0, false, columnImage)).intValue();
				}
				if (dmlUnit.isColumnPresent(sysColSegcolCol, 0, false))
				{
					segColNum = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysColSegcolCol, 0, false, columnImage)).intValue();
				}
				if (dmlUnit.isColumnPresent(sysColNameCol, 0, false))
				{
					columnName = getString(
								 dmlUnit.getColumnImage(sysColNameCol, 0, false, columnImage));
				}
				if (dmlUnit.isColumnPresent(sysColTypeCol, 0, false))
				{
					type = NativeNumbersDecoder.parseNumber(
							   dmlUnit.getColumnImage(sysColTypeCol, 0, false, columnImage)).intValue();
				}
				if (dmlUnit.isColumnPresent(sysColPropertyCol, 0, false))
				{
					property = NativeNumbersDecoder.parseNumber(
								   dmlUnit.getColumnImage(sysColPropertyCol, 0, false, columnImage)).intValue();
					if (Trace.isOn())
					{
						Trace.traceBinary("SystemtableDmlUnit.updateColumn ", columnName,
										  " of  object ", objectId,
										  " prop=", property);
					}
				}
				if (dmlUnit.isColumnPresent(sysColLengthCol, 0, false))
				{
					length = NativeNumbersDecoder.parseNumber(
								 dmlUnit.getColumnImage(sysColLengthCol, 0, false, columnImage)).intValue();
				}
				if (dmlUnit.isColumnPresent(sysColSpare3Col, 0, false))
				{
					spare3 = 0;
					if (!dmlUnit.isColumnNull(sysColSpare3Col, 0, false))
					{
						spare3 = NativeNumbersDecoder.parseNumber(
							dmlUnit.getColumnImage(sysColSpare3Col, 0, false, columnImage)).intValue();
					}
				}
				// A present but NULL PRECISION# or SCALE becomes Integer.MIN_VALUE, as in
				// addColumn, while an absent one keeps the old value.
				if (dmlUnit.isColumnPresent(sysColPrecisionCol, 0, false))
				{
					precision = 0;
					if (!dmlUnit.isColumnNull(sysColPrecisionCol, 0, false))
					{
						precision = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysColPrecisionCol, 0, false, columnImage)).intValue();
					}
					else
					{
						precision = Integer.MIN_VALUE;
					}
				}
				if (dmlUnit.isColumnPresent(sysColScaleCol, 0, false))
				{
					scale = 0;
					if (!dmlUnit.isColumnNull(sysColScaleCol, 0, false))
					{
						scale = NativeNumbersDecoder.parseNumber(
							dmlUnit.getColumnImage(sysColScaleCol, 0, false, columnImage)).intValue();
					}
					else
					{
						scale = Integer.MIN_VALUE;
					}
				}
				if (dmlUnit.isColumnPresent(sysColNullCol, 0, false))
				{
					nullS = NativeNumbersDecoder.parseNumber(
								   dmlUnit.getColumnImage(sysColNullCol, 0, false, columnImage)).intValue();
				}
				if (dmlUnit.isColumnPresent(sysColCharsetformCol, 0, false))
				{
					charsetForm = 0;
					if (!dmlUnit.isColumnNull(sysColCharsetformCol, 0, false))
					{
						charsetForm = NativeNumbersDecoder.parseNumber(
								dmlUnit.getColumnImage(sysColCharsetformCol, 0, false, columnImage)).intValue();
					}
				}
				OracleRedoColumnMetadata scrapedColumn =
						OracleRedoColumnMetadata.createOracleScrapedColumnContext(
									colNum,
									intColNum,
									segColNum,
									columnName,
									type,
									property,
									length,
									spare3,
									precision,
									scale,
									nullS,
									charsetForm,
									javaCharsetForCharData,
									javaCharsetForNCharData,
									null);
				// The old instance is replaced rather than edited, and the new column goes to the
				// end of the list until createScrapedTableContext sorts it.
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
/**
 * Removes a column from the table catalog context associated with
 * the object identifier in the DML unit.  If the object identifier
 * is missing, this method will throw a NecessityException after
 * tracing out the record content.
 * @param dmlUnit the delete operation unit on SYS.COL$
 */
	private void dropColumn(DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		// As in updateColumn the table comes from the before image, but a column that cannot be
		// found is skipped instead of throwing.
		if (dmlUnit.isColumnPresent(sysColObjCol, 0, true))
		{
			long objectId = NativeNumbersDecoder.parseNumber(
								dmlUnit.getColumnImage(sysColObjCol, 0, true, columnImage)).longValue();
			TableContext context = changedObjects.get(objectId);
			if (null != context)
			{
				OracleRedoColumnMetadata scc = findColumn(context, dmlUnit);
				if (null != scc)
				{
					if (Trace.isOn())
					{
						Trace.trace("Dropping column "
									 + scc.toString());
					}
					context.drop(scc);
					context.setDdlStatementType(TsDdlStatementTypes.DROP_COLUMN);
				}
			}
		}
		else
		{
			Trace.traceAlways("Cannot identify object for dropped column. "
							  + this.toString());
			Trace.traceAlways("dmlUnit: " + dmlUnit.toString());
			throw new NecessityException("Cannot identify object for dropped column");
		}
	}
/**
 * Adds a column to the index context associated with
 * the object identifier in the DML unit within an associated
 * table context.  If the index identifiers are missing, this
 * method will throw a NecessityException after tracing out the
 * record content.
 * @param map the collection of table contexts that may be affected
 * @param dmlUnit the insert operation unit on SYS.ICOL$
 */
	private void addIndexColumn(Map<Long, TableContext> map,
								 DmlUnit dmlUnit) throws CdcException
	{
		// A row without BO# in the after image, or for an untracked table, is skipped. On a
		// tracked table, missing OBJ#, INTCOL# or POS# throws after tracing.
		if (dmlUnit.isColumnPresent(sysIcolBoCol, 0, false))
		{
			ByteArrayRegion columnImage = new ByteArrayRegion();
			long baseObjectId = NativeNumbersDecoder.parseNumber(
									   dmlUnit.getColumnImage(sysIcolBoCol, 0, false, columnImage)).longValue();
			TableContext context = map.get(baseObjectId);
			if (null != context)
			{
				if (!dmlUnit.isColumnPresent(sysIcolObjCol, 0, false) ||
					!dmlUnit.isColumnPresent(sysIcolIntcolCol, 0, false) ||
					!dmlUnit.isColumnPresent(sysIcolPosCol, 0, false))
				{
					Trace.traceAlways("Cannot identify object for new index column. "
									  + this.toString());
					Trace.traceAlways("dmlUnit: " + dmlUnit.toString());
					throw new NecessityException("Cannot identify object for new index column");
				}
				long objectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysIcolObjCol, 0, false, columnImage)).longValue();
				int intCol = NativeNumbersDecoder.parseNumber(
								 dmlUnit.getColumnImage(sysIcolIntcolCol, 0, false, columnImage)).intValue();
				int position = NativeNumbersDecoder.parseNumber(
									   dmlUnit.getColumnImage(sysIcolPosCol, 0, false, columnImage)).intValue();
				context.addIndexColumn(objectId, intCol, position);
			}
		}
	}
/**
 * Removes a column from the index context associated with
 * the object identifier in the DML unit within an associated
 * table context.  If the index identifiers are missing, this
 * method will throw a NecessityException after tracing out the
 * record content.
 * @param map the collection of table contexts that may be affected
 * @param dmlUnit the delete operation unit on SYS.ICOL$
 */
	private void dropIndexColumn(Map<Long, TableContext> map,
								 DmlUnit dmlUnit) throws CdcException
	{
		// Mirrors addIndexColumn using the before image, and POS# is not needed because entries
		// are removed by internal column number.
		if (dmlUnit.isColumnPresent(sysIcolBoCol, 0, true))
		{
			ByteArrayRegion columnImage = new ByteArrayRegion();
			long baseObjectId = NativeNumbersDecoder.parseNumber(
									   dmlUnit.getColumnImage(sysIcolBoCol, 0, true, columnImage)).longValue();
			TableContext context = map.get(baseObjectId);
			if (null != context)
			{
				if (!dmlUnit.isColumnPresent(sysIcolObjCol, 0, true) ||
					!dmlUnit.isColumnPresent(sysIcolIntcolCol, 0, true))
				{
					Trace.traceAlways("Cannot identify object for dropped index column. "
									  + this.toString());
					Trace.traceAlways("dmlUnit: " + dmlUnit.toString());
					throw new NecessityException("Cannot identify object for dropped index column");
				}
				long objectId = NativeNumbersDecoder.parseNumber(
									dmlUnit.getColumnImage(sysIcolObjCol, 0, true, columnImage)).longValue();
				Integer intCol = NativeNumbersDecoder.parseNumber(
								 dmlUnit.getColumnImage(sysIcolIntcolCol, 0, true, columnImage)).intValue();
				context.dropIndexColumn(objectId, intCol);
			}
		}
	}
/**
 * Determines the table parent object identifier for a child object
 * identifier in LogReader scope.
 * @param objectId the child object identifier
 * @return the parent (table) object identifier
 */
	public long findParent(long objectId)
	{
		// Scans the in-scope set linearly for an entry with this id and follows its parent chain
		// to the TABLEID. For example, DATAID 1001 with parent TABLEID 1000 returns 1000. An id
		// that is not found, or has no TABLEID ancestor, is returned unchanged, so a plain table
		// id passes straight through.
		if (null == objectIdsInScopeForLogReader)
		{
			objectIdsInScopeForLogReader = oracleRedoLogParser.getObjectIdsInScopeForReader(journalId);
		}
		for (ObjectId oid : objectIdsInScopeForLogReader)
		{
			if (objectId == oid.getObjectId())
			{
				while (null != oid && ObjectIdType.TABLEID != oid.getObjectType())
				{
					oid = oid.getParentObjectId();
				}
				if (null != oid)
				{
					return(oid.getObjectId());
				}
			}
		}
		return objectId;
	}
/**
 * Determines whether an input object is known to the LogReader
 * for the monitor.
 * @param objectId the potential object identifier
 * @return true if the object is in scope for the LogReader
 */
	public boolean isInScopeObjectId(long objectId)
	{
		// Matches any object type, whether table, index, partition or data id, by a linear scan,
		// fetching the set from the parser on first use.
		if (null == objectIdsInScopeForLogReader)
		{
			objectIdsInScopeForLogReader = oracleRedoLogParser.getObjectIdsInScopeForReader(journalId);
		}
		for (ObjectId oid : objectIdsInScopeForLogReader)
		{
			if (objectId == oid.getObjectId())
			{
				return true;
			}
		}
		return false;
	}
/**
 * This method locates the table context affected by the
 * object identifier.
 * @param objectId an object identifier on the collection
 * of those being tracked by the log reader
 * @return the new or existing table context affected
 */
	private TableContext loadTableByChildId(long objectId)
	{
		// Lets a row that names an index, partition or data object find the context of its table.
		long parent = findParent(objectId);
		return loadTable(parent);
	}
/**
 * This method locates the table context affected by the
 * object identifier.  The context is created and cached
 * if missing.
 * @param objectId an object identifier within those tracked
 * by the log reader
 * @return the new or existing table context affected
 */
	private TableContext loadTable(long objectId)
	{
		// Returns the same context for repeated calls within one exec, so changes from several
		// units build up in one place. A new context comes only from a history entry that is
		// certain, read as it was before the change, and an uncertain or missing entry gives null,
		// which callers treat as not in scope.
		TableContext tableContext = changedObjects.get(objectId);
		if (null == tableContext)
		{
			if (Trace.isOn())
			{
				Trace.traceBinary("SystemTableDmlUnit. Did not find changed object=", objectId);
			}
			OracleRedoScrapedTableContext stc = getScrapedTableContext(objectId, true);
			if (null != stc)
			{
				if (stc.isCertain())
				{
					tableContext = new TableContext(stc);
					changedObjects.put(objectId, tableContext);
					if (Trace.isOn())
					{
						Trace.traceBinary("SystemTableDmlUnit. Found STC object=", objectId);
					}
				}
				else
				{
					if (Trace.isOn())
					{
						Trace.traceBinary("SystemTableDmlUnit. Found uncertain STC object="
									  , objectId, ", pos=",
									  currentPosition.getCurrentPosition(journalId).getBytes(), "/",
									  commitPosition.getCommitPosition(journalId).getBytes());
					}
				}
			}

			else
			{
				if (Trace.isOn())
				{
					Trace.traceBinary("SystemTableDmlUnit. Did not find STC object=", objectId,
									  ", pos=",
									  currentPosition.getCurrentPosition(journalId).getBytes(), "/",
									  commitPosition.getCommitPosition(journalId).getBytes());
				}
			}
		}
		else
		{
			if (Trace.isOn())
			{
				Trace.traceBinary("SystemTableDmlUnit. Found changed object=", objectId);
			}
		}
		return(tableContext);
	}
/**
 * Locates the scraped column context affected by the
 * change within the relevant affected table context
 * @param context the affected table context
 * @param dmlUnit the column change log record
 * @return the scraped column context, if found
 */
	private OracleRedoColumnMetadata findColumn(TableContext context,
											DmlUnit dmlUnit) throws CdcException
	{
		ByteArrayRegion columnImage = new ByteArrayRegion();
		OracleRedoColumnMetadata scc = null;
		boolean found = false;
		// INTCOL# from the before image is preferred, and NAME from the before image is the
		// fallback; with neither, NecessityException is thrown. The element returned is the list's
		// own instance, which drop relies on.
		if (!dmlUnit.isColumnPresent(sysColIntcolCol, 0, true))
		{
			// Without an internal column number, the column is looked up by name.
			if (!dmlUnit.isColumnPresent(sysColNameCol, 0, true))
			{
				Trace.traceAlways("Cannot identify column for column update " + dmlUnit.toString());
				throw new NecessityException("Cannot identify object for dropped column");
			}
			String colName = getString(
								 dmlUnit.getColumnImage(sysColNameCol, 0, true, columnImage));
			for (Iterator<OracleRedoColumnMetadata> i = context.columns.iterator(); i.hasNext(); )
			{
				scc = i.next();
				if (colName.equals(scc.getColumnName()))
				{
					found = true;
					break;
				}
			}
		}
		else
		{
			int colIntcol = NativeNumbersDecoder.parseNumber(
								dmlUnit.getColumnImage(sysColIntcolCol, 0, true, columnImage)).intValue();
			for (Iterator<OracleRedoColumnMetadata> i = context.columns.iterator(); i.hasNext(); )
			{
				scc = i.next();
				if (colIntcol == scc.getIntColNum())
				{
					found = true;
					break;
				}
			}
		}
		// After a loop without a match, scc holds the last column examined, so found decides
		// whether null is returned.
		if (!found)
		{
			scc = null;
		}
		return(scc);
	}
/**
 * This method returns a string representation of a character
 * column from a redo log record.
 * @param columnData the column data
 * @return the corresponding string in Java Unicode format
 */
	private String getString(ByteArrayRegion columnData)
	{
		// Decodes with the database default encoding, including names stored in national character
		// columns.
		return(defaultEncodingScheme.byteToString(columnData.getBytes(),
												  columnData.getOffset(), columnData.getLength()));
	}
/**
 * This method returns whether the log parser's current DDL behaviour
 * is DDL awareness.
 * @param logParser Redo log parser
 * @return whether the DDL behaves as DDL aware
 */
	private boolean isDdlAware(LogParser logParser)
	{
		// A null parser counts as not DDL-aware, which puts the parserless instance on the
		// rules-based paths.
		if (null != logParser)
		{
			return(logParser.getCurrentDdlBehaviour() == LogParser.DdlBehaviour.AWARENESS);
		}
		return false;
	}
/**
 * This method returns actual object identifier.
 * @param isReplay whether we are replaying log
 * @param stc scraped table context
 * @return actual object identifier.
 */
	private long getActualObjectId(boolean isReplay, OracleRedoScrapedTableContext stc)
	{
		// In replay the cache must be the replay cache, because the id is mapped through
		// getLobObjIdFromDbObjId. initHistoryCache sets the cache before getSystemTables calls
		// this.
		long objId = stc.getObjectId().getObjectId();
		if (isReplay)
		{
			OracleRedoReplayTableContextCache replayTableContextCache =
					(OracleRedoReplayTableContextCache) tableContextCache;
			objId = replayTableContextCache.
				getLobObjIdFromDbObjId(objId);
		}
		return objId;
	}
	/**
	 * These name the boolean passed to the DmlUnit accessors: true reads the before image and
	 * false the after image, as the insert, update and delete handlers use them.
	 */
	private static final boolean beforeImage = true;
	private static final boolean afterImage = false;
}

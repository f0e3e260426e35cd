/*
 * Describes one database table: its database id, name and schema aliases, storage organization,
 * property, and a link to a temporal partner table. The id, table name, description and checksum
 * are handed to AbstractTable. The class also counts the bytes, inserts, updates, deletes and slow
 * operations applied to the table. Every counter update and read goes through getStatsTable. A
 * table whose temporal type is HISTORY_TABLE therefore forwards its statistics to the linked
 * temporalTable, so both objects report one shared set of totals, while any other table keeps its
 * own.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.metadata.generated.TsTables.Organization;
import com.galtetix.ts.metadata.generated.TsTables.Temporaltabletype;
import com.galtetix.ts.util.DbTableName;

public class Table extends AbstractTable<Column>
{

	/**
	 * Returned by getDbID; it has no setter, so it is fixed at construction.
	 */
	private int databaseId;
	public static final char DEFAULT_TABLE_PATH_SEPARATOR = '.';
	
	/**
	 * Aliases are kept apart from the DbTableName passed to the superclass, and their setters can
	 * change them after construction.
	 */
	private String nameAlias;
	private String schemaAlias;
	
	/**
	 * These running totals start at zero and change only through the incr and update methods
	 * below. Those methods may write another Table's fields instead of these.
	 */
	private volatile long tableBytesApplied = 0;
	private volatile long tableApplyInserts = 0;
	private volatile long tableApplyUpdates = 0;
	private volatile long tableApplyDeletes = 0;
	private volatile long tableSlowDbOperations = 0;

	private DbTableName temporalDbTableName;
	private Temporaltabletype temporalTableType;
	/**
	 * getStatsTable dereferences this for a HISTORY_TABLE, so for such a table it must be set
	 * before any counter is touched.
	 */
	private Table temporalTable = null;
	private Organization organization;
	private com.galtetix.ts.metadata.generated.TsTables.Property property;

	public Table(int tableId, int databaseId, 
	             String description, String nameAlias,
	             String checksum, String schemaAlias, 
	             DbTableName dbTableName, DbTableName temporalDbTableName,
	             Temporaltabletype temporalTableType, Table temporalTable,
	             Organization organization,
	             com.galtetix.ts.metadata.generated.TsTables.Property property) {
		// The superclass receives the id, table name, description and checksum; every other
		// argument is stored here.
		super(tableId, dbTableName, description, checksum);
		this.databaseId = databaseId;
		this.nameAlias = nameAlias;
		this.schemaAlias = schemaAlias;
		this.temporalDbTableName = temporalDbTableName;
		this.temporalTableType = temporalTableType;
		this.temporalTable = temporalTable;
		this.organization = organization;
		this.property = property;
	}

	public Table getTemporalTable() {
		return temporalTable;
	}

	public void setTemporalTable(Table temporalTable) {
		this.temporalTable = temporalTable;
	}

	public DbTableName getTemporalDbTableName() {
		return temporalDbTableName;
	}

	public void setTemporalDbTableName(DbTableName temporalDbTableName) {
		this.temporalDbTableName = temporalDbTableName;
	}

	public Temporaltabletype getTemporalTableType() {
		return temporalTableType;
	}

	public void setTemporalTableType(Temporaltabletype temporalTableType) {
		this.temporalTableType = temporalTableType;
	}

	/**
	 * This leaves every field of this class at its default. Organization is null, so
	 * isRowOrganized and isColumnOrganized both return false. The temporal type is null, so
	 * statistics stay on this object.
	 */
	@Deprecated
	public Table(int tableId) {
		// Incomplete table, only the id is set
		super(tableId, null, null, null);
	}
	
	/**
	 * This returns the Table which should be used for updating statistics
	 *  - A history table uses its linked table (temporalTable)
	 *  - Any other table uses itself
	 */
	private Table getStatsTable() {
		// The check compares by identity with the enum constant, and a null type falls through to
		// this. Example: with history table H linked to T, H.incrApplyInserts(3) adds 3 to T's
		// count, and H.getApplyInserts() reads T's total.
		if (temporalTableType == Temporaltabletype.HISTORY_TABLE)
			return temporalTable; // use sysversioned table for stats
		else
			return this;
	}

	public int getDbID()
	{
		return databaseId;
	}

	/**
	 * This returns the constant '.' and does not vary per instance.
	 */
	public char getPathSeparator()
	{
		return DEFAULT_TABLE_PATH_SEPARATOR;
	}

	public String getNameAlias() 
	{
		return nameAlias;
	}

	public String getSchemaAlias()
	{
		return schemaAlias;
	}
		
	public void setNameAlias(String alias)
	{
		this.nameAlias = alias;
	}
	
	public void setSchemaAlias(String alias)
	{
		this.schemaAlias = alias;
	}

	/**
	 * The size is added to the statistics table's total, which for a history table is the linked
	 * table's field, not this one's.
	 */
	public void updateBytesApplied(long dataSizeInBytes) {
		getStatsTable().tableBytesApplied += dataSizeInBytes;
	}

	public long getTableBytesApplied() {
		return getStatsTable().tableBytesApplied ;
	}

	public void incrApplyInserts() {
		getStatsTable().tableApplyInserts++;
	}

	/**
	 * The int count is widened and added to the long total.
	 */
	public void incrApplyInserts(int numInserts) {
		getStatsTable().tableApplyInserts += numInserts;
	}

	public long getApplyInserts() {
		return getStatsTable().tableApplyInserts;
	}

	public void incrApplyUpdates() {
		getStatsTable().tableApplyUpdates++;
	}

	public void incrApplyUpdates(int numUpdates) {
		getStatsTable().tableApplyUpdates += numUpdates;
	}

	public void incrTableSlowDbOperations() {
		getStatsTable().tableSlowDbOperations++;
	}

	public void incrTableSlowDbOperations(int numSlowOperations) {
		getStatsTable().tableSlowDbOperations += numSlowOperations;
	}

	public long getApplyUpdates() {
		return getStatsTable().tableApplyUpdates;
	}

	public void incrApplyDeletes() {
		getStatsTable().tableApplyDeletes++;
	}

	public void incrApplyDeletes(int numDeletes) {
		getStatsTable().tableApplyDeletes += numDeletes;
	}

	public long getApplyDeletes() {
		return getStatsTable().tableApplyDeletes;

	}
	
	public long getTableSlowDbOperations() {
		return getStatsTable().tableSlowDbOperations;
	}

	/**
	 * Both checks use ==, so a null organization makes isColumnOrganized and isRowOrganized both
	 * false.
	 */
	public boolean isColumnOrganized() {
		return (organization == Organization.COLUMN);
	}
	
	public boolean isRowOrganized() {
		return (organization == Organization.ROW);
	}
	
	public Organization getOrganization() {
		return organization;
	}

	public com.galtetix.ts.metadata.generated.TsTables.Property getProperty() {
		return property;
	}
}

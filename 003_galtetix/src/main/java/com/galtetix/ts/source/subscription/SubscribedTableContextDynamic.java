/*
 * Builds a subscribed table context entirely from scraped table metadata rather than from a saved
 * definition. The constructor sets fixed defaults, loads the table and columns from the scraped
 * context, wraps each base-table column as a selected, non-critical SubscribedDbColumn and then
 * analyzes the columns; reloadTableAndColumnData repeats the load steps with a new version stamp.
 * DML replication is turned off when the table is DDL-only or no create-table has been sent. save
 * writes nothing, and there are never derived columns. A second scraped context, which can be
 * swapped on its own, decides which special columns get real select text and which get null
 * placeholders.
 */
package com.galtetix.ts.source.subscription;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.enums.RowSelection;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.Clock;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SubscribedTableContextDynamic extends SubscribedTableContext {

	private final boolean ddlOnly;

	private ScrapedTableContext<?> specialColumnsScrapedTableContext;

	public SubscribedTableContextDynamic(int p_TgtID, int p_TableID, SubscriberProxy p_Subscriber, ScrapedTableContext<?> p_ScrapedTableContext, boolean ddlOnly, boolean createTableSent, char tableStatus) {

		super(p_TgtID, p_TableID, p_Subscriber, p_ScrapedTableContext);

		this.ddlOnly = ddlOnly;
		// The special-columns context starts out as the main scraped context and is kept the same
		// by setScrapedTableContext, unless setSpecialColumnsScrapedTableContext sets it
		// separately.
		this.specialColumnsScrapedTableContext = p_ScrapedTableContext;
		
		if (this.ddlOnly || !createTableSent) {
			setReplicateDML(false);
		}

		// Order matters. loadSubscribedColumns reads m_BaseTable's column set, so it follows the
		// load from the scraped context, and analyzeColumns runs last on the finished column list.
		initSubscribedTableInfo(tableStatus);
		loadTableAndColumnsFromScrapedTableContext();
		loadSubscribedColumns();

		analyzeColumns();
	}

	public SubscribedTableContextDynamic clone() {
		return (SubscribedTableContextDynamic) super.clone();
	}

	public void reloadTableAndColumnData() {
		// A fresh timestamp string marks the reloaded metadata as a new version.
		m_Version = new Timestamp(Clock.currentTimeMillis()).toString();
		loadTableAndColumnsFromScrapedTableContext();
		loadSubscribedColumns();
		analyzeColumns();
	}

	public void save(MetadataModel metadataModel) {
		// Has nothing to save;
	}

	public void setScrapedTableContext(ScrapedTableContext<?> scrapedTableContext) {
		super.setScrapedTableContext(scrapedTableContext);
		this.specialColumnsScrapedTableContext = scrapedTableContext;
	}

	public void setSpecialColumnsScrapedTableContext(ScrapedTableContext<?> scrapedTableContext) {
		this.specialColumnsScrapedTableContext = scrapedTableContext;
		// Only the special-columns context changes here, and the select list is rebuilt at once so
		// that it matches the new context.
		setSelectStatementColumnListForSpecialColumns(buildSelectStatementColumnListForSpecialColumns());
	}

	/**
	 * Initializes the SubscribedTableContext with subscribed table information
	 */
	private void initSubscribedTableInfo(char tableStatus) {

		m_RefreshGroup = 0;
		m_RefreshSequence = 0;
		m_SelectionType = RowSelection.ROW_SELECTION_NOT_APPLICABLE;
		compiledRowSelectionExpression = null;

		m_ReplicationType = 'J';

		m_TableStatus = tableStatus;

		m_DescribedRequired = false;

		// Initialize version field
		m_Version = new Timestamp(Clock.currentTimeMillis()).toString();

		// Set default to false
		preventRecursion = false;

		// Initialize target name with the name of it's subscriber
		m_TargetOrSourceName = m_Subscriber.getTgtName();

		// Set default - no range SQL
		srcRangeSQL = "";
		tarRangeSQL = "";
		enableSQL = false;

		// MBCS auto mapping is forced on for this context instead of being taken from a stored
		// setting.
		this.mbcsAutoMapping = MbcsAutoMapping.ON;
	}

	/**
	 * Loads the subscribed columns from the columns of the base table
	 */
	void loadSubscribedColumns() {
		List<Column> columnList = m_BaseTable.getColumnSet().getColumns();

		Column aColumn = null;
		// The list is replaced, not appended to, so each reload drops the previous
		// SubscribedDbColumn objects.
		subscribedDbTableColumns = new ArrayList<>(columnList.size());

		SubscribedDbColumn aSubscribedColumn = null;
		ColumnMetadata columnContext;

		Iterator<Column> colIterator = columnList.iterator();
		while (colIterator.hasNext()) {
			aColumn = colIterator.next();

			aSubscribedColumn = new SubscribedDbColumn((aColumn.getColumnID()), this);
			aSubscribedColumn.setColumn(aColumn);
			aSubscribedColumn.setSelected(true);
			aSubscribedColumn.setCritical(false);

			// The lookup passes the subscribed column, so it must come after setColumn has
			// attached the native column.
			columnContext = getScrapedTableContext().getColumn(aSubscribedColumn);
			// Cache the scraped metadata of this column.
			aSubscribedColumn.setCachedScrapedColumnContext(columnContext);

			subscribedDbTableColumns.add(aSubscribedColumn);
		}
	}

	/**
	 * Returns the subscribed table type
	 */
	public SubscribedTableType getSubscribedTableType() {
		return SubscribedTableType.RULE_BASED_SUBSCRIBED_TABLE;
	}


	public boolean isDdlOnly() {
		return this.ddlOnly;
	}

	public boolean hasDerivedColumns() {
		return false;
	}

	public List<SubscribedDerivedColumn> getDerivedColumns() {
		return Collections.emptyList();
	}

	public int getDerivedColumnCount() {
		return 0;
	}

	/**
	 * Produces one entry per special column, in column order, with non-special columns skipped.
	 * For columns A (special, present in the special context), B (not special) and C (special,
	 * absent), the result is A's text, then ", null". It returns an empty string when no column is
	 * special.
	 */
	protected String buildSelectStatementColumnListForSpecialColumns() {
		StringBuilder sb = new StringBuilder();
		boolean firstColumn = true;
		for (SubscribedDbColumn subscribedColumn : getSubscribedDbTableColumns()) {
			if (!subscribedColumn.isSpecialColumn()) {
				continue;
			}
			if (firstColumn) {
				firstColumn = false;
			} else {
				sb.append(", ");
			}
			// Writing null for an absent column keeps the entries lined up with the special-column
			// positions instead of shifting later columns forward.
			if (specialColumnsScrapedTableContext.contains(subscribedColumn.getColumn())) {
				addSpecialColumnToBuffer(sb, subscribedColumn);
			} else {
				sb.append("null");
			}
		}
		return sb.toString();
	}
}

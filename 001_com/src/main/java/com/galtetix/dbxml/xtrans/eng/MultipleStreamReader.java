/*
 * Loads one or more text sources into a temporary embedded database and then replays them as one
 * nested element stream by running nested SQL queries over the staged tables. In normal mode
 * start() opens a new staging database, and prepareStageTables() runs a TextStreamReader over each
 * distinct source file with a StageReader as its sink, which creates tables and inserts rows.
 * genQuery() then turns the MGroupDef tree into nested query text, NestedQueryParser parses it
 * into QueryNodes, and run()/runSubQuery() execute them recursively, binding parent row values
 * into child queries and sending events to reader. In preview mode start() only emits the
 * definition tree. stop(), pause() and resume() share m_stopSign and m_isPaused with StageReader's
 * wait loop, and close() drops the staging database.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.util.JdbcUtils;
import com.galtetix.dbxml.util.SQLBuilder;
import com.galtetix.dbxml.xsd.Schema;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.RawDataAttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class MultipleStreamReader implements IXMLStreamReader,
		LogHandlerOnSource {
	/**
	 * When true, start() emits only the group/field structure of the definition and creates no
	 * database; run() then outputs at most one row per query node.
	 */
	private boolean previewMode = false;

	private boolean m_isLogEnable = false;

	protected IXMLReader reader;

	protected MultipleReaderDef m_readerDef;

	private JdbcUtils utils = new JdbcUtils();

	private AttributesImpl m_attrs = new AttributesImpl();

	private static AttributesImpl emptyAttrs = new AttributesImpl();

	/**
	 * Read from a thread property in start() (default 4) and passed to JdbcUtils before any result
	 * set is read.
	 */
	private int m_bufferUnitNumber = 4;

	/**
	 * Source paths already staged during the current start(), so a file shared by several groups
	 * is loaded only once.
	 */
	private Vector m_textReaderList = new Vector();

	private DBMeta m_dbMeta;

	/**
	 * Checked by StageReader.startElement before each insert; once set, loading aborts with a
	 * ControlException.
	 */
	private boolean m_stopSign = false;

	private boolean m_isPaused = false;

	private TransDef m_transDef;

	/**
	 * Read from a thread property in start() and used by StageReader to size columns and table
	 * pages.
	 */
	private int m_dbPageSize = DEFAULT_DB_PAGE_SIZE;

	/**
	 * Last StageReader created; stop() and resume() wake it because a paused load waits on that
	 * object's monitor, not on this one.
	 */
	private StageReader m_stageReader;

	private Connection m_stageConn;

	/**
	 * Unique per start() call because it is built from the current time; close() drops the
	 * database by this name.
	 */
	private String m_DBName;

	private static final String STAGE_DB_URL = "jdbc:pointbase:embedded:";

	private static final String STAGE_DB_DRIVER = "com.pointbase.jdbc.jdbcUniversalDriver";

	private static final String STAGE_DB_USER = "XTRANS";

	private static final String STAGE_DB_PASSWORD = "XTRANS";

	private static final int DEFAULT_DB_PAGE_SIZE = 4096;

	/**
	 * Name of the outer element that wraps every document this reader emits.
	 */
	static final String ROOT_STRING = "MultipleSource";

	private static final String LICENSE_FILE = "pbembedded.lic";
	static {
		try {
			Class.forName(STAGE_DB_DRIVER);
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * Event sink for a TextStreamReader: every element that carries attributes becomes one INSERT
	 * into the staging table of its group.
	 */
	class StageReader implements IXMLReader {
		private SQLBuilder m_sqlBuilder = new SQLBuilder();

		private PStmtCache m_cache = new PStmtCache();

		/**
		 * Name of the element whose INSERT is currently prepared; a new statement is prepared only
		 * when the element name changes.
		 */
		String m_curTable = "";

		PStatement m_insertStmt;

		MGroupDef m_groupDef;

		/**
		 * Set when the group's text source has a log type other than "None"; tables then get an
		 * extra raw-data column.
		 */
		boolean m_logEnable = false;

		/**
		 * Tables are created before DBMeta is built, so the metadata is read after the new tables
		 * exist.
		 */
		StageReader(MGroupDef def) throws Exception {
			m_groupDef = def;
			if (def.m_streamReaderDef instanceof TextReaderDef) {
				TextReaderDef txtReaderDef = (TextReaderDef) def.m_streamReaderDef;
				if (!txtReaderDef.m_logType.equals("None"))
					m_logEnable = true;
			}
			prepareTables(def);
			m_dbMeta = new DBMeta(m_stageConn, false);
		}

		/**
		 * startElement waits on this object's monitor, so stop() and resume() must notify here as
		 * well as on the outer object.
		 */
		synchronized void wakeUp() {
			notifyAll();
		}

		private void prepareTables(MGroupDef def) throws Exception {
			// Child groups with their own reader definition are skipped; their tables are created
			// when their own source is staged. The first call always passes because def is
			// m_groupDef.
			if (def.m_streamReaderDef != null && def != m_groupDef)
				return;

			if (def.m_fields != null && def.m_fields.size() > 0) {
				m_sqlBuilder.reset();
				m_sqlBuilder.addString("CREATE TABLE " + "\""
						+ def.getTableName() + "\"" + " (");
				// By default every column is page size minus 64 wide, e.g. 4096 gives
				// varchar(4032).
				int pageSize = m_dbPageSize;
				int fieldWidth = pageSize - 64;
				int lineWidth = 0;

				for (int i = 0; i < def.m_fields.size(); i++) {
					if (i > 0)
						m_sqlBuilder.addChar(',');
					String attr = def.m_fields.elementAt(i).toString();

					// For file type 1 the width comes from m_fieldsWidth and is summed into
					// lineWidth; a field wider than the page raises the page size, e.g. width 5000
					// gives page size 5064, and that column and all later ones become longvarchar.
					if (def.m_streamReaderDef instanceof TextReaderDef
							&& (((TextReaderDef) def.m_streamReaderDef).m_fileType == 1)) {
						fieldWidth = ((TextReaderDef) def.m_streamReaderDef).m_fieldsWidth[i];
						lineWidth += fieldWidth;
						if (fieldWidth > pageSize - 64)
							pageSize = fieldWidth + 64;
					}

					// Add line to create table sql
					m_sqlBuilder.addColumn(attr);

					// varchar is used while the page size is at most 4096, longvarchar above;
					// columns already added keep their earlier type.
					if (pageSize <= 4096)
						m_sqlBuilder.addString(" varchar(" + fieldWidth
								+ ") null");
					else
						m_sqlBuilder.addString(" longvarchar(" + fieldWidth
								+ ") null");
				}
				// The raw-data column holds a whole source line: its width is the sum of fixed
				// widths, or page size minus 64 when nothing was summed.
				if (m_logEnable) {
					lineWidth = lineWidth == 0 ? (pageSize - 64) : lineWidth;
					m_sqlBuilder.addChar(',');
					m_sqlBuilder.addColumn(RawDataAttrDef.m_rawDataNodeName);

					if (pageSize <= 4096)
						m_sqlBuilder.addString(" varchar(" + lineWidth
								+ ") null");
					else
						m_sqlBuilder.addString(" longvarchar(" + lineWidth
								+ ") null");
				}
				m_sqlBuilder.addChar(')');
				// The page size that was finally reached applies to the whole table and to its
				// indexes.
				m_sqlBuilder.addString(" table pagesize " + pageSize);

				PStatement stmt = m_cache.prepare(m_stageConn, m_sqlBuilder
						.getSQL());
				stmt.execute();
				setIndex(def, pageSize);
			}

			// Recurses so child groups sharing this source get their tables from the same
			// StageReader.
			if (def.m_childGroups != null && def.m_childGroups.size() > 0) {
				for (int i = 0; i < def.m_childGroups.size(); i++)
					prepareTables((MGroupDef) def.m_childGroups.elementAt(i));
			}
		}

		/**
		 * Creates an index on column element 0 of each where row typed "Parent Table Column", then
		 * one index on the ORDER BY columns; each failure is ignored so the remaining indexes are
		 * still tried.
		 */
		private void setIndex(MGroupDef def, int pageSize) {
			// Define index on parent table columns
			for (int i = 0; i < def.m_whereVector.size(); i++) {
				try {
					Vector whereClause = (Vector) def.m_whereVector
							.elementAt(i);
					if (whereClause.elementAt(2).toString().equals(
							"Parent Table Column")) {
						String idxCol = whereClause.elementAt(0).toString();
						m_sqlBuilder.reset();
						m_sqlBuilder.addString("CREATE INDEX "
								+ "idx_" + idxCol + " ON " + "\""
								+ def.getTableName() + "\"" + " (" + idxCol
								+ ") INDEX PAGESIZE " + pageSize);

						PStatement stmt = m_cache.prepare(m_stageConn,
								m_sqlBuilder.getSQL());
						stmt.execute();
					}
				} catch (Exception e) {
					continue;
				}
			}

			try {
				m_sqlBuilder.reset();
				m_sqlBuilder.addString("CREATE INDEX " + "idx_OrderBy"
						+ " ON " + "\"" + def.getTableName() + "\"" + " ("
						+ def.m_orderbyStr + ") INDEX PAGESIZE " + pageSize);

				PStatement stmt = m_cache.prepare(m_stageConn, m_sqlBuilder
						.getSQL());
				stmt.execute();
			} catch (Exception e) {
			}

		}

		/**
		 * Column list and placeholders follow attribute order, e.g. attributes A,B give INSERT
		 * INTO "T" (A,B) VALUES (?,?); startElement binds values in that same order.
		 */
		private void prepareInsStatement(String tableName, Attributes attrs)
				throws Exception {
			m_sqlBuilder.reset();
			m_sqlBuilder.addString("INSERT INTO " + "\"" + tableName + "\""
					+ " (");
			if (attrs != null && attrs.getLength() > 0) {
				for (int i = 0; i < attrs.getLength(); i++) {
					if (i > 0)
						m_sqlBuilder.addChar(',');
					String attr = attrs.getQName(i);
					m_sqlBuilder.addColumn(attr);
				}
			}
			m_sqlBuilder.addString(") VALUES (");
			if (attrs != null && attrs.getLength() > 0) {
				for (int i = 0; i < attrs.getLength(); i++) {
					if (i > 0)
						m_sqlBuilder.addChar(',');
					m_sqlBuilder.addChar('?');
				}
			}
			m_sqlBuilder.addChar(')');

			m_insertStmt = m_cache.prepare(m_stageConn, m_sqlBuilder.getSQL());
		}

		public void startDocument() throws Exception {
		}

		/**
		 * Releases every statement cached during the load.
		 */
		public void endDocument() throws Exception {
			m_cache.freeAll();
		}

		public void startElement(String name, Attributes atts) throws Exception {
			// Blocks while paused; the loop exits on resume() or stop(), both of which call
			// wakeUp().
			synchronized (this) {
				while (m_isPaused && !m_stopSign) {
					wait();
				}
			}
			// Aborts the enclosing TextStreamReader by throwing, since this sink has no other way
			// to stop it.
			if (m_stopSign)
				throw new ControlException(0);

			// Elements without attributes insert nothing.
			if (atts != null && atts.getLength() > 0) {
				if (!name.equals(m_curTable)) {
					// Prepare sql
					String tableName;
					// "Line" elements go into the group's own table; any other element name goes
					// into the group table plus "_" plus the name, e.g. group "T" and element
					// "Hdr" give "T_Hdr".
					if (name.equals("Line")) {
						tableName = m_groupDef.getTableName();

					} else
						tableName = m_groupDef.getTableName() + "_" + name;
					prepareInsStatement(tableName, atts);
				}
				m_curTable = name;
				// Values are bound by position, so consecutive elements with the same name must
				// list their attributes in the same order as the prepared column list.
				for (int i = 0; i < atts.getLength(); i++)
					m_insertStmt.setString(i + 1, atts.getValue(i));
				m_insertStmt.executeUpdate();
			}
		}

		public void endElement(String name) throws Exception {
		}

		public void characters(char[] ch, int start, int length)
				throws Exception {
		}
	}

	/***************************************************************************
	 * Stop current tranformation.
	 */
	public synchronized void stop() {
		// Wakes waiters on both monitors so a thread blocked in a paused load sees the stop flag.
		m_stopSign = true;

		notifyAll();
		if (m_stageReader != null)
			m_stageReader.wakeUp();
	}

	/***************************************************************************
	 * Pause current tranformation.
	 */
	public synchronized void pause() {
		// Only sets the flag; a running load blocks at its next startElement.
		m_isPaused = true;
	}

	/***************************************************************************
	 * Resume current tranformation.
	 */
	public synchronized void resume() {
		m_isPaused = false;
		notifyAll();
		if (m_stageReader != null)
			m_stageReader.wakeUp();
	}

	public synchronized boolean isPaused() {
		return m_isPaused;
	}

	/***************************************************************************
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	/***************************************************************************
	 * Set the preview flag to true or false according to the provided parameter
	 * 
	 * If the flag is set to true, the stream reader only reports the structure
	 * of the source definition, which can be used to build a preview document;
	 * otherwise, it will read the whole document.
	 * 
	 */
	public void setPreviewMode(boolean b) {
		previewMode = b;
	}

	/**
	 * Returns defaultval when pos is past the end of sql instead of throwing.
	 */
	private char charAt(String sql, int pos, char defaultval) {
		if (pos < sql.length())
			return sql.charAt(pos);
		return defaultval;
	}

	private PStatement prepareStatement(String sql) throws Exception {
		return new PStatement(m_stageConn, sql);
	}

	/**
	 * Builds one line of nested query text: (&!name) names the node, (&?p) marks an input
	 * parameter and (&#col) a parent-column reference. For example, group "Order" with fields
	 * Id,Qty and a where row [CustId, =, Parent Table Column, Id] gives (&!Order) SELECT Id,Qty
	 * FROM "<table>" WHERE (CustId = (&#Id)). A group without fields yields only the (&!name)
	 * part.
	 */
	private String genLine(MGroupDef defnode) throws Exception {
		// sql like
		// (&!TableName) SELECT aa,bb,cc FROM "TableName" WHERE
		// (xxx = (&?Param1)) AND (yyy = (&#parentCol))

		SQLBuilder sqlb = new SQLBuilder();

		String titleName = defnode.m_name;
		sqlb.addString("(&!");
		sqlb.addString(titleName);
		sqlb.addString(")");

		if (defnode.m_fields != null && defnode.m_fields.size() > 0) {
			sqlb.addString(" SELECT ");
			for (int i = 0; i < defnode.m_fields.size(); i++) {
				MFieldDef field = (MFieldDef) defnode.m_fields.get(i);
				if (i > 0)
					sqlb.addChar(',');
				sqlb.addString(field.m_name);
			}
			// Selects the raw-data column when logging is on, matching the extra column
			// StageReader created and the extra alias added in run().
			if (!((TextReaderDef) defnode.getFileDef().m_streamReaderDef).m_logType
					.equals("None")) {
				sqlb.addChar(',');
				sqlb.addString(RawDataAttrDef.m_rawDataNodeName);
			}
			String tableName = defnode.getTableName();
			sqlb.addString(" FROM ");
			sqlb.addString("\"" + tableName + "\"");

			if (defnode.m_whereVector.size() > 0) {
				sqlb.addString(" WHERE ");
				for (int i = 0; i < defnode.m_whereVector.size(); i++) {
					if (i > 0)
						sqlb.addString(" AND ");
					Vector whereRow = (Vector) defnode.m_whereVector
							.elementAt(i);
					String colStr = whereRow.elementAt(0).toString();
					String operatorStr = whereRow.elementAt(1).toString();
					String typeStr = whereRow.elementAt(2).toString();
					String valueStr = whereRow.elementAt(3).toString().trim();
					sqlb.addChar('(');
					sqlb.addColumn(colStr);
					sqlb.addString(" " + operatorStr + " ");
					// IN adds an extra pair of parentheses around the value.
					if (operatorStr.equals("IN"))
						sqlb.addString("(");

					// The where-row type selects the marker; any other type copies the trimmed
					// value text into the SQL as it stands.
					if (typeStr.equals("Input Parameter")) {
						sqlb.addString("(&?");
						sqlb.addString(valueStr);
						sqlb.addChar(')');
					} else if (typeStr.equals("Parent Table Column")) {
						sqlb.addString("(&#");
						sqlb.addColumn(valueStr);
						sqlb.addChar(')');
					} else
						sqlb.addString(valueStr);

					if (operatorStr.equals("IN"))
						sqlb.addString(")");
					sqlb.addChar(')');
				}
			}

			if (defnode.m_groupbyStr != null
					&& !defnode.m_groupbyStr.trim().equals("")) {
				sqlb.addString(" GROUP BY ");
				sqlb.addString(defnode.m_groupbyStr.trim());
			}
			if (defnode.m_orderbyStr != null
					&& !defnode.m_orderbyStr.trim().equals("")) {
				sqlb.addString(" ORDER BY ");
				sqlb.addString(defnode.m_orderbyStr.trim());
			}
		}
		return sqlb.getSQL();
	}

	/**
	 * Case-insensitive match; returns -1 when the name is not among the columns.
	 */
	private int getIdxOfCol(String[] cols, String colName) throws Exception {
		for (int i = 0; i < cols.length; i++) {
			if (cols[i].equalsIgnoreCase(colName))
				return i;
		}
		return -1;
	}

	/**
	 * Reads the column through JdbcUtils using that column's JDBC type.
	 */
	private Object getObject(ResultSet rs, int idx) throws Exception {
		Object obj = null;
		int type = JdbcUtils.getRSColumnType(rs, idx);
		obj = utils.getColumnObject(rs, idx, type);
		return obj;
	}

	/**
	 * Pairs names and row values by position. Null values are left out, except in preview mode
	 * where they are written as empty strings. Only startElement is sent; the caller closes the
	 * element after the sub-queries run. m_attrs is shared and cleared after each record.
	 */
	private void sendRecord(String[] colNames, Vector row, String recName)
			throws Exception {
		for (int i = 0; i < colNames.length; i++) {
			Object obj = row.get(i);
			if (previewMode || obj != null) // output null attrs in preview mode
				m_attrs.addAttribute("", "", colNames[i], "",
						obj == null ? "" : obj.toString());
		}
		reader.startElement(recName, m_attrs);
		m_attrs.clear();
	}

	/**
	 * True only when this node and every descendant has already output a row.
	 */
	private boolean isAllPreviewed(QueryNode qnode) {
		if (!qnode.m_previewed)
			return false;
		for (int i = 0; i < qnode.m_subnodes.size(); i++) {
			QueryNode subNode = (QueryNode) qnode.m_subnodes.get(i);
			if (!isAllPreviewed(subNode)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each child's query follows the node's line, wrapped in braces, recursively; e.g. A with
	 * children B and C gives lineA { lineB }  { lineC } .
	 */
	private String genQuery(MGroupDef defnode) throws Exception {
		String result = "";
		if (defnode == null)
			return result;
		result = genLine(defnode);

		if (defnode.m_childGroups.size() > 0) {
			for (int j = 0; j < defnode.m_childGroups.size(); j++) {
				result += " { " + genQuery((MGroupDef) defnode.m_childGroups.elementAt(j)) + " } ";
			}
		}
		return result;
	}

	/**
	 * Preview output: each group becomes an element whose attributes are its field names and
	 * values, with child groups nested inside; non-group nodes emit nothing.
	 */
	private void generateSrcNode(MBaseDef treenode) throws Exception {
		if (treenode instanceof MGroupDef) {
			MGroupDef tableNode = (MGroupDef) treenode;
			AttributesImpl attrs = new AttributesImpl();
			String name = treenode.m_name;
			Vector attrVector = tableNode.m_fields;
			for (int i = 0; i < attrVector.size(); i++) {
				MFieldDef field = (MFieldDef) attrVector.get(i);
				attrs.addAttribute("", "", field.m_name, "", field.m_value);
			}
			reader.startElement(name, attrs);
			Vector subGroups = tableNode.m_childGroups;
			for (int i = 0; i < subGroups.size(); i++) {
				generateSrcNode((MGroupDef) subGroups.get(i));
			}
			reader.endElement(name);
		}
	}

	/**
	 * Sets the handler that receives the events produced by this reader.
	 * 
	 * @param reader
	 *            a XMLReader object.
	 */
	public void setXMLReader(IXMLReader reader) {
		this.reader = reader;
	}

	/**
	 * Starts to read records from the data source and write the events to the
	 * specified handler.
	 * 
	 * @param def
	 *            the transformation definition which supplies information about
	 *            the current transformation
	 * 
	 * @throws Exception
	 *             on errors at reading a record
	 */
	public void start(TransDef def) throws Exception {
		m_transDef = def;
		m_readerDef = (MultipleReaderDef) def.docDef.m_readerDef;
		// Preview needs no staging database; with no query tree nothing at all is emitted.
		if (previewMode) {
			if(m_readerDef.m_queryTree != null){
				reader.startDocument();
				reader.startElement(ROOT_STRING, emptyAttrs);
				generateSrcNode(m_readerDef.m_queryTree);
				reader.endElement(ROOT_STRING);
				reader.endDocument();
				return;
			}
			else
				return;
		}
		// Get page size
		m_dbPageSize = Integer
				.parseInt(ThreadProp
						.getProperty(
								"com.galtetix.dbxml.xtrans.eng.MultipleStreamReader.DBPageSize",
								String.valueOf(DEFAULT_DB_PAGE_SIZE)));
		// The connection URL combines the unique database name, the license setting, "new" and a
		// database home taken from a thread property or defaulting to "stageDB". A failure is only
		// printed and is not rethrown.
		try {
			m_DBName = "dbxml" + System.currentTimeMillis();
			String DBTempDirSetting = ThreadProp
					.getProperty(
							"com.galtetix.dbxml.xtrans.eng.MultipleStreamReader.DBTempDir",
							"");
			if (DBTempDirSetting.trim().length() > 0)
				DBTempDirSetting = ",database.home=" + DBTempDirSetting;
			else
				DBTempDirSetting = ",database.home=stageDB";
			String licFileSetting = ",pbembedded.lic="+LICENSE_FILE;
			m_stageConn = DriverManager.getConnection(STAGE_DB_URL + m_DBName+licFileSetting+",new"
					+ DBTempDirSetting, STAGE_DB_USER, STAGE_DB_PASSWORD);

		} catch (Exception e) {
			System.err.println(TSUtils.getLocalizableExceptionMessage(e)
					.getEnglishString());
		}

		// Cleared so each start() reloads every source file.
		m_textReaderList.clear();
		m_stageConn.setAutoCommit(true);

		prepareStageTables(m_readerDef.m_queryTree);

		// Prepare def for log
		prepareDef(m_transDef.docDef.getTopElementDef());
		// The whole query tree becomes one nested query string, which the parser splits into
		// QueryNodes mirroring the group tree.
		NestedQueryParser nQueryParser = new NestedQueryParser();

		MGroupDef firstDef = m_readerDef.m_queryTree;

		String sql = genQuery(firstDef);

		QueryNode root = nQueryParser.parse(sql);

		m_bufferUnitNumber = Integer
				.parseInt(ThreadProp
						.getProperty(
								"com.galtetix.dbxml.xtrans.eng.DBStreamReader.LOBBuffer",
								String.valueOf(4)));
		m_stageConn.setAutoCommit(false);
		utils.setBufferUnitNumber(m_bufferUnitNumber);

		// Every record is emitted inside a ROOT_STRING element.
		reader.startDocument();
		reader.startElement(ROOT_STRING, emptyAttrs);

		run(root, firstDef);

		reader.endElement(ROOT_STRING);
		reader.endDocument();
	}

	/**
	 * For each group whose reader is a TextReaderDef with a source not yet loaded, runs a
	 * TextStreamReader over the file with a new StageReader as sink; that StageReader creates
	 * tables for the group and any descendants sharing the file. It then recurses into all child
	 * groups.
	 */
	private void prepareStageTables(MGroupDef groupDef) throws Exception {
		if (groupDef.m_streamReaderDef != null
				&& groupDef.m_streamReaderDef instanceof TextReaderDef) {
			TextReaderDef txtReaderDef = (TextReaderDef) groupDef.m_streamReaderDef;
			if (m_textReaderList.indexOf(txtReaderDef.m_source) != -1)
				return;

			m_textReaderList.addElement(txtReaderDef.m_source);
			File file = new File(txtReaderDef.m_source);
			TextStreamReader txtReader = new TextStreamReader(file,
					txtReaderDef.m_encoding);
			TransDef transDef = new TransDef();
			transDef.docDef.m_readerDef = txtReaderDef;
			m_stageReader = new StageReader(groupDef);
			txtReader.setXMLReader(m_stageReader);
			txtReader.m_isChildReader = true;
			txtReader.start(transDef);
			txtReader.close();
			txtReader = null;
		}
		if (groupDef.m_childGroups != null
				&& groupDef.m_childGroups.size() > 0) {
			for (int i = 0; i < groupDef.m_childGroups.size(); i++)
				prepareStageTables((MGroupDef) groupDef.m_childGroups
						.elementAt(i));
		}
	}

	/**
	 * Walks the element tree; each element whose groupElement equals path gets the reject-log
	 * settings and a raw-data attribute whose value is the absolute group source plus "/@" plus
	 * the raw-data name, or empty when the source is empty or "/".
	 */
	private void setMacthedElmts(ElementDef def, String path,
			RejectedLogSetting setting) throws Exception {
		if (setting == null || setting.m_rejectLogType.equals("None"))
			return;
		if (def.groupElement.equals(path)) {
			def.m_rejectLogSetting.m_rejectLogType = setting.m_rejectLogType;
			def.m_rejectLogSetting.m_rejectLogURL = setting.m_rejectLogURL;
			def.m_rejectLogSetting.m_rejectLogEncoding = setting.m_rejectLogEncoding;
			RawDataAttrDef rawDataAttr = new RawDataAttrDef(def);
			rawDataAttr.name = RawDataAttrDef.m_rawDataNodeName;
			rawDataAttr
					.setValue((def.getAbsGroupSource().length() == 0 || "/"
							.equals(def.getAbsGroupSource())) ? ""
							: (def.getAbsGroupSource() + "/@" + RawDataAttrDef.m_rawDataNodeName));
			def.attributes.add(rawDataAttr);
		}
		if (def.childElements != null && def.childElements.size() > 0)
			for (int i = 0; i < def.childElements.size(); i++) {
				setMacthedElmts((ElementDef) def.childElements.elementAt(i),
						path, setting);
			}
		return;
	}

	/**
	 * A group inherits the nearest ancestor's log setting; its own text reader with a log type
	 * other than "None" replaces it for its subtree. The log encoding is taken from the reader's
	 * file encoding.
	 */
	private void checkLogDef(MGroupDef groupDef, RejectedLogSetting curSetting)
			throws Exception {
		if (groupDef.m_streamReaderDef != null
				&& groupDef.m_streamReaderDef instanceof TextReaderDef) {
			TextReaderDef txtReaderDef = (TextReaderDef) groupDef.m_streamReaderDef;
			if (!txtReaderDef.m_logType.equals("None")) {
				curSetting = new RejectedLogSetting();
				curSetting.m_rejectLogType = txtReaderDef.m_logType;
				curSetting.m_rejectLogURL = txtReaderDef.m_logURL;
				curSetting.m_rejectLogEncoding = txtReaderDef.m_encoding;
			}
		}
		if (curSetting != null && !(curSetting.m_rejectLogType.equals("None"))) {
			setMacthedElmts(m_transDef.docDef.getTopElementDef(), groupDef
					.getPath(), curSetting);
		}

		if (groupDef.m_childGroups != null && groupDef.m_childGroups.size() > 0) {
			for (int i = 0; i < groupDef.m_childGroups.size(); i++) {
				checkLogDef((MGroupDef) groupDef.m_childGroups.elementAt(i),
						curSetting);
			}
		}
	}

	/**
	 * Inform the handler there is a log element on the source of one document.
	 * 
	 * @param def
	 *            element definition
	 */
	public void prepareDef(ElementDef def) throws Exception {
		// def is only checked for null; the walk always starts at the query tree root and the top
		// element definition.
		if (!isLogEnable() || def == null)
			return;
		checkLogDef(m_readerDef.m_queryTree, null);
		return;
	}

	/***************************************************************************
	 * Enables or disables the reject log.
	 */
	public void enableLog(boolean isEnable) {
		m_isLogEnable = isEnable;
	}

	/***************************************************************************
	 * Returns whether the reject log is enabled.
	 */
	public boolean isLogEnable() {
		return m_isLogEnable;
	}

	/**
	 * A node's statement is created once and reused for every parent row.
	 */
	private void prepare(QueryNode qnode) throws Exception {
		qnode.m_stmt = new PStatement(m_stageConn, qnode.m_sql);
	}

	/**
	 * Executes the sql and output the result set to the specified Stream handler
	 * of class XMLReader. The XMLReader is a sax viewer implements the
	 * <code>IXMLReader</code> interface
	 * 
	 * @param qnode
	 *            the parsed query statement of current instance of
	 *            StreamReader
	 * @param def
	 *            the <code>MGroupDef</code> object
	 * 
	 * @throws Exception
	 *             on errors at reading a record
	 */
	private void run(QueryNode qnode, MGroupDef def) throws Exception {
		// If there's no field, just continue to process child def
		if (def.m_fields == null || def.m_fields.size() == 0) {
			// A group without fields emits a wrapper element, and its children run against the
			// query subnodes with the same index.
			reader.startElement(def.m_name, emptyAttrs);
			if (def.m_childGroups != null && def.m_childGroups.size() > 0) {
				for (int i = 0; i < def.m_childGroups.size(); i++) {
					run((QueryNode) qnode.getSubnodes().elementAt(i),
							(MGroupDef) def.m_childGroups.elementAt(i));
				}
			}
			reader.endElement(def.m_name);
		} else {
			try {
				// runSubQuery has already bound this node's parameters before calling run(), so
				// the statement is executed as is.
				if (qnode.m_stmt == null)
					prepare(qnode);
				ResultSet rs = qnode.m_stmt.executeQuery();

				try {
					// Column names and types are cached on first execution; runSubQuery later uses
					// the types for setNull.
					if (qnode.m_cols == null) {
						ResultSetMetaData rsmd = rs.getMetaData();
						qnode.m_cols = new String[rsmd.getColumnCount()];
						qnode.m_types = new int[rsmd.getColumnCount()];
						for (int i = 0; i < qnode.m_cols.length; i++) {
							qnode.m_cols[i] = rsmd.getColumnName(i + 1);
							qnode.m_types[i] = rsmd.getColumnType(i + 1);
						}
					}

					String[] aliasArray;
					// Attribute names mirror the SELECT list from genLine: the field names, plus
					// the raw-data name when logging is on; without a definition the result column
					// names are used.
					if (def != null) {
						aliasArray = new String[def.m_fields.size()];
						if (!((TextReaderDef) def.getFileDef().m_streamReaderDef).m_logType
								.equals("None")) {
							aliasArray = new String[def.m_fields.size() + 1];
							int i = 0;
							for (; i < def.m_fields.size(); i++) {
								aliasArray[i] = def.m_fields.elementAt(i)
										.toString();
							}
							aliasArray[i] = RawDataAttrDef.m_rawDataNodeName;
						} else {
							aliasArray = BZUtils.vectorToArray(def.m_fields);
						}
					} else {
						aliasArray = qnode.m_cols;
					}

					while (rs.next()) {
						// In preview mode reading stops once the whole subtree has produced a row.
						if (previewMode && isAllPreviewed(qnode))
							break;

						Vector row = new Vector();
						String alias = qnode.m_aliasName;
						for (int i = 0; i < qnode.m_cols.length; i++) {
							Object obj = getObject(rs, i + 1);
							row.add(obj);
						}
						boolean output = false;
						// Outside preview every row is emitted; in preview only the first row per
						// node is emitted, but sub-queries still run for later rows.
						if (!previewMode
								|| (previewMode && !qnode.m_previewed)) {
							if (alias.equals(""))
								alias = "ResultSet";
							sendRecord(aliasArray, row, alias);
							qnode.m_previewed = true;
							output = true;
						}
						// Sub-queries run while this record's element is open, so child records
						// nest inside it.
						if (qnode.getSubnodes().size() > 0)
							runSubQuery(qnode, row, def);
						if (output)
							reader.endElement(alias);
					}
				}

				finally {
					// The result set is closed whether or not emitting the rows fails.
					rs.close();
				}

				if (previewMode) {
					qnode.m_previewed = true;
				}
			} catch (Exception e) {
				// Logs the failing SQL and then rethrows the exception unchanged.
				ELog.log(e, "SQL", qnode.m_sql);
				throw e;
			}
		}
	}

	/**
	 * Executes the sub-queries of a query node. The row read by the up-stream
	 * is provided in parameter "row" and supplies the values of the parent
	 * table columns referenced by the sub-queries.
	 * 
	 * @param qnode
	 *            query node
	 * @param row
	 *            The parent row
	 * @throws Exception
	 *             Any exceptions.
	 */
	private void runSubQuery(QueryNode qnode, Vector row, MGroupDef def)
			throws Exception {

		// Each child pairs its parameters with parent columns once: names starting with '?' are
		// input parameters stored as -2, other names are looked up in the parent's columns, and an
		// unknown name raises an error. For every parent row the matching values are then bound,
		// and nulls use setNull with the parent column's type.
		for (int i = 0; i < qnode.m_subnodes.size(); i++) {
			QueryNode child = (QueryNode) qnode.m_subnodes.get(i);
			if (child.m_idxColOfParent == null) {
				child.m_idxColOfParent = new int[child.m_params.size()];

				for (int j = 0; j < child.m_params.size(); j++) {
					int idx = -2;
					String param = (String) child.m_params.get(j);
					if (param.charAt(0) != '?')
						idx = getIdxOfCol(qnode.m_cols, param);

					if (idx == -1) {
						DBXMLException e = new DBXMLException(
								new LocalizableString(
										ResourceKey.MultipleStreamReader_FileNotFound));

						ELog.log(e, "Field name", (String) (child.m_params
								.get(j)));
						throw e;
					}

					child.m_idxColOfParent[j] = idx; /*
													 * will be -2 for input
													 * parameters
													 */
				}
			}

			for (int j = 0; j < child.m_idxColOfParent.length; j++) {
				if (child.m_stmt == null)
					prepare(child);
				int idx = child.m_idxColOfParent[j];
				if (idx != -2) {
					if (row.get(idx) != null)
						child.m_stmt.setObject(j + 1, row.get(idx));
					else
						child.m_stmt.setNull(j + 1, qnode.m_types[idx]);
				}
			}
			// add children definitions
			MGroupDef childDef = null;
			// The child definition is chosen by the same index as the subnode; it is null when
			// there is no definition or it has no children.
			if (def != null && def.m_childGroups.size() > 0)
				childDef = (MGroupDef) def.m_childGroups.get(i);
			run(child, childDef);
		}
	}

	/**
	 * Closes all the allocated resources associated with data source (e.g.,
	 * file)
	 * 
	 * @throws Exception
	 *             on any errors when closing the data resources
	 */
	public void close() throws Exception {
		// Does nothing if no connection was opened or it is already closed; otherwise the database
		// is dropped before the connection closes.
		if (m_stageConn == null)
			return;
		if (!m_stageConn.isClosed()) {
			PStatement stmt = new PStatement(m_stageConn, "DROP DATABASE "
					+ m_DBName);
			stmt.execute();
			m_stageConn.close();
		}
	}

	/**
	 * always return null, as the schema is not known
	 */
	public Schema getValidationSchema() throws Exception {
		// No validation schema is available for the staged sources.
		return null;
	}
}

package com.galtetix.dbxml.util;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Simple tools to convert the content of a <tt>ResultSet</tt> into a HTML table.
 * Format can be cusomized the array of alignment attribute for each column
 * and the attribute used for table, row and cell in various places.
 * <p>The typical way using this class is as follows:
 * <pre>
 *  ResultSet rset = ...get a ResultSet somehow..
 *  PrintWriter out = ...get a stream to direct the HTML
 *  // This test create a normal HTML table with auto alignment
 *  ResultSetToHtmlTable rshtml = new ResultSetToHtmlTable(rset);
 *  rshtml.writeHtml(out);
 *
 *  // This test create a normal HTML table with no auto alignment
 *  rset.first()
 *  rshtml = new ResultSetToHtmlTable(rset, false, false, true);
 *  rshtml.writeHtml(out);
 *
 *  // This test create a normal HTML table with auto alignment
 *  // but with some column selected.
 *  rset.first()
 *  rshtml = new ResultSetToHtmlTable(rset, true, true, false);
 *  rshtml.setWantedColumns(new int[] {1, 4, 6});
 *  rshtml.writeHtml(out);
 *
 *  // This test create a normal HTML table with no auto alignment
 *  // but add some special parameter for the table and cells.
 *  rset.first()
 *  rshtml = new ResultSetToHtmlTable(rset, false, false, true);
 *  rshtml.setTableAttr("borderColor=black bgcolor=#FFFFFF wdith=400");
 *  rshtml.setDataRowAttr("bgcolor=#CCCCFF");
 *  rshtml.setDataCellAttr("bgcolor=#9999FF");
 *  rshtml.writeHtml(out);
 * </pre>
 */

public class ResultSetToHtmlTable {

    /**
     * Cursor is read forward from wherever it stands, so each write consumes the rows and a second
     * write needs the cursor rewound first.
     */
    private ResultSet rs;
    private boolean wantTableHeader;
    private boolean allowAutoAlign;
    private boolean allCols;
    
    private String tableAttr = "";
    private String headerRowAttr = "";
    private String headerCellAttr = "";
    private String dataRowAttr = "";
    private String dataCellAttr = "";
    /**
     * Each entry starts with a space (or is empty) so it can be appended straight after the tag
     * name.
     */
    private String[] alignAttr; // for destributing alignment attr to each cell.
    
    /**
     * Holds 1-based column numbers; index i here lines up with alignAttr[i] and colTypes[i].
     */
    private int[] wantedCols = null;	// export which column? Used when not listing all cols
    private int startFromColNum = 1;	// If List all cols, control which one to start (change wanted cols)
    private int[] colTypes = null;
    private Properties transRules = null;	// data translation: <col num>_<value> = <new value>
    private BZProperties colNames = new BZProperties();	// to set display name for col
    /**
     * Indexed by column number minus 1, so it must span every column of the result set, not just
     * the wanted ones.
     */
    private boolean[] booleanCols = null;
    
    /**
     * Create a object to make HTML table from the a <tt>ResultSet</tt>.
     * Default output is to include table-header, use auto alignment mechanism,
     * and list all columns.
     */
    public ResultSetToHtmlTable(ResultSet rset) {
	rs = rset;
	wantTableHeader = true;
	allowAutoAlign = true;
	allCols = true;
    }
    
    /**
     * @param rset The result set to extract display from on next <tt>writeHtml()</tt>.
     * @param addHeader Include table-header.
     * @param autoAlign Turn on automatic alignment of columns based on data type.
     * @param wantAllCols Listing all column in <tt>rset</tt>, or only columns specified
     *		by calling <tt>setWantedColumns()</tt>.
     */
    public ResultSetToHtmlTable(ResultSet rset, boolean addHeader, boolean autoAlign, boolean wantAllCols) {
	rs = rset;
	wantTableHeader = addHeader;
	allowAutoAlign = autoAlign;
	allCols = wantAllCols;
    }

    /**
     * Get the HTML formatted table of the attached <tt>ResultSet</tt>.
     */
    public String getHtmlString() throws SQLException {
	// setup() must run first: it fills wantedCols, alignAttr and colTypes used below.
	setup();
	StringBuilder sb = new StringBuilder("");
	int totalCols = wantedCols.length;
	
	// The opening TABLE tag comes only with the header, and the closing one is written under the
	// same flag, so without a header only rows are produced.
	if (wantTableHeader) sb.append(getHeader(totalCols));
	
	int colNum=0;
	JdbcUtils ju = new JdbcUtils();
	while (rs.next()) {
	    sb.append("<TR").append(dataRowAttr).append(">\n");
	    for (int i=0; i<totalCols; i++) {
		String alignStr = alignAttr[i];
		colNum = wantedCols[i];
		String s;
		// Boolean columns skip escaping, translation and alignment.
		if ((booleanCols != null) && booleanCols[colNum-1]) {
		    s = ""+rs.getBoolean(colNum);
		    alignStr = "";
		} else {
		    String raw = ju.getColumnData(rs, colNum, colTypes[i]);
		    s = escapeHtml(raw);
		    if (transRules != null) {
			// Key is built from the unescaped value, e.g. column 2 holding 0 gives "2_0". The
			// replacement is inserted as is, so it may carry markup.
			String newStr = transRules.getProperty(""+colNum+'_'+raw);
			if (newStr != null) {
			    s = newStr;
			    alignStr = "";
			}
		    }
		    if (s != null && JdbcUtils.isLongText(colTypes[i])) { // This is likely to be log containing \t and \n
			// PRE is tested first because it keeps line breaks itself; only text without tabs or
			// runs of four spaces gets its newlines turned into br.
			if ((s.indexOf("\t") != -1) || (s.indexOf("    ") != -1))
			    s = "<PRE>" + s + "</PRE>";
			else if (s.indexOf("\n") != -1)
			    s = StringUtils.replaceSubstr(s, "\n", "<br>");
		    }
		}
		sb.append("<TD").append(dataCellAttr).append(alignStr).append(">");
		// Null or empty values become a non-breaking space so the cell is never empty.
		sb.append((s==null || s.length()==0)?"&nbsp;":s).append("</TD>\n");
	    }
	    sb.append("</TR>\n");
	}

	if (wantTableHeader) sb.append("</TABLE><br>\n");
	
	return sb.toString();
    }
    
    /** write result to stream */
    public boolean writeHtml(PrintWriter out) throws SQLException {
	return writeHtml(out, false);
    }
    
    /** write result to stream */
    public boolean writeHtml(PrintWriter out, boolean forPreview) throws SQLException {
	// Same cell rules as getHtmlString(), but each row is printed and flushed as soon as it is
	// built.
	setup();
	StringBuilder sb = new StringBuilder("");
	int totalCols = wantedCols.length;
	
	if (wantTableHeader) out.println(getHeader(totalCols));
	
	int colNum=0;
	JdbcUtils ju = new JdbcUtils();
	while (rs.next()) {
	    sb = new StringBuilder("");
	    sb.append("<TR").append(dataRowAttr).append(">\n");
	    for (int i=0; i<totalCols; i++) {
		String alignStr = alignAttr[i];
		colNum = wantedCols[i];
		String s;
		if ((booleanCols != null) && booleanCols[colNum-1]) {
		    s = ""+rs.getBoolean(colNum);
		    alignStr = "";
		} else {
		    String raw = ju.getColumnData(rs, colNum, colTypes[i]);
		    s = escapeHtml(raw);
		    if (transRules != null) {
			String newStr = transRules.getProperty(""+colNum+'_'+raw);
			if (newStr != null) {
			    s = newStr;
			    alignStr = "";
			}
		    }
		    if (s != null && JdbcUtils.isLongText(colTypes[i])) { // This is likely to be log containing \t and \n
			if ((s.indexOf("\t") != -1) || (s.indexOf("    ") != -1))
			    s = "<PRE>" + s + "</PRE>";
			else if (s.indexOf("\n") != -1)
			    s = StringUtils.replaceSubstr(s, "\n", "<br>");
		    }
		}
		sb.append("<TD").append(dataCellAttr).append(alignStr).append(">");
		sb.append((s==null || s.length()==0)?"&nbsp;":s).append("</TD>\n");
	    }
	    sb.append("</TR>");
	    out.println(sb.toString());
	    out.flush();
	    // Preview mode stops after the first row.
	    if (forPreview) break;
	}
	
	if (wantTableHeader) out.println("</TABLE><br>");
	return true;
    }
    
    private void setup() throws SQLException {
	ResultSetMetaData rsmd = rs.getMetaData();
	int totalCols;
	if (allCols) {
	    totalCols = rsmd.getColumnCount();
	    // Start column applies only when above 1 and below the column count. With 5 columns and
	    // start 3, wantedCols is {3,4,5}; start 5 falls back to all columns.
	    if ((startFromColNum > 1) && (startFromColNum < totalCols)) {
		wantedCols = new int[totalCols - startFromColNum + 1];
		for (int i=startFromColNum ; i<=totalCols; i++) wantedCols[i-startFromColNum] = i;
		totalCols = totalCols - startFromColNum + 1;
	    } else {
		wantedCols = new int[totalCols];
		for (int i=1 ; i<=totalCols; i++) wantedCols[i-1] = i;
	    }
	} else 
	    totalCols = wantedCols.length;
	setupAttr(rsmd, totalCols);
    }
    
    private void setupAttr(ResultSetMetaData rsmd, int totalCols) throws SQLException {
        alignAttr = new String[totalCols];
        colTypes = new int[totalCols];
        for (int i=0; i<totalCols; i++) {
            if (allowAutoAlign) {
		if (JdbcUtils.isNumber(rsmd.getColumnType(wantedCols[i])))
                    alignAttr[i] = " align=right";
                else 
                    alignAttr[i] = " align=left";
	   } else
	       alignAttr[i] = "";
	   colTypes[i] = rsmd.getColumnType(wantedCols[i]);
	}
    }
    
    private String getHeader(int totalCols) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        StringBuilder head = new StringBuilder("");
        head.append("<TABLE").append(tableAttr).append(">\n");
        head.append("<TR").append(headerRowAttr).append(">\n");
        for (int i=0; i<totalCols; i++) {
            head.append("<TH").append(headerCellAttr).append(">");
	    // Default title is the column name upper-cased with underscores as spaces, e.g. order_id
	    // gives "ORDER ID".
	    String name = escapeHtml(StringUtils.replaceSubstr(rsmd.getColumnName(wantedCols[i]).toUpperCase(), "_", " "));
	    // A display name set for the column number replaces the default and is not escaped.
	    String newName = colNames.getProperty("hc_" + wantedCols[i]);
	    if (newName != null) name = newName;
            head.append(name).append("</TH>\n");
	}
        head.append("</TR>\n");
	return head.toString();
    }

    private static String escapeHtml(String s) {
	// Null passes through so the caller's null check still applies.
	if (s == null) return null;
	StringBuilder sb = new StringBuilder(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    switch (c) {
		case '<': sb.append("&lt;"); break;
		case '>': sb.append("&gt;"); break;
		case '&': sb.append("&amp;"); break;
		case '"': sb.append("&quot;"); break;
		case '\'': sb.append("&#39;"); break;
		default: sb.append(c);
	    }
	}
	return sb.toString();
    }

    /**
     * Set the columns to export.
     * Array listing the columns to export, where the first column is numbered 1.
     * Only used when not listing all columns.
     */
    public void setWantedColumns(int[] cols) {
	wantedCols = cols;
    }

    public void setWantedColumnsStartFrom(int colNum) {
	startFromColNum = colNum;
    }

    /**
     * Set the attr portion of the <tt>TABLE</tt> tag. 
     * E.g., <tt>width=400 border=1</tt>.
     */
    public void setTableAttr(String attr) {
	// attr must not be null. A leading space is added so "border=1" yields "<TABLE border=1>".
	if (!attr.startsWith(" ")) attr = " " + attr;
	tableAttr = attr;
    }
    
    /**
     * Set the attr protion of the <tt>TR</tt> tag in header row.
     * E.g., <tt>bgcolor=silver</tt>.
     */
    public void setHeaderRowAttr(String attr) {
	if (!attr.startsWith(" ")) attr = " " + attr;
	headerRowAttr = attr;
    }
    
    /**
     * Set the attr protion of the <tt>TR</tt> tag in data row.
     * E.g., <tt>align=middle</tt>.
     */
    public void setDataRowAttr(String attr) {
	if (!attr.startsWith(" ")) attr = " " + attr;
	dataRowAttr = attr;
    }
    
    /**
     * Set the attr protion of the <tt>TH</tt> tag in header row.
     * E.g., <tt>bgcolor=silver</tt>.
     */
    public void setHeaderCellAttr(String attr) {
	if (!attr.startsWith(" ")) attr = " " + attr;
	headerCellAttr = attr;
    }

    /**
     * Set the attr protion of the <tt>TD</tt> tag in data row.
     * E.g., <tt>align=middle</tt>.
     */
    public void setDataCellAttr(String attr) {
	if (!attr.startsWith(" ")) attr = " " + attr;
	dataCellAttr = attr;
    }
    
    /** Apply a set of translation rules to change the value for a column in data row
      * @param rules The properties that the first part is <column number>_<data value>
      * separated by <tt>_</tt>, followed by the new value.
      * For example, <samp>2_0 = False</samp> in the rule makes rows with value <tt>0</tt>
      * in column <tt>2</tt> to display <tt>False</tt> instead of <tt>0</tt>.
      */
    public void setTranslatationRules(Properties rules) {
        transRules = rules;
    }
     
    /** set the columns for which the type is <tt>boolean</tt>.
      * Boolean columns are displayed as <tt>true</tt>/<tt>false</tt> without
      * any alignment attribute.
      *
      * @param boolCols An array of size equals to the number of column in source
      * result set. <tt>true</tt> in one element indicates the that
      * cors. column to hold boolean data.
      */
    public void setBooleanColumns(boolean[] boolCols) {
	booleanCols = boolCols;
    }
     
    /** Set the name to display as column title. This name overrides the column
      * and preceeds the default mechanism of TItle replacement to change the display name
      */
    public void setDisplayNameForColumn(int colNum, String name) {
        // Stored under "hc_" plus the column number, the key getHeader() looks up.
        colNames.setProperty("hc_"+colNum, name);
    }
    
}

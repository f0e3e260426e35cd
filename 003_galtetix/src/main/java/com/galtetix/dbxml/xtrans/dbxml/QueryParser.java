package com.galtetix.dbxml.xtrans.dbxml;

import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.util.JdbcUtils;
import com.galtetix.dbxml.util.StringUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * QueryParser is a helper class to handle call statements. It does that by
 * first converting the call statement to a valid parameterized SQL statement.
 * Then it calls the DatabaseMetaData::getProcedureColumns() to get 'in' and
 * 'out' parameters. It then calls the statement passing the parameters using a
 * CallableStatement. For output parameters it extracts the values using
 * CallableStatement::getXXX() methods and returns the information to the
 * caller.
 */
public class QueryParser {

    private DatabaseMetaData dbMeta = null;
    private String catalog = null;

    /**
     * Constructor.
     * 
     * @param dbmd
     *            The DatabaseMetaData object (normally, passed by calling
     *            Connection.getMetaData()) returned from the JDBC driver.
     * @param cat
     *            Catalog for the stored procedures or can be null otherwise.
     */
    public QueryParser(DatabaseMetaData dbmd, String cat) {
        this.dbMeta = dbmd;

        this.catalog = cat;
    }

    /*
     * This method removes carriage return/line feed characters and excessive
     * spaces from a query. It also removes the spaces around the '='
     * operator and a trailing ';'.
     */
    public static String normalize(String query) {
        // Trimming comes first so a ';' followed by trailing spaces or line breaks is still found
        // at the end. Tabs, CR and LF become spaces before the collapse, so mixed runs of them end
        // up as one space.
        query = query.trim();

        query = StringUtils.replaceSubstr(query, "\n", " ");

        query = StringUtils.replaceSubstr(query, "\r", " ");

        query = StringUtils.replaceSubstr(query, "\t", " ");

        query = StringUtils.multiSpacesToOne(query);

        // This relies on the collapse above leaving at most one space beside '=', so "a  =  b"
        // becomes "a = b" and then "a=b".
        query = StringUtils.replaceSubstr(query, "= ", "=");

        query = StringUtils.replaceSubstr(query, " =", "=");

        // Only one trailing ';' is removed, so "x;;" becomes "x;".
        if (query.endsWith(";")) {
            query = query.substring(0, query.length() - 1);
        }

        return query;
    }

    /*
     * This method picks the statement at the caret/cursor position out of
     * multiple statements separated by ';' and normalizes it.
     */
    public static String normalize(String query, int caretPos) {
        int semiColonPos = 0;

        // Each ';' at or before the caret drops everything up to and including it. The first ';'
        // after the caret cuts off the rest. Example: "a;b;c" with caret 2 gives "b;c" with caret
        // 0, then "b".
        while ((semiColonPos = query.indexOf(";")) != -1) {
            // A caret sitting exactly on a ';' selects the statement after it.
            if (semiColonPos > caretPos) {
                query = query.substring(0, semiColonPos);
            } else {
                query = query.substring(semiColonPos + 1);
                // Keep the caret relative to the remaining text
                caretPos -= semiColonPos + 1;
            }
        }

        return normalize(query);
    }

    /**
     * This method calls the DatabasMetaData.getProcedureColumns() to find out
     * whether a stored procedure call has out or in-out parameters.
     * 
     * @param dbmd
     *            The DatabaseMetaData object returned from the JDBC driver
     * @param schema
     *            The schema containing the procedure
     * @param procName
     *            The name of the stored procedure to check
     * 
     * @return Return true if has OUT parameters otherwise false.
     */
    public static boolean hasOutParameters(DatabaseMetaData dbmd, String schema, String procName) throws SQLException {
        boolean hasOut = false;

        String cat = null;

        // The prefix match ignores case and always strips exactly 5 characters.
        if (StringUtils.startsWithIgnoreCase(procName, "CALL ")) // Strip the
                                                                 // 'call'
        {
            procName = procName.substring(5);
        }

        // The qualifier before the first '.' replaces the schema argument whenever the two differ,
        // ignoring case, so the name written in the call wins.
        if (procName.indexOf(".") != -1) {
            int pos = procName.indexOf(".");

            String temp = procName.substring(0, pos);

            if (schema == null || schema.equalsIgnoreCase(temp) == false) {
                schema = temp;
            }
            procName = procName.substring(pos + 1);
        }

        // The name must contain '('. Otherwise indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        procName = procName.substring(0, procName.indexOf("(")).trim();

        // The catalog passed is always null here. The "%" pattern matches every column of the
        // procedure.
        ResultSet rs = dbmd.getProcedureColumns(cat, schema, procName, "%");

        while (rs.next()) {
            // Column 5 of getProcedureColumns is COLUMN_TYPE. 4 is procedureColumnOut and 2 is
            // procedureColumnInOut, and the loop stops at the first match.
            short colType = rs.getShort(5);

            if (colType == 4 || colType == 2) // Out or in-out parameter
            {
                hasOut = true;
                break;
            }
        }

        rs.close();

        return hasOut;
    }

    /**
     * This method convert a call statement to a parameterized SQL statement.
     * 
     * @param dbmd
     *            The DatabaseMetaData object returned from the JDBC driver
     * @param schema
     *            The schema containing the stored procedure
     * @param query
     *            The call statement
     * 
     * @return Return the rearrange parameterized SQL statement.
     */
     public String toParameterizedCall(DatabaseMetaData dbmd, String schema, String query) throws SQLException {
        int numCols = 0;
        // This assumes the query already starts with a 5-character "CALL " prefix and contains
        // '('. The kept prefix includes the '('.
        int pos = query.indexOf("(");
        StringBuilder sql = new StringBuilder(query.substring(0, pos + 1));

        String procName = query.substring(5, pos);


        if (procName.indexOf(".") != -1) {
            pos = procName.indexOf(".");

            String temp = procName.substring(0, pos);

            if (schema == null || schema.equalsIgnoreCase(temp) == false) {
                schema = temp.toUpperCase();
            }

            procName = procName.substring(pos + 1);
        }

        procName = procName.toUpperCase();

        ResultSet rs = this.dbMeta.getProcedureColumns(null, schema, procName, "%");

        int count = 0;

        while (rs.next()) {

            int colType = rs.getInt(5);

            // One '?' is written per In, InOut or Out column, and Result and Return columns get
            // none. Example: "CALL S.P(1,'x')" with two In columns becomes "CALL S.P(?,?)", and
            // the caller's argument text is dropped.
            if (colType == DatabaseMetaData.procedureColumnIn ||
                colType == DatabaseMetaData.procedureColumnInOut ||
                colType == DatabaseMetaData.procedureColumnOut) {

                if (count > 0) {
                    sql.append(",");

                }

                sql.append("?");

                count++;

            }

        }

        rs.close();

        sql.append(")");

        return sql.toString();

    }

    /**
     * This method executes a call statement with the help of
     * DatabaseMetaData.getProcedureColumns() method. It then retrieves the
     * output parameter (if any) before returning them to the caller.
     * 
     * @param conn
     *            The connection object
     * @param schema
     *            The schema or database in which the stored procedure resides.
     * @param query
     *            The call statement
     * 
     * @return Returns a vector containing parameter values.
     */
    public Vector executeCall(Connection conn, String schema, String query) throws SQLException, DBXMLException {
        return executeCall(conn, schema, query, null);
    }

    /**
     * As executeCall(conn, schema, query), with the argument values given apart from the call
     * statement, which then names only the procedure, e.g. "CALL S.P()".
     * 
     * @param values
     *            The argument values in parameter order, bound as they are ('?' still marks an
     *            out parameter), or null to take them from the call statement
     */
    public Vector executeCall(Connection conn, String schema, String query, String[] values) throws SQLException, DBXMLException {
        CallableStatement cstmt = null;
        Vector<String> outs = new Vector<String>();

        try {
            String sql = this.toParameterizedCall(this.dbMeta, schema, query);

            // Get the parameters string between the parentheses
            int pos = query.indexOf("(");
            // This assumes ')' is the last character, so a trailing ';' must already be gone, as
            // normalize() ensures.
            String parm = query.substring(pos + 1, query.length() - 1);
            String params[] = values != null ? values : StringUtils.stringToStringArray(parm, ',');

            for (int i = 0; i < params.length; i++) {
                String temp = params[i];

                // Quotes are stripped only from the call statement's text, and only when both ends
                // carry the same quote character. Quotes inside the value stay.
                if (values == null && ((temp.startsWith("\"") && temp.endsWith("\"")) || (temp.startsWith("'") && temp.endsWith("'")))) {
                    params[i] = temp.substring(1, params[i].length() - 1);
                }

                // Arguments are matched by position, with params[count - 1] standing for procedure
                // parameter count. Out parameters therefore still need a slot, and '?' marks one.
                if (params[i].equals("?")) // Allow the use of '?' to show out
                                           // parameters
                {
                    params[i] = "";
                }
            }

            // Get the procedure name
            String procName = query.substring(5, pos);

            if (procName.indexOf(".") != -1) {
                pos = procName.indexOf(".");

                String temp = procName.substring(0, pos);

                if (schema == null || schema.equalsIgnoreCase(temp) == false) {
                    schema = (temp.toUpperCase());
                }

                procName = procName.substring(pos + 1);
            }

            procName = procName.toUpperCase();
            
            // Wrap the call in JDBC escape syntax for the CallableStatement
            sql = "{" + sql + "}";

            cstmt = conn.prepareCall(sql);

            ResultSet rs = this.dbMeta.getProcedureColumns(null, schema, procName, "%");

            // First find out the number of '?' (should be number of columns)

            int cols[][] = new int[StringUtils.countOccurence(sql, "?", false)][2]; // [0] is type, [1] is parameter index

            // Get parameters
            int count = 1;

            while (rs.next()) {
                int paramType = rs.getInt(5);
                // Column 6 is DATA_TYPE.
                int dataType = rs.getInt(6);

                if (paramType == 4) // Out parameter
                {
                    if (JdbcUtils.isCharacterType(dataType)) {
                        cstmt.registerOutParameter(count, java.sql.Types.CHAR);
                        cols[count - 1][0] = java.sql.Types.CHAR;
                        cols[count - 1][1] = count;
                    }
                    else if (JdbcUtils.isIntNumber(dataType)) {
                        cstmt.registerOutParameter(count, java.sql.Types.INTEGER);
                        cols[count - 1][0] = java.sql.Types.INTEGER;
                        cols[count - 1][1] = count;
                    }
                    else if (JdbcUtils.isBigIntNumber(dataType)) {
                        cstmt.registerOutParameter(count, java.sql.Types.BIGINT);
                        cols[count - 1][0] = java.sql.Types.BIGINT;
                        cols[count - 1][1] = count;
                    }
                    else if (JdbcUtils.isDecimalNumber(dataType)) {
                        // Column 10 is SCALE.
                        cstmt.registerOutParameter(count, java.sql.Types.DOUBLE, rs.getInt(10));
                        cols[count - 1][0] = java.sql.Types.DOUBLE;
                        cols[count - 1][1] = count;
                    }
                    else if (JdbcUtils.isBigDecimal(dataType)) {
                        cstmt.registerOutParameter(count, java.sql.Types.DECIMAL, rs.getInt(10));
                        cols[count - 1][0] = java.sql.Types.DECIMAL;
                        cols[count - 1][1] = count;
                    }
                    else if (dataType == java.sql.Types.DATE) {
                        cstmt.registerOutParameter(count, java.sql.Types.DATE);
                        cols[count - 1][0] = java.sql.Types.DATE;
                        cols[count - 1][1] = count;
                    }
                    else if (dataType == java.sql.Types.TIME) {
                        cstmt.registerOutParameter(count, java.sql.Types.TIME);
                        cols[count - 1][0] = java.sql.Types.TIME;
                        cols[count - 1][1] = count;
                    }
                    else if (dataType == java.sql.Types.TIMESTAMP) {
                        cstmt.registerOutParameter(count, java.sql.Types.TIMESTAMP);
                        cols[count - 1][0] = java.sql.Types.TIMESTAMP;
                        cols[count - 1][1] = count;
                    }
                    else {
                        // An unsupported out type aborts before execution. The finally block still
                        // closes the statement.
                        throw new DBXMLException("SQL Type is not supported by QueryParser.executeCall()");
                    }

                    count++;
                }
                else if (paramType == 1 || paramType == 2) // In or inout
                                                           // parameter
                {
                    if (JdbcUtils.isCharacterType(dataType)) {
                        // If fewer arguments than parameters are given, the parameter at this
                        // position is left unset.
                        if (params.length >= count) {
                            cstmt.setString(count, params[count - 1]);
                        }

                        if (paramType == 2) // inout
                        {
                            cstmt.registerOutParameter(count, java.sql.Types.CHAR);
                            cols[count - 1][0] = java.sql.Types.CHAR;
                            cols[count - 1][1] = count;
                        }
                    }
                    else if (JdbcUtils.isIntNumber(dataType)) {
                        if (params.length >= count) {
                            if (StringUtils.isNumberString(params[count - 1])) {
                                cstmt.setInt(count, Integer.parseInt(params[count - 1]));
                            }
                            else {
                                throw new DBXMLException("Not a valid number string: " + params[count - 1]);
                            }

                        }
                        
                        if (paramType == 2) // inout
                        {
                            cstmt.registerOutParameter(count, java.sql.Types.INTEGER);
                            cols[count - 1][0] = java.sql.Types.INTEGER;
                            cols[count - 1][1] = count;
                        }
                    }
                    else if (JdbcUtils.isBigIntNumber(dataType)) {
                        if (params.length >= count) {
                            if (StringUtils.isNumberString(params[count - 1])) {
                                cstmt.setLong(count, Long.parseLong(params[count - 1]));
                            }
                            else {
                                throw new DBXMLException("Not a valid number string: " + params[count - 1]);
                            }

                        }
                        
                        if (paramType == 2) // inout
                        {
                            cstmt.registerOutParameter(count, java.sql.Types.BIGINT);
                            cols[count - 1][0] = java.sql.Types.BIGINT;
                            cols[count - 1][1] = count;
                        }
                    }
                    else if (JdbcUtils.isDecimalNumber(dataType)) {
                        if (params.length >= count) {
                            if (StringUtils.isNumberString(params[count - 1])) {
                                cstmt.setDouble(count, BZUtils.parseDouble(params[count - 1]));
                            }
                            else {
                                throw new DBXMLException("Not a valid number string: " + params[count - 1]);
                            }

                        }
                        
                        if (paramType == 2) // inout
                        {
                            cstmt.registerOutParameter(count, java.sql.Types.DOUBLE);
                            cols[count - 1][0] = java.sql.Types.DOUBLE;
                            cols[count - 1][1] = count;
                        }
                    }
                    else if (JdbcUtils.isBigDecimal(dataType)) {
                        if (params.length >= count) {
                            if (StringUtils.isNumberString(params[count - 1])) {
                                cstmt.setBigDecimal(count, BZUtils.parseBigDecimal(params[count - 1]));
                            }
                            else {
                                throw new DBXMLException("Not a valid number string: " + params[count - 1]);
                            }

                        }
                        
                        if (paramType == 2) // inout
                        {
                            cstmt.registerOutParameter(count, java.sql.Types.DECIMAL);
                            cols[count - 1][0] = java.sql.Types.DECIMAL;
                            cols[count - 1][1] = count;
                        }
                    }
                    else if (dataType == java.sql.Types.DATE) {
                        if (params.length >= count) {
                            // Date.valueOf needs yyyy-[m]m-[d]d and otherwise throws
                            // IllegalArgumentException, not DBXMLException. Time.valueOf and
                            // Timestamp.valueOf below have the same rule, with hh:mm:ss and
                            // yyyy-mm-dd hh:mm:ss[.f...].
                            cstmt.setDate(count, Date.valueOf(params[count - 1]));
                        }

                        if (paramType == 2) // inout
                        {
                            cstmt.registerOutParameter(count, java.sql.Types.DATE);
                            cols[count - 1][0] = java.sql.Types.DATE;
                            cols[count - 1][1] = count;
                        }
                    }
                    else if (dataType == java.sql.Types.TIME) {
                        if (params.length >= count) {
                            cstmt.setTime(count, Time.valueOf(params[count - 1]));
                        }
                       
                        if (paramType == 2) // inout
                        {
                            cstmt.registerOutParameter(count, java.sql.Types.TIME);
                            cols[count - 1][0] = java.sql.Types.TIME;
                            cols[count - 1][1] = count;
                        }
                    }
                    else if (dataType == java.sql.Types.TIMESTAMP) {
                        if (params.length >= count) {
                            cstmt.setTimestamp(count, Timestamp.valueOf(params[count - 1]));
                        }
                        
                        if (paramType == 2) // inout
                        {
                            cstmt.registerOutParameter(count, java.sql.Types.TIMESTAMP);
                            cols[count - 1][0] = java.sql.Types.TIMESTAMP;
                            cols[count - 1][1] = count;
                        }
                    }

                    // count advances for every In or InOut column, even one of a type not handled
                    // above. Such a parameter is neither bound nor registered, and later positions
                    // stay aligned.
                    count++;
                }
            }

            rs.close();

            // Execute
            cstmt.execute();

            // Get parem values
            for (int i = 0; i < cols.length; i++) {
                // Values come out in parameter order, for Out and InOut parameters only.
                if (cols[i][1] > 0) {
                    if (cols[i][0] == java.sql.Types.CHAR) {
                        outs.addElement(cstmt.getString(cols[i][1]));
                    }
                    else if (cols[i][0] == java.sql.Types.INTEGER) {
                        // getInt, getLong and getDouble return 0 for SQL NULL, so a NULL result
                        // shows as "0". Object getters concatenated here give "null", and
                        // getString adds a null element.
                        outs.addElement("" + cstmt.getInt(cols[i][1]));
                    }
                    else if (cols[i][0] == java.sql.Types.BIGINT) {
                        outs.addElement("" + cstmt.getLong(cols[i][1]));
                    }
                    else if (cols[i][0] == java.sql.Types.DOUBLE) {
                        outs.addElement("" + cstmt.getDouble(cols[i][1]));
                    }
                    else if (cols[i][0] == java.sql.Types.DECIMAL) {
                        outs.addElement("" + cstmt.getBigDecimal(cols[i][1]));
                    }
                    else if (cols[i][0] == java.sql.Types.DATE) {
                        outs.addElement("" + cstmt.getDate(cols[i][1]));
                    }
                    else if (cols[i][0] == java.sql.Types.TIME) {
                        outs.addElement("" + cstmt.getTime(cols[i][1]));
                    }
                    else if (cols[i][0] == java.sql.Types.TIMESTAMP) {
                        outs.addElement("" + cstmt.getTimestamp(cols[i][1]));
                    }
                }
            }
        }
        finally {
            if (cstmt != null) {
                // Close failures are ignored so they never replace an exception thrown by the
                // body.
                try {
                    cstmt.close();
                }
                catch (SQLException ignore) {
                    ;
                }
            }
        }

        return outs;
    }
}

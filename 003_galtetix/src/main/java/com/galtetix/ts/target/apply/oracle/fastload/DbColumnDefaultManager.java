/*
 * Resolves database defaults for the target columns that a mapping assigns to default. The
 * constructor gathers those column names. With a connection available, it then queries the data
 * dictionary once per column and keeps only defaults it can reproduce literally: a value in a
 * single pair of quotes, with the quotes removed, or a plain numeric literal. After the queries,
 * canMapAllDefault is cleared when any default stays unresolved, a query fails, or a before or
 * after user exit is set at index 1. getDefaultValue returns the stored text or null.
 */
package com.galtetix.ts.target.apply.oracle.fastload;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class DbColumnDefaultManager
{
    /**
     * Stays true when no column is mapped to default or no connection is available; only the query
     * path below can clear it.
     */
    private boolean canMapAllDefault = true;

    /**
     * The bound parameters are owner, table and column name; only a non-null default of one of the
     * listed types yields a row.
     */
    private final static String getDefaultValue = "select data_type, data_default from dba_tab_columns "
            + "where owner = ? and table_name = ? and column_name = ? and data_default is not null "
            + "and data_type in ('CHAR', 'VARCHAR2', 'NCHAR', 'NVARCHAR2', 'LONG', 'NUMBER', 'FLOAT')";

    /**
     * Optional sign, digits, optional fraction and optional exponent; every part is optional, so
     * the pattern also matches an empty string.
     */
    private final static String numberPattern = "[+-]?[0-9]*(\\.[0-9]*)?(([Ee][+-]?)[0-9]*)?";

    private TargetMappingContext columnMapping = null;
    /**
     * Keys are target column names mapped to default; each value stays null until a usable default
     * is found.
     */
    private HashMap<String, String> defaultValues = new HashMap<String, String>();

    public DbColumnDefaultManager(MetaDataSession session, TargetMappingContext mcontext, String schema, String table) {
        columnMapping = mcontext;
        ResultSet rs = null;
        PreparedStatement sqlQuery = null;

        // get all columns that are mapped to default
        for (int i = 0; i < mcontext.getColumnsAssigned().size(); i++) {

            if (mcontext.getColumnsAssigned().get(i).isMappedToDefault() == true) {
                // Column positions are 1-based, so list entry i corresponds to target column i +
                // 1.
                String targetColName = mcontext.getTargetTable().getColumnSet().findByPosition(i + 1).getColumnName();
                defaultValues.put(targetColName, null);
            }
        }

        if (defaultValues.size() > 0) {
            // get db default values for those columns
            Connection dbCon = null;
            if (null != session) {
                dbCon = session.getDbConnection();
            }
            if (null != dbCon) {
                try {
                    sqlQuery = dbCon.prepareStatement(getDefaultValue);
                    sqlQuery.setString(1, schema);
                    sqlQuery.setString(2, table);

                    // Counts resolved defaults; comparing it with the map size later detects
                    // unresolved columns, including those for which the query returned no row.
                    int storedDefaultValues = 0;

                    String[] colNames = defaultValues.keySet().toArray(new String[defaultValues.size()]);
                    for (int i = 0; i < colNames.length; i++) {
                        // Only the column name is rebound per iteration; owner and table stay
                        // bound from above.
                        sqlQuery.setString(3, colNames[i]);
                        rs = sqlQuery.executeQuery();
                        if (null != rs && rs.next()) {
                            String defaultType = rs.getString(1);
                            String defaultVal = rs.getString(2);

                            boolean storeDefault = false;

                            // The first group of ids accepts either a quoted literal or a number,
                            // and the second accepts only a number; any other id is traced and
                            // leaves the default unresolved.
                            switch (TsOraDatatypes.getDataTypeByNativeName(defaultType).getId()) {
                                case 3:
                                case 10:
                                case 12:
                                case 19:
                                case 20:
                                    // stip out single quotes if present
                                    if (null != defaultVal) {
                                        defaultVal = defaultVal.trim();
                                        if (defaultVal.startsWith("'")) {
                                            // Example: 'abc' gives idx 4, equal to length 5 - 1,
                                            // so abc is stored; 'it''s' gives idx 3 against length
                                            // 7 - 1, so it is rejected.
                                            int idx = defaultVal.indexOf("'", 1);
                                            // Only a value enclosed in a single pair of quotes is stored;
                                            // e.g. '100' || '2' is not.
                                            if (defaultVal.length() - 1 == idx) {
                                                storeDefault = true;
                                                defaultVal = defaultVal.substring(1, idx);
                                            }
                                        }
                                        else {
                                            // Try to relate to decimal patterns [+|-] [0|[1-9][0-9]*].[0|[1-9][0-9]*] [{E|e} [+|-] 0|[1-9][0-9]*] e.g. 1234.123E+5 or  -35e-10 or 1.45
                                            if (defaultVal.matches(numberPattern)) {
                                                storeDefault = true;
                                            }
                                        }
                                    }
                                    break;

                                case 7:
                                case 9:
                                    // only plain numeric literals are stored
                                    if (null != defaultVal) {
                                        defaultVal = defaultVal.trim();
                                        if (defaultVal.matches(numberPattern)) {
                                            storeDefault = true;
                                        }
                                    }
                                    break;

                                default:
                                    // This should not occur
                                    assert false;
                                    Trace.traceAlways("Invalid datatype retrieved: " + defaultType);
                            }

                            // Let's store this default value
                            if (true == storeDefault) {
                                // Replaces the null placeholder with the cleaned text.
                                defaultValues.put(colNames[i], defaultVal);
                                storedDefaultValues++;
                            }
                            else {
                                // An unresolved column keeps its null value and is not counted,
                                // which later clears canMapAllDefault.
                                Trace.traceAlways("Unable to handle db default[" + defaultVal + "] for column " + colNames[i]);
                            }
                            rs.close();
                        }
                    }
                    sqlQuery.close();

                    // user exits or unresolved defaults prevent mapping all defaults
                    if ((null != mcontext.getUserExitsProxyBeforeArr() && null != mcontext.getUserExitsProxyBeforeArr()[1])
                        || (null != mcontext.getUserExitsProxyAfterArr() && null != mcontext.getUserExitsProxyAfterArr()[1])
                        || storedDefaultValues != defaultValues.size()) {
                        canMapAllDefault = false;
                    }
                }
                catch (SQLException e) {
                    // A SQL failure leaves the remaining columns unresolved and clears the flag;
                    // the finally block closes the last result set and the statement.
                    canMapAllDefault = false;
                    Trace.traceAlways("SQL Exception in getting column default value:" + e.getLocalizedMessage());
                }
                finally {
                    DbUtils.closeResultSet(rs);
                    DbUtils.closeStatement(sqlQuery);
                }
            }
        }
    }

    public boolean canMapAllDefault() {
        return canMapAllDefault;
    }

    /**
     * Returns null for columns not mapped to default, for unresolved ones, and for all columns
     * when no connection was available.
     */
    public String getDefaultValue(String colName) {
        return defaultValues.get(colName);
    }
}

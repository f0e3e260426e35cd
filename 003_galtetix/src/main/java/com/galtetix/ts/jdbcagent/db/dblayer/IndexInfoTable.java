/*
 * Names thirteen index-description column labels, which match those returned by JDBC
 * DatabaseMetaData.getIndexInfo, and builds one shared AgentMessage template from five of them.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentMessage;

import java.sql.Types;

public class IndexInfoTable {
    public static final String TABLE_CAT = "TABLE_CAT";
    public static final String TABLE_SCHEM = "TABLE_SCHEM";
    public static final String TABLE_NAME = "TABLE_NAME";
    public static final String NON_UNIQUE = "NON_UNIQUE";
    public static final String INDEX_QUALIFIER = "INDEX_QUALIFIER";
    public static final String INDEX_NAME = "INDEX_NAME";
    public static final String TYPE = "TYPE";
    public static final String ORDINAL_POSITION = "ORDINAL_POSITION";
    public static final String COLUMN_NAME = "COLUMN_NAME";
    public static final String ASC_OR_DESC = "ASC_OR_DESC";
    public static final String CARDINALITY = "CARDINALITY";
    public static final String PAGES = "PAGES";
    public static final String FILTER_CONDITION = "FILTER_CONDITION";
    /**
     * A single static instance shared by every caller; its set of fields is fixed once by the
     * static block below.
     */
    public static final AgentMessage indexInfoTemplate = new AgentMessage();

    /**
     * Runs once at class initialization and adds INDEX_NAME, NON_UNIQUE, ORDINAL_POSITION,
     * COLUMN_NAME and INDEX_QUALIFIER in that order, each typed with a java.sql.Types code and
     * holding null; the other eight labels get no field.
     */
    static
    {
        indexInfoTemplate.addField(INDEX_NAME, Types.VARCHAR, null);
        indexInfoTemplate.addField(NON_UNIQUE, Types.BOOLEAN, null);
        indexInfoTemplate.addField(ORDINAL_POSITION, Types.INTEGER, null);
        indexInfoTemplate.addField(COLUMN_NAME, Types.VARCHAR, null);
        indexInfoTemplate.addField(INDEX_QUALIFIER, Types.VARCHAR, null);
    }

}

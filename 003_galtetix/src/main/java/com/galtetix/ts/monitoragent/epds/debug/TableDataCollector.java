/*
 * Holds one table's insert, update and delete counts for a named subscription and renders them as
 * XML. The counts are fixed when the object is built, so collectStatistics does nothing and the
 * output always reflects the constructor arguments.
 */
package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.classloader.StatisticsCollector;
import com.galtetix.ts.util.DbTableName;

public class TableDataCollector extends StatisticsCollector {

    public final String subscriptionName;
    public final DbTableName tableName;
    protected final long inserts;
    protected final long updates;
    protected final long deletes;

    /**
     * Protected, so instances come from subclasses or this package; the counts are taken as given
     * with no range check.
     */
    protected TableDataCollector(String subscriptionName, DbTableName tableName, long inserts, long updates, long deletes) {
        this.subscriptionName = subscriptionName;
        this.tableName = tableName;
        this.inserts = inserts;
        this.updates = updates;
        this.deletes = deletes;
    }

    @Override
    /**
     * Called when an xml file is to be generated.
     */
    public void outputXmlStatistics(StringBuilder sb) {
        // Wraps the record in a busyData element, which is a different name from the TableData
        // value returned by getElementName.
        addXmlStartTag(sb, "busyData", null);
        addXmlStartTag(sb, "schemaName", XSI_TYPE.STRING);
        // Schema and table names are appended as raw text, followed by the three counts in insert,
        // update, delete order.
        sb.append(tableName.getSchemaName());
        addXmlEndTag(sb, "schemaName");

        addXmlStartTag(sb, "tableName", XSI_TYPE.STRING);
        sb.append(tableName.getTableName());
        addXmlEndTag(sb, "tableName");

        addXmlStartTag(sb, "inserts", XSI_TYPE.LONG);
        appendLong(inserts, sb);
        addXmlEndTag(sb, "inserts");

        addXmlStartTag(sb, "updates", XSI_TYPE.LONG);
        appendLong(updates, sb);
        addXmlEndTag(sb, "updates");

        addXmlStartTag(sb, "deletes", XSI_TYPE.LONG);
        appendLong(deletes, sb);
        addXmlEndTag(sb, "deletes");

        addXmlEndTag(sb, "busyData");
    }

    @Override
    public void collectStatistics(Object component) {
    }

    @Override
    public String getElementName() {
        return "TableData";
    }
}

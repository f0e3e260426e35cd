/*
 * Holds the labels of the six type-info columns and one static AgentMessage that every caller in
 * the process shares as the row template. setNewColumnNames must have run before the template is
 * used. It adds each field with a null value, so the template carries names and JDBC types only.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentMessage;

import java.sql.Types;

/**
 * Column labels of the native type rows that JDBC DatabaseMetaData.getTypeInfo returns, and the
 * shared template that holds one such row.
 */
public class NativeTypesInfoTable {
    public static final String TYPE_NAME = "TYPE_NAME";
    public static final String DATA_TYPE = "DATA_TYPE";
    public static final String PRECISION = "PRECISION";
    public static final String NULLABLE = "NULLABLE";
    public static final String MINIMUM_SCALE = "MINIMUM_SCALE";
    public static final String MAXIMUM_SCALE = "MAXIMUM_SCALE";

    public static final AgentMessage nativeTypesInfoTemplate = new AgentMessage();

    /**
     * Fills the template with the column names; a metadata layer calls it when it is created, so
     * only the first call adds them.
     */
    public static synchronized void setNewColumnNames() {
        // TYPE_NAME stands for the whole group: if it is present, an earlier call added all six
        // fields. Repeat calls therefore leave the template unchanged and never add duplicates.
        if (!nativeTypesInfoTemplate.contains(TYPE_NAME)) {
            // The field types follow the JDBC type-info columns: VARCHAR for the name, INTEGER for
            // the type code and precision, and SMALLINT for nullability and the two scales.
            nativeTypesInfoTemplate.addField(TYPE_NAME, Types.VARCHAR, null);
            nativeTypesInfoTemplate.addField(DATA_TYPE, Types.INTEGER, null);
            nativeTypesInfoTemplate.addField(PRECISION, Types.INTEGER, null);
            nativeTypesInfoTemplate.addField(NULLABLE, Types.SMALLINT, null);
            nativeTypesInfoTemplate.addField(MINIMUM_SCALE, Types.SMALLINT, null);
            nativeTypesInfoTemplate.addField(MAXIMUM_SCALE, Types.SMALLINT, null);
        }
    }
}

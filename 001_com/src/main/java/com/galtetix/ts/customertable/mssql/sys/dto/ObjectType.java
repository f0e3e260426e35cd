/*
 * Turns the short type codes of catalog objects, one or two letters each, into enum constants, and
 * offers one identity predicate per constant. A caller parses a code once with fromId and then
 * branches on the predicates or compares constants directly. Parsing fails loudly on any code not
 * listed here.
 */
package com.galtetix.ts.customertable.mssql.sys.dto;

import com.galtetix.ts.assertion.NecessityException;

public enum ObjectType {

    AGGREGATE_FUNCTION("AF"),

    CHECK_CONSTRAINT("C"),

    DEFAULT("D"),

    FOREIGN_KEY_CONSTRAINT("F"),

    SQL_SCALAR_FUNCTION("FN"),

    ASSEMBLY_SCALAR_FUNCTION("FS"),

    ASSEMBLY_TABLE_VALUED_FUNCTION("FT"),

    SQL_INLINE_TABLE_VALUED_FUNCTION("IF"),

    INTERNAL_TABLE("IT"),

    STORED_PROCEDURE("P"),

    ASSEMBLY_STORED_PROCEDURE("PC"),

    PLAN_GUIDE("PG"),

    PRIMARY_KEY_CONSTRAINT("PK"),

    RULE("R"),

    REPLICATION_FILTER_PROCEDURE("RF"),

    SYSTEM_BASE_TABLE("S"),

    SYNONYM("SN"),

    SEQUENCE_OBJECT("SO"),

    SEQUENCE_QUEUE("SQ"),

    ASSEMBLY_DML_TRIGGER("TA"),

    SQL_TABLE_VALUED_FUNCTION("TF"),

    SQL_DML_TRIGGER("TR"),

    TABLE_TYPE("TT"),

    TABLE("U"),

    UNIQUE_CONSTRAINT("UQ"),

    VIEW("V"),

    EXTERNAL_STORED_PROCEDURE("X"),

    EXTERNAL_TABLE("ET");

    /**
     * The code that fromId matches against. The 28 codes are all distinct, so at most one constant
     * can match any input.
     */
    private String type;

    private ObjectType(final String type) {
        this.type = type;
    }

    /**
     * Trims the input first, so a padded code such as "U " still matches TABLE. After trimming,
     * the comparison is exact and case-sensitive, so "u" or "T" finds nothing. A null id fails at
     * trim() with a NullPointerException before the loop compares anything.
     */
    public static ObjectType fromId(String id) {
        for (ObjectType objectType : values()) {
            if (objectType.type.equals(id.trim())) {
                return objectType;
            }
        }
        // The message quotes the untrimmed input, so any padding or stray characters show up in
        // the error.
        throw new NecessityException("Unknown object type '" + id + "'");
    }

    /**
     * Each predicate here is a plain identity check against one constant, and since enum constants
     * are singletons, == is exact.
     */
    public boolean isAggregateFunction() {
        return this == AGGREGATE_FUNCTION;
    }

    public boolean isCheckCOnstraint() {
        return this == CHECK_CONSTRAINT;
    }

    public boolean isDefault() {
        return this == DEFAULT;
    }

    public boolean isForeignKeyConstraint() {
        return this == FOREIGN_KEY_CONSTRAINT;
    }

    public boolean isSQLScalarFunction() {
        return this == SQL_SCALAR_FUNCTION;
    }

    public boolean isAssemblyScalarFunction() {
        return this == ASSEMBLY_SCALAR_FUNCTION;
    }

    public boolean isAssemblyTableValuedFunction() {
        return this == ASSEMBLY_TABLE_VALUED_FUNCTION;
    }

    public boolean isInternalTable() {
        return this == INTERNAL_TABLE;
    }

    public boolean isStoredProcedure() {
        return this == STORED_PROCEDURE;
    }

    public boolean isAssemblyStoredProcedure() {
        return this == ASSEMBLY_STORED_PROCEDURE;
    }

    public boolean isPlanGuide() {
        return this == PLAN_GUIDE;
    }

    public boolean isPublicKeyConstraint() {
        return this == PRIMARY_KEY_CONSTRAINT;
    }

    public boolean isRule() {
        return this == RULE;
    }

    public boolean isReplicationFilterProcedure() {
        return this == REPLICATION_FILTER_PROCEDURE;
    }

    public boolean isSystemBaseTable() {
        return this == SYSTEM_BASE_TABLE;
    }

    public boolean isSequenceObject() {
        return this == SEQUENCE_OBJECT;
    }

    public boolean isSequenceQueue() {
        return this == SEQUENCE_QUEUE;
    }

    public boolean isAssemblyDmlTrigger() {
        return this == ASSEMBLY_DML_TRIGGER;
    }

    public boolean iSqlTableValuedFunction() {
        return this == SQL_TABLE_VALUED_FUNCTION;
    }

    public boolean isSqlDmlTrigger() {
        return this == SQL_DML_TRIGGER;
    }

    public boolean isTableType() {
        return this == TABLE_TYPE;
    }

    /**
     * True only for the code "U". TABLE_TYPE ("TT") and SYSTEM_BASE_TABLE ("S") are separate
     * constants and answer false here.
     */
    public boolean isTable() {
        return this == TABLE;
    }

    public boolean isUniqueConstraint() {
        return this == UNIQUE_CONSTRAINT;
    }

    public boolean isView() {
        return this == VIEW;
    }

    public boolean isExternalStoredProcedure() {
        return this == EXTERNAL_STORED_PROCEDURE;
    }

    public boolean isExternalTable() {
        return this == EXTERNAL_TABLE;
    }

}

/*
 * Actions a DDL transformation step can record for errors; REPLACE_WARN is each step's default.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous.transformation;

public enum DdlTransformationErrorAction {
    REPLACE_WARN, REPORT_ERROR
}

/*
 * Produces Db2 DDL text for adding and altering a column and for a bare type clause, using
 * Db2DdlStatementBuilder through newStatementBuilder. Both column methods pick the target datatype
 * from the column's network type, length and native type, chain the builder calls in statement
 * order, append a DEFAULT clause unless the type forbids one, and return the statement as a
 * one-element list.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;

import java.util.ArrayList;
import java.util.List;

public class Db2DdlStatementGenerator extends DdlStatementGenerator {

    @Override
    protected List<String> toAddColumnDdl(DdlColumnMetaInfo ddlColumnMetainfo) {

        int length = ddlColumnMetainfo.getLength();

        // The selected datatype, not the native type string, drives both the type clause and
        // whether DEFAULT may follow.
        TsDatatype tsDatatype = selectTargetDataType(ddlColumnMetainfo.getNetworkDataType(), length, ddlColumnMetainfo.getNativeType());
        int precision = ddlColumnMetainfo.getPrecision();
        int scale = ddlColumnMetainfo.getScale();

        StatementBuilder statementBuilder = newStatementBuilder();
        // Order matters: type, then null constraint, then type properties, then DEFAULT, since
        // each call appends at the end of the current statement.
        statementBuilder.
                alter()
                .table()
                .literal(ddlColumnMetainfo.getTableName().getFullTableNameEscaped())
                .add()
                .literal(ddlColumnMetainfo.getColumnName())
                .type(tsDatatype, length, precision, scale)
                .nullConstraint(ddlColumnMetainfo.isNullable())
                .typeProperties(tsDatatype, length, precision, scale);
        if(isDefaultKeywordApplicable(tsDatatype)) {
            statementBuilder.defaultKeyword().literal(ddlColumnMetainfo.getDefaultLiteral());
        }

        List<String> ddlStatements = new ArrayList();
        ddlStatements.add(statementBuilder.asString());
        return ddlStatements;
    }

    @Override
    protected List<String> toAlterColumnDdl(DdlColumnMetaInfo ddlColumnMetainfo) {

        int length = ddlColumnMetainfo.getLength();
        TsDatatype tsDatatype = selectTargetDataType(ddlColumnMetainfo.getNetworkDataType(), length, ddlColumnMetainfo.getNativeType());
        int precision = ddlColumnMetainfo.getPrecision();
        int scale = ddlColumnMetainfo.getScale();

        StatementBuilder statementBuilder = newStatementBuilder();
        // Unlike the add case, the column is named after alter and column, and the type follows
        // set, data and type, with the same tail as the add statement.
        statementBuilder.
                alter()
                .table()
                .literal(ddlColumnMetainfo.getTableName().getFullTableNameEscaped())
                .alter()
                .column()
                .literal(ddlColumnMetainfo.getColumnName())
                .set()
                .data()
                .type()
                .type(tsDatatype, length, precision, scale)
                .nullConstraint(ddlColumnMetainfo.isNullable())
                .typeProperties(tsDatatype, length, precision, scale);
        if(isDefaultKeywordApplicable(tsDatatype)) {
            statementBuilder.defaultKeyword().literal(ddlColumnMetainfo.getDefaultLiteral());
        }

        List<String> ddlStatements = new ArrayList();
        ddlStatements.add(statementBuilder.asString());
        return ddlStatements;
    }

    @Override
    public String toTypeDdl(TsDatatype dataType, int length, int scale, boolean nullable) {
        // length is passed as both length and precision, so any precision-dependent output follows
        // the length argument.
        return newStatementBuilder().type(dataType, length, length, scale).nullConstraint(nullable)
                .typeProperties(dataType, length, length, scale)
                .asString();
    }

    @Override
    protected StatementBuilder newStatementBuilder() {
        return new Db2DdlStatementBuilder();
    }


    /*
     * Decides whether a DEFAULT clause may be appended for the datatype; datatype id 25 gets none
     */
    private boolean isDefaultKeywordApplicable(TsDatatype tsDatatype) {

        switch (tsDatatype.getId()) {

            case TsUdbDatatypes.XML:
                return false;

            default:
                return true;
        }
    }
}

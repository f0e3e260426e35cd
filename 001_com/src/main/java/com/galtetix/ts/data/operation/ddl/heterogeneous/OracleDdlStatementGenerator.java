/*
 * Generates Oracle DDL text for adding a column, modifying a column and rendering a standalone
 * type. Each path gets a fresh OracleDdlStatementBuilder from newStatementBuilder, so
 * Oracle-specific type rendering applies. It chains keywords onto that builder in output order and
 * reads the result with asString. The column paths first resolve the target datatype with
 * selectTargetDataType from the network type, length and native type, then pass length, precision
 * and scale to both type and typeProperties. Each column path returns a list holding one
 * statement.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.data.operation.ddl.AlterColumnAttributes;
import com.galtetix.ts.datatype.TsDatatype;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OracleDdlStatementGenerator extends DdlStatementGenerator {


    /**
     * {@inheritDoc}
     */
    @Override
    protected List<String> toAddColumnDdl(DdlColumnMetaInfo ddlColumnMetainfo) {
    	
    	int length = ddlColumnMetainfo.getLength();
    	TsDatatype tsDatatype = selectTargetDataType(ddlColumnMetainfo.getNetworkDataType(), length, ddlColumnMetainfo.getNativeType());
        int precision = ddlColumnMetainfo.getPrecision();
        int scale = ddlColumnMetainfo.getScale();

        StatementBuilder statementBuilder = newStatementBuilder();
        // Emits ALTER TABLE, the escaped table name, ADD, the column, its type, its type
        // properties, DEFAULT with the default literal, and the null constraint; unlike the modify
        // path, DEFAULT and the null constraint are written unconditionally.
        statementBuilder
        		.alter()
                .table()
                .literal(ddlColumnMetainfo.getTableName().getFullTableNameEscaped())
                .add()
                .literal(ddlColumnMetainfo.getColumnName())
                .type(tsDatatype, length, precision, scale)
                .typeProperties(tsDatatype, length, precision, scale)
        		.defaultKeyword()
        		.literal(ddlColumnMetainfo.getDefaultLiteral())
        		.nullConstraint(ddlColumnMetainfo.isNullable());


        List<String> ddlStatements = new ArrayList<>();
        ddlStatements.add(statementBuilder.asString());
        return ddlStatements;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected List<String> toAlterColumnDdl(DdlColumnMetaInfo ddlColumnMetainfo) {

        List<String> alterColumnDdlStatements = new LinkedList<>();
        
        alterColumnDdlStatements.addAll(getAlterColumnDdl(ddlColumnMetainfo));

        return alterColumnDdlStatements;
    }
    

	private List<String> getAlterColumnDdl(DdlColumnMetaInfo ddlColumnMetaInfo)
	{
		// The cast requires the column's DDL attributes to be AlterColumnAttributes; any other
		// type fails with ClassCastException.
		AlterColumnAttributes ddlAttributes = (AlterColumnAttributes)ddlColumnMetaInfo.getDdlAttributes();
		
		int length = ddlColumnMetaInfo.getLength();
		TsDatatype tsDatatype = selectTargetDataType(ddlColumnMetaInfo.getNetworkDataType(),
				length, ddlColumnMetaInfo.getNativeType());
		
		int precision = ddlColumnMetaInfo.getPrecision();
        int scale = ddlColumnMetaInfo.getScale();

       StatementBuilder statementBuilder = newStatementBuilder();
       statementBuilder
		.alter()
		.table()
		.literal(ddlColumnMetaInfo.getTableName().getFullTableNameEscaped())
		.modify()
		.openParentheses()
		.literal(ddlColumnMetaInfo.getColumnName())
		.type(tsDatatype, length, precision, scale)
		.typeProperties(tsDatatype, length, precision, scale);
		
		// isDefaultKeywordApplicable returns true for every type, so the DEFAULT clause depends
		// only on isDefaultToBeSet.
		if (isDefaultKeywordApplicable(tsDatatype) && ddlAttributes.isDefaultToBeSet()) {
			statementBuilder
					.defaultKeyword()
					.literal(ddlColumnMetaInfo.getDefaultLiteral());
		}
		
		if (ddlAttributes.isNullableToBeModified()) {
			statementBuilder.nullConstraint(ddlColumnMetaInfo.isNullable());
		}
		// Closing last keeps the optional DEFAULT and null clauses inside the MODIFY parentheses.
		statementBuilder.closeParentheses();
		
		List<String> ddlStatements = new ArrayList<>();
		ddlStatements.add(statementBuilder.asString());
		
		return ddlStatements;
	}
	
	@Override
	public String toTypeDdl(TsDatatype dataType, int precision, int scale, boolean isNullableCol) {
		StatementBuilder builder = newStatementBuilder();
		// Precision is passed as both length and precision, and the null constraint is appended
		// before the type properties.
		return builder.type(dataType, precision, precision, scale)
		.nullConstraint(isNullableCol).typeProperties(dataType, precision, precision, scale).asString();
	}
        

    /**
     * {@inheritDoc}
     */
    @Override
    protected StatementBuilder newStatementBuilder() {
        return new OracleDdlStatementBuilder();
    }
    


	private boolean isDefaultKeywordApplicable(TsDatatype tsDatatype){
		return true;
	}

}

/*
 * Builds Netezza ALTER TABLE statements for added or altered columns. Each path resolves the
 * target datatype from the column's network datatype, length and native type, then chains clauses
 * onto a fresh NetezzaDdlStatementBuilder and puts the result in a one-element list. An alter
 * yields zero, one or two statements, depending on which attributes are flagged.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.data.operation.ddl.AlterColumnAttributes;
import com.galtetix.ts.datatype.TsDatatype;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NetezzaDdlStatementGenerator extends DdlStatementGenerator
{

	/**
	 * Produces a single ALTER TABLE ... ADD statement in the order name, type, null constraint,
	 * type properties, then DEFAULT. Because getDefaultLiteral falls back to NULL, a column
	 * without a default gets DEFAULT NULL.
	 */
	@Override
	protected List<String> toAddColumnDdl(DdlColumnMetaInfo ddlColumnMetainfo)
	{
		int length = ddlColumnMetainfo.getLength();
		TsDatatype tsDatatype = super.selectTargetDataType(ddlColumnMetainfo.getNetworkDataType(), length,
				ddlColumnMetainfo.getNativeType());

		int precision = ddlColumnMetainfo.getPrecision();
		int scale = ddlColumnMetainfo.getScale();

		StatementBuilder statementBuilder = newStatementBuilder();
		statementBuilder.alter().table().literal(ddlColumnMetainfo.getTableName().getFullTableNameEscaped()).add()
				.literal(ddlColumnMetainfo.getColumnName()).type(tsDatatype, length, precision, scale)
				.nullConstraint(ddlColumnMetainfo.isNullable())
				.typeProperties(tsDatatype, length, precision, scale);

		if (this.isDefaultKeywordApplicable(tsDatatype))
			statementBuilder.defaultKeyword().literal(ddlColumnMetainfo.getDefaultLiteral());

		List<String> ddlStatements = new ArrayList<>();
		ddlStatements.add(statementBuilder.asString());

		return ddlStatements;
	}





	/**
	 * When both are flagged, the default statement comes before the length statement; with neither
	 * flag set the list is empty. Throws NullPointerException if no alter attributes were set on
	 * the column.
	 */
	@Override
	protected List<String> toAlterColumnDdl(DdlColumnMetaInfo ddlColumnMetaInfo)
	{
		List<String> alterColumnDdlStatements = new LinkedList<String>();
		ddlColumnMetaInfo.getDdlType();

		AlterColumnAttributes ddlAttributes = ddlColumnMetaInfo.getDdlAttributes();

		if (ddlAttributes.isDefaultToBeSet())
			alterColumnDdlStatements.addAll(getAlterDefaultDdl(ddlColumnMetaInfo));

		if (ddlAttributes.isLengthToBeModified())
			alterColumnDdlStatements.addAll(getModifyColumnLengthDdl(ddlColumnMetaInfo));

		return alterColumnDdlStatements;
	}





	/**
	 * Restates the whole column definition in parentheses in order to apply
	 * the new default.
	 */
	private List<String> getAlterDefaultDdl(DdlColumnMetaInfo ddlColumnMetaInfo)
	{
		int length = ddlColumnMetaInfo.getLength();
		TsDatatype tsDatatype = super.selectTargetDataType(ddlColumnMetaInfo.getNetworkDataType(), length,
				ddlColumnMetaInfo.getNativeType());

		int precision = ddlColumnMetaInfo.getPrecision();
		int scale = ddlColumnMetaInfo.getScale();

		StatementBuilder statementBuilder = newStatementBuilder();
		// Uses the same clause order as the add path but wraps it as MODIFY COLUMN ( ... ), so
		// nullability and type properties are restated along with the default.
		statementBuilder.alter().table().literal(ddlColumnMetaInfo.getTableName().getFullTableNameEscaped()).modify()
				.column().openParentheses().literal(ddlColumnMetaInfo.getColumnName())
				.type(tsDatatype, length, precision, scale)
				.nullConstraint(ddlColumnMetaInfo.isNullable())	.typeProperties(tsDatatype, length, precision, scale);

		if (this.isDefaultKeywordApplicable(tsDatatype))
			statementBuilder.defaultKeyword().literal(ddlColumnMetaInfo.getDefaultLiteral());
		statementBuilder.closeParentheses();

		List<String> ddlStatements = new ArrayList<>();
		ddlStatements.add(statementBuilder.asString());

		return ddlStatements;
	}



	/**
	 * Restates only the column name and its type with length, precision and scale, leaving out the
	 * null constraint, properties and default.
	 */
	private List<String> getModifyColumnLengthDdl(DdlColumnMetaInfo ddlColumnMetaInfo)
	{
		int length = ddlColumnMetaInfo.getLength();
		TsDatatype tsDatatype = super.selectTargetDataType(ddlColumnMetaInfo.getNetworkDataType(), length,
				ddlColumnMetaInfo.getNativeType());

		int precision = ddlColumnMetaInfo.getPrecision();
		int scale = ddlColumnMetaInfo.getScale();

		// alter table {0} modify column({1} {2}({3})) ;
		StatementBuilder statementBuilder = newStatementBuilder();
		statementBuilder.alter().table().literal(ddlColumnMetaInfo.getTableName().getFullTableNameEscaped()).modify()
				.column().openParentheses().literal(ddlColumnMetaInfo.getColumnName())
				.type(tsDatatype, length, precision, scale).closeParentheses();

		List<String> ddlStatements = new ArrayList<>();
		ddlStatements.add(statementBuilder.asString());

		return ddlStatements;
	}





	/**
	 * Whether the DEFAULT clause may be written for the given datatype; currently always.
	 */
	private boolean isDefaultKeywordApplicable(TsDatatype tsDatatype)
	{
		return true;

	}





	/**
	 * Renders a type fragment with no table or column name. The length argument is passed as both
	 * length and precision: length 10 and scale 2 reach the builder as length 10, precision 10,
	 * scale 2.
	 */
	@Override
	public String toTypeDdl(TsDatatype dataType, int length, int scale, boolean nullable) {
		return newStatementBuilder()
			.type(dataType, length, length, scale)
			.nullConstraint(nullable)
			.typeProperties(dataType, length, length, scale)
			.asString();
			
	}




	/**
	 * Each call returns a new builder, so no two statements share builder state.
	 */
	@Override
	protected StatementBuilder newStatementBuilder() {
		return new NetezzaDdlStatementBuilder();
	}




}

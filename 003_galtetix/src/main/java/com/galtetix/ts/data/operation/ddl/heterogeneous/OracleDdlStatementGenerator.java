/*
 * Builds Oracle ALTER TABLE statements for added or altered columns. Each path resolves the target
 * datatype and chains clauses onto a fresh OracleDdlStatementBuilder. Every path returns exactly
 * one statement; for an alter, the column's alter attributes decide which optional clauses appear
 * inside the MODIFY parentheses.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.data.operation.ddl.AlterColumnAttributes;
import com.galtetix.ts.datatype.TsDatatype;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OracleDdlStatementGenerator extends DdlStatementGenerator {

	/**
	 * Clause order is name, type, properties, DEFAULT, then null constraint. The DEFAULT clause is
	 * always written, so a column with no default gets DEFAULT NULL.
	 */
	@Override
	protected List<String> toAddColumnDdl(DdlColumnMetaInfo ddlColumnMetainfo) {
		int length = ddlColumnMetainfo.getLength();
		TsDatatype tsDatatype = super.selectTargetDataType(ddlColumnMetainfo.getNetworkDataType(), length,
				ddlColumnMetainfo.getNativeType());

		int precision = ddlColumnMetainfo.getPrecision();
		int scale = ddlColumnMetainfo.getScale();

		StatementBuilder statementBuilder = newStatementBuilder();
		statementBuilder.alter().table().literal(ddlColumnMetainfo.getTableName().getFullTableNameEscaped()).add()
				.literal(ddlColumnMetainfo.getColumnName()).type(tsDatatype, length, precision, scale)
				.typeProperties(tsDatatype, length, precision, scale).defaultKeyword()
				.literal(ddlColumnMetainfo.getDefaultLiteral()).nullConstraint(ddlColumnMetainfo.isNullable())
				.asString();

		List<String> ddlStatements = new ArrayList<>();
		ddlStatements.add(statementBuilder.asString());

		return ddlStatements;
	}

	/**
	 * Always returns one statement, whichever attributes are flagged.
	 */
	@Override
	protected List<String> toAlterColumnDdl(DdlColumnMetaInfo ddlColumnMetainfo) {
		List<String> alterColumnDdlStatements = new LinkedList<String>();

		alterColumnDdlStatements.addAll(getAlterColumnDdl(ddlColumnMetainfo));

		return alterColumnDdlStatements;
	}

	private List<String> getAlterColumnDdl(DdlColumnMetaInfo ddlColumnMetaInfo) {
		AlterColumnAttributes ddlAttributes = ddlColumnMetaInfo.getDdlAttributes();
		int length = ddlColumnMetaInfo.getLength();
		TsDatatype tsDatatype = super.selectTargetDataType(ddlColumnMetaInfo.getNetworkDataType(), length,
				ddlColumnMetaInfo.getNativeType());

		int precision = ddlColumnMetaInfo.getPrecision();
		int scale = ddlColumnMetaInfo.getScale();

		StatementBuilder statementBuilder = newStatementBuilder();
		// The type and its properties are restated every time, even when only the default or
		// nullability changes.
		statementBuilder.alter().table().literal(ddlColumnMetaInfo.getTableName().getFullTableNameEscaped()).modify()
				.openParentheses().literal(ddlColumnMetaInfo.getColumnName())
				.type(tsDatatype, length, precision, scale).typeProperties(tsDatatype, length, precision, scale);

		// DEFAULT is written only when the default flag is set, and the null constraint only when
		// the nullable flag is set; with neither, the parentheses hold just the name, type and
		// properties.
		if (this.isDefaultKeywordApplicable(tsDatatype) && ddlAttributes.isDefaultToBeSet())
			statementBuilder.defaultKeyword().literal(ddlColumnMetaInfo.getDefaultLiteral());

		if (ddlAttributes.isNullableToBeModified())
			statementBuilder.nullConstraint(ddlColumnMetaInfo.isNullable());

		statementBuilder.closeParentheses();

		List<String> ddlStatements = new ArrayList<>();
		ddlStatements.add(statementBuilder.asString());

		return ddlStatements;
	}


	/**
	 * Whether the DEFAULT clause may be written for the given datatype; currently always.
	 */
	private boolean isDefaultKeywordApplicable(TsDatatype tsDatatype) {
		return true;
	}

	/**
	 * Length is passed as both length and precision, so toTypeDdl(TIMESTAMP, 6, 0, true) writes
	 * TIMESTAMP (6), taking the fractional precision from length.
	 */
	@Override
	public String toTypeDdl(TsDatatype dataType, int length, int scale, boolean nullable) {
		return newStatementBuilder()
			.type(dataType, length, length, scale)
			.nullConstraint(nullable)
			.typeProperties(dataType, length, length, scale)
			.asString();
			
	}

	@Override
	protected StatementBuilder newStatementBuilder() {
		return new OracleDdlStatementBuilder();
	}

}

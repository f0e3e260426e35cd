package com.galtetix.ts.target.apply;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.target.apply.informix.TsInformixIdentityInfo;
import com.galtetix.ts.target.apply.mssql.TsMsSqlIdentityInfo;
import com.galtetix.ts.target.apply.sybase.TsSybaseIdentityInfo;
import com.galtetix.ts.target.apply.udb.TsUdbIdentityInfo;

/**
 * Default class for a database without identity syntax.
 * */
public class IdentityInfo {
	/**
	 * Chosen once, when the class is first initialized, and shared afterwards.
	 */
	private static final IdentityInfo indentityInfo = createIdentityInfo();

	/**
	 * @return the identity info object related to the product
	 */
	private static IdentityInfo createIdentityInfo() {
		IdentityInfo identityInfo = null;

		// A product code not listed fails class initialization, and after that the class cannot be
		// used at all in this JVM.
		switch (TransformationServerProduct.getProduct()) {
		case TransformationServerProduct.TSUDB:
			identityInfo = new TsUdbIdentityInfo();
			break;
		case TransformationServerProduct.TSMSSQL:
			identityInfo = new TsMsSqlIdentityInfo();
			break;
		case TransformationServerProduct.TSSYBASE:
			identityInfo = new TsSybaseIdentityInfo();
			break;
		case TransformationServerProduct.TSINFORMIX:
			identityInfo = new TsInformixIdentityInfo();
			break;
		case TransformationServerProduct.TSPB:
		case TransformationServerProduct.TSTERADATA:
		case TransformationServerProduct.TSES:
		case TransformationServerProduct.TSORACLE_TRIGGER:
		case TransformationServerProduct.TSORACLE_REDO:
		case TransformationServerProduct.TSDS:
		case TransformationServerProduct.NetezzaCDC:
		case TransformationServerProduct.TSSQL92:
		case TransformationServerProduct.NetezzaDR:
		case TransformationServerProduct.TSKAFKA:
			// Listed products without identity syntax use this base class with its default
			// answers.
			identityInfo = new IdentityInfo();
			break;
		default:
			throw new AssertionError("A class to handle the identity should be defined for " + TransformationServerProduct.getProductNameWithDatabase());
		}

		return identityInfo;
	}

	/**
	 * @param column
	 * @return true if the column is an identity - Default implementation return false.
	 * */
	public boolean isIdentity(ColumnIF column) {
		return false;
	}

	/**
	 * Default implementation return an empty string to permit some specific behaviour in subclasses.
	 * */
	public String getInsertIdentityOnStatement(String tableName) {
		// Empty unless a subclass supplies an identity statement for the table.
		return "";
	}

	/**
	 * Default implementation return an empty string to permit some specific behaviour in subclasses.
	 * */
	public String getInsertIdentityOffStatement(String tableName) {
		return "";
	}

	/**
	 * @return the identity info for the current product
	 */
	public static IdentityInfo getIdentityInfo() {
		return indentityInfo;
	}
}

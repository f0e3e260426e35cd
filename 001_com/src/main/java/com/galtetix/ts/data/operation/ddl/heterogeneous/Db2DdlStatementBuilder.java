/*
 * Adapts statement building to DB2 column types: type() and typeProperties() handle a few type ids
 * themselves and pass the rest to the superclass. Each small helper appends one keyword followed
 * by a space to the current statement and returns the builder for chaining, so the order of calls
 * is the order of keywords in the output.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

class Db2DdlStatementBuilder extends StatementBuilder {

	private static final String LOGGED = "LOGGED";
	private static final String FOR = "FOR";
	
	private static final String BIT = "BIT";
	
	private StatementBuilder logged() {
		this.getCurrentStatement().append(LOGGED);
		this.space();
		return this;
	}

	private Db2DdlStatementBuilder forKeyword() {
		this.getCurrentStatement().append(FOR);
		this.space();
		return this;
	}
	
	private Db2DdlStatementBuilder bit() {
		this.getCurrentStatement().append(BIT);
		this.space();
		return this;
	}
	@Override
	public StatementBuilder type(TsDatatype tsDatatype, final int length, final int precision, final int scale) {

		// cases are TsDatatype ids
		switch (tsDatatype.getId()) {
		// Binary types get the base rendering first, then FOR, BIT and data() are appended, in
		// that order.
		case TsUdbDatatypes.BINARY:
			super.type(tsDatatype, length, precision, scale);
			
			this.forKeyword();
			this.bit();
			this.data();
			break;
		
		case TsUdbDatatypes.VARBINARY:
			super.type(tsDatatype, length, precision, scale);
			this.forKeyword();
			this.bit();
			this.data();
			break;
		
		case TsUdbDatatypes.DECFLOAT:
			
			int scaleVal;
			
			// The DECFLOAT length is replaced by 16 when length is 16 or less, and by 34
			// otherwise; e.g. length 8 gives 16 and length 20 gives 34.
			if(length <= 16) {
				scaleVal = 16;
			}
			else {
				scaleVal = 34;
			}
			super.type(tsDatatype, scaleVal, precision, scale);
			break;
			
			
			
		case TsUdbDatatypes.UNKNOWN:
			
			throw new AssertionError(new LocalizableString(ResourceKey.JDBCDB2UDBConnection_notSupported,
					new String[]{tsDatatype.getName()}).getEnglishString());
			

		default:
			super.type(tsDatatype, length, precision, scale);
		}
        return this;
	}
	
	
	@Override
	public StatementBuilder typeProperties(TsDatatype tsDatatype, final int length, final int precision, final int scale) { 
		switch (tsDatatype.getId()) {
		case TsUdbDatatypes.DBCLOB:
			// The two tests together hold for any length above 536,870,912 (1024*1024*512); e.g.
			// 600,000,000 appends NOT LOGGED. A DBCLOB never reaches super.typeProperties.
			if(length > 1024*1024*1024 || length > 1024*1024*512)
			{
			this.not();
			this.logged();
			}
		break;
			
		case TsUdbDatatypes.UNKNOWN:
			
			throw new AssertionError(new LocalizableString(ResourceKey.JDBCDB2UDBConnection_notSupported, new String[]{tsDatatype.getName()}).getEnglishString());
		
		default:
			super.typeProperties(tsDatatype, length, precision, scale);
			

		}
	    return this;
}
}

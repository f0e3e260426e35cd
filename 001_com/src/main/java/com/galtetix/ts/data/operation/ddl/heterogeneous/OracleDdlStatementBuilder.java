/*
 * Renders Oracle column types for DDL, handling several date, interval, LOB and float ids itself
 * and passing the rest to the base builder; typeProperties is inherited unchanged.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

class OracleDdlStatementBuilder extends StatementBuilder {

	@Override
	public StatementBuilder type(TsDatatype tsDatatype, final int length, final int precision, final int scale) {

		// cases are TsDatatype ids
		switch (tsDatatype.getId()) {
		// CLOB, like NCLOB below, is written as the type name and a space with no size, so length
		// is ignored.
		case TsOraDatatypes.CLOB:
			dataType(tsDatatype);
			space();
			break;

		case TsOraDatatypes.TIMESTAMP:
			dataType(tsDatatype).openParentheses().append(precision).closeParentheses();
			break;

		case TsOraDatatypes.UNKNOWN:
			
			throw new AssertionError(new LocalizableString(ResourceKey.JDBCOracleConnection_notSupported, new String[]{tsDatatype.getName()}).getEnglishString());

		// The time-zone and interval forms are spelled out with literals around the precision in
		// parentheses, rather than through dataType.
		case TsOraDatatypes.TIMESTAMP_TZ:
			this.literal("TIMESTAMP").openParentheses().append(precision).closeParentheses().literal("WITH TIME ZONE");
			break;
		case TsOraDatatypes.TIMESTAMP_LTZ:
			this.literal("TIMESTAMP").openParentheses().append(precision).closeParentheses().literal("WITH LOCAL TIME ZONE");
			break;
		case TsOraDatatypes.INTERVAL_YM:
			this.literal("INTERVAL YEAR").openParentheses().append(precision).closeParentheses().literal("TO MONTH");
			break;
		case TsOraDatatypes.INTERVAL_DS:
			// Precision sizes the day field and scale sizes the seconds fraction; e.g. precision 2
			// and scale 6 give the tokens INTERVAL DAY, (2), TO SECOND, (6).
			this.literal("INTERVAL DAY").openParentheses().append(precision).closeParentheses().literal("TO SECOND")
					.openParentheses().append(scale).closeParentheses();
			break;
		case TsOraDatatypes.NCLOB:
			dataType(tsDatatype);
			space();
			break;
		case TsOraDatatypes.NUMBER_FLOAT:
			dataType(tsDatatype).openParentheses().append(precision).comma().append(scale).closeParentheses();
			break;
		default:
			super.type(tsDatatype, length, precision, scale);
		}
        return this;
	}

}

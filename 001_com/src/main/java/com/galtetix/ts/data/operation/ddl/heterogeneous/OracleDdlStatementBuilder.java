package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

class OracleDdlStatementBuilder extends StatementBuilder {

	@Override
	public StatementBuilder type(TsDatatype tsDatatype, final int length, final int precision, final int scale) {

		// cases are TsDatatype ids
		switch (tsDatatype.getId()) {
		// Ids 4 and 21 write only the type name. Id 6 writes only the precision in parentheses,
		// and length and scale are ignored.
		case 4:
			dataType(tsDatatype);
			space();
			break;

		case 6:
			dataType(tsDatatype).openParentheses().append(precision).closeParentheses();
			break;

		case 13:
			
			throw new AssertionError(new LocalizableString(ResourceKey.JDBCOracleConnection_notSupported, new String[]{tsDatatype.getName()}).getEnglishString());

		// For ids 14 to 17 the keywords are written directly, with precision in parentheses after
		// the first part. Id 17 also puts scale after TO SECOND, e.g. 2 and 6 give INTERVAL DAY(2)
		// TO SECOND(6).
		case 14:
			this.literal("TIMESTAMP").openParentheses().append(precision).closeParentheses().literal("WITH TIME ZONE");
			break;
		case 15:
			this.literal("TIMESTAMP").openParentheses().append(precision).closeParentheses().literal("WITH LOCAL TIME ZONE");
			break;
		case 16:
			this.literal("INTERVAL YEAR").openParentheses().append(precision).closeParentheses().literal("TO MONTH");
			break;
		case 17:
			this.literal("INTERVAL DAY").openParentheses().append(precision).closeParentheses().literal("TO SECOND")
					.openParentheses().append(scale).closeParentheses();
			break;
		case 21:
			dataType(tsDatatype);
			space();
			break;
		// Id 25 writes name(precision,scale).
		case 25:
			dataType(tsDatatype).openParentheses().append(precision).comma().append(scale).closeParentheses();
			break;
		default:
			super.type(tsDatatype, length, precision, scale);
		}
        return this;
	}

}

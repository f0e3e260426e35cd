/*
 * Oracle rendering of column types; ids not listed fall through to the base StatementBuilder.
 * Timestamp and interval types take their precision from the precision argument, not from length.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

class OracleDdlStatementBuilder extends StatementBuilder
{

	@SuppressWarnings("deprecation")
	@Override
	public StatementBuilder type(final TsDatatype tsDatatype,  final int length, final int precision, final int scale)
	{
		switch (tsDatatype.getId())
		{

		// CLOB, and NCLOB below, are written as the bare type name and a space, with no length.
		case TsOraDatatypes.CLOB:
		{
			this.dataType(tsDatatype);
			this.space();
			break;
		}

		case TsOraDatatypes.TIMESTAMP:
			this.dataType(tsDatatype).openParentheses()
					.append(precision)
					.closeParentheses();

			break;

		// An UNKNOWN datatype is rejected with an AssertionError carrying the English
		// not-supported message.
		case TsOraDatatypes.UNKNOWN:
			throw new AssertionError(new LocalizableString(ResourceKey.JDBCOracleConnection_notSupported,
					new String[]{tsDatatype.getName()}).getLocalizedString(TSUtils.getEnglishResourceBundle()));

		// With precision 6 this appends TIMESTAMP, (6) and WITH TIME ZONE in that order; the local
		// variant below differs only in its trailing words.
		case TsOraDatatypes.TIMESTAMP_TZ:
		{
			this.literal("TIMESTAMP").openParentheses().append(precision).closeParentheses()
					.literal("WITH TIME ZONE");
			break;
		}

		case TsOraDatatypes.TIMESTAMP_LTZ:
		{
			this.literal("TIMESTAMP").openParentheses().append(precision).closeParentheses()
					.literal("WITH LOCAL TIME ZONE");
			break;
		}

		case TsOraDatatypes.INTERVAL_YM:
		{
			this.literal("INTERVAL YEAR").openParentheses()
					.append(precision).closeParentheses()
					.literal("TO MONTH");
			break;
		}

		// Day precision comes from precision and fractional-second precision from scale: precision
		// 2 and scale 6 give INTERVAL DAY, (2), TO SECOND, (6).
		case TsOraDatatypes.INTERVAL_DS:
		{
			this.literal("INTERVAL DAY").openParentheses()
					.append(precision).closeParentheses()
					.literal("TO SECOND").openParentheses().append(scale).closeParentheses();

			break;
		}

		case TsOraDatatypes.NCLOB:
			this.dataType(tsDatatype);
			this.space();
			break;

		// Written with both values in parentheses, such as precision 10 and scale 2 giving 10,
		// comma, 2.
		case TsOraDatatypes.NUMBER_FLOAT:
		{
			this.dataType(tsDatatype).openParentheses()
					.append(precision).comma().append(scale)
					.closeParentheses();
			break;
		}

		default:
		{
			super.type(tsDatatype, length, precision, scale);
			break;
		}

		}
		return this;
	}


}

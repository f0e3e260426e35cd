/*
 * Renders Netezza column types for DDL, passing everything to the base builder except two type
 * ids; both methods return this for chaining.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsNetezzaDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

class NetezzaDdlStatementBuilder extends StatementBuilder{

	

	@Override
	public StatementBuilder type(TsDatatype tsDatatype, final int length, final int precision, final int scale) {

		// cases are TsDatatype ids
		switch (tsDatatype.getId()) {
		
		// VARCHAR_MAX is written as the bare type name and a space; length, precision and scale
		// are ignored.
		case TsNetezzaDatatypes.VARCHAR_MAX: {
			this.dataType(tsDatatype).space();
			break;
		}
		
		// Id 20 is rejected here and in typeProperties with an AssertionError carrying the English
		// not-supported message.
		case 20:
			
			throw new AssertionError(new LocalizableString(ResourceKey.NotSupportedDataType, new String[]{tsDatatype.getName()}).getEnglishString());
		default:
			super.type(tsDatatype, length, precision, scale);
		
		}
	    return this;
	}
	
	@Override
	public StatementBuilder typeProperties(TsDatatype tsDatatype, final int length, final int precision, final int scale) {

		switch (tsDatatype.getId()) {
		
		case 20:
			
			throw new AssertionError(new LocalizableString(ResourceKey.NotSupportedDataType, new String[]{tsDatatype.getName()}).getEnglishString());
		
		default:
			super.typeProperties(tsDatatype, length, precision, scale);
		
		}
	    return this;
	}
	
}

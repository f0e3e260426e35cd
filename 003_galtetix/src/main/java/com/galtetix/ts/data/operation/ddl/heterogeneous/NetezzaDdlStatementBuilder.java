/*
 * Netezza builder that changes how two datatype ids are rendered and hands every other id to the
 * base StatementBuilder.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsNetezzaDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

class NetezzaDdlStatementBuilder extends StatementBuilder
{

	@SuppressWarnings("deprecation")
	@Override
	public StatementBuilder type(TsDatatype tsDatatype, int length, int precision, int scale)
	{
		switch(tsDatatype.getId())
		{
		  // VARCHAR_MAX is written as the bare type name plus a space, with no length.
		  case TsNetezzaDatatypes.VARCHAR_MAX:
			super.dataType(tsDatatype).space();
			break;
			
		  // Datatype id 20 is rejected with an AssertionError carrying the English
		  // NotSupportedDataType message; typeProperties rejects it the same way.
		  case 20:
			throw new AssertionError(new LocalizableString(ResourceKey.NotSupportedDataType, new String[]{tsDatatype.getName()}).getLocalizedString(TSUtils.getEnglishResourceBundle()));

		  default:
			super.type(tsDatatype, length, precision, scale);

		}
		
		return this;
	}

	
	
	
	@SuppressWarnings("deprecation")
	@Override
	public StatementBuilder typeProperties(TsDatatype tsDatatype, int length, int precision, int scale)
	{
		switch(tsDatatype.getId())
		{
			case 20:
				throw new AssertionError(new LocalizableString(ResourceKey.NotSupportedDataType, new String[]{tsDatatype.getName()}).getLocalizedString(TSUtils.getEnglishResourceBundle()));

			default:
				super.typeProperties(tsDatatype, length, precision, scale);
				break;
		}
			
		return this;
	}

	
	
}

/*
 * Replaces a non-null, zero-length XML string value with its default value, in place on the
 * wrapper.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public class XmlDataEmptyStringToDefault extends ImplicitTransformation {
	public XmlDataEmptyStringToDefault()
	{
		super();
	}

	/**
	 * Empty string is represented by a string of non-NULL value and 0 length
	 */
	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics,
			List<LocalizableString> warnings) throws ImplicitTransformationException
	{
		StringDataWrapper xmlData = (StringDataWrapper) data;
		// A null value is left as null; only non-null empty strings are changed.
		if (!xmlData.isNull() && xmlData.isEmptyString())
		{
			xmlData.setDefaultValue();
		}
	}
}

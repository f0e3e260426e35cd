/*
 * Checks each non-null decfloat value and, when isSpecial reports a special value, overwrites it
 * in place with BigDecimalDecfloat.ZERO; ordinary values keep their value.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.util.List;

public class SummarizationDecfloatSpecialValueToZero extends ImplicitTransformation
{

	/**
	 * Replaces a special decfloat value with zero. Null values are left unchanged.
	 */
	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper wrapper, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
	{
		if (wrapper.isNull()) {
			return;
		}

		// The cast requires a DecfloatDataWrapper. It runs only after the null check.
		DecfloatDataWrapper decfloat = (DecfloatDataWrapper) wrapper;
		if (decfloat.getDecfloat().isSpecial()) {
			decfloat.setDecfloat(BigDecimalDecfloat.ZERO);
		}
	}

}

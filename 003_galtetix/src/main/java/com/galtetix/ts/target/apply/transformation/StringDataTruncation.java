/*
 * Cuts in-line, non-null string values down to the column's size in bytes. doTransform casts the
 * wrapper to StringDataWrapper and passes in-line values to doTransformStringData. That method
 * compares the byte length with the column size and, when the value is too long, gets a shortened
 * prefix from truncateBytes and stores it back in the same wrapper. truncateBytes keeps exactly
 * the column size for fixed-length charsets; for other charsets it can let the charset's custom
 * character position calculator choose the cut.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CustomCharacterPositionCalculator;

import java.util.List;

public class StringDataTruncation extends ImplicitTransformation
{

	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data, CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings) throws ImplicitTransformationException
	{
		/*
		 * Only in-line handling
		 */
		StringDataWrapper stringDataWrapper = (StringDataWrapper) data;
		// Values that are not in-line are left untouched, but the cast above still requires a
		// StringDataWrapper.
		if (stringDataWrapper.isInline()) {
			doTransformStringData(column, charsetCharacteristics, stringDataWrapper, warnings);
		}
	}

	protected void doTransformStringData(ColumnIF column, CharsetCharacteristics charsetCharacteristics, StringDataWrapper stringData, List<LocalizableString> warnings) throws ImplicitTransformationException
	{
		/*
		 * Already null
		 */
		if (stringData.isNull()) {
			// Returning early keeps getLength and getBytes from being called on a null value.
			return;
		}

		byte[] truncatedBytes = null;

		/*
		 * Check length in bytes
		 */
		int columnSizeInBytes = column.getSizeInBytes();
		// Example: a 12-byte value in a 10-byte column is truncated, while a 10-byte value is kept
		// as it is.
		if (stringData.getLength() > columnSizeInBytes) {
			
			byte[] bytes = stringData.getBytes();
			truncatedBytes = truncateBytes(bytes, charsetCharacteristics, columnSizeInBytes);

			/*
			 * Add a warning to the warning list when -
			 * a) No custom character position calculator was supplied
			 * b) This is a variable length character set
			 */
			CustomCharacterPositionCalculator characterPositionCalculator = charsetCharacteristics.getCharacterPositionCalculator();
			// Without a calculator, a variable-length charset is cut at the raw byte limit, which
			// may fall inside a multi-byte character. The warning names the charset, the column,
			// the column size, the original byte length and the product.
			if (null == characterPositionCalculator && charsetCharacteristics.isVariableLength()) {
				warnings.add(new LocalizableString(ResourceKey.StringDataTruncation_VariableLengthEncoding, new Object[] { charsetCharacteristics.getCharset().name(), column.getColumnName(), Integer.valueOf(columnSizeInBytes), Integer.valueOf(bytes.length), TransformationServerProduct.getProductName() }));
			}

			// The data keeps its own charset characteristics rather than the ones passed in for
			// the column.
			stringData.setStringBytes(truncatedBytes, stringData.getDataCharsetCharacteristics());
		}
	}
	
	public byte[] truncateBytes(byte[] bytes, CharsetCharacteristics charsetCharacteristics, int columnSizeInBytes) throws ImplicitTransformationException {
		// Only a strictly shorter array is returned as is; an array of exactly the column size is
		// still copied below.
		if (bytes.length < columnSizeInBytes) {
			return bytes;
		}
			
		byte[] truncatedBytes;
		
		if (charsetCharacteristics.isFixedLength())
		{
			truncatedBytes = new byte[columnSizeInBytes];
			System.arraycopy(bytes, 0, truncatedBytes, 0, truncatedBytes.length);
		}
		else
		{
			/*
			 * If a custom character position calculator is supplied, use it
			 */
			int truncatePosition = columnSizeInBytes;
			CustomCharacterPositionCalculator characterPositionCalculator = charsetCharacteristics.getCharacterPositionCalculator();
			if (null != characterPositionCalculator) {
				// The calculator's result replaces the byte count as the new length, so the copy
				// below has whatever length it returns.
				truncatePosition = characterPositionCalculator.getCharacterBoundary(bytes, truncatePosition);
			}
			
			truncatedBytes = new byte[truncatePosition];
			System.arraycopy(bytes, 0, truncatedBytes, 0, truncatedBytes.length);
		}

		
		return truncatedBytes;
	}
}

package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

public class XmlDefaultValue extends DefaultValue {
	/**
	 * Default value is an empty XML document. It is in the encoding of the
	 * data.
	 */
	private byte[] DEFAULT_VALUE;

	/**
	 * Contains the metadata about the encoding of the data in the
	 * publication/historytable/exception table
	 */
	private CharsetCharacteristics dataCharsetCharacteristics;

	/**
	 * With a null charset no default bytes exist yet, and setDataEncoding must run before either
	 * setDefaultValue.
	 */
	public XmlDefaultValue(CharsetCharacteristics charsetCharacteristics) {
		super();
		if (charsetCharacteristics != null)
			setDataEncoding(charsetCharacteristics);
	}

	/**
	 * API to define the encoding of the data. Must be invoked before invoking
	 * any other APIs in the defaultValue
	 */
	public void setDataEncoding(CharsetCharacteristics dataCharsetCharactertistics) {
		this.dataCharsetCharacteristics = dataCharsetCharactertistics;
		String defaultValue = "<?xml version=\"1.0\"?><empty/>";
		// The bytes depend on the data encoding, so they are encoded again whenever the encoding
		// is set.
		DEFAULT_VALUE = dataCharsetCharacteristics.getEncodingConverter().convertToBytes(defaultValue);
	}

	@Override
	public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
		// The assert only runs with assertions enabled. Without them an unset encoding passes null
		// to setBinary here, or throws NullPointerException at the clone below.
		assert DEFAULT_VALUE != null : "Define the encoding of the data for the column that uses the defaultValue before invoking any API on the defaulvalue";
		// This path hands over the shared array itself, with no clone.
		dmlOp.setBinary(columnIndex, imageType, DEFAULT_VALUE);
	}

	@Override
	public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
		assert DEFAULT_VALUE != null : "Define the encoding of the data for the column that uses the defaultValue before invoking any API on the defaulvalue";
		// Clone the data as it is reapplied each time the default value is sent to
		// the target
		((StringDataWrapper) reusableDataWrapper).setStringBytes(DEFAULT_VALUE.clone(), dataCharsetCharacteristics);
	}
}

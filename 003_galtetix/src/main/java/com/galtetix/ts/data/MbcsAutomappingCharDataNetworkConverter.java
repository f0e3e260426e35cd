package com.galtetix.ts.data;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.source.subscription.MbcsAutoMappingCharacterTranslation;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * This data network converter converts Character data using the encodings
 * described by its MbcsAutoMappingCharacterTranslation.
 */

public class MbcsAutomappingCharDataNetworkConverter extends CharDataNetworkConverter {
	
	/**
	 * The translation object used by this converter
	 */
	private MbcsAutoMappingCharacterTranslation characterTranslation;
	

	/**
	 * Constructor which use provided characterTranslation to build the Converter
	 * @param characterTranslation
	 */
	public MbcsAutomappingCharDataNetworkConverter(MbcsAutoMappingCharacterTranslation characterTranslation) {
		// Both encoding schemes start null. Each entry point below fills any that are missing from
		// characterTranslation on first use.
		super(null,null);
		this.characterTranslation=characterTranslation;
	}
	
	/**
	 * Sets the network encoding scheme from the characterTranslation when it is not set yet.
	 */
	@Override
	public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage, ImageType imageType, SourceColumn sourceColumn,
			int rawPrefixLength, ByteArrayRegion sourceByteRegion) throws NetworkDataParseException {
		// This path sets only the network scheme. The source override scheme stays null until
		// convert with ColumnMetadata runs.
		if (this.networkEncodingScheme == null) {
			// if encodings-schemes are not set, the encoding to use is the one described in the characterTranslation
			this.networkEncodingScheme = new EncodingScheme(this.characterTranslation.getNetworkDataEncoding());
		}
		
		// Now let's do the job
		super.populateDataFromTargetDataImage(dataWrapper, dataOperationMessage, imageType, sourceColumn, rawPrefixLength, sourceByteRegion);
		return;
		
	}

	/**
	 * Sets the source override and network encoding schemes from the characterTranslation
	 * when they are not set yet.
	 */
	@Override
	public void convert(ByteArrayRegion value, ColumnMetadata columnMetaData, ByteArrayRegion outData) {
		// Once set, a scheme is kept, so later encoding changes in characterTranslation are not
		// picked up. Both must be set before super.convert uses them.
		if (this.sourceOverrideEncodingScheme == null) {
			this.sourceOverrideEncodingScheme = new EncodingScheme(this.characterTranslation.getDataEncoding());
		}
		if (this.networkEncodingScheme == null) {
			this.networkEncodingScheme = new EncodingScheme(this.characterTranslation.getNetworkDataEncoding());
		}
		super.convert(value, columnMetaData, outData);
	}

	
	/**
	 * @param data An instance of CharData
	 * @param outData The resulting subArray, minus the offset.
	 */
	@Override
	public void convert (ReusableDataWrapper data, ByteArrayRegion outData) {
		// Only the network scheme is needed to write a wrapper's value.
		if (this.networkEncodingScheme == null) {
			this.networkEncodingScheme = new EncodingScheme(this.characterTranslation.getNetworkDataEncoding());
		}
		super.convert(data, outData);
	}

}

package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.source.subscription.MbcsAutoMappingCharacterTranslation;
import com.galtetix.ts.util.ByteArrayRegion;

import java.io.IOException;
import java.io.InputStream;

/**
 * This data network converter takes its network encoding from an MbcsAutoMappingCharacterTranslation.
 */

public class MbcsAutomappingClobDataNetworkConverter extends ClobDataNetworkConverter {
	
	/**
	 * The translation object used by this converter
	 */
	private MbcsAutoMappingCharacterTranslation characterTranslation;
	

	/**
	 * Constructor which use provided characterTranslation to build the Converter
	 */
	public MbcsAutomappingClobDataNetworkConverter(MbcsAutoMappingCharacterTranslation characterTranslation) {
		// networkEncoding starts null. It is taken from characterTranslation on first use by
		// getNetworkEncoding, getNetworkDataStream or convert.
		super(null);
		this.characterTranslation=characterTranslation;
	}
		
	@Override
	public final String getNetworkEncoding() {
		if (null == this.networkEncoding){
			this.networkEncoding = this.characterTranslation.getNetworkDataEncoding();
		}
		return super.getNetworkEncoding();
	}

	@Override
	public InputStream getNetworkDataStream(ReusableDataWrapper data) throws IOException {
		if (null == this.networkEncoding){
			this.networkEncoding = this.characterTranslation.getNetworkDataEncoding();
		}
		return super.getNetworkDataStream(data);
	}

	
	/**
	 * @param data An instance of ClobDataWrapper
	 * @param convertedValue The resulting byte region.
	 */
	@Override
	public void convert (ReusableDataWrapper data, ByteArrayRegion convertedValue) {
		if(data.isNull()) {
			convertedValue.setNull();
		}
		else {
			// here assuming data is a ClobDataWrapper and networkEncoding is not Null
			ClobDataWrapper largeStringData = (ClobDataWrapper) data;
			// getNetworkEncoding() fills a null networkEncoding before the charset lookup.
			EncodingConverter ec = CharsetRegistry.findCharsetCharacteristicsByName(getNetworkEncoding()).getEncodingConverter();
			// The whole value is converted from its string form into one array rather than in
			// chunks. bytesTranslated records the resulting byte count.
			byte[] bytes = ec.convertToBytes( largeStringData.asDebugString() );
			bytesTranslated = bytes.length;
			convertedValue.setRegion(bytes, 0, bytes.length);
		}
	}

}

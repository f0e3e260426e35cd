/*
 * Turns character large object values into bytes in a fixed network encoding, either as a stream
 * or as one region. The stream path converts the clob held by the wrapper to the network encoding
 * before opening its stream. The region path encodes the wrapper's string with the converter
 * registered for that encoding and records the byte count in bytesTranslated.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.util.ByteArrayRegion;

import java.io.IOException;
import java.io.InputStream;

public class ClobDataNetworkConverter extends LobDataNetworkConverter {

    protected String networkEncoding;

    public ClobDataNetworkConverter(String networkEncoding) {
        this.networkEncoding = networkEncoding;
    }

    public String getNetworkEncoding() {
        return networkEncoding;
    }

    /**
     * Will return null if the value of the data is NULL. The stream is returned as
     * bytes in the target encoding (if necessary).
     *
     * @return the network data stream for the associated value
     */
    public InputStream getNetworkDataStream(ReusableDataWrapper data)  throws IOException {
        if (data.isNull()) {
            return null;
        } else {
            ClobData clobData = ((ClobDataWrapper) data).getClob();
            // This must run before getInputStream, so that the stream reads bytes already in the
            // network encoding.
            clobData.convertToTargetEncodingIfNecessary(networkEncoding);

            return clobData.getInputStream();
        }
    }

    public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue) {
        if (data.isNull()) {
            convertedValue.setNull();
        }
        else {
            ClobDataWrapper largeStringData = (ClobDataWrapper) data;
            // The converter is looked up by encoding name on every call, not kept between calls.
            EncodingConverter encodingConverter = CharsetRegistry.findCharsetCharacteristicsByName(networkEncoding).getEncodingConverter();
            byte[] bytes = encodingConverter.convertToBytes(largeStringData.getString());

            this.bytesTranslated = bytes.length;
            convertedValue.setRegion(bytes, 0, bytes.length);
        }
    }

}

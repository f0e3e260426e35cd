/*
 * Turns blob wrapper values into network data, either as a stream over the blob or as one region
 * over its bytes. A null value gives a null stream or a null region.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.lob.BlobData;
import com.galtetix.ts.util.ByteArrayRegion;

import java.io.InputStream;

public class BlobDataNetworkConverter extends LobDataNetworkConverter {
    public BlobDataNetworkConverter() {
    }

    public InputStream getNetworkDataStream(ReusableDataWrapper data) {
        if (data.isNull()) {
            return null;
        }
        else {
            BlobData blobData = ((BlobDataWrapper) data).getBlob();
            // The stream comes straight from the blob held by the wrapper, with no encoding step.
            return blobData.getInputStream();
        }
    }

    public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue) {
        if (data.isNull()) {
            convertedValue.setNull();
        }
        else {
            BlobDataWrapper largeRawData = (BlobDataWrapper) data;
            byte[] bytes = largeRawData.getBytes();
            convertedValue.setRegion(bytes, 0, bytes.length);
        }
    }
}

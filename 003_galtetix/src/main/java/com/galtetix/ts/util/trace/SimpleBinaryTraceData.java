/*
 * Writes a trace record's argument objects as tagged binary fields that SimpleBinaryTraceDecoder
 * turns back into text. Each field is a one-byte type tag followed by its value.
 */
package com.galtetix.ts.util.trace;

import java.io.IOException;
import java.io.OutputStream;

/*
 * Class to hold and output simple trace data in binary format
 * using static encoding of data rather than MBCS. 
 */
class SimpleBinaryTraceData extends BinaryTraceData {
	
	private final Object[] objects;
	

	public SimpleBinaryTraceData(Object[] objects) {
		this.objects = objects;
	}
	

	@Override
	protected byte[] getUtf8DecoderClassName() {
		return SimpleBinaryTraceDecoder.DECODER_CLASS_NAME;
	}


	@Override
	protected void write(OutputStream os) throws IOException {
		// Null elements, and types other than String, Number, byte[] and Character, are skipped
		// with no tag written, so the decoder never sees them.
		for (int i = 0; i < objects.length; i++) {
			Object object = objects[i];
			if (object != null) {
				if (object instanceof String) {
					os.write(SimpleBinaryTraceDecoder.STRING);
					writeString(os, object.toString());
				}
				else if (object instanceof Number) { // short, int & long
					os.write(SimpleBinaryTraceDecoder.NUMBER);
					// Every Number is widened to long, so a value such as 2.5 is written as 2 and
					// decoded as a long.
					long val = ((Number)object).longValue();
					writeLong(os, val);
				}
				else if (object instanceof byte[]) {
					os.write(SimpleBinaryTraceDecoder.BYTES);
					writeByteArray(os, (byte[])object);
				}
				else if (object instanceof Character) {
					os.write(SimpleBinaryTraceDecoder.CHAR);
					char val = (Character)object;
					writeShort(os, val);
				}
			}
		}
	}

}

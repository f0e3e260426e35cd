/*
 * Turns a binary trace entry that describes one log record back into a single readable line.
 * decode walks the buffer from the given offset, reading two LSN byte arrays, four ints, a
 * transaction ID byte array and a flags int. It then appends each field with a label: byte arrays
 * as hex strings, flags in hex and the other ints in decimal.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;
import com.galtetix.ts.util.trace.Utf8Converter;

/**
 * Decodes an LdbMssqlRecordInfo log record
 */
public class MssqlRecordInfoDecoder extends BinaryTraceDecoder
{
	/**
	 * Fully qualified name of this decoder class, held as UTF-8 bytes.
	 */
	static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(MssqlRecordInfoDecoder.class.getName());
	/**
	 *  Returns the decoded record info in string format
	 */
	@Override
	public String decode( byte[] buffer, int offset, int length )
	{
		// One Offset is passed to every read helper so each read resumes where the previous one
		// ended; the read order must match the order the fields were written.
		Offset offsetObj = new Offset( offset );

		byte[] previousLSN      = readByteArray( buffer , offsetObj );
		byte[] currentLSN       = readByteArray( buffer , offsetObj );
		int    bufferPosition   = readInt( buffer , offsetObj );
		int    len              = readInt( buffer , offsetObj );
		int    operation        = readInt( buffer , offsetObj );
		int    context          = readInt( buffer , offsetObj );
		byte[] transactionId    = readByteArray( buffer , offsetObj );
		int    flags            = readInt( buffer , offsetObj );
		
		StringBuilder sb = new StringBuilder( "Log record - " );
		
		//Previous LSN		
		sb.append( "Previous LSN: " ).append( Utils.bytesToHexString( previousLSN ) );

		//Current LSN
		sb.append( ", Current LSN: " ).append( Utils.bytesToHexString( currentLSN ) );
		
		//Buffer Position
		sb.append( ", Buffer Position: " )
		  .append(bufferPosition);
		
		//Length
		sb.append( ", Length: " )
		  .append( len );
		
		//Operation
		sb.append(", Operation LOP code: ")
		  .append(operation);
		
		//Context
		sb.append(", Context LCX code: ")
		  .append(context);
		
		
		//Transaction ID
		sb.append( ", Transaction ID: 0x" )
		  .append( Utils.bytesToHexString( transactionId ) );
		
		//Flags
		sb.append( ", Flag Bits: 0x" )
		  .append( Integer.toHexString( flags ) );
		return sb.toString();
	}
} // endclass MssqlRecordInfoDecoder

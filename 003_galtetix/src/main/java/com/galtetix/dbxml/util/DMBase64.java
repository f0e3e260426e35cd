/*
 * Converts between bytes and Base64 text through the Xerces Base64 codec, and adds two helpers on
 * top. One streams an InputStream into a single Base64 byte array chunk by chunk. The other pair
 * turns a Serializable object into Base64 text and back through Java serialization. I/O failures
 * are traced and rethrown unchecked.
 */
package com.galtetix.dbxml.util;

import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.xerces.impl.dv.util.Base64;

/**
 * Base64 encode/decode helpers.
 */

public class DMBase64
{
    public static byte[] decode(String s) {
        return Base64.decode(s);
    }
	
    public static String encode(byte[] b) {
        return Base64.encode(b);
    }
	
	public static byte[] encodeStream(InputStream in, int bufsiz){
		//this is the amount of data we read at once.
		byte buf[] = new byte[Math.max(3, bufsiz*3/4/3*3)];
		StringBuilder encodedBytes = new StringBuilder();
		String encodedString;
		try{
			int size;
			// readNBytes fills the buffer unless the stream ends, so only the final chunk can be
			// short, and a return of 0 at end of stream stops the loop.
			while((size = in.readNBytes(buf, 0, buf.length)) > 0){
				if(size < buf.length){
					// The short tail is copied into an exact-size array because encode converts
					// the whole array it is given.
					byte newBuf[] = new byte[size];
					System.arraycopy(buf, 0, newBuf, 0, size);
					encodedString = encode(newBuf);
				}
				else{
					encodedString = encode(buf);
				}
				encodedBytes.append(encodedString);
			}
		}
		catch(IOException ex){
			Trace.traceAlways(ex);
			throw new RuntimeException(ex);
		}
		// Base64 output is plain ASCII, so the conversion gives one byte per character.
		return(encodedBytes.toString().getBytes());
	}
	
    public static Object decodeToObject(String encodedObject) throws Exception {
        byte[] obj = decode(encodedObject);
        
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream (new ByteArrayInputStream (obj));
            return (ois.readObject());
        }
        finally {
            try {
                // A failure while closing is only traced, so it never replaces the returned object
                // or an earlier exception.
                ois.close();
            }
            catch (Exception e) {
            	Trace.traceAlways(e);
            }
        }
    }
    
    /**
     * only works with serializables :)
     * */
    public static String encodeObject(Serializable obj){
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		try{
			ObjectOutputStream oStream = new ObjectOutputStream(bStream);
			oStream.writeObject(obj);
		}
		catch(IOException ex){
			Trace.traceAlways(ex);
			throw new RuntimeException(ex);
		}
		byte byteVal[] = bStream.toByteArray();
		return encode(byteVal);
    }
}

package com.galtetix.dbxml.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 This class reads a XML file in different encoding. 
 It make use of the functionality in BOM (Byte-Order-Mark) to auto-detect the encoding.
 A UTF-16 BOM selects UTF-16 decoding; anything else is read with the platform default encoding.


 <P><PRE>
 &nbsp;SmartReader reader = new SmartReader(filein);
 &nbsp;int intSize;
 &nbsp;char[] buf = new char[1024];
 &nbsp;// To read the factual XML
 &nbsp;while( ((intSize=reader.read(buf, 0, 1024)) != -1) {
 &nbsp;&nbsp;&nbsp;output.write(buf, 0, intSize);
 &nbsp;}
 </PRE></P>
 You can also change the encoding of a XML file with some slight modification to the code
 <P><PRE>
 &nbsp;SmartReader reader = new SmartReader(filein);
 &nbsp;int intSize;
 &nbsp;char[] buf = new char[1024];
 &nbsp;String header = "&lt;?xml version='1.0' encoding='UTF-16'?&gt;\n";
 &nbsp;output.write(header);
  &nbsp;// To read the factual XML
 &nbsp;while( ((intSize=reader.read(buf, 0, 1024)) != -1) {
 &nbsp;&nbsp;&nbsp;output.write(buf, 0, intSize);
 &nbsp;}
 </PRE></P>
 */
public class SmartReader extends Reader {

	private InputStreamReader isr;

	/**
	  * Create an instance of this class from some <tt>InputStream</tt>,
	  * detecting a UTF-16 byte-order mark at its start.
	  */
	public SmartReader(InputStream in) throws IOException {
		String encoding = "";
		int[] bytes = new int[2];
		// Buffer of two lets both probe bytes be pushed back.
		PushbackInputStream pin = new PushbackInputStream(in, 2); // room for a two-byte BOM
		bytes[0] = pin.read();
		bytes[1] = pin.read();
		// only push back bytes actually read, never the end-of-stream marker
		if (bytes[1] != -1) pin.unread(bytes[1]);
		if (bytes[0] != -1) pin.unread(bytes[0]);
		if ((bytes[0] == 255 && bytes[1] == 254) || // little-endian BOM
			(bytes[0] == 254 && bytes[1] == 255)) { // big-endian BOM
		  // The BOM stays in the stream so the UTF-16 decoder can take the byte order from it.
		  isr = new InputStreamReader(pin, "UTF-16");

		} else { // rest uses the platform default encoding
		  // The probed bytes were pushed back, so no data is lost; a UTF-8 BOM is not recognised
		  // here.
		  isr = new InputStreamReader(pin);
		}
	}

	/**
	  * Create an instance of this class reading from the given file.
	  *
	  * @see #SmartReader(InputStream)
	  */
	public SmartReader(File f) throws IOException {
	   this (new FileInputStream(f));
	}

	/**
	 * Read decoded chars from the underlying stream.
	 */
	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
	   return isr.read(cbuf, off, len);
	}
   
	@Override
	public void close() throws IOException {
		// Closing the decoder also closes the stream it wraps, including the one opened by the
		// File constructor.
		isr.close();
	}

	@Override
	public boolean ready() throws IOException {
	    return isr.ready();
	}

}

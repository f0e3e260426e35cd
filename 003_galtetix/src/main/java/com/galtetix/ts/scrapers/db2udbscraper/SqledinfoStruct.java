/*
 * Gives a native call a 24-byte direct buffer to fill, then copies it into three 8-byte fields;
 * call initializeFromBuffer after each fill, before reading the names.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Java instance of sqledinfo struct
 *
 */
public class SqledinfoStruct
implements Db2udbConstants
{

	/**
	 * Constants
	 */
	public static final int SIZEOF_SQLEDINFO = 24;

	public ByteBuffer buffer;

	/**
	 * members
	 */
	public  byte[] alias;

	public  byte[] dbname;

	public  byte[] nodename;

	public SqledinfoStruct()
	{
		this.alias = new byte[8];
		this.dbname = new byte[8];
		this.nodename = new byte[8];

		this.buffer = ByteBuffer.allocateDirect(SIZEOF_SQLEDINFO);
		buffer.order(ByteOrder.nativeOrder());
	}

	public void initializeFromBuffer()
	{
		// Rewinding restarts at offset 0, so the three 8-byte reads cover exactly the 24 bytes.
		buffer.rewind();
		buffer.get(alias);
		buffer.get(dbname);
		buffer.get(nodename);
	}

	public String getAliasName()
	{
		// Trim drops the padding around the fixed-width name.
		return Utility.bytesToString(this.alias).trim();
	}

	public String getNodeName()
	{
		return Utility.bytesToString(this.nodename).trim();
	}

}

package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.db2.DB2NativeAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.SQLException;

/**
 * Java encapsulation of the odbc sqlca structure
 *
 */

public class SqlcaStruct implements Db2udbConstants
{

	/**
	 * Constants
	 */
	private static final int SIZEOF_SQLCA = 0x88;

	/**
	 * Also the initial sqlcode, so getSqlCode reports an error until initializeFromBuffer runs.
	 */
	public static final int SQLCODE_ERROR = -1;

	public static final int RETURN_SUCCESS = 0;

	public static final int SQLCODE_WARNING_IN_MESSAGE_FILE = 3107;

	public ByteBuffer sqlcaBuffer;

	/**
	 * Member vars
	 */
	private byte[] sqlcaid;

	private int sqlabc;

	private int sqlcode;

	private short sqlerrml;

	private byte[] sqlerrmc;

	private  byte[] sqlerrp;

	private int[] sqlerrd;

	private  byte[] sqlwarn;

	private byte[] sqlstate;

	/**
	 * The default constructor.
	 */
	public SqlcaStruct()
	{
		this.sqlcaid = new byte[8];
		this.sqlcode = -1;
		this.sqlerrmc = new byte[70];
		this.sqlerrp = new byte[8];
		this.sqlerrd = new int[6];
		this.sqlwarn = new byte[11];
		this.sqlstate = new byte[5];

		// 0x88 is 136 bytes: 8 + 4 + 4 + 2 + 70 + 8 + 6*4 + 11 + 5, matching the arrays sized
		// above.
		this.sqlcaBuffer = ByteBuffer.allocateDirect(SIZEOF_SQLCA);
		this.sqlcaBuffer.order(ByteOrder.nativeOrder());
	}

	/**
	 * Call after call to db2 api
	 */
	public void initializeFromBuffer() {
	  // Get a buffer reference without passing through db2 api

	  sqlcaBuffer.rewind();

	  // Each get consumes as many bytes as the array's length, so the array sizes set the field
	  // offsets.
	  sqlcaBuffer.get(sqlcaid);
	  sqlabc = sqlcaBuffer.getInt();
	  sqlcode = sqlcaBuffer.getInt();
	  sqlerrml = sqlcaBuffer.getShort();
	  sqlcaBuffer.get(sqlerrmc);
	  sqlcaBuffer.get(sqlerrp);
	  for (int i=0; i< sqlerrd.length; i++)
	  {
		  sqlerrd[i] = sqlcaBuffer.getInt();
	  }
	  sqlcaBuffer.get(sqlwarn);

	  sqlcaBuffer.get(sqlstate);
	}


	private void rewindSqlcaBuffer() {
		sqlcaBuffer.rewind();
	}

	public String getErrorMessage() {

	  final short BUFFER_SIZE = 1024;
	  final short LINE_WIDTH = 100;

	  // Output data buffer
	  ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);

	  ByteBuffer sqlState = ByteBuffer.allocateDirect(sqlstate.length);
	  sqlState.put(sqlstate);

	  String message = "";
	  // A positive return is the number of message bytes written into buffer; the buffer is reused
	  // for the second call.
	  long returnValue = DB2NativeAPI.sqlogstt(buffer, BUFFER_SIZE, LINE_WIDTH, sqlState);
	  if (returnValue > 0) {
		  byte[] messageBytes = new byte[(int)returnValue];
		  buffer.rewind();
		  buffer.get(messageBytes);
		  message += Utility.bytesToString(messageBytes);
	  }

	  // The native call reads the sqlca from offset 0; the message is the state text followed by
	  // the sqlca text.
	  rewindSqlcaBuffer();
	  returnValue = DB2NativeAPI.sqlaintp(buffer, BUFFER_SIZE, LINE_WIDTH, sqlcaBuffer);

	  // Reinitialize the member values to account for any changes to them caused by sqlaintp.
	  initializeFromBuffer();
	  if (returnValue > 0)
	  {
		  byte[] messageBytes = new byte[(int)returnValue];
		  buffer.rewind();
		  buffer.get(messageBytes);
		  message += Utility.bytesToString(messageBytes);
	  }

	  return message;
	}

	public SQLException getException()
	{
		String reason = this.getErrorMessage();

		String sqlState = Utility.bytesToString(this.sqlstate);
		int vendorCode = this.sqlcode;

		// For this error the native api returns no reason, only the
		// substitution values for "Invalid parameter 1 to function 2",
		// separated in sqlerrmc.  Since we have to do the translation
		// for these ourselves, we find the substitution values and
		// build the reason here.

		if (vendorCode == -2650 && reason.length() == 0)
		{
			int firstSeparator = -1;
			int secondSeparator = -1;
			// Only the first sqlerrml bytes are scanned; 0xFF bytes (-1 as signed) separate the
			// parameter value from the function name.
			for (int i = 0; i < this.sqlerrml; i++)
			{
				if (sqlerrmc[i] == -1)
				{
					if (firstSeparator != -1)
					{
						secondSeparator = i;
						break;
					}
					firstSeparator = i;
				}
			}

			// With fewer than two separators the reason stays empty.
			if (firstSeparator >= 0 && secondSeparator >= 0)
			{
				String parameter = Utility.bytesToString(sqlerrmc, 0, firstSeparator);
				String function = Utility.bytesToString(sqlerrmc, firstSeparator + 1, secondSeparator - firstSeparator - 1);
				reason = new LocalizableString(ResourceKey.SqlcaStruct_invalidParameter, new Object[]{parameter, function}).getLocalizedString(TSUtils.getResourceBundle());
			}
		}

		return new SQLException(reason, sqlState, vendorCode);
	}

	/**
	 * @return the sqlcode of the last initialization
	 */
	public int getSqlCode() {
		return this.sqlcode;
	}

	/**
	 * Set the position to zero of the local data buffer
	 */
	public void rewind() {
		sqlcaBuffer.rewind();
	}

	public byte getSqlWarnAtIndex(int index)
	{
		// Index must be 0 to 10, matching the 11-byte sqlwarn; the assert is only checked when
		// assertions are enabled.
		assert 0 <= index && index < 11 && this.sqlwarn != null;
		return this.sqlwarn[index];
	}

}

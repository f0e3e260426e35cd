/*
 * Holds a DB2 SQL communication area in a 136-byte direct buffer that native calls fill, and
 * unpacks it into Java fields. After a native call writes the buffer, initializeFromBuffer must
 * run before getSqlCode, getSqlWarnAtIndex or getException can see the new values. getErrorMessage
 * asks the native API for text about the SQLSTATE and then about the whole area, and joins the
 * two. getException wraps that text, the SQLSTATE and the SQLCODE in an SQLException.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.db2.DB2NativeAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.SQLException;

public class SqlcaStruct implements Db2udbConstants {

  /**
   * Sum of the field widths read in initializeFromBuffer: 8+4+4+2+70+8+6*4+11+5 = 136.
   */
  private static final int SIZEOF_SQLCA = 136;
  public static final int SQLCODE_ERROR = -1;
  public static final int RETURN_SUCCESS = 0;
  
  public static final int SQLCODE_WARNING_IN_MESSAGE_FILE = 3107;
  
  public ByteBuffer sqlcaBuffer;

  private byte[] sqlcaid = new byte[8];
  private int sqlabc; // size of sqlca
  /**
   * Starts at -1, so getSqlCode reports an error until a filled buffer has been read.
   */
  private int sqlcode = SQLCODE_ERROR; // sql return code
  private short sqlerrml; // length of sqlerrmc
  private byte[] sqlerrmc = new byte[70]; // error message tokens
  private byte[] sqlerrp = new byte[8]; // product and version id
  private int[] sqlerrd = new int[6]; // array of diagnostic integers
  private byte[] sqlwarn = new byte[11]; // warning flags
  private byte[] sqlstate = new byte[5]; // sql udbstate (sqlstate var)

  public SqlcaStruct() {
    // The buffer is direct so native code can address it, and uses native byte order so the getInt
    // and getShort reads match the platform layout.
    sqlcaBuffer = ByteBuffer.allocateDirect(SIZEOF_SQLCA);
    sqlcaBuffer.order(ByteOrder.nativeOrder());
  }

  public void initializeFromBuffer() {
    // Reads start at position 0, in the fixed layout order, so no field can be skipped or
    // reordered.
    rewindSqlcaBuffer();

    sqlcaBuffer.get(sqlcaid);
    sqlabc = sqlcaBuffer.getInt();
    sqlcode = sqlcaBuffer.getInt();
    sqlerrml = sqlcaBuffer.getShort();
    sqlcaBuffer.get(sqlerrmc);
    sqlcaBuffer.get(sqlerrp);

    for (int i=0; i < sqlerrd.length; i++) {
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

    String message = "";
    long returnValue;

    ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
    ByteBuffer sqlState = ByteBuffer.allocateDirect(sqlstate.length);

    sqlState.put(sqlstate);

    returnValue = DB2NativeAPI.sqlogstt(buffer, BUFFER_SIZE, LINE_WIDTH, sqlState);

    // A positive return value is taken as the number of message bytes written at the start of
    // buffer.
    if (returnValue > 0) {
      final byte[] messageBytes = new byte[(int) returnValue];
      buffer.rewind();
      buffer.get(messageBytes);
      message += Utility.bytesToString(messageBytes);
    }
    
    rewindSqlcaBuffer();

    // The same output buffer is reused, and the area is read again afterwards, so the fields
    // reflect the buffer after this call.
    returnValue = DB2NativeAPI.sqlaintp(buffer, BUFFER_SIZE, LINE_WIDTH, sqlcaBuffer);
    initializeFromBuffer();
    
    if (returnValue > 0) {
      final byte [] messageBytes = new byte[(int) returnValue];
      buffer.rewind();
      buffer.get(messageBytes);
      message += Utility.bytesToString(messageBytes);
    }

    return message;
  }

  public SQLException getException() {
    String reason = getErrorMessage();
    final String sqlState = Utility.bytesToString(sqlstate);
    final int vendorCode = sqlcode;
    
    // For -2650 with no message text, sqlerrmc holds tokens split by 0xFF. For the bytes
    // P,0xFF,F,0xFF with sqlerrml 4, the separators are at 1 and 3, so parameter is "P" and
    // function is the single byte at index 2.
    if (vendorCode == -2650 && reason.length() == 0) {
      int firstSeparator = -1;
      int secondSeparator = -1;
      for (int i = 0; i < sqlerrml; i++) {
        if (sqlerrmc[i] == (byte)0xFF) { // byte 0xFF separates the tokens
          if (firstSeparator != -1) {
            secondSeparator = i; 
            break;
          }
          firstSeparator = i;  
        }
      }
      // With fewer than two separators, reason stays empty.
      if (firstSeparator >= 0 && secondSeparator >= 0) {
        final String parameter = Utility.bytesToString(sqlerrmc, 0, firstSeparator);
        final String function = Utility.bytesToString(sqlerrmc, firstSeparator + 1, secondSeparator - firstSeparator -1);
        LocalizableString parameterErrorString = new LocalizableString(ResourceKey.SqlcaStruct_invalidParameter, new Object[] {parameter , function});
        reason = parameterErrorString.getLocalizedString();
      }
    }

    // Instantiate a SQLException with reason, sqlState, and vendorCode
    return new SQLException(reason, sqlState, vendorCode);
  }

  public int getSqlCode() {
    return sqlcode;
  }

  public void rewind() {
    sqlcaBuffer.rewind();
  }

  /**
   * Valid indexes are 0 to 10, and the assert is checked only when assertions are enabled.
   */
  public byte getSqlWarnAtIndex(final int index) {
    assert (0 <= index && index < 11 && sqlwarn != null);
    return sqlwarn[index];
  }
}

package com.galtetix.ts.engine;

import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TsStartupError
{
  /**
   * Resolved relative to the instance directory.
   */
  private static final String FILE = "var/tsstarterror";

  /**
   * Saves an error message. If <code>errorMsg</code> is null, erases
   * the current saved message
   *
   * @param errorMsg
   */
  public static void saveError(String errorMsg)
  {
    // A null instance name means the current instance.
    saveError(errorMsg, null);
  }

  public static void saveError(String errorMsg, String instanceName)
  {
    File file;

    if (instanceName == null)
      file = new File(TSUtils.getInstanceDir(), FILE);
    else
      file = new File(TSUtils.getInstanceDir(instanceName), FILE);


    // A null message erases the saved error. The delete result is ignored, so an absent file is
    // fine.
    if (errorMsg == null)
    {
      file.delete();
      return;
    }

    DataOutputStream dataOutputStream = null;

    try
    {
      // FileOutputStream replaces any earlier message. If the var directory does not exist, this
      // throws and surfaces as a RuntimeException.
      dataOutputStream = new DataOutputStream(new FileOutputStream(file));
      // writeUTF stores a 2-byte length and modified UTF-8. A message whose encoding exceeds 65535
      // bytes fails here.
      dataOutputStream.writeUTF(errorMsg);
    }
    catch ( IOException e )
    {
      throw new RuntimeException(e);
    } finally {
      if (dataOutputStream != null) {
        try {
          dataOutputStream.close();
        } catch (IOException e) {
          Trace.trace(e);
        }
      }
    }
  }

  /**
   * Reads back the error message saved under FILE
   *
   * @return the saved message, or null if none
   */
  public static String readLastError() {

    return readLastError(null);
  } // readLastError

  /**
   * Reads back the error message saved for the given instance
   *
   * @param instanceName
   * @return the saved message, or null if none
   */
  public static String readLastError(String instanceName) {

    File file;

    if (instanceName == null)
      file = new File(TSUtils.getInstanceDir(), FILE);
    else
      file = new File(TSUtils.getInstanceDir(instanceName), FILE);

    // No file means no saved error, and null is returned.
    if (!file.exists()) {
      return null;
    } // if

    DataInputStream dataInputStream = null;

    try {
      dataInputStream = new DataInputStream(new FileInputStream(file));
      // Reads the single writeUTF record that saveError writes.
      return dataInputStream.readUTF();
    } catch ( IOException e ) {
      throw new RuntimeException(e);
    } finally {
      if (dataInputStream != null) {
        try {
          dataInputStream.close();
        } catch (IOException e) {
          Trace.trace(e);
        } // try-catch
      } // if
    } // try-finally

  } // readLastError
}

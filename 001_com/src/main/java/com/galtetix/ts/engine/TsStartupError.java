/*
 * Keeps one startup error message per instance in var/tsstarterror under the instance directory,
 * written and read as a single writeUTF string. Saving null deletes the file, and reading a
 * missing file returns null, so the two methods together signal whether the last start recorded an
 * error. I/O failures other than closing are rethrown unchecked.
 */
package com.galtetix.ts.engine;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores and reads the startup error of a Transformation Server instance.
 */
public class TsStartupError
{
  /**
   * Relative path, resolved against the instance directory that each method picks.
   */
  private static final String FILE = "var/tsstarterror";

  /**
   * Saves a startup error to a file.
   */
  public static void saveError(String errorMsg)
  {
    saveError(errorMsg, null);
  }

  /**
   * Saves a startup error to a file.
   */
  public static void saveError(String errorMsg, String instanceName)
  {
    File file;
    // A null instance name selects the current instance through the no-argument getInstanceDir.
    if (instanceName == null)
      file = new File(TSUtils.getInstanceDir(), FILE);
    else
      file = new File(TSUtils.getInstanceDir(instanceName), FILE);

    // A null message clears any stored error, so a later readLastError returns null.
    if (errorMsg == null)
    {
      FileAction action = new FileAction(file);
      action.delete();
    }
    else
    {
      DataOutputStream dataOutputStream = null;
      try
      {
        dataOutputStream = new DataOutputStream(new FileOutputStream(file));
        // writeUTF prefixes a two-byte length, so a message whose encoding exceeds 65535 bytes
        // throws and surfaces as a RuntimeException.
        dataOutputStream.writeUTF(errorMsg);
      }
      catch (IOException e)
      {
        throw new RuntimeException(e);
      }
      finally
      {
        if (dataOutputStream != null)
          try
          {
            dataOutputStream.close();
          }
          catch (IOException e)
          {
            Trace.trace(e);
          }
      }
    }
  }

  /**
   * Reads the last saved startup error.
   * 
   * @return errorMessage or null
   */
  public static String readLastError()
  {
    return readLastError(null);
  }

  /**
   * Reads the last saved startup error.
   * 
   * @return errorMessage or null
   */
  public static String readLastError(String instanceName)
  {
    File file;
    if (instanceName == null)
      file = new File(TSUtils.getInstanceDir(), FILE);
    else
      file = new File(TSUtils.getInstanceDir(instanceName), FILE);

    // No file means no error has been recorded.
    if (!file.exists())
      return null;

    DataInputStream dataInputStream = null;
    try
    {
      dataInputStream = new DataInputStream(new FileInputStream(file));
      // Reads exactly the one string written by saveError.
      return dataInputStream.readUTF();
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
    finally
    {
      if (dataInputStream != null)
        try
        {
          dataInputStream.close();
        }
        catch (IOException e)
        {
          Trace.trace(e);
        }
    }
  }
}

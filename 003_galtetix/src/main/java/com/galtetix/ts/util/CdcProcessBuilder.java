package com.galtetix.ts.util;

import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * An improved {@link ProcessBuilder} that automatically consumes the running
 * processes output- and error-stream. If the automatic stream consumption is
 * disabled you must manually read and close the output-stream for every
 * {@link Process} returned by {@link #start()} or your program might deadlock.
 * 
 */
public class CdcProcessBuilder
{
  private final ProcessBuilder processBuilder;
  private boolean consumeProcessOutputStream = true;
  private boolean consumeProcessErrorStream = true;

  public CdcProcessBuilder(String cmd)
  {
    // Splits on every single whitespace character, with no quoting, so consecutive spaces produce
    // empty arguments.
    this(cmd.split("[ \t\n\r\f]"), null);
  }

  public CdcProcessBuilder(String[] cmd)
  {
    this(cmd, null);
  }

  public CdcProcessBuilder(String[] cmd, File directory)
  {
    this.processBuilder = new ProcessBuilder(cmd);
    if (directory != null)
    {
      this.processBuilder.directory(directory);
    }
  }

  public Map<String, String> environment()
  {
    return processBuilder.environment();
  }

  public void setRedirectErrorStream(boolean redirectErrorStream)
  {
    processBuilder.redirectErrorStream(redirectErrorStream);
  }

  public void setAutoConsumeProcessOutputStream(boolean consumeProcessOutputStream)
  {
    this.consumeProcessOutputStream = consumeProcessOutputStream;
  }

  public void setAutoConsumeProcessErrorStream(boolean consumeProcessErrorStream)
  {
    this.consumeProcessErrorStream = consumeProcessErrorStream;
  }

  public Process start() throws IOException
  {
    // the redirect must be set before the process is started to take effect
    if (consumeProcessOutputStream && consumeProcessErrorStream)
    {
      // When both streams are consumed, merging stderr into stdout lets one thread drain both. The
      // merge stays set on the builder for later start() calls.
      setRedirectErrorStream(true);
    }

    Process proc = processBuilder.start();

    // The error stream gets its own consumer only when it is not merged into the output stream.
    if (!processBuilder.redirectErrorStream() && consumeProcessErrorStream)
    {
      consume(proc.getErrorStream());
    }
    if (consumeProcessOutputStream)
    {
      consume(proc.getInputStream());
    }

    return proc;
  }

  private void consume(final InputStream stream)
  {
    // Each consumer runs on its own thread, reads and discards until end of stream, then closes
    // the stream.
    new TsThread("Process output consumer")
    {
      @Override
      protected void runThread()
      {
        try
        {
          int bytesRead;
          do
          {
            byte[] buffer = new byte[4096];
            bytesRead = stream.read(buffer);
          }
          while (bytesRead != -1);
        }
        catch (IOException e)
        {
          // the exception is only traced, not propagated
          Trace.traceAlways(e);
        }
        finally
        {
          try
          {
            stream.close();
          }
          catch (IOException e)
          {
            // nothing to do
          }
        }
      }
    }.start();
  }
}

package com.galtetix.ts.util;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.windows.WindowsUtilitiesApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * Utility class that supports console application input with masking.<p>
 *
 * There is no easy way to hide input in console mode (no GUI). This class encapsulates the
 * following workarounds and performs one of them depending on the platform and console type:<p>
 *
 * Algorithm 1: Background thread.<p>
 *
 * A background thread prints the prompt and keeps erasing characters from the screen while the
 * input is being read, so that echoed text is overwritten as quickly as possible.<p>
 *
 * Algorithm 2: Windows native.<p>
 *
 * When stdin is a Windows console, echo is turned off through the Windows API.<p>
 *
 * Algorithm 3: Unix STTY.<p>
 *
 * When stdin is a Unix or Linux terminal, echo is turned off with the stty utility.<p>
 *
 * Algorithm 4: J400.<p>
 *
 * Echo cannot be turned off on OS/400, so the input is read without hiding it.<p>
 *
 * Algorithm 5: Eclipse.<p>
 *
 * The Eclipse console does not support input masking, so the input is read without hiding it.<p>
 */
public class ConsoleMaskInput {

  private static final int ALGORITHM_BACKGROUND_THREAD = 1;
  private static final int ALGORITHM_WINDOWS_NATIVE = 2;
  private static final int ALGORITHM_UNIX_STTY = 3;
  private static final int ALGORITHM_J400 = 4;
  private static final int ALGORITHM_ECLIPSE = 5;

  /**
   * Chosen once at class load. The checks run in this order and the first match wins, so Eclipse
   * and OS/400 are detected before the native library or stty is ever probed.
   */
  private static final int algorithm = chooseAlgorithm();

  private static long stdinWindowsHandle;

  private static int chooseAlgorithm() {
    if(TSUtils.isRunningInEclipse()) {
      return ALGORITHM_ECLIPSE;
    }

    if(TSUtils.isOS400()) {
      return ALGORITHM_J400;
    }

    // This probe also stores stdinWindowsHandle, which every later windowsEchoMode call depends
    // on.
    if(prepWindowsAlgorithm()) {
      return ALGORITHM_WINDOWS_NATIVE;
    }
    // Turning echo on is harmless, so it doubles as a probe. An stty exit status of 0 means a
    // terminal is reachable through /dev/tty.
    if(unixEchoMode(true)) {
      return ALGORITHM_UNIX_STTY;
    }
    return ALGORITHM_BACKGROUND_THREAD;
  }

  private static boolean prepWindowsAlgorithm() {
    try {
      WindowsUtilitiesApi.loadLibraries();

      // If the process has no open console, then GetStdHandle will still succeed and return a null
      // handle.
      long[] handle = new long[1];
      String[] errorMsg = new String[1];
      int errorCode = WindowsUtilitiesApi.GetStdHandle(-10 /* STD_INPUT_HANDLE */, handle, errorMsg);
      if(errorCode != 0) {
        Trace.trace("Windows API returned: " + errorCode);
        Trace.trace(errorMsg[0]);
        return false;
      }
      if(handle[0] == 0) {
        Trace.trace("Process is detached from the console");
        return false;
      }
      stdinWindowsHandle = handle[0];

      // This check might fail if stdin is not a console but instead a pipe.
      boolean success = windowsEchoMode(true /* echo */);
      if(!success) {
        return false;
      }

      return true;
    } catch(Throwable ex) {
      // java.lang.UnsatisfiedLinkError can be thrown on non windows machines.
      Trace.trace(ex);
      return false;
    }
  }

  /**
   * Reads from the reader and uses echoing mode.
   */
  public static String promptInput(BufferedReader stdinReader, String prompt) {
    return promptInput(stdinReader, prompt, false /* mask */);
  }

  /**
   * Reads from the reader and tries to hide the input from the terminal.
   */
  public static String promptPassword(BufferedReader stdinReader, String prompt) {
    return promptInput(stdinReader, prompt, true /* mask */);
  }

  // reliableMasking asks for the stronger masking of the background thread algorithm; it must not be
  // requested on J400, where the input cannot be hidden.
  private static String promptInput(BufferedReader stdinReader, String prompt, boolean reliableMasking) {
    String line;
    switch(algorithm) {
    case ALGORITHM_BACKGROUND_THREAD:
      line = promptInputBackgroundThread(stdinReader, prompt, reliableMasking);
      break;
    case ALGORITHM_WINDOWS_NATIVE:
      line = promptInputWindowsNative(stdinReader, prompt);
      break;
    case ALGORITHM_UNIX_STTY:
      line = promptInputUnixStty(stdinReader, prompt);
      break;
    case ALGORITHM_J400:
      // Input cannot be hidden here, so it is read unhidden, even for a password.
      line = promptInputNoHide(stdinReader, prompt);
      break;
    case ALGORITHM_ECLIPSE:
      line = promptInputNoHide(stdinReader, prompt);
      break;
    default:
      throw new AssertionError(algorithm);
    }

    // A null from readLine means stdin reached end of stream. Every algorithm reports this the
    // same way, so callers never receive null.
    if(line == null) {
      throw new RuntimeException(new LocalizableString(ResourceKey.ConsoleMaskInput_StdinClosed).getEnglishString());
    }
    return line;
  }

  private static String promptInputWindowsNative(BufferedReader stdinReader, String prompt) {
    // Echo is disabled while reading, so the password is never shown on the console.
    System.out.print(prompt);
    boolean success;
    success = windowsEchoMode(false /* echo */);
    if(!success) {
      throw new RuntimeException(new LocalizableString(ResourceKey.ConsoleMaskInput_WinApiFailure).getEnglishString());
    }
    try {
      String line = stdinReader.readLine();
      // The Enter key is not echoed while echo is off, so a newline is printed to move past the
      // prompt line.
      System.out.println();
      return line;
    } catch(IOException ioe) {
      throw new RuntimeException(new LocalizableString(ResourceKey.ConsoleMaskInput_InputStreamError).getEnglishString(), ioe);
    } finally {
      // Echo is restored even when readLine throws. Its result is ignored so a restore failure
      // cannot replace the exception already in flight.
      windowsEchoMode(true /* echo */);
    }
  }

  /**
   * @return whether the operation succeeded
   */
  private static boolean windowsEchoMode(boolean echo) {
    int[] mode = new int[1];
    String[] errorMsg = new String[1];
    int errorCode = WindowsUtilitiesApi.GetConsoleMode(stdinWindowsHandle, mode, errorMsg);
    if(errorCode != 0) {
      Trace.trace("Windows API returned: " + errorCode);
      Trace.trace(errorMsg[0]);
      return false;
    }

    // 4 is the ENABLE_ECHO_INPUT console mode flag.
    if(echo) {
      // Only the echo bit changes; all other mode bits read from GetConsoleMode are written back
      // as they were.
      mode[0] |= 4;
    } else {
      mode[0] &= ~4;
    }

    errorCode = WindowsUtilitiesApi.SetConsoleMode(stdinWindowsHandle, mode[0], errorMsg);
    if(errorCode != 0) {
      Trace.trace("Windows API returned: " + errorCode);
      Trace.trace(errorMsg[0]);
      return false;
    }

    return true;
  }

  private static String promptInputUnixStty(BufferedReader stdinReader, String prompt) {
    // Echo is disabled on the tty while reading, so the password is never echoed.
    System.out.print(prompt);
    boolean success;
    success = unixEchoMode(false /* echo */);
    if(!success) {
      throw new RuntimeException(new LocalizableString(ResourceKey.ConsoleMaskInput_SttyFailure).getEnglishString());
    }
    try {
      String line = stdinReader.readLine();
      System.out.println();
      return line;
    } catch(IOException ioe) {
      throw new RuntimeException(new LocalizableString(ResourceKey.ConsoleMaskInput_InputStreamError).getEnglishString(), ioe);
    } finally {
      unixEchoMode(true /* echo */);
    }
  }

  private static String promptInputBackgroundThread(BufferedReader stdinReader, String prompt, boolean reliableMasking) {
    // The masking thread prints the prompt itself.
    MaskingThread maskingThread = new MaskingThread(prompt, reliableMasking);
    maskingThread.start();
    try {
      return stdinReader.readLine();
    } catch(IOException ioe) {
      throw new RuntimeException(new LocalizableString(ResourceKey.ConsoleMaskInput_InputStreamError).getEnglishString(), ioe);
    } finally {
      // stopThread joins the masking thread, so its final erase output is finished before the line
      // is returned.
      maskingThread.stopThread();
    }
  }

  private static String promptInputNoHide(BufferedReader stdinReader, String prompt) {
    System.out.print(prompt);
    try {
      return stdinReader.readLine();
    } catch(IOException ioe) {
      throw new RuntimeException(new LocalizableString(ResourceKey.ConsoleMaskInput_InputStreamError).getEnglishString(), ioe);
    }
  }

  /**
   * @return whether the operation succeeded
   */
  private static boolean unixEchoMode(boolean on) {
    try {
      // stty works on its standard input, so run it through a shell with the terminal redirected in.
      String[] cmd = {"sh", "-c", "stty " + (on ? "echo" : "-echo") + " < /dev/tty"};
      Process p = new CdcProcessBuilder(cmd).start();
      int retCode = p.waitFor();
      return (retCode == 0);
    } catch(IOException ex) {
      Trace.trace(ex);
      return false;
    } catch(InterruptedException ex) {
      throw new RuntimeException(new LocalizableString(ResourceKey.ConsoleMaskInput_InputThreadInterrupted).getEnglishString(), ex);
    }
  }

  /**
   * Keeps overwriting echoed characters until stopped. It must be constructed on the thread that
   * will call readLine.
   */
  private static class MaskingThread extends TsThread {
    // Prompts that leave less than maskLength columns of this width are printed once up front.
    private static final int MIN_TERMINAL_SIZE = 80;

    private final int maskLength;

    private final String initialString;
    private final String erasingString;
    private final String carriageReturn;
    private final String blankLine;

    private final Thread passwordReadingThread;

    private volatile boolean stop = false;

    private MaskingThread(String prompt, boolean reliableMasking) {
      super("Input Masking Thread");
      if(reliableMasking) {
        maskLength = 10;
        // With maskLength 10, a prompt of 70 or more characters takes this branch.
        if(prompt.length() >= MIN_TERMINAL_SIZE - maskLength) {
          // Print the long prompt once on its own line and keep redrawing a short one.
          initialString = prompt + System.getProperty("line.separator");
          prompt = ">";
        } else {
          initialString = "";
        }
        // Move back over prompt and mask, redraw the prompt, blank the mask area and move back to it.
        erasingString = makeString('\b', prompt.length() + maskLength) + prompt + makeString(' ', maskLength) + makeString('\b', maskLength);
        carriageReturn = makeString('\b', prompt.length());
        blankLine = makeString(' ', prompt.length());
      } else {
        maskLength = 1;
        // The trailing space gives the first "\b " something to overwrite other than the prompt's
        // last character. Each pass then erases the one character just left of the cursor.
        initialString = prompt + " ";
        erasingString = "\b ";
        carriageReturn = "\b";
        blankLine = " ";
      }
      // Maximum priority lets the loop overwrite each echoed character as soon as possible.
      setPriority(Thread.MAX_PRIORITY);
      // The constructor runs on the reading thread, so this captures the thread that is blocked in
      // readLine.
      passwordReadingThread = Thread.currentThread();
    }

    @Override
    public void runThread() {
      boolean normalReturn = false;
      System.out.print(initialString);
      try {
        while(!stop) {
          System.out.print(erasingString);

          if(System.out.checkError()) {
            // PrintStream hides all I/O exceptions, so check for them explicitly.
            throw new RuntimeException(new LocalizableString(ResourceKey.ConsoleMaskInput_StdoutError).getEnglishString());
          }
          try {
            // Sleeping 1 ms keeps the loop tight but still yields the CPU between passes.
            Thread.sleep(1);
          } catch(InterruptedException e) {
            // nothing interrupts the masking thread
            throw new AssertionError(e);
          }
        }
        // On a normal stop, a prompt-width area is blanked and the cursor is left at its start.
        System.out.print(carriageReturn);
        System.out.print(blankLine);
        System.out.print(carriageReturn);
        normalReturn = true;
      } finally {
        // Wake up the reading thread if masking failed.
        if(!normalReturn) {
          passwordReadingThread.interrupt();
        }
      }
    }

    private String makeString(char ch, int len) {
      char[] res = new char[len];
      Arrays.fill(res, ch);
      return new String(res);
    }

    private void stopThread() {
      // stop is volatile so the loop sees the change; join then waits for the cleanup output.
      stop = true;
      try {
        this.join();
      } catch(InterruptedException ex) {
        // An interrupted join is only traced, and the caller still returns the line it read.
        Trace.traceAlways(new LocalizableString(ResourceKey.ConsoleMaskInput_MaskingThreadDied), ex);
      }
    }
  }
}

/*
 * Reads one console line while trying to keep the typed text from showing. The strategy is fixed
 * once at class load by chooseAlgorithm: unhidden reads in Eclipse or on OS400, native echo
 * control on Windows, stty through a shell where that works, and otherwise a MaskingThread that
 * keeps overprinting the input area while the caller blocks in readLine. Echo is restored in
 * finally blocks, and end of input becomes a RuntimeException.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.windows.WindowsUtilitiesApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;

public class ConsoleMaskInput
{
    /** Background thread continuously overwrites user input.  The behaviour of this algorithm varies between OSes. */
    private static final int ALGORITHM_BACKGROUND_THREAD = 1;
    /** Java JNI to Windows native API, only for Windows */
    private static final int ALGORITHM_WINDOWS_NATIVE = 2;
    /** Java launches sh with stty command embedded.  Only for Unix */
    private static final int ALGORITHM_UNIX_STTY = 3;
    /** OS400: input is read without hiding it */
    private static final int ALGORITHM_J400 = 4;
    /** Don't know what to do in eclipse; no console anyway. */
    private static final int ALGORITHM_ECLIPSE = 5;

    /** Which algorithm for console masking we are using during this execution of the product */
    private static final int algorithm = chooseAlgorithm();

    /** Handle for the stdin channel on Windows. */
    private static long stdinWindowsHandle;

    /**
     * The probes run in this order and have side effects: prepWindowsAlgorithm stores the stdin
     * handle and turns echo on, and unixEchoMode(true) runs stty, so turning echo on doubles as
     * the test that the mechanism works.
     */
    private static int chooseAlgorithm()
    {
        if (TSUtils.isRunningInEclipse())
        {
            return ALGORITHM_ECLIPSE;
        }
        else if (TSUtils.isOS400())
        {
            return ALGORITHM_J400;
        }
        else if (prepWindowsAlgorithm())
        {
            return ALGORITHM_WINDOWS_NATIVE;
        }
        else if (unixEchoMode(true))
        {
            return ALGORITHM_UNIX_STTY;
        }
        else
        {
            return ALGORITHM_BACKGROUND_THREAD;
        }
    }

    /**
     * Returns true only when the native library loads, a nonzero stdin handle is obtained and echo
     * can be set through it; every failure, including any Throwable, yields false.
     */
    private static boolean prepWindowsAlgorithm()
    {
        try
        {
            WindowsUtilitiesApi.loadLibraries();

            long[] handle = new long[1];
            String[] errorMsg = new String[1];
            // -10 is the Windows standard input handle id
            int errorCode = WindowsUtilitiesApi.GetStdHandle(-10, handle, errorMsg);
            if (errorCode != 0)
            {
                Trace.trace("Windows API returned: " + errorCode);
                Trace.trace(errorMsg[0]);
                return false;
            }

            if (handle[0] == 0)
            {
                Trace.trace("Process is detached from the console");
                return false;
            }

            // windowsEchoMode reads this static handle, so it works only after this assignment;
            // nothing else sets it.
            stdinWindowsHandle = handle[0];

            boolean success = windowsEchoMode(true);
            if (!success)
            {
                return false;
            }

            return true;
        }
        catch (Throwable e)
        {
            // Any failure is acceptable -- we fall back to one of the other algorithms instead.
            Trace.trace(e);
            return false;
        }
    }

    public static String promptInput(BufferedReader stdinReader, String prompt)
    {
        return promptInput(stdinReader, prompt, false);
    }

    public static String promptPassword(BufferedReader stdinReader, String prompt)
    {
        // On OS400 the input is read unhidden, since that algorithm cannot hide input.
        return promptInput(stdinReader, prompt, true);
    }

    private static String promptInput(BufferedReader stdinReader, String prompt, boolean reliableMasking)
    {
        String line;
        switch (algorithm)
        {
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

        // readLine returns null at end of stream, so a closed stdin surfaces here as an exception
        // and callers never receive null.
        if (line == null)
        {
            throw new RuntimeException(
                new LocalizableString(ResourceKey.ConsoleMaskInput_StdinClosed).getLocalizedString(TSUtils.getEnglishResourceBundle()));
        }

        return line;
    }

    private static String promptInputWindowsNative(BufferedReader stdinReader, String prompt)
    {
        System.out.print(prompt);

        // If echo cannot be turned off, the exception is thrown before the try, so no read happens
        // and no restore is attempted.
        boolean success = windowsEchoMode(false);
        if (!success)
        {
            throw new RuntimeException(
                new LocalizableString(ResourceKey.ConsoleMaskInput_WinApiFailure).getLocalizedString(TSUtils.getEnglishResourceBundle()));
        }

        try
        {
            String line = stdinReader.readLine();
            // With echo off the Enter key is not shown either, so a newline is printed to move
            // past the prompt line.
            System.out.println();
            return line;
        }
        catch (IOException e)
        {
            throw new RuntimeException(
                new LocalizableString(ResourceKey.ConsoleMaskInput_InputStreamError).getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
        }
        finally
        {
            // Runs whether readLine returns or throws; its result is ignored, so a failed restore
            // goes unreported.
            windowsEchoMode(true);
        }
    }

    /**
     * Changes only the value-4 bit of the current mode, keeping the other bits; for example 0x1F
     * becomes 0x1B with echo off and 0x1F again with echo on. False if either native call reports
     * an error.
     */
    private static boolean windowsEchoMode(boolean echo)
    {
        int[] mode = new int[1];
        String[] errorMsg = new String[1];
        int errorCode = WindowsUtilitiesApi.GetConsoleMode(stdinWindowsHandle, mode, errorMsg);
        if (errorCode != 0)
        {
            Trace.trace("Windows API returned: " + errorCode);
            Trace.trace(errorMsg[0]);
            return false;
        }

        // 4 is the console echo input flag
        if (echo)
        {
            mode[0] |= 4;
        }
        else
        {
            mode[0] &= ~4;
        }

        errorCode = WindowsUtilitiesApi.SetConsoleMode(stdinWindowsHandle, mode[0], errorMsg);
        if (errorCode != 0)
        {
            Trace.trace("Windows API returned: " + errorCode);
            Trace.trace(errorMsg[0]);
            return false;
        }

        return true;
    }

    private static String promptInputUnixStty(BufferedReader stdinReader, String prompt)
    {
        System.out.print(prompt);

        boolean success = unixEchoMode(false);
        if (!success)
        {
            throw new RuntimeException(
                new LocalizableString(ResourceKey.ConsoleMaskInput_SttyFailure).getLocalizedString(TSUtils.getEnglishResourceBundle()));
        }

        try
        {
            String line = stdinReader.readLine();
            System.out.println();
            return line;
        }
        catch (IOException e)
        {
            throw new RuntimeException(
                new LocalizableString(ResourceKey.ConsoleMaskInput_InputStreamError).getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
        }
        finally
        {
            unixEchoMode(true);
        }
    }

    private static String promptInputBackgroundThread(BufferedReader stdinReader, String prompt, boolean reliableMasking)
    {
        // The masking thread prints the prompt itself, so nothing is printed here; it is built on
        // this thread, which it records as the reader.
        MaskingThread maskingThread = new MaskingThread(prompt, reliableMasking);
        maskingThread.start();

        try
        {
            return stdinReader.readLine();
        }
        catch (IOException e)
        {
            throw new RuntimeException(
                new LocalizableString(ResourceKey.ConsoleMaskInput_InputStreamError).getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
        }
        finally
        {
            // stopThread waits for the thread's clearing output, so masking ends before the line
            // is returned or the exception propagates.
            maskingThread.stopThread();
        }
    }

    private static String promptInputNoHide(BufferedReader stdinReader, String prompt)
    {
        System.out.print(prompt);

        try
        {
            return stdinReader.readLine();
        }
        catch (IOException e)
        {
            throw new RuntimeException(
                new LocalizableString(ResourceKey.ConsoleMaskInput_InputStreamError).getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
        }
    }

    private static boolean unixEchoMode(boolean on)
    {
        try
        {
            // stty acts on its standard input, so the redirect from /dev/tty makes it change the
            // controlling terminal; the shell is what performs that redirect.
            String[] cmd = new String[] { "sh", "-c", "stty " + (on ? "echo" : "-echo") + " < /dev/tty" };

            @SuppressWarnings("resource")
            Process p = new CdcProcessBuilder(cmd).start();

            int retCode = p.waitFor();
            // A zero exit status is the only success signal; at class load this decides whether
            // the stty algorithm is used at all.
            return (retCode == 0);
        }
        catch (IOException e)
        {
            // It should always be possible to run 'sh'
            Trace.trace(e);
            return false;
        }
        catch (InterruptedException e)
        {
            // Should never find another thread interrupting this one
            throw new RuntimeException(
                new LocalizableString(ResourceKey.ConsoleMaskInput_InputThreadInterrupted).getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
        }
    }

    /**
     * Redraws the input area about once a millisecond until stopThread sets the flag, then blanks
     * what it drew; all output strings are built once in the constructor.
     */
    private static class MaskingThread extends TsThread
    {
        private static final int MIN_TERMINAL_SIZE = 80;

        private final int maskLength;
        private final String initialString;
        private final String erasingString;
        private final String carriageReturn;
        private final String blankLine;

        private final Thread passwordReadingThread;

        private volatile boolean stop = false;

        private MaskingThread(String prompt, boolean reliableMasking)
        {
            super("Input Masking Thread");

            if (reliableMasking)
            {
                maskLength = 10;

                // The prompt plus the 10 mask columns must fit in 80 columns. A prompt of 70 or
                // more characters is printed once on its own line, and only ">" is redrawn.
                if (prompt.length() >= (MIN_TERMINAL_SIZE - maskLength))
                {
                    initialString = prompt + System.getProperty("line.separator");
                    prompt = ">";
                }
                else
                {
                    initialString = "";
                }

                // Backs over the prompt and mask columns, reprints the prompt, blanks the mask
                // columns and backs up, leaving the cursor after the prompt. A ten-character
                // prompt gives 20 backspaces, the prompt, 10 spaces and 10 backspaces.
                erasingString = makeString('\b', prompt.length() + maskLength) + prompt + makeString(' ', maskLength)
                    + makeString('\b', maskLength);

                // carriageReturn and blankLine span only the prompt; the final clean-up backs over
                // it, blanks it and backs up again.
                carriageReturn = makeString('\b', prompt.length());
                blankLine = makeString(' ', prompt.length());
            }
            else
            {
                maskLength = 1;

                // The prompt and a space print once; each "\b " steps back one column and writes a
                // space, so a character echoed at the cursor is overwritten and the cursor returns
                // to that column.
                initialString = prompt + " ";
                erasingString = "\b ";
                carriageReturn = "\b";
                blankLine = " ";
            }

            setPriority(Thread.MAX_PRIORITY);
            // Captured here because the constructor runs on the thread that is about to call
            // readLine.
            passwordReadingThread = Thread.currentThread();
        }

        @Override
        public void runThread()
        {
            boolean normalReturn = false;
            System.out.print(initialString);

            try
            {
                while (!stop)
                {
                    System.out.print(erasingString);

                    // PrintStream does not throw on write errors, so checkError is how a failing
                    // stdout is noticed; the exception leaves normalReturn false.
                    if (System.out.checkError())
                    {
                        throw new RuntimeException(
                            new LocalizableString(ResourceKey.ConsoleMaskInput_StdoutError).getLocalizedString(TSUtils
                                .getEnglishResourceBundle()));
                    }

                    try
                    {
                        Thread.sleep(1);
                    }
                    catch (InterruptedException e)
                    {
                        // Should never happen
                        throw new AssertionError(e);
                    }
                }

                // Reached only once stop is set: backs up over the redrawn area, overwrites it
                // with blanks and backs up again.
                System.out.print(carriageReturn);
                System.out.print(blankLine);
                System.out.print(carriageReturn);
                normalReturn = true;
            }
            finally
            {
                // normalReturn is still false only when the loop ended by an exception, so the
                // reader is interrupted only in that case.
                if (!normalReturn)
                {
                    // Interrupt the password-reading thread
                    passwordReadingThread.interrupt();
                }
            }
        }

        private String makeString(char ch, int len)
        {
            char[] res = new char[len];
            Arrays.fill(res, ch);

            return new String(res);
        }

        /**
         * Sets the volatile flag the loop polls, then waits for the thread to end; an interrupt
         * during the wait is traced rather than rethrown.
         */
        private void stopThread()
        {
            stop = true;
            try
            {
                join();
            }
            catch (InterruptedException e)
            {
                Trace.traceAlways(new LocalizableString(ResourceKey.ConsoleMaskInput_MaskingThreadDied), e);
            }
        }
    }
}

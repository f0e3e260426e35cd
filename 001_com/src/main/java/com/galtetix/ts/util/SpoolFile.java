/*
 * Manages one spool endpoint on disk, either a named pipe made with the mkfifo command or an
 * ordinary file, through create, open, write, close and delete. create makes the path if it is
 * missing and, for a debugged named pipe, fixes the debug file name. open then attaches a read or
 * write FileChannel and opens that debug file for appending. write sends bytes to the write
 * channel and copies them to the debug channel. The opening and opened flags record progress for
 * toString, and the volatile setters let callers coordinate a reader and a writer.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class SpoolFile
{
    /**
     * NamedPipe paths are made by running mkfifo in create, File paths by File.createNewFile;
     * delete handles both the same way.
     */
    public enum SpoolFileType
    {
        NamedPipe,
        File
    }

    public enum SpoolFileMode
    {
        ReadOnly,
        WriteOnly,
        ReadAndWrite
    }

    /**
     * Static, so it is shared by every instance and mkfifo calls run one at a time within this
     * JVM.
     */
    private static Object LOCK = new Object();

    private String name;
    private SpoolFileType type;
    private SpoolFileMode mode;
    private boolean isOpeningForRead = false;
    private boolean openedForRead = false;
    /**
     * Volatile so that a value stored by one thread through the setter is seen by a thread polling
     * isOpeningForWrite.
     */
    private volatile boolean isOpeningForWrite = false;
    private volatile boolean isBeingRead = false;;
    private boolean openedForWrite = false;
    private File file;
    private FileChannel readChannel;
    private FileChannel writeChannel;
    // Following is used to log the opened file to be written
    private String debugFileName;
    /**
     * Set only when the instance is built for a NamedPipe with isDebugging true; every debug-file
     * step checks it.
     */
    private boolean writeDebugFile;
    private File debugFile;
    private FileChannel debugChannel;

    public boolean isWriteDebugFile()
    {
        return writeDebugFile;
    }

 /**
  * The public constructor always starts in ReadOnly; open replaces the mode with the one it is
  * given.
  */
 public SpoolFile(String fileName, SpoolFileType fileType, boolean isDebugging)
    {
        this(fileName, fileType, SpoolFileMode.ReadOnly, isDebugging);
    }

    private SpoolFile(String fileName, SpoolFileType fileType, SpoolFileMode mode, boolean isDebugging)
    {
        type = fileType;
        name = fileName;
        this.mode = mode;
        file = null;
        if (isDebugging && type == SpoolFileType.NamedPipe)
            writeDebugFile = true;
    }

    public String getName()
    {
        return name;
    }

    public SpoolFileType getType()
    {
        return type;
    }

    public SpoolFileMode getMode()
    {
        return mode;
    }

    /**
     * Must run before open when debugging, because debugFileName is assigned only here and
     * openDebugFile builds the debug File from it.
     */
    public boolean create(SpoolFileMode mode) throws IOException
    {
        boolean created = false;
        if (file == null)
            file = new File(name);
        if (writeDebugFile && debugFileName == null)
        {
            // For example, a name of spool1 gives spool1_debug; the null check keeps the first
            // name on later calls.
            debugFileName = name + "_debug";
            Trace.traceAlways("Creating a debug file:" + debugFileName);
        }
        switch (type)
        {
            case NamedPipe:
                if (!file.exists())
                {
                    if (Trace.isOn())
                        Trace.traceAlways("Calling mkfifo " + file.getAbsolutePath());
                    synchronized (LOCK)
                    {
                        try
                        {
                            Process mkfifoProcess = null;
                            // The octal modes follow Unix permissions: 644 lets only the owner
                            // write, 666 lets everyone read and write, and 622 lets only the owner
                            // read while group and others may write.
                            switch (mode)
                            {
                                case ReadOnly :
                                    mkfifoProcess = Runtime.getRuntime().exec(new String[] {"mkfifo", "-m", "644", file.getAbsolutePath()});
                                    break;
                                case ReadAndWrite :
                                    mkfifoProcess = Runtime.getRuntime().exec(new String[] {"mkfifo", "-m", "666", file.getAbsolutePath()});
                                    break;
                                case WriteOnly :
                                    mkfifoProcess = Runtime.getRuntime().exec(new String[] {"mkfifo", "-m", "622", file.getAbsolutePath()});
                                    break;
                                default :
                                    throw new NecessityException("Add support for mode " + mode);
                            }
                            // Waiting for mkfifo to exit ensures the permission checks below see
                            // the new pipe rather than a path that does not exist yet.
                            mkfifoProcess.waitFor();
                        }
                        catch (InterruptedException e)
                        {
                            Trace.traceAlways("Failed to create file " + file);
                            throw new IOException(e);
                        }
                    }
                }
                else
                {
                    if (Trace.isOn())
                        Trace.traceAlways("file already exists[" + file.getAbsolutePath() + "]");
                }

                // These checks run for a pipe that already existed as well as for one just made,
                // so a pipe with unsuitable permissions raises AssertionError.
                if (mode == SpoolFileMode.ReadOnly)
                {
                    if (!file.canRead())
                        throw new AssertionError(file.getAbsolutePath() + "is not readable!");
                    created = true;
                }
                else if (mode == SpoolFileMode.WriteOnly)
                {
                    if (!file.canWrite())
                        throw new AssertionError(file.getAbsolutePath() + "is not writable!");
                    created = true;
                }
                else if (!file.canRead() || !file.canWrite())
                {
                    throw new AssertionError(file.getAbsolutePath() + "is not readable or writable!");
                }
                created = true;
                break;
            case File:
                if (!file.exists())
                {
                    if (Trace.isOn())
                        Trace.traceAlways("Creating file " + file.getAbsolutePath());

                    // createNewFile returns false if another process made the path after the
                    // exists check, and that case is raised as an AssertionError.
                    boolean fileCreated = file.createNewFile();
                    if (!fileCreated)
                        throw new AssertionError("Failed to create file " + file.getAbsolutePath());
                }
                else
                {
                    if (Trace.isOn())
                        Trace.traceAlways("file already exists[" + file.getAbsolutePath() + "]");
                }
                break;
            default:
                throw new AssertionError("Spool file type " + type + " is not supported!");
        }

        return created;
    }

    private void openDebugFile() throws FileNotFoundException
    {
        // The null check on debugFile makes repeated opens reuse one channel; close clears
        // debugFile so the next open reopens the file, appending rather than truncating.
        if (writeDebugFile && debugFile == null)
        {
            debugFile = new File(debugFileName);
            boolean append = true;
            FileOutputStream debugOut = new FileOutputStream(debugFile, append);
            debugChannel = debugOut.getChannel();
        }
    }

    public void open(SpoolFileMode mode) throws IOException
    {
        // Only a repeated ReadOnly or WriteOnly open returns early; any other combination reopens
        // and replaces the channel.
        if ((openedForRead && (mode == SpoolFileMode.ReadOnly)) ||
            (openedForWrite && (mode == SpoolFileMode.WriteOnly)))
        {
            return;
        }
        if (file == null)
            file = new File(name);
        switch (mode)
        {
            case ReadOnly :
                // A missing path opens no read channel and raises no error, yet mode and the debug
                // file are still updated below.
                if (file.exists())
                {
                    if (Trace.isOn())
                        Trace.traceAlways("Opening file for ReadOnly " + this);
                    // On a named pipe the FileInputStream constructor blocks until a writer opens
                    // the other end, a POSIX FIFO rule, so this flag stays true while the open is
                    // pending.
                    isOpeningForRead = true;
                    FileInputStream in = new FileInputStream(file);
                    readChannel = in.getChannel();
                    openedForRead = (readChannel != null);
                    isOpeningForRead = false;
                    if (Trace.isOn())
                        Trace.traceAlways("file opened for ReadOnly" + this);
                }
                break;
            case WriteOnly :
                if (!file.exists())
                    throw new NecessityException("Trying to open a named pipe/file for write that does not exist: " + name);
                if (Trace.isOn())
                    Trace.traceAlways("Opening file for WriteOnly");
                // FileOutputStream without the append flag truncates an ordinary file. On a named
                // pipe it blocks until a reader opens the other end.
                FileOutputStream out = new FileOutputStream(file);
                writeChannel = out.getChannel();
                isOpeningForWrite = false;
                openedForWrite = (writeChannel != null);
                if (Trace.isOn())
                    Trace.traceAlways("file opened for WriteOnly");
                break;
            default:
                if (Trace.isOn())
                    Trace.traceAlways("Opening file for[" + mode + "] not implemented.");
                break;
        }
        // Mode is stored after the switch, so the assert in write checks the mode of the last
        // open.
        this.mode = mode;
        openDebugFile();
    }

    public void close() throws IOException
    {
        if (Trace.isOn())
            Trace.traceAlways("Closing file "+this);

        // Channels are closed but not cleared; the opened flags and the debug file are reset.
        if (readChannel != null)
            readChannel.close();
        if (writeChannel != null)
            writeChannel.close();
        // debugFile is cleared so a later open creates a fresh append channel instead of reusing
        // the closed one.
        if (writeDebugFile && debugChannel != null)
        {
            debugChannel.close();
            debugFile = null;
        }
        // Clearing these flags lets the next open with the same mode pass the early return and
        // open again.
        openedForRead = false;
        openedForWrite = false;

        if (Trace.isOn())
            Trace.traceAlways("file closed "+this);
    }

    public boolean delete()
    {
        boolean deleted = false;
        // Any IOException from close is traced and not rethrown, so deletion still goes ahead.
        if (openedForRead || openedForWrite)
        {
            try
            {
                close();
            }
            catch (IOException e)
            {
                Trace.traceAlways(e);
            }
        }

        switch (type)
        {
            case NamedPipe:
            case File:
                if (file == null)
                    file = new File(name);
                if (file.exists())
                {
                    if (Trace.isOn())
                        Trace.traceAlways("Deleting file " + this);

                    FileAction action = new FileAction(file);
                    action.delete();

                    if (Trace.isOn())
                        Trace.traceAlways("file deleted  "+this);
                }
                else
                {
                    if (Trace.isOn())
                        Trace.traceAlways("file[" + name + "] -- does not exist.");
                }
                // True whenever the type is handled, whether or not the path existed.
                deleted = true;
                break;
            default:
                throw new AssertionError("Spool file type " + type + " is not supported!");
        }
        return deleted;
    }

    public int write(byte[] buff) throws IOException
    {
        return write(ByteBuffer.wrap(buff));
    }

    /**
     * Requires an earlier open for WriteOnly, since writeChannel is assigned only in that branch.
     */
    public int write(ByteBuffer bbuff) throws IOException
    {
        assert (mode != SpoolFileMode.ReadOnly);
        int nBytes = 0;
        // The starting position is saved because the channel write advances the buffer. Rewinding
        // to it gives the debug channel the same bytes; for example, with position 0 and 10
        // remaining, both channels start at offset 0.
        int position = bbuff.position();
        nBytes = writeChannel.write(bbuff);
        if (debugChannel != null)
        {
            bbuff.position(position);
            debugChannel.write(bbuff);
        }
        // The count is from the main channel only; bytes copied to the debug channel are not
        // included.
        return nBytes;
    }

    /**
     * Opens the debug file if needed, then appends the text as UTF-8 bytes. Any exception, from
     * encoding or I/O, is traced and not passed to the caller.
     */
    public void writeDebugInfo(String debugString)
    {
        try
        {
            openDebugFile();
            // The surrounding newlines set each entry apart from the raw spool bytes that write
            // copies into the same file.
            debugString = "\n" + debugString + "\n";
            debugChannel.write(ByteBuffer.wrap(CharsetRegistry.getUtf8CharsetCharacteristics().getEncodingConverter().convertToBytes(debugString)));
        }
        catch (Exception e)
        {
            Trace.traceAlways(e);
        }
    }

    @Override
    public String toString()
    {
        return "SpoolFile name=" + name + " type=" + type + " mode=" + mode + " isOpeningForRead=" + isOpeningForRead +
            " isOpeningForWrite=" + isOpeningForWrite + " openedForRead=" + openedForRead + " openedForWrite=" + openedForWrite;
    }

    public boolean isOpeningForWrite()
    {
        return isOpeningForWrite;
    }
    public boolean isBeingRead()
    {
        return isBeingRead;
    }
    /**
     * Stored here only for callers to read back through isBeingRead.
     */
    public void setIsBeingRead(boolean isBeingRead)
    {
        this.isBeingRead = isBeingRead;
    }
    public void setIsOpeningForWrite(boolean openingForWirte)
    {
        isOpeningForWrite = openingForWirte;
    }

    /**
     * Builds a new File from the name each time, so the result reflects the disk now, not the
     * cached file field.
     */
    public boolean exists()
    {
        return new File(name).exists();
    }
}

/*
 * Presents a named pipe as a fast-load target that can be written like a regular file. The
 * constructor creates the pipe, `open` opens it write-only, and `write` passes each buffer
 * straight to the pipe. `releaseResources` unblocks any pending write-side open by opening the
 * read end, then deletes the pipe. `getAbsolutePath` returns the pipe name the proxy was built
 * with.
 */
package com.galtetix.ts.target.apply.netezza.fastload;

import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.util.SpoolFile;
import com.galtetix.ts.util.SpoolFile.SpoolFileMode;
import com.galtetix.ts.util.SpoolFile.SpoolFileType;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 *  A supplementary class that allow write to the named pipe
 *  as we write to regular files.
 *  Nzload named pipe is used with bulk-apply big operation. 
 * 
 */
public class NzloadNamedPipeProxy extends NzloadExternalTableAbstractProxy implements FastLoadOperation
{

    private String nzloadPipeName;
    private SpoolFile nzloadNamedPipe;
    
    public NzloadNamedPipeProxy(String pipeName) throws IOException
    {
        super();
        nzloadPipeName = pipeName;
        // The pipe is created as soon as the proxy is built, so its path exists before `open` or
        // `write` is called.
        nzloadNamedPipe = new SpoolFile(nzloadPipeName, SpoolFileType.NamedPipe, false);
        nzloadNamedPipe.create(SpoolFileMode.ReadAndWrite);
    }
    
    public SpoolFile getNamedPipe()  
    {
        return nzloadNamedPipe;
    }
    /**
     * close an external table
     */
    public void close() 
    {
        // `close` traces an IOException instead of rethrowing it, so callers never see a failure
        // from this method.
        if (nzloadNamedPipe != null)
        {
            try
            {
                nzloadNamedPipe.close();
            }
            catch (IOException e)
            {
                Trace.traceAlways(e);
            }
        }
    }

    /**
     * open an external table
     */
    public void open() throws IOException 
    {
        // By standard FIFO behaviour, opening a named pipe for writing blocks until a reader opens
        // the other end, so this call may wait for the loader.
        nzloadNamedPipe.open(SpoolFileMode.WriteOnly);
    }

    public boolean delete() 
    {
        return nzloadNamedPipe.delete();
    }

    public String getAbsolutePath() 
    {
        return nzloadPipeName;
    }

    public ExternalTableType getExternalTableType() 
    {
        return ExternalTableType.NAMED_PIPE;
    }

    public void flush() throws IOException 
    {
      //do nothing
    }
    
    public void write(ByteBuffer buff) throws IOException 
    {
        getNamedPipe().write(buff);
    }

    public void releaseResources()
    {
        unBlockAndDeleteNamedPipe();
    }

    private void unBlockAndDeleteNamedPipe()
    {
        SpoolFile namedPipe = getNamedPipe();
        // A writer still waiting in a blocking open on the pipe would stay stuck once the pipe is
        // deleted. Opening the read end here lets that open return first.
        if (isPipeOpeningForWrite(namedPipe))
        {            
            try
            {
                namedPipe.open(SpoolFileMode.ReadOnly);
            }
            catch (IOException e)
            {
                // A failure to open the read end is only traced, so the pipe is still deleted
                // below.
                Trace.traceErrorAlways(e);
            }
        }
        delete();
    }

    private static boolean isPipeOpeningForWrite(SpoolFile namedPipe)
    {
        // Null-safe, so a missing pipe simply skips the unblocking step.
        return namedPipe != null && namedPipe.isOpeningForWrite();
    }
    
}

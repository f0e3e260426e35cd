package com.galtetix.ts.commandlinetools.traceplayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Base class for reading trace files.
 */
abstract class TraceReader
{
	/**
	 * Passed unchanged to every file reader this object opens.
	 */
	private final String sub;
	/** Set of trace files to read traces from. 
	 * It can be updated by load() after object creation. */
	protected final TraceFiles traceFiles;
	
	/** The index of the trace file being read as current trace log. */
	private int currentFileIndex;
	/** The reader of the trace file currently is read as current trace log. */
	private TracePlayerFileReader currentTraceReader;	
	private TracePlayerFileReader.TraceEntry currentTraceEntry;	

	/**
	 *  Initializes from trace file for playback. 
	 *  Please note the trace file can be updated any time later by calling load(...).
	 */
	public TraceReader(String sub, TraceFiles traceFiles)
	{
		this.sub = sub;
		if ( traceFiles == null )
			this.traceFiles = new TraceFiles();
		else
			this.traceFiles = traceFiles;
		
		// -1 means no file is selected yet; setCurrentLine must run before any entry can be read.
		currentFileIndex = -1;
		currentTraceEntry = null;
	}

	/**
	 * @return The current line being played back.
	 */
	public long getCurrentLine()
	{
		// Returns -1 before the first setCurrentLine and after the last file has been read to its
		// end.
		return (currentTraceEntry == null) ? -1 : currentTraceEntry.traceEntryNumber;
	}

	/**
	 * Reopens the file that holds the line and reads the entry there. The line is also passed to
	 * any later file opened while looking for that entry.
	 */
	public void setCurrentLine(long line) throws IOException
	{
		currentFileIndex = traceFiles.getFileWithLine(line);
		
		File file = traceFiles.getFile(currentFileIndex);
		// The previous reader is closed before it is replaced so that its stream is released.
		closeCurrentTraceReader();

		currentTraceReader = newFileReader(
				traceFiles.openInputStream(file),
				line, sub);
		
		currentTraceEntry = nextTraceEntry(line);
	} 
	
	protected abstract TracePlayerFileReader newFileReader(InputStream is, long startFrom, String sub);

	public void close()
	{
		closeCurrentTraceReader();
	}

	private void closeCurrentTraceReader()
	{
		if (currentTraceReader != null)
			currentTraceReader.close();
	}

	/** Move to next entry. Subclasses may skip entries they are not interested in. */
	protected TracePlayerFileReader.TraceEntry nextTraceEntry(long startFrom) throws IOException
	{
		return nextTraceEntryFromFile(startFrom);
	}

	/**
	 * Moves across file boundaries. When the current reader runs dry, the next file is opened.
	 * Null is returned only when there is no file at the next index. A reader must already be
	 * open, so setCurrentLine has to come first.
	 */
	protected final TracePlayerFileReader.TraceEntry nextTraceEntryFromFile(long startFrom) throws IOException
	{
		for (;;) {
			TracePlayerFileReader.TraceEntry traceEntry = currentTraceReader.nextTraceEntry();
			if (traceEntry != null)
				return traceEntry;

			// Moving to next file
			currentFileIndex++;
			File file = traceFiles.getFile(currentFileIndex);
			if (file == null)
				return null;
			closeCurrentTraceReader();
			currentTraceReader = newFileReader(traceFiles.openInputStream(file), startFrom, sub);
		}
	}

	/** Dump all decoded output to file */
    public void dumpDecoded(File file) throws IOException
    {
		// Move to beginning
    	long currentLine = getCurrentLine();
    	// Rewinds to line 0 for the dump. The earlier position is put back only after the loop
    	// finishes normally.
    	setCurrentLine(0);

    	PrintWriter printWriter = new PrintWriter(file, "UTF8");
    	try {
    		for (;;) {
    			String decoded = getDecodedTrace();
    			if (decoded == null)
    				break;
    			printWriter.print(getCurrentLine());
    			printWriter.print('\t');
    			printWriter.println(decoded);
    			moveToNextLine();
    		}
    	}
    	finally {
    		printWriter.close();
    	}
    	
    	setCurrentLine(currentLine);
    }
    
    protected abstract String getDecodedTrace();
    
    public TracePlayerFileReader.TraceEntry getCurrentTraceEntry()
	{
		return currentTraceEntry;
	}

	public void moveToNextLine() throws IOException
	{
		// Passes -1 instead of a line, so files opened while stepping forward get no start line.
		currentTraceEntry = nextTraceEntry(-1);
	}

	public boolean load(File file) throws IOException
	{
		return traceFiles.load(file);
	}
}

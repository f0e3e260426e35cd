package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.zip.ZipInputStream;

/**
 * Class representing a list of trace files. It also provides functions for
 * interpreting the list as a single trace file.
 */
public final class TraceFiles {
	/**
	 * Information about one trace file.
	 */
	private static final class FileInfo {
		File file;

		long firstLine;
	}

	/**
	 * Comparator for sorting and searching within list of {@link FileInfo}
	 * objects.
	 */
	private static final class FileComparator implements Comparator<FileInfo>, Serializable {
		private static final long serialVersionUID = 1L;
		@Override
		public int compare(FileInfo f1, FileInfo f2) {
			// Compares instead of subtracting, because the difference of two long values does not
			// fit the int result.
			return f1.firstLine > f2.firstLine ? 1 : f1.firstLine == f2.firstLine ? 0 : -1;
		}
	}

	/**
	 * Kept sorted by firstLine so binary search works, with at most one file per first line.
	 */
	private final ArrayList<FileInfo> traceFiles = new ArrayList<FileInfo>();

	/**
	 * Load one trace file to the list. Read the first line to determine its
	 * place in the list.
	 * 
	 * @param file
	 * @return true if this trace file looks valid
	 * @throws IOException
	 */
	public boolean load(File file) throws IOException {
		InputStream inputStream = openInputStream(file);
		try {
			return indexFile(inputStream, file);
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Open logical trace stream from a trace file. This means the stream for
	 * the single trace text file or rewinding the zip stream to the only entry.
	 * 
	 * @param file
	 * @return logical trace stream
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public InputStream openInputStream(File file) throws FileNotFoundException, IOException {
		InputStream inputStream;
		String fileName = file.getName();
		if (fileName.toLowerCase().endsWith(".zip")) {
			ZipInputStream zipStream = new ZipInputStream(new FileInputStream(file));
			// Only the first zip entry is read. A zip with no entries gives an empty stream, and
			// indexing it fails.
			zipStream.getNextEntry();
			inputStream = zipStream;
		} else {
			inputStream = new FileInputStream(file);
		}
		return inputStream;
	}

	private boolean indexFile(InputStream inputStream, File file) throws IOException {
		// The line number and its tab must arrive within the first 12 bytes of a single read.
		byte[] buf = new byte[12];
		int bufLength = inputStream.read(buf);
		if (bufLength <= 0) {
			return false;
		}
		for (int i = 0; i < bufLength; i++) {
			byte b = buf[i];
			if (b == '\t') {
				int firstLine;
				try {
					firstLine = Integer.parseInt(Utf8Converter.stringFromUtf8Bytes(buf, 0, i));
				} catch (NumberFormatException e) {
					Trace.traceAlways(e);
					return false;
				}
				FileInfo fileInfo = new FileInfo();
				fileInfo.file = file;
				fileInfo.firstLine = firstLine;
				int index = Collections.binarySearch(traceFiles, fileInfo, new FileComparator());
				// A duplicate first line keeps the earlier file but still reports success.
				if (index < 0) {
					traceFiles.add(-index - 1, fileInfo);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Find index of the trace file containing the given line.
	 * 
	 * @param line
	 * @return index of the file
	 */
	public int getFileWithLine(long line) {
		FileInfo fileInfo = new FileInfo();
		fileInfo.firstLine = line;
		int fileIndex = Collections.binarySearch(traceFiles, fileInfo, new FileComparator());
		// Insertion point 0 means the line precedes every file, or the list is empty. For an empty
		// list getFile(0) then returns null.
		if (fileIndex == -1) {
			fileIndex = 0;
		}
		if (fileIndex < 0) {
			// Insertion point minus one is the last file starting before the line. Example: files
			// start at 1, 500 and 900; line 700 gives -3, so index 1.
			fileIndex = -fileIndex - 2;
		}
		return fileIndex;
	}

	/**
	 * Get trace file by index in the list previously returned by function
	 * {@link #getFileWithLine(long)}.
	 * 
	 * @param fileIndex
	 * @return trace file by index in the list
	 */
	public File getFile(int fileIndex) {
		return fileIndex < traceFiles.size() ? traceFiles.get(fileIndex).file : null;
	}
}

package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.zip.ZipInputStream;

/**
 * Keeps trace files sorted by their first line number, so any line can be mapped to the file that
 * holds it.
 */
public final class TraceFiles {
	private static final class FileInfo {
		File file;
		long firstLine; // First line number recorded in the file.
	}

	private static final class FileComparator implements Comparator<FileInfo> {
		@Override
		public int compare(FileInfo f1, FileInfo f2) {
			return f1.firstLine > f2.firstLine ? 1 : f1.firstLine == f2.firstLine ? 0 : -1;
		}
	}

	private final ArrayList<FileInfo> traceFiles = new ArrayList<FileInfo>();

	/**
	 * Indexes the lines recorded in the trace file.
	 * 
	 * @return If "true", the file was successfully indexed. If "false", there
	 *         was something wrong with the file (for example, this isn't a
	 *         trace file).
	 */
	public boolean load(File file) throws IOException {
		InputStream inputStream = openInputStream(file);
		try {
			return indexFile(inputStream, file);
		}
		finally {
			inputStream.close();
		}
	}

	public InputStream openInputStream(File file) throws FileNotFoundException, IOException {
		String fileName = file.getName();
		InputStream inputStream;
		
		// For a zip archive, only the first entry is read.
		if (fileName.toLowerCase().endsWith(".zip")) {
			ZipInputStream zipStream = new ZipInputStream(new FileInputStream(file));
			zipStream.getNextEntry();
			inputStream = zipStream;
		} 
		else
			inputStream = new FileInputStream(file);
		return inputStream;
	}

	private boolean indexFile(InputStream inputStream, File file) throws IOException {
		// The first line number must end with a tab within the bytes of this single read, which
		// returns at most 12 bytes and possibly fewer.
		byte[] buf = new byte[12]; // Read few bytes, to find line number
		int bufLength = inputStream.read(buf);

		if (bufLength > 0) {
			for (int i = 0; i < bufLength; i++) {
				byte b = buf[i];
				if (b == '\t') {
					int firstLine;
					try {
						firstLine = Integer.parseInt(Utf8Converter.stringFromUtf8Bytes(buf, 0, i));
					} catch (final NumberFormatException e) {
						Trace.traceAlways(e);
						return false; // Not a trace file!
					}

					FileInfo fileInfo = new FileInfo();
					fileInfo.file = file;
					fileInfo.firstLine = firstLine;
					// A file whose first line equals that of an already loaded file is ignored.
					int index = Collections.binarySearch(traceFiles, fileInfo, new FileComparator());
					if (index < 0)
						traceFiles.add(-index - 1, fileInfo); // Insertion point

					return true;
				}
			}
		}

		return false; // Not a trace file
	}

	public int getFileWithLine(long line) {
		FileInfo fileInfo = new FileInfo();
		fileInfo.firstLine = line;

		// Example: for files starting at lines 1, 500 and 900, line 700 gives -3 here, which maps
		// to index 1. A line before the first file, or an empty list, gives -1, which maps to 0.
		int fileIndex = Collections.binarySearch(traceFiles, fileInfo, new FileComparator());
		if (fileIndex == -1)
			fileIndex = 0;
		if (fileIndex < 0)
			fileIndex = -fileIndex - 2; // Insertion point. The file containing the line is the previous one.

		return fileIndex;
	}

	public File getFile(int fileIndex) {
		// Returns null when the index is past the last file, including when no file is loaded.
		return fileIndex < traceFiles.size() ? traceFiles.get(fileIndex).file : null;
	}
}

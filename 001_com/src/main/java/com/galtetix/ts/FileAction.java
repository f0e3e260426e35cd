/*
 * Wraps one File with idempotent file-system operations that turn the boolean results of
 * java.io.File into errors. A state that already holds returns quietly, and a failed operation
 * throws NecessityException, except delete, which only traces the failure.
 */
package com.galtetix.ts;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;

public class FileAction {
	private final File file;

	public FileAction(File file) {
		this.file = file;
	}

	public void delete() {
		if (!file.exists()) {
			return;
		}
		boolean deleted = file.delete();
		if (!deleted) {
			// The exception is never thrown; it only carries the current call stack into the trace
			// so the caller of the failed delete can be found.
			Exception e = new Exception("Call stack");
			e.fillInStackTrace();
			Trace.traceAlways("File " + file.getAbsolutePath() + " failed to be deleted", e);
		}
	}

	public void mkdir() {
		if (file.exists()) {
			if (file.isDirectory()) {
				return;
			} else {
				throw new NecessityException("Failed to create directory " + file.getAbsolutePath() + ". A path with this name exists, and it is not a directory.");
			}
		}
		// File.mkdir creates only the last path element, so this fails when the parent does not
		// exist; mkdirs below creates the parents as well.
		boolean mkdir = file.mkdir();
		if (!mkdir) {
			throw new NecessityException("Failed to create directory " + file.getAbsolutePath());
		}
	}

	public void mkdirs() {
		if (file.exists()) {
			if (file.isDirectory()) {
				return;
			} else {
				throw new NecessityException("Failed to create directories " + file.getAbsolutePath() + ". A path with this name exists, and it is not a directory.");
			}
		}
		boolean mkdir = file.mkdirs();
		if (!mkdir) {
			throw new NecessityException("Failed to create directories " + file.getAbsolutePath());
		}
	}

	public void createNewFile() throws IOException {
		if (file.exists()) {
			return;
		}
		// If another process creates the file between the exists check and this call,
		// createNewFile returns false and this throws.
		boolean createdFile = file.createNewFile();
		if (!createdFile) {
			throw new NecessityException("Failed to create file " + file.getAbsolutePath());
		}
	}

	public void renameTo(File dest) {
		if (dest.exists()) {
			throw new NecessityException("Can not rename " + file.getAbsolutePath() + " to " + dest.getAbsolutePath() + " as " + dest.getAbsolutePath() + " already exists");
		}
		if (!file.exists()) {
			throw new NecessityException("Can not rename " + file.getAbsolutePath() + " to " + dest.getAbsolutePath() + " as " + file.getAbsolutePath() + " does not exist");
		}
		boolean renamed = file.renameTo(dest);
		if (!renamed) {
			throw new NecessityException("Failed to rename file " + file.getAbsolutePath() + " to " + dest.getAbsolutePath());
		}
	}
}

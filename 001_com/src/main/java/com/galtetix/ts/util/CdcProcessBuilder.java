package com.galtetix.ts.util;

import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

/**
 * Wraps ProcessBuilder and, by default, consumes the output and error streams of the started process in
 * background threads so that the process does not block on full buffers.
 */
public class CdcProcessBuilder {

	private final ProcessBuilder processBuilder;

	private boolean consumeProcessOutputStream = true;
	private boolean consumeProcessErrorStream = true;

	public CdcProcessBuilder(String cmd) {
		// Splits on every single whitespace character, so "a  b" gives three elements with an
		// empty middle one, and quoted arguments are not kept together.
		this(cmd.split("[ \t\n\r\f]"), null);
	}

	public CdcProcessBuilder(List<String> cmd) {
		this(cmd.toArray(new String[cmd.size()]));
	}

	public CdcProcessBuilder(String[] cmd) {
		this(cmd, null);
	}

	public CdcProcessBuilder(String[] cmd, File directory) {

		processBuilder = new ProcessBuilder(cmd);
		if (directory != null) {
			processBuilder.directory(directory);
		}
	}

	public Map<String, String> environment() {
		return processBuilder.environment();
	}

	public void setRedirectErrorStream(boolean redirectErrorStream) {
		processBuilder.redirectErrorStream(redirectErrorStream);
	}

	/**
	 * This method ensures that process output stream does not grow in buffer while process being executed, A working
	 * implementation of this method also prevent process to freeze due to low internal buffer size. If set to false,
	 * process output stream must be consumed by the caller.
	 *
	 */
	public void setAutoConsumeProcessOutputStream(boolean consumeProcessOutputStream) {
		this.consumeProcessOutputStream = consumeProcessOutputStream;
	}

	/**
	 * This method ensures that process error stream does not grow in buffer while process being executed, A working
	 * implementation of this method also prevent process to freeze due to low internal buffer size. If set to false,
	 * process error stream must be consumed by the caller.
	 *
	 */
	public void setAutoConsumeProcessErrorStream(boolean consumeProcessErrorStream) {
		this.consumeProcessErrorStream = consumeProcessErrorStream;
	}

	/**
	 * Start the process represented by command expressed to the constructor.
	 *
	 */

	public Process start() throws IOException {

		// This changes the wrapped builder itself, so the redirect stays on for later start()
		// calls even if a consume flag is turned off afterwards.
		if (consumeProcessOutputStream && consumeProcessErrorStream) {
			// if both streams must be consumed, redirect the error stream into the output stream and consume only that
			setRedirectErrorStream(true);
		}

		Process proc = processBuilder.start();

		/*
		 * Start consume process stream internally based on current settings
		 */
		if (!processBuilder.redirectErrorStream() && consumeProcessErrorStream) {
			consume(proc.getErrorStream());
		}
		if (consumeProcessOutputStream) {
			consume(proc.getInputStream());
		}
		return proc;
	}

	/**
	 * Consume InputStream until end of stream reach. Close the InputStream
	 *
	 */
	private void consume(final InputStream stream) {

		// One thread per drained stream; everything it reads is discarded.
		new TsThread("Process output consumer") {
			@Override
			protected void runThread() {
				try {
					byte[] buffer;
					int bytesRead;
					do {
						buffer = new byte[4096];
						// Blocks until data arrives, so the loop ends only when the process closes
						// the stream or reading fails.
						bytesRead = stream.read(buffer);
					} while (bytesRead != -1);
				} catch (IOException exception) {
					Trace.traceAlways(exception);
				} finally {
					try {
						stream.close();
					} catch (IOException ex) {

					}
				}
			}
		}.start();
	}

	/**
	 * Reads the whole stream using the JVM default encoding; the stream is closed afterwards.
	 */
	public String readAllProcessOutput(InputStream processOutput) throws IOException {
		// Every line, including the last, gets the platform separator, so "\n" and "\r\n" endings
		// come out alike; empty input gives an empty string.
		String EOL = System.lineSeparator();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(processOutput, Charsets.JVM_DEFAULT_ENCODING));
			StringBuilder out = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				out.append(line);
				out.append(EOL);
			}
			return out.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}
}

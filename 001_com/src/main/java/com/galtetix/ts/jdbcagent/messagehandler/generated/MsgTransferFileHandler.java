/*
 * Serves a client request for a byte range of a file, restricted to files directly inside the
 * "support" user folder. handleMessage checks the path, has loadFileContent read the range into
 * the response, and sends the reply. Any rejection or read failure surfaces as an AgentException,
 * and createErrorReply builds the failure form of the same message.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgTransferFile;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

public final class MsgTransferFileHandler extends MessageHandler {

	public void handleMessage(MsgTransferFile message, AgentExecutive agentExecutive) throws AgentException {
		MsgTransferFile.Request request = message.getRequest();
		final String fileName = request.getFileName();
		final File file = new File(fileName);
		// The requested file's own parent folder must be the support folder; a file in a subfolder
		// of it, or anywhere else, is reported as not found rather than as refused.
		if (!file.getParentFile().getAbsoluteFile().equals(new UserFolder("support").getAbsoluteFile())) {
			throw new AgentException(
					new LocalizableString(ResourceKey.MsgTransferFileHandler_FileNotFound, new Object[] { fileName }));
		}
		// Directories and missing files give the same not-found error as a path outside the
		// support folder.
		if (file.isDirectory() || !file.exists()) {
			throw new AgentException(
					new LocalizableString(ResourceKey.MsgTransferFileHandler_FileNotFound, new Object[] { fileName }));
		}

		try {
			MsgTransferFile.Response response = message.getResponse();
			response.setFileContent(loadFileContent(file, request.getStartingByte(), request.getNumberOfBytes()));
		} catch (IOException e) {
			throw new AgentException(e);
		}
		agentExecutive.sendReply(message);

	}

	/**
	 * Returns at most numberOfBytes bytes starting at startingByte; reading past the end yields a
	 * shorter array, e.g. asking for 100 bytes at offset 950 of a 1000-byte file returns 50.
	 */
	private byte[] loadFileContent(File file, int startingByte, int numberOfBytes) throws IOException {
		final RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
		byte[] fileContent = null;
		try {
			randomAccessFile.seek(startingByte);

			fileContent = Channels.newInputStream(randomAccessFile.getChannel()).readNBytes(numberOfBytes);
			int length = fileContent.length;

			// A short read is only traced, not treated as an error, so the client receives
			// whatever was available.
			if (length != numberOfBytes) {
				Trace.trace("Expected to read " + numberOfBytes + " from file " + file.getName() + " but only " + length
						+ " bytes have been succeefully read from the stream");
			}
		} finally {
			try {
				// A failure while closing is traced and swallowed so it cannot replace the content
				// already read.
				randomAccessFile.close();
			} catch (IOException e) {
				Trace.trace(e);
			}
		}
		return fileContent;
	}

	public EaMessage createErrorReply(String localizedError) {
		final MsgTransferFile message = new MsgTransferFile();
		MsgTransferFile.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		// The error reply carries an empty byte array instead of leaving the content unset.
		response.setFileContent(new byte[0]);
		return message;
	}
}

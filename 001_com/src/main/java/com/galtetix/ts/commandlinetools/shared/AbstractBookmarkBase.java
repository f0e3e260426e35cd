/*
 * Reads a bookmark file into a caller-supplied StringBuilder and returns which form it held. The
 * first byte picks the form, the file is reopened to start over, up to a fixed byte cap is read,
 * and the bytes are decoded by BookmarkByteHandler (leading zero) or as UTF-8 (leading '<'). I/O
 * failures become an AgentException that names the file.
 */
package com.galtetix.ts.commandlinetools.shared;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class AbstractBookmarkBase extends AgentMessagingBase {

	/**
	 * Byte cap (1024 * 1024); only this much of a longer file is read.
	 */
	protected static final int MAX_BOOKMARK_FILE_LENGTH = 1048576;

	/**
	 * Special reader for bookmark contents stored in a file.
	 * 
	 * @param bookmarkFileName
	 * @param bookmarkStringBuilder
	 * @return 1 for raw bookmark content, 3 for UTF-8 content
	 * @throws AgentException
	 */
	protected int readBookmarkFile(String bookmarkFileName, StringBuilder bookmarkStringBuilder)
			throws AgentException {
		File file = null;
		FileInputStream stream = null;
		try {
			file = new File(bookmarkFileName);
			stream = new FileInputStream(file);
			try {
				byte firstByte[];
				int statsCountBytes;

				if (stream.markSupported()) {
					stream.mark(1);
				}
				firstByte = new byte[1];
				statsCountBytes = stream.read(firstByte);
				if (statsCountBytes == -1) {
					throw new NecessityException(
							"No data read from  stream for bookmark file " + bookmarkFileName);
				}
				// FileInputStream reports no mark support, so the file is closed and reopened here
				// and the full read restarts at the first byte.
				if (stream.markSupported()) {
					stream.reset();
				} else {
					stream.close();
					stream = new FileInputStream(file);
				}
				CharsetCharacteristics utf8CharsetCharacteristics = CharsetRegistry.getUtf8CharsetCharacteristics();
				EncodingConverter utf8EncodingConverter =
				        utf8CharsetCharacteristics.getEncodingConverter();
				// Only a zero byte or the first UTF-8 byte of "<" is accepted; any other first
				// byte is rejected as the wrong file type.
				if (firstByte[0] != 0 && firstByte[0] != utf8EncodingConverter.convertToBytes("<")[0]) {
					throw new AgentException(ResourceKey.SetBookmark_InvalidFileType,
							new Object[] { bookmarkFileName });
				} else {
					int fileLength = (int) file.length();
					int maxLength;
					byte bookmarkContent[];
					byte finalResult[];
					int done;
					int readCount;
					int type;

					// Example: a 3,000,000-byte file gets a 1048576-byte buffer, while a 500-byte
					// file gets a 500-byte buffer.
					if (fileLength > MAX_BOOKMARK_FILE_LENGTH) {
						maxLength = MAX_BOOKMARK_FILE_LENGTH;
					} else {
						maxLength = fileLength;
					}
					bookmarkContent = new byte[maxLength];
					// Stops on -1 at end of file, or on 0 once the buffer is full, since a
					// zero-length read returns 0.
					for (done = 0; (readCount =
					        stream.read(bookmarkContent, done, bookmarkContent.length - done)) > 0; done +=
					                readCount) {
						// read until end of stream or until the buffer is full
					}
					// Keeps only the bytes actually read, in case fewer arrive than file.length()
					// reported.
					finalResult = new byte[done];
					System.arraycopy(bookmarkContent, 0, finalResult, 0, done);
					// leading zero byte -> raw (1); otherwise UTF8 (3)
					if (firstByte[0] == 0) {
						bookmarkStringBuilder.append(BookmarkByteHandler.bytesToString(finalResult));
						type = 1;
					} else {
						String bookmarkContentString = utf8EncodingConverter.convertToString(finalResult);
						bookmarkStringBuilder.append(bookmarkContentString);
						type = 3;
					}
					return type;
				}
			} finally {
				stream.close();
			}
		} catch (FileNotFoundException cause) {
			// FileNotFoundException is caught before its superclass IOException, so a file that
			// cannot be opened gets the open-failure message.
			throw new AgentException(ResourceKey.MsgDecodeBookmark_UnableToOpenInputFile,
					new Object[] { bookmarkFileName, cause.getLocalizedMessage() }, cause);
		} catch (IOException cause) {
			throw new AgentException(ResourceKey.MsgDecodeBookmark_UnableToReadInputFile,
					new Object[] { bookmarkFileName, cause.getLocalizedMessage() }, cause);
		}
	}

}

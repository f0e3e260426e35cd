package com.galtetix.ts.commandlinetools.shared;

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
     * Upper bound on bytes read from a bookmark file: 1048576 = 1024 * 1024. Anything past this
     * point in a longer file is not read.
     */
    protected static final int MAX_BOOKMARK_FILE_LENGTH = 1048576;

    /** Reads bookmark data from the specified file.
     *
     * @param bookmarkFileName The name of the file containing the bookmark.
     * @param bookmarkStringBuilder A string buffer in which the bookmark data will be placed.
     * @return The type of bookmark (either binary or XML).
     * @throws AgentException Thrown if an error occurs while opening, reading, or closing the bookmark file.
     */
    protected int readBookmarkFile(String bookmarkFileName, StringBuilder bookmarkStringBuilder) throws AgentException {
        int returnStatus = 0;
        try {
            FileInputStream lv_fis = null;
            File lv_file = new File(bookmarkFileName);
            lv_fis = new FileInputStream(lv_file);
            try {
                // Peek at the first byte to choose the format, then rewind. FileInputStream
                // reports no mark support, so the else branch below reopens the file instead.
                if (lv_fis.markSupported())
                    lv_fis.mark(1);
                byte[] lv_6bytes = new byte[1];
                // An empty file leaves the byte at its initial zero, so it is treated as binary
                // with no payload.
                int i = lv_fis.read(lv_6bytes);
                if (lv_fis.markSupported())
                    lv_fis.reset();
                else {
                    lv_fis.close();
                    lv_fis = new FileInputStream(lv_file);
                }
                // The XML bookmark file starts always with a '<',
                // the binary bookmark file starts with a zero byte
                CharsetCharacteristics utf8CharsetCharacteristics = CharsetRegistry.getUtf8CharsetCharacteristics();
                EncodingConverter utf8EncodingConverter = utf8CharsetCharacteristics.getEncodingConverter();
                // A zero first byte means binary and the UTF-8 byte of '<' means XML. Any other
                // first byte is rejected as an invalid file type.
                if (lv_6bytes[0] == 0 || lv_6bytes[0] == utf8EncodingConverter.convertToBytes("<")[0]) {
                    // Read it and check the length
                    int cl = (int) lv_file.length();
                    if (cl > MAX_BOOKMARK_FILE_LENGTH)
                        cl = MAX_BOOKMARK_FILE_LENGTH;
                    byte[] lv_bytes = new byte[cl];
                    int loffs = 0;
                    // Reads until EOF or until the buffer is full. With no space left, read
                    // returns 0 and the loop ends.
                    while ((i = lv_fis.read(lv_bytes, loffs, lv_bytes.length - loffs)) > 0) {
                        loffs += i;
                    }
                    // Trimmed to the bytes actually read, in case the file got shorter after
                    // length() was taken.
                    byte[] lv_bytes2 = new byte[loffs];
                    System.arraycopy(lv_bytes, 0, lv_bytes2, 0, loffs);

                    // The status returned is 1 for a binary bookmark and 3 for an XML bookmark.
                    if (lv_6bytes[0] == 0) {
                        returnStatus = 1;
                        String lv_stringBookmark = BookmarkByteHandler.bytesToString(lv_bytes2);
                        bookmarkStringBuilder.append(lv_stringBookmark);
                    } else {
                        String lv_stringBookmark = utf8EncodingConverter.convertToString(lv_bytes2);
                        returnStatus = 3;
                        bookmarkStringBuilder.append(lv_stringBookmark);
                    }
                } else {
                    Object[] argsObj = {bookmarkFileName};
                    throw new AgentException(ResourceKey.SetBookmark_InvalidFileType, argsObj);
                }
            } finally {
                // Closes whichever stream is current, which is the reopened one when mark is
                // unsupported.
                lv_fis.close();
            }
        } catch (FileNotFoundException e) {
            Object[] argsObj = {bookmarkFileName, e.getLocalizedMessage()};
            throw new AgentException(ResourceKey.MsgDecodeBookmark_UnableToOpenInputFile, argsObj, e);
        } catch (IOException e) {
            Object[] argsObj = {bookmarkFileName, e.getLocalizedMessage()};
            throw new AgentException(ResourceKey.MsgDecodeBookmark_UnableToReadInputFile, argsObj, e);
        }
        return returnStatus;
    }
}

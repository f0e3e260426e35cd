package com.galtetix.ts.reader.messages;

import com.galtetix.ts.reader.messages.dataobjects.CommsMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * This is the standard format for sending a log entry from the subscriber to the publisher.
 *
 */
public class RRSendLongEntryMessage extends CommsMessage {
    /**
     * The request carries the log entry bytes, written with a leading length.
     */
    public static final class Request {
        private byte[] logEntry;
        /**
         * Set only when a request is read; -1 means none has been read yet. Writing uses
         * logEntry.length instead of this field.
         */
        private int length = -1;
        
        protected final void writeBinaryInternal(DataOutputStream os
                )
        throws IOException {

            // The layout is a 4-byte big-endian length followed by the raw bytes. logEntry must be
            // non-null here.
            os.writeInt(logEntry.length);
            os.write(logEntry);
        }

        protected final void readBinaryInternal(DataInputStream is, CommsMessage message)
        throws IOException {
        	length = is.readInt();
        	// A negative length is rejected before any buffer is allocated.
        	if (length < 0) {
        		throw new IOException("Invalid log entry length: " + length); //$NON-NLS-1$
        	}
        	logEntry = readEntryBytes(is, length);
        }

        private static byte[] readEntryBytes(DataInputStream is, int length)
        throws IOException {
        	// The buffer is capped at 8192 bytes, so a large claimed length does not allocate up
        	// front; memory grows only as bytes actually arrive. E.g. length 20000 is read in
        	// chunks of at most 8192, 8192 and 3616. Length 0 skips the loop and returns an empty
        	// array.
        	byte[] buffer = new byte[Math.min(length, 8192)];
        	ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
        	int remaining = length;
        	while (remaining > 0) {
        		// read may return fewer bytes than asked, so the loop continues until the count is
        		// met. A return of -1 before that means the stream ended early.
        		int read = is.read(buffer, 0, Math.min(buffer.length, remaining));
        		if (read < 0) {
        			throw new EOFException();
        		}
        		out.write(buffer, 0, read);
        		remaining -= read;
        	}
        	return out.toByteArray();
        }
        
        
		/**
		 * @return the logEntry
		 */
		public byte[] getLogEntry() {
			return logEntry;
		}
		/**
		 * @param logEntry the logEntry to set
		 */
		public void setLogEntry(byte[] logEntry) {
			this.logEntry = logEntry;
		}
    }

    private final Request request = new Request();

    /**
     * @return the request
     */
    public final Request getRequest() {
        return request;
    }

    /**
     * The response indicates whether the log entry was handled successfully.
     */
    public static final class Response {
        private boolean success;

        protected final void writeBinaryInternal(DataOutputStream os
                )
        throws IOException {
            // The response is a single boolean byte, read back by readBinaryInternal.
            os.writeBoolean(success);
        }

        /**
         * determines if the request was a success
         * @return true if the request succeeded
         */
        public boolean isSuccess() {
            return success;
        }

        /**
		 * @param success the success to set
		 */
		void setSuccess(boolean success) {
			this.success = success;
		}

		protected final void readBinaryInternal(DataInputStream is, CommsMessage message)
        throws IOException {
            success = is.readBoolean();
        }
    }

    private final Response response = new Response();

    /**
     * @return the response
     */
    public final Response getResponse() {
        return response;
    }

    /**
     * Returns the unique ID for the message
     * 
     * @see MessageIds
     */
    @Override
    public int getMessageId() {
        // Fixed at 3 through MessageIds.SEND_LOG_ENTRY; it must stay distinct from the other ids
        // there.
        return MessageIds.SEND_LOG_ENTRY;
    }

    /**
     * Reads an instance of the request object from the input stream.
     * @param is input stream to read from
     */
    @Override
    public void readRequestBinary(DataInputStream is) throws IOException {
        request.readBinaryInternal(is, this);
    }

    /**
     * Reads an instance of the response object from the input stream.
     * @param is input stream to read from
     */
    @Override
    public void readResponseBinary(DataInputStream is) throws IOException {
        response.readBinaryInternal(is, this);
    }

    /**
     * Writes the request object to the output stream.
     * @param os output stream to write to
     */
    @Override
    public void writeRequestBinary(DataOutputStream os) throws IOException {
        request.writeBinaryInternal(os);
    }

    /**
     * Writes the response object to the output stream.
     * @param os output stream to write to
     */
    @Override
    public void writeResponseBinary(DataOutputStream os) throws IOException {
        response.writeBinaryInternal(os);
    }
}

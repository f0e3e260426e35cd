package com.galtetix.ts.reader.messages;

import com.galtetix.ts.reader.messages.dataobjects.CommsMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This is the standard comms message for sending serialized java objects between the
 * subscriber to the publisher.
 *
 */
public class RRSerializedObjectMessage extends CommsMessage {
    /**
     * The request carries the bytes of a serialized object.
     */
    public static final class Request {
        
        private byte[] serializedObject;
        
        public final byte[] getSerializedObject(){
            return this.serializedObject;
        }
        public final void setSerializedObject(byte[] serializedObject){
            this.serializedObject = serializedObject;
        }

        /**
         * The debug XML writes each byte as unpadded lowercase hex followed by a space, e.g.
         * {0x0A, -1} gives "a ff ". The & 0xFF stops negative bytes from printing as "ffffffff". A
         * null array throws NullPointerException.
         */
        protected final void writeSerializedObjectXml(StringBuilder sb) {
            sb.append("<serializedObject>");
            for (byte element : serializedObject) {
                sb.append(Integer.toHexString(element & 0xFF));
                sb.append(" ");
            }
            sb.append("</serializedObject>");
        }

        protected final void writeSerializedObjectBinaryInternal(DataOutputStream os
                )
        throws IOException {

            // The read side uses the same second argument 4; the two must stay equal.
            writeBinary(os, serializedObject, 4);
        }

        protected final void readSerializedObjectBinaryInternal(DataInputStream is, CommsMessage message)
        throws IOException {
            serializedObject = readBinary(is, 4);
        }

        protected final void writeBinaryInternal(DataOutputStream os
                )
        throws IOException {

                writeSerializedObjectBinaryInternal(os
            );
        }

            protected final void readBinaryInternal(DataInputStream is, CommsMessage message)
        throws IOException {
                readSerializedObjectBinaryInternal(is, message );
        }

        protected final void writeXml(StringBuilder sb) {
            writeSerializedObjectXml(sb);
        }
    }

    /**
     * Request and response hold separate byte arrays; setting one does not fill the other.
     */
    private final Request request = new Request();

    /**
     * @return the request
     */
    public final Request getRequest() {
        return request;
    }

    /**
     * The response carries the bytes of a serialized object.
     */
    public static final class Response {
        /**
         * Response has the same layout as Request. Keep the two classes in step when either
         * changes its read or write.
         */
        private byte[] serializedObject;

        
        public final byte[] getSerializedObject(){
            return this.serializedObject;
        }
        public final void setSerializedObject(byte[] serializedObject){
            this.serializedObject = serializedObject;
        }

        protected final void writeSerializedObjectXml(StringBuilder sb) {
            sb.append("<serializedObject>");
            for (byte element : serializedObject) {
                sb.append(Integer.toHexString(element & 0xFF));
                sb.append(" ");
            }
            sb.append("</serializedObject>");
        }

        protected final void writeSerializedObjectBinaryInternal(DataOutputStream os
                )
        throws IOException {
            writeBinary(os, serializedObject, 4);
        }

        protected final void readSerializedObjectBinaryInternal(DataInputStream is, CommsMessage message)
        throws IOException {
            // Must use the same second argument 4 as writeSerializedObjectBinaryInternal.
            serializedObject = readBinary(is, 4);
        }

        protected final void writeBinaryInternal(DataOutputStream os
                )
        throws IOException {
                writeSerializedObjectBinaryInternal(os
            );
        }

            protected final void readBinaryInternal(DataInputStream is, CommsMessage message)
        throws IOException {
                readSerializedObjectBinaryInternal(is, message );
        }

        protected final void writeXml(StringBuilder sb) {
            writeSerializedObjectXml(sb);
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
        // Fixed at 1 through MessageIds.SERIALIZED_REQUEST_ID; it must stay distinct from the
        // other ids there.
        return MessageIds.SERIALIZED_REQUEST_ID;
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

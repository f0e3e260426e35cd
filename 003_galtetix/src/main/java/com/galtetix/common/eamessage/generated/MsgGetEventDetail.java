/*
 * Carries message 1041: the request sends one long id, and the response returns a list of
 * key/value Content pairs, a status byte and status text lines. Request, Response and Content each
 * provide write, read and appendXml that follow one field order. The message-level overrides pass
 * the stream or builder to the single Request and Response the message holds. The response writes
 * a record count before the Content entries so that the reader knows how many pairs to rebuild.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1041: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetEventDetail extends EaMessage
{
    public static class Request
    {
        /**
         * Sent as 8 bytes with writeLong, so the whole request body is exactly 8 bytes.
         */
        private long id;

        public long getId()
        {
            return id;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeLong(id);
        }

        void read(DataInputStream is) throws IOException
        {
            id = is.readLong();
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Id", id);
        }
    }

    public static class Response
    {
        /**
         * One key/value pair, both strings, with the key written first. The list stores pairs in
         * order and does not check keys, so the same key can appear twice.
         */
        public static class Content
        {
            private String key;
            private String value;

            public String getKey()
            {
                return key;
            }

            public void setKey(String key)
            {
                this.key = key;
            }

            public String getValue()
            {
                return value;
            }

            public void setValue(String value)
            {
                this.value = value;
            }

            /**
             * Key then value; read must take them in the same order or the pair comes back
             * swapped.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, key);
                writeString(os, value);
            }

            void read(DataInputStream is) throws IOException
            {
                key = readString(is);
                value = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Key", key);
                appendElement(sb, "Value", value);
            }
        }

        private final ArrayList<Response.Content> content = new ArrayList<Response.Content>();
        private byte status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Content> getContent()
        {
            return content;
        }

        public byte getStatus()
        {
            return status;
        }

        public void setStatus(byte status)
        {
            this.status = status;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * Writes the count first as a 4-byte int, then each pair, then status and statusInfo. For
         * example, three pairs give a count of 3 followed by six strings.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(content.size());
            for (Response.Content element : content)
            {
                element.write(os);
            }
            os.writeByte(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first means a second read into this response replaces the pairs instead of
            // adding to them.
            content.clear();
            // A count of 0 or less reads no pairs and goes straight to the status byte.
            for (int count = readCount(is); count > 0; count--)
            {
                // Creates a new Content for each pair because the list stores references, not
                // copies.
                Response.Content element = new Response.Content();
                element.read(is);
                content.add(element);
            }
            status = is.readByte();
            readStrings(is, statusInfo);
        }

        /**
         * Wraps each pair in literal Content tags with Key and Value inside; Status and the
         * StatusInfo lines follow.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.Content element : content)
            {
                sb.append("<Content>");
                element.appendXml(sb);
                sb.append("</Content>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    private final Request request = new Request();
    private final Response response = new Response();

    public Request getRequest()
    {
        return request;
    }

    /**
     * Returns the owned response, so pairs added to getContent by the caller are sent on the next
     * write.
     */
    public Response getResponse()
    {
        return response;
    }

    /**
     * Fixed identifier that ties this class to message 1041.
     */
    @Override
    public int getMessageId()
    {
        return 1041;
    }

    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.write(os);
    }

    /**
     * Reads exactly 8 bytes into the owned request.
     */
    @Override
    public void readRequestBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.read(is);
    }

    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetEventDetail_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetEventDetail_Request>").toString();
    }

    @Override
    public void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.write(os);
    }

    @Override
    public void readResponseBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.read(is);
    }

    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetEventDetail_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetEventDetail_Response>").toString();
    }
}

/*
 * Carries message 1001, whose request and response each hold a single integer format version. Each
 * holder writes, reads and renders its one field. The outer class passes the EaMessage binary and
 * XML hooks to the request or response holder. Both holders have setters, so either side can fill
 * the value before writing.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1001: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgStartup extends EaMessage
{
    public static class Request
    {
        private int msgFormatVersion;

        public int getMsgFormatVersion()
        {
            return msgFormatVersion;
        }

        public void setMsgFormatVersion(int msgFormatVersion)
        {
            this.msgFormatVersion = msgFormatVersion;
        }

        /**
         * DataOutputStream writes the int as four big-endian bytes, so the request body is exactly
         * four bytes; a version of 3 goes out as 00 00 00 03.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(msgFormatVersion);
        }

        /**
         * readInt consumes exactly those four bytes and throws if fewer remain in the stream.
         */
        void read(DataInputStream is) throws IOException
        {
            msgFormatVersion = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "MsgFormatVersion", msgFormatVersion);
        }
    }

    public static class Response
    {
        /**
         * Mirrors the request holder with the same single field, so a response body is also
         * exactly four bytes.
         */
        private int msgFormatVersion;

        public int getMsgFormatVersion()
        {
            return msgFormatVersion;
        }

        public void setMsgFormatVersion(int msgFormatVersion)
        {
            this.msgFormatVersion = msgFormatVersion;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(msgFormatVersion);
        }

        void read(DataInputStream is) throws IOException
        {
            msgFormatVersion = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "MsgFormatVersion", msgFormatVersion);
        }
    }

    /**
     * Both holders are created with the message and never replaced; until a setter or read assigns
     * it, each version is zero.
     */
    private final Request request = new Request();
    private final Response response = new Response();

    public Request getRequest()
    {
        return request;
    }

    public Response getResponse()
    {
        return response;
    }

    @Override
    public int getMessageId()
    {
        return 1001;
    }

    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.write(os);
    }

    @Override
    public void readRequestBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.read(is);
    }

    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        // Yields a MsgStartup_Request root holding one MsgFormatVersion element.
        StringBuilder sb = new StringBuilder("<MsgStartup_Request>");
        request.appendXml(sb);
        return sb.append("</MsgStartup_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgStartup_Response>");
        response.appendXml(sb);
        return sb.append("</MsgStartup_Response>").toString();
    }
}

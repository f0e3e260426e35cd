/*
 * Defines message 2025. The request is a name string followed by two single bytes, and the
 * response is a one-byte status with a list of info strings. Each part writes, reads and renders
 * its fields in one fixed sequence that both ends must agree on. The outer class routes the
 * EaMessage binary and XML hooks to the request or response part.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2025: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgStartReplication extends EaMessage
{
    /**
     * The request. Its three fields get values only through read, and only getters are exposed.
     */
    public static class Request
    {
        private String tgtName;
        private byte flag;
        private byte tag;

        public String getTgtName()
        {
            return tgtName;
        }

        public byte getFlag()
        {
            return flag;
        }

        public byte getTag()
        {
            return tag;
        }

        /**
         * Writes the name string, then flag and tag as one byte each. After the string, the
         * request body always takes exactly two more bytes.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            os.writeByte(flag);
            os.writeByte(tag);
        }

        /**
         * Reads in the same order as write. Swapping the two byte reads would exchange the flag
         * and tag values without any error.
         */
        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            flag = is.readByte();
            tag = is.readByte();
        }

        /**
         * Emits TgtName, Flag and Tag, in the same order as the binary layout.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
            appendElement(sb, "Flag", flag);
            appendElement(sb, "Tag", tag);
        }
    }

    /**
     * The response: a byte status and info strings, filled in by the handler through the setter
     * and the live list.
     */
    public static class Response
    {
        private byte status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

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
         * The status takes a single byte here, followed by the info strings. Read mirrors this
         * order.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readByte();
            readStrings(is, statusInfo);
        }

        /**
         * Writes Status, then one StatusInfo element per string. An empty list leaves only Status.
         */
        void appendXml(StringBuilder sb)
        {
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

    public Response getResponse()
    {
        return response;
    }

    @Override
    public int getMessageId()
    {
        // The id that separates this message from the others in the set.
        return 2025;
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
        // Wraps the request fields in a root element named after the class and the side.
        StringBuilder sb = new StringBuilder("<MsgStartReplication_Request>");
        request.appendXml(sb);
        return sb.append("</MsgStartReplication_Request>").toString();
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
        // Wraps the response fields in a root element named after the class and the side, so the
        // output reads MsgStartReplication_Response containing the field elements.
        StringBuilder sb = new StringBuilder("<MsgStartReplication_Response>");
        response.appendXml(sb);
        return sb.append("</MsgStartReplication_Response>").toString();
    }
}

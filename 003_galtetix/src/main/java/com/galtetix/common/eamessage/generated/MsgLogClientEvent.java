/*
 * Holds the request and response of message 1057, converting each to binary and to XML. The
 * request has no fields, and the response holds only an int status and a list of status strings.
 * Each override delegates to the nested request or response. Response write and read keep status
 * before the strings, and each side depends on that order.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1057: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgLogClientEvent extends EaMessage
{
    /**
     * With no fields, write and read touch no bytes, and the request XML is just the opening and
     * closing MsgLogClientEvent_Request tags.
     */
    public static class Request
    {
        void write(DataOutputStream os) throws IOException
        {
        }

        void read(DataInputStream is) throws IOException
        {
        }

        void appendXml(StringBuilder sb)
        {
        }
    }

    public static class Response
    {
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        /**
         * The list is final and has no setter; callers add status strings to the returned list
         * itself.
         */
        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * Status goes first as a 4-byte int, then the strings; read follows the same order.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            // Adds one StatusInfo element per string after Status. With an empty list the response
            // XML holds only Status.
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * The request and response are created with the message and never replaced.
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
        return 1057;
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
        StringBuilder sb = new StringBuilder("<MsgLogClientEvent_Request>");
        request.appendXml(sb);
        return sb.append("</MsgLogClientEvent_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgLogClientEvent_Response>");
        response.appendXml(sb);
        return sb.append("</MsgLogClientEvent_Response>").toString();
    }
}

/*
 * Carries message 3128, which sends three strings (content, targetNodePath and expression) and
 * gets back a status code with lines of status text. The overrides hand each stream or builder to
 * the request or the response, each of which writes, reads and renders its fields in one fixed
 * order. Because the binary form has no tags, write and read must keep that order in step. The
 * versionAndFeatures argument is not used.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3128: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlValidateMessage extends EaMessage
{
    /**
     * Three strings with no setters, assigned only by read.
     */
    public static class Request
    {
        private String content;
        private String targetNodePath;
        private String expression;

        public String getContent()
        {
            return content;
        }

        public String getTargetNodePath()
        {
            return targetNodePath;
        }

        public String getExpression()
        {
            return expression;
        }

        /**
         * Writes content, targetNodePath and expression, in that order; read expects exactly this
         * sequence.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, content);
            writeString(os, targetNodePath);
            writeString(os, expression);
        }

        void read(DataInputStream is) throws IOException
        {
            content = readString(is);
            targetNodePath = readString(is);
            expression = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Content", content);
            appendElement(sb, "TargetNodePath", targetNodePath);
            appendElement(sb, "Expression", expression);
        }
    }

    /**
     * Status code and status lines; setStatus is the only setter, and lines are added through the
     * live list from getStatusInfo.
     */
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

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            // Status int first, then the string list, the same order read uses.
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
            // Emits nothing after Status when there are no lines.
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created with the message and filled in place by the read methods.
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
        return 3128;
    }

    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.write(os);
    }

    /**
     * The version set is ignored, so every peer's request is read with the same layout.
     */
    @Override
    public void readRequestBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.read(is);
    }

    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgXmlValidateMessage_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlValidateMessage_Request>").toString();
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
        // Root element named after the class with a _Response suffix, matching _Request for the
        // request.
        StringBuilder sb = new StringBuilder("<MsgXmlValidateMessage_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlValidateMessage_Response>").toString();
    }
}

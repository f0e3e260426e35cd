/*
 * Carries the request and response of message 3054 and converts each half to and from a binary
 * stream and an XML string. Each message object owns one Request and one Response for its whole
 * life, and the EaMessage overrides pass binary reads, writes and XML rendering to the matching
 * half. The request holds one string. The response holds two ints, two strings and a list of
 * status strings. Every write method emits fields in the order its read method consumes them, so
 * the two must change together.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3054: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSubscriptionUserExitProperties extends EaMessage
{
    public static class Request
    {
        /**
         * Assigned only by read in this class and emitted as the SrcSysId element, so a Request
         * built here carries whatever the stream supplied.
         */
        private String srcSysId;

        public String getSrcSysId()
        {
            return srcSysId;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcSysId);
        }

        void read(DataInputStream is) throws IOException
        {
            srcSysId = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SrcSysId", srcSysId);
        }
    }

    public static class Response
    {
        private int fncType;
        private String fncPath;
        private String fncParam;
        private int status;
        /**
         * Final and handed out by getStatusInfo as the live list, so callers add status strings to
         * it in place instead of replacing it.
         */
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public int getFncType()
        {
            return fncType;
        }

        public void setFncType(int fncType)
        {
            this.fncType = fncType;
        }

        public String getFncPath()
        {
            return fncPath;
        }

        public void setFncPath(String fncPath)
        {
            this.fncPath = fncPath;
        }

        public String getFncParam()
        {
            return fncParam;
        }

        public void setFncParam(String fncParam)
        {
            this.fncParam = fncParam;
        }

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

        /**
         * The layout is int, string, string, int, then the status strings. DataOutputStream writes
         * each int as four big-endian bytes, so fncPath always begins at byte offset 4.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(fncType);
            writeString(os, fncPath);
            writeString(os, fncParam);
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        /**
         * Consumes fields in exactly the order write produced them. Swapping any two reads would
         * misread the stream, for example taking the first bytes of fncParam as status.
         */
        void read(DataInputStream is) throws IOException
        {
            fncType = is.readInt();
            fncPath = readString(is);
            fncParam = readString(is);
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "FncType", fncType);
            appendElement(sb, "FncPath", fncPath);
            appendElement(sb, "FncParam", fncParam);
            appendElement(sb, "Status", status);
            // Each status string becomes its own StatusInfo element. An empty list adds nothing
            // after Status, and two strings add two sibling elements.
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

    /**
     * A fixed identifier that ties this class to message 3054. One value serves both the request
     * and the response.
     */
    @Override
    public int getMessageId()
    {
        return 3054;
    }

    /**
     * The byte layout does not depend on versionAndFeatures, so every caller gets the same request
     * bytes.
     */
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
        // The request's elements go between a wrapper element named after the class with a
        // _Request suffix, which marks which half the XML shows.
        StringBuilder sb = new StringBuilder("<MsgGetSubscriptionUserExitProperties_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSubscriptionUserExitProperties_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetSubscriptionUserExitProperties_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSubscriptionUserExitProperties_Response>").toString();
    }
}

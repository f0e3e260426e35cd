/*
 * Carries message 3052. The request names a source system id, and the response returns two
 * threshold ints and two truncation limits plus a status code and status info. On each side,
 * write, read and appendXml visit the fields in one fixed order, and that order is the contract
 * between writer and reader. The request and response objects are created once per message and are
 * changed in place by read. The version and feature set argument is not used.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3052: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDatastageSubscriptionProperties extends EaMessage
{
    public static class Request
    {
        /**
         * This field is private and assigned only by read, so it stays null until a request has
         * been parsed from a stream.
         */
        private String srcSysId;

        public String getSrcSysId()
        {
            return srcSysId;
        }

        /**
         * The whole request body is this single string.
         */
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
        private int thresholdRows;
        private int thresholdSeconds;
        private int truncClobChars;
        private int truncBlobBytes;
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public int getThresholdRows()
        {
            return thresholdRows;
        }

        public void setThresholdRows(int thresholdRows)
        {
            this.thresholdRows = thresholdRows;
        }

        public int getThresholdSeconds()
        {
            return thresholdSeconds;
        }

        public void setThresholdSeconds(int thresholdSeconds)
        {
            this.thresholdSeconds = thresholdSeconds;
        }

        public int getTruncClobChars()
        {
            return truncClobChars;
        }

        public void setTruncClobChars(int truncClobChars)
        {
            this.truncClobChars = truncClobChars;
        }

        public int getTruncBlobBytes()
        {
            return truncBlobBytes;
        }

        public void setTruncBlobBytes(int truncBlobBytes)
        {
            this.truncBlobBytes = truncBlobBytes;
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
         * The layout is five 4-byte ints (20 bytes) before the status info: rows threshold,
         * seconds threshold, clob chars, blob bytes, then status. Reordering these without making
         * the same change in read breaks parsing.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(thresholdRows);
            os.writeInt(thresholdSeconds);
            os.writeInt(truncClobChars);
            os.writeInt(truncBlobBytes);
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // The ints are read back in exactly the order write emitted them. All five share the
            // int type, so swapping two of these lines would silently exchange their values
            // instead of failing.
            thresholdRows = is.readInt();
            thresholdSeconds = is.readInt();
            truncClobChars = is.readInt();
            truncBlobBytes = is.readInt();
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            // The XML keeps the wire order, with one element per scalar and one StatusInfo element
            // per info string.
            appendElement(sb, "ThresholdRows", thresholdRows);
            appendElement(sb, "ThresholdSeconds", thresholdSeconds);
            appendElement(sb, "TruncClobChars", truncClobChars);
            appendElement(sb, "TruncBlobBytes", truncBlobBytes);
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * There is one instance of each per message. readRequestBinary and readResponseBinary
     * overwrite their fields, and the getters hand out these same objects.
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
        return 3052;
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
        StringBuilder sb = new StringBuilder("<MsgGetDatastageSubscriptionProperties_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDatastageSubscriptionProperties_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDatastageSubscriptionProperties_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDatastageSubscriptionProperties_Response>").toString();
    }
}

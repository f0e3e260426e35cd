/*
 * Carries one request of four fields and a response of a status plus status strings, converting
 * each between a binary stream and an XML string. The message owns one Request and one Response
 * for its whole life, and each EaMessage override hands off to their write, read or appendXml
 * method. The request and response sides are written and read independently. Neither layout
 * changes with the VersionAndFeatureSet argument, which every override ignores.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3055: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetSubscriptionUserExitProperties extends EaMessage
{
    /**
     * The fields have getters but no setters, and only read assigns them, so a Request holds
     * values only once readRequestBinary has decoded a stream into it.
     */
    public static class Request
    {
        private String fncPath;
        private String srcsysId;
        private int fncType;
        private String fncParam;

        public String getFncPath()
        {
            return fncPath;
        }

        public String getSrcsysId()
        {
            return srcsysId;
        }

        public int getFncType()
        {
            return fncType;
        }

        public String getFncParam()
        {
            return fncParam;
        }

        /**
         * Field order here is fncPath, srcsysId, the four-byte fncType, then fncParam, and read
         * must follow it exactly; swapping two fields on one side shifts every later field in the
         * stream.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, fncPath);
            writeString(os, srcsysId);
            os.writeInt(fncType);
            writeString(os, fncParam);
        }

        /**
         * Reads the fields in the order write produced them and overwrites all four, so reusing a
         * Request keeps nothing from the previous message.
         */
        void read(DataInputStream is) throws IOException
        {
            fncPath = readString(is);
            srcsysId = readString(is);
            fncType = is.readInt();
            fncParam = readString(is);
        }

        /**
         * Emits one element per field in the same order as the wire layout, with fncType passed as
         * an int.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "FncPath", fncPath);
            appendElement(sb, "SrcsysId", srcsysId);
            appendElement(sb, "FncType", fncType);
            appendElement(sb, "FncParam", fncParam);
        }
    }

    public static class Response
    {
        private int status;
        /**
         * getStatusInfo returns this list itself, not a copy, so strings a caller adds are the
         * ones write sends after the status.
         */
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

        /**
         * The status int always comes before the status strings, and read expects that same order.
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
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Both objects are created once and final, and the getters return these same instances, so
     * callers fill or inspect the message in place.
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
        return 3055;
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

    /**
     * Wraps the request elements in fixed open and close tags built from the class name; the
     * version argument plays no part.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgSetSubscriptionUserExitProperties_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetSubscriptionUserExitProperties_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetSubscriptionUserExitProperties_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetSubscriptionUserExitProperties_Response>").toString();
    }
}

/*
 * Carries message 3043: a Request holding one string, and a Response with a status int, status
 * strings, a one-byte enabled flag and two int thresholds. Each holder's write and read use the
 * same fixed field order, which is also the order of the XML elements. The outer overrides just
 * delegate to the holders and ignore versionAndFeatures. One instance keeps both halves, so a
 * handler can read the request and fill the response on the same object.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3043: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetLatencyAlertsV530 extends EaMessage
{
    /**
     * Request carrying one string, srcsysid, which is its only field on the wire and in the XML.
     */
    public static class Request
    {
        private String srcsysid;

        public String getSrcsysid()
        {
            return srcsysid;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcsysid);
        }

        void read(DataInputStream is) throws IOException
        {
            srcsysid = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Srcsysid", srcsysid);
        }
    }

    public static class Response
    {
        private int status;
        /**
         * Final list of status strings filled in place through getStatusInfo; the other response
         * fields are plain values with setters.
         */
        private final ArrayList<String> statusInfo = new ArrayList<String>();
        /**
         * Stored as a byte, not a boolean, so any of the 256 values round-trips unchanged through
         * write and read.
         */
        private byte enabled;
        private int problemThreshold;
        private int warningThreshold;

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

        public byte getEnabled()
        {
            return enabled;
        }

        public void setEnabled(byte enabled)
        {
            this.enabled = enabled;
        }

        public int getProblemThreshold()
        {
            return problemThreshold;
        }

        public void setProblemThreshold(int problemThreshold)
        {
            this.problemThreshold = problemThreshold;
        }

        public int getWarningThreshold()
        {
            return warningThreshold;
        }

        public void setWarningThreshold(int warningThreshold)
        {
            this.warningThreshold = warningThreshold;
        }

        /**
         * Wire order is status, statusInfo, enabled, problemThreshold, warningThreshold. After the
         * strings come one byte and two four-byte ints, nine bytes in total, which read must take
         * in the same sequence.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
            os.writeByte(enabled);
            os.writeInt(problemThreshold);
            os.writeInt(warningThreshold);
        }

        /**
         * Mirrors write field for field; reading the thresholds in the other order would silently
         * swap the problem and warning values.
         */
        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
            enabled = is.readByte();
            problemThreshold = is.readInt();
            warningThreshold = is.readInt();
        }

        /**
         * XML elements follow the binary order, with one StatusInfo element per string and none
         * when the list is empty.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
            appendElement(sb, "Enabled", enabled);
            appendElement(sb, "ProblemThreshold", problemThreshold);
            appendElement(sb, "WarningThreshold", warningThreshold);
        }
    }

    /**
     * Both holders are created once and are final, so getRequest and getResponse always return the
     * same objects for this message.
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
        return 3043;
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
        StringBuilder sb = new StringBuilder("<MsgGetLatencyAlertsV530_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetLatencyAlertsV530_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetLatencyAlertsV530_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetLatencyAlertsV530_Response>").toString();
    }
}

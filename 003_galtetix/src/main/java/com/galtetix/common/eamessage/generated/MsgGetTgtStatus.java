/*
 * Carries message 2031: an empty request and a response reporting an overall status, the status
 * text lines and one entry per target. Each target entry holds the target's name and two
 * single-byte codes. The outer class holds one Request and one Response and delegates binary and
 * XML encoding to them. In this response the per-target list sits between status and the status
 * lines, and write, read and appendXml all keep that order.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2031: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetTgtStatus extends EaMessage
{
    /**
     * No fields: the request is encoded as zero bytes, and in XML as an empty root element.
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
        /**
         * One target's entry: a name string followed by two one-byte codes whose meanings are not
         * defined here.
         */
        public static class TargetStatus
        {
            private String tgtName;
            private byte statusCode;
            private byte actCode;

            public String getTgtName()
            {
                return tgtName;
            }

            public void setTgtName(String tgtName)
            {
                this.tgtName = tgtName;
            }

            public byte getStatusCode()
            {
                return statusCode;
            }

            public void setStatusCode(byte statusCode)
            {
                this.statusCode = statusCode;
            }

            public byte getActCode()
            {
                return actCode;
            }

            public void setActCode(byte actCode)
            {
                this.actCode = actCode;
            }

            /**
             * Writes tgtName, statusCode, then actCode, and read takes them in the same order.
             * Each code uses exactly one byte, so entries differ in size only through the name.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, tgtName);
                os.writeByte(statusCode);
                os.writeByte(actCode);
            }

            /**
             * readByte yields signed values, so a code byte of 0x80 reads back as -128 and
             * round-trips unchanged through write.
             */
            void read(DataInputStream is) throws IOException
            {
                tgtName = readString(is);
                statusCode = is.readByte();
                actCode = is.readByte();
            }

            /**
             * Adds the three fields as siblings; Response.appendXml wraps them in a TargetStatus
             * element.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "TgtName", tgtName);
                appendElement(sb, "StatusCode", statusCode);
                appendElement(sb, "ActCode", actCode);
            }
        }

        /**
         * Field order matches wire order: status, then the target entries, then statusInfo.
         */
        private int status;
        private final ArrayList<Response.TargetStatus> targetStatus = new ArrayList<Response.TargetStatus>();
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
         * Returns the live list, so entries added here are what write sends.
         */
        public ArrayList<Response.TargetStatus> getTargetStatus()
        {
            return targetStatus;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            // The entry count is written as a 4-byte int before the entries so that read knows how
            // many to build; three targets give the int 3 followed by three entries.
            os.writeInt(targetStatus.size());
            for (Response.TargetStatus element : targetStatus)
            {
                element.write(os);
            }
            writeStrings(os, statusInfo);
        }

        /**
         * Reads status, the entries and the status lines in the same order write produced them.
         */
        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            // Cleared before refilling, so a reused Response does not accumulate entries from
            // earlier reads.
            targetStatus.clear();
            // Runs while count > 0, so a count of 0 or a negative value leaves the list empty and
            // moves straight on to the status lines.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.TargetStatus element = new Response.TargetStatus();
                element.read(is);
                targetStatus.add(element);
            }
            readStrings(is, statusInfo);
        }

        /**
         * Body only: Status, then one TargetStatus element per entry in list order, then one
         * StatusInfo element per line.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (Response.TargetStatus element : targetStatus)
            {
                sb.append("<TargetStatus>");
                element.appendXml(sb);
                sb.append("</TargetStatus>");
            }
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * These instances live as long as the message; the getters return them unchanged.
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

    /**
     * Fixed message number 2031.
     */
    @Override
    public int getMessageId()
    {
        return 2031;
    }

    /**
     * The request binary form is empty, regardless of versionAndFeatures.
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
        StringBuilder sb = new StringBuilder("<MsgGetTgtStatus_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetTgtStatus_Request>").toString();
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

    /**
     * Wraps the response body in a root element named after the message; each call builds a new
     * string from the current values.
     */
    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetTgtStatus_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetTgtStatus_Response>").toString();
    }
}

/*
 * Carries message 3123. Its request bundles eight values: an ssid, a source path and table, a map
 * file name, a queue connection name, a message queue name, and two ints named retry and waitTime.
 * The response is an int status with status strings. The nested Request and Response each keep
 * write, read and appendXml in the same field order, and the EaMessage overrides only delegate to
 * them and wrap the XML in a root element named after the class. Only read fills the request
 * fields, and a handler fills the response through setStatus and the live status list.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3123: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlSetAssignTses extends EaMessage
{
    public static class Request
    {
        private String ssid;
        private String srcPath;
        private String srcTable;
        private String mapFileName;
        private String queueConnName;
        private String msgQueueName;
        /**
         * Two plain ints with no range checks; they travel as four-byte big-endian values after
         * all six strings.
         */
        private int retry;
        private int waitTime;

        public String getSsid()
        {
            return ssid;
        }

        public String getSrcPath()
        {
            return srcPath;
        }

        public String getSrcTable()
        {
            return srcTable;
        }

        public String getMapFileName()
        {
            return mapFileName;
        }

        public String getQueueConnName()
        {
            return queueConnName;
        }

        public String getMsgQueueName()
        {
            return msgQueueName;
        }

        public int getRetry()
        {
            return retry;
        }

        public int getWaitTime()
        {
            return waitTime;
        }

        /**
         * Six strings, then two ints, in the exact order read consumes them. A mismatch would
         * shift every later field; for example, retry would be read from bytes that belong to a
         * string.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, ssid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, mapFileName);
            writeString(os, queueConnName);
            writeString(os, msgQueueName);
            os.writeInt(retry);
            os.writeInt(waitTime);
        }

        /**
         * Mirrors write field for field; the two ints at the end are taken only after all six
         * strings have been consumed.
         */
        void read(DataInputStream is) throws IOException
        {
            ssid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
            mapFileName = readString(is);
            queueConnName = readString(is);
            msgQueueName = readString(is);
            retry = is.readInt();
            waitTime = is.readInt();
        }

        /**
         * Emits one element per field in wire order, with Retry and WaitTime rendered from their
         * int values.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Ssid", ssid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "MapFileName", mapFileName);
            appendElement(sb, "QueueConnName", queueConnName);
            appendElement(sb, "MsgQueueName", msgQueueName);
            appendElement(sb, "Retry", retry);
            appendElement(sb, "WaitTime", waitTime);
        }
    }

    public static class Response
    {
        private int status;
        /**
         * Handed out live by getStatusInfo, so callers add status lines to this list directly.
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

        void write(DataOutputStream os) throws IOException
        {
            // Status precedes the strings as a four-byte int, and read below takes it in the same
            // position.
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
            // One Status element, followed by a StatusInfo element per list entry; three entries
            // give three StatusInfo elements.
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
        return 3123;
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
        StringBuilder sb = new StringBuilder("<MsgXmlSetAssignTses_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlSetAssignTses_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgXmlSetAssignTses_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlSetAssignTses_Response>").toString();
    }
}

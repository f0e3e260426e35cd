package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 2019: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetTargetTables extends EaMessage
{
    public static class Request
    {
        private String tgtName;
        private String owner;

        public String getTgtName()
        {
            return tgtName;
        }

        public void setTgtName(String tgtName)
        {
            this.tgtName = tgtName;
        }

        public String getOwner()
        {
            return owner;
        }

        public void setOwner(String owner)
        {
            this.owner = owner;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            writeString(os, owner);
        }

        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            owner = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "TgtName", tgtName);
            appendXml(sb, "Owner", owner);
        }
    }

    public static class Response
    {
        public static class Tables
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

        private int status;
        private Unk.MsgGetTargetTables_Response_Tables tables;
        private Unk.MsgGetTargetTables_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetTargetTables_Response_Tables getTables()
        {
            return tables;
        }

        public Unk.MsgGetTargetTables_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "Status", status);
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
        return 2019;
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
        StringBuilder sb = new StringBuilder("<MsgGetTargetTables_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetTargetTables_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetTargetTables_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetTargetTables_Response>").toString();
    }
}

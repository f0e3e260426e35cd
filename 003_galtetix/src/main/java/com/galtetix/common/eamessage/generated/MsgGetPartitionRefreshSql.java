package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 2209: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetPartitionRefreshSql extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetPartitionRefreshSql_Request_TgtName tgtName;
        private Unk.MsgGetPartitionRefreshSql_Request_Owner owner;

        public Unk.MsgGetPartitionRefreshSql_Request_TgtName getTgtName()
        {
            return tgtName;
        }

        public Unk.MsgGetPartitionRefreshSql_Request_Owner getOwner()
        {
            return owner;
        }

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

        private Unk.MsgGetPartitionRefreshSql_Response_Tables tables;
        private int status;
        private Unk.MsgGetPartitionRefreshSql_Response_StatusInfo statusInfo;

        public Unk.MsgGetPartitionRefreshSql_Response_Tables getTables()
        {
            return tables;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetPartitionRefreshSql_Response_StatusInfo getStatusInfo()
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
        return 2209;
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
        StringBuilder sb = new StringBuilder("<MsgGetPartitionRefreshSql_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetPartitionRefreshSql_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetPartitionRefreshSql_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetPartitionRefreshSql_Response>").toString();
    }
}

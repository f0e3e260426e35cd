package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 2020: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetColumnSelection extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetColumnSelection_Request_TgtName tgtName;
        private Unk.MsgGetColumnSelection_Request_Path path;
        private Unk.MsgGetColumnSelection_Request_TableName tableName;

        public Unk.MsgGetColumnSelection_Request_TgtName getTgtName()
        {
            return tgtName;
        }

        public Unk.MsgGetColumnSelection_Request_Path getPath()
        {
            return path;
        }

        public Unk.MsgGetColumnSelection_Request_TableName getTableName()
        {
            return tableName;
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
        public static class Fields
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

        private Unk.MsgGetColumnSelection_Response_Fields fields;
        private int status;
        private Unk.MsgGetColumnSelection_Response_StatusInfo statusInfo;

        public Unk.MsgGetColumnSelection_Response_Fields getFields()
        {
            return fields;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetColumnSelection_Response_StatusInfo getStatusInfo()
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
        return 2020;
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
        StringBuilder sb = new StringBuilder("<MsgGetColumnSelection_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetColumnSelection_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetColumnSelection_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetColumnSelection_Response>").toString();
    }
}

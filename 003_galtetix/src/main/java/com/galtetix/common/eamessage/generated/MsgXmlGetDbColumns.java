package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3132: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlGetDbColumns extends EaMessage
{
    public static class Request
    {
        private Unk.MsgXmlGetDbColumns_Request_ConnectionName connectionName;
        private Unk.MsgXmlGetDbColumns_Request_UserName userName;
        private Unk.MsgXmlGetDbColumns_Request_TableName tableName;

        public Unk.MsgXmlGetDbColumns_Request_ConnectionName getConnectionName()
        {
            return connectionName;
        }

        public Unk.MsgXmlGetDbColumns_Request_UserName getUserName()
        {
            return userName;
        }

        public Unk.MsgXmlGetDbColumns_Request_TableName getTableName()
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
        public static class Columns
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

        private Unk.MsgXmlGetDbColumns_Response_Columns columns;
        private int status;
        private Unk.MsgXmlGetDbColumns_Response_StatusInfo statusInfo;

        public Unk.MsgXmlGetDbColumns_Response_Columns getColumns()
        {
            return columns;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgXmlGetDbColumns_Response_StatusInfo getStatusInfo()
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
        return 3132;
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetDbColumns_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlGetDbColumns_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetDbColumns_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlGetDbColumns_Response>").toString();
    }
}

package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3131: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlGetDbTables extends EaMessage
{
    public static class Request
    {
        private Unk.MsgXmlGetDbTables_Request_ConnectionName connectionName;
        private Unk.MsgXmlGetDbTables_Request_UserName userName;

        public Unk.MsgXmlGetDbTables_Request_ConnectionName getConnectionName()
        {
            return connectionName;
        }

        public Unk.MsgXmlGetDbTables_Request_UserName getUserName()
        {
            return userName;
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
        private Unk.MsgXmlGetDbTables_Response_TableNames tableNames;
        private int status;
        private Unk.MsgXmlGetDbTables_Response_StatusInfo statusInfo;

        public Unk.MsgXmlGetDbTables_Response_TableNames getTableNames()
        {
            return tableNames;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgXmlGetDbTables_Response_StatusInfo getStatusInfo()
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
        return 3131;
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetDbTables_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlGetDbTables_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetDbTables_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlGetDbTables_Response>").toString();
    }
}

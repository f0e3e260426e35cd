package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1056: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetExportedKeys extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetExportedKeys_Request_TableName tableName;
        private Unk.MsgGetExportedKeys_Request_SchemaName schemaName;
        private Unk.MsgGetExportedKeys_Request_CatalogName catalogName;

        public Unk.MsgGetExportedKeys_Request_TableName getTableName()
        {
            return tableName;
        }

        public Unk.MsgGetExportedKeys_Request_SchemaName getSchemaName()
        {
            return schemaName;
        }

        public Unk.MsgGetExportedKeys_Request_CatalogName getCatalogName()
        {
            return catalogName;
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
        public static class ReferencingKeyColumns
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

        private Unk.MsgGetExportedKeys_Response_ReferencingKeyColumns referencingKeyColumns;
        private int status;
        private Unk.MsgGetExportedKeys_Response_StatusInfo statusInfo;

        public Unk.MsgGetExportedKeys_Response_ReferencingKeyColumns getReferencingKeyColumns()
        {
            return referencingKeyColumns;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetExportedKeys_Response_StatusInfo getStatusInfo()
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
        return 1056;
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
        StringBuilder sb = new StringBuilder("<MsgGetExportedKeys_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetExportedKeys_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetExportedKeys_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetExportedKeys_Response>").toString();
    }
}

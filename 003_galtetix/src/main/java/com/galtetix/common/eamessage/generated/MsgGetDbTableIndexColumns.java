package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1038: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDbTableIndexColumns extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetDbTableIndexColumns_Request_Path path;
        private Unk.MsgGetDbTableIndexColumns_Request_Table table;
        private Unk.MsgGetDbTableIndexColumns_Request_IndexLibrary indexLibrary;
        private Unk.MsgGetDbTableIndexColumns_Request_IndexName indexName;

        public Unk.MsgGetDbTableIndexColumns_Request_Path getPath()
        {
            return path;
        }

        public Unk.MsgGetDbTableIndexColumns_Request_Table getTable()
        {
            return table;
        }

        public Unk.MsgGetDbTableIndexColumns_Request_IndexLibrary getIndexLibrary()
        {
            return indexLibrary;
        }

        public Unk.MsgGetDbTableIndexColumns_Request_IndexName getIndexName()
        {
            return indexName;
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

        private int status;
        private Unk.MsgGetDbTableIndexColumns_Response_StatusInfo statusInfo;
        private Unk.MsgGetDbTableIndexColumns_Response_Columns columns;
        private int isPrimary;
        private int isUnique;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetDbTableIndexColumns_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        public Unk.MsgGetDbTableIndexColumns_Response_Columns getColumns()
        {
            return columns;
        }

        public int getIsPrimary()
        {
            return isPrimary;
        }

        public void setIsPrimary(int isPrimary)
        {
            this.isPrimary = isPrimary;
        }

        public int getIsUnique()
        {
            return isUnique;
        }

        public void setIsUnique(int isUnique)
        {
            this.isUnique = isUnique;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            os.writeInt(isPrimary);
            os.writeInt(isUnique);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            isPrimary = is.readInt();
            isUnique = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "Status", status);
            appendXml(sb, "IsPrimary", isPrimary);
            appendXml(sb, "IsUnique", isUnique);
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
        return 1038;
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
        StringBuilder sb = new StringBuilder("<MsgGetDbTableIndexColumns_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDbTableIndexColumns_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDbTableIndexColumns_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDbTableIndexColumns_Response>").toString();
    }
}

package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 2039: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDerivedColumns extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetDerivedColumns_Request_TgtName tgtName;
        private Unk.MsgGetDerivedColumns_Request_Path path;
        private Unk.MsgGetDerivedColumns_Request_TableName tableName;
        private Unk.MsgGetDerivedColumns_Request_ColumnID columnID;

        public Unk.MsgGetDerivedColumns_Request_TgtName getTgtName()
        {
            return tgtName;
        }

        public Unk.MsgGetDerivedColumns_Request_Path getPath()
        {
            return path;
        }

        public Unk.MsgGetDerivedColumns_Request_TableName getTableName()
        {
            return tableName;
        }

        public Unk.MsgGetDerivedColumns_Request_ColumnID getColumnID()
        {
            return columnID;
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
        public static class DerivedColumn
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

        private Unk.MsgGetDerivedColumns_Response_DerivedColumn derivedColumn;
        private byte status;
        private Unk.MsgGetDerivedColumns_Response_StatusInfo statusInfo;

        public Unk.MsgGetDerivedColumns_Response_DerivedColumn getDerivedColumn()
        {
            return derivedColumn;
        }

        public byte getStatus()
        {
            return status;
        }

        public void setStatus(byte status)
        {
            this.status = status;
        }

        public Unk.MsgGetDerivedColumns_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(status);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readByte();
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
        return 2039;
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
        StringBuilder sb = new StringBuilder("<MsgGetDerivedColumns_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDerivedColumns_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDerivedColumns_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDerivedColumns_Response>").toString();
    }
}

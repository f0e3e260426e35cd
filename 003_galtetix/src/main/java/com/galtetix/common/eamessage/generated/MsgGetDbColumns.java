package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1021: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDbColumns extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetDbColumns_Request_Path path;
        private Unk.MsgGetDbColumns_Request_Table table;
        private Unk.MsgGetDbColumns_Request_Column column;

        public Unk.MsgGetDbColumns_Request_Path getPath()
        {
            return path;
        }

        public Unk.MsgGetDbColumns_Request_Table getTable()
        {
            return table;
        }

        public Unk.MsgGetDbColumns_Request_Column getColumn()
        {
            return column;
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
        public static class Column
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

        private Unk.MsgGetDbColumns_Response_Column column;
        private int status;
        private Unk.MsgGetDbColumns_Response_StatusInfo statusInfo;

        public Unk.MsgGetDbColumns_Response_Column getColumn()
        {
            return column;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetDbColumns_Response_StatusInfo getStatusInfo()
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
        return 1021;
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
        StringBuilder sb = new StringBuilder("<MsgGetDbColumns_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDbColumns_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDbColumns_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDbColumns_Response>").toString();
    }
}

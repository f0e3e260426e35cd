package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3004: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSrcTables extends EaMessage
{
    public static class Request
    {
        private String srcSysId;
        private String srcPath;

        public String getSrcSysId()
        {
            return srcSysId;
        }

        public void setSrcSysId(String srcSysId)
        {
            this.srcSysId = srcSysId;
        }

        public String getSrcPath()
        {
            return srcPath;
        }

        public void setSrcPath(String srcPath)
        {
            this.srcPath = srcPath;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcSysId);
            writeString(os, srcPath);
        }

        void read(DataInputStream is) throws IOException
        {
            srcSysId = readString(is);
            srcPath = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "SrcSysId", srcSysId);
            appendXml(sb, "SrcPath", srcPath);
        }
    }

    public static class Response
    {
        public static class SrcTableArray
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
        private Unk.MsgGetSrcTables_Response_SrcTableArray srcTableArray;
        private Unk.MsgGetSrcTables_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetSrcTables_Response_SrcTableArray getSrcTableArray()
        {
            return srcTableArray;
        }

        public Unk.MsgGetSrcTables_Response_StatusInfo getStatusInfo()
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
        return 3004;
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
        StringBuilder sb = new StringBuilder("<MsgGetSrcTables_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSrcTables_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetSrcTables_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSrcTables_Response>").toString();
    }
}

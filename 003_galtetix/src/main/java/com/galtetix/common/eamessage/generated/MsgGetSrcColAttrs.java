package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3007: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSrcColAttrs extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetSrcColAttrs_Request_Ssid ssid;
        private Unk.MsgGetSrcColAttrs_Request_SrcPath srcPath;
        private Unk.MsgGetSrcColAttrs_Request_SrcTable srcTable;

        public Unk.MsgGetSrcColAttrs_Request_Ssid getSsid()
        {
            return ssid;
        }

        public Unk.MsgGetSrcColAttrs_Request_SrcPath getSrcPath()
        {
            return srcPath;
        }

        public Unk.MsgGetSrcColAttrs_Request_SrcTable getSrcTable()
        {
            return srcTable;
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
        public static class SrcColAttrArray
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

        private Unk.MsgGetSrcColAttrs_Response_SrcColAttrArray srcColAttrArray;
        private int status;
        private Unk.MsgGetSrcColAttrs_Response_StatusInfo statusInfo;

        public Unk.MsgGetSrcColAttrs_Response_SrcColAttrArray getSrcColAttrArray()
        {
            return srcColAttrArray;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetSrcColAttrs_Response_StatusInfo getStatusInfo()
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
        return 3007;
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
        StringBuilder sb = new StringBuilder("<MsgGetSrcColAttrs_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSrcColAttrs_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetSrcColAttrs_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSrcColAttrs_Response>").toString();
    }
}

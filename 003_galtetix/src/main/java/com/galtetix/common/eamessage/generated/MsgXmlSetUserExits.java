package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3125: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlSetUserExits extends EaMessage
{
    public static class Request
    {
        public static class UserExits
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

        private Unk.MsgXmlSetUserExits_Request_Ssid ssid;
        private Unk.MsgXmlSetUserExits_Request_SrcPath srcPath;
        private Unk.MsgXmlSetUserExits_Request_SrcTable srcTable;
        private Unk.MsgXmlSetUserExits_Request_ClassName className;
        private Unk.MsgXmlSetUserExits_Request_Parameters parameters;
        private Unk.MsgXmlSetUserExits_Request_UserExits userExits;

        public Unk.MsgXmlSetUserExits_Request_Ssid getSsid()
        {
            return ssid;
        }

        public Unk.MsgXmlSetUserExits_Request_SrcPath getSrcPath()
        {
            return srcPath;
        }

        public Unk.MsgXmlSetUserExits_Request_SrcTable getSrcTable()
        {
            return srcTable;
        }

        public Unk.MsgXmlSetUserExits_Request_ClassName getClassName()
        {
            return className;
        }

        public Unk.MsgXmlSetUserExits_Request_Parameters getParameters()
        {
            return parameters;
        }

        public Unk.MsgXmlSetUserExits_Request_UserExits getUserExits()
        {
            return userExits;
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
        private int status;
        private Unk.MsgXmlSetUserExits_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgXmlSetUserExits_Response_StatusInfo getStatusInfo()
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
        return 3125;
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
        StringBuilder sb = new StringBuilder("<MsgXmlSetUserExits_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlSetUserExits_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgXmlSetUserExits_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlSetUserExits_Response>").toString();
    }
}

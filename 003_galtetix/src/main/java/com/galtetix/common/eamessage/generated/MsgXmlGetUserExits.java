package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3124: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlGetUserExits extends EaMessage
{
    public static class Request
    {
        private Unk.MsgXmlGetUserExits_Request_Ssid ssid;
        private Unk.MsgXmlGetUserExits_Request_SrcPath srcPath;
        private Unk.MsgXmlGetUserExits_Request_SrcTable srcTable;

        public Unk.MsgXmlGetUserExits_Request_Ssid getSsid()
        {
            return ssid;
        }

        public Unk.MsgXmlGetUserExits_Request_SrcPath getSrcPath()
        {
            return srcPath;
        }

        public Unk.MsgXmlGetUserExits_Request_SrcTable getSrcTable()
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

        private int status;
        private Unk.MsgXmlGetUserExits_Response_StatusInfo statusInfo;
        private Unk.MsgXmlGetUserExits_Response_UserExits userExits;
        private String className;
        private String parameters;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgXmlGetUserExits_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        public Unk.MsgXmlGetUserExits_Response_UserExits getUserExits()
        {
            return userExits;
        }

        public String getClassName()
        {
            return className;
        }

        public void setClassName(String className)
        {
            this.className = className;
        }

        public String getParameters()
        {
            return parameters;
        }

        public void setParameters(String parameters)
        {
            this.parameters = parameters;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeString(os, className);
            writeString(os, parameters);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            className = readString(is);
            parameters = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "Status", status);
            appendXml(sb, "ClassName", className);
            appendXml(sb, "Parameters", parameters);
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
        return 3124;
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetUserExits_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlGetUserExits_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetUserExits_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlGetUserExits_Response>").toString();
    }
}

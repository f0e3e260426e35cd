package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3054: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSubscriptionUserExitProperties extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetSubscriptionUserExitProperties_Request_SrcSysId srcSysId;

        public Unk.MsgGetSubscriptionUserExitProperties_Request_SrcSysId getSrcSysId()
        {
            return srcSysId;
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
        private int fncType;
        private String fncPath;
        private String fncParam;
        private int status;
        private Unk.MsgGetSubscriptionUserExitProperties_Response_StatusInfo statusInfo;

        public int getFncType()
        {
            return fncType;
        }

        public void setFncType(int fncType)
        {
            this.fncType = fncType;
        }

        public String getFncPath()
        {
            return fncPath;
        }

        public void setFncPath(String fncPath)
        {
            this.fncPath = fncPath;
        }

        public String getFncParam()
        {
            return fncParam;
        }

        public void setFncParam(String fncParam)
        {
            this.fncParam = fncParam;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetSubscriptionUserExitProperties_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(fncType);
            writeString(os, fncPath);
            writeString(os, fncParam);
            os.writeInt(status);
        }

        void read(DataInputStream is) throws IOException
        {
            fncType = is.readInt();
            fncPath = readString(is);
            fncParam = readString(is);
            status = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "FncType", fncType);
            appendXml(sb, "FncPath", fncPath);
            appendXml(sb, "FncParam", fncParam);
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
        return 3054;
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
        StringBuilder sb = new StringBuilder("<MsgGetSubscriptionUserExitProperties_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSubscriptionUserExitProperties_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetSubscriptionUserExitProperties_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSubscriptionUserExitProperties_Response>").toString();
    }
}

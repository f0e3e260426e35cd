package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1028: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetAlerts extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetAlerts_Request_ZoneID zoneID;
        private Unk.MsgGetAlerts_Request_CategoryID categoryID;
        private Unk.MsgGetAlerts_Request_LevelName levelName;
        private Unk.MsgGetAlerts_Request_AgtType agtType;

        public Unk.MsgGetAlerts_Request_ZoneID getZoneID()
        {
            return zoneID;
        }

        public Unk.MsgGetAlerts_Request_CategoryID getCategoryID()
        {
            return categoryID;
        }

        public Unk.MsgGetAlerts_Request_LevelName getLevelName()
        {
            return levelName;
        }

        public Unk.MsgGetAlerts_Request_AgtType getAgtType()
        {
            return agtType;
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
        public static class Alerts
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

        private Unk.MsgGetAlerts_Response_Alerts alerts;
        private byte isDefault;
        private int status;
        private Unk.MsgGetAlerts_Response_StatusInfo statusInfo;

        public Unk.MsgGetAlerts_Response_Alerts getAlerts()
        {
            return alerts;
        }

        public byte getIsDefault()
        {
            return isDefault;
        }

        public void setIsDefault(byte isDefault)
        {
            this.isDefault = isDefault;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetAlerts_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(isDefault);
            os.writeInt(status);
        }

        void read(DataInputStream is) throws IOException
        {
            isDefault = is.readByte();
            status = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "IsDefault", isDefault);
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
        return 1028;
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
        StringBuilder sb = new StringBuilder("<MsgGetAlerts_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetAlerts_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetAlerts_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetAlerts_Response>").toString();
    }
}

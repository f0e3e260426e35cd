package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1029: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgUpdateAlerts extends EaMessage
{
    public static class Request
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

        private Unk.MsgUpdateAlerts_Request_ZoneID zoneID;
        private Unk.MsgUpdateAlerts_Request_CategoryID categoryID;
        private Unk.MsgUpdateAlerts_Request_LevelName levelName;
        private Unk.MsgUpdateAlerts_Request_AgtType agtType;
        private Unk.MsgUpdateAlerts_Request_Alerts alerts;

        public Unk.MsgUpdateAlerts_Request_ZoneID getZoneID()
        {
            return zoneID;
        }

        public Unk.MsgUpdateAlerts_Request_CategoryID getCategoryID()
        {
            return categoryID;
        }

        public Unk.MsgUpdateAlerts_Request_LevelName getLevelName()
        {
            return levelName;
        }

        public Unk.MsgUpdateAlerts_Request_AgtType getAgtType()
        {
            return agtType;
        }

        public Unk.MsgUpdateAlerts_Request_Alerts getAlerts()
        {
            return alerts;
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
        private Unk.MsgUpdateAlerts_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgUpdateAlerts_Response_StatusInfo getStatusInfo()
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
        return 1029;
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
        StringBuilder sb = new StringBuilder("<MsgUpdateAlerts_Request>");
        request.appendXml(sb);
        return sb.append("</MsgUpdateAlerts_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgUpdateAlerts_Response>");
        response.appendXml(sb);
        return sb.append("</MsgUpdateAlerts_Response>").toString();
    }
}

package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3026: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetValueTranslation extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetValueTranslation_Request_Srcsysid srcsysid;
        private Unk.MsgGetValueTranslation_Request_SrcPath srcPath;
        private Unk.MsgGetValueTranslation_Request_SrcTable srcTable;
        private Unk.MsgGetValueTranslation_Request_TgtUser tgtUser;
        private Unk.MsgGetValueTranslation_Request_TgtTable tgtTable;
        private Unk.MsgGetValueTranslation_Request_TgtCol tgtCol;

        public Unk.MsgGetValueTranslation_Request_Srcsysid getSrcsysid()
        {
            return srcsysid;
        }

        public Unk.MsgGetValueTranslation_Request_SrcPath getSrcPath()
        {
            return srcPath;
        }

        public Unk.MsgGetValueTranslation_Request_SrcTable getSrcTable()
        {
            return srcTable;
        }

        public Unk.MsgGetValueTranslation_Request_TgtUser getTgtUser()
        {
            return tgtUser;
        }

        public Unk.MsgGetValueTranslation_Request_TgtTable getTgtTable()
        {
            return tgtTable;
        }

        public Unk.MsgGetValueTranslation_Request_TgtCol getTgtCol()
        {
            return tgtCol;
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
        public static class ValueTranslation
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

        private Unk.MsgGetValueTranslation_Response_ValueTranslation valueTranslation;
        private int status;
        private Unk.MsgGetValueTranslation_Response_StatusInfo statusInfo;

        public Unk.MsgGetValueTranslation_Response_ValueTranslation getValueTranslation()
        {
            return valueTranslation;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetValueTranslation_Response_StatusInfo getStatusInfo()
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
        return 3026;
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
        StringBuilder sb = new StringBuilder("<MsgGetValueTranslation_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetValueTranslation_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetValueTranslation_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetValueTranslation_Response>").toString();
    }
}

package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1031: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetFilterAlarms extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetFilterAlarms_Request_AgtType agtType;

        public Unk.MsgGetFilterAlarms_Request_AgtType getAgtType()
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
        private Unk.MsgGetFilterAlarms_Response_ErrorIDs errorIDs;
        private byte filterOption;
        private int status;
        private Unk.MsgGetFilterAlarms_Response_StatusInfo statusInfo;

        public Unk.MsgGetFilterAlarms_Response_ErrorIDs getErrorIDs()
        {
            return errorIDs;
        }

        public byte getFilterOption()
        {
            return filterOption;
        }

        public void setFilterOption(byte filterOption)
        {
            this.filterOption = filterOption;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetFilterAlarms_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(filterOption);
            os.writeInt(status);
        }

        void read(DataInputStream is) throws IOException
        {
            filterOption = is.readByte();
            status = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "FilterOption", filterOption);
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
        return 1031;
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
        StringBuilder sb = new StringBuilder("<MsgGetFilterAlarms_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetFilterAlarms_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetFilterAlarms_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetFilterAlarms_Response>").toString();
    }
}

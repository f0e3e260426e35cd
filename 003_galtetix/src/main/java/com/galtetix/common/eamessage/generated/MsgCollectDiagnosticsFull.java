package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1049: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgCollectDiagnosticsFull extends EaMessage
{
    public static class Request
    {
        private Unk.MsgCollectDiagnosticsFull_Request_StartDateTime startDateTime;
        private Unk.MsgCollectDiagnosticsFull_Request_EndDateTime endDateTime;

        public Unk.MsgCollectDiagnosticsFull_Request_StartDateTime getStartDateTime()
        {
            return startDateTime;
        }

        public Unk.MsgCollectDiagnosticsFull_Request_EndDateTime getEndDateTime()
        {
            return endDateTime;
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
        private String fileName;
        private int status;
        private Unk.MsgCollectDiagnosticsFull_Response_StatusInfo statusInfo;

        public String getFileName()
        {
            return fileName;
        }

        public void setFileName(String fileName)
        {
            this.fileName = fileName;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgCollectDiagnosticsFull_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, fileName);
            os.writeInt(status);
        }

        void read(DataInputStream is) throws IOException
        {
            fileName = readString(is);
            status = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "FileName", fileName);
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
        return 1049;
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
        StringBuilder sb = new StringBuilder("<MsgCollectDiagnosticsFull_Request>");
        request.appendXml(sb);
        return sb.append("</MsgCollectDiagnosticsFull_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgCollectDiagnosticsFull_Response>");
        response.appendXml(sb);
        return sb.append("</MsgCollectDiagnosticsFull_Response>").toString();
    }
}

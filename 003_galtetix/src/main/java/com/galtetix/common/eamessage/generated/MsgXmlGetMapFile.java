package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3101: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlGetMapFile extends EaMessage
{
    public static class Request
    {
        private Unk.MsgXmlGetMapFile_Request_MapFileName mapFileName;

        public Unk.MsgXmlGetMapFile_Request_MapFileName getMapFileName()
        {
            return mapFileName;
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
        public static class MapFile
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

        private Unk.MsgXmlGetMapFile_Response_MapFile mapFile;
        private int status;
        private Unk.MsgXmlGetMapFile_Response_StatusInfo statusInfo;

        public Unk.MsgXmlGetMapFile_Response_MapFile getMapFile()
        {
            return mapFile;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgXmlGetMapFile_Response_StatusInfo getStatusInfo()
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
        return 3101;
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetMapFile_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlGetMapFile_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetMapFile_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlGetMapFile_Response>").toString();
    }
}

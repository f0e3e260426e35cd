package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3050: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetBookmark extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetBookmark_Request_SrcSysId srcSysId;

        public Unk.MsgGetBookmark_Request_SrcSysId getSrcSysId()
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
        public static class Bookmarks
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

        private Unk.MsgGetBookmark_Response_Bookmarks bookmarks;
        private int srcDBTyp;
        private String srcSysType;
        private int status;
        private Unk.MsgGetBookmark_Response_StatusInfo statusInfo;

        public Unk.MsgGetBookmark_Response_Bookmarks getBookmarks()
        {
            return bookmarks;
        }

        public int getSrcDBTyp()
        {
            return srcDBTyp;
        }

        public void setSrcDBTyp(int srcDBTyp)
        {
            this.srcDBTyp = srcDBTyp;
        }

        public String getSrcSysType()
        {
            return srcSysType;
        }

        public void setSrcSysType(String srcSysType)
        {
            this.srcSysType = srcSysType;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetBookmark_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(srcDBTyp);
            writeString(os, srcSysType);
            os.writeInt(status);
        }

        void read(DataInputStream is) throws IOException
        {
            srcDBTyp = is.readInt();
            srcSysType = readString(is);
            status = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "SrcDBTyp", srcDBTyp);
            appendXml(sb, "SrcSysType", srcSysType);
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
        return 3050;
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
        StringBuilder sb = new StringBuilder("<MsgGetBookmark_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetBookmark_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetBookmark_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetBookmark_Response>").toString();
    }
}

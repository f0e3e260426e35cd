package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3021: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgModMemberId extends EaMessage
{
    public static class Request
    {
        public static class Member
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

        private Unk.MsgModMemberId_Request_Srcsysid srcsysid;
        private Unk.MsgModMemberId_Request_SrcPath srcPath;
        private Unk.MsgModMemberId_Request_SrcTable srcTable;
        private Unk.MsgModMemberId_Request_TgtUser tgtUser;
        private Unk.MsgModMemberId_Request_TgtTable tgtTable;
        private Unk.MsgModMemberId_Request_Member member;

        public Unk.MsgModMemberId_Request_Srcsysid getSrcsysid()
        {
            return srcsysid;
        }

        public Unk.MsgModMemberId_Request_SrcPath getSrcPath()
        {
            return srcPath;
        }

        public Unk.MsgModMemberId_Request_SrcTable getSrcTable()
        {
            return srcTable;
        }

        public Unk.MsgModMemberId_Request_TgtUser getTgtUser()
        {
            return tgtUser;
        }

        public Unk.MsgModMemberId_Request_TgtTable getTgtTable()
        {
            return tgtTable;
        }

        public Unk.MsgModMemberId_Request_Member getMember()
        {
            return member;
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
        private Unk.MsgModMemberId_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgModMemberId_Response_StatusInfo getStatusInfo()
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
        return 3021;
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
        StringBuilder sb = new StringBuilder("<MsgModMemberId_Request>");
        request.appendXml(sb);
        return sb.append("</MsgModMemberId_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgModMemberId_Response>");
        response.appendXml(sb);
        return sb.append("</MsgModMemberId_Response>").toString();
    }
}

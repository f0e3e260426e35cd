package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 2004: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgUpdateTarget extends EaMessage
{
    public static class Request
    {
        private Unk.MsgUpdateTarget_Request_TgtVersion tgtVersion;
        private Unk.MsgUpdateTarget_Request_TgtName tgtName;
        private Unk.MsgUpdateTarget_Request_LclLocName lclLocName;
        private Unk.MsgUpdateTarget_Request_TCPLclPort tcpLclPort;
        private Unk.MsgUpdateTarget_Request_TgtLocName tgtLocName;
        private Unk.MsgUpdateTarget_Request_TCPRmtPort tcpRmtPort;
        private Unk.MsgUpdateTarget_Request_TgtSysDesc tgtSysDesc;
        private Unk.MsgUpdateTarget_Request_PendingSysID pendingSysID;
        private Unk.MsgUpdateTarget_Request_PendingSysDesc pendingSysDesc;
        private Unk.MsgUpdateTarget_Request_SrcSysID srcSysID;
        private Unk.MsgUpdateTarget_Request_SrcSysDesc srcSysDesc;
        private Unk.MsgUpdateTarget_Request_TgtSysType tgtSysType;
        private Unk.MsgUpdateTarget_Request_TgtDBType tgtDBType;
        private Unk.MsgUpdateTarget_Request_TgtDBID tgtDBID;
        private Unk.MsgUpdateTarget_Request_TgtDBOwn tgtDBOwn;
        private Unk.MsgUpdateTarget_Request_TgtDBPwd tgtDBPwd;
        private Unk.MsgUpdateTarget_Request_RelatedSrcSystem relatedSrcSystem;
        private Unk.MsgUpdateTarget_Request_SubscriptionPersistency subscriptionPersistency;
        private Unk.MsgUpdateTarget_Request_Workload workload;
        private Unk.MsgUpdateTarget_Request_MinimizeNetworkLoad minimizeNetworkLoad;
        private Unk.MsgUpdateTarget_Request_TgtComType tgtComType;

        public Unk.MsgUpdateTarget_Request_TgtVersion getTgtVersion()
        {
            return tgtVersion;
        }

        public Unk.MsgUpdateTarget_Request_TgtName getTgtName()
        {
            return tgtName;
        }

        public Unk.MsgUpdateTarget_Request_LclLocName getLclLocName()
        {
            return lclLocName;
        }

        public Unk.MsgUpdateTarget_Request_TCPLclPort getTCPLclPort()
        {
            return tcpLclPort;
        }

        public Unk.MsgUpdateTarget_Request_TgtLocName getTgtLocName()
        {
            return tgtLocName;
        }

        public Unk.MsgUpdateTarget_Request_TCPRmtPort getTCPRmtPort()
        {
            return tcpRmtPort;
        }

        public Unk.MsgUpdateTarget_Request_TgtSysDesc getTgtSysDesc()
        {
            return tgtSysDesc;
        }

        public Unk.MsgUpdateTarget_Request_PendingSysID getPendingSysID()
        {
            return pendingSysID;
        }

        public Unk.MsgUpdateTarget_Request_PendingSysDesc getPendingSysDesc()
        {
            return pendingSysDesc;
        }

        public Unk.MsgUpdateTarget_Request_SrcSysID getSrcSysID()
        {
            return srcSysID;
        }

        public Unk.MsgUpdateTarget_Request_SrcSysDesc getSrcSysDesc()
        {
            return srcSysDesc;
        }

        public Unk.MsgUpdateTarget_Request_TgtSysType getTgtSysType()
        {
            return tgtSysType;
        }

        public Unk.MsgUpdateTarget_Request_TgtDBType getTgtDBType()
        {
            return tgtDBType;
        }

        public Unk.MsgUpdateTarget_Request_TgtDBID getTgtDBID()
        {
            return tgtDBID;
        }

        public Unk.MsgUpdateTarget_Request_TgtDBOwn getTgtDBOwn()
        {
            return tgtDBOwn;
        }

        public Unk.MsgUpdateTarget_Request_TgtDBPwd getTgtDBPwd()
        {
            return tgtDBPwd;
        }

        public Unk.MsgUpdateTarget_Request_RelatedSrcSystem getRelatedSrcSystem()
        {
            return relatedSrcSystem;
        }

        public Unk.MsgUpdateTarget_Request_SubscriptionPersistency getSubscriptionPersistency()
        {
            return subscriptionPersistency;
        }

        public Unk.MsgUpdateTarget_Request_Workload getWorkload()
        {
            return workload;
        }

        public Unk.MsgUpdateTarget_Request_MinimizeNetworkLoad getMinimizeNetworkLoad()
        {
            return minimizeNetworkLoad;
        }

        public Unk.MsgUpdateTarget_Request_TgtComType getTgtComType()
        {
            return tgtComType;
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
        private Unk.MsgUpdateTarget_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgUpdateTarget_Response_StatusInfo getStatusInfo()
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
        return 2004;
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
        StringBuilder sb = new StringBuilder("<MsgUpdateTarget_Request>");
        request.appendXml(sb);
        return sb.append("</MsgUpdateTarget_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgUpdateTarget_Response>");
        response.appendXml(sb);
        return sb.append("</MsgUpdateTarget_Response>").toString();
    }
}

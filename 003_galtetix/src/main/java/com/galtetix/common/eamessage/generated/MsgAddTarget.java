package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 2002: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgAddTarget extends EaMessage
{
    public static class Request
    {
        private Unk.MsgAddTarget_Request_TgtName tgtName;
        private Unk.MsgAddTarget_Request_TgtVersion tgtVersion;
        private Unk.MsgAddTarget_Request_LclLocName lclLocName;
        private Unk.MsgAddTarget_Request_TCPLclPort tcpLclPort;
        private Unk.MsgAddTarget_Request_TgtLocName tgtLocName;
        private Unk.MsgAddTarget_Request_TCPRmtPort tcpRmtPort;
        private Unk.MsgAddTarget_Request_TgtSysDesc tgtSysDesc;
        private Unk.MsgAddTarget_Request_PendingSysID pendingSysID;
        private Unk.MsgAddTarget_Request_PendingSysDesc pendingSysDesc;
        private Unk.MsgAddTarget_Request_TgtSysType tgtSysType;
        private Unk.MsgAddTarget_Request_TgtDBType tgtDBType;
        private Unk.MsgAddTarget_Request_TgtDBID tgtDBID;
        private Unk.MsgAddTarget_Request_TgtDBOwn tgtDBOwn;
        private Unk.MsgAddTarget_Request_TgtDBPwd tgtDBPwd;
        private Unk.MsgAddTarget_Request_RelatedSrcSystem relatedSrcSystem;
        private Unk.MsgAddTarget_Request_SubscriptionPersistency subscriptionPersistency;
        private Unk.MsgAddTarget_Request_Workload workload;
        private Unk.MsgAddTarget_Request_MbcsState mbcsState;
        private Unk.MsgAddTarget_Request_MinimizeNetworkLoad minimizeNetworkLoad;
        private Unk.MsgAddTarget_Request_TgtComType tgtComType;

        public Unk.MsgAddTarget_Request_TgtName getTgtName()
        {
            return tgtName;
        }

        public Unk.MsgAddTarget_Request_TgtVersion getTgtVersion()
        {
            return tgtVersion;
        }

        public Unk.MsgAddTarget_Request_LclLocName getLclLocName()
        {
            return lclLocName;
        }

        public Unk.MsgAddTarget_Request_TCPLclPort getTCPLclPort()
        {
            return tcpLclPort;
        }

        public Unk.MsgAddTarget_Request_TgtLocName getTgtLocName()
        {
            return tgtLocName;
        }

        public Unk.MsgAddTarget_Request_TCPRmtPort getTCPRmtPort()
        {
            return tcpRmtPort;
        }

        public Unk.MsgAddTarget_Request_TgtSysDesc getTgtSysDesc()
        {
            return tgtSysDesc;
        }

        public Unk.MsgAddTarget_Request_PendingSysID getPendingSysID()
        {
            return pendingSysID;
        }

        public Unk.MsgAddTarget_Request_PendingSysDesc getPendingSysDesc()
        {
            return pendingSysDesc;
        }

        public Unk.MsgAddTarget_Request_TgtSysType getTgtSysType()
        {
            return tgtSysType;
        }

        public Unk.MsgAddTarget_Request_TgtDBType getTgtDBType()
        {
            return tgtDBType;
        }

        public Unk.MsgAddTarget_Request_TgtDBID getTgtDBID()
        {
            return tgtDBID;
        }

        public Unk.MsgAddTarget_Request_TgtDBOwn getTgtDBOwn()
        {
            return tgtDBOwn;
        }

        public Unk.MsgAddTarget_Request_TgtDBPwd getTgtDBPwd()
        {
            return tgtDBPwd;
        }

        public Unk.MsgAddTarget_Request_RelatedSrcSystem getRelatedSrcSystem()
        {
            return relatedSrcSystem;
        }

        public Unk.MsgAddTarget_Request_SubscriptionPersistency getSubscriptionPersistency()
        {
            return subscriptionPersistency;
        }

        public Unk.MsgAddTarget_Request_Workload getWorkload()
        {
            return workload;
        }

        public Unk.MsgAddTarget_Request_MbcsState getMbcsState()
        {
            return mbcsState;
        }

        public Unk.MsgAddTarget_Request_MinimizeNetworkLoad getMinimizeNetworkLoad()
        {
            return minimizeNetworkLoad;
        }

        public Unk.MsgAddTarget_Request_TgtComType getTgtComType()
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
        private Unk.MsgAddTarget_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgAddTarget_Response_StatusInfo getStatusInfo()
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
        return 2002;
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
        StringBuilder sb = new StringBuilder("<MsgAddTarget_Request>");
        request.appendXml(sb);
        return sb.append("</MsgAddTarget_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgAddTarget_Response>");
        response.appendXml(sb);
        return sb.append("</MsgAddTarget_Response>").toString();
    }
}

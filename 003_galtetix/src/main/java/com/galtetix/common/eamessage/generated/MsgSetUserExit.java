package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3031: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetUserExit extends EaMessage
{
    public static class Request
    {
        public static class UeOperation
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

        private Unk.MsgSetUserExit_Request_LogChangedDBActionInsert logChangedDBActionInsert;
        private Unk.MsgSetUserExit_Request_LogChangedDBActionUpdate logChangedDBActionUpdate;
        private Unk.MsgSetUserExit_Request_LogChangedDBActionDelete logChangedDBActionDelete;
        private Unk.MsgSetUserExit_Request_Fncpath fncpath;
        private Unk.MsgSetUserExit_Request_FncType fncType;
        private Unk.MsgSetUserExit_Request_Srcsysid srcsysid;
        private Unk.MsgSetUserExit_Request_SrcPath srcPath;
        private Unk.MsgSetUserExit_Request_SrcTable srcTable;
        private Unk.MsgSetUserExit_Request_TgtUser tgtUser;
        private Unk.MsgSetUserExit_Request_TgtTable tgtTable;
        private Unk.MsgSetUserExit_Request_UpdTblImg updTblImg;
        private Unk.MsgSetUserExit_Request_KeyTblImg keyTblImg;
        private Unk.MsgSetUserExit_Request_BfrTblImg bfrTblImg;
        private Unk.MsgSetUserExit_Request_JrnTblImg jrnTblImg;
        private Unk.MsgSetUserExit_Request_StdOperation stdOperation;
        private Unk.MsgSetUserExit_Request_UeOperation ueOperation;

        public Unk.MsgSetUserExit_Request_LogChangedDBActionInsert getLogChangedDBActionInsert()
        {
            return logChangedDBActionInsert;
        }

        public Unk.MsgSetUserExit_Request_LogChangedDBActionUpdate getLogChangedDBActionUpdate()
        {
            return logChangedDBActionUpdate;
        }

        public Unk.MsgSetUserExit_Request_LogChangedDBActionDelete getLogChangedDBActionDelete()
        {
            return logChangedDBActionDelete;
        }

        public Unk.MsgSetUserExit_Request_Fncpath getFncpath()
        {
            return fncpath;
        }

        public Unk.MsgSetUserExit_Request_FncType getFncType()
        {
            return fncType;
        }

        public Unk.MsgSetUserExit_Request_Srcsysid getSrcsysid()
        {
            return srcsysid;
        }

        public Unk.MsgSetUserExit_Request_SrcPath getSrcPath()
        {
            return srcPath;
        }

        public Unk.MsgSetUserExit_Request_SrcTable getSrcTable()
        {
            return srcTable;
        }

        public Unk.MsgSetUserExit_Request_TgtUser getTgtUser()
        {
            return tgtUser;
        }

        public Unk.MsgSetUserExit_Request_TgtTable getTgtTable()
        {
            return tgtTable;
        }

        public Unk.MsgSetUserExit_Request_UpdTblImg getUpdTblImg()
        {
            return updTblImg;
        }

        public Unk.MsgSetUserExit_Request_KeyTblImg getKeyTblImg()
        {
            return keyTblImg;
        }

        public Unk.MsgSetUserExit_Request_BfrTblImg getBfrTblImg()
        {
            return bfrTblImg;
        }

        public Unk.MsgSetUserExit_Request_JrnTblImg getJrnTblImg()
        {
            return jrnTblImg;
        }

        public Unk.MsgSetUserExit_Request_StdOperation getStdOperation()
        {
            return stdOperation;
        }

        public Unk.MsgSetUserExit_Request_UeOperation getUeOperation()
        {
            return ueOperation;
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
        private Unk.MsgSetUserExit_Response_StatusInfo statusInfo;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgSetUserExit_Response_StatusInfo getStatusInfo()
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
        return 3031;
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
        StringBuilder sb = new StringBuilder("<MsgSetUserExit_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetUserExit_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetUserExit_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetUserExit_Response>").toString();
    }
}

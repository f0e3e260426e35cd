package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3045: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetConflictResolutionInfoV530 extends EaMessage
{
    public static class Request
    {
        private Unk.MsgGetConflictResolutionInfoV530_Request_Ssid ssid;
        private Unk.MsgGetConflictResolutionInfoV530_Request_SrcPath srcPath;
        private Unk.MsgGetConflictResolutionInfoV530_Request_SrcTable srcTable;
        private Unk.MsgGetConflictResolutionInfoV530_Request_TgtUser tgtUser;
        private Unk.MsgGetConflictResolutionInfoV530_Request_TgtTable tgtTable;

        public Unk.MsgGetConflictResolutionInfoV530_Request_Ssid getSsid()
        {
            return ssid;
        }

        public Unk.MsgGetConflictResolutionInfoV530_Request_SrcPath getSrcPath()
        {
            return srcPath;
        }

        public Unk.MsgGetConflictResolutionInfoV530_Request_SrcTable getSrcTable()
        {
            return srcTable;
        }

        public Unk.MsgGetConflictResolutionInfoV530_Request_TgtUser getTgtUser()
        {
            return tgtUser;
        }

        public Unk.MsgGetConflictResolutionInfoV530_Request_TgtTable getTgtTable()
        {
            return tgtTable;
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
        public static class Columns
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

        private int status;
        private Unk.MsgGetConflictResolutionInfoV530_Response_StatusInfo statusInfo;
        private byte crMethod;
        private String vcColumn;
        private int userExitFuncType;
        private String userExitFuncPath;
        private String userExit;
        private Unk.MsgGetConflictResolutionInfoV530_Response_Columns columns;

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetConflictResolutionInfoV530_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        public byte getCrMethod()
        {
            return crMethod;
        }

        public void setCrMethod(byte crMethod)
        {
            this.crMethod = crMethod;
        }

        public String getVcColumn()
        {
            return vcColumn;
        }

        public void setVcColumn(String vcColumn)
        {
            this.vcColumn = vcColumn;
        }

        public int getUserExitFuncType()
        {
            return userExitFuncType;
        }

        public void setUserExitFuncType(int userExitFuncType)
        {
            this.userExitFuncType = userExitFuncType;
        }

        public String getUserExitFuncPath()
        {
            return userExitFuncPath;
        }

        public void setUserExitFuncPath(String userExitFuncPath)
        {
            this.userExitFuncPath = userExitFuncPath;
        }

        public String getUserExit()
        {
            return userExit;
        }

        public void setUserExit(String userExit)
        {
            this.userExit = userExit;
        }

        public Unk.MsgGetConflictResolutionInfoV530_Response_Columns getColumns()
        {
            return columns;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            os.writeByte(crMethod);
            writeString(os, vcColumn);
            os.writeInt(userExitFuncType);
            writeString(os, userExitFuncPath);
            writeString(os, userExit);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            crMethod = is.readByte();
            vcColumn = readString(is);
            userExitFuncType = is.readInt();
            userExitFuncPath = readString(is);
            userExit = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "Status", status);
            appendXml(sb, "CrMethod", crMethod);
            appendXml(sb, "VcColumn", vcColumn);
            appendXml(sb, "UserExitFuncType", userExitFuncType);
            appendXml(sb, "UserExitFuncPath", userExitFuncPath);
            appendXml(sb, "UserExit", userExit);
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
        return 3045;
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
        StringBuilder sb = new StringBuilder("<MsgGetConflictResolutionInfoV530_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetConflictResolutionInfoV530_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetConflictResolutionInfoV530_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetConflictResolutionInfoV530_Response>").toString();
    }
}

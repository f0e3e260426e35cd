package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 1054: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSolidSqlRead extends EaMessage
{
    public static class Request
    {
        private Unk.MsgSolidSqlRead_Request_SqlStatement sqlStatement;

        public Unk.MsgSolidSqlRead_Request_SqlStatement getSqlStatement()
        {
            return sqlStatement;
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
        private byte status;
        private Unk.MsgSolidSqlRead_Response_StatusInfo statusInfo;
        private int sqlErrorCode;
        private String sqlErrorState;
        private byte overflowFlag;
        private Unk.MsgSolidSqlRead_Response_ColumnNames columnNames;
        private Unk.MsgSolidSqlRead_Response_DataCells dataCells;

        public byte getStatus()
        {
            return status;
        }

        public void setStatus(byte status)
        {
            this.status = status;
        }

        public Unk.MsgSolidSqlRead_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        public int getSqlErrorCode()
        {
            return sqlErrorCode;
        }

        public void setSqlErrorCode(int sqlErrorCode)
        {
            this.sqlErrorCode = sqlErrorCode;
        }

        public String getSqlErrorState()
        {
            return sqlErrorState;
        }

        public void setSqlErrorState(String sqlErrorState)
        {
            this.sqlErrorState = sqlErrorState;
        }

        public byte getOverflowFlag()
        {
            return overflowFlag;
        }

        public void setOverflowFlag(byte overflowFlag)
        {
            this.overflowFlag = overflowFlag;
        }

        public Unk.MsgSolidSqlRead_Response_ColumnNames getColumnNames()
        {
            return columnNames;
        }

        public Unk.MsgSolidSqlRead_Response_DataCells getDataCells()
        {
            return dataCells;
        }

        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(status);
            os.writeInt(sqlErrorCode);
            writeString(os, sqlErrorState);
            os.writeByte(overflowFlag);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readByte();
            sqlErrorCode = is.readInt();
            sqlErrorState = readString(is);
            overflowFlag = is.readByte();
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "Status", status);
            appendXml(sb, "SqlErrorCode", sqlErrorCode);
            appendXml(sb, "SqlErrorState", sqlErrorState);
            appendXml(sb, "OverflowFlag", overflowFlag);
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
        return 1054;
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
        StringBuilder sb = new StringBuilder("<MsgSolidSqlRead_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSolidSqlRead_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSolidSqlRead_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSolidSqlRead_Response>").toString();
    }
}

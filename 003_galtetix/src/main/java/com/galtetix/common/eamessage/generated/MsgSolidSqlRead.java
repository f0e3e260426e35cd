/*
 * Defines message 1054. A single SQL text string goes out as the request. The response comes back
 * with a one-byte status, info strings, an error code and state, an overflow byte, column names
 * and data cells. Each part writes, reads and renders its fields in one fixed order that both ends
 * must share. The outer class routes the EaMessage binary and XML hooks to the request or response
 * part.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1054: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSolidSqlRead extends EaMessage
{
    public static class Request
    {
        /**
         * The only request field, sent as a single string by write and restored by read.
         */
        private String sqlStatement;

        public String getSqlStatement()
        {
            return sqlStatement;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, sqlStatement);
        }

        void read(DataInputStream is) throws IOException
        {
            sqlStatement = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SqlStatement", sqlStatement);
        }
    }

    /**
     * The response. The handler sets its scalars through the setters and fills its three string
     * lists through the getters before write.
     */
    public static class Response
    {
        /**
         * Status is a single byte here, unlike the int status in some other messages, so it takes
         * one byte on the wire.
         */
        private byte status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();
        private int sqlErrorCode;
        private String sqlErrorState;
        private byte overflowFlag;
        /**
         * Column names and data cells are two separate flat lists. No row count or row boundary is
         * sent alongside them.
         */
        private final ArrayList<String> columnNames = new ArrayList<String>();
        private final ArrayList<String> dataCells = new ArrayList<String>();

        public byte getStatus()
        {
            return status;
        }

        public void setStatus(byte status)
        {
            this.status = status;
        }

        public ArrayList<String> getStatusInfo()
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

        public ArrayList<String> getColumnNames()
        {
            return columnNames;
        }

        public ArrayList<String> getDataCells()
        {
            return dataCells;
        }

        /**
         * The order is: status byte, info strings, error code int, error state string, overflow
         * byte, column names, data cells. Read consumes the same sequence, so moving any line in
         * one method breaks the other.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(status);
            writeStrings(os, statusInfo);
            os.writeInt(sqlErrorCode);
            writeString(os, sqlErrorState);
            os.writeByte(overflowFlag);
            writeStrings(os, columnNames);
            writeStrings(os, dataCells);
        }

        /**
         * Each list is read with readStrings into the existing final list. The scalars are simply
         * overwritten.
         */
        void read(DataInputStream is) throws IOException
        {
            status = is.readByte();
            readStrings(is, statusInfo);
            sqlErrorCode = is.readInt();
            sqlErrorState = readString(is);
            overflowFlag = is.readByte();
            readStrings(is, columnNames);
            readStrings(is, dataCells);
        }

        /**
         * The XML follows the binary order. Each list contributes one repeated element per string,
         * so two column names give two ColumnNames elements, and an empty list gives none.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
            appendElement(sb, "SqlErrorCode", sqlErrorCode);
            appendElement(sb, "SqlErrorState", sqlErrorState);
            appendElement(sb, "OverflowFlag", overflowFlag);
            for (String element : columnNames)
            {
                appendElement(sb, "ColumnNames", element);
            }
            for (String element : dataCells)
            {
                appendElement(sb, "DataCells", element);
            }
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
        // The id that separates this message from the others in the set.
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
        // Wraps the response fields in a root element named after the class and the side.
        StringBuilder sb = new StringBuilder("<MsgSolidSqlRead_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSolidSqlRead_Response>").toString();
    }
}

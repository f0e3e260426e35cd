package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message 3047: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetCreateTempTableSql extends EaMessage
{
    public static class Request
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

        private Unk.MsgGetCreateTempTableSql_Request_User user;
        private Unk.MsgGetCreateTempTableSql_Request_Table table;
        private Unk.MsgGetCreateTempTableSql_Request_Columns columns;
        private Unk.MsgGetCreateTempTableSql_Request_KeyColumns keyColumns;
        private Unk.MsgGetCreateTempTableSql_Request_IndexName indexName;
        private Unk.MsgGetCreateTempTableSql_Request_TableSpaceName tableSpaceName;

        public Unk.MsgGetCreateTempTableSql_Request_User getUser()
        {
            return user;
        }

        public Unk.MsgGetCreateTempTableSql_Request_Table getTable()
        {
            return table;
        }

        public Unk.MsgGetCreateTempTableSql_Request_Columns getColumns()
        {
            return columns;
        }

        public Unk.MsgGetCreateTempTableSql_Request_KeyColumns getKeyColumns()
        {
            return keyColumns;
        }

        public Unk.MsgGetCreateTempTableSql_Request_IndexName getIndexName()
        {
            return indexName;
        }

        public Unk.MsgGetCreateTempTableSql_Request_TableSpaceName getTableSpaceName()
        {
            return tableSpaceName;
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
        private String sqlStatement;
        private int status;
        private Unk.MsgGetCreateTempTableSql_Response_StatusInfo statusInfo;

        public String getSQLStatement()
        {
            return sqlStatement;
        }

        public void setSQLStatement(String sqlStatement)
        {
            this.sqlStatement = sqlStatement;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Unk.MsgGetCreateTempTableSql_Response_StatusInfo getStatusInfo()
        {
            return statusInfo;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, sqlStatement);
            os.writeInt(status);
        }

        void read(DataInputStream is) throws IOException
        {
            sqlStatement = readString(is);
            status = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendXml(sb, "SQLStatement", sqlStatement);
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
        return 3047;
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
        StringBuilder sb = new StringBuilder("<MsgGetCreateTempTableSql_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetCreateTempTableSql_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetCreateTempTableSql_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetCreateTempTableSql_Response>").toString();
    }
}

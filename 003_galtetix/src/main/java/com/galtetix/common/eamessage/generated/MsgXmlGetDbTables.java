/*
 * Carries message 3131 in both directions. The request names a connection and a user. The response
 * lists table names, then a status code, then status text lines. The outer methods only delegate
 * to the single Request and Response instances this object owns, and each of those writes, reads
 * and renders its fields in one fixed order. The binary write and read of each part must list
 * fields in the same sequence, because read takes them back purely by position.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3131: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlGetDbTables extends EaMessage
{
    /**
     * Both fields are private and are assigned only in read, so on the receiving side they hold
     * exactly what the peer wrote. No setter exists, so a sender has no way to fill them through
     * this class.
     */
    public static class Request
    {
        private String connectionName;
        private String userName;

        public String getConnectionName()
        {
            return connectionName;
        }

        public String getUserName()
        {
            return userName;
        }

        /**
         * Writes connectionName before userName, and read consumes them in that same order.
         * Swapping either pair alone would hand each field the other's value, since both are
         * strings and nothing fails on a mismatch.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, connectionName);
            writeString(os, userName);
        }

        void read(DataInputStream is) throws IOException
        {
            connectionName = readString(is);
            userName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "ConnectionName", connectionName);
            appendElement(sb, "UserName", userName);
        }
    }

    public static class Response
    {
        /**
         * Final and handed out as the same instance by getTableNames, so the responder fills it in
         * place. write sends whatever the list holds at the moment it runs.
         */
        private final ArrayList<String> tableNames = new ArrayList<String>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<String> getTableNames()
        {
            return tableNames;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * Layout is the table-name block, then status as four big-endian bytes from
         * DataOutputStream.writeInt, then the status-line block. read must take them back in
         * exactly this order.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeStrings(os, tableNames);
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            readStrings(is, tableNames);
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Emits one TableNames element per name, then a single Status, then one StatusInfo element
         * per line. With two names and no status lines, that is two TableNames elements followed
         * by Status and nothing more.
         */
        void appendXml(StringBuilder sb)
        {
            for (String element : tableNames)
            {
                appendElement(sb, "TableNames", element);
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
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

    /**
     * The receiving side uses 3131 to pick this class for decoding. It differs from the ids 3129,
     * 3130, 3101, 3110 and 3107 used by the other messages here.
     */
    @Override
    public int getMessageId()
    {
        return 3131;
    }

    /**
     * The version and feature set is accepted, but the layout here does not depend on it, so every
     * peer gets the same bytes.
     */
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

    /**
     * Wraps the request elements in a MsgXmlGetDbTables_Request root. The response side below
     * mirrors this with its own root name.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgXmlGetDbTables_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlGetDbTables_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetDbTables_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlGetDbTables_Response>").toString();
    }
}

/*
 * Carries message 3040, where a request names an ssid, a source path and table, and a target user
 * and table. The response returns an enabled flag byte, a list of SQL entries, a status and status
 * strings. Each SQL entry is an operation-type byte with a statement string. Request, Response and
 * SQL each write, read and append XML in one fixed field order. The response prefixes the SQL list
 * with a count and clears it before reading. The outer overrides only delegate and never consult
 * the version and feature set.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3040: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetSqlV520 extends EaMessage
{
    /**
     * The five request fields have only getters, so within this class read is the only thing that
     * assigns them.
     */
    public static class Request
    {
        private String ssid;
        private String srcPath;
        private String srcTable;
        private String tgtUser;
        private String tgtTable;

        public String getSsid()
        {
            return ssid;
        }

        public String getSrcPath()
        {
            return srcPath;
        }

        public String getSrcTable()
        {
            return srcTable;
        }

        public String getTgtUser()
        {
            return tgtUser;
        }

        public String getTgtTable()
        {
            return tgtTable;
        }

        /**
         * The order of these strings is the wire layout, and read below must match it exactly.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, ssid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
        }

        void read(DataInputStream is) throws IOException
        {
            ssid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
            tgtUser = readString(is);
            tgtTable = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Ssid", ssid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
        }
    }

    public static class Response
    {
        /**
         * One statement entry, set through its setters by whoever builds the response.
         */
        public static class SQL
        {
            private byte operationType;
            private String sqlStatement;

            public byte getOperationType()
            {
                return operationType;
            }

            public void setOperationType(byte operationType)
            {
                this.operationType = operationType;
            }

            public String getSQLStatement()
            {
                return sqlStatement;
            }

            public void setSQLStatement(String sqlStatement)
            {
                this.sqlStatement = sqlStatement;
            }

            /**
             * The operation-type byte comes before the statement string, and read relies on the
             * same order.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeByte(operationType);
                writeString(os, sqlStatement);
            }

            void read(DataInputStream is) throws IOException
            {
                operationType = is.readByte();
                sqlStatement = readString(is);
            }

            /**
             * The elements follow the binary order: OperationType, then SQLStatement.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "OperationType", operationType);
                appendElement(sb, "SQLStatement", sqlStatement);
            }
        }

        /**
         * Single byte written first in the response, ahead of the SQL count; this class attaches
         * no meaning to its values.
         */
        private byte enabled;
        private final ArrayList<Response.SQL> sql = new ArrayList<Response.SQL>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public byte getEnabled()
        {
            return enabled;
        }

        public void setEnabled(byte enabled)
        {
            this.enabled = enabled;
        }

        public ArrayList<Response.SQL> getSQL()
        {
            return sql;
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
         * The layout is the enabled byte, a 4-byte SQL count, each entry's byte and string, the
         * status int, then the status-info list. For example, enabled 1 with one entry gives the
         * byte 1, the int 1, that entry, the status and the info list.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeByte(enabled);
            os.writeInt(sql.size());
            for (Response.SQL element : sql)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        /**
         * Reads enabled before the count to match write. The SQL list is cleared so a reused
         * message holds only the new entries, and a count of zero or below leaves it empty.
         */
        void read(DataInputStream is) throws IOException
        {
            enabled = is.readByte();
            sql.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.SQL element = new Response.SQL();
                element.read(is);
                sql.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Enabled is always emitted first, then each entry is wrapped in its own SQL element.
         * Status and one StatusInfo element per string follow.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Enabled", enabled);
            for (Response.SQL element : sql)
            {
                sb.append("<SQL>");
                element.appendXml(sb);
                sb.append("</SQL>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * One Request and Response per message, returned by the getters as the same instances each
     * time.
     */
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
     * Fixed identifier for this message type; the binary methods do not write it.
     */
    @Override
    public int getMessageId()
    {
        return 3040;
    }

    /**
     * Delegates to Request.write; versionAndFeatures plays no part.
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
     * Root tag MsgGetSqlV520_Request around the five request fields in wire order.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetSqlV520_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetSqlV520_Request>").toString();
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

    /**
     * Root tag MsgGetSqlV520_Response around Enabled, the SQL elements, Status and StatusInfo.
     */
    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetSqlV520_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetSqlV520_Response>").toString();
    }
}

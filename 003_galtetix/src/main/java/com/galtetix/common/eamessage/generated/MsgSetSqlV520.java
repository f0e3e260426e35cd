/*
 * Holds one request and one response for message 3041 and moves each between a binary stream and
 * an XML string. The overridden EaMessage methods delegate to the Request and Response held in
 * final fields. The request layout is five strings, an int count, then an int and a string for
 * each SQL entry. read must consume fields in the order write produces them. Callers fill outgoing
 * SQL entries through the list that getSQL returns, since no scalar field has a setter.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3041: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetSqlV520 extends EaMessage
{
    /**
     * srcsysid, srcPath, srcTable, tgtUser and tgtTable are assigned only in read. On a freshly
     * built request they remain null until a stream has been read into it.
     */
    public static class Request
    {
        public static class SQL
        {
            private int operationType;
            private String sqlStatement;

            public int getOperationType()
            {
                return operationType;
            }

            public String getSQLStatement()
            {
                return sqlStatement;
            }

            /**
             * operationType goes first as a four-byte int, then the statement string; read takes
             * them back in that order.
             */
            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(operationType);
                writeString(os, sqlStatement);
            }

            void read(DataInputStream is) throws IOException
            {
                operationType = is.readInt();
                sqlStatement = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "OperationType", operationType);
                appendElement(sb, "SQLStatement", sqlStatement);
            }
        }

        private String srcsysid;
        private String srcPath;
        private String srcTable;
        private String tgtUser;
        private String tgtTable;
        /**
         * This list is final and exposed directly by getSQL. It is never replaced, only cleared
         * and refilled by read.
         */
        private final ArrayList<Request.SQL> sql = new ArrayList<Request.SQL>();

        public String getSrcsysid()
        {
            return srcsysid;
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

        public ArrayList<Request.SQL> getSQL()
        {
            return sql;
        }

        /**
         * The count is written with writeInt before the entries, so a reader knows how many SQL
         * blocks follow. One entry gives five strings, the int 1, then that entry's int and
         * string.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcsysid);
            writeString(os, srcPath);
            writeString(os, srcTable);
            writeString(os, tgtUser);
            writeString(os, tgtTable);
            os.writeInt(sql.size());
            for (Request.SQL element : sql)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            srcsysid = readString(is);
            srcPath = readString(is);
            srcTable = readString(is);
            tgtUser = readString(is);
            tgtTable = readString(is);
            // Clearing before the loop makes a repeated read replace the earlier entries rather
            // than append to them.
            sql.clear();
            // A count of zero or below skips the loop and leaves sql empty; otherwise each pass
            // reads one new SQL object in stream order.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.SQL element = new Request.SQL();
                element.read(is);
                sql.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Srcsysid", srcsysid);
            appendElement(sb, "SrcPath", srcPath);
            appendElement(sb, "SrcTable", srcTable);
            appendElement(sb, "TgtUser", tgtUser);
            appendElement(sb, "TgtTable", tgtTable);
            for (Request.SQL element : sql)
            {
                // Each SQL entry is wrapped in its own SQL element, placed after TgtTable in list
                // order.
                sb.append("<SQL>");
                element.appendXml(sb);
                sb.append("</SQL>");
            }
        }
    }

    public static class Response
    {
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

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
         * Status is written as a four-byte int ahead of the status lines, matching the order read
         * expects.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created once with the message and never reassigned, so request and response state persists
     * for the life of the instance.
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

    @Override
    public int getMessageId()
    {
        return 3041;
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
        // The root element name is the class name plus _Request, with the request's elements
        // written between its tags.
        StringBuilder sb = new StringBuilder("<MsgSetSqlV520_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetSqlV520_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetSqlV520_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetSqlV520_Response>").toString();
    }
}

/*
 * Carries message 2209 in both directions. The request names a target and an owner. The response
 * returns a list of table entries, then a status code, then status text lines. Each nested class
 * has its own write, read and appendXml methods, and the outer overrides forward to the one
 * Request or Response held for the life of the message, so that same object serves encoding,
 * decoding and the XML dump. The version and feature set passed in is never consulted, so the
 * binary layout is the same for every peer.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2209: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetPartitionRefreshSql extends EaMessage
{
    /**
     * Its fields have getters but no setters, so outside this package they are filled only by read
     * from the stream.
     */
    public static class Request
    {
        private String tgtName;
        private String owner;

        public String getTgtName()
        {
            return tgtName;
        }

        public String getOwner()
        {
            return owner;
        }

        /**
         * Writes the target name and then the owner. Both are strings, so if read consumed them in
         * another order the values would swap without any error.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            writeString(os, owner);
        }

        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            owner = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
            appendElement(sb, "Owner", owner);
        }
    }

    public static class Response
    {
        /**
         * One table entry of the response. On the wire it is four strings followed by a single
         * byte, in field order.
         */
        public static class Tables
        {
            private String path;
            private String table;
            private String srcSQLClause;
            private String tgtSQLClause;
            /**
             * Kept as a raw byte and sent with writeByte, so only eight bits travel. The code
             * gives no meaning to particular values.
             */
            private byte enableSQL;

            public String getPath()
            {
                return path;
            }

            public void setPath(String path)
            {
                this.path = path;
            }

            public String getTable()
            {
                return table;
            }

            public void setTable(String table)
            {
                this.table = table;
            }

            public String getSrcSQLClause()
            {
                return srcSQLClause;
            }

            public void setSrcSQLClause(String srcSQLClause)
            {
                this.srcSQLClause = srcSQLClause;
            }

            public String getTgtSQLClause()
            {
                return tgtSQLClause;
            }

            public void setTgtSQLClause(String tgtSQLClause)
            {
                this.tgtSQLClause = tgtSQLClause;
            }

            public byte getEnableSQL()
            {
                return enableSQL;
            }

            public void setEnableSQL(byte enableSQL)
            {
                this.enableSQL = enableSQL;
            }

            void write(DataOutputStream os) throws IOException
            {
                writeString(os, path);
                writeString(os, table);
                writeString(os, srcSQLClause);
                writeString(os, tgtSQLClause);
                os.writeByte(enableSQL);
            }

            /**
             * Mirrors write field by field. A new field must go in at the same position in write,
             * read and appendXml, or every later field is decoded from the wrong bytes.
             */
            void read(DataInputStream is) throws IOException
            {
                path = readString(is);
                table = readString(is);
                srcSQLClause = readString(is);
                tgtSQLClause = readString(is);
                enableSQL = is.readByte();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Path", path);
                appendElement(sb, "Table", table);
                appendElement(sb, "SrcSQLClause", srcSQLClause);
                appendElement(sb, "TgtSQLClause", tgtSQLClause);
                appendElement(sb, "EnableSQL", enableSQL);
            }
        }

        /**
         * There is no setter, so callers fill this list in place through getTables. The final
         * reference means the same list object lasts for the life of the response.
         */
        private final ArrayList<Response.Tables> tables = new ArrayList<Response.Tables>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Tables> getTables()
        {
            return tables;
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
         * The layout is an int count, then each table entry, then the status int, then the status
         * text list. For example, two entries write the count 2, two runs of four strings and a
         * byte, then the status and the text lines.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(tables.size());
            for (Response.Tables element : tables)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Cleared first so that reading into a message that already holds entries replaces
            // them instead of adding to them.
            tables.clear();
            // A count of zero, or a negative one, runs the loop no times and leaves the list
            // empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Tables element = new Response.Tables();
                element.read(is);
                tables.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each entry is wrapped in its own Tables element. Two entries therefore give two sibling
         * Tables blocks, followed by one Status element and one StatusInfo element per text line.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.Tables element : tables)
            {
                sb.append("<Tables>");
                element.appendXml(sb);
                sb.append("</Tables>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created once with the message. The getters hand out these same instances, so callers fill
     * the request or response in place before writing.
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
        return 2209;
    }

    @Override
    public void writeRequestBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.write(os);
    }

    /**
     * Request and response layouts differ, so bytes produced by writeRequestBinary can be decoded
     * only by readRequestBinary, never by readResponseBinary.
     */
    @Override
    public void readRequestBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        request.read(is);
    }

    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        // The request fields are placed between an opening and a closing root tag. An empty
        // request yields just the two tags.
        StringBuilder sb = new StringBuilder("<MsgGetPartitionRefreshSql_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetPartitionRefreshSql_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetPartitionRefreshSql_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetPartitionRefreshSql_Response>").toString();
    }
}

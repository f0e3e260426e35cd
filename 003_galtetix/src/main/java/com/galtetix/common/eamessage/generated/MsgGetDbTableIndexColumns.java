/*
 * Carries message 1038. The request identifies a path, table, index library and index name. The
 * response reports the index's columns with their sort order, plus two int values, isPrimary and
 * isUnique. The response puts the status and status info first, then the column count and records,
 * then the two ints, and write, read and appendXml all share that order. read rebuilds the Columns
 * records from the count. The version and feature set argument is unused.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1038: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDbTableIndexColumns extends EaMessage
{
    /**
     * These four private strings are set only by read. write sends them as path, table, index
     * library, index name, and read expects that same order.
     */
    public static class Request
    {
        private String path;
        private String table;
        private String indexLibrary;
        private String indexName;

        public String getPath()
        {
            return path;
        }

        public String getTable()
        {
            return table;
        }

        public String getIndexLibrary()
        {
            return indexLibrary;
        }

        public String getIndexName()
        {
            return indexName;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, path);
            writeString(os, table);
            writeString(os, indexLibrary);
            writeString(os, indexName);
        }

        void read(DataInputStream is) throws IOException
        {
            path = readString(is);
            table = readString(is);
            indexLibrary = readString(is);
            indexName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Path", path);
            appendElement(sb, "Table", table);
            appendElement(sb, "IndexLibrary", indexLibrary);
            appendElement(sb, "IndexName", indexName);
        }
    }

    public static class Response
    {
        /**
         * One index column: a name string and a 4-byte sortorder int.
         */
        public static class Columns
        {
            private String name;
            private int sortorder;

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public int getSortorder()
            {
                return sortorder;
            }

            public void setSortorder(int sortorder)
            {
                this.sortorder = sortorder;
            }

            void write(DataOutputStream os) throws IOException
            {
                // The name comes before sortorder, and read depends on this order to assign the
                // two fields.
                writeString(os, name);
                os.writeInt(sortorder);
            }

            void read(DataInputStream is) throws IOException
            {
                name = readString(is);
                sortorder = is.readInt();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Name", name);
                appendElement(sb, "Sortorder", sortorder);
            }
        }

        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();
        private final ArrayList<Response.Columns> columns = new ArrayList<Response.Columns>();
        private int isPrimary;
        private int isUnique;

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

        public ArrayList<Response.Columns> getColumns()
        {
            return columns;
        }

        public int getIsPrimary()
        {
            return isPrimary;
        }

        public void setIsPrimary(int isPrimary)
        {
            this.isPrimary = isPrimary;
        }

        public int getIsUnique()
        {
            return isUnique;
        }

        public void setIsUnique(int isUnique)
        {
            this.isUnique = isUnique;
        }

        void write(DataOutputStream os) throws IOException
        {
            // The status and status info lead this response, so a reader must take them before the
            // column count. Parsing it with the status expected after the list would misread every
            // field.
            os.writeInt(status);
            writeStrings(os, statusInfo);
            // With two columns, the bytes after the status info are the int 2, then two
            // name-plus-int records, then isPrimary and isUnique as 4-byte ints.
            os.writeInt(columns.size());
            for (Response.Columns element : columns)
            {
                element.write(os);
            }
            os.writeInt(isPrimary);
            os.writeInt(isUnique);
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
            // The list is cleared before refilling, so a reused message drops columns from an
            // earlier read.
            columns.clear();
            // A zero or negative count leaves the list empty, and reading moves straight on to
            // isPrimary.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Columns element = new Response.Columns();
                element.read(is);
                columns.add(element);
            }
            // isPrimary and isUnique are both ints read in the order write sent them. Swapping
            // these two lines would silently exchange their values.
            isPrimary = is.readInt();
            isUnique = is.readInt();
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
            for (Response.Columns element : columns)
            {
                // Each record gets its own Columns element, so each name stays paired with its
                // sortorder in the XML.
                sb.append("<Columns>");
                element.appendXml(sb);
                sb.append("</Columns>");
            }
            appendElement(sb, "IsPrimary", isPrimary);
            appendElement(sb, "IsUnique", isUnique);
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
        return 1038;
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
        StringBuilder sb = new StringBuilder("<MsgGetDbTableIndexColumns_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDbTableIndexColumns_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDbTableIndexColumns_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDbTableIndexColumns_Response>").toString();
    }
}

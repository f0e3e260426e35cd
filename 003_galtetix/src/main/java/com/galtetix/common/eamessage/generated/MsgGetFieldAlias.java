/*
 * Carries message 2028. The request sends a path and a table name, and the response lists column
 * name and alias pairs followed by a status code and status strings. The overrides pass streams
 * and builders to the single owned Request and Response, and Response passes them on to each
 * Fields entry in list order. Every read mirrors its write field for field, since only the leading
 * list count tells the reader how many entries follow.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2028: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetFieldAlias extends EaMessage
{
    /**
     * Two strings in the order path, tableName. Swapping them in write or read would exchange the
     * values on the other side without raising any error.
     */
    public static class Request
    {
        private String path;
        private String tableName;

        public String getPath()
        {
            return path;
        }

        public String getTableName()
        {
            return tableName;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, path);
            writeString(os, tableName);
        }

        void read(DataInputStream is) throws IOException
        {
            path = readString(is);
            tableName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Path", path);
            appendElement(sb, "TableName", tableName);
        }
    }

    public static class Response
    {
        /**
         * A pair of strings, columnName then columnAlias, with no fixed-size part.
         */
        public static class Fields
        {
            private String columnName;
            private String columnAlias;

            public String getColumnName()
            {
                return columnName;
            }

            public void setColumnName(String columnName)
            {
                this.columnName = columnName;
            }

            public String getColumnAlias()
            {
                return columnAlias;
            }

            public void setColumnAlias(String columnAlias)
            {
                this.columnAlias = columnAlias;
            }

            void write(DataOutputStream os) throws IOException
            {
                writeString(os, columnName);
                writeString(os, columnAlias);
            }

            void read(DataInputStream is) throws IOException
            {
                columnName = readString(is);
                columnAlias = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "ColumnName", columnName);
                appendElement(sb, "ColumnAlias", columnAlias);
            }
        }

        /**
         * Final and handed out by getFields, so the handler adds pairs directly to it.
         */
        private final ArrayList<Response.Fields> fields = new ArrayList<Response.Fields>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Fields> getFields()
        {
            return fields;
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
         * With two pairs the stream holds the int 2, then four strings (name, alias, name, alias),
         * then the int status, then statusInfo.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(fields.size());
            for (Response.Fields element : fields)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        /**
         * Clears fields first and reads count entries into new Fields objects; a count of zero or
         * below reads no entries and goes straight to status.
         */
        void read(DataInputStream is) throws IOException
        {
            fields.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Fields element = new Response.Fields();
                element.read(is);
                fields.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each pair becomes a Fields element holding ColumnName and ColumnAlias, placed before the
         * Status and StatusInfo elements.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.Fields element : fields)
            {
                sb.append("<Fields>");
                element.appendXml(sb);
                sb.append("</Fields>");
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

    @Override
    public int getMessageId()
    {
        return 2028;
    }

    /**
     * versionAndFeatures is not used in encoding or decoding, so both directions keep one layout
     * for every version.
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

    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetFieldAlias_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetFieldAlias_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetFieldAlias_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetFieldAlias_Response>").toString();
    }
}

/*
 * Carries a request that names a path and table and lists pairs of column name and alias, and a
 * response that returns an int status with status strings. The pairs are written as an int count
 * followed by each pair's two strings, and read back into new Aliases objects in the same order.
 * Binary and XML handling for each half goes through the EaMessage overrides to that half's own
 * write, read and appendXml. The message owns one Request and one Response for its whole life.
 * versionAndFeatures is ignored, so every peer sees the same layout.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2030: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetFieldAlias extends EaMessage
{
    public static class Request
    {
        /**
         * One column name and its alias. Name comes before alias in both directions, and the
         * enclosing Request drives one write or read per list entry.
         */
        public static class Aliases
        {
            private String columnName;
            private String columnAlias;

            public String getColumnName()
            {
                return columnName;
            }

            public String getColumnAlias()
            {
                return columnAlias;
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

        private String path;
        private String tableName;
        /**
         * The final list is returned by reference, so a sender fills it through getAliases.
         */
        private final ArrayList<Request.Aliases> aliases = new ArrayList<Request.Aliases>();

        public String getPath()
        {
            return path;
        }

        public String getTableName()
        {
            return tableName;
        }

        public ArrayList<Request.Aliases> getAliases()
        {
            return aliases;
        }

        /**
         * For aliases [(a, x), (b, y)], the bytes are path, tableName, the int 2, then a, x, b, y.
         * The count is taken from aliases.size() just before the loop, so it matches the number of
         * pairs that follow.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, path);
            writeString(os, tableName);
            os.writeInt(aliases.size());
            for (Request.Aliases element : aliases)
            {
                element.write(os);
            }
        }

        /**
         * path and tableName must be read before the count, matching write. Clearing first means a
         * reused message ends up holding only the decoded pairs. A count of zero or less skips the
         * loop.
         */
        void read(DataInputStream is) throws IOException
        {
            path = readString(is);
            tableName = readString(is);
            aliases.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                // A new Aliases is made for every pair, so no two list entries are the same
                // object.
                Request.Aliases element = new Request.Aliases();
                element.read(is);
                aliases.add(element);
            }
        }

        /**
         * Each pair is wrapped in its own Aliases element after Path and TableName; an empty list
         * adds nothing after those two.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Path", path);
            appendElement(sb, "TableName", tableName);
            for (Request.Aliases element : aliases)
            {
                sb.append("<Aliases>");
                element.appendXml(sb);
                sb.append("</Aliases>");
            }
        }
    }

    /**
     * status is 0 until setStatus or read assigns it.
     */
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

        /**
         * Returns the live list, not a copy; callers add status strings to it.
         */
        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * Writes the 4-byte status first, then the string list; read follows the same order.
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

        /**
         * Status first, then one StatusInfo element per string, in list order.
         */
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
     * Created once per message and never replaced.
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
     * A fixed id, shared by every instance.
     */
    @Override
    public int getMessageId()
    {
        return 2030;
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

    /**
     * The request fields are placed inside a wrapper tag named after the class, and the string is
     * rebuilt on every call.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgSetFieldAlias_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetFieldAlias_Request>").toString();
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
     * The response is rendered the same way, under its own wrapper tag.
     */
    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgSetFieldAlias_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetFieldAlias_Response>").toString();
    }
}

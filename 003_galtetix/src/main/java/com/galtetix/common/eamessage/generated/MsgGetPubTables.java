/*
 * Carries message 2018. The request sends one user name. The response returns a status code, a
 * list of alias records, and status text lines; each record pairs a table name and alias with a
 * user name and alias. Request and Response each encode themselves with write, decode with read
 * and describe themselves with appendXml, and the outer message forwards every override to its
 * single instance of each. Here the status int comes before the list on the wire, the reverse of
 * message 2209. The version and feature argument is ignored.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2018: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetPubTables extends EaMessage
{
    public static class Request
    {
        private String userName;

        public String getUserName()
        {
            return userName;
        }

        /**
         * This request has a setter, so a caller can fill it before writeRequestBinary is called.
         */
        public void setUserName(String userName)
        {
            this.userName = userName;
        }

        /**
         * The whole request is a single string, so read consumes exactly one string value.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, userName);
        }

        void read(DataInputStream is) throws IOException
        {
            userName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "UserName", userName);
        }
    }

    public static class Response
    {
        /**
         * One alias record. On the wire it is four strings in the order table name, table alias,
         * user name, user alias.
         */
        public static class Aliases
        {
            private String tableName;
            private String tableAlias;
            /**
             * This is separate from the request's userName, because each record carries its own
             * user name.
             */
            private String userName;
            private String userAlias;

            public String getTableName()
            {
                return tableName;
            }

            public void setTableName(String tableName)
            {
                this.tableName = tableName;
            }

            public String getTableAlias()
            {
                return tableAlias;
            }

            public void setTableAlias(String tableAlias)
            {
                this.tableAlias = tableAlias;
            }

            public String getUserName()
            {
                return userName;
            }

            public void setUserName(String userName)
            {
                this.userName = userName;
            }

            public String getUserAlias()
            {
                return userAlias;
            }

            public void setUserAlias(String userAlias)
            {
                this.userAlias = userAlias;
            }

            /**
             * read must follow this exact order. All four fields are strings, so swapping two
             * lines would exchange values at the peer without any failure.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, tableName);
                writeString(os, tableAlias);
                writeString(os, userName);
                writeString(os, userAlias);
            }

            void read(DataInputStream is) throws IOException
            {
                tableName = readString(is);
                tableAlias = readString(is);
                userName = readString(is);
                userAlias = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "TableName", tableName);
                appendElement(sb, "TableAlias", tableAlias);
                appendElement(sb, "UserName", userName);
                appendElement(sb, "UserAlias", userAlias);
            }
        }

        private int status;
        private final ArrayList<Response.Aliases> aliases = new ArrayList<Response.Aliases>();
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public ArrayList<Response.Aliases> getAliases()
        {
            return aliases;
        }

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * The layout is the status int, the alias count, each record, then the status text list.
         * For example, status 0 with one alias writes 0, then 1, then four strings, then the text
         * lines.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            os.writeInt(aliases.size());
            for (Response.Aliases element : aliases)
            {
                element.write(os);
            }
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // The status is read before the list to match write. A decoder that read the list
            // first would take the status as the count.
            status = is.readInt();
            // Cleared so that a reused message does not keep aliases from an earlier read.
            aliases.clear();
            // A count of zero or less leaves the list empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Aliases element = new Response.Aliases();
                element.read(is);
                aliases.add(element);
            }
            readStrings(is, statusInfo);
        }

        /**
         * The XML follows the binary order, with Status first. Each record gets its own Aliases
         * wrapper, followed by one StatusInfo element per text line.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (Response.Aliases element : aliases)
            {
                sb.append("<Aliases>");
                element.appendXml(sb);
                sb.append("</Aliases>");
            }
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * These single instances are reused by every read and write of this message. Reading twice
     * overwrites the status and replaces the aliases.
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
        return 2018;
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
        StringBuilder sb = new StringBuilder("<MsgGetPubTables_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetPubTables_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetPubTables_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetPubTables_Response>").toString();
    }
}

/*
 * Carries message 2065, whose request holds an int request type, a schema name and a subscription
 * name, and whose response holds a status code, status strings and a list of table entries, each
 * made of a schema, a table and two flag bytes. The message owns one Request and one Response; the
 * binary overrides delegate to their read or write, and the XML overrides wrap appendXml output in
 * a root element named after the class and the part. Unlike the MsgGetDbTables and
 * MsgGetDdlRulesets responses, the status comes before the entry list here, so the field order in
 * write, read and appendXml must stay matched.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2065: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetDdlTables extends EaMessage
{
    public static class Request
    {
        /**
         * requestType is a four-byte int here and goes first on the wire, ahead of both strings.
         */
        private int requestType;
        private String schemaName;
        private String subscriptionName;

        public int getRequestType()
        {
            return requestType;
        }

        public String getSchemaName()
        {
            return schemaName;
        }

        public String getSubscriptionName()
        {
            return subscriptionName;
        }

        /**
         * Layout is int requestType, then schemaName, then subscriptionName; read must mirror it
         * exactly, as no field is tagged.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(requestType);
            writeString(os, schemaName);
            writeString(os, subscriptionName);
        }

        void read(DataInputStream is) throws IOException
        {
            requestType = is.readInt();
            schemaName = readString(is);
            subscriptionName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "RequestType", requestType);
            appendElement(sb, "SchemaName", schemaName);
            appendElement(sb, "SubscriptionName", subscriptionName);
        }
    }

    public static class Response
    {
        /**
         * One table entry: schema and table strings followed by the ddlOnly and replicationStatus
         * bytes, both carried as raw values.
         */
        public static class DynamicTables
        {
            private String schema;
            private String table;
            private byte ddlOnly;
            private byte replicationStatus;

            public String getSchema()
            {
                return schema;
            }

            public void setSchema(String schema)
            {
                this.schema = schema;
            }

            public String getTable()
            {
                return table;
            }

            public void setTable(String table)
            {
                this.table = table;
            }

            public byte getDdlOnly()
            {
                return ddlOnly;
            }

            public void setDdlOnly(byte ddlOnly)
            {
                this.ddlOnly = ddlOnly;
            }

            public byte getReplicationStatus()
            {
                return replicationStatus;
            }

            public void setReplicationStatus(byte replicationStatus)
            {
                this.replicationStatus = replicationStatus;
            }

            /**
             * Entry layout is two strings and two single bytes. For schema "S", table "T", ddlOnly
             * 1 and replicationStatus 0 it writes "S", "T", byte 1, byte 0.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, schema);
                writeString(os, table);
                os.writeByte(ddlOnly);
                os.writeByte(replicationStatus);
            }

            /**
             * Reads the bytes in the order write emits them. Swapping ddlOnly and
             * replicationStatus on one side only would silently exchange their values, since both
             * are one byte.
             */
            void read(DataInputStream is) throws IOException
            {
                schema = readString(is);
                table = readString(is);
                ddlOnly = is.readByte();
                replicationStatus = is.readByte();
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Schema", schema);
                appendElement(sb, "Table", table);
                appendElement(sb, "DdlOnly", ddlOnly);
                appendElement(sb, "ReplicationStatus", replicationStatus);
            }
        }

        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();
        /**
         * dynamicTables and statusInfo are final with no setters, so a handler fills them through
         * the getters.
         */
        private final ArrayList<Response.DynamicTables> dynamicTables = new ArrayList<Response.DynamicTables>();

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

        public ArrayList<Response.DynamicTables> getDynamicTables()
        {
            return dynamicTables;
        }

        /**
         * The status and status strings come before the entry count, so read finds the count only
         * after readStrings has consumed the whole status list.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(status);
            writeStrings(os, statusInfo);
            os.writeInt(dynamicTables.size());
            for (Response.DynamicTables element : dynamicTables)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            status = is.readInt();
            readStrings(is, statusInfo);
            // Cleared before the count is read, so a reused response replaces its entries; a count
            // of zero or below yields an empty list.
            dynamicTables.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                // A new entry is made on every pass, so each list element is a separate object.
                Response.DynamicTables element = new Response.DynamicTables();
                element.read(is);
                dynamicTables.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
            // Each entry is wrapped in its own DynamicTables element after the status entries; an
            // empty list prints nothing.
            for (Response.DynamicTables element : dynamicTables)
            {
                sb.append("<DynamicTables>");
                element.appendXml(sb);
                sb.append("</DynamicTables>");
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
        return 2065;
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
        StringBuilder sb = new StringBuilder("<MsgGetDdlTables_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetDdlTables_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetDdlTables_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetDdlTables_Response>").toString();
    }
}

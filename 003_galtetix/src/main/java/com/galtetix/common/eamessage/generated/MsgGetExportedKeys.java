/*
 * Carries message 1056: a request naming a table by table, schema and catalog strings, and a
 * response listing key-column pairs that link local column names to remote column, table, schema
 * and catalog names. The outer class keeps one Request and one Response, and each override hands
 * off to their write, read or appendXml. All request and row fields are strings in fixed order,
 * with no optional flags. The response lays out a row count, the rows, then status and status
 * strings, the same tail as the other messages in this package.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1056: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetExportedKeys extends EaMessage
{
    /**
     * Three strings with getters only. Inside this class they receive values only through read.
     */
    public static class Request
    {
        private String tableName;
        private String schemaName;
        private String catalogName;

        public String getTableName()
        {
            return tableName;
        }

        public String getSchemaName()
        {
            return schemaName;
        }

        public String getCatalogName()
        {
            return catalogName;
        }

        /**
         * Table name, then schema name, then catalog name. read takes them back in exactly this
         * order, so swapping two here without also swapping them in read would mix up schema and
         * catalog.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tableName);
            writeString(os, schemaName);
            writeString(os, catalogName);
        }

        void read(DataInputStream is) throws IOException
        {
            tableName = readString(is);
            schemaName = readString(is);
            catalogName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TableName", tableName);
            appendElement(sb, "SchemaName", schemaName);
            appendElement(sb, "CatalogName", catalogName);
        }
    }

    public static class Response
    {
        /**
         * One column pair made of five strings: the local column and, on the remote side, the
         * column, table, schema and catalog.
         */
        public static class ReferencingKeyColumns
        {
            private String localColName;
            private String remoteColName;
            private String remoteTableName;
            private String remoteSchemaName;
            private String remoteCatalogName;

            public String getLocalColName()
            {
                return localColName;
            }

            public void setLocalColName(String localColName)
            {
                this.localColName = localColName;
            }

            public String getRemoteColName()
            {
                return remoteColName;
            }

            public void setRemoteColName(String remoteColName)
            {
                this.remoteColName = remoteColName;
            }

            public String getRemoteTableName()
            {
                return remoteTableName;
            }

            public void setRemoteTableName(String remoteTableName)
            {
                this.remoteTableName = remoteTableName;
            }

            public String getRemoteSchemaName()
            {
                return remoteSchemaName;
            }

            public void setRemoteSchemaName(String remoteSchemaName)
            {
                this.remoteSchemaName = remoteSchemaName;
            }

            public String getRemoteCatalogName()
            {
                return remoteCatalogName;
            }

            public void setRemoteCatalogName(String remoteCatalogName)
            {
                this.remoteCatalogName = remoteCatalogName;
            }

            /**
             * Five strings back to back with no count or flag. A row's size on the wire depends
             * only on how writeString encodes each value.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, localColName);
                writeString(os, remoteColName);
                writeString(os, remoteTableName);
                writeString(os, remoteSchemaName);
                writeString(os, remoteCatalogName);
            }

            /**
             * Same order as write. The list reader calls this once per row, after it has learned
             * the row count.
             */
            void read(DataInputStream is) throws IOException
            {
                localColName = readString(is);
                remoteColName = readString(is);
                remoteTableName = readString(is);
                remoteSchemaName = readString(is);
                remoteCatalogName = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "LocalColName", localColName);
                appendElement(sb, "RemoteColName", remoteColName);
                appendElement(sb, "RemoteTableName", remoteTableName);
                appendElement(sb, "RemoteSchemaName", remoteSchemaName);
                appendElement(sb, "RemoteCatalogName", remoteCatalogName);
            }
        }

        /**
         * Final and returned directly by its getter, so replies are built by adding rows to this
         * list. write sends its current size as the count.
         */
        private final ArrayList<Response.ReferencingKeyColumns> referencingKeyColumns = new ArrayList<Response.ReferencingKeyColumns>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.ReferencingKeyColumns> getReferencingKeyColumns()
        {
            return referencingKeyColumns;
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
         * Layout is a 4-byte row count, the rows, status and the status strings. With two rows
         * this writes 2, then ten strings for the two rows, then the status.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(referencingKeyColumns.size());
            for (Response.ReferencingKeyColumns element : referencingKeyColumns)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        /**
         * Clearing first means a reused message holds only the rows from the latest read and none
         * left over from earlier ones.
         */
        void read(DataInputStream is) throws IOException
        {
            referencingKeyColumns.clear();
            // Reads rows until the count from readCount runs out. A count of 0 or less adds
            // nothing.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.ReferencingKeyColumns element = new Response.ReferencingKeyColumns();
                element.read(is);
                referencingKeyColumns.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each row goes inside ReferencingKeyColumns tags, and the rows are followed by Status and
         * one StatusInfo element for each string.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.ReferencingKeyColumns element : referencingKeyColumns)
            {
                sb.append("<ReferencingKeyColumns>");
                element.appendXml(sb);
                sb.append("</ReferencingKeyColumns>");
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
     * Fixed id for this message type. The XML methods use the class name for the root tags
     * instead.
     */
    @Override
    public int getMessageId()
    {
        return 1056;
    }

    /**
     * The versionAndFeatures argument is ignored, so the same bytes are written whatever it
     * contains.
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
        StringBuilder sb = new StringBuilder("<MsgGetExportedKeys_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetExportedKeys_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetExportedKeys_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetExportedKeys_Response>").toString();
    }
}

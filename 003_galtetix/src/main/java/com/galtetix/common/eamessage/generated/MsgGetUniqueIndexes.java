/*
 * Carries one exchange of message 1024: the request holds three strings, and the response holds a
 * list of two-string index entries, an integer status and a list of status strings. Each part has
 * write, read and appendXml methods that visit its fields in the same order. The outer message
 * methods only delegate to those parts, so that field order alone defines the binary layout. A
 * sender fills the response through the setters and through the lists the getters return, then
 * writes it. The receiver reads into the same structure and then uses the getters.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1024: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetUniqueIndexes extends EaMessage
{
    public static class Request
    {
        /**
         * Request fields have no setters and are assigned only by read, so their values always
         * come from a binary stream.
         */
        private String dbName;
        private String path;
        private String fileName;

        public String getDbName()
        {
            return dbName;
        }

        public String getPath()
        {
            return path;
        }

        public String getFileName()
        {
            return fileName;
        }

        /**
         * Writes the three strings in declaration order. read must consume them in exactly this
         * order, or every later value would land in the wrong field.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, dbName);
            writeString(os, path);
            writeString(os, fileName);
        }

        void read(DataInputStream is) throws IOException
        {
            dbName = readString(is);
            path = readString(is);
            fileName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "DbName", dbName);
            appendElement(sb, "Path", path);
            appendElement(sb, "FileName", fileName);
        }
    }

    public static class Response
    {
        /**
         * An entry is encoded as two consecutive strings, library then name, with no count of its
         * own. The enclosing Response writes the number of entries before them.
         */
        public static class Index
        {
            private String indexLibrary;
            private String indexName;

            public String getIndexLibrary()
            {
                return indexLibrary;
            }

            public void setIndexLibrary(String indexLibrary)
            {
                this.indexLibrary = indexLibrary;
            }

            public String getIndexName()
            {
                return indexName;
            }

            public void setIndexName(String indexName)
            {
                this.indexName = indexName;
            }

            void write(DataOutputStream os) throws IOException
            {
                writeString(os, indexLibrary);
                writeString(os, indexName);
            }

            void read(DataInputStream is) throws IOException
            {
                indexLibrary = readString(is);
                indexName = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "IndexLibrary", indexLibrary);
                appendElement(sb, "IndexName", indexName);
            }
        }

        /**
         * The list is final and getIndex returns it directly. Callers build the response by adding
         * to this same list, not by replacing it.
         */
        private final ArrayList<Response.Index> index = new ArrayList<Response.Index>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Index> getIndex()
        {
            return index;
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
         * The layout is a four-byte entry count, each entry's two strings, the four-byte status,
         * then the status strings. With two entries that is writeInt(2), four strings,
         * writeInt(status) and writeStrings.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(index.size());
            for (Response.Index element : index)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first makes a reused Response hold only the entries just read, instead of
            // adding them to earlier ones. A count of zero or less leaves the list empty, because
            // the loop body never runs.
            index.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Index element = new Response.Index();
                element.read(is);
                index.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * The Index wrapper tags come from this loop, and each entry appends only its own
         * children. Status is always emitted, even when zero. Each status string becomes its own
         * StatusInfo element, so an empty list adds nothing.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.Index element : index)
            {
                sb.append("<Index>");
                element.appendXml(sb);
                sb.append("</Index>");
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
        // Fixed id reported by every instance, whatever the field values.
        return 1024;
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
        // The root element is named after the message and part, and the request children go
        // between its opening and closing tags in wire order.
        StringBuilder sb = new StringBuilder("<MsgGetUniqueIndexes_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetUniqueIndexes_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetUniqueIndexes_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetUniqueIndexes_Response>").toString();
    }
}

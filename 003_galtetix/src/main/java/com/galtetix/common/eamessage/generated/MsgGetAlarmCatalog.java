/*
 * Carries message 1027: the request has no fields, and the response holds a list of Categories
 * records, each an int id and a name string, then a status code and status text lines. The outer
 * overrides forward to Request or Response. Response writes the list as a count followed by each
 * record. It reads the list back by clearing it and building one new Categories per counted entry.
 * A handler fills the response by adding Categories objects to the list from getCategories and by
 * setting the status.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 1027: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetAlarmCatalog extends EaMessage
{
    /**
     * Has no fields, so the request body is zero bytes and its XML is only the wrapper tags.
     */
    public static class Request
    {
        void write(DataOutputStream os) throws IOException
        {
        }

        void read(DataInputStream is) throws IOException
        {
        }

        void appendXml(StringBuilder sb)
        {
        }
    }

    public static class Response
    {
        /**
         * One record of the response list: it writes id then name and reads them in that order,
         * and it only appears on the wire inside the count-prefixed list.
         */
        public static class Categories
        {
            private int categoryID;
            private String categoryNames;

            public int getCategoryID()
            {
                return categoryID;
            }

            public void setCategoryID(int categoryID)
            {
                this.categoryID = categoryID;
            }

            public String getCategoryNames()
            {
                return categoryNames;
            }

            public void setCategoryNames(String categoryNames)
            {
                this.categoryNames = categoryNames;
            }

            void write(DataOutputStream os) throws IOException
            {
                os.writeInt(categoryID);
                writeString(os, categoryNames);
            }

            void read(DataInputStream is) throws IOException
            {
                categoryID = is.readInt();
                categoryNames = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "CategoryID", categoryID);
                appendElement(sb, "CategoryNames", categoryNames);
            }
        }

        /**
         * Live list returned by getCategories; records are written in list order, so the order in
         * which callers add them is the order the peer sees.
         */
        private final ArrayList<Response.Categories> categories = new ArrayList<Response.Categories>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Categories> getCategories()
        {
            return categories;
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

        void write(DataOutputStream os) throws IOException
        {
            // The count goes before the records so the reader knows how many to build; for two
            // categories the stream holds int 2, then id1, name1, id2, name2, then the status and
            // the status lines.
            os.writeInt(categories.size());
            for (Response.Categories element : categories)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first makes a second read replace the list rather than append to it; each
            // entry gets a fresh Categories object, and a count of zero leaves the list empty.
            categories.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Categories element = new Response.Categories();
                element.read(is);
                categories.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        void appendXml(StringBuilder sb)
        {
            for (Response.Categories element : categories)
            {
                // Each record is wrapped in its own Categories element holding CategoryID and
                // CategoryName; an empty list emits no Categories element at all.
                sb.append("<Categories>");
                element.appendXml(sb);
                sb.append("</Categories>");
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
        return 1027;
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
        StringBuilder sb = new StringBuilder("<MsgGetAlarmCatalog_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetAlarmCatalog_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgGetAlarmCatalog_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetAlarmCatalog_Response>").toString();
    }
}

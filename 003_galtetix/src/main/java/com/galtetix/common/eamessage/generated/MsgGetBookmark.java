/*
 * Carries message id 3050, whose request is a single source-system id string and whose response is
 * a list of bookmark entries followed by srcDBTyp, srcSysType, status and status texts. Each
 * bookmark entry pairs a journal name with raw bytes and is written as a record behind a 4-byte
 * count, not through the string-list helpers. The outer class owns one Request and one Response
 * and only forwards the EaMessage binary and XML calls to them. A reused Response is refilled in
 * place by read, which empties the bookmark list first.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3050: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetBookmark extends EaMessage
{
    public static class Request
    {
        private String srcSysId;

        public String getSrcSysId()
        {
            return srcSysId;
        }

        /**
         * The whole request is this one string, so the request stream contains nothing after it.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, srcSysId);
        }

        void read(DataInputStream is) throws IOException
        {
            srcSysId = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "SrcSysId", srcSysId);
        }
    }

    public static class Response
    {
        /**
         * One list entry pairing a journal name with an opaque byte array; the setter stores and
         * the getter returns the array itself, so changing that array afterwards changes what
         * write sends.
         */
        public static class Bookmarks
        {
            private String journal;
            private byte[] bookmark;

            public String getJournal()
            {
                return journal;
            }

            public void setJournal(String journal)
            {
                this.journal = journal;
            }

            public byte[] getBookmark()
            {
                return bookmark;
            }

            public void setBookmark(byte[] bookmark)
            {
                this.bookmark = bookmark;
            }

            /**
             * Writes the journal string and then the bytes through writeBytes; read takes them
             * back in the same order, and the outer loop relies on each entry consuming exactly
             * these two items.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, journal);
                writeBytes(os, bookmark);
            }

            void read(DataInputStream is) throws IOException
            {
                journal = readString(is);
                bookmark = readBytes(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Journal", journal);
                appendElement(sb, "Bookmark", bookmark);
            }
        }

        /**
         * Records cannot go through writeStrings, so write and read handle this list themselves
         * with an explicit count.
         */
        private final ArrayList<Response.Bookmarks> bookmarks = new ArrayList<Response.Bookmarks>();
        private int srcDBTyp;
        private String srcSysType;
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.Bookmarks> getBookmarks()
        {
            return bookmarks;
        }

        public int getSrcDBTyp()
        {
            return srcDBTyp;
        }

        public void setSrcDBTyp(int srcDBTyp)
        {
            this.srcDBTyp = srcDBTyp;
        }

        public String getSrcSysType()
        {
            return srcSysType;
        }

        public void setSrcSysType(String srcSysType)
        {
            this.srcSysType = srcSysType;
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
         * Writes the entry count as a 4-byte int, then each entry in list order, then the scalar
         * fields; an empty list still writes the count 0, so the reader always finds srcDBTyp
         * right after the entries.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(bookmarks.size());
            for (Response.Bookmarks element : bookmarks)
            {
                element.write(os);
            }
            os.writeInt(srcDBTyp);
            writeString(os, srcSysType);
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first keeps entries from an earlier read out of a reused Response; the loop
            // runs only while count > 0, so a count of zero or below yields an empty list.
            bookmarks.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                // A new entry object per iteration, so no two list elements share state.
                Response.Bookmarks element = new Response.Bookmarks();
                element.read(is);
                bookmarks.add(element);
            }
            srcDBTyp = is.readInt();
            srcSysType = readString(is);
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Each entry is wrapped in its own Bookmarks element containing that entry's Journal and
         * Bookmark children; with two entries the output starts with two consecutive Bookmarks
         * elements before SrcDBTyp.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.Bookmarks element : bookmarks)
            {
                sb.append("<Bookmarks>");
                element.appendXml(sb);
                sb.append("</Bookmarks>");
            }
            appendElement(sb, "SrcDBTyp", srcDBTyp);
            appendElement(sb, "SrcSysType", srcSysType);
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * Created once per message, so getRequest and getResponse always return the objects that the
     * read and write methods use.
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
        // Constant id that this class reports to EaMessage code; the id is not part of the streams
        // written here.
        return 3050;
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
        // Builds the XML as a MsgGetBookmark_Request root wrapped around whatever
        // Request.appendXml appends.
        StringBuilder sb = new StringBuilder("<MsgGetBookmark_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetBookmark_Request>").toString();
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
        // Same wrapping as the request, with Response.appendXml supplying the repeated Bookmarks
        // elements and the scalar elements.
        StringBuilder sb = new StringBuilder("<MsgGetBookmark_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetBookmark_Response>").toString();
    }
}

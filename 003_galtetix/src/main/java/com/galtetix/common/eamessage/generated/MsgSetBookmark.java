/*
 * Carries message 2053. Its request holds a target name, an int source type, a source system
 * string and a list of journal/bookmark pairs; its response is a status int plus status strings.
 * The Bookmarks list is serialized as an explicit element count followed by each entry's own
 * write. read rebuilds the list by clearing it and creating one Bookmarks object per counted
 * entry. Every field is written and read in the same fixed order, and the XML form nests each pair
 * in a Bookmarks element under a root named for the class and the half.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2053: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgSetBookmark extends EaMessage
{
    public static class Request
    {
        /**
         * Pairs one journal name with a byte array; write sends the string and then the bytes, and
         * read takes them back in that order.
         */
        public static class Bookmarks
        {
            private String journal;
            private byte[] bookmark;

            public String getJournal()
            {
                return journal;
            }

            /**
             * Returns the array itself, so any change the caller makes to its contents is what
             * write later sends.
             */
            public byte[] getBookmark()
            {
                return bookmark;
            }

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
                // The byte array goes through the appendElement overload for byte arrays, which
                // decides its text form.
                appendElement(sb, "Bookmark", bookmark);
            }
        }

        private String tgtName;
        private int srcDBTyp;
        private String srcSysType;
        /**
         * Holds Bookmarks objects in wire order; only read and callers working through
         * getBookmarks change it.
         */
        private final ArrayList<Request.Bookmarks> bookmarks = new ArrayList<Request.Bookmarks>();

        public String getTgtName()
        {
            return tgtName;
        }

        public int getSrcDBTyp()
        {
            return srcDBTyp;
        }

        public String getSrcSysType()
        {
            return srcSysType;
        }

        public ArrayList<Request.Bookmarks> getBookmarks()
        {
            return bookmarks;
        }

        /**
         * The count is written as a 4-byte int before the entries. A list of two bookmarks writes
         * 2, then each entry's journal and bytes in list order, and read relies on that count to
         * know where the list ends.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            os.writeInt(srcDBTyp);
            writeString(os, srcSysType);
            os.writeInt(bookmarks.size());
            for (Request.Bookmarks element : bookmarks)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            srcDBTyp = is.readInt();
            srcSysType = readString(is);
            // Clearing first stops a second read on the same message from appending to entries
            // left by the first.
            bookmarks.clear();
            // Reads exactly as many entries as readCount returns; a count of zero or less leaves
            // the list empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Request.Bookmarks element = new Request.Bookmarks();
                element.read(is);
                bookmarks.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
            appendElement(sb, "SrcDBTyp", srcDBTyp);
            appendElement(sb, "SrcSysType", srcSysType);
            // Each entry gets its own Bookmarks wrapper element, so two entries give two sibling
            // Bookmarks elements after SrcSysType.
            for (Request.Bookmarks element : bookmarks)
            {
                sb.append("<Bookmarks>");
                element.appendXml(sb);
                sb.append("</Bookmarks>");
            }
        }
    }

    /**
     * Holds status and a live statusInfo list, which the handler fills before writeResponseBinary.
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

        public ArrayList<String> getStatusInfo()
        {
            return statusInfo;
        }

        /**
         * Writes status as a 4-byte int, then the strings; read below consumes them in this order.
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
     * One Request and one Response per message, reused across reads.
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
        return 2053;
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
        StringBuilder sb = new StringBuilder("<MsgSetBookmark_Request>");
        request.appendXml(sb);
        return sb.append("</MsgSetBookmark_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgSetBookmark_Response>");
        response.appendXml(sb);
        return sb.append("</MsgSetBookmark_Response>").toString();
    }
}

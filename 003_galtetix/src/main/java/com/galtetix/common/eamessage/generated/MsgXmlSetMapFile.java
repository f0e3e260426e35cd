/*
 * Carries message 3102. Its request holds a list of map files, each with a name, a description and
 * a content string. Its response is an int status with status strings. The request writes the list
 * as a four-byte count followed by each MapFile's three strings, and reads it back by clearing the
 * list and rebuilding one MapFile per counted entry. XML output wraps each entry in a MapFile
 * element inside a root element named after the class and direction. The EaMessage overrides
 * simply delegate to the nested Request and Response.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3102: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlSetMapFile extends EaMessage
{
    public static class Request
    {
        /**
         * One map file entry. Only read assigns its three strings, and write, read and appendXml
         * all use the order name, description, content.
         */
        public static class MapFile
        {
            private String mapFileName;
            private String description;
            private String content;

            public String getMapFileName()
            {
                return mapFileName;
            }

            public String getDescription()
            {
                return description;
            }

            public String getContent()
            {
                return content;
            }

            void write(DataOutputStream os) throws IOException
            {
                writeString(os, mapFileName);
                writeString(os, description);
                writeString(os, content);
            }

            void read(DataInputStream is) throws IOException
            {
                mapFileName = readString(is);
                description = readString(is);
                content = readString(is);
            }

            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "MapFileName", mapFileName);
                appendElement(sb, "Description", description);
                appendElement(sb, "Content", content);
            }
        }

        /**
         * Handed out live by getMapFile and without a setter, so entries are added to this list
         * directly.
         */
        private final ArrayList<Request.MapFile> mapFile = new ArrayList<Request.MapFile>();

        public ArrayList<Request.MapFile> getMapFile()
        {
            return mapFile;
        }

        void write(DataOutputStream os) throws IOException
        {
            // The count is the only place the list length is recorded, so it must equal the number
            // of entries written after it; an empty list writes just a zero count.
            os.writeInt(mapFile.size());
            for (Request.MapFile element : mapFile)
            {
                element.write(os);
            }
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first means a read into a reused request replaces the list rather than
            // extending it; a count of zero or less leaves it empty.
            mapFile.clear();
            for (int count = readCount(is); count > 0; count--)
            {
                Request.MapFile element = new Request.MapFile();
                element.read(is);
                mapFile.add(element);
            }
        }

        void appendXml(StringBuilder sb)
        {
            for (Request.MapFile element : mapFile)
            {
                // Each entry gets its own MapFile wrapper, because MapFile.appendXml emits only
                // the inner MapFileName, Description and Content elements; two files give two
                // MapFile elements.
                sb.append("<MapFile>");
                element.appendXml(sb);
                sb.append("</MapFile>");
            }
        }
    }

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

        void write(DataOutputStream os) throws IOException
        {
            // Status is written as a four-byte int before the status strings, and read takes them
            // in that same order.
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
            // One Status element, then one StatusInfo element per list entry; an empty list adds
            // nothing after Status.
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
        return 3102;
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
        StringBuilder sb = new StringBuilder("<MsgXmlSetMapFile_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlSetMapFile_Request>").toString();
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
        StringBuilder sb = new StringBuilder("<MsgXmlSetMapFile_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlSetMapFile_Response>").toString();
    }
}

/*
 * Carries message 3101. The request names one map file. The response returns a list of MapFile
 * records, each with a name, a description and content, followed by a status code and status text
 * lines. The response writes the record count as an int, then each record through its own write,
 * and read rebuilds the records from that count. The outer methods delegate to the single Request
 * and Response instances this object owns, and every part depends on write and read listing fields
 * in the same order.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 3101: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgXmlGetMapFile extends EaMessage
{
    /**
     * mapFileName is private and is set only by read, so it holds what the peer sent. The request
     * has no setter.
     */
    public static class Request
    {
        private String mapFileName;

        public String getMapFileName()
        {
            return mapFileName;
        }

        void write(DataOutputStream os) throws IOException
        {
            writeString(os, mapFileName);
        }

        void read(DataInputStream is) throws IOException
        {
            mapFileName = readString(is);
        }

        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "MapFileName", mapFileName);
        }
    }

    public static class Response
    {
        /**
         * One record in the response. Unlike Request, it has setters so the responder can build
         * each entry before adding it to the list.
         */
        public static class MapFile
        {
            private String mapFileName;
            private String description;
            private String mapFile;

            public String getMapFileName()
            {
                return mapFileName;
            }

            public void setMapFileName(String mapFileName)
            {
                this.mapFileName = mapFileName;
            }

            public String getDescription()
            {
                return description;
            }

            public void setDescription(String description)
            {
                this.description = description;
            }

            public String getMapFile()
            {
                return mapFile;
            }

            public void setMapFile(String mapFile)
            {
                this.mapFile = mapFile;
            }

            /**
             * Writes name, description and content in that order. read expects the same three
             * strings in the same positions.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, mapFileName);
                writeString(os, description);
                writeString(os, mapFile);
            }

            void read(DataInputStream is) throws IOException
            {
                mapFileName = readString(is);
                description = readString(is);
                mapFile = readString(is);
            }

            /**
             * Renders only the three child elements. The caller in Response.appendXml supplies the
             * surrounding MapFile tags.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "MapFileName", mapFileName);
                appendElement(sb, "Description", description);
                appendElement(sb, "MapFile", mapFile);
            }
        }

        /**
         * Final list returned as the same instance by getMapFile. Records added to it are the ones
         * write sends.
         */
        private final ArrayList<Response.MapFile> mapFile = new ArrayList<Response.MapFile>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        public ArrayList<Response.MapFile> getMapFile()
        {
            return mapFile;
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
         * The records are written one by one rather than through a list helper, so the count goes
         * first to tell the reader how many to rebuild. For two records the body is an int 2, then
         * six strings, then the status int, then the status lines.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(mapFile.size());
            for (Response.MapFile element : mapFile)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        void read(DataInputStream is) throws IOException
        {
            // Clearing first stops a reused Response from keeping records from an earlier read.
            mapFile.clear();
            // The loop runs only while count is positive, so a count of zero or below yields an
            // empty list. Each pass creates a fresh record, so entries never share state.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.MapFile element = new Response.MapFile();
                element.read(is);
                mapFile.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Wraps each record in MapFile tags so its three fields stay grouped. A single Status
         * follows after all records, then the status lines.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.MapFile element : mapFile)
            {
                sb.append("<MapFile>");
                element.appendXml(sb);
                sb.append("</MapFile>");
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
     * The receiving side uses 3101 to choose this class, and it differs from the other message ids
     * here.
     */
    @Override
    public int getMessageId()
    {
        return 3101;
    }

    /**
     * The request layout does not depend on versionAndFeatures.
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
        StringBuilder sb = new StringBuilder("<MsgXmlGetMapFile_Request>");
        request.appendXml(sb);
        return sb.append("</MsgXmlGetMapFile_Request>").toString();
    }

    @Override
    public void writeResponseBinary(DataOutputStream os, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.write(os);
    }

    /**
     * Rebuilds the response into the same owned instance. The list it holds is cleared by
     * Response.read before the new records are added.
     */
    @Override
    public void readResponseBinary(DataInputStream is, VersionAndFeatureSet versionAndFeatures) throws IOException
    {
        response.read(is);
    }

    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgXmlGetMapFile_Response>");
        response.appendXml(sb);
        return sb.append("</MsgXmlGetMapFile_Response>").toString();
    }
}

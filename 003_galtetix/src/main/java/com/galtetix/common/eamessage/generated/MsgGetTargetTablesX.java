/*
 * Carries message 2119: the request names a target and an owner, and the response returns a list
 * of per-table records followed by a status and status text lines. Each record holds names,
 * single-byte codes, a row selection expression, journal names and two nested date/time pairs
 * written inline inside the record. The binary and XML forms both walk the fields in one fixed
 * order. The write, read and appendXml methods in each class must therefore stay aligned, since
 * the stream carries no field names or tags. The outer class owns one Request and one Response and
 * delegates all encoding to them.
 */
package com.galtetix.common.eamessage.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message 2119: the request and response fields that the tools and the agent's handler exchange.
 */
public class MsgGetTargetTablesX extends EaMessage
{
    /**
     * Carries the target name and owner; both are private with no setters, so in the shown code
     * they are filled only by read.
     */
    public static class Request
    {
        private String tgtName;
        private String owner;

        public String getTgtName()
        {
            return tgtName;
        }

        public String getOwner()
        {
            return owner;
        }

        /**
         * Writes tgtName, then owner; read takes them back in the same order, so swapping either
         * side alone would silently exchange the two values.
         */
        void write(DataOutputStream os) throws IOException
        {
            writeString(os, tgtName);
            writeString(os, owner);
        }

        void read(DataInputStream is) throws IOException
        {
            tgtName = readString(is);
            owner = readString(is);
        }

        /**
         * Adds TgtName and Owner elements with no enclosing element; the root comes from
         * getRequestXml.
         */
        void appendXml(StringBuilder sb)
        {
            appendElement(sb, "TgtName", tgtName);
            appendElement(sb, "Owner", owner);
        }
    }

    public static class Response
    {
        /**
         * One table record of the response. Its binary form is a fixed sequence of strings and
         * single bytes, with the two nested date/time objects embedded between indicator and
         * tableType. The nested classes add no framing of their own, so their bytes are identified
         * only by position.
         */
        public static class Tables
        {
            /**
             * Date and time of the record's last refresh, held as two strings and encoded as date,
             * then time.
             */
            public static class LastRefresh
            {
                private String date;
                private String time;

                public String getDate()
                {
                    return date;
                }

                public void setDate(String date)
                {
                    this.date = date;
                }

                public String getTime()
                {
                    return time;
                }

                public void setTime(String time)
                {
                    this.time = time;
                }

                /**
                 * Writes date before time; LastTransaction uses the identical layout, so the two
                 * blocks are told apart only by their position in the record.
                 */
                void write(DataOutputStream os) throws IOException
                {
                    writeString(os, date);
                    writeString(os, time);
                }

                void read(DataInputStream is) throws IOException
                {
                    date = readString(is);
                    time = readString(is);
                }

                /**
                 * Adds Date and Time elements; the enclosing LastRefresh element is supplied by
                 * Tables.appendXml.
                 */
                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "Date", date);
                    appendElement(sb, "Time", time);
                }
            }

            /**
             * Date and time of the record's last transaction, with the same two-string layout as
             * LastRefresh.
             */
            public static class LastTransaction
            {
                private String date;
                private String time;

                public String getDate()
                {
                    return date;
                }

                public void setDate(String date)
                {
                    this.date = date;
                }

                public String getTime()
                {
                    return time;
                }

                public void setTime(String time)
                {
                    this.time = time;
                }

                void write(DataOutputStream os) throws IOException
                {
                    writeString(os, date);
                    writeString(os, time);
                }

                void read(DataInputStream is) throws IOException
                {
                    date = readString(is);
                    time = readString(is);
                }

                /**
                 * Adds Date and Time elements inside the LastTransaction element opened by the
                 * caller.
                 */
                void appendXml(StringBuilder sb)
                {
                    appendElement(sb, "Date", date);
                    appendElement(sb, "Time", time);
                }
            }

            /**
             * Fields are listed in wire order. The byte-typed codes each occupy one byte on the
             * wire, and their meanings are not defined in this class.
             */
            private String path;
            private String table;
            private byte updMethod;
            private byte flag;
            private byte rowSelType;
            private String rowSelExpr;
            private byte updateStatus;
            private String jrnPath;
            private String jrnName;
            private byte indicator;
            /**
             * The nested date/time objects are final and created with the record, so they are
             * never null; callers set their contents through getLastRefresh and getLastTransaction
             * rather than replacing them.
             */
            private final Response.Tables.LastRefresh lastRefresh = new Response.Tables.LastRefresh();
            private final Response.Tables.LastTransaction lastTransaction = new Response.Tables.LastTransaction();
            private byte tableType;

            public String getPath()
            {
                return path;
            }

            public void setPath(String path)
            {
                this.path = path;
            }

            public String getTable()
            {
                return table;
            }

            public void setTable(String table)
            {
                this.table = table;
            }

            public byte getUpdMethod()
            {
                return updMethod;
            }

            public void setUpdMethod(byte updMethod)
            {
                this.updMethod = updMethod;
            }

            public byte getFlag()
            {
                return flag;
            }

            public void setFlag(byte flag)
            {
                this.flag = flag;
            }

            public byte getRowSelType()
            {
                return rowSelType;
            }

            public void setRowSelType(byte rowSelType)
            {
                this.rowSelType = rowSelType;
            }

            public String getRowSelExpr()
            {
                return rowSelExpr;
            }

            public void setRowSelExpr(String rowSelExpr)
            {
                this.rowSelExpr = rowSelExpr;
            }

            public byte getUpdateStatus()
            {
                return updateStatus;
            }

            public void setUpdateStatus(byte updateStatus)
            {
                this.updateStatus = updateStatus;
            }

            public String getJrnPath()
            {
                return jrnPath;
            }

            public void setJrnPath(String jrnPath)
            {
                this.jrnPath = jrnPath;
            }

            public String getJrnName()
            {
                return jrnName;
            }

            public void setJrnName(String jrnName)
            {
                this.jrnName = jrnName;
            }

            public byte getIndicator()
            {
                return indicator;
            }

            public void setIndicator(byte indicator)
            {
                this.indicator = indicator;
            }

            public Response.Tables.LastRefresh getLastRefresh()
            {
                return lastRefresh;
            }

            public Response.Tables.LastTransaction getLastTransaction()
            {
                return lastTransaction;
            }

            public byte getTableType()
            {
                return tableType;
            }

            public void setTableType(byte tableType)
            {
                this.tableType = tableType;
            }

            /**
             * Wire order is path, table, updMethod, flag, rowSelType, rowSelExpr, updateStatus,
             * jrnPath, jrnName, indicator, the last refresh date and time, the last transaction
             * date and time, then tableType. read must follow the same sequence. Adding a field on
             * one side only shifts every later field of this record and of all records after it.
             */
            void write(DataOutputStream os) throws IOException
            {
                writeString(os, path);
                writeString(os, table);
                // writeByte sends the low 8 bits of its int argument, which for a byte field is
                // exactly the stored value.
                os.writeByte(updMethod);
                os.writeByte(flag);
                os.writeByte(rowSelType);
                writeString(os, rowSelExpr);
                os.writeByte(updateStatus);
                writeString(os, jrnPath);
                writeString(os, jrnName);
                os.writeByte(indicator);
                lastRefresh.write(os);
                lastTransaction.write(os);
                os.writeByte(tableType);
            }

            void read(DataInputStream is) throws IOException
            {
                path = readString(is);
                table = readString(is);
                // readByte returns a signed value, so a wire byte of 0xFF comes back as -1; the
                // field therefore round-trips unchanged through write.
                updMethod = is.readByte();
                flag = is.readByte();
                rowSelType = is.readByte();
                rowSelExpr = readString(is);
                updateStatus = is.readByte();
                jrnPath = readString(is);
                jrnName = readString(is);
                indicator = is.readByte();
                // The nested blocks are read in place into the existing final objects, at the same
                // position where write put them.
                lastRefresh.read(is);
                lastTransaction.read(is);
                tableType = is.readByte();
            }

            /**
             * Element order matches the binary order; each date/time block is wrapped in its own
             * element, so their identical Date and Time children stay distinguishable.
             */
            void appendXml(StringBuilder sb)
            {
                appendElement(sb, "Path", path);
                appendElement(sb, "Table", table);
                appendElement(sb, "UpdMethod", updMethod);
                appendElement(sb, "Flag", flag);
                appendElement(sb, "RowSelType", rowSelType);
                appendElement(sb, "RowSelExpr", rowSelExpr);
                appendElement(sb, "UpdateStatus", updateStatus);
                appendElement(sb, "JrnPath", jrnPath);
                appendElement(sb, "JrnName", jrnName);
                appendElement(sb, "Indicator", indicator);
                sb.append("<LastRefresh>");
                lastRefresh.appendXml(sb);
                sb.append("</LastRefresh>");
                sb.append("<LastTransaction>");
                lastTransaction.appendXml(sb);
                sb.append("</LastTransaction>");
                appendElement(sb, "TableType", tableType);
            }
        }

        /**
         * Here the table list comes before status and statusInfo, both on the wire and in XML; the
         * lists are final and filled through their getters.
         */
        private final ArrayList<Response.Tables> tables = new ArrayList<Response.Tables>();
        private int status;
        private final ArrayList<String> statusInfo = new ArrayList<String>();

        /**
         * Returns the live list; callers build a response by adding records to it.
         */
        public ArrayList<Response.Tables> getTables()
        {
            return tables;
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
         * Writes a 4-byte count, then each record, then status and the status lines. Example: one
         * record and status 0 give the int 1, that record's fields, then the int 0 and the
         * status-line encoding.
         */
        void write(DataOutputStream os) throws IOException
        {
            os.writeInt(tables.size());
            for (Response.Tables element : tables)
            {
                element.write(os);
            }
            os.writeInt(status);
            writeStrings(os, statusInfo);
        }

        /**
         * Reverses write in the same order; the record list is cleared first, so a reused Response
         * does not keep records from an earlier read.
         */
        void read(DataInputStream is) throws IOException
        {
            tables.clear();
            // Each pass builds a fresh record, so no record object is shared between reads; a
            // count of 0 or below skips the loop and leaves the list empty.
            for (int count = readCount(is); count > 0; count--)
            {
                Response.Tables element = new Response.Tables();
                element.read(is);
                tables.add(element);
            }
            status = is.readInt();
            readStrings(is, statusInfo);
        }

        /**
         * Body only: one Tables element per record, then Status, then one StatusInfo element per
         * line.
         */
        void appendXml(StringBuilder sb)
        {
            for (Response.Tables element : tables)
            {
                sb.append("<Tables>");
                element.appendXml(sb);
                sb.append("</Tables>");
            }
            appendElement(sb, "Status", status);
            for (String element : statusInfo)
            {
                appendElement(sb, "StatusInfo", element);
            }
        }
    }

    /**
     * The message keeps these two instances for its whole life; getRequest and getResponse hand
     * out the same objects on every call.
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
     * Fixed message number 2119.
     */
    @Override
    public int getMessageId()
    {
        return 2119;
    }

    /**
     * Binary encoding here ignores versionAndFeatures and always uses the single layout defined by
     * Request.write and Response.write.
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

    /**
     * Returns the request body inside a root element named after the message.
     */
    @Override
    public String getRequestXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetTargetTablesX_Request>");
        request.appendXml(sb);
        return sb.append("</MsgGetTargetTablesX_Request>").toString();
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
     * Returns the response body inside a root element named after the message; each call builds a
     * new string from the current field values.
     */
    @Override
    public String getResponseXml(VersionAndFeatureSet versionAndFeatures)
    {
        StringBuilder sb = new StringBuilder("<MsgGetTargetTablesX_Response>");
        response.appendXml(sb);
        return sb.append("</MsgGetTargetTablesX_Response>").toString();
    }
}

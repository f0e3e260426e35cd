/*
 * Carries the schema of a subscription, a list of tables each with a list of columns, and converts
 * it to and from a nested binary layout. The body is a table count followed by each table. A table
 * is its name, number, record format and column count, then each of its columns. A column is its
 * name followed by type, maximum length, scale and transport type. Reading and writing walk the
 * same nesting top-down, the message delegating to Table and Table to Column, and each level reads
 * fields in the order the matching writer emits them.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

//Subscription Schema Message:
public final class CdcDsMessageSubscriptionSchema extends CdcDsMessage
{
    // Table details
    private ArrayList<Table> tables;

    // This class represents each and every column object
    public final static class Column
    {
        /**
         * Names are kept as the raw bytes that arrive; nothing here decodes them.
         */
        private byte[] UTFColumnName;
        private short columnType;
        private int maxLength;
        private short scale;
        private short transportType;

        public short getTransportType()
         {
             return transportType;
         }


         public void setTransportType( short transportType )
         {
             this.transportType = transportType;
         }

        public int getMaxLength()
        {
            return maxLength;
        }

        public void setMaxLength(int maxLength)
        {
            this.maxLength = maxLength;
        }

        public byte[] getUTFColumnName()
        {
            return UTFColumnName;
        }

        public void setUTFColumnName(byte[] columnName)
        {
            UTFColumnName = columnName;
        }

        public short getColumnType()
        {
            return columnType;
        }

        public void setColumnType(short columnType)
        {
            this.columnType = columnType;
        }

        public void setScale(short scale)
        {
            this.scale = scale;
        }

        public short getScale()
        {
            return scale;
        }

      // read utf column name
        public final void readUTFColumnNameBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
        {

            // Read with width argument 2; the name bytes must be consumed first, because the
            // numeric fields follow them directly.
            UTFColumnName = CdcDsMessage.readBinary(input, 2);

        }

        // read column type
        public final void readColumnTypeBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
        {

            // readNumber returns an int, and the cast keeps only the low 16 bits, so a value above
            // 32767 would become negative.
            columnType = (short) CdcDsMessage.readNumber(input, 2);
        }

        

         private void readScaleBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
         {
             scale = (short) CdcDsMessage.readNumber(input, 2);
         }
        
         
         private void readMaxLengthBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
         {
             // Maximum length is the only column field read with width 4 and kept as a full int
             // without narrowing.
             maxLength = CdcDsMessage.readNumber(input, 4);
         }
       
        
         private void readTransportTypeBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
         {
             transportType = (short) CdcDsMessage.readNumber(input, 2);
         }

        /**
         * Field order is name, type, max length, scale, transport type, and it must match
         * writeBinaryInternal below. After the name, the width arguments add up to 2+4+2+2 = 10
         * per column. Swapping two steps here shifts every later field and every following column.
         */
        public final void readBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
        {
            readUTFColumnNameBinaryInternal(input, mesg);
            readColumnTypeBinaryInternal(input, mesg);
            readMaxLengthBinaryInternal(input, mesg);
            readScaleBinaryInternal(input, mesg);
            readTransportTypeBinaryInternal(input, mesg);
        }
        

        // write utf column name
        public final void writeUTFColumnNameBinaryInternal(DataOutputStream output) throws IOException
        {
            CdcDsMessage.writeBinary(output, UTFColumnName, 0);
        }

        // write column type
        public final void writeColumnTypeBinaryInternal(DataOutputStream output) throws IOException
        {
            CdcDsMessage.writeNumber(output, columnType, 2);
        }

        
         private void writeMaxLengthBinaryInternal(DataOutputStream os) throws IOException
         {
             CdcDsMessage.writeNumber(os, maxLength, 4);
         }
        
       
         private void writeScaleBinaryInternal(DataOutputStream os) throws IOException
         {
             CdcDsMessage.writeNumber(os, scale, 2);
         }
        
         private void writeTransportTypeBinaryInternal( DataOutputStream output ) throws IOException
         {
             CdcDsMessage.writeNumber( output, transportType, 2 );
         }

        /* Write the column information to the stream */
        public final void writeBinaryInternal(DataOutputStream output) throws IOException
        {

            // Emits the numeric fields in the same order and with the same widths that
            // readBinaryInternal consumes them.
            writeUTFColumnNameBinaryInternal(output);
            writeColumnTypeBinaryInternal(output);
            writeMaxLengthBinaryInternal(output);
            writeScaleBinaryInternal(output);
            writeTransportTypeBinaryInternal(output);

        }

        /* Convert the Column object into String object */
        public String toString()
        {
            // The name is held as raw bytes, so the output shows a placeholder instead. The
            // newline on each side keeps each column on its own line.
            return "\nColumn Information: Name= " + "<NONE>" + " :Column Type=" + columnType + ":Scale=" + scale
                + ":Max Length=" + maxLength + ":Trasnport Type=" + transportType+"\n";
        }

    }

    // This class represents each and every table object
    public final static class Table
    {
        private byte[] UTFTableName;
        private short tableNumber;
        /**
         * Null until readColumnsBinaryInternal or setColumns runs; writeColumnsBinaryInternal and
         * toString both iterate it, so it must be set before either is called.
         */
        private ArrayList<Column> columns;
        /**
         * Reachable only through setRecordFormat, getRecordFormat and the private read and write
         * helpers; it travels with width 1, between the table number and the column count.
         */
        private byte recordFormat;

        public byte[] getUTFTableName()
        {
            return UTFTableName;
        }

        public void setUTFTableName(byte[] tableName)
        {
            UTFTableName = tableName;
        }

        public short getTableNumber()
        {
            return tableNumber;
        }

        public void setTableNumber(short tableNumber)
        {
            this.tableNumber = tableNumber;
        }

        public ArrayList<Column> getColumns()
        {
            return columns;
        }

        public void setColumns(ArrayList<Column> columns)
        {
            this.columns = columns;
        }

        // read UTF table name
        public final void readUTFTableNameBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
        {
            UTFTableName = CdcDsMessage.readBinary(input, 2);
        }

        // read table ID
        public final void readTableNumberBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
        {

            tableNumber = (short) CdcDsMessage.readNumber(input, 2);
        }

        // read column information
        public final void readColumnsBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
        {
            // The count comes first and sizes the list; with a count of 0 the loop is skipped,
            // leaving an empty, non-null column list. Each pass builds a fresh Column that reads
            // its fields straight after the previous one's. For example, a count of 3 consumes
            // three groups in sequence, each a name followed by four numeric fields.
            int colcnt = CdcDsMessage.readNumber(input, 2);
            columns = new ArrayList<Column>(colcnt);
            for (int i = 0; i < colcnt; i++)
            {
                Column col = new Column();
                col.readBinaryInternal(input, mesg);
                columns.add(col);
            }
        }

        /* Read table information from the stream */
        public final void readBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
        {
            
            // Record format sits between the table number and the column count in the stream. The
            // writer below uses the same order, and moving either call breaks alignment for every
            // column that follows.
            readUTFTableNameBinaryInternal(input, mesg);
            readTableNumberBinaryInternal(input, mesg);
            readRecordFormatBinaryInternal(input,mesg);
            readColumnsBinaryInternal(input, mesg);
        }

        // write UTF table name
        public final void writeUTFTableNameBinaryInternal(DataOutputStream os) throws IOException
        {
            CdcDsMessage.writeBinary(os, UTFTableName, 0);
        }

        // write table ID
        public final void writeTableNumberBinaryInternal(DataOutputStream os) throws IOException
        {
            CdcDsMessage.writeNumber(os, tableNumber, 2);
        }

        // write column information
        public final void writeColumnsBinaryInternal(DataOutputStream os) throws IOException
        {
            // The count is taken from columns.size() and written before the elements, matching how
            // readColumnsBinaryInternal sizes its loop.
            CdcDsMessage.writeNumber(os, columns.size(), 2);
            for (Column element : columns)
            {
                (element).writeBinaryInternal(os);
            }
        }

        /* Write the Table information to the stream */
        public final void writeBinaryInternal(DataOutputStream os) throws IOException
        {
            writeUTFTableNameBinaryInternal(os);
            writeTableNumberBinaryInternal(os);
            writeRecordFormatBinaryInternal(os);
            writeColumnsBinaryInternal(os);
        }
        
        private void readRecordFormatBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
        {
          // Reads with width 1; the cast to byte keeps only the low 8 bits.
          recordFormat = (byte) CdcDsMessage.readNumber(input, 1);
        }
        
        private void writeRecordFormatBinaryInternal(DataOutputStream os) throws IOException
        {
            CdcDsMessage.writeNumber(os, recordFormat, 1);
        }

        /* convert the object to String */
        public String toString()
        {
            // A placeholder stands in for the raw name bytes; each column then appends its own
            // text.
            String result = "\nTable Name: " + "NONE";
            result += ("\n Table ID:" + tableNumber);
            for (Column col : columns)
            {
                result += col.toString();
            }
            return result;
        }

        public void setRecordFormat(byte recordFormat)
        {
            this.recordFormat = recordFormat;
        }

        public byte getRecordFormat()
        {
            return recordFormat;
        }
    }

    /*--------------------------------------------------------*
     * Tables related methods.
     *--------------------------------------------------------*/

    /*
     * Return array of table objects
     */
    public ArrayList<Table> getTables()
    {
        return tables;
    }

    /*
     * Set array of table objects
     */
    public void setTables(ArrayList<Table> tables)
    {
        this.tables = tables;
    }

    /*-----------------------------------------------------------------*
     * Tables subscription related methods.
     *-----------------------------------------------------------------*/
    public final void readTablesBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
    {
        // The table count comes first; a count of 0 leaves an empty, non-null list. Each loop pass
        // makes a new Table that consumes its full nested block before the next one begins.
        int tabcnt = readNumber(input, 2);
        tables = new ArrayList<Table>(tabcnt);
        for (int i = 0; i < tabcnt; i++)
        {
            Table tab = new Table();
            tab.readBinaryInternal(input, mesg);
            tables.add(tab);
        }
    }

    /*-----------------------------------------------------------------*
     * Tables subscription related methods.
     *-----------------------------------------------------------------*/
    public final void writeTablesBinaryInternal(DataOutputStream output) throws IOException
    {
        // The count is taken from tables.size(), so it matches the number of table blocks written
        // after it.
        writeNumber(output, tables.size(), 2);
        for (Table t : tables)
        {
            t.writeBinaryInternal(output);
        }
    }

    // Read the message contents
    public final void readBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
    {

        // When reached through CdcDsMessageFactory.createMessageObject, the header has already
        // been consumed, so the stream starts at the table count.
        readTablesBinaryInternal(input, mesg);
    }

    // Write message to the output stream
    public final void writeBinaryInternal(DataOutputStream output) throws IOException
    {
        // Header first, then the nested table blocks, giving the same layout the reader expects
        // after the header.
        writeMessageHeader(output, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_SUBSCRIPTION_SCHEMA);

        writeTablesBinaryInternal(output);
    }

    @Override
    public byte getMessageId()
    {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_SUBSCRIPTION_SCHEMA;
    }

    @Override
    public String getMessageName()
    {
        return "SUBSCRIPTION_SCHEMA";
    }

    /* Convert the object to String */
    public String toString()
    {
        // Concatenates each table's text, which in turn includes all its columns; tables must be
        // non-null here.
        String result = "\nSchema Information:";

        for (Table tab : tables)
        {
            result += tab.toString();
        }

        return result;
    }
}

/*
 * Carries one changed row for a table: a short table number, a one-byte operation, a 10-byte
 * timestamp, a transaction id, a user and the row bytes. writeBinaryInternal writes the four-byte
 * header and then these fields in that order. readBinaryInternal reads them back in the same
 * order, starting after the header. On read, the timestamp is always exactly 10 bytes, the
 * transaction id and user carry 2-byte length prefixes, and the row is a fixed 9 bytes because
 * readBinary with no prefix reads that many.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** ChangeData message.
 */
public final class CdcDsMessageChangeData extends CdcDsMessage {

    private short tableNumber;

    public final short getTableNumber() {
        return this.tableNumber;
    }

    public final void setTableNumber(short tabnum) {
        this.tableNumber = tabnum;
    }

    private byte[] changeDataRow;

    public final byte[] getChangeDataRow() {
        return this.changeDataRow;
    }

    public final void setChangeDataRow(byte[] rowData) {
        this.changeDataRow = rowData;
    }

    public final void readTableNumberBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        this.tableNumber = (short)readNumber(is, 2);
    }

    /**
     * These arrays stay null until they are set or read, and writeBinary throws
     * NullPointerException on a null array, so each one must be set before writeBinaryInternal.
     */
    private byte[] DMTimeStamp = null;
    private byte[] DMTxnId = null;
    private byte[] DMUser = null;

    /**
     * Read with readByte, so it is signed: a wire byte 0xFF becomes -1.
     */
    private byte DMOperation = 0;

    public byte[] getDMTimeStamp() {
        return this.DMTimeStamp;
	}

	public void setDMTimeStamp(byte[] timeStamp) {
		this.DMTimeStamp = timeStamp;
	}

	public byte[] getDMTxnId() {
		return DMTxnId;
	}

	public void setDMTxnId(byte[] txnId) {
		DMTxnId = txnId;
	}

	public byte[] getDMUser() {
		return DMUser;
	}

	public void setDMUser(byte[] user) {
		DMUser = user;
	}

	public byte getDMOperation() {
		return DMOperation;
	}

	public void setDMOperation(byte operation) {
		DMOperation = operation;
	}

    public final void readDMTimeStampBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        // No prefix is read, so exactly 10 timestamp bytes must be on the stream or every later
        // field shifts.
        DMTimeStamp = readBinaryFixedLength(is, 10);
	}

    public final void readDMOperationBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        DMOperation = (byte)readNumber(is, 1);
	}

    public final void readDMTxnIdBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        // The length is a signed 2-byte prefix; a negative value makes readPrefixedBytes throw
        // IOException, and lengths up to 8192 are read with a single readFully.
        DMTxnId = readBinary(is, 2);
	}

    public final void readDMUsernameBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        DMUser = readBinary(is, 2);
    }

    public final void readReasonBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        ;
    }

    public final void readChangeDataRowBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        // readBinary with zero length bytes reads exactly 9 bytes and no prefix.
        changeDataRow = readBinary(is, 0);
    }

    public final void writeChangeDataRowBinaryInternal(DataOutputStream os) throws IOException {
        writeBinary(os, this.changeDataRow, 0);
    }

    public final void writeTableNumberBinaryInternal(DataOutputStream os) throws IOException {
        // The short widens to int here and writeShort keeps the low 16 bits, so the value
        // round-trips unchanged.
        writeNumber(os, this.tableNumber, 2);
	}

    public final void writeDMTimestampBinaryInternal(DataOutputStream os) throws IOException {
        writeBinary(os, this.DMTimeStamp, 0);
	}

    public final void writeDMOperationBinaryInternal(DataOutputStream os) throws IOException {
        writeNumber(os, this.DMOperation, 1);
	}

    public final void writeDMTxnIdBinaryInternal(DataOutputStream os) throws IOException {
        writeBinary(os, this.DMTxnId, 0);
	}

    public final void writeDMUserBinaryInternal(DataOutputStream os) throws IOException {
        writeBinary(os, this.DMUser, 0);
    }

    /**{@inheritDoc}*/
    public final void readBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        readTableNumberBinaryInternal(is, message);
        readDMOperationBinaryInternal(is, message);
        readDMTimeStampBinaryInternal(is, message);
        readDMTxnIdBinaryInternal(is, message);
        readDMUsernameBinaryInternal(is, message);
        readChangeDataRowBinaryInternal(is, message);
    }

    public final void writeReasonBinaryInternal(DataOutputStream os) throws IOException {
        ;
    }

    /**{@inheritDoc}*/
    public final void writeBinaryInternal(DataOutputStream os) throws IOException {
        writeMessageHeader(os, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_CHANGE_DATA);
        writeTableNumberBinaryInternal(os);
        writeDMOperationBinaryInternal(os);
        writeDMTimestampBinaryInternal(os);
        writeDMTxnIdBinaryInternal(os);
        writeDMUserBinaryInternal(os);
        writeChangeDataRowBinaryInternal(os);
    }

    /**{@inheritDoc}*/
    public byte getMessageId() {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_CHANGE_DATA;
    }
    
    /**{@inheritDoc}*/
    public String getMessageName() {
        return "CHANGE_DATA";
    }    

}

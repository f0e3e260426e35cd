/*
 * Holds the byte buffers and the SQLCA structure that are passed together to DB2NativeAPI.load.
 * The fast load node gets a filled container from DB2NativeAPI.createBuffersContainerForLoadApi
 * and reuses it across loads. The class has no logic of its own: each setter stores the given
 * buffer reference and each getter returns that same reference.
 */
package com.galtetix.ts.target.apply.udb.fastload;

import com.galtetix.ts.scrapers.db2udbscraper.SqlcaStruct;

import java.nio.ByteBuffer;

public class BuffersContainerForLoadApi {
	
	private ByteBuffer tableNameBuffer;
	private ByteBuffer insertStringBuilderBuffer;
	/**
	 * The fast load node rewrites this buffer before every load with the data file name followed
	 * by a zero byte. Its capacity decides whether the node builds a new container: a name of n
	 * bytes needs a capacity of at least n + 1.
	 */
	private ByteBuffer fileNameBuffer;
	private ByteBuffer copyPathBuffer;
	private ByteBuffer fileTypeBuffer;
	private ByteBuffer fileTypeModifiersBuffer;
	private ByteBuffer db2LoadOutputBuffer;
	private ByteBuffer lobPathBuffer;
	private ByteBuffer db2MessageFileNameBuffer;
	
	/**
	 * Null until setSqlcaStruct is called; this class only stores it and returns it.
	 */
	private SqlcaStruct sqlca;

	
	public final ByteBuffer getTableNameBuffer() {
		return tableNameBuffer;
	}

	public final void setTableNameBuffer(ByteBuffer tableNameBuffer) {
		this.tableNameBuffer = tableNameBuffer;
	}

	public final ByteBuffer getInsertStringBuilderBuffer() {
		return insertStringBuilderBuffer;
	}

	public final void setInsertStringBuilderBuffer(
		ByteBuffer insertStringBuilderBuffer) {
		this.insertStringBuilderBuffer = insertStringBuilderBuffer;
	}

	public final ByteBuffer getFileNameBuffer() {
		return fileNameBuffer;
	}

	public final void setFileNameBuffer(ByteBuffer fileNameBuffer) {
		this.fileNameBuffer = fileNameBuffer;
	}

	public final ByteBuffer getCopyPathBuffer() {
		return copyPathBuffer;
	}

	public final void setCopyPathBuffer(ByteBuffer copyPathBuffer) {
		this.copyPathBuffer = copyPathBuffer;
	}

	public final ByteBuffer getFileTypeBuffer() {
		return fileTypeBuffer;
	}

	public final void setFileTypeBuffer(ByteBuffer fileTypeBuffer) {
		this.fileTypeBuffer = fileTypeBuffer;
	}

	public final ByteBuffer getFileTypeModifiersBuffer() {
		return fileTypeModifiersBuffer;
	}

	public final void setFileTypeModifiersBuffer(
		ByteBuffer fileTypeModifiersBuffer) {
		this.fileTypeModifiersBuffer = fileTypeModifiersBuffer;
	}

	public final ByteBuffer getDb2LoadOutputBuffer() {
		return db2LoadOutputBuffer;
	}

	public final void setDb2LoadOutputBuffer(ByteBuffer db2LoadOutputBuffer) {
		this.db2LoadOutputBuffer = db2LoadOutputBuffer;
	}

	
	public SqlcaStruct getSqlcaStruct(){
		return sqlca;
	}
	
	public void setSqlcaStruct(SqlcaStruct sqlca) {
		this.sqlca = sqlca;
	}

	public ByteBuffer getLobPathBuffer() {
		return lobPathBuffer;
	}

	public void setLobPathBuffer(ByteBuffer lobPathBuffer) {
		this.lobPathBuffer = lobPathBuffer;
	}

	/**
	 * This accessor pair and the field db2MessageFileNameBuffer refer to the same buffer, even
	 * though their names differ.
	 */
	public ByteBuffer getMsgFileBuffer() {
		return db2MessageFileNameBuffer;
	}

	public void setMsgFileBuffer(ByteBuffer msgFileBuffer) {
		this.db2MessageFileNameBuffer = msgFileBuffer;
	}
	

}

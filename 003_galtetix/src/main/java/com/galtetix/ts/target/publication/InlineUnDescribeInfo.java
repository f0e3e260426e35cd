/*
 * Reads the table identity from an inline undescribe message. read() decodes the schema and table
 * name with the proxy's message encoding, rejects null or empty values, and builds the DbTableName
 * that getDbTableName returns. read succeeds at most once and a second call throws
 * NecessityException, while a read that fails leaves the object unread.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.enginemsg.generated.InlineUndescribeMessageParser;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.MalformedRequestEngineException;
import com.galtetix.ts.util.DbTableName;

public class InlineUnDescribeInfo {
	
	private boolean isInitialized = false;
	private int describedTabelId;
	private DbTableName dbTableName;
	private TargetPublisherProxy targetPublisherProxy;

	/**
	 * A null proxy throws NullPointerException.
	 */
	public InlineUnDescribeInfo(TargetPublisherProxy targetPublisherProxy){
		if(null == targetPublisherProxy)
		{
			throw new NullPointerException("Target publisher proxy is null in contructor for InlineDescribeInfo");
		}
		this.targetPublisherProxy = targetPublisherProxy;
		
		
	}
	
	public void read(InlineUndescribeMessageParser inlineUnDescribeMessage) throws MalformedRequestEngineException
	{
		if(isInitialized)
		{
			throw new NecessityException("The object is immutable after reading one inline describe information/");
		}
		// The long identifier is narrowed to int, which keeps only its low 32 bits.
		this.describedTabelId = (int)inlineUnDescribeMessage.getTableIdentifier();
      
      String schema = inlineUnDescribeMessage.getTablePath(targetPublisherProxy.getMessageEncodingScheme());
      String table = inlineUnDescribeMessage.getTableName(targetPublisherProxy.getMessageEncodingScheme());
      
      // Null and empty values get the same errors as in the describe path, and the message
      // argument tells "null" from "''".
      if (schema == null || schema.length() == 0)
      {
      	throw new com.galtetix.ts.jdbcagent.message.MalformedRequestEngineException(
      			new LocalizableString(
      					ResourceKey.TargetMirrorHandler_InlineDescribe_InvalidTablePath, 
      					new String[] {schema == null ? "null" : "''"}));
      }

      if (table == null || table.length() == 0)
      {
      	throw new com.galtetix.ts.jdbcagent.message.MalformedRequestEngineException(
      			new LocalizableString(
      					ResourceKey.TargetMirrorHandler_InlineDescribe_InvalidTableName, 
      					new String[] {table == null ? "null" : "''"}));
      }
      
      this.dbTableName = DbTableName.getDbTableName(targetPublisherProxy.getCustomerDatabaseName(),schema, table);
       
      // Set only after both names pass their checks.
      this.isInitialized = true;
	}

	
	/**
	 * Not guarded, so it returns 0 before a successful read.
	 */
	public int getDescribedTableId(){
		return this.describedTabelId;
	}

	public DbTableName getDbTableName()
	{
		this.testIsInitialized();
		return this.dbTableName;
	}
	
	/**
	 * Throws NecessityException, with no message, while no read has succeeded.
	 */
	private void testIsInitialized()
	{
		if(!this.isInitialized)
		{
			throw new NecessityException();
		}
	}

}

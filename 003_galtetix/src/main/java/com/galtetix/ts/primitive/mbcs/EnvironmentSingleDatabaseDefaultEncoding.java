/*
 * Builds, once in its constructor, the encoding set for a single-database environment from
 * TsProperties, and hands the same OneDatabaseDefaultEncoding to every lookup whatever database
 * name is passed. The default encoding must already be stored in the properties. The national
 * encoding falls back to it, and the log national scheme differs from the data one in a single
 * product case.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.properties.TsProperties;

import java.nio.ByteOrder;

/**
 * Use this class if you have single database environment
 *
 */
class EnvironmentSingleDatabaseDefaultEncoding extends EnvironmentDefaultEncoding {
	
	private OneDatabaseDefaultEncoding oneDatabaseDefaultEncoding=null;
	
	EnvironmentSingleDatabaseDefaultEncoding() 
	{
		String databaseDefaultEncoding = TsProperties.getDatabaseDefaultEncoding();
		// Both null and empty are rejected. This constructor runs during
		// EnvironmentDefaultEncoding's static initialization, so the exception surfaces on that
		// class's first use.
		if (databaseDefaultEncoding==null || databaseDefaultEncoding.equals("")) {
			throw new NecessityException("Internal metadata does not contain information on database default encoding. The call is either too early or metadata is corrupted and needs to be recreated");
		}				
		EncodingScheme databaseDefaultEncodingScheme = new EncodingScheme((byte) 1,
				true, databaseDefaultEncoding, true);
		
		String databaseDefaultNationalEncoding = TsProperties.getDatabaseDefaultNationalEncoding();
		if (databaseDefaultNationalEncoding==null) {
			//no national encoding set: fall back to the default encoding
			databaseDefaultNationalEncoding=databaseDefaultEncoding;
		}
		EncodingScheme databaseDataNationalEncodingScheme = new EncodingScheme((byte) 1,
				true, databaseDefaultNationalEncoding, true);
		
		// Unless the condition below holds, the log scheme is the very same object as the data
		// national scheme.
		EncodingScheme databaseLogNationalEncodingScheme = databaseDataNationalEncodingScheme;
		if (TransformationServerProduct.getProduct()==TransformationServerProduct.TSORACLE_REDO &&
			databaseDefaultNationalEncoding.equals("UTF-16BE") &&
			ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
			//on little endian platforms the log national encoding for this product is UTF-16LE
			databaseLogNationalEncodingScheme = new EncodingScheme((byte) 1, true, "UTF-16LE", true);
		}
		
		// The conversation code page is always chosen from UTF-8, while the data code page follows
		// the database default encoding.
		int systemConversationCodePageForOlderEngines = EncodingScheme.chooseCodePageForOlderEngines("UTF-8");
		int systemDataCodePageForOlderEngines = EncodingScheme.chooseCodePageForOlderEngines(databaseDefaultEncoding);
		this.oneDatabaseDefaultEncoding=new OneDatabaseDefaultEncoding(
				systemConversationCodePageForOlderEngines,
				systemDataCodePageForOlderEngines,
				databaseDefaultEncodingScheme,
				databaseDataNationalEncodingScheme,
				databaseLogNationalEncodingScheme);
	}

	@Override
	public OneDatabaseDefaultEncoding getOneDatabaseDefaultEncoding(String databaseName) {
		return this.oneDatabaseDefaultEncoding;
	}
}

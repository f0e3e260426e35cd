package com.galtetix.ts.target.publication.xml;

import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.userexit.UserExitIF;

/**
 * TsXmlEngine interface
 */
public interface TsXmlEngineIF extends UserExitIF {
	/**
	 * load all settings regarding XML transformer 
	 * 
	 * @param targetTableID
	 * @param srctbl
	 * @param metadataModel
	 * @param publisher
	 */
	public void loadXmlExtensionsAboutThisTargetTable(int targetTableID, SourceTable srctbl, MetadataModel metadataModel, TargetPublisherProxy publisher);

	/**
	 * load Assignment attributes
	 * 
	 * @param targetTableID
	 */
	public int loadAssignment(int targetTableID);

	/**
	 * set subscription name
	 * 
	 * @param subscriptionName
	 */
	public void setSubscriptionName(String subscriptionName);

	/**
	 * reset override values
	 */
	public void resetOverride();
}

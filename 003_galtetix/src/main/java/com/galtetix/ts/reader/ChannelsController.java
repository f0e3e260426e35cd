/*
 * Abstract base for a named controller that starts a remote reader's control and data
 * conversations, requests their stop, and exposes the pipeline node that produces log entries.
 * Both protected helpers always throw. They wrap a host-lookup failure or a conversation failure
 * in a CommsConversationException whose localizable message names the reader, its host and port,
 * and the product name, and which keeps the original exception as its cause.
 */
package com.galtetix.ts.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.OracleReaderConfigInfo;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.scrapers.StopFailedException;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.TSUtils;

import java.net.UnknownHostException;

public abstract class ChannelsController {
	private String name;
	
	public ChannelsController(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	public abstract void start(CommsConversation rrControlCommsConversation, CommsConversation rrDataCommsConversation) throws StopOnErrorException, CdcException;
	
	public abstract void requestStop(StopRequestSeverity stopRequestSeverity,StopRequestReason stopRequestReason) throws StopFailedException;
	
	/**
	 * This method never returns normally. The nested message is built from the
	 * UnknownHostException through TSUtils.
	 */
	protected void throwCommsConversionException(UnknownHostException e,OracleReaderConfigInfo readerConfigInfo) throws CommsConversationException {
		throw new CommsConversationException(new LocalizableString(ResourceKey.RemoteReader_FailedCommunicate, new String[] {
				readerConfigInfo.getName(), readerConfigInfo.getHost(), readerConfigInfo.getPort(), TransformationServerProduct.getProductName() },
				TSUtils.getLocalizableExceptionMessage(e)), e);
		
	}
	
	/**
	 * Uses the same resource key as the overload above, but the nested text is the conversation
	 * exception's own localizable message.
	 */
	protected void throwCommsConversionException(CommsConversationException e,OracleReaderConfigInfo readerConfigInfo) throws CommsConversationException {
		throw new CommsConversationException(new LocalizableString(ResourceKey.RemoteReader_FailedCommunicate, new String[] {
				readerConfigInfo.getName(), readerConfigInfo.getHost(), readerConfigInfo.getPort(), TransformationServerProduct.getProductName() },
				e.getLocalizableMessage()), e);

	}
	
	public abstract PipelineNode<Object, LogEntry> getNode();
	
}

/*
 * Declares the callbacks for one family of engine messages: sign-off, shutdown, bookmark and
 * credential exchanges, position reports, data-channel confirmation, table-load progress and
 * table-state changes. Each callback receives the generated parser for its message, so an
 * implementer reads fields through that parser rather than decoding bytes. The interface itself
 * imposes no order between the calls.
 */
package com.galtetix.ts.enginemsg;

import com.galtetix.ts.enginemsg.generated.ChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmDataChannelMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmRequestChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.GetBookmarkMessageParser;
import com.galtetix.ts.enginemsg.generated.GetCredentialRequestMessageParser;
import com.galtetix.ts.enginemsg.generated.GetCredentialResponseMessageParser;
import com.galtetix.ts.enginemsg.generated.LocalGetDatastageBookmarkMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ShutdownMessageParser;
import com.galtetix.ts.enginemsg.generated.SignOffMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadCompleteMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadEndingMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyMessageParser;
import com.galtetix.ts.target.publication.TargetReplicationException;

public interface ControlChannelMessageHandler extends MessageHandler {
	
	void handleSignOffMessage(SignOffMessageParser signOffMessage);

	void handleShutdownMessage(ShutdownMessageParser shutdownMessage);
	
	void handleGetBookmarkMessage(GetBookmarkMessageParser getBookmarkMessage);
	
	/**
	 * Together with handleReportPositionMessage, this is one of only two callbacks here that may
	 * throw the checked TargetReplicationException. Every other method can fail only with
	 * unchecked exceptions, so a caller needs to handle that type just around these two.
	 */
	void handleLocalGetDSBookmark(LocalGetDatastageBookmarkMessageParser localGetDatastageBookmarkMessage) throws TargetReplicationException;
	
	void handleGetCredentialsRequest(GetCredentialRequestMessageParser getCredentialRequestMessage);
	
	/**
	 * The credential request and the credential response have separate callbacks and separate
	 * parser types, so an implementation handles each direction of the exchange on its own.
	 */
	void handleGetCredentialsResponse(
			GetCredentialResponseMessageParser getCredentialResponseMessage);
	
	void handleReportPositionMessage(ReportPositionMessageParser reportPositionMessage) throws TargetReplicationException;

	void handleConfirmDataChannelMessage(ConfirmDataChannelMessageParser confirmDataChannelMessage);
	
	void handleTableLoadTargetReadyMessage(TableLoadTargetReadyMessageParser tableLoadTargetReadyMessage);

	void handleTableLoadCompleteMessage(TableLoadCompleteMessageParser tableLoadCompleteMessage);
	
	void handleTableLoadEndingMessage(TableLoadEndingMessageParser tableLoadEndingMessage);

	/**
	 * These four table-state callbacks cover a direct change, its confirmation, a request for a
	 * change, and the confirmation of that request, each with its own parser type.
	 */
	void handleChangeTableStateMessage(ChangeTableStateMessageParser changeTableStateMessage);
	
	void handleConfirmChangeTableStateMessage(ConfirmChangeTableStateMessageParser confirmChangeTableStateMessage);
	
	void handleRequestChangeTableStateMessage(RequestChangeTableStateMessageParser requestChangeTableStateMessage);
	
	void handleConfirmRequestChangeTableStateMessage(ConfirmRequestChangeTableStateMessageParser confirmRequestChangeTableStateMessage);
}

/*
 * Rebuilds one serialized source operation for a running subscription and queues it on that
 * subscription. An opType of 't' is a transaction context and becomes the subscription's current
 * context. Every other opType must carry the commit position of the stored context, so the 't'
 * request for a transaction has to arrive before its operations. Success replies with an empty
 * Response, and failures are wrapped in AgentException.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.cdc.TraceReplayComponentRegistry;
import com.galtetix.ts.scrapers.cdc.TraceReplaySubscriptionComponent;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Arrays;

public class MsgQueueSourceOperation extends CustomMessage {

	public static class Request extends CustomMessageRequest {
		static final long serialVersionUID = 1L;
		private byte bytes[];
		private char opType;
		/**
		 * Compared byte for byte with the stored context's commit position; ignored for 't'
		 * requests.
		 */
		private byte commitPositionBytes[];
		private String subscriptionName;

		public void setBytes(byte bytes[]) {
			this.bytes = bytes;
		}

		public void setSubscriptionName(String subscriptionName) {
			this.subscriptionName = subscriptionName;
		}

		public void setTransactionContentCommitPosition(byte commitPositionBytes[]) {
			this.commitPositionBytes = commitPositionBytes;
		}

		public void setOpType(char opType) {
			this.opType = opType;
		}

		@Override
		public CustomMessageHandler getHandler() {
			return (new Handler());
		}
	}

	public static class Response implements Serializable {
		static final long serialVersionUID = 1L;
		private String error;

		public String getError() {
			return error;
		}
	}

	public static class Handler extends CustomMessageHandler {
		@Override
		public void handleRequest(MsgTsjavaTools requestBase, Object request, AgentExecutive executive) throws AgentException {
			executive.ensureAuthenticated();
			Request r = (Request) request;
			TraceReplaySubscriptionComponent srcSubscriptionComponent = TraceReplayComponentRegistry.getSubscriptionComponent(r.subscriptionName);
			if (srcSubscriptionComponent == null)
				throw new AgentException(new Exception("Subscription is not running"));
			TransactionContextOperation currentTxnContextOp;
			// 't' marks a transaction context operation
			if (r.opType == 't')
				currentTxnContextOp = null;
			else {
				currentTxnContextOp = srcSubscriptionComponent.getTxContextOp();
				// Arrays.equals requires identical contents. An operation sent after a newer 't'
				// has replaced the context is therefore rejected rather than attached to the wrong
				// transaction.
				if (currentTxnContextOp == null || !Arrays.equals(r.commitPositionBytes, currentTxnContextOp.getCommitPosition().getBytes())) {
					throw new AgentException(new Exception("Transaction context was not sent"));
				}
			}
			SourceOperation sourceOperation;
			try {
				// For 't' a null context is passed; otherwise the context just validated is
				// passed.
				sourceOperation = SourceOperationFactory.createSourceOperationFromTrace(
					srcSubscriptionComponent.getScrapedTableContextVersionCache(),
					currentTxnContextOp,
					r.opType,
					ByteArrayDecoderBE.wrapBE(r.bytes)
				);
			} catch (SQLException err) {
				throw new AgentException(err);
			} catch (CdcException err) {
				throw new AgentException(err);
			}
			if (r.opType == 't')
				srcSubscriptionComponent.setTxContextOp((TransactionContextOperation) sourceOperation);
			// The context operation itself is queued as well, in arrival order with its
			// operations.
			srcSubscriptionComponent.queueSourceOperation(sourceOperation);

			Response response = new Response();
			executive.sendReply(requestBase, response);
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedMessage) {
			Response res = new Response();
			// A successful reply leaves error null; only this path sets it.
			res.error = localizedMessage;
			return res;
		}
	}
}

/*
 * Handles a request that moves the agent's journal reading position to a given bookmark for a
 * named target. The Request carries the target, the bookmark text and its numeric type, and its
 * getHandler returns a new Handler. The Handler checks the login and rejects any type other than
 * the multi-partition type when more than one journal is scraped. It then parses the bookmark,
 * requires every partition in it to be valid, stores the position through the metadata model and
 * commits. Success sends a Response marked successful, and getErrorReplyMessage builds the failed
 * Response.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgSetBookmarkHandler;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.ScrapedJournals;

import java.io.Serializable;

/**
 * JDBC agent message to set the logger's position in the database transaction logs
 */
public class MsgSetJournalPosition extends AbstractBookmarkMessage {

	public static class Request extends CustomMessageRequest {

		static final long serialVersionUID = 1L;

		private String target;
		private String bookmark;
		private byte bookmarkType;
		private boolean resetAllPositions;

		public Request(String target, String bookmark, int bookmarkType, boolean resetAllPositions) {
			super();
			this.target = target;
			this.bookmark = bookmark;
			// The type is narrowed to a byte, so only values from -128 to 127 survive unchanged;
			// 3, the multi-partition type the handler checks for, stays 3.
			this.bookmarkType = (byte)bookmarkType;
			this.resetAllPositions = resetAllPositions;
		}

		public String getTarget() {
			return target;
		}

		public void setTarget(String target) {
			this.target = target;
		}

		public String getBookmark() {
			return bookmark;
		}

		public void setBookmark(String bookmark) {
			this.bookmark = bookmark;
		}

		public byte getBookmarkType() {
			return bookmarkType;
		}

		public void setBookmarkType(byte bookmarkType) {
			this.bookmarkType = bookmarkType;
		}

		public boolean isResetAllPositions() {
			return resetAllPositions;
		}

		public void setResetAllPositions(boolean resetAllPositions) {
			this.resetAllPositions = resetAllPositions;
		}

		@Override
		public CustomMessageHandler getHandler() {
			return new MsgSetJournalPosition.Handler();
		}
	}

	public static class Response extends CustomMessage.BasicResponse {
		static final long serialVersionUID = 1L;
	}

	public static class Handler extends CustomMessageHandler {

		/**
		 * Set on each handleRequest call; every getHandler call creates a fresh Handler, so this
		 * field is not shared between requests.
		 */
		private Request request;

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestContent, AgentExecutive agentExecutive) throws AgentException
		{

			try {

				// Login is checked before the request is read, so a call without a login fails
				// before any parsing.
				agentExecutive.ensureLoggedIn();
				request = (Request)requestContent;
				String target = request.getTarget();
				String bookmarkStr = request.getBookmark();
				int bookmarkType = request.getBookmarkType();

				int numJournals = ScrapedJournals.getScrapedJournals().getNumJournals();
				// several journals require a multi-partition bookmark (type 3)
				if (numJournals > 1 && bookmarkType != 3) {
					throw new AgentException(ResourceKey.MsgSetJournalPosition_invalidNumPartitions, new Object[] { Integer.valueOf(numJournals) });
				}

				// Parsing can throw CdcBookmarkFormatException, which the catch below turns into a
				// badBookmarkFormat AgentException that carries the parser's own message.
				MultiJournalBookmark newBookmark = parseBookmark(bookmarkStr, bookmarkType);

				// A bookmark lacking a valid position for some journal is refused before anything
				// is written.
				if (!newBookmark.isAllValid()) {
					throw new AgentException(ResourceKey.MsgSetJournalPosition_missingPartitions);
				}

				MetadataModel metadataModel = agentExecutive.getMetadataModel();

				MsgSetBookmarkHandler.setJournalPosition(target, newBookmark, metadataModel);
				// The commit follows the update, so the new position is persisted only after
				// setJournalPosition has returned without error.
				metadataModel.commit();
			}
			catch (CdcBookmarkFormatException e) {
				throw new AgentException(new LocalizableString(ResourceKey.MsgSetJournalPosition_badBookmarkFormat, e.getLocalizableMessage()), e);
			}

			// Reached only when every step above succeeded.
			Response response = new Response();
			response.setSuccess(true);
			agentExecutive.sendReply(message, response);

		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError)
		{
			final Response response = new Response();
			response.setSuccess(false);
			response.setErrorMessages(localizedError);
			return response;
		}
	}
}

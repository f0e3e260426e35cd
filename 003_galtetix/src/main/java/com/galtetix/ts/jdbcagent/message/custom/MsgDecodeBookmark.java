/*
 * Handles a custom request that turns a bookmark string into readable, localized text. The nested
 * Handler receives a Request holding the bookmark and its type and parses it with parseBookmark
 * into a MultiJournalBookmark. It then chains the text of each valid journal bookmark into one
 * LocalizableString, renders the chain with the agent's resource bundle and sends it back in a
 * Response. A bookmark that cannot be parsed still gets a reply: its text is a format-error
 * message naming the bookmark, not an error reply.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.util.TSUtils;

import java.io.Serializable;

/**
 * Custom message to decode bookmark into a human readable form.
 */
public class MsgDecodeBookmark extends AbstractBookmarkMessage
{
	// Request ------------------------------------------------------------------

	public static class Request extends CustomMessageRequest
	{
		private static final long serialVersionUID = 1L;

		/** A Single bookmark or bookmark string.*/
		private String bookmark;
		/** Type of bookmark (single, stringified, represents one journal, etc...) */
		private byte bookmarkType;
		/**
		 * @return Returns the bookmark.
		 */
		public String getBookmark()
		{
			return bookmark;
		}
		/**
		 * @param bookmark The bookmark to set.
		 */
		public void setBookmark(String bookmark)
		{
			this.bookmark = bookmark;
		}
		/**
		 * @return Returns the bookmarkType.
		 */
		public int getBookmarkType()
		{
			// The stored byte widens to an int with its sign kept, so a stored -56 comes back as
			// -56, not 200.
			return bookmarkType;
		}
		/**
		 * @param bookmarkType The bookmarkType to set.
		 */
		public void setBookmarkType(int bookmarkType)
		{
			// The cast keeps only the low 8 bits: 259 is stored as 3 and 200 as -56. The handler
			// later compares the value with 3, so callers should pass values in the byte range.
			this.bookmarkType = (byte) bookmarkType;
		}

	/**
	 * Method getHandler
	 * @return CustomMessageHandler
	 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageRequest#getHandler()
	 */
	@Override
	public CustomMessageHandler getHandler()
	{
		// Each call returns a new Handler, so the request a handler stores belongs to that handler
		// alone.
		return new Handler();
	}

	}

	// Response -----------------------------------------------------------------

	public static class Response implements Serializable
	{
		private static final long serialVersionUID = 1L;
		/** Contains a string which is human readable */
		private String humanReadableBookmark;
		/**
		 * Read by both isSuccessful and isSuccess, which return the same value.
		 */
		private boolean success;

		/**
		 * Method isSuccessful
		 * 
		 * @return boolean
		 */
		public boolean isSuccessful()
		{
			return success;
		}

		/**
		 * Method setSuccess
		 * @param b
		 */
		void setSuccess(boolean b)
		{
			success = b;
		}
		/**
		 * @return Returns the humanReadableBookmark.
		 */
		public String getHumanReadableBookmark()
		{
			return humanReadableBookmark;
		}

		/**
		 * @param humanReadableBookmark The humanReadableBookmark to set.
		 */
		public void setHumanReadableBookmark(String humanReadableBookmark)
		{
			this.humanReadableBookmark = humanReadableBookmark;
		}

		/*
		 * Returns true if is success
		 */
		public boolean isSuccess()
		{
			return success;
		}
	}
	// Handler -------------------------------------------------------------------------

	public static class Handler extends CustomMessageHandler
	{
		/** Can be used to keep the request */
		private Request request;

		/**
		 * Method handleRequest
		 * @param requestObj the request message.
		 * @throws AgentException if an error occurs
		 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler#handleRequest(MsgTsjavaTools, Object, AgentExecutive)
		 */
		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive)
			throws AgentException
		{
			request = (Request) requestObj;
			Response replyContent = new Response();
			// The reply is marked successful up front because both the decode path and the
			// format-error path send text back as a normal reply.
			replyContent.setSuccess(true);

			// make sure the agent is logged in
			agentExecutive.ensureLoggedIn();

			String bookmark = request.getBookmark();
			int bookmarkType = request.getBookmarkType();

			try 
				{
					// The bookmark type chooses how the string is parsed. A malformed string
					// raises CdcBookmarkFormatException, which the catch below turns into readable
					// text.
					MultiJournalBookmark multiBookmark = parseBookmark( bookmark, bookmarkType );

					// get decoded bookmark from journals.
					LocalizableString multiString = null;
					// Walks the journals from the highest index down to 0, so each new entry links
					// to the text built for the higher indexes. The head of the finished chain is
					// therefore the lowest valid journal.
					for (int journalId = multiBookmark.getSize() - 1; journalId >= 0; journalId--)
					{
						JournalBookmark journalBookmark = multiBookmark.getJournalBookmark(journalId);
						// Null or invalid journal entries are skipped and add nothing to the
						// chain.
						if (journalBookmark != null && journalBookmark.isValid())
						{
							LocalizableString currentString = journalBookmark.toLocalizableString();
	
							if (multiString != null)
							{
								// Links the higher-numbered journals' text as the cause of this
								// one. With two valid journals, journal 1's text is built first
								// and becomes the cause of journal 0's text.
								currentString.setCause(multiString);
							}
							// bookmark type 3 carries one bookmark per journal; label each with its journal id
							if (multiBookmark.getSize() > 1 && bookmarkType == 3)
							{
								// The label wraps the bookmark text, so for type 3 with two
								// journals the chain reads: label 0, bookmark 0, label 1, bookmark
								// 1.
								currentString = new LocalizableString(ResourceKey.MsgDecodeBookmark_JournalId,
																  new Object[]{ String.valueOf(journalId) },
																  currentString);
							}
							multiString = currentString;
						}
					}
					// No valid journal was found, for example when the bookmark holds no journals
					// or every entry is invalid; the reply then gives the standard
					// invalid-bookmark text.
					if (multiString == null)
					{
						multiString = JournalBookmark.getInvalidBookmark().toLocalizableString();
					}
					// The whole chain, causes included, is passed to
					// TSUtils.getRecursiveLocalizedString and rendered with the agent's resource
					// bundle.
					replyContent.setHumanReadableBookmark( TSUtils.getRecursiveLocalizedString( multiString,
														 agentExecutive.getResourceBundle() ) );
				}
			catch ( CdcBookmarkFormatException e )
				{
					// The original bookmark string goes into the message so the caller can see
					// which input failed to parse.
					LocalizableString ls = new LocalizableString(ResourceKey.MsgDecodeBookmark_BookmarkFormatException,
							new Object[]{ bookmark });
					replyContent.setHumanReadableBookmark( ls.getLocalizedString(agentExecutive.getResourceBundle()));
				}
			replyContent.setSuccess( true );
			agentExecutive.sendReply(message, replyContent);
		}

	/**
	 * Method getErrorReplyMessage
	 * @param localizedError String
	 * @return Serializable
	 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler#getErrorReplyMessage(String)
	 */
	@Override
	public Serializable getErrorReplyMessage(String localizedError)
	{
		// Carries the error text in the readable-bookmark field, because Response has no separate
		// error field.
		Response response = new Response();
		response.setSuccess(false);
		response.setHumanReadableBookmark(localizedError);
		return response;
	}

	}

}

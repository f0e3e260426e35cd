/*
 * Turns an encoded bookmark into readable, localized text for a client request. The Request
 * carries the bookmark string and its type, and its getHandler supplies a fresh Handler. The
 * Handler parses the bookmark into per-journal parts, chains the text of each valid part into one
 * LocalizableString, localizes it with the agent's locale and sends back a Response. Errors raised
 * outside the decoding path become a Response through getErrorReplyMessage, which puts the error
 * text where the bookmark text normally goes.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.util.TSUtils;

import java.io.Serializable;

/**
 * Decodes a bookmark into a human-readable representation
 */
public class MsgDecodeBookmark extends AbstractBookmarkMessage
{
    public static class Request extends CustomMessageRequest
    {
        private static final long serialVersionUID = 1L;
        private String bookmark;
        /**
         * Held as a byte, so setBookmarkType keeps only the low eight bits of its int argument.
         * For example, 3 stays 3, 259 also becomes 3, and 200 reads back as -56 from
         * getBookmarkType.
         */
        private byte bookmarkType;

        public Request()
        {
        }

        public String getBookmark()
        {
            return this.bookmark;
        }

        public void setBookmark(String bookmark)
        {
            this.bookmark = bookmark;
        }

        public int getBookmarkType()
        {
            return this.bookmarkType;
        }

        public void setBookmarkType(int bookmarkType)
        {
            this.bookmarkType = (byte)bookmarkType;
        }

        @Override
        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }
    }

    public static class Response implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private boolean success;
        private String humanReadableBookmark;

        public Response()
        {
        }

        public boolean isSuccessful()
        {
            return this.success;
        }

        /**
         * Package-private, so only code in this package can set the flag; isSuccessful and
         * isSuccess both read it.
         */
        void setSuccess(boolean success)
        {
            this.success = success;
        }

        public String getHumanReadableBookmark()
        {
            return this.humanReadableBookmark;
        }

        public void setHumanReadableBookmark(String humanReadableBookmark)
        {
            this.humanReadableBookmark = humanReadableBookmark;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static class Handler extends CustomMessageHandler
    {
        private Request request;

        public Handler()
        {
        }

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException
        {
            // Kept in a field for the length of the call; getHandler builds a new Handler for each
            // request.
            request = (Request)requestObj;

            Response replyContent = new Response();
            replyContent.setSuccess(true);
            agentExecutive.ensureLoggedIn();

            String bookmark = request.getBookmark();
            int bookmarkType = request.getBookmarkType();

            try
            {
                // parseBookmark is inherited from AbstractBookmarkMessage; a malformed string
                // raises CdcBookmarkFormatException, which is handled below.
                MultiJournalBookmark multiBookmark = parseBookmark(bookmark, bookmarkType);
                LocalizableString multiString = null;

                // Walks from the last journal to the first so that each earlier entry can take the
                // already built text of the later ones as its cause. With three valid entries,
                // index 2 is built first, index 1 gets 2 as its cause, then index 0 gets 1, and
                // multiString ends as the head at index 0. Null or invalid entries are skipped, so
                // the chain links only valid ones.
                for(int i=multiBookmark.getSize()-1; i>=0; i--)
                {
                    JournalBookmark b = multiBookmark.getJournalBookmark(i);
                    
                    if(b != null && b.isValid())
                    {
                        LocalizableString currentString = b.toLocalizableString();
                        if(multiString != null)
                        {
                            currentString.setCause(multiString);
                        }

                        // bookmark type 3: prefix each journal's text with its journal id
                        if(multiBookmark.getSize() > 1 && bookmarkType == 3)
                        {
                            // The journal id wraps the entry's text as its cause, so the next
                            // earlier entry chains to this wrapper rather than to the bare text.
                            currentString = new LocalizableString(ResourceKey.MsgDecodeBookmark_JournalId,
                                            new Object[] { String.valueOf(i) },
                                            currentString);
                        }
                        multiString = currentString;
                    }
                }

                // Reached when the bookmark has no entries or none of them is valid; the reply
                // then shows the standard invalid-bookmark text.
                if(multiString == null)
                {
                    multiString = JournalBookmark.getInvalidBookmark().toLocalizableString();
                }
                replyContent.setHumanReadableBookmark(TSUtils.getRecursiveLocalizedString(multiString, agentExecutive.getLocale()));
            }
            catch(com.galtetix.ts.i18n.CdcBookmarkFormatException e)
            {
                // A format error is still sent as a successful reply, with a localized message
                // naming the bookmark as the reply text.
                LocalizableString ls = new LocalizableString(ResourceKey.MsgDecodeBookmark_BookmarkFormatException, new Object[] { bookmark });
                replyContent.setHumanReadableBookmark(ls.getLocalizedString(agentExecutive.getLocale()));
            }

            replyContent.setSuccess(true);
            agentExecutive.sendReply(message, replyContent);
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError)
        {
            // Reuses the bookmark text field for the error message, with success false so the
            // client can tell the two apart.
            Response response = new Response();
            response.setSuccess(false);
            response.setHumanReadableBookmark(localizedError);
            return response;
        }
    }
}

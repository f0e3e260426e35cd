package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2053;
import com.galtetix.ea.api.messaging.Query_3050;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * This information exchange gets or sets the bookmark for change data from an InfoSphere Data Replication Change
 * Data Capture (CDC) source platform.
 */
public class BookmarkInfoExchange
    extends InfoExchange
    implements ModelConstants {

    /* (non-Javadoc)
     * @see com.galtetix.ts.client.messaging.InfoExchange#InfoExchange(com.galtetix.ts.client.messaging.MessageBroker, com.galtetix.ts.client.model.Request)
     */
    public BookmarkInfoExchange(MessageBroker messageBroker, Request request) {
        super(messageBroker, request);
    }

    /**
     * Handles requests to retrieve the bookmark from an InfoSphere Data Replication Change Data Capture
     * source platform.
     *
     * @return true once the exchange has completed.
     */
    private boolean doGetBookmark() {
        // Each call runs one step and then advances step: 0 builds the query, 1 sends it, 2 reads
        // the reply and returns true.
        boolean finished = false;
        
        // STEP 0: Create get a publication Information query
        if (step == 0) {
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_3050(dummyDataSource));
            numSteps = 2;
        }
        // STEP 1: Send the query off to the source to retrieve the bookmark
        else if (step == 1) {
            MessageExchange infoExc = exchanges[0];
            AbstractQuery query = (AbstractQuery)infoExc.getQuery();
            PropertyMap props = request.getProperties();
            // Unlike the set path, the target agent comes from the dataStoreHandle property rather
            // than hackAgentId, and the exchange switches to that agent's thread before it is
            // queued.
            String agentHandle = request.getProperties().getString("dataStoreHandle");
            Agent agent = broker.locateAgent(agentHandle);
            query.setAgentID(agent.getAgentId());
            query.setString("publicationID", props.getString("sourceId"));
            switchThread(agent.getAgentThread());
            enqueue(infoExc);
        }
        // STEP 2: Process the reply from the source
        else if (step == 2) {
            MessageExchange infoExc = exchanges[0];
            AbstractQuery query = (AbstractQuery)infoExc.getQuery();
            PropertyMap[] bookmarkPropertyMap = null;

            if (checkResult(query)) {
                Result result = query.getResult();
                PropertyMap props = request.getProperties();

                // Obtain the source database type
                Integer bookmarkDatabase = new Integer(result.getInt("dbPlatformID", -1));
                props.put("bookmarkDatabase", bookmarkDatabase);

                // Obtain the source platform
                String bookmarkPlatform = result.getString("osPlatformName", "");
                props.put("bookmarkPlatform", bookmarkPlatform);

                // Obtain the subconstructs of all bookmarks
                Context[] subcontexts = result.getContexts("Bookmark", null);
                // With no Bookmark contexts, bookmarkList is left untouched. An entry's bookmark
                // bytes are null when its BookmarkData is absent.
                if (subcontexts != null) {
                    bookmarkPropertyMap = new PropertyMap[subcontexts.length];

                    // Interrogate each bookmark
                    for (int i = 0; i < subcontexts.length; i++) {
                        // Obtain the journal name
                        String bookmarkJournalName = subcontexts[i].getString("journalPath", "");

                        // Obtain the bookmark data
                        byte[] bookmarkData = subcontexts[i].getBytes("BookmarkData", null);

                        // Store the data so it can be passed up to the UI
                        bookmarkPropertyMap[i] = new PropertyMap();
                        bookmarkPropertyMap[i].put("bookmarkJournal", bookmarkJournalName);
                        bookmarkPropertyMap[i].put("bookmark", bookmarkData);
                    }

                    // Store the bookmark list in the request properties
                    props.put("bookmarkList", bookmarkPropertyMap);
                }
            }
            else {
                // The fail reason is stored as a one-element array under RESULT_INFO.
                String [] errorStr = { query.getResult().getFailReason() };
                PropertyMap props = request.getProperties();
                props.put("RESULT_STATUS", RESULT_FAILED);
                props.put("RESULT_INFO", errorStr);
            }
            // The exchange ends after the reply whether or not it succeeded.
            finished = true;
        }

        // Advanced on every call, including step 2, so any later call matches no branch and
        // returns false.
        step++;
        return finished;
    }

    /**
     * Handles requests to set the bookmark to an InfoSphere Data Replication Change Data Capture
     * source platform.
     *
     * @return true once the exchange has completed.
     */
    private boolean doSetBookmark() {
        // Expects the request properties in the shape doGetBookmark stores: bookmarkDatabase,
        // bookmarkPlatform, and bookmarkList with bookmarkJournal and bookmark in each entry.
        boolean finished = false;

        // STEP 0: Create the Set Bookmark query
        if (step == 0) {
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_2053(dummyDataSource));
            numSteps = 2;
        }
        // STEP 1: Populate the query with the bookmark and send it off
        else if (step == 1) {
            // Obtain the request properties
            PropertyMap props = request.getProperties();

            // Set up the query
            MessageExchange infoExc = exchanges[0];
            AbstractQuery query = (AbstractQuery)infoExc.getQuery();
            query.setAgentID(hackAgentId);

            // Acquire the subscription and bookmark properties
            String name = props.getString("name");
            int bookmarkDatabase = props.getInt("bookmarkDatabase");
            String bookmarkPlatform = props.getString("bookmarkPlatform");
            // bookmarkList and every entry's bookmark bytes must be non-null, because the loops
            // below read their lengths.
            PropertyMap[] bookmarkMap = (PropertyMap[])props.get("bookmarkList");

            // Construct the request
            query.addString("subscriptionName", name);
            query.addInt("dbPlatformID", bookmarkDatabase);
            query.addString("osPlatformName", bookmarkPlatform);

            for (int i = 0; i < bookmarkMap.length; i++) {
                // Setup the new context
                DefaultContext bookmarkContext = new DefaultContext();

                // Acquire the journal name and the bookmark
                String bookmarkJournalName = bookmarkMap[i].getString("bookmarkJournal");
                byte[] bookmarkData = (byte[])bookmarkMap[i].get("bookmark");

                // Set the journal name and add the bookmark
                bookmarkContext.setString("journalPath", bookmarkJournalName);
                // Bytes are added one at a time under the repeated BookmarkData key, so a 3-byte
                // bookmark makes three addByte calls. This is the same key the get path reads with
                // getBytes.
                for (int j = 0; j < bookmarkData.length; j++) { 
                    bookmarkContext.addByte("BookmarkData", bookmarkData[j]);
                }

                // Add the bookmark context to the query
                query.addContext("Bookmark", bookmarkContext);
            }

            // Send the request
            enqueue(infoExc);
        }
        // STEP 2: Wrap-up
        else if (step == 2) {
            MessageExchange infoExc = exchanges[0];
            AbstractQuery query = (AbstractQuery)infoExc.getQuery();

            // Check if there was an error
            if (!checkResult(query)) {
                String [] errorStr = { query.getResult().getFailReason() };
                PropertyMap props = request.getProperties();
                props.put("RESULT_STATUS", RESULT_FAILED);
                props.put("RESULT_INFO", errorStr);
            }
            finished = true;
        }

        step++;
        return finished;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.client.messaging.InfoExchange#performNextStep()
     */
    @Override
    public boolean performNextStep() {
        boolean finished = true;

        // When the base step does not complete, this returns false without running or advancing a
        // step.
        if(super.performNextStep()) {
            assert step <= numSteps : "too many steps " + step + " >= " + numSteps;

            String request = this.request.getRequestType();
            // Request types are compared with ==, so they must be the same String instance as
            // these literals, such as interned constants. Any other instance reaches the assert.
            if(request == "REQUEST_GET_BOOKMARK") {
                finished = doGetBookmark();
            } else if (request == "REQUEST_SET_BOOKMARK"){
                finished = doSetBookmark();
            } else {
                // With assertions off, an unknown type leaves finished true and ends the exchange
                // with nothing sent.
                assert(false) : "Unknown request type " + request;
            }
        } else {
            finished = false;
        }
        return finished;
    }
}

package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Query;

/**
 * Contains information for a single query exchange.
 *
 */

public class MessageExchange {

    /** State informs that exchange is in initialization state. */
    public static final int INITIALIZE = 0;
    /** State informs that exchange is sending the query to the EA. */
    public static final int SEND = 1;
    /** State informs that exchange is unloading the result from the EA. */
    public static final int UNLOAD = 2;

    private InfoExchange exchange;   /* reference to InfoExchange for agent and data store information. */
    /**
     * Starts in INITIALIZE; initialize moves it to SEND.
     */
    private int state = INITIALIZE;  /* exchange state */
    private Query query;             /* reference to Query */
    private int nextStep = -1;       /* next step for exchange */
    private int step;                /* exchange step */

    /**
     * Constructor
     *
     * @param infoExchange  reference to the InfoExchange associated with this MessageExchange.
     */
    public MessageExchange (InfoExchange infoExchange) {
        // The InfoExchange is stored as given, and returnToBroker dereferences it, so it must not
        // be null by the time the exchange is handed back.
        exchange = infoExchange;
    }

    /**
     * Returns the InfoExchange.
     *
     * @return  the InfoExchange.
     */
    public InfoExchange getExchange() {
        return exchange;
    }

    /**
     * Returns the query.
     *
     * @return  the query.
     */
    public Query getQuery() {
        return query;
    }

    /**
     * Sets the query.
     *
     * @param query  the query to use.
     */
    public void setQuery(Query query) {
        this.query = query;
    }

    /**
     * Returns the state of the message exchange.
     *
     * @return  the state of the message exchange.
     */
    public int getState() {
        return state;
    }

    /**
     * Sets the state of the message exchange.
     *
     * @param state  the state of the message exchange.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the next step for the exchange.
     *
     * @return  the next step for the exchange.
     */
    public int getNextStep() {
        return nextStep;
    }

    /**
     * Returns the step for the exchange.
     *
     * @return  the step for the exchange.
     */
    public int getStep() {
        return step;
    }

    /**
     * Initializes the message exchange.
     */
    public void initialize() {
        // Moves the exchange from INITIALIZE to SEND; the query and steps are left as they are.
        state = SEND;
    }

    /**
     * Sends the message. Does nothing in this class.
     */
    public void sendMessage() {
    }

    /**
     * Unloads the result of the processed message.
     */
    public boolean unloadMessage()  {
        // This base version reads nothing and always reports success.
        return true;
    }

    /**
     * Notifies the exchange that the message thread has completed.
     */
    public void returnToBroker() {
        // MessageIO.process calls this after every request, including ones whose connection check
        // failed, so the InfoExchange is always handed back.
        exchange.returnToBroker();
    }

}

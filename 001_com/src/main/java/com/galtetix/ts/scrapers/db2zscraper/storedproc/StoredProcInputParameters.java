/*
 * Pairs a request kind with its JSON payload for one stored procedure call. The request's code
 * becomes the first call argument and payloadAsString becomes the second.
 */
package com.galtetix.ts.scrapers.db2zscraper.storedproc;

import com.google.gson.JsonObject;

class StoredProcInputParameters {

    private final Request request;
    private final JsonObject payload;

    public StoredProcInputParameters(Request request, JsonObject payload) {
        this.request = request;
        this.payload = payload;
    }

    public Request request() {
        return request;
    }

    public JsonObject payload() {
        return payload;
    }

    /**
     * Produces compact JSON text; for example, the empty payload sent by initialize and
     * diagnostics becomes {}.
     */
    public String payloadAsString() {
        return payload.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("StoredProcInputParameters [request()=");
        builder.append(request());
        builder.append(", payload()=");
        builder.append(payload());
        builder.append("]");
        return builder.toString();
    }
}

/*
 * Holds the session handle string that Gson reads from the initialize reply; toJson turns it into
 * the payload {"handle": value} for later requests.
 */
package com.galtetix.ts.scrapers.db2zscraper.storedproc;

import com.google.gson.JsonObject;

public class Handle {

    private final String handle;

    public Handle(String handle) {
        this.handle = handle;
    }

    public String getHandle() {
        return handle;
    }

    public JsonObject toJson() {
        JsonObject handleJson = new JsonObject();
        handleJson.addProperty("handle", handle);
        return handleJson;
    }
}

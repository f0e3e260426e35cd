/*
 * Builds a single LiftHttpRequestMapper, fills it with handlers keyed by HTTP method and
 * sub-object, and registers it for every path under /lift/activities/. All routing below that
 * prefix therefore happens inside the mapper instead of through separate URI patterns.
 */
package com.ibm.dataworks.lift;

import org.apache.http.protocol.UriHttpRequestHandlerMapper;

/**
 * Maps HTTP REST method handlers for each activity or sub-object in a request URI by registering one
 * {@link LiftHttpRequestMapper} for the activities {@code *} URI pattern
 */
public class LiftHttpRequestHandlerMapper extends UriHttpRequestHandlerMapper {

    /** Lift REST base URL for method handlers */
    static final String URL_BASE = "/lift";

    /** Lift REST activities URL for method handlers */
    static final String URL_ACTIVITIES = URL_BASE + "/activities/";

    public LiftHttpRequestHandlerMapper() {
        LiftHttpRequestMapper requestMapper = new LiftHttpRequestMapper();
        LiftGetActivityHttpRequestHandler liftGetHandler = new LiftGetActivityHttpRequestHandler();

        // Add new activity or any activity property with a PUT
        requestMapper.addMapping("PUT", "", new LiftSetActivityHttpRequestHandler());

        // GET an activity property or all properties of an activity
        requestMapper.addMapping("GET", "", liftGetHandler);

        // Start or Stop a replication pipeline
        requestMapper.addMapping("PUT", "active", new LiftStartReplicationHttpRequestHandler());
        // PUT and DELETE on active get separate keys, PUT_active and DELETE_active. A GET on any
        // sub-object, active included, falls back to the plain GET key and reaches liftGetHandler.
        requestMapper.addMapping("DELETE", "active", new LiftStopReplicationHttpRequestHandler());

        // Receive notifications for externally unloaded bookmarks
        requestMapper.addMapping("PUT", "externalunload", new LiftExternalUnloadBookmarkHttpRequestHandler());

        // Receive file available notifications
        requestMapper.addMapping("PUT", "fileavailable", new LiftFileAvailableHttpRequestHandler());

        // The trailing '*' makes the pattern match any path that starts with /lift/activities/.
        register(URL_ACTIVITIES + '*', requestMapper);

    }

}

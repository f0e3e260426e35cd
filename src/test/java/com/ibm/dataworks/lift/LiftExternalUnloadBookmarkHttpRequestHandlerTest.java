/*
 * Checks that the bookmark request handler closes the metadata connection it opened even when the
 * request fails. A proxy connection records close calls, and the MetadataManager singleton is
 * swapped by reflection for a subclass that hands out that connection and an unreachable customer
 * database. The real singleton is put back after the request.
 */
package com.ibm.dataworks.lift;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Properties;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpResponse;
import org.junit.jupiter.api.Test;

class LiftExternalUnloadBookmarkHttpRequestHandlerTest
{
    @Test
    void aBookmarkRequestClosesTheMetadataConnectionItOpened() throws Exception
    {
        // A one-element array lets the proxy's lambda set the flag that the final assertion reads.
        boolean[] closed = new boolean[1];
        Connection metadataConnection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    switch (method.getName())
                    {
                    case "close":
                        closed[0] = true;
                        return null;
                    case "isClosed":
                        return closed[0];
                    default:
                        // Any other method returns false when its return type is primitive
                        // boolean, since a proxy returning null there would throw, and null
                        // otherwise.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        // a customer database that cannot be reached, so the request ends with status 420
        CustomerDatabaseParams params = new CustomerDatabaseParams(0, null, null, "NODB", "localhost", "1", new Properties(), "user",
                "password", "tscdc", null, null, null, false, null, null, null, null, null, false, false, null, null, null);
        Field singleton = MetadataManager.class.getDeclaredField("metadataManagerSingleton");
        singleton.setAccessible(true);
        // Kept so the finally block can restore the real singleton for later code.
        Object metadataManager = singleton.get(null);
        singleton.set(null, new MetadataManager()
        {
            @Override
            public Connection newPbConnection()
            {
                return metadataConnection;
            }

            @Override
            public CustomerDatabaseParams getCurrentCustomerDatabaseParams()
            {
                return params;
            }
        });
        try
        {
            // A PUT on activity A1's bookmark path; the body names the bookmark, its type and the
            // table S1.T1.
            BasicHttpEntityEnclosingRequest request = new BasicHttpEntityEnclosingRequest("PUT", "/lift/activities/A1/bookmark", HttpVersion.HTTP_1_1);
            request.setEntity(new StringEntity("{\"bookmark\":\"AAAA\",\"bookmark_type\":\"BEFORE_TABLE_REFRESH\","
                    + "\"table\":{\"schema_name\":\"S1\",\"table_name\":\"T1\"}}"));
            // The handler is expected to fail with LiftHttpException because the customer database
            // cannot be reached.
            assertThrows(LiftHttpException.class, () -> new LiftExternalUnloadBookmarkHttpRequestHandler().handle("A1", null, request,
                    new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK"), null));
        }
        finally
        {
            // Restoring in finally means a failed request or assertion never leaves the stub
            // singleton in place.
            singleton.set(null, metadataManager);
        }
        // True only if the handler called close on the proxy connection.
        assertTrue(closed[0]);
    }
}

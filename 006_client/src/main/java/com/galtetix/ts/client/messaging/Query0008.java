/*
 * Implements query ID 8, and through the protected constructor also ID 14. sendQuery writes the
 * agentName parameter as one modified-UTF-8 string. receiveResult reads the base result first and,
 * only when it succeeded, reads three UTF strings and then four single bytes in a fixed order,
 * storing each under its key.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.DataSource;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Query0008 extends AbstractQuery {

    /**
     * These public key names let callers fetch the matching bytes from the Result.
     */
    public static String showParams = "showParams";
    public static String writeProtectedParams = "writeProtectedParams";
    public static String reserved = "reserved";

    public Query0008(DataSource dataSource) {
        this(dataSource, 8);
    }

    protected Query0008(DataSource dataSource, int queryID) {
        super(dataSource, queryID);
        // Only IDs 8 and 14 share this wire layout, and the check runs only when assertions are
        // enabled.
        assert (queryID == 8 || queryID == 14);
    }

    public void sendQuery(DataOutputStream dos) throws IOException, DataNotFoundException {
        String agentName = getString("agentName");
        dos.writeUTF(agentName);
    }

    public Result receiveResult(DataInputStream dis) throws IOException {
        Result result = super.receiveResult(dis);

        // On failure nothing more is read, so the stream must then hold no payload for this query.
        if (result.isSucceed()) {
            result.addString("databaseID", dis.readUTF());
            result.addString("dbUserName", dis.readUTF());
            result.addString("dbUserPwd", dis.readUTF());

            // The byte reads must stay in this order to match the layout of the response.
            result.addByte(showParams, dis.readByte());
            result.addByte(writeProtectedParams, dis.readByte());
            result.addByte("saveDBPwd", dis.readByte());
            result.addByte(reserved, dis.readByte());  // Reserved
        }
        return result;
    }
}

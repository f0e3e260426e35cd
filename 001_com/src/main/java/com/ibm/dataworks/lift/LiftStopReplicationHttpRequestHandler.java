package com.ibm.dataworks.lift;

import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.source.publication.Publisher;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

/**
 * Stop settings come from public getters, so a subclass can override the mode, value type or end
 * value.
 */
public class LiftStopReplicationHttpRequestHandler extends
        AbstractLiftHttpRequestHandler {

    @Override
    public void handle(String activityID, final String objectPath,
            final HttpRequest request, final HttpResponse response,
            final HttpContext context) throws HttpException, IOException,
            LiftHttpException {

        Publisher myPublisher = ReplicationExecutive.getInstance()
                .getPublisher();
        MetadataModel apmm = new MetadataModel();
        try {

            /*
             * stopping of the replication is done using the end replication
             * call from the Publisher class, passing the end replication
             * mode, the scheduled end value type and value, and a new empty
             * metadata model
             */
            myPublisher.endReplication(activityID, getEndReplicationMode(),
                    getScheduledEndValueType(), getScheduledEndValue(), apmm);

        } catch (AgentException e) {
            // Any AgentException from the publisher becomes a 500 that names the activity and
            // keeps the original as cause.
            throw new LiftHttpException(500, "Replication for Activity "
                    + activityID + " failed to stop", e);
        }

        // Reached only when endReplication returned without throwing.
        response.setStatusCode(200);
    }

    /*
     * end replication mode passed to the publisher
     */
    public byte getEndReplicationMode() {
        return 7;
    }

    /*
     * type of the scheduled end value passed to the publisher
     */
    public int getScheduledEndValueType() {
        return 4;

    }

    public String getScheduledEndValue() {
        // Builds a 17-digit timestamp from the local clock at call time, down to milliseconds;
        // 09:05:03.042 ends in 090503042.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date = new Date();
        return dateFormat.format(date);

    }

}

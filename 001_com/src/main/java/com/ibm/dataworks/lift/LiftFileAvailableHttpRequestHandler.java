/*
 * Answers a PUT for an activity with the bytes still free in the lift disk quota, written as a
 * bare JSON number, or -1 when the disk path cannot be measured.
 */
package com.ibm.dataworks.lift;

import com.galtetix.ts.engine.facade.lift.LiftToIidrMapper;
import com.galtetix.ts.properties.TsProperties;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;

public class LiftFileAvailableHttpRequestHandler extends AbstractLiftHttpRequestHandler {

    @Override
    public void handle(String activityId, String objectPath,
            HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException, LiftHttpException {
        
        validateMethod("PUT", request, response);
        validateActivityId(activityId, response);

		LiftToIidrMapper.subscriptionNameFrom(activityId);

        // For example, a quota of 1000 and a usage of 300 give 700; the result goes negative when
        // usage exceeds the quota.
        Long available_bytes = -1L;
        Long disk_usage_bytes = calculateDiskUsage(); // in bytes
        if (disk_usage_bytes >= 0) {
            available_bytes = TsProperties.getLiftDiskQuota() - disk_usage_bytes;
        }
        String responseJson = this.gson.toJson(available_bytes);
        HttpEntity responseEntity = new ByteArrayEntity(
                responseJson.getBytes(StandardCharsets.US_ASCII));
        response.setEntity(responseEntity);
    }
}

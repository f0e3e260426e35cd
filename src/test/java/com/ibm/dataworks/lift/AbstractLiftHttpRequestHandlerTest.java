/*
 * Checks that a JsonTableName that Gson fills from JSON with schema_name and table_name equals and
 * hashes like one made by the constructor, so a HashSet lookup finds it. Gson may fill the fields
 * directly without running the constructor.
 */
package com.ibm.dataworks.lift;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AbstractLiftHttpRequestHandlerTest {

    @Test
    void aTableNameParsedFromJsonFindsTheEqualConstructedName() {
        Set<AbstractLiftHttpRequestHandler.JsonTableName> inScope = new HashSet<>();
        inScope.add(new AbstractLiftHttpRequestHandler.JsonTableName("SALES", "ORDERS"));
        AbstractLiftHttpRequestHandler.JsonTableName parsed = new Gson().fromJson(
            "{\"schema_name\":\"SALES\",\"table_name\":\"ORDERS\"}", AbstractLiftHttpRequestHandler.JsonTableName.class);
        assertTrue(inScope.contains(parsed));
    }
}

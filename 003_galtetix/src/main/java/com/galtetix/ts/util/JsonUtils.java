/*
 * Converts between a Gson JsonArray and an ArrayList of strings, keeping element order in both
 * directions.
 */
package com.galtetix.ts.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;

public class JsonUtils
{
    public static ArrayList<String> convertJsonArrayToStringArrayList(JsonArray inputArray)
    {
        ArrayList<String> stringArrayList = new ArrayList<String>();

        for (int i = 0; i < inputArray.size(); i++)
        {
            // getAsString renders each primitive as text, so the array [1, true] becomes "1" and
            // "true".
            stringArrayList.add(inputArray.get(i).getAsString());
        }

        return stringArrayList;
    }

    /**
     * Builds a JsonArray from the list, one JSON string per element, in list order.
     */
    public static JsonArray convertStringArrayToStringArrayList(ArrayList<String> inputArray)
    {
        JsonArray jsonArray = new JsonArray();

        for (int i = 0; i < inputArray.size(); i++)
        {
            JsonPrimitive element = new JsonPrimitive(inputArray.get(i));
            jsonArray.add(element);
        }

        return jsonArray;
    }
}

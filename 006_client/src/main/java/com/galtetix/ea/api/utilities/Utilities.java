/*
 * Static helpers for version checks and statistics. extractVersionNumber pulls the numbers out of
 * a version string, and the isAtLeastVersion overloads compare them against wanted numbers through
 * isAtLeast. loadStatisticDefinitions turns the contexts of a definitions reply into
 * StatisticCategory objects. The two formatStatistics methods write the header and the sample rows
 * of a PerformanceStatisticData into a CSVFormatter, sharing getColumns so that both have the same
 * columns. A caller adds the header first and then the data, since the formatter keeps records in
 * the order added.
 */
package com.galtetix.ea.api.utilities;

import com.galtetix.ea.api.ApiException;
import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.PerformanceStatisticData;
import com.galtetix.ea.api.StatisticCategory;
import com.galtetix.ea.api.StatisticDefinition;
import com.galtetix.ea.api.StatisticOrigin;
import com.galtetix.ts.client.resources.MessageConstants;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Helpers of the client API.
 */
public class Utilities {

    /**
     * Takes the numbers out of a version such as "V6R3M1T3": each run of digits is one number.
     *
     * @param version the version, may be null.
     * @param precision the most numbers to take.
     * @return the numbers found, at most precision of them, or null when there are none.
     */
    public static int[] extractVersionNumber(String version, int precision) {
        if (version == null) {
            return null;
        }
        List<Integer> numbers = new ArrayList<Integer>();
        int i = 0;
        // Stops as soon as precision numbers are found, so "V6R3M1T3" with precision 3 gives 6, 3
        // and 1; a precision of zero or less finds nothing and returns null.
        while (i < version.length() && numbers.size() < precision) {
            if (Character.isDigit(version.charAt(i))) {
                int start = i;
                while (i < version.length() && Character.isDigit(version.charAt(i))) {
                    i++;
                }
                // A run of digits too large for an int makes Integer.valueOf throw
                // NumberFormatException; leading zeros are dropped, so "V06" gives 6.
                numbers.add(Integer.valueOf(version.substring(start, i)));
            } else {
                i++;
            }
        }
        if (numbers.isEmpty()) {
            return null;
        }
        int[] result = new int[numbers.size()];
        for (int n = 0; n < result.length; n++) {
            result[n] = numbers.get(n).intValue();
        }
        return result;
    }

    public static boolean isAtLeastVersion(String version, int version1, int release, int modification) {
        return isAtLeast(version, new int[] {version1, release, modification});
    }

    public static boolean isAtLeastVersion(String version, int version1, int release, int modification, int fix) {
        return isAtLeast(version, new int[] {version1, release, modification, fix});
    }

    /**
     * Compares the numbers of the version with the wanted ones in order; a number the version
     * lacks counts as 0. A version without numbers is never at least any version.
     */
    private static boolean isAtLeast(String version, int[] wanted) {
        // Extracts only as many numbers as are wanted, so later numbers of the version never
        // affect the result.
        int[] numbers = extractVersionNumber(version, wanted.length);
        if (numbers == null) {
            return false;
        }
        for (int i = 0; i < wanted.length; i++) {
            int number = i < numbers.length ? numbers[i] : 0;
            // The first number that differs decides: "V6R3" against 6.3.1 reads 6, 3 and a missing
            // 0, and 0 < 1 gives false; "V10R1" against 6.3.1 gives true at once; equal numbers
            // throughout give true.
            if (number != wanted[i]) {
                return number > wanted[i];
            }
        }
        return true;
    }

    /**
     * Builds the statistic categories of a datastore from the reply to the definitions request.
     * Each category context holds catID, catName and a Statistic context for each of its
     * statistics, with statID, statName, statOrigin (0 source, 1 target, 2 either),
     * contextObjectType (the bits of the kinds of object) and dataType.
     *
     * @throws ApiException when a value is missing or an origin is unknown.
     */
    public static StatisticCategory[] loadStatisticDefinitions(Context[] categories) throws ApiException {
        // The result has one category per context, in the same order; an empty input gives an
        // empty array.
        StatisticCategory[] result = new StatisticCategory[categories.length];
        for (int i = 0; i < categories.length; i++) {
            Context category = categories[i];
            result[i] = new StatisticCategory(category.getInt("catID"), category.getString("catName", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // A category without Statistic contexts gets no definitions; the names default to the
            // empty string, while the integer values are read without a default.
            for (Context statistic : category.getContexts("Statistic", new Context[0])) { //$NON-NLS-1$
                int id = statistic.getInt("statID"); //$NON-NLS-1$
                int originValue = statistic.getInt("statOrigin"); //$NON-NLS-1$
                StatisticOrigin origin = StatisticOrigin.fromMessageValue(originValue);
                // When fromMessageValue gives null for the code, the whole load fails, naming the
                // statistic's id and code, rather than skipping that statistic.
                if (origin == null) {
                    throw new ApiException("Statistic " + id + " has an unknown origin " + originValue); //$NON-NLS-1$ //$NON-NLS-2$
                }
                result[i].addDefinition(new StatisticDefinition(id, statistic.getString("statName", ""), origin, //$NON-NLS-1$ //$NON-NLS-2$
                    statistic.getInt("contextObjectType"), statistic.getInt("dataType"))); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return result;
    }

    /**
     * @return the definitions of the data that have values, in their order, limited to those whose
     *         id is among the included definitions when these are given.
     */
    private static List<StatisticDefinition> getColumns(PerformanceStatisticData data, ArrayList includeDefinitions) {
        List<StatisticDefinition> columns = new ArrayList<StatisticDefinition>();
        for (StatisticDefinition definition : data.getDefinitions()) {
            // Group definitions never become columns, even when they are listed in the included
            // definitions.
            if (definition.isGroupDefinition()) {
                continue;
            }
            boolean include = includeDefinitions == null;
            // Inclusion is decided by id, not by object identity, and the columns keep the order
            // of the data's definitions, not of the include list; an empty include list gives no
            // columns.
            for (int i = 0; !include && i < includeDefinitions.size(); i++) {
                include = ((StatisticDefinition) includeDefinitions.get(i)).getId() == definition.getId();
            }
            if (include) {
                columns.add(definition);
            }
        }
        return columns;
    }

    /**
     * Adds the header record: the date and timestamp columns, then the name of each statistic.
     *
     * @param includeDefinitions the definitions to include, null for all.
     */
    public static void formatStatisticsAsCSVHeader(PerformanceStatisticData data, CSVFormatter formatter,
            ArrayList includeDefinitions) {
        CSVRecord header = new CSVRecord();
        header.addField(MessageConstants.STATISTICS_COLUMN_DATE);
        header.addField(MessageConstants.STATISTICS_COLUMN_TIMESTAMP);
        for (StatisticDefinition definition : getColumns(data, includeDefinitions)) {
            header.addField(definition.getName());
        }
        formatter.addRecord(header);
    }

    /**
     * Adds a record for each sample, in the columns of formatStatisticsAsCSVHeader: the collection
     * time as a date and in milliseconds, then the value of each statistic, empty when the sample
     * has none.
     *
     * @param includeDefinitions the definitions to include, null for all.
     */
    public static void formatStatisticsDataAsCSV(PerformanceStatisticData data, CSVFormatter formatter,
            ArrayList includeDefinitions) {
        List<StatisticDefinition> columns = getColumns(data, includeDefinitions);
        // A new DateFormat is made on each call, since DateFormat instances hold mutable state;
        // the date uses the default locale with a short date and a medium time.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
        // Holds the lock of data for the whole loop, so code that also locks on it cannot change
        // the record count or the values between the count check and the reads.
        synchronized (data) {
            for (int index = 0; index < data.getRecordCount(); index++) {
                CSVRecord record = new CSVRecord();
                long timestamp = data.getTimestamp(index);
                record.addField(dateFormat.format(new Date(timestamp)));
                record.addField(Long.toString(timestamp));
                for (StatisticDefinition definition : columns) {
                    Object value = data.getValue(index, definition.getId());
                    // A missing value becomes an empty field, so every row keeps one field per
                    // header column.
                    record.addField(value == null ? "" : value.toString()); //$NON-NLS-1$
                }
                formatter.addRecord(record);
            }
        }
    }
}

package com.galtetix.ea.api.utilities;

import java.util.ArrayList;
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
        while (i < version.length() && numbers.size() < precision) {
            if (Character.isDigit(version.charAt(i))) {
                int start = i;
                while (i < version.length() && Character.isDigit(version.charAt(i))) {
                    i++;
                }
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
        int[] numbers = extractVersionNumber(version, wanted.length);
        if (numbers == null) {
            return false;
        }
        for (int i = 0; i < wanted.length; i++) {
            int number = i < numbers.length ? numbers[i] : 0;
            if (number != wanted[i]) {
                return number > wanted[i];
            }
        }
        return true;
    }
}

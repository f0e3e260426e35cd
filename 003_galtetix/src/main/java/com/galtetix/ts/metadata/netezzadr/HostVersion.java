package com.galtetix.ts.metadata.netezzadr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One row of the _v_host_version view: the release of the Netezza host.
 */
public class HostVersion {

    // fields

    public String label;
    public String revStamp;
    public String dirSuffix;
    public String shortLabel;
    public String buildType;
    public String buildStamp;

    /** The first dotted number of a version text, such as 7.2.0.4 in "7.2.0.4-P1". */
    private static final Pattern VERSION_NUMBER = Pattern.compile("\\d+(\\.\\d+)+");

    // state functions

    /**
     * @return true if the host runs release 7.2 or later.
     */
    public boolean is72OrHigher() {
        return isAtLeast(new int[] {7, 2});
    }

    /**
     * @return true if the host runs release 7.2.0.4 or later.
     */
    public boolean is7204OrHigher() {
        return isAtLeast(new int[] {7, 2, 0, 4});
    }

    /**
     * Compares the release, read from the revision stamp or else from the label, with the given
     * one part by part. An unknown release is taken as older.
     */
    private boolean isAtLeast(int[] release) {
        // The label is read only when the stamp is null or holds no dotted number.
        int[] version = parseVersion(revStamp);
        if (version == null) {
            version = parseVersion(label);
        }
        if (version == null) {
            return false;
        }
        for (int i = 0; i < release.length; i++) {
            // A shorter host version is padded with 0. For example, "7.2" against {7, 2, 0, 4}
            // compares 0 with 4 at the last step and returns false.
            int part = i < version.length ? version[i] : 0;
            if (part != release[i]) {
                return part > release[i];
            }
        }
        // Every part matched, so an equal release counts as at least the given one.
        return true;
    }

    private static int[] parseVersion(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = VERSION_NUMBER.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        String[] parts = matcher.group().split("\\.");
        int[] version = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part with more digits than an int holds makes parseInt throw
            // NumberFormatException, which nothing here catches.
            version[i] = Integer.parseInt(parts[i]);
        }
        return version;
    }
}

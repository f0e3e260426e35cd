/*
 * Measures disk space for the staging store directory, or for the instance directory when the
 * staging directory does not exist, once at construction. The constructor settles the path and the
 * upper-cased OS name, then init works out used space and branches on the OS name. A name
 * containing "400" gets unlimited values, Windows queries the native free-space call, and any
 * other OS runs df and parses its output. Results are kept in fields, read through getters, and
 * traced once through toString.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.windows.WindowsUtilitiesApi;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;

public class StagingStoreDirectoryInfo {
    /**
     * Holds the staging store directory only until the constructor finds that it is missing, which
     * replaces it with the instance directory.
     */
    private String path = TSUtils.getStagingStoreDirectory();
    private String osName;
    private String mountPoint; // The mount point of the file system.
    private long usedMb; // The number of MB used in the file system
    private long freeMb; // The number of MB available in the file system
    private long diskQuota; // The number of disk quota(in MB) available to the user. This is Long.MAX_VALUE if no quota is set.
    
    private boolean stagingStoreDirExists; // True if the staging store directory exists.
    
    public StagingStoreDirectoryInfo() throws EnvironmentUserException {
        stagingStoreDirExists = (new File(path)).exists();
        // Fall back to the instance directory when there is no staging store directory.
        if (!stagingStoreDirExists) {
            path = TSUtils.getInstanceDirectory();
        }
        // Upper-casing lets the substring checks in init and initUnix match "WINDOWS", "SUN" and
        // "LINUX" whatever the case the JVM reports.
        osName = System.getProperty("os.name").toUpperCase();
        // Runs only after path and osName are final, because init and its helpers read both.
        init();
        Trace.traceAlways(toString());
    }
    
    public String toString() {
        return "path:" + path + TSUtils.NEW_LINE +
                "osName:" + osName + TSUtils.NEW_LINE +
                "mountPoint:" + mountPoint + TSUtils.NEW_LINE +
                "usedMb:" + usedMb + TSUtils.NEW_LINE +
                "freeMb:" + freeMb + TSUtils.NEW_LINE +
                "diskQuota:" + diskQuota + TSUtils.NEW_LINE +
                "stagingStoreDirExists:" + stagingStoreDirExists;
    }
    
    public long getUsedMb() {
        return usedMb;
    }
    
    public long getFreeMb() {
        return freeMb;
    }
    
    public long getDiskQuota() {
        return diskQuota;
    }
    
    public String getMountPoint() {
        return mountPoint;
    }
    
    public String getPath() {
        return path;
    }
    
    private void init() throws EnvironmentUserException {
        if (!stagingStoreDirExists) {
            // The instance directory is used, so nothing counts as used.
            usedMb = 0;
        } else {
            usedMb = TSUtils.getUsedSpaceInMB(path);
        }
        
        // On an OS name containing "400" no mount point is known, and free space and quota are
        // both reported as Long.MAX_VALUE, so no limit applies.
        if (osName.indexOf("400") >= 0) {
            mountPoint = null;
            freeMb = Long.MAX_VALUE;
            diskQuota = Long.MAX_VALUE;
            return;
        } else if (osName.indexOf("WINDOWS") >= 0) {
            // Takes the first two characters of the absolute path as the drive, so "C:\data\stage"
            // gives "C:".
            mountPoint = (new File(path)).getAbsolutePath().substring(0, 2);
            initWindows();
            return;
        }
        
        initUnix();
    }
    
    private void initWindows() {
        BigInteger[] freeBytesAvailable = new BigInteger[1];
        BigInteger[] totalNumberOfBytes = new BigInteger[1];
        BigInteger[] totalNumberOfFreeBytes = new BigInteger[1];
        String[] errorMessage = new String[1];
        // Each result comes back through a one-element array filled by the call, and a return of
        // zero means success.
        int success = WindowsUtilitiesApi.GetDiskFreeSpaceEx(path, freeBytesAvailable, totalNumberOfBytes, totalNumberOfFreeBytes, errorMessage);
        if (success == 0) { // There is no error.
            Trace.traceAlways("Directory: " + path +
                    " freeBytesAvailable: " + freeBytesAvailable[0] +
                    " totalNumberOfBytes: " + totalNumberOfBytes[0] +
                    " totalNumberOfFreeBytes: " + totalNumberOfFreeBytes[0]);
            // Total free bytes on the volume is compared with the bytes available to this user. A
            // smaller available figure is treated as a quota, so 10 GiB free with 2 GiB available
            // gives freeMb 10240 and diskQuota 2048.
            long freeBytes = totalNumberOfFreeBytes[0].longValue();
            long quota = freeBytesAvailable[0].longValue();
            freeMb = freeBytes / (1024 * 1024);
            if (quota < freeBytes) {
                diskQuota = quota / (1024 * 1024);
            } else {
                diskQuota = Long.MAX_VALUE;
            }
            return;
        }
        // On failure, free space and quota are both set to Long.MAX_VALUE, so callers see no limit
        // and no exception is thrown.
        Trace.traceAlways("WindowsUtilitiesApi.GetDiskFreeSpaceEx call for directory " + path + " failed. Assume all values are maximum. Error is: " + Arrays.toString(errorMessage));
        diskQuota = Long.MAX_VALUE;
        freeMb = Long.MAX_VALUE;
    }
    
    private void initUnix() throws EnvironmentUserException {
        ArrayList<String> output = null;
        if (osName.indexOf("SUN") >= 0) {
            final String[] cmd = new String[] {"df",
                                               "-k",
                                               path,
                                               "|",
                                               "cat"};
            output = TSUtils.runUnixCommand(cmd);
        } else if (osName.indexOf("LINUX") >= 0) {
            output = TSUtils.runLinuxCommand("df -Pk " + path);
        } else {
            final String[] cmd = new String[] {"df", "-Pk", path};
            output = TSUtils.runUnixCommand(cmd);
        }

        String freeKb = "0";
        final int freeSpaceIndex = 3;
        boolean successful = false;
        // Two lines means a header and one data line of six columns, with available KB at index 3
        // and the mount point last. For "/dev/sda1 1000 400 5120 8% /data", freeMb is 5120 / 1024
        // = 5 and the mount point is "/data".
        if(output.size() == 2) { // The second line:
            String[] result = output.get(1).split("\\s+");
            if (result.length == 6) {
                mountPoint = result[result.length - 1];
                freeKb = result[freeSpaceIndex];
                // Drops any fractional part, so "5120.5" is parsed as 5120.
                if (freeKb.indexOf(".") > 0) {
                    freeKb = freeKb.substring(0, freeKb.indexOf("."));
                }
                try {
                    freeMb = Long.parseLong(freeKb) / 1024;
                    successful = true;
                } catch (NumberFormatException ne) {
                    successful = false;
                }
            }
        } else if (output.size() == 3){  //The third line:
            String[] result = output.get(2).trim().split("\\s+");
            if (result.length == 5) {
                mountPoint = result[result.length - 1];
                freeKb = result[freeSpaceIndex - 1];//The third line doesn't have the filesystem value
                if (freeKb.indexOf(".") > 0) {
                    freeKb = freeKb.substring(0, freeKb.indexOf("."));
                }
                try {
                    freeMb = Long.parseLong(freeKb) / 1024;
                    successful = true;
                } catch (NumberFormatException ne) {
                    successful = false;
                }
            }
        }

        // Any other line count, column count or unparsable number ends here. The joined output is
        // traced and carried in the thrown exception.
        if (!successful) {
            Trace.traceAlways("Failed to parse output. The output has " +
                    output.size() +
                    " lines. Detailed output --");
            String output1 = "";
            for (int i = 0; i < output.size(); i++) {
                output1 += TSUtils.NEW_LINE + output.get(i);
            }
            Trace.traceAlways(output1);
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsInstanceConfiguration_FailedToParseOutput, new String[] {output1}));
        }

        // The quota is looked up for the mount point parsed above. Null means no quota, and any
        // other value must be a KB count, so "2048000" becomes 2000 MB.
        String diskQuotaStr = TSUtils.getDiskQuotaInKB(osName, mountPoint);
        if (diskQuotaStr == null) {
            diskQuota = Long.MAX_VALUE;
        } else {
            try {
                diskQuota = Long.parseLong(diskQuotaStr) / 1024;
                Trace.traceAlways("The user's disk quota on " + mountPoint + " is " + diskQuota + " MB.");
            } catch (NumberFormatException ne) {
                Trace.traceAlways("Failed to parse the disk quota. The output is: " + diskQuotaStr + ".");
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsInstanceConfiguration_FailedToParseOutput, new String[] {diskQuotaStr}), ne);
            }
        }
    }
}

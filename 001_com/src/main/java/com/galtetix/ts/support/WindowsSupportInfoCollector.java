/*
 * Gathers Windows system and process details for a support bundle and writes each group as a text
 * entry in the zip stream owned by the base collector. collectNativeOsInfo first writes ip.txt
 * from the output of ipconfig /all, then opens os_info.txt and appends processor, WOW64, computer
 * name, version, memory and disk-space sections. collectNativeProcessInfo fills process_info.txt
 * the same way. Each section calls a WindowsUtilitiesApi wrapper that this code treats as
 * successful when it returns 0; results come back through one-element arrays, or through a buffer
 * object that is decoded with readBuffer before its getters are read. On failure, the wrapper's
 * error text goes to the inherited processException.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.windows.WindowsUtilitiesApi;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.Date;
import java.util.zip.ZipEntry;

/**
 * Windows-specific OsSupportInfoCollector. All zip and writer access goes through the inherited
 * getZipOutputStream and createPrintWriter, and each section method writes into whichever entry
 * its caller has opened.
 */
class WindowsSupportInfoCollector extends OsSupportInfoCollector {
    // Offset in milliseconds subtracted from a FILETIME value to get Java time
    private static final long WINDOWS_CLOCK_DIF = 11644473600000L;

    /**
     * Hands the owning collector to the base class; this subclass keeps no state of its own beyond
     * the clock constant.
     */
    protected WindowsSupportInfoCollector(SupportInfoCollector supportInfoCollector) {
        super(supportInfoCollector);
    }

    /**
     * Writes two zip entries one after another. Sections in os_info.txt appear in the order of the
     * calls below, so reordering the calls changes the layout of the file.
     */
    @Override
    protected void collectNativeOsInfo(File[] extraDirs) throws
            SupportInfoCollectionException {
        try {
            // Must run before os_info.txt is opened because collectIpConfig puts and closes its
            // own entry; called later, its putNextEntry would end os_info.txt partway through.
            collectIpConfig();
            getZipOutputStream().putNextEntry(new ZipEntry("os_info.txt"));
            PrintWriter printWriter = createPrintWriter();
            collectSystemInfo(printWriter);
            collectProcessBitVersion(printWriter);
            collectComputerName(printWriter);
            collectVersion(printWriter);
            collectGlobalMemory(printWriter);
            // Reports the volume of the working directory. getAbsolutePath does not normalise, so
            // the header keeps the dot, for example C:\app\. rather than C:\app.
            collectDiskFreeSpace(printWriter, new File("."));
            // The user folder is queried too, so two disk sections are written even when both
            // paths are on the same drive.
            collectDiskFreeSpace(printWriter, new UserFolder());

            // A null array skips the extra directories. Each element gets its own section in array
            // order, and a directory listed twice is reported twice.
            if (extraDirs != null) {
                for (int i = 0; i < extraDirs.length; i++) {
                    File file = extraDirs[i];
                    collectDiskFreeSpace(printWriter, file);
                }
            }

            // Flushing here makes sure text still held by the writer is written while os_info.txt
            // is the open entry; it cannot be written after closeEntry.
            printWriter.flush();
            getZipOutputStream().closeEntry();
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Passes a MemoryStatusEx buffer to the wrapper, and calls readBuffer only in the success
     * branch, so the getters are never read from an unfilled buffer. Each line is labelled with
     * the native structure's field name.
     */
    private void collectGlobalMemory(PrintWriter printWriter) throws SupportInfoCollectionException {
        WindowsUtilitiesApi.MemoryStatusEx memoryStatus = new WindowsUtilitiesApi.MemoryStatusEx();
        String[] errorMessage = new String[1];
        int success = WindowsUtilitiesApi
                .GlobalMemoryStatusEx(memoryStatus.getBuffer(), errorMessage);
        if (success == 0) {
            printWriter.println("GlobalMemoryStatusEx() returned:");
            memoryStatus.readBuffer();
            printWriter.println("dwMemoryLoad: "+memoryStatus.getMemoryLoad());
            printWriter.println("ullTotalPhys: "+memoryStatus.getTotalPhys());
            printWriter.println("ullAvailPhys: "+memoryStatus.getAvailPhys());
            printWriter.println("ullTotalPageFile: "+memoryStatus.getTotalPageFile());
            printWriter.println("ullAvailPageFile: "+memoryStatus.getAvailPageFile());
            printWriter.println("ullTotalVirtual: "+memoryStatus.getTotalVirtual());
            printWriter.println("ullAvailVirtual: "+memoryStatus.getAvailVirtual());
            printWriter.println("ullAvailExtendedVirtual: "+memoryStatus.getAvailExtendedVirtual());
            printWriter.println();
        } else {
            processException(errorMessage[0]);
        }
    }

    /**
     * Byte counts come back as BigInteger, so totals above Long.MAX_VALUE still print exactly. The
     * three one-element arrays are read only when the wrapper returns 0.
     */
    private void collectDiskFreeSpace(PrintWriter printWriter, File file) throws
            SupportInfoCollectionException {
        BigInteger[] freeBytesAvailable = new BigInteger[1];
        BigInteger[] totalNumberOfBytes = new BigInteger[1];
        BigInteger[] totalNumberOfFreeBytes = new BigInteger[1];
        String[] errorMessage = new String[1];
        int success = WindowsUtilitiesApi.GetDiskFreeSpaceEx(file.getAbsolutePath(),
                freeBytesAvailable, totalNumberOfBytes, totalNumberOfFreeBytes, errorMessage);
        if (success == 0) {
            printWriter.println("GetDiskFreeSpaceEx(\"" + file.getAbsolutePath() + "\") returned:");
            printWriter.println("FreeBytesAvailable: "+freeBytesAvailable[0]);
            printWriter.println("TotalNumberOfBytes: "+totalNumberOfBytes[0]);
            printWriter.println("TotalNumberOfFreeBytes: "+totalNumberOfFreeBytes[0]);
            printWriter.println();
        } else {
            processException(errorMessage[0]);
        }
    }

    /**
     * Has no error branch: the wrapper returns the id directly and it is printed as is.
     */
    private void collectProcessId(PrintWriter printWriter) {
        printWriter.println("GetCurrentProcessId() returned: "+WindowsUtilitiesApi.GetCurrentProcessId());
        printWriter.println();
    }

    /**
     * The name arrives in retVal[0]; on a nonzero status nothing is printed and only the error
     * text goes to processException.
     */
    private void collectComputerName(PrintWriter printWriter) throws
            SupportInfoCollectionException {
        String[] retVal = new String[1];
        String[] errorMessage = new String[1];
        int success = WindowsUtilitiesApi.GetComputerName(retVal, errorMessage);
        if (success == 0) {
            printWriter.println("GetComputerName() returned: " + retVal[0]);
            printWriter.println();
        } else {
            processException(errorMessage[0]);
        }
    }

    /**
     * Prints true when the wrapper reports a 32-bit process running under 64-bit Windows, and
     * false otherwise.
     */
    private void collectProcessBitVersion(PrintWriter printWriter) throws
            SupportInfoCollectionException {
        boolean[] retVal = new boolean[1];
        String[] errorMessage = new String[1];
        int success = WindowsUtilitiesApi.IsWow64Process(retVal, errorMessage);
        if (success == 0) {
            printWriter.println("IsWow64Process() returned: " + retVal[0]);
            printWriter.println();
        } else {
            processException(errorMessage[0]);
        }
    }

    /**
     * The native-info wrapper gives no status here, so the buffer is decoded every time and the
     * section is always written.
     */
    private void collectSystemInfo(PrintWriter printWriter) {
        WindowsUtilitiesApi.SystemInfo systemInfo = new WindowsUtilitiesApi.SystemInfo();
        WindowsUtilitiesApi.GetNativeSystemInfo(systemInfo.getBuffer());
        systemInfo.readBuffer();
        printWriter.println("GetSystemInfo() returned:");
        String processorArchitectureStr;
        int processorArchitecture = systemInfo.getProcessorArchitecture();
        // Known architecture codes become names; for example, 9 prints x64. Any other code is
        // printed in decimal, so a code of 5 prints 5.
        switch (processorArchitecture) {
            case 0:
                processorArchitectureStr = "x86";
                break;
            case 6:
                processorArchitectureStr = "IA64";
                break;
            case 9:
                processorArchitectureStr = "x64";
                break;
            default:
                processorArchitectureStr = Integer.toString(processorArchitecture);
                break;
        }
        printWriter.println("processorArchitecture: "+processorArchitectureStr);
        printWriter.println("pageSize: "+Long.toString(systemInfo.getPageSize()));
        // Long.toHexString prints the value as unsigned 64-bit hex after the 0x prefix, so a
        // negative long such as -1 prints 0xffffffffffffffff.
        printWriter.println("minimumApplicationAddress: 0x" + Long
                .toHexString(systemInfo.getMinimumApplicationAddress()));
        printWriter.println("maximumApplicationAddress: 0x" + Long
                .toHexString(systemInfo.getMaximumApplicationAddress()));
        printWriter.println("activeProcessorMask: 0x" + Long
                .toHexString(systemInfo.getActiveProcessorMask()));
        printWriter.println("numberOfProcessors: "+Long.toString(systemInfo.getNumberOfProcessors()));
        printWriter.println("processorType: "+Long.toString(systemInfo.getProcessorType()));
        // The granularity is shown in hex; for example, 65536 prints 0x10000.
        printWriter.println("allocationGranularity: 0x" + Long.toHexString(systemInfo.getAllocationGranularity()));
        printWriter.println("processorLevel: "+Integer.toString(systemInfo.getProcessorLevel()));
        printWriter.println("processorRevision: "+Integer.toString(systemInfo.getProcessorRevision()));
        printWriter.println();
    }

    /**
     * Follows the same pattern as the memory section: decode the buffer only on a 0 status, then
     * print each field under its native name, including the service-pack string and the suite and
     * product values.
     */
    private void collectVersion(PrintWriter printWriter) throws
            SupportInfoCollectionException {
        WindowsUtilitiesApi.OsVersionInfoEx osVersionInfoEx = new WindowsUtilitiesApi.OsVersionInfoEx();
        String[] errorMessage = new String[1];
        int success = WindowsUtilitiesApi
                .GetVersionEx(osVersionInfoEx.getBuffer(), errorMessage);
        if (success == 0) {
            printWriter.println("GetVersionEx() returned:");
            osVersionInfoEx.readBuffer();
            printWriter.println("dwOSVersionInfoSize: "+osVersionInfoEx.getDwOSVersionInfoSize());
            printWriter.println("dwMajorVersion: "+osVersionInfoEx.getMajorVersion());
            printWriter.println("dwMinorVersion: "+osVersionInfoEx.getMinorVersion());
            printWriter.println("dwBuildNumber: "+osVersionInfoEx.getBuildNumber());
            printWriter.println("dwPlatformId: "+osVersionInfoEx.getPlatformId());
            printWriter.println("szCSDVersion: "+osVersionInfoEx.getCSDVersion());
            printWriter.println("wServicePackMajor: "+osVersionInfoEx.getServicePackMajor());
            printWriter.println("wServicePackMinor: "+osVersionInfoEx.getServicePackMinor());
            printWriter.println("wSuiteMask: "+osVersionInfoEx.getSuiteMask());
            printWriter.println("wProductType: "+osVersionInfoEx.getProductType());
            printWriter.println();
        } else {
            processException(errorMessage[0]);
        }
    }

    /**
     * Captures the output of ipconfig /all into ip.txt through the inherited runNativeCommand. An
     * IOException from opening, writing or closing the entry is handed to processException inside
     * this method.
     */
    private void collectIpConfig() throws IOException {
        try {
            getZipOutputStream().putNextEntry(new ZipEntry("ip.txt"));
            PrintWriter printWriter = createPrintWriter();
            runNativeCommand(new String[] {"ipconfig", "/all"}, printWriter);
            printWriter.flush();
            getZipOutputStream().closeEntry();
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Opens process_info.txt, lets each helper append its section in call order, then flushes and
     * closes the entry. This is the same put, flush, close sequence as os_info.txt, so the flush
     * must stay before closeEntry.
     */
    @Override
    protected void collectNativeProcessInfo() throws SupportInfoCollectionException {
        try {
            getZipOutputStream().putNextEntry(new ZipEntry("process_info.txt"));
            PrintWriter printWriter = createPrintWriter();
            collectProcessId(printWriter);
            collectProcessPriority(printWriter);
            collectProcessAffinity(printWriter);
            collectProcessIoCounters(printWriter);
            collectProcessTimes(printWriter);
            collectCommandLine(printWriter);
            collectProcessMemory(printWriter);
            printWriter.flush();
            getZipOutputStream().closeEntry();
        } catch (IOException e) {
            processException(e);
        }
    }

    /**
     * Prints the command line string exactly as the wrapper returns it, with no parsing or
     * quoting.
     */
    private void collectCommandLine(PrintWriter printWriter) {
        printWriter.println("GetCommandLine() returned: "+WindowsUtilitiesApi.GetCommandLine());
        printWriter.println();
    }

    /**
     * Decodes the counters buffer only after a 0 status, then prints each counter under its native
     * field name; the values are printed unconverted.
     */
    private void collectProcessMemory(PrintWriter printWriter) throws
            SupportInfoCollectionException {
        WindowsUtilitiesApi.ProcessMemoryCounters processMemoryCounters = new WindowsUtilitiesApi.ProcessMemoryCounters();
        String[] errorMessage = new String[1];
        int success = WindowsUtilitiesApi
                .GetProcessMemoryInfo(processMemoryCounters.getBuffer(), errorMessage);
        if (success == 0) {
            printWriter.println("GetProcessMemoryInfo() returned:");
            processMemoryCounters.readBuffer();
            printWriter.println("PageFaultCount: " + processMemoryCounters
                    .getPageFaultCount());
            printWriter.println("PeakWorkingSetSize: " + processMemoryCounters
                    .getPeakWorkingSetSize());
            printWriter.println("WorkingSetSize: " + processMemoryCounters
                    .getWorkingSetSize());
            printWriter.println("QuotaPeakPagedPoolUsage: " + processMemoryCounters
                    .getQuotaPeakPagedPoolUsage());
            printWriter.println("QuotaPagedPoolUsage: " + processMemoryCounters
                    .getQuotaPagedPoolUsage());
            printWriter.println("QuotaPeakNonPagedPoolUsage: " + processMemoryCounters
                    .getQuotaPeakNonPagedPoolUsage());
            printWriter.println("QuotaNonPagedPoolUsage: " + processMemoryCounters
                    .getQuotaNonPagedPoolUsage());
            printWriter.println("PagefileUsage: " + processMemoryCounters.getPagefileUsage());
            printWriter.println("PeakPagefileUsage: " + processMemoryCounters
                    .getPeakPagefileUsage());
            printWriter.println();
        } else {
            processException(errorMessage[0]);
        }
    }

    /**
     * Creation, kernel and user times arrive as longs in one-element arrays and are read only when
     * the call returns 0.
     */
    private void collectProcessTimes(PrintWriter printWriter) throws
            SupportInfoCollectionException {
        long [] creationTime = new long[1];
        long [] kernelTime = new long[1];
        long [] userTime = new long[1];
        String[] errorMessage = new String[1];
        int success = WindowsUtilitiesApi
                .GetProcessTimes(creationTime, kernelTime, userTime, errorMessage);
        if (success == 0) {
            // Times are reported in 100-nanosecond units
            printWriter.println("GetProcessTimes() returned:");
            // Dividing the tick count by 10000 gives milliseconds, and subtracting
            // WINDOWS_CLOCK_DIF moves it to Java's epoch. For example, 116444736000000000 ticks
            // becomes 11644473600000 ms, which minus the offset gives Date(0). Integer division
            // drops sub-millisecond ticks.
            printWriter.println("creation time: " + getStandardDateFormat()
                    .format(new Date(creationTime[0] / 10000 - WINDOWS_CLOCK_DIF)));
            // Durations are not shifted by the epoch offset; dividing by 10000000.0 turns ticks
            // into seconds, so 25000000 prints 2.5.
            printWriter.println("kernel time (s): " + kernelTime[0] / 10000000.0);
            printWriter.println("user time (s): " + userTime[0] / 10000000.0);
            printWriter.println();
        } else {
            processException(errorMessage[0]);
        }
    }

    /**
     * Decodes the IoCounters buffer only after a 0 status. Operation counts and transfer byte
     * counts are printed raw, in read, write, other order.
     */
    private void collectProcessIoCounters(PrintWriter printWriter) throws
            SupportInfoCollectionException {
        WindowsUtilitiesApi.IoCounters ioCounters = new WindowsUtilitiesApi.IoCounters();
        String[] errorMessage = new String[1];
        int success = WindowsUtilitiesApi
                .GetProcessIoCounters(ioCounters.getBuffer(), errorMessage);
        if (success == 0) {
            printWriter.println("GetProcessIoCounters() returned:");
            ioCounters.readBuffer();
            printWriter.println("readOperationCount: "+ioCounters.getReadOperationCount());
            printWriter.println("writeOperationCount: "+ioCounters.getWriteOperationCount());
            printWriter.println("otherOperationCount: "+ioCounters.getOtherOperationCount());
            printWriter.println("readTransferCount: "+ioCounters.getReadTransferCount());
            printWriter.println("writeTransferCount: "+ioCounters.getWriteTransferCount());
            printWriter.println("otherTransferCount: "+ioCounters.getOtherTransferCount());
            printWriter.println();
        } else {
            processException(errorMessage[0]);
        }
    }

    /**
     * The process mask is passed before the system mask, so each array must keep its position in
     * the call.
     */
    private void collectProcessAffinity(PrintWriter printWriter) throws
            SupportInfoCollectionException {
        String[] errorMessage = new String[1];
        long [] systemAffinityMask = new long[1];
        long [] processAffinityMask = new long[1];
        int success = WindowsUtilitiesApi
                .GetProcessAffinityMask(processAffinityMask, systemAffinityMask, errorMessage);
        if (success == 0) {
            printWriter.println("GetProcessAffinityMask() returned:");
            // Each mask is printed in binary with leading zeros dropped, and bit i stands for
            // processor i. For example, a mask of 5 prints 101, meaning processors 0 and 2.
            printWriter.println("process affinity mask: " + Long
                    .toBinaryString(processAffinityMask[0]));
            printWriter.println("system affinity mask: " + Long
                    .toBinaryString(systemAffinityMask[0]));
            printWriter.println();
        } else {
            processException(errorMessage[0]);
        }
    }

    /**
     * Has no failure branch: whatever the wrapper returns is mapped to a name and printed.
     */
    private void collectProcessPriority(PrintWriter printWriter) {
        int priorityClass = WindowsUtilitiesApi.GetPriorityClass();
        String priorityClassName;
        // Known priority-class values map to their names; for example, 128 prints
        // HIGH_PRIORITY_CLASS. Any other value is printed in decimal, so 4096 prints 4096.
        switch (priorityClass) {
            case 32:
                priorityClassName = "NORMAL_PRIORITY_CLASS";
                break;
            case 64:
                priorityClassName = "IDLE_PRIORITY_CLASS";
                break;
            case 128:
                priorityClassName = "HIGH_PRIORITY_CLASS";
                break;
            case 256:
                priorityClassName = "REALTIME_PRIORITY_CLASS";
                break;
            case 16384:
                priorityClassName = "BELOW_NORMAL_PRIORITY_CLASS";
                break;
            case 32768:
                priorityClassName = "ABOVE_NORMAL_PRIORITY_CLASS";
                break;
            default:
                priorityClassName = Integer.toString(priorityClass);
                break;
        }
        printWriter.println("GetPriorityClass() returned: "+priorityClassName);
        printWriter.println();
    }

    /**
     * Writes nothing for shared libraries on Windows; the override is empty, so no entry is
     * created.
     */
    @Override
    protected void collectSharedLibInfo() {
    }
}

/*
 * Command-line check of a change log directory that verifies the CRC32 trailer of the ss.ss
 * metadata file and of every blockN.ss file, printing findings to standard output. main validates
 * the single argument and calls doWork, which checks the metadata first, then lists block files
 * through FileNameFilter, parses each block number from its name, checks each block and reports
 * the lowest and highest numbers and the span between them. Checksum problems are printed rather
 * than thrown, so only runtime exceptions reach main, where they become exit code 10.
 */
package com.galtetix.ts.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Usage: ChecksumChangeLogBlocks arg[0]
 *
 * Checks the change log metadata file and block file checksum correctness in the specified directory. Return values:
 *
 *  "0 ==> everything worked",
 *  "5 ==> something was wrong with the usage",
 *  "10 ==> internal error check system console for details"
 */
public class ChecksumChangeLogBlocks {

    /**
     * Exit codes: 5 for a wrong argument count, 10 for any RuntimeException escaping doWork, 0
     * otherwise, even when checksum mismatches were printed.
     */
    public static void main(String args[]) throws Exception {

        ChecksumChangeLogBlocks checksumBlocksObj = new ChecksumChangeLogBlocks();
        String changeLogDirString = null;

        // Check for the correct number of Command line arguments

        if (args.length != 1) {
            System.out.println("Usage: ChecksumChangeLogBlocks arg[0] : directory name where the change log blocks are ");
            // Exiting here keeps args[0] from being read when no argument was given.
            System.exit(5);
        }
        changeLogDirString = args[0];
        try {
            checksumBlocksObj.doWork(changeLogDirString);
        } catch (RuntimeException re) {
            System.out.println("Uncaught exception occurred: " + re);
            re.printStackTrace();
            System.exit(10);
        }
        System.exit(0);
    }

    /**
     * Metadata is checked before the blocks; block numbers are tracked with -1 as "not yet seen",
     * which works because parsed numbers from these names are not negative.
     */
    private void doWork(String changeLogDirString) {

        System.out.println("Checking change log metadata file checksum");
        checkChangeLogMetadataChecksum(changeLogDirString);


        // Prepare to go through all the blocks files
        String changeLogFileName = null;
        FileNameFilter l_FilesFilter = new FileNameFilter("block", ".ss");
        File changeLogDir = new File(changeLogDirString);
        // list returns null when the path is not a directory or cannot be read, which the null
        // checks below report instead of failing.
        String[] blockFileNames = changeLogDir.list(l_FilesFilter);

        int lowestBlockNum = -1;
        int highestBlockNum = -1;

        if (blockFileNames != null) {
            System.out.println("Total number of change log block files: " + blockFileNames.length);
        } else {
            System.out.println(changeLogDir.getAbsolutePath() + " is not a directory or IO occurred");
        }


        if (blockFileNames != null && blockFileNames.length > 0) {

            for (int i = 0; i < blockFileNames.length; i++) {
                changeLogFileName = blockFileNames[i];

                // Parse the change log file number
                int indexOfFileNameSuffix = changeLogFileName.indexOf(".ss");
                int fileNamePrefixLength = "block".length();
                // The number is the text between the "block" prefix and the first ".ss", e.g.
                // "block42.ss" gives "42".
                String fileNumberString = changeLogFileName.substring(fileNamePrefixLength, indexOfFileNameSuffix);
                // A name such as "blockA.ss" passes the filter but throws NumberFormatException
                // here, which main turns into exit code 10.
                int fileNumber = Integer.parseInt(fileNumberString);

                // Update lowest block number
                if (lowestBlockNum == -1 || fileNumber < lowestBlockNum) {
                    lowestBlockNum = fileNumber;
                }

                // Update highest block number
                if (highestBlockNum == -1 || fileNumber > highestBlockNum) {
                    highestBlockNum = fileNumber;
                }

                System.out.println("Checking checksum for file: " + changeLogFileName);
                checkChangeLogBlockChecksum(changeLogDirString, changeLogFileName);
            }

            System.out.println("Lowest change log block file number: " + lowestBlockNum);
            System.out.println("Highest change log block file number: " + highestBlockNum);

            // Only the span is computed, not whether numbers are missing: blocks 3 and 7 alone
            // give (7 - 3) + 1 = 5.
            int minTotalNumBlocks = (highestBlockNum - lowestBlockNum) + 1;
            System.out.println("Minimum total number of change log blocks (in memory and on disk): " + minTotalNumBlocks);
        }
    }


    /**
     * Functional helper for checking change log metadata file checksum (ss.ss).
     */
    protected void checkChangeLogMetadataChecksum(String changeLogDirString) {
        File metadataFile = new File(changeLogDirString + File.separator + "ss.ss");

        // A missing or empty metadata file is skipped silently, with nothing printed.
        if (!metadataFile.exists() || metadataFile.length() == 0) {
            return;
        }

        try {
            BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(metadataFile));
            byte[] inBufArray;
            CRC32 checksum = new CRC32();
            long checksumValueComputed = 0L;
            // The -1 sentinel stays in place when the file is 8 bytes or shorter, so it differs
            // from the computed 0 and the file is reported invalid.
            long checksumValueRead = -1L;


            assert metadataFile.length() < Integer.MAX_VALUE;
            int readLength = (int) metadataFile.length();
            ByteArrayDecoderBE inBuf = ByteArrayDecoderBE.allocateBE(readLength);

            inBufArray = inBuf.array();
            inStream.read(inBufArray);
            inStream.close();

            // The last 8 bytes hold the stored checksum: for a 20-byte file, CRC32 covers bytes 0
            // to 11 and the long is read from offset 12.
            if (readLength > 8) {
                checksum.update(inBufArray, 0, readLength - 8);
                checksumValueRead = inBuf.getLong(readLength - 8);
                checksumValueComputed = checksum.getValue();
            }

            if (checksumValueRead != checksumValueComputed) {
                System.out.println("Invalid change log metadata file checksum");
            } else {
                int version = inBuf.getInt();

                // The version is only checked once the checksum has matched; 10 is the only
                // accepted value.
                if (version != 10) {
                    System.out.println("Change Log version on disk (" + version + " does not match current change log version (" + 10 + ")");
                }
            }

        } catch (IOException ioEx) {
            System.out.println("IOException on metadata file : " + ioEx);
        }

    }

    /**
     * Same layout as the metadata file, a CRC32 over everything except a trailing 8-byte checksum,
     * but here a mismatch is printed and the operation count is still read and printed.
     */
    private void checkChangeLogBlockChecksum(String changeLogDirString, String fileName) {

        FileInputStream inStream = null;

        try {
            File file = new File(changeLogDirString + File.separator + fileName);
            inStream = new FileInputStream(file);

            byte[] inBufArray = null;

            CRC32 checksum = new CRC32();
            long checksumValueComputed = 0L;
            long checksumValueRead = 0L;


            int bufSize = (int) file.length();
            // A file under 8 bytes cannot hold the checksum trailer, so it is reported invalid
            // without being read.
            if (bufSize < 8) {
                System.out.println("Invalid checksum for change log block " + fileName);
                return;
            }
            ByteArrayDecoderBE inBuf = ByteArrayDecoderBE.allocateBE(bufSize);
            inBufArray = inBuf.array();

            int lengthActuallyRead = 0;
            // read may return fewer bytes than asked, so the offset advances by each count until
            // the whole file is in the buffer.
            do {
                lengthActuallyRead += inStream.read(inBufArray, lengthActuallyRead, bufSize - lengthActuallyRead);
            } while (lengthActuallyRead < bufSize);

            checksum.update(inBufArray, 0, bufSize - 8); // exclude the 8 bytes of checksum

            checksumValueRead = inBuf.getLong(bufSize - 8);
            checksumValueComputed = checksum.getValue();

            if (checksumValueRead != checksumValueComputed) {
                System.out.println("Invalid checksum for change log block " + fileName);
            }

            int numOps = inBuf.getInt();

            System.out.println("Number of operations for change log block " + fileName + ": " + numOps);
        } catch (IOException ioe) {
            System.out.println("IO Exception occurred reading source operations from file " + fileName + ". IOException is: " + ioe);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    System.out.println("IO Exception occurred reading source operations from file " + fileName + ". IOException is: " + e);
                }
            }
        }
    }

    /**
     * Accepts names starting with the given prefix and, when an extension was given, also ending
     * with it; the one-argument constructor matches on prefix alone.
     */
    public static class FileNameFilter implements FilenameFilter {
        private String m_Filter = null;
        private String m_Extension = null;

        public FileNameFilter(String p_Filter) {
            m_Filter = p_Filter;
        }

        public FileNameFilter(String p_Filter, String p_Extension) {
            m_Filter = p_Filter;
            m_Extension = p_Extension;
        }

        @Override
        public boolean accept(File p_Dir, String p_Name) {
            if (p_Name.startsWith(m_Filter)) {
                if (m_Extension != null) {
                    if (p_Name.endsWith(m_Extension)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }
}

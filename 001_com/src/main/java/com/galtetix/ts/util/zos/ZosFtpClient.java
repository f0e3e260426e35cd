package com.galtetix.ts.util.zos;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Represents a connection to a z/OS FTP server.
 * The command progress is blocked until the z/OS confirms a command has
 * been performed or an error occurs.
 */
public class ZosFtpClient implements AutoCloseable {

    /** The z/OS FTP Client. */
    private final FTPClient ftpClient;

    /**
     * Creates a new instance of an z/OS FTP Client.
     * @param ftpClient The z/OS FTP Client
     */
    ZosFtpClient(FTPClient ftpClient) {
        // Instances are created only inside this package. The given client is stored as is and
        // used for every operation.
        this.ftpClient = ftpClient;
    }

    /**
     * Performs a connect and login to a z/OS
     *
     * @param host z/OS host address
     * @param port z/OS port number
     * @param user user name for logging in
     * @param password password for the user
     *
     * @throws ZosClientException if a FTP error occurs
     */
    public void connectAndLogin(String host, int port, String user, String password) throws ZosClientException {
        connect(host, port);
        // Connect has to come first. If login fails the connection stays open, so the caller must
        // still call close().
        login(user, password);
    }

    /**
     * Closes this class so no further operations can be performed.
     * {@inheritDoc}
     *
     * @throws ZosClientException if a FTP error occurs
     */
    @Override
    public void close() throws ZosClientException {
        try {
            // No logout is sent before disconnecting.
            this.ftpClient.disconnect();
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_closeException), e);
        }
    }

    /**
     * Stores a text file on the z/OS.<br>
     * E.g. the JCL file of a job.
     *
     * @param zosDataSet z/OS data set for storing the text file
     * @param zosFile name of text file that is stored in the data set
     * @param textLines text lines for the text file
     *
     * @throws ZosClientException if a FTP error occurs
     */
    public void storeTextFile(final String zosDataSet, final String zosFile, final String[] textLines) throws ZosClientException {
        /* SEQ = Used for non-VSAM files */
        changeModeToFiles();

        // Site mode and transfer type stay set on the server connection between calls, so each
        // public operation sets both again rather than relying on the previous call.
        setFileTypeToAscii();

        String zosPath = createFtpPath(zosDataSet, zosFile);
        storeTextFileInternal(zosPath, textLines);
    }

    /**
     * Stores a text file on the z/OS.<br>
     * E.g. the JCL file of a job.
     *
     * @param zosPath path as a combination of z/OS data set and file
     * @param textLines text lines for the text file
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private void storeTextFileInternal(final String zosPath, final String[] textLines) throws ZosClientException {
        try {
            // storeFileStream returns null when the server refuses the transfer, and the reply
            // string then holds the reason. A null resource is allowed in try-with-resources and
            // is simply not closed.
            try (final OutputStream outputStream = this.ftpClient.storeFileStream(zosPath)) {

                if (outputStream == null) {
                    throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_storeFileFailedReply, getReplyString(), zosPath));
                }

                /* write the lines as US-ASCII text */
                try (final OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream, StandardCharsets.US_ASCII)) {

                    // Characters outside US-ASCII are written as '?'. println ends each line with
                    // the local line separator.
                    try (final PrintWriter writer = new PrintWriter(streamWriter)) {

                        // An empty array transfers no data.
                        for (String line : textLines) {
                            writer.println(line);
                        }

                    } // close Writer
                } // close StreamWriter
            } // close OutputStream

            // The data stream must be fully closed before completePendingCommand, which reads the
            // final transfer reply. Without this call that reply stays unread and every following
            // command gets out of step.
            if (!this.ftpClient.completePendingCommand()) {
                throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_storeFileFailedReply, getReplyString(), zosPath));
            }
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_storeFileException, zosPath), e);
        }
    }

    /**
     * Stores a binary file on the z/OS.
     *
     * @param zosDataSet Z/OS data set for storing the binary file
     * @param zosFile Name of binary file that is stored in the data set
     * @param inputStream Input stream with the binary data for the binary file
     *
     * @throws ZosClientException if a FTP error occurs
     */
    public void storeBinaryFile(final String zosDataSet, final String zosFile, final InputStream inputStream) throws ZosClientException {
        /* SEQ = Used for non-VSAM files */
        changeModeToFiles();

        setFileTypeToBinary();

        String zosPath = createFtpPath(zosDataSet, zosFile);
        storeBinaryFileInternal(zosPath, inputStream);
    }

    /**
     * Stores a binary file on the z/OS.
     *
     * @param zosPath Path as a combination of z/OS data set and file
     * @param inputStream Input stream with the binary data for the binary file
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private void storeBinaryFileInternal(final String zosPath, final InputStream inputStream) throws ZosClientException {
        try {
            try (final OutputStream outputStream = this.ftpClient.storeFileStream(zosPath)) {
                if (outputStream == null) {
                    throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_storeFileFailedReply, getReplyString(), zosPath));
                }
                // The caller keeps ownership of inputStream: it is read to its end but not closed
                // here.
                copy(inputStream, outputStream);
            } // close OutputStream

            // As with text files, this call is only valid after the output stream above has been
            // closed.
            if (!this.ftpClient.completePendingCommand()) {
                throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_storeFileFailedReply, getReplyString(), zosPath));
            }
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_storeFileException, zosPath), e);
        }
    }

    /**
     * List filenames in the given z/OS data set on the z/OS system.
     *
     * @param zosDataSet Z/OS data set for getting filenames
     *
     * @return The filenames in the data set.
     *
     * @throws ZosClientException if a FTP error occurs
     */
    public String[] listFiles(String zosDataSet) throws ZosClientException {
        /* SEQ = Used for non-VSAM files */
        changeModeToFiles();

        String zosPath = createFtpPath(zosDataSet);
        // listNames works on the current working directory, so the change must come first. zosPath
        // is passed on only for error messages, and the working directory stays changed
        // afterwards.
        changeWorkingDirectory(zosPath);
        return listNames(zosPath);
    }

    /**
     * Changes the current working directory.
     *
     * @param zosPath Z/OS path to data set
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private void changeWorkingDirectory(String zosPath) throws ZosClientException {
        try {
            if (!this.ftpClient.changeWorkingDirectory(zosPath)) {
                throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_changeWorkingDirectoryFailedReply, getReplyString(), zosPath));
            }
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_changeWorkingDirectoryException, zosPath), e);
        }
    }

    /**
     * Returns the filenames in the z/OS data set.
     *
     * @param zosPath Z/OS path to data set
     *
     * @return the filenames in the z/OS data set.
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private String[] listNames(String zosPath) throws ZosClientException {
        try {
            String[] names = this.ftpClient.listNames();

            // note: listNames may return null and not an empty array
            // when there are no files in the data set
            if (names == null) {
                names = new String[0];
            }
            return names;
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_listFilesException, zosPath), e);
        }
    }

    /**
     * Deletes a file on the z/OS system.
     *
     * @param zosDataSet z/OS data set for storing the file
     * @param zosFile name of the file that is stored in the data set
     *
     * @throws ZosClientException if a FTP error occurs
     */
    public void deleteFile(final String zosDataSet, final String zosFile) throws ZosClientException {
        /* SEQ = Used for non-VSAM files */
        changeModeToFiles();

        String zosPath = createFtpPath(zosDataSet, zosFile);
        deleteFileInternal(zosPath);
    }

    /**
     * Deletes a file on the z/OS system.
     *
     * @param zosPath path as a combination of z/OS data set and file
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private void deleteFileInternal(final String zosPath) throws ZosClientException {
        try {
            if (!this.ftpClient.deleteFile(zosPath)) {
                throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_deleteFileFailedReply, getReplyString(), zosPath));
            }
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_deleteFileException, zosPath), e);
        }
    }

    /**
     * Executes a job using JCL.
     *
     * @param jclLines JCL lines for the job
     *
     * @return the job id of the job.
     *
     * @throws ZosClientException if a FTP error occurs
     */
    public String executeJcl(final String[] jclLines) throws ZosClientException {
        /* JES = Job Entry Subsystem */
        changeModeToJobEntrySubsystem();

        setFileTypeToAscii();

        return executeJclInternal(jclLines);
    }

    /**
     * Executes a job using JCL.
     *
     * @param jclLines JCL lines for the job
     *
     * @return the job id of the job.
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private String executeJclInternal(String[] jclLines) throws ZosClientException {
        try {
            // In JES mode the stored data is submitted as a job. A fixed name is passed to the
            // store command.
            try (final OutputStream outputStream = this.ftpClient.storeFileStream("REQUEST.JCL")) {

                if (outputStream == null) {
                    throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_executeJclFailedReply, getReplyString(), combineLines(jclLines)));
                }

                /* write the lines as US-ASCII text */
                try (final OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream, StandardCharsets.US_ASCII)) {

                    try (final PrintWriter writer = new PrintWriter(streamWriter)) {
                        for (String sourceLine : jclLines) {
                            writer.println(sourceLine);
                        }
                    }
                }
            }

            if (!this.ftpClient.completePendingCommand()) {
                throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_executeJclFailedReply, getReplyString(), combineLines(jclLines)));
            }
            // Read the reply lines straight away, because the job id is only in the reply to the
            // completed transfer and the next command replaces it.
            String[] replyStrings = this.ftpClient.getReplyStrings();
            String jobId = detectJobId(replyStrings);
            if (jobId == null) {
                throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_executeJclReplyWithoutJobId, getReplyString(), combineLines(jclLines)));
            }
            return jobId;
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_executeJclException, combineLines(jclLines)), e);
        }
    }

    /**
     * Returns information about the specified job.
     *
     * @param jobId ID of the job
     * @return Job instance or {@code null}
     * @throws ZosClientException if a FTP error occurs
     */
    public ZosJob listJob(final String jobId) throws ZosClientException {
        // jobId must not be null. Each call fetches the full job list and returns the first job
        // with an equal id, or null if none matches.
        for (ZosJob job : listJobs()) {
            if (jobId.equals(job.getJobId())) {
                return job;
            }
        }
        return null;
    }

    /**
     * Returns information about all jobs that are visible for the current user.
     *
     * @return Jobs for this client.
     * @throws ZosClientException if an FTP error occurs
     */
    public ZosJob[] listJobs() throws ZosClientException {
        /* JES = Job Entry Subsystem */
        changeModeToJobEntrySubsystem();

        return listJobsInternal();
    }

    /**
     * Returns information about all jobs that are visible for the current user.
     *
     * @return Jobs for this client.
     * @throws ZosClientException if an FTP error occurs
     */
    private ZosJob[] listJobsInternal() throws ZosClientException {
        try {
            // One job per listing entry, in the order the server lists them.
            final FTPFile[] ftpFiles = this.ftpClient.listFiles();

            final ZosJob[] jobs = new ZosJob[ftpFiles.length];
            final ZosJobFactory zosJobFactory = new ZosJobFactory();

            for (int i = 0; i < ftpFiles.length; i++) {
                jobs[i] = zosJobFactory.createJob(ftpFiles[i]);
            }
            return jobs;
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_listJobsException), e);
        }
    }

    /**
     * Returns the output of a job spool file.
     *
     * @param jobId Job id
     * @param spoolId Spool id
     *
     * @return the output of a job spool file.
     *
     * @throws ZosClientException if a FTP error occurs
     */
    public String[] retrieveJobSpoolOutput(final String jobId, final String spoolId) throws ZosClientException {
        /* JES = Job Entry Subsystem */
        changeModeToJobEntrySubsystem();

        setFileTypeToAscii();

        // Neither part is checked; a null part is joined as the text "null".
        final String jobAndSpoolId = jobId + "." + spoolId;
        return retrieveJobSpoolOutputInternal(jobAndSpoolId);
    }

    /**
     * Returns the output of a job spool file.
     *
     * @param jobAndSpoolId Job id and spool id, e.g. "JOB12345.102"
     *
     * @return the output of a job spool file.
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private String[] retrieveJobSpoolOutputInternal(final String jobAndSpoolId) throws ZosClientException {
        try {
            final List<String> output = new ArrayList<>();

            // retrieveFileStream returns null when the server refuses the retrieval; the stream
            // must be closed before completePendingCommand below.
            try (final InputStream inputStream = this.ftpClient.retrieveFileStream(jobAndSpoolId)) {

                if (inputStream == null) {
                    throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_getJobSpoolOutputFailedReply, getReplyString(), jobAndSpoolId));
                }

                /* read the lines as US-ASCII text */
                try (final InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.US_ASCII)) {

                    try (final BufferedReader reader = new BufferedReader(inputStreamReader)) {

                        String line;

                        // readLine strips line ends, so each element is one line. Bytes outside
                        // US-ASCII decode to the replacement character.
                        while ((line = reader.readLine()) != null) {
                            output.add(line);
                        }
                    }
                } // close InputStreamReader
            } // close InputStream

            if (!this.ftpClient.completePendingCommand()) {
                throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_getJobSpoolOutputFailedReply, getReplyString(), jobAndSpoolId));
            }
            // Lines read before a failing reply are discarded along with the exception.
            return output.toArray(new String[0]);
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_getJobSpoolOutputException, jobAndSpoolId), e);
        }
    }

    /**
     * Deletes the specified job.
     *
     * @param jobId job id
     * @throws ZosClientException if a FTP error occurs
     */
    public void deleteJob(String jobId) throws ZosClientException {
        // In JES mode the delete takes a job id instead of a data set path.
        changeModeToJobEntrySubsystem();

        deleteJobInternal(jobId);
    }

    /**
     * Deletes the specified job.
     *
     * @param jobId job id
     * @throws ZosClientException if a FTP error occurs
     */
    private void deleteJobInternal(final String jobId) throws ZosClientException {
        try {
            if (!this.ftpClient.deleteFile(jobId)) {
                throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_deleteJobFailedReply, getReplyString(), jobId));
            }
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_deleteJobException, jobId), e);
        }
    }

    /**
     * Performs a connect to a FTP.
     *
     * @param host FTP host address
     * @param port FTP port number
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private void connect(String host, int port) throws ZosClientException {
        try {
            this.ftpClient.connect(host, port);
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_connectException, host, Integer.toString(port)), e);
        }
    }

    /**
     * Performs a login to a z/OS system.
     *
     * @param user user name for logging in
     * @param password password for the user
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private void login(String user, String password) throws ZosClientException {
        try {
            // A false result is a rejected login; an IOException is a failed exchange with the
            // server.
            if (!this.ftpClient.login(user, password)) {
                throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_loginFailedReply, getReplyString()));
            }
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_loginException), e);
        }
    }

    /**
     * Creates a z/OS path {@code 'DataSet'}.
     *
     * @param zosDataSet z/OS data set
     *
     * @return a z/OS path {@code 'DataSet'}.
     */
    private String createFtpPath(String zosDataSet) {
        final StringBuilder zosPathBuilder = new StringBuilder();
        // E.g. "MY.LIB" gives "'MY.LIB'". Names are inserted as given, without checks or escaping.
        zosPathBuilder.append('\''); // apostrophe for FTPClient
        zosPathBuilder.append(zosDataSet);
        zosPathBuilder.append('\'');
        return zosPathBuilder.toString();
    }

    /**
     * Creates a z/OS path {@code 'DataSet(File)'}.
     *
     * @param zosDataSet z/OS data set
     * @param zosFile name of text file that is stored in the data set
     *
     * @return a z/OS path {@code 'DataSet(File)'}.
     */
    private String createFtpPath(final String zosDataSet, final String zosFile) {
        final StringBuilder zosPathBuilder = new StringBuilder();
        // E.g. "MY.LIB" and "JOB1" give "'MY.LIB(JOB1)'".
        zosPathBuilder.append('\''); // apostrophe for FTPClient
        zosPathBuilder.append(zosDataSet);
        zosPathBuilder.append('(');
        zosPathBuilder.append(zosFile);
        zosPathBuilder.append(')');
        zosPathBuilder.append('\'');
        return zosPathBuilder.toString();
    }

    /**
     * Changes the mode to JES Job Entry Subsystem.<br>
     * This is for job specific information e.g. to execute jobs.
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private void changeModeToJobEntrySubsystem() throws ZosClientException {
        // JES = Job Entry Subsystem
        sendSiteCommand("FILETYPE=JES");
    }

    /**
     * Changes the mode to files.<br>
     * This is for z/OS file related information e.g. to store text and binary files.
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private void changeModeToFiles() throws ZosClientException {
        sendSiteCommand("FILETYPE=SEQ");
    }

    /**
     * Sends the site command to the FTP.
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private void sendSiteCommand(String siteCommand) throws ZosClientException {
        try {
            // A false result is a negative server reply. It becomes an exception so no later
            // command runs in the wrong mode.
            if (!this.ftpClient.sendSiteCommand(siteCommand)) {
                throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_sendSiteCommandFailedReply, getReplyString(), siteCommand));
            }
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_sendSiteCommandException, siteCommand), e);
        }
    }

    /**
     * Set the file transfer type to ASCII text.
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private void setFileTypeToAscii() throws ZosClientException {
        setFileType(FTP.ASCII_FILE_TYPE);
    }

    /**
     * Set the file transfer type to binary.
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private void setFileTypeToBinary() throws ZosClientException {
        setFileType(FTP.BINARY_FILE_TYPE);
    }

    /**
     * Sets the type of file to be transferred.<br>
     * The type should be one of the {@code FTP.XXX_FILE_TYPE} constants,
     * such as {@code FTP.BINARY_FILE_TYPE}.
     *
     * @param fileType file type to be transferred
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private void setFileType(int fileType) throws ZosClientException {
        try {
            // A false result is a negative server reply, reported with that reply.
            if (!this.ftpClient.setFileType(fileType)) {
                throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_setFileTypeFailedReply, getReplyString()));
            }
        } catch (IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosFtpClient_setFileTypeException), e);
        }
    }

    /**
     * Combines the JCL lines into a string containing lines separated by the
     * system line separator.
     * This is used only for the exception message.
     *
     * @param lines JCL lines for the job
     *
     * @return a string containing lines separated by line separators.
     */
    private String combineLines(String[] lines) {
        final StringBuilder builder = new StringBuilder();
        // E.g. {"A", "B"} gives "A", eol, "B"; an empty array gives "".
        final String eol = System.lineSeparator();
        for (int i = 0; i < lines.length; i++) {
            if (i != 0) {
                builder.append(eol);
            }
            builder.append(lines[i]);
        }
        return builder.toString();
    }

    /**
     * Returns the reply string of the z/OS.<br>
     * Never returns {@code null} to be able to use the result in strings.
     *
     * @return the reply string of the z/OS.
     */
    private String getReplyString() {
        String replyString = this.ftpClient.getReplyString();
        if (replyString == null) {
            replyString = "";
        }
        return replyString;
    }

    /**
     * Copies all bytes from the input stream to the output stream.
     *
     * @param from input stream
     * @param to output stream
     *
     * @throws IOException if an I/O error happens
     */
    private void copy(final InputStream from, final OutputStream to) throws IOException {
        // 32 KiB buffer. read returns -1 at end of stream, which ends the loop; with a non-empty
        // buffer it never returns 0.
        final byte[] bytes = new byte[32768];
        int bytesRead;

        while ((bytesRead = from.read(bytes)) > 0) {
            to.write(bytes, 0, bytesRead);
        }
    }

    /**
     * Detect job id in the reply strings.
     * If several job ids are found, the first one is returned as job id.
     *
     * @param replyStrings several reply strings
     *
     * @return the job id, or {@code null} if none is found.
     *
     * @throws ZosClientException if a FTP error occurs
     */
    private String detectJobId(String[] replyStrings) throws ZosClientException {
        String jobId = null;
        for (String reply : replyStrings) {
            // The first reply line containing "JOB" wins, and everything from there to the end of
            // that line is taken, e.g. a line ending in "JOB12345" gives "JOB12345". The match is
            // case-sensitive, and no match leaves null, which the caller turns into an exception.
            int index = reply.indexOf("JOB");
            if (index >= 0) {
                jobId = reply.substring(index);
                break;
            }
        }
        return jobId;
    }

}

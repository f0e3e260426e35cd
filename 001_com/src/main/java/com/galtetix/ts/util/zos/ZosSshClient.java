/*
 * Runs shell commands and moves files on a z/OS system over one JSch SSH session, which
 * connectAndLogin opens and close ends; every other method needs that session first. Commands run
 * on an exec channel. Their standard output is collected line by line together with the exit code,
 * and file transfers use short-lived SFTP channels. Data set transfers go through a randomly named
 * temp file under /tmp. A store uploads to that file and then copies it into the data set with cp.
 * A retrieve copies the data set out to that file and reads it back. In both cases the temp file
 * is then removed with rm -f in a finally block. Text is encoded and decoded in the IBM-1047
 * charset with cp -T, while binary content uses cp -B.
 */
package com.galtetix.ts.util.zos;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * A class for executing IBM z/OS ssh client operations.
 */
public class ZosSshClient implements AutoCloseable {
    /**
     * Charset name used to encode uploaded lines and to decode downloaded ones. If the JVM lacks
     * this charset, getBytes or the InputStreamReader throws UnsupportedEncodingException, an
     * IOException, which the text helpers report as a store or retrieve failure.
     */
    private static final String EBCDIC =
            "IBM-1047";

    private final JSch jsch;
    /**
     * Only source of the random long in temp file names, so repeated transfers of the same member
     * get distinct paths unless the generator repeats a value.
     */
    private final Random randomNumberGenerator;

    /**
     * Set by connectAndLogin and null before it; every command and transfer opens its channels on
     * this session, so connectAndLogin must come first.
     */
    private Session sshSession;

    /**
     * Takes the JSch instance that creates the session and the generator used for temp file names;
     * nothing connects until connectAndLogin.
     */
    public ZosSshClient(final JSch jsch,
                        final Random randomNumberGenerator) {
        this.jsch = jsch;
        this.randomNumberGenerator = randomNumberGenerator;
    }

    /**
     * Opens the SSH session with password authentication. Any JSchException, such as a refused
     * connection or a rejected password, is wrapped in a ZosClientException that names the host
     * and port.
     */
    public void connectAndLogin(final String host,
                                final int port,
                                final String user,
                                final String password) throws ZosClientException {
        try {
            sshSession = jsch.getSession(user,
                                         host,
                                         port);
            sshSession.setPassword(password);
            // JSch timeout in milliseconds, so 30 seconds, applied to the connect and to socket
            // reads on this session.
            sshSession.setTimeout(30000);
            sshSession.connect();
        } catch (final JSchException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosSshClient_connectException,
                                                               new Object[] { host,
                                                                              port }, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    /**
     * Ends the session; does nothing when connectAndLogin never assigned one.
     */
    @Override
    public void close() {
        if (sshSession != null) {
            sshSession.disconnect();
        }
    }

    /**
     * Executes the given SSH command and returns the output line by line.
     * @param command - The SSH command
     * @param commandOutput - The command output. This will be cleared before storing the output.
     * @return the exit code.
     * @throws ZosClientException On error.
     */
    public int executeSshCommand(final String command,
                                 final List<String> commandOutput) throws ZosClientException {
        // Cleared first so a list reused across calls holds only this command's output, even when
        // the call then fails.
        commandOutput.clear();
        ChannelExec sshChannel = null;
        try {
            sshChannel = (ChannelExec) sshSession.openChannel("exec"); //$NON-NLS-1$
            sshChannel.setCommand(command);
            // No standard input is sent to the remote command.
            sshChannel.setInputStream(null);

            // The output stream is taken before connect so output produced as soon as the command
            // starts is not missed.
            try (InputStream commandOutputStream = sshChannel.getInputStream()) {
                try (InputStreamReader commandOutputReader = new InputStreamReader(commandOutputStream,
                                                                                   StandardCharsets.US_ASCII)) {
                    try (BufferedReader bufferedCommandOutputReader = new BufferedReader(commandOutputReader)) { // Done to use readLine.
                        // Connect
                        sshChannel.connect();

                        // Retrieve output
                        String line;
                        // Reads until the remote side closes its output. Lines are decoded as
                        // US-ASCII and split by readLine, so stderr is seen only when the command
                        // redirects it, as the 2>&1 in this class's commands does.
                        while ((line = bufferedCommandOutputReader.readLine()) != null) {
                            commandOutput.add(line);
                        }

                        // Wait for command to finish and retrieve exit code.
                        int exitCode;
                        // JSch reports -1 until the exit status has arrived, which can come after
                        // the end of output, so the status is polled every 100 ms.
                        while ((exitCode = sshChannel.getExitStatus()) == -1) {
                            try {
                                Thread.sleep(100);
                            } catch (final InterruptedException e) {
                                // An interrupt while waiting surfaces as an unchecked
                                // RuntimeException rather than a ZosClientException.
                                throw new RuntimeException(e);
                            }
                        }
                        return exitCode;
                    }
                }
            }
        } catch (final JSchException | IOException e) {
            // Channel and I/O failures carry the full command text in the message; a nonzero exit
            // code is not an error here and is left to callers.
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosSshClient_executeCommandException,
                                                               new String[] { command }, TSUtils.getLocalizableExceptionMessage(e)), e);
        } finally {
            // Runs on success and failure alike, so each call opens and releases its own exec
            // channel.
            if (sshChannel != null) {
                sshChannel.disconnect();
            }
        }
    }

    /**
     * Stores a binary file on z/OS in a temp location and then copies that file into a data set.
     *
     * @param zosDataSet the name of the data set to hold the file
     * @param zosFile    the name of the file in the data set (may be null); may be a member name for a PDS member
     * @param inputStream the input stream.
     * @throws ZosClientException On error.
     */
    public void storeBinaryFile(final String zosDataSet,
                                final String zosFile,
                                final InputStream inputStream) throws ZosClientException {
        // Example: data set HLQ.SRC with member MOD gives the temp path
        // /tmp/idr-HLQ.SRC-MOD-<random long>.tmp and the target "//'HLQ.SRC(MOD)'".
        final String unixPath = createUnixPath(zosDataSet,
                                               zosFile);
        final String zosPath = createZosPath(zosDataSet,
                                             zosFile);
        // The upload runs outside the try, so if it fails no removal is attempted.
        storeBinaryFileInternal(unixPath,
                                inputStream);
        try {
            // Binary mode: cp -B copies the bytes unchanged into the data set.
            copyFileInternal(unixPath,
                             zosPath,
                             false);
        } finally {
            // Removes the temp file whether the copy succeeded or threw.
            removeFileInternal(unixPath);
        }
    }

    /**
     * Store a text file on z/OS at the given Unix path.
     *
     * @param unixPath the name of the Unix path.
     * @param textLines the text lines.
     * @throws ZosClientException On error.
     */
    public void storeTextFile(final String unixPath,
                              final String[] textLines) throws ZosClientException {
        // Writes directly to the Unix path with no temp file or copy step.
        storeTextFileInternal(unixPath,
                              textLines);
    }

    /**
     * Store a text file on z/OS in a data set, going through a temp file with a random name.
     *
     * @param zosDataSet the name of the data set to hold the file
     * @param zosFile    the name of the file in the data set (may be null); may be a member name for a PDS member
     * @param textLines the text lines.
     * @throws ZosClientException On error.
     */
    public void storeTextFile(final String zosDataSet,
                              final String zosFile,
                              final String[] textLines) throws ZosClientException {
        final String unixPath = createUnixPath(zosDataSet,
                                               zosFile);
        final String zosPath = createZosPath(zosDataSet,
                                             zosFile);
        // The lines are uploaded already encoded in IBM-1047 and joined by newline characters.
        storeTextFileInternal(unixPath,
                              textLines);
        try {
            // Text mode (cp -T), so line ends are converted as the lines land in the data set.
            copyFileInternal(unixPath,
                             zosPath,
                             true);
        } finally {
            removeFileInternal(unixPath);
        }
    }

    /**
     * Retrieves a binary file from the given Unix path via the returned input stream.
     *
     * @param unixPath the Unix path
     * @return the input stream.
     * @throws ZosClientException On error.
     */
    public InputStream retrieveBinaryFile(final String unixPath) throws ZosClientException {
        // The caller owns the returned stream and must close it to disconnect the SFTP channel
        // behind it.
        return retrieveBinaryFileInternal(unixPath);
    }

    /**
     * Retrieves a binary file from HLQ into a temp location and then reads it via the returned input stream.
     *
     * @param zosDataSet the name of the data set to hold the file
     * @param zosFile    the name of the file in the data set (may be null); may be a member name for a PDS member
     * @return the input stream.
     * @throws ZosClientException On error.
     */
    public InputStream retrieveBinaryFile(final String zosDataSet,
                                          final String zosFile) throws ZosClientException {
        final String unixPath = createUnixPath(zosDataSet,
                                               zosFile);
        final String zosPath = createZosPath(zosDataSet,
                                             zosFile);
        try {
            // The finally block removes the temp file whether this copy fails or the stream has
            // been opened.
            copyFileInternal(zosPath,
                             unixPath,
                             false);
            // As in the single-path overload, the caller must close this stream to release its
            // channel.
            return retrieveBinaryFileInternal(unixPath);
        } finally {
            removeFileInternal(unixPath);
        }
    }

    /**
     * Retrieve a text file on z/OS.
     *
     * @param zosDataSet the name of the data set to hold the file
     * @param zosFile    the name of the file in the data set; may be a member name for a PDS member.
     * @return the text lines.
     * @throws ZosClientException On error.
     */
    public String[] retrieveTextFile(final String zosDataSet,
                                     final String zosFile) throws ZosClientException {
        final String unixPath = createUnixPath(zosDataSet,
                                               zosFile);
        final String zosPath = createZosPath(zosDataSet,
                                             zosFile);
        try {
            // Text mode, so the temp file receives newline-delimited lines that are then decoded
            // as IBM-1047.
            copyFileInternal(zosPath,
                             unixPath,
                             true);
            // The whole file is read into memory here, before the finally block removes it.
            return retrieveTextFileInternal(unixPath);
        } finally {
            removeFileInternal(unixPath);
        }
    }

    /**
     * Stores a binary file on z/OS at the given Unix path via SFTP.
     *
     * @param unixPath the Unix path.
     * @param inputStream the input stream.
     * @throws ZosClientException On error.
     */
    private void storeBinaryFileInternal(final String unixPath,
                                         final InputStream inputStream) throws ZosClientException {
        // Each upload opens a fresh SFTP channel on the shared session and disconnects it in
        // finally.
        ChannelSftp sftpChannel = null;
        try {
            sftpChannel = (ChannelSftp) sshSession.openChannel("sftp"); //$NON-NLS-1$
            sftpChannel.connect();

            // Writes the stream's bytes to unixPath, replacing an existing file under JSch's
            // default overwrite mode.
            sftpChannel.put(inputStream,
                            unixPath);
        } catch (final JSchException | SftpException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosSshClient_storeFileException,
                                                               new String[] { unixPath }, TSUtils.getLocalizableExceptionMessage(e)), e);
        } finally {
            if (sftpChannel != null) {
                sftpChannel.disconnect();
            }
        }
    }

    /**
     * Store a text file in EBCDIC on z/OS at the given Unix path.
     *
     * @param unixPath the name of the Unix path.
     * @param textLines the text lines.
     * @throws ZosClientException On error.
     */
    private void storeTextFileInternal(final String unixPath,
                                       final String[] textLines) throws ZosClientException {
        // Lines are joined with a bare newline, not the local line separator, and with no trailing
        // newline: [A, B] becomes "A\nB", and an empty array gives a zero-byte file.
        final String contentString = combineLines(Arrays.asList(textLines),
                                                  "\n");
        final byte[] contentBytes;
        try {
            // An unknown charset name throws UnsupportedEncodingException, an IOException, which
            // the catch below reports.
            contentBytes = contentString.getBytes(EBCDIC);
            try (InputStream inputStream = new ByteArrayInputStream(contentBytes)) {
                // SFTP failures are already ZosClientExceptions and pass through this catch
                // unchanged.
                storeBinaryFileInternal(unixPath,
                                        inputStream);
            }
        } catch (final IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosSshClient_storeFileException,
                                                               new String[] { unixPath }, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    /**
     * Retrieves a binary file from the given Unix path via the returned input stream.
     *
     * @param unixPath the Unix path.
     * @return the input stream.
     * @throws ZosClientException On error.
     */
    private InputStream retrieveBinaryFileInternal(final String unixPath) throws ZosClientException {
        // Set to null once ownership moves to the returned stream, so the finally block
        // disconnects the channel only when setup failed.
        ChannelSftp sftpChannel = null;
        try {
            sftpChannel = (ChannelSftp) sshSession.openChannel("sftp"); //$NON-NLS-1$
            sftpChannel.connect();

            // get opens a remote read stream, and the wrapper disconnects the channel when that
            // stream is closed.
            final ChannelClosingInputStream inputStream = new ChannelClosingInputStream(sftpChannel,
                                                                                        sftpChannel.get(unixPath));
            // Hands the channel to the wrapper. Without this, the finally block would disconnect
            // it and the returned stream could no longer be read.
            sftpChannel = null;
            return inputStream;
        } catch (final JSchException | SftpException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosSshClient_retrieveFileException,
                                                               unixPath),
                                         e);
        } finally {
            if (sftpChannel != null) {
                sftpChannel.disconnect();
            }
        }
    }

    /**
     * Retrieve a text file on z/OS.
     *
     * @param unixPath the Unix path.
     * @return the text lines.
     * @throws ZosClientException On error.
     */
    private String[] retrieveTextFileInternal(final String unixPath) throws ZosClientException {
        final List<String> output = new ArrayList<>();
        // Closing this stream in the try-with-resources also disconnects its SFTP channel through
        // ChannelClosingInputStream.
        try (InputStream inputStream = retrieveBinaryFileInternal(unixPath)) {
            try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream,
                                                                             EBCDIC)) {
                try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
                    String line;
                    // readLine splits on \n, \r or \r\n and drops the terminator, so a trailing
                    // newline yields no extra empty line.
                    while ((line = reader.readLine()) != null) {
                        output.add(line);
                    }
                }
            }
        } catch (final IOException e) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosSshClient_retrieveFileException,
                                                               new String[] { unixPath }, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        // An empty file gives a zero-length array.
        return output.toArray(new String[0]);
    }

    /**
     * Copies a file.
     *
     * @param fromPath the source Unix path or z/OS file
     * @param toPath the target Unix path or z/OS file
     * @param endOfLineConversion true copies in text mode, false in binary mode.
     * @throws ZosClientException On error.
     */
    private void copyFileInternal(final String fromPath,
                                  final String toPath,
                                  final boolean endOfLineConversion) throws ZosClientException {
        // Collects the cp output that becomes part of the failure message.
        final List<String> commandOutput = new ArrayList<>();

        final StringBuilder commandBuilder = new StringBuilder();
        commandBuilder.append("cp ");
        // Example: a text copy from /tmp/t.tmp to "//'HLQ.SRC(MOD)'" builds cp -T /tmp/t.tmp
        // "//'HLQ.SRC(MOD)'" 2>&1. The paths are inserted as given, and the data set path already
        // carries its own quotes.
        if (endOfLineConversion) {
            commandBuilder.append("-T");
        } else {
            commandBuilder.append("-B");
        }
        commandBuilder.append(" ");
        commandBuilder.append(fromPath);
        commandBuilder.append(" ");
        commandBuilder.append(toPath);
        // Merges stderr into stdout, since executeSshCommand reads only stdout and cp reports its
        // errors on stderr.
        commandBuilder.append(" 2>&1");

        final int exitCode = executeSshCommand(commandBuilder.toString(),
                                               commandOutput);
        // Any nonzero exit code is a failure. The message carries cp's output, joined with the
        // local line separator, plus both paths.
        if (exitCode != 0) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosSshClient_copyFileFailed,
                                                               new Object[] { combineLines(commandOutput),
                                                                              fromPath,
                                                                              toPath }));
        }
    }

    /**
     * Removes a file on z/OS.
     *
     * @param path the Unix path
     * @throws ZosClientException On error.
     */
    private void removeFileInternal(final String path) throws ZosClientException {
        final List<String> commandOutput = new ArrayList<>();
        // rm -f exits 0 when the file is already gone, so a missing temp file raises no exception.
        final int exitCode = executeSshCommand("rm -f " + path + " 2>&1",
                                               commandOutput);
        if (exitCode != 0) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosSshClient_removeFileFailed,
                                                               new Object[] { combineLines(commandOutput),
                                                                              path }));
        }
    }

    /**
     * Creates an absolute temp Unix path constructed with the given data set name, the given file name (if not null) and a random number.
     *
     * @param zosDataSet the name of the data set to hold the file
     * @param zosFile (may be null)
     * @return the Unix path.
     */
    private String createUnixPath(final String zosDataSet,
                                  final String zosFile) {
        final StringBuilder zosPathBuilder = new StringBuilder();
        zosPathBuilder.append("/tmp/");
        zosPathBuilder.append("idr-");
        zosPathBuilder.append(zosDataSet);
        // Without a member name this segment is omitted: HLQ.DATA gives /tmp/idr-HLQ.DATA-<random
        // long>.tmp.
        if (zosFile != null) {
            zosPathBuilder.append("-");
            zosPathBuilder.append(zosFile);
        }
        zosPathBuilder.append("-");
        // The long can be negative, so -17 gives a name ending in --17.tmp.
        zosPathBuilder.append(randomNumberGenerator.nextLong());
        zosPathBuilder.append(".tmp");
        return zosPathBuilder.toString();
    }

    /**
     * Creates a z/OS data set path in quotes constructed with the given data set name and the given file name (if not null).
     *
     * @param zosDataSet the name of the data set to hold the file
     * @param zosFile    (may be null)
     * @return the z/OS path.
     */
    private String createZosPath(final String zosDataSet,
                                 final String zosFile) {
        final StringBuilder zosPathBuilder = new StringBuilder();
        // The name is wrapped as //'NAME' inside double quotes so the shell keeps the single
        // quotes and parentheses literal. HLQ.SRC with member MOD gives "//'HLQ.SRC(MOD)'".
        zosPathBuilder.append("\"//'");
        zosPathBuilder.append(zosDataSet);
        if (zosFile != null) {
            zosPathBuilder.append('(');
            zosPathBuilder.append(zosFile);
            zosPathBuilder.append(')');
        }
        zosPathBuilder.append("'\"");
        return zosPathBuilder.toString();
    }

    /**
     * Combines lines.
     *
     * @return the combined lines.
     */
    String combineLines(final List<String> lines) {
        // Package-private so the compiler and linker can format command output with the local line
        // separator for their messages.
        return combineLines(lines,
                            System.lineSeparator());
    }

    /**
     * Puts the separator only between elements: [a, b, c] with "\n" gives "a\nb\nc". An empty list
     * gives an empty string, and a single element is returned unchanged.
     */
    private String combineLines(final List<String> lines,
                                final String lineSeparator) {
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            if (i != 0) {
                stringBuilder.append(lineSeparator);
            }
            stringBuilder.append(lines.get(i));
        }
        return stringBuilder.toString();
    }

    /**
     * An input stream that will close its associated channel if it is closed.
     */
    private static class ChannelClosingInputStream extends InputStream {
        /**
         * Channel that produced the delegate stream; it is disconnected only from close.
         */
        private final ChannelSftp sftpChannel;
        private final InputStream delegate;

        ChannelClosingInputStream(final ChannelSftp sftpChannel,
                                  final InputStream delegate) {
            this.sftpChannel = sftpChannel;
            this.delegate = delegate;
        }

        /**
         * All reads, skip, available and mark handling go straight to the delegate; only close
         * adds behavior.
         */
        @Override
        public int read() throws IOException {
            return delegate.read();
        }

        @Override
        public int read(final byte[] b) throws IOException {
            return delegate.read(b);
        }

        @Override
        public int read(final byte[] b,
                        final int off,
                        final int len) throws IOException {
            return delegate.read(b,
                                 off,
                                 len);
        }

        @Override
        public long skip(final long n) throws IOException {
            return delegate.skip(n);
        }

        @Override
        public int available() throws IOException {
            return delegate.available();
        }

        @Override
        public void close() throws IOException {
            // The channel is disconnected in finally, so it is released even when closing the
            // delegate throws.
            try {
                delegate.close();
            } finally {
                sftpChannel.disconnect();
            }
        }

        @Override
        public synchronized void mark(final int readlimit) {
            delegate.mark(readlimit);
        }

        @Override
        public synchronized void reset() throws IOException {
            delegate.reset();
        }

        @Override
        public boolean markSupported() {
            return delegate.markSupported();
        }
    }

}

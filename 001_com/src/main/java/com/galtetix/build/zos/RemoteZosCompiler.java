/*
 * Uploads a local directory of C, assembly and header sources to a fresh directory on a remote
 * z/OS host over SSH, compiles each C and assembly file there, and copies each object file back
 * into a local output directory. The main method first checks every required system property and
 * the argument count, printing usage and exiting with status 1 on the first one missing. It then
 * opens one SSH client that carries every remote step. Every matching file is uploaded before any
 * compile starts, and the remote directory is removed only after the last object has been fetched.
 */
package com.galtetix.build.zos;

import com.galtetix.ts.util.zos.ZosClientFactory;
import com.galtetix.ts.util.zos.ZosSshCompiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RemoteZosCompiler {

    /**
     * Supplies the random suffix of the remote build directory name, so each run works in its own
     * directory under zos.workdir.
     */
    private static final Random random = new Random();

    // The compiler options.
    private static final String[] cCompilerOptions =
            new String[] {
                "CSECT",
                "LONGNAME",
                "SOURCE",
                "OBJECT",
                "OPTIMIZE(3)",
                "STRICT",
                "NOANSIALIAS",
                "INLINE(AUTO,REPORT,1000,100000)",
                "NOSEARCH",
                "SSCOMM",
                "DEF(MVS,NOTFOR_DEBUG,NDEBUG)",
                "NOTEST",
                "EXPMAC",
                "LIST",
                "AGGREGATE",
                "RENT",
                "DLL",
                "MARGINS(1,*)",
                "NOSEQUENCE",
                "ROCONST",
                "ROSTRING",
                "GOFF",
                "XREF",
                "HGPR",
                "ARCH(7)",
                "TUNE(7)",
                "DFP",
                "LANGLVL(EXTENDED)"
            };

    /**
     * Include locations handed to the compiler for .c files; assemblyIncludeDirectories plays the
     * same role for .s files.
     */
    private static final String[] cIncludeDirectories =
            new String[] {"DSNB10.SDSNC.H", "SYS1.SIEAHDRV.H"};

    /**
     * Options used in place of cCompilerOptions when the source name ends in .s.
     */
    private static final String[] assemblyCompilerOptions =
            new String[] {"OBJECT", "NOTEST", "LIST", "RENT", "GOFF", "XREF"};

    private static final String[] assemblyIncludeDirectories = new String[] {"TSM.DEVVAR21.MACLIB"};

    /**
     * The supported command-line arguments are: <code>
     * -Dzos.host=<host>
     * -Dzos.port=<port>
     * -Dzos.user=<user>
     * -Dzos.password.file=<password-file>
     * -Dzos.workdir=<working-directory>
     * -Dbuild.version.label=<version-label>
     * -Dbuild.version.date=<build-date>
     * -Dbuild.version.time=<build-time>
     * com.galtetix.build.zos.RemoteZosCompiler <c-source-directory> <object-output-directory>
     * </code>
     *
     * @param args program arguments
     */
    public static void main(final String[] args) {
        // Checked exceptions from file reads, SSH calls or compiles are caught at the bottom,
        // printed and turned into exit status 1; runtime exceptions and errors are rethrown
        // unchanged.
        try {
            if (args.length < 2) {
                // Each return after printUsageAndExit or System.exit ends the method as far as the
                // compiler can tell, since it does not know that System.exit never returns.
                printUsageAndExit();
                return;
            }

            {
                final var host = System.getProperty("zos.host");
                if (host == null) {
                    printUsageAndExit();
                    return;
                }

                // The port defaults to 22; a value that is not an integer makes parseInt throw
                // NumberFormatException, a runtime exception that the bottom catch rethrows
                // instead of printing.
                final var port = Integer.parseInt(System.getProperty("zos.port", "22"));

                final var user = System.getProperty("zos.user");
                if (user == null) {
                    printUsageAndExit();
                    return;
                }

                String password;
                {
                    final var passwordFile = System.getProperty("zos.password.file");
                    if (passwordFile == null) {
                        printUsageAndExit();
                        return;
                    }
                    final var passwordFilePath = Paths.get(passwordFile);
                    if (!Files.isReadable(passwordFilePath)) {
                        System.out.println("Password file " + passwordFile + " is not readable.");
                        System.exit(1);
                        return;
                    }
                    // Decoding as US-ASCII makes a file with any non-ASCII byte fail with
                    // MalformedInputException, which reaches the bottom catch and exits with
                    // status 1.
                    final List<String> passwordFilesLines =
                            Files.readAllLines(
                                    passwordFilePath,
                                    // TODO - character set?
                                    StandardCharsets.US_ASCII);
                    // Only the first line becomes the password, so later lines are ignored; a file
                    // holding just a line break passes this check and gives an empty password.
                    if (passwordFilesLines.isEmpty()) {
                        System.out.println("Password file " + passwordFile + " is empty.");
                        System.exit(1);
                        return;
                    }
                    // Read the first line of the file as the password.

                    password = passwordFilesLines.get(0);
                }

                String omvsWorkingDir;
                {
                    omvsWorkingDir = System.getProperty("zos.workdir");
                    if (omvsWorkingDir == null) {
                        printUsageAndExit();
                        return;
                    }
                    if (!omvsWorkingDir.endsWith("/")) {
                        omvsWorkingDir = omvsWorkingDir + "/";
                    }
                    // For example zos.workdir=/u/build gives /u/build/build-8231/, and a negative
                    // nextLong gives a name such as build--77/; the trailing slash lets file names
                    // be appended directly below.
                    omvsWorkingDir = omvsWorkingDir + "build-" + random.nextLong() + "/";
                }

                final String buildVersionLabel;
                final String buildVersionDate;
                final String buildVersionTime;
                {
                    buildVersionLabel = System.getProperty("build.version.label");
                    if (buildVersionLabel == null) {
                        printUsageAndExit();
                        return;
                    }
                    buildVersionDate = System.getProperty("build.version.date");
                    if (buildVersionDate == null) {
                        printUsageAndExit();
                        return;
                    }
                    buildVersionTime = System.getProperty("build.version.time");
                    if (buildVersionTime == null) {
                        printUsageAndExit();
                        return;
                    }
                }

                String localSourceDir = args[0];
                // Separators are added because every local path below is built by plain string
                // concatenation, so src plus main.c becomes src/main.c where the separator is /.
                if (!localSourceDir.endsWith(File.separator)) {
                    localSourceDir = localSourceDir + File.separator;
                }

                String localOutputDir = args[1];
                if (!localOutputDir.endsWith(File.separator)) {
                    localOutputDir = localOutputDir + File.separator;
                }

                {
                    // The output directory is created before connecting, so a failure here exits
                    // without any remote work.
                    final var localOutputDirObject = new File(localOutputDir);
                    if (!localOutputDirObject.exists()) {
                        if (!localOutputDirObject.mkdirs()) {
                            System.out.println(
                                    "Failed to create directory "
                                            + localOutputDirObject.getAbsolutePath());
                            System.exit(1);
                            return;
                        }
                    }
                }

                final var factory = new ZosClientFactory();

                // try-with-resources closes the SSH client whether the block ends normally or by
                // exception.
                try (var client = factory.createZosSshClient()) {

                    client.connectAndLogin(host, port, user, password);

                    final var compiler = new ZosSshCompiler(client);

                    final File localSourceDirObject = new File(localSourceDir);
                    // list returns null when the path is not a directory or cannot be read; an
                    // empty directory gives an empty array, and then the remote directory is
                    // created and removed with nothing compiled.
                    final String[] files = localSourceDirObject.list();
                    if (files == null) {
                        System.out.println("No files in " + localSourceDirObject.getAbsolutePath());
                        System.exit(1);
                        return;
                    }

                    System.out.println("Working in remote directory " + omvsWorkingDir);
                    final List<String> commandOutput = new ArrayList<>();
                    // Quoted for the remote shell, so a path with spaces stays one word.
                    final String quotedWorkingDir = "'" + omvsWorkingDir.replace("'", "'\\''") + "'";
                    // mkdir -p also creates any missing parent directories of the working
                    // directory.
                    client.executeSshCommand("mkdir -p " + quotedWorkingDir, commandOutput);

                    for (final String file : files) {
                        // First pass: C, assembly and header files are uploaded; headers are never
                        // compiled, and every other file in the directory is skipped.
                        if (file.endsWith(".c") || file.endsWith(".s") || file.endsWith(".h")) {
                            final String sourceFile = file;
                            final String omvsSourcePath = omvsWorkingDir + sourceFile;
                            final String localSourcePath = localSourceDir + sourceFile;
                            final List<String> lines = new ArrayList<>();
                            // rlrver.h is written from the three build.version properties instead
                            // of from the local file, whose content is never read; it is produced
                            // only when a file of that name is in the local listing. Example:
                            // label 2.1 yields #define RLR_VERSION_LABEL "2.1".
                            if ("rlrver.h".equals(file)) {
                                lines.add("#ifndef _RLRVER_H");
                                lines.add("#define _RLRVER_H");
                                lines.add("#define RLR_VERSION_LABEL \"" + buildVersionLabel + "\"");
                                lines.add("#define RLR_VERSION_DATE \"" + buildVersionDate + "\"");
                                lines.add("#define RLR_VERSION_TIME \"" + buildVersionTime + "\"");
                                lines.add("#endif /* _RLRVER_H */");
                                System.out.println("Generating rlrver.h:");
                                for (final String line : lines) {
                                    System.out.println(line);
                                }
                            } else {
                                // TODO - code page?
                                try (final var inputStream = new FileInputStream(localSourcePath);
                                        final var reader =
                                                new InputStreamReader(
                                                        inputStream, StandardCharsets.UTF_8);
                                        final var bufferedReader = new BufferedReader(reader)) {
                                    // readLine drops line terminators, so storeTextFile receives
                                    // bare lines decoded as UTF-8.
                                    String line;
                                    while ((line = bufferedReader.readLine()) != null) {
                                        lines.add(line);
                                    }
                                }
                            }
                            final String[] sourceLines = lines.toArray(new String[0]);
                            client.storeTextFile(omvsSourcePath, sourceLines);
                        }
                    }

                    // Second pass starts only after every source and header has been uploaded, so
                    // headers from the same directory are already present remotely when any
                    // compile begins.
                    for (final String file : files) {
                        if (file.endsWith(".c") || file.endsWith(".s")) {
                            final String sourceFile = file;
                            // Example: main.c maps to main.o and util.s to util.o, both in the
                            // remote directory and in the local output directory.
                            final String objectFile =
                                    sourceFile.replace(".c", ".o").replace(".s", ".o");
                            final String omvsSourcePath = omvsWorkingDir + sourceFile;
                            final String omvsObjectPath = omvsWorkingDir + objectFile;
                            final String localSourcePath = localSourceDir + sourceFile;
                            final String localObjectPath = localOutputDir + objectFile;
                            System.out.println("Compiling " + localSourcePath);
                            final String compilerPhase;
                            final String[] compilerOptions;
                            final String[] includeDirectories;
                            // The extension chooses phase "c" with the C options and includes, or
                            // phase "a" with the assembly ones.
                            if (file.endsWith(".c")) {
                                compilerPhase = "c";
                                compilerOptions = cCompilerOptions;
                                includeDirectories = cIncludeDirectories;
                            } else {
                                // Assembly file.
                                compilerPhase = "a";
                                compilerOptions = assemblyCompilerOptions;
                                includeDirectories = assemblyIncludeDirectories;
                            }

                            // Modules are compiled one at a time, and each object is fetched back
                            // right after its own compile.
                            compiler.compileModule(
                                    compilerPhase,
                                    compilerOptions,
                                    includeDirectories,
                                    omvsSourcePath,
                                    omvsObjectPath);

                            try (OutputStream outputStream =
                                            new FileOutputStream(localObjectPath);
                                    InputStream inputStream =
                                            client.retrieveBinaryFile(omvsObjectPath)) {
                                // Copies in 4096-byte chunks, writing only the bytesRead filled by
                                // each read until read returns -1 at end of stream; the try closes
                                // both streams even if the copy throws.
                                byte[] b = new byte[4096];
                                int bytesRead;
                                while ((bytesRead = inputStream.read(b)) != -1) {
                                    outputStream.write(b, 0, bytesRead);
                                }
                            }
                            System.out.println("Compiled to " + localObjectPath);
                        }
                    }
                    // Removal runs only after every module was compiled and fetched; an exception
                    // anywhere earlier skips it and leaves the remote directory in place.
                    client.executeSshCommand("rm -rf " + quotedWorkingDir, commandOutput);
                }
            }
        } catch (RuntimeException | Error e) {
            // Rethrowing keeps runtime exceptions and errors on the JVM's default handling with
            // their own stack trace, rather than the print-and-exit path below.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Prints the full property and argument syntax and ends the JVM with status 1; callers still
     * return after it for the compiler's sake.
     */
    private static void printUsageAndExit() {
        System.out.println(
                "Usage: java"
                        + " -Dzos.host=<host>"
                        + " -Dzos.port=<port>"
                        + " -Dzos.user=<user>"
                        + " -Dzos.password.file=<path>"
                        + " -Dzos.workdir=<path>"
                        + " -Dbuild.version.label=<label>"
                        + " -Dbuild.version.date=<date>"
                        + " -Dbuild.version.time=<time>"
                        + " com.galtetix.build.zos.RemoteZosCompiler <inputdir> <outputdir>");
        System.exit(1);
    }
}

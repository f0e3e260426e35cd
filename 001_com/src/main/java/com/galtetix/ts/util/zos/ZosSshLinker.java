/*
 * Builds one TSO LINK command from an object library and its members, a target load member,
 * required libraries, raw options and a print data set. It runs the command through tso -t over
 * the shared ZosSshClient session. On a nonzero exit code it reads back the print data set so the
 * linkage listing is included in the failure.
 */
package com.galtetix.ts.util.zos;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Links modules on z/OS with the TSO LINK command over SSH.
 */
public class ZosSshLinker {
    private final ZosSshClient client;

    public ZosSshLinker(
            final ZosSshClient client) {
        this.client = client;
    }

    /**
     * Example: library HLQ.OBJ with members A and B, load HLQ.LOAD member MOD, libs [SYS1.LIB],
     * options [RENT] and print HLQ.PRINT give tso -t "LINK ('HLQ.OBJ(A)', 'HLQ.OBJ(B)')
     * LOAD('HLQ.LOAD(MOD)') LIB('SYS1.LIB') RENT PRINT('HLQ.PRINT')" 2>&1.
     */
    public void linkModule(final String objectLibrary,
                           final String[] objectMembers,
                           final String loadLibrary,
                           final String loadMember,
                           final String[] requiredLibs,
                           final String[] options,
                           final String printDataSet) throws ZosClientException {
        final StringBuilder commandBuilder = new StringBuilder();
        commandBuilder.append("tso -t \"");
        commandBuilder.append("LINK (");
        for (int i = 0; i < objectMembers.length; i++) {
            if (i != 0) {
                commandBuilder.append(", ");
            }
            commandBuilder.append("'");
            commandBuilder.append(objectLibrary);
            commandBuilder.append("(");
            commandBuilder.append(objectMembers[i]);
            commandBuilder.append(")");
            commandBuilder.append("'");
        }
        commandBuilder.append(")");
        commandBuilder.append(" LOAD('");
        commandBuilder.append(loadLibrary);
        commandBuilder.append("(");
        commandBuilder.append(loadMember);
        commandBuilder.append(")");
        commandBuilder.append("')");
        commandBuilder.append(" LIB(");
        // An empty requiredLibs array still produces LIB() in the command.
        for (int i = 0; i < requiredLibs.length; i++) {
            if (i != 0) {
                commandBuilder.append(", ");
            }
            commandBuilder.append("'");
            commandBuilder.append(requiredLibs[i]);
            commandBuilder.append("'");
        }
        commandBuilder.append(")");
        // Options are appended as given, unquoted, each preceded by one space.
        for (int i = 0; i < options.length; i++) {
            commandBuilder.append(" ");
            commandBuilder.append(options[i]);
        }
        commandBuilder.append(" PRINT('");
        commandBuilder.append(printDataSet);
        commandBuilder.append("')");
        commandBuilder.append("\"");
        commandBuilder.append(" 2>&1");

        final List<String> commandOutput = new ArrayList<>();
        final int exitCode = client.executeSshCommand(commandBuilder.toString(),
                                                      commandOutput);
        if (exitCode != 0) {
            String[] printOutput;
            try {
                // A null member makes retrieveTextFile copy the whole print data set, in text
                // mode, through a temp file.
                printOutput = client.retrieveTextFile(printDataSet,
                                                      null);
            } catch (final ZosClientException e) {
                // If the listing cannot be read, its error message takes its place, so the link
                // failure is still reported with the command output.
                printOutput = new String[] { e.getLocalizedMessage() };
            }
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosSshLinker_linkFailed,
                                                               client.combineLines(commandOutput),
                                                               client.combineLines(Arrays.asList(printOutput))));
        }
    }

}

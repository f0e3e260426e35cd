/*
 * Builds a single c89 compile command from a phase letter, an option list and include data sets,
 * and runs it through the shared ZosSshClient session. Any nonzero exit code becomes a
 * ZosClientException carrying the captured output. The phase letter decides both how each option
 * is passed and how the include data sets are supplied.
 */
package com.galtetix.ts.util.zos;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles modules on z/OS with c89 over SSH.
 */
public class ZosSshCompiler {
    private final ZosSshClient client;

    public ZosSshCompiler(final ZosSshClient client) {
        this.client = client;
    }

    /**
     * Each option becomes -W<phase>,"option". Example: phase c, options [LIST], includes [HLQ.H],
     * source s.c and object s.o give c89 -c -Wc,"LIST" -I"//'HLQ.H'" -o s.o s.c 2>&1.
     */
    public void compileModule(final String compilerPhase,
                              final String[] compilerOptions,
                              final String[] zosIncludes,
                              final String sourceFile,
                              final String objectFile) throws ZosClientException {
        final StringBuilder commandBuilder = new StringBuilder();
        // For phase a, the includes go into the _C89_SUSRLIB variable, joined by colons and
        // exported in the same shell command. For example, [A.MAC, B.MAC] gives export
        // _C89_SUSRLIB=A.MAC:B.MAC; before c89. Phases other than a and c pass no includes.
        if ("a".equals(compilerPhase)) {
            commandBuilder.append("export _C89_SUSRLIB=");
            // Append all libs combined by ':'
            for (int i = 0; i < zosIncludes.length; i++) {
                final String zosInclude = zosIncludes[i];
                if (i != 0) {
                    commandBuilder.append(":");
                }
                commandBuilder.append(zosInclude);
            }
            commandBuilder.append("; ");
        }
        commandBuilder.append("c89");
        commandBuilder.append(" -c");
        // Append all options combined by space
        for (final String compilerOption : compilerOptions) {
            commandBuilder.append(" -W");
            commandBuilder.append(compilerPhase);
            commandBuilder.append(",\"");
            commandBuilder.append(compilerOption);
            commandBuilder.append("\"");
        }
        if ("c".equals(compilerPhase)) {
            // Put each include data set in quotes
            for (final String zosInclude : zosIncludes) {
                commandBuilder.append(" -I\"//'");
                commandBuilder.append(zosInclude);
                commandBuilder.append("'\"");
            }
        }
        commandBuilder.append(" -o ");
        commandBuilder.append(objectFile);
        commandBuilder.append(" ");
        commandBuilder.append(sourceFile);
        // stderr is merged so compiler diagnostics reach the output that the exception reports.
        commandBuilder.append(" 2>&1");

        final List<String> commandOutput = new ArrayList<>();
        final int exitCode = client.executeSshCommand(commandBuilder.toString(),
                                                      commandOutput);
        if (exitCode != 0) {
            throw new ZosClientException(new LocalizableString(ResourceKey.ZosSshCompiler_compileFailed,
                                                               client.combineLines(commandOutput)));
        }
    }

}

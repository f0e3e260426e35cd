/*
 * Exercises the command-line parser and help formatter against one option set that options()
 * builds: a single-valued -s, a many-valued -t and a required group of -a or -b. Each test builds
 * a fresh Options through options(), so no state carries over between tests. Each test then checks
 * one of three things: the CommandLine a parse returns, the exception type a malformed command
 * line raises, or substrings and their order in the formatted help text.
 */
package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

import com.galtetix.ts.commandlinetools.shared.CommandSample;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BasicParserTest {

    /** -s SUB (value), -t TABLE... (any number), and a required group of -a | -b. */
    private static Options options() {
        Options options = new Options();
        options.addOption(new Option("s", null, true, "subscription"));
        Option tables = new Option("t", null, true, "tables");
        // UNLIMITED_VALUES lets -t take every following token up to the next option or "--", which
        // is why A.X and A.Y both end up on it in the first test.
        tables.setArgs(Option.UNLIMITED_VALUES);
        options.addOption(tables);
        OptionGroup group = new OptionGroup();
        group.addOption(new Option("a", null, false, "all"));
        group.addOption(new Option("b", null, false, "some"));
        // Marking the group required is what makes a command line with neither -a nor -b fail with
        // MissingOptionException.
        group.setRequired(true);
        options.addOptionGroup(group);
        return options;
    }

    @Test
    void parsesOptionsValuesAndArguments() throws ParseException {
        Options options = options();
        // "--" ends option parsing, so "-rest" becomes a plain argument and is not reported as an
        // unrecognized option.
        CommandLine cmd = new BasicParser().parse(options, new String[] { "-s", "SUB", "-a", "-t", "A.X", "A.Y", "--", "-rest" });

        Option[] given = cmd.getOptions();
        // getOptions gives the options in command-line order: -s, then -a, then -t. -a takes no
        // value, so its values are null.
        assertEquals(3, given.length);
        assertEquals("s", given[0].getOpt());
        assertArrayEquals(new String[] { "SUB" }, given[0].getValues());
        assertNull(given[1].getValues());
        assertArrayEquals(new String[] { "A.X", "A.Y" }, given[2].getValues());
        assertArrayEquals(new String[] { "-rest" }, cmd.getArgs());
        // the values belong to the parse, not to the options defined
        assertNull(options.getOption("-s").getValues());
        // a second parse starts with no option of the group selected
        new BasicParser().parse(options, new String[] { "-b" });
    }

    @Test
    void reportsTheFaultsOfACommandLine() {
        Parser parser = new BasicParser();
        // -z is not defined in options(). -a comes first so the required group is satisfied and
        // the unknown option is the only fault.
        assertThrows(UnrecognizedOptionException.class, () -> parser.parse(options(), new String[] { "-a", "-z" }));
        // -s needs a value and the command line ends right after it.
        assertThrows(MissingArgumentException.class, () -> parser.parse(options(), new String[] { "-a", "-s" }));
        // -a and -b belong to one group, so naming both selects the group twice.
        assertThrows(AlreadySelectedException.class, () -> parser.parse(options(), new String[] { "-a", "-b" }));
        // Only -s is given, so the required group is missing, and the message lists the group's
        // members joined by " | ".
        MissingOptionException missing = assertThrows(MissingOptionException.class,
                () -> parser.parse(options(), new String[] { "-s", "SUB" }));
        assertTrue(missing.getMessage().contains("-a | -b"), missing.getMessage());
    }

    @Test
    void helpShowsSyntaxOptionsReturnCodesAndSamples() {
        HelpFormatter help = new HelpFormatter();
        help.setUtilityHeader("HEADER");
        help.setJavaCmdName("dmtool");
        help.setOptions(options());
        Map<Integer, String> codes = new HashMap<Integer, String>();
        codes.put(Integer.valueOf(-1), "failed");
        codes.put(Integer.valueOf(0), "done");
        help.setReturnCodeDescription(codes);
        help.setCommandSample(Arrays.asList(new CommandSample("list the tables", "dmtool -a")));

        String text = help.formatHelp();
        assertTrue(text.startsWith("HEADER"), text);
        // The syntax line brackets optional options and ends a many-valued option with "...". It
        // also braces the required group, with its members joined by " | ".
        assertTrue(text.contains("dmtool [-s <arg>] [-t <arg>...] {-a | -b}"), text);
        assertTrue(text.contains("-s <arg>      subscription"), text);
        // The return codes come from a HashMap, so whatever order it yields, the help must list -1
        // "failed" before 0 "done".
        assertTrue(text.indexOf("failed") < text.indexOf("done"), text);
        assertTrue(text.contains("list the tables") && text.contains("dmtool -a"), text);
    }
}

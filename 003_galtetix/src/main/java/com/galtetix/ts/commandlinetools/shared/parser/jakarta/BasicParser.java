package com.galtetix.ts.commandlinetools.shared.parser.jakarta;

/**
 * A simpler <code>Parser</code> with no special features.
 */
public class BasicParser extends Parser
{

    /**
     * This flatten method does nothing but return the array 
     * that was passed in.
     * As some abstract method needs to be implemented
     * This implementation is trivial
     * 
     * @param  options The command lines Options
     * @param  arguments The command lines arguments that 
     * are to be parsed
     * @param  stopAtNonOption Specifies whether to stop
     * flattening when an option has been encountered and
     * to leave the remaining command line arguments untouched.
     * 
     * @return The <code>arguments</code> array
     */
    @Override
    protected String[] flatten(Options options,
                               String[] arguments,
                               boolean stopAtNonOption)
    {
        // The same array instance is returned, not a copy, so changes to the result change the
        // caller's array. Options and stopAtNonOption are ignored.
        return arguments;
    }
}

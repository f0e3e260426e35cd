package com.galtetix.ts.commandlinetools.shared.parser;

import com.galtetix.ts.commandlinetools.shared.parser.jakarta.OptionGroup;

/**
 * As the name implies, this class represents a collection of tag options.
 * If default options are defined, they must be explicitly added to
 * TagOptionSet.  Note, default tag option is not mandatory.
 *
 */
public class TagOptionSet extends OptionGroup {

    /**
     * Null means the set has no default. setDefault(null) clears a default set earlier.
     */
    private TagOption defaultOption = null;

    /**
     * Sets the default TagOption.
     *
     * @param option the default TagOption
     */
    public void setDefault(TagOption option) {
        this.defaultOption = option;
    }

    /**
     * Returns the default TagOption, or null if no default is defined.
     *
     * @return Default TagOption or null
     */
    public TagOption getDefault() {
        return defaultOption;
    }
}

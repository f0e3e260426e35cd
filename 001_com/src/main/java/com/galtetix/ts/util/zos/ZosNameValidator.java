package com.galtetix.ts.util.zos;

public class ZosNameValidator {

    /**
     * Valid means non-empty, none of the characters rejected for every name, and no underscore.
     */
    public boolean isValidLibraryName(String name) {
        if (!isValidName(name)) {
            return false;
        }

        // underscore _ may not be part of a library name
        boolean containsInvalidCharacters = containsInvalidCharacters(name, "_");

        return !containsInvalidCharacters;
    }

    /**
     * Same base rules as library names, plus no '.' or '-'; an underscore is allowed here.
     */
    public boolean isValidWlmEnvironmentName(String name) {
        if (!isValidName(name)) {
            return false;
        }

        // . and - may not be part of a WLM name
        boolean containsInvalidCharacters = containsInvalidCharacters(name, ".-");

        return !containsInvalidCharacters;
    }

    private boolean isValidName(String name) {
        // name must not be null. The list below also rejects a space, and the Java literal holds a
        // single backslash.
        if (name.isEmpty()) {
            return false;
        }

        // These characters may not be part of a name
        boolean containsInvalidCharacters = containsInvalidCharacters(name, "`~!@#$%^&*()+={}[]|\\;:'\",<>/? ");

        return !containsInvalidCharacters;
    }

    /**
     * True if name contains any one of the given characters; an empty set never matches.
     */
    private boolean containsInvalidCharacters(String name, String invalidCharacters) {
        boolean containsInvalidCharacters = false;
        for (char invalidCharacter : invalidCharacters.toCharArray()) {
            if (name.indexOf(invalidCharacter) != -1) {
                containsInvalidCharacters = true;
                break;
            }
        }
        return containsInvalidCharacters;
    }

}

/*
 * Checked exception type that adds nothing to Exception itself.
 */
package com.galtetix.dbxml.xtrans;

public class ValidationException extends Exception {

}

package io.talvanix.library.exception;

/**
 * Checked exception without a message or cause. Methods that throw it must declare it, and callers
 * must catch or rethrow it.
 */
public class TalvanixException extends Exception {

    public TalvanixException() {
        super();
    }
}

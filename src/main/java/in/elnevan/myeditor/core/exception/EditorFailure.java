/*
 * Checked message-only exception that extends Exception directly, so a catch of EditorException
 * does not catch it.
 */
package in.elnevan.myeditor.core.exception;

public class EditorFailure extends Exception {

    public EditorFailure(String message) {
        super(message);
    }
}

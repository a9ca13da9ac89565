/*
 * Checked exception holding only a message, so any method throwing it must declare it or catch it.
 */
package in.elnevan.myeditor.core.exception;

public class EditorException extends Exception {

    public EditorException(String message) {
        super(message);
    }
}

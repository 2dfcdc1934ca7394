/*
 * Checked exception BiroboxDataAccessor throws when a reply says the key's root directory does not
 * exist.
 */
package si.valrinia.POS_local.data;

public class KeyDoesntExistException extends Exception {
    public KeyDoesntExistException(String message)
    {
        super(message);
    }
}

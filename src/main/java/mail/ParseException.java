package mail;

/**
 * Thrown when a mail address or URL cannot be parsed. Unchecked, so callers need not declare it.
 */
public class ParseException extends RuntimeException {
    /**
     * Only a message is kept. There is no cause.
     */
    public ParseException(String message) {
        super(message);
    }
}

package app.logging;

/**
 * An interface which provides a {@link String} tag when logging operations are performed.
 *
 * @see Logs
 */
@SuppressWarnings("unused")
public interface LogTagProvider {

    /**
     * Gets the tag to be used when a log operation has been triggered.
     */
    String getLogTag();
}

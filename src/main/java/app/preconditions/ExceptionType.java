package app.preconditions;

/**
 * The kind of exception a failed {@link Preconditions} check throws.
 */
public enum ExceptionType {

	IllegalArgumentException
}

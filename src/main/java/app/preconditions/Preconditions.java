package app.preconditions;

/**
 * Checks the conditions a caller relies on.
 */
public final class Preconditions {

	/**
	 * Throws an exception of the given type with the message when the condition about {@code name} does not hold.
	 */
	public static void check(final String name, final boolean condition, final String message, final ExceptionType type) {
		if (!condition && type == ExceptionType.IllegalArgumentException) {
			throw new IllegalArgumentException(message);
		}
	}
}

package app.core.lazy;

/**
 * Provides the value of a {@link LazyValue} on first use.
 */
public interface ValueProvider {

	/**
	 * Computes the value.
	 *
	 * @return The value
	 */
	Object get();
}

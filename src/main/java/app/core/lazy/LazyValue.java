package app.core.lazy;

/**
 * A value computed by its {@link ValueProvider} on the first {@link #get()} and kept afterwards.
 *
 * @param <T> Type of the value
 */
public class LazyValue<T> {

	public final ValueProvider provider;

	public volatile boolean initialized;

	public T value;

	public LazyValue(final ValueProvider provider) {
		this.provider = provider;
	}

	@SuppressWarnings("unchecked")
	public T get() {
		if (!initialized) {
			synchronized (this) {
				if (!initialized) {
					value       = (T)provider.get();
					initialized = true;
				}
			}
		}

		return value;
	}
}

package app.json;

import com.squareup.moshi.Moshi;

/**
 * Holds the application's one {@link Moshi}, which also reads and writes {@link java.util.ArrayList} fields.
 */
public final class JsonUtils {

	private static final Moshi moshi = new Moshi.Builder().add(new ArrayListJsonAdapterFactory()).build();

	public static Moshi getMoshi() {
		return moshi;
	}
}

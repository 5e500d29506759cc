package app.json;

import com.dalrimex.moshi.ArrayListJsonAdapter;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Set;

/**
 * A {@link com.dalrimex.moshi.ArrayListJsonAdapter}
 * factory, which can be registered with Moshi to serialize {@link java.util.ArrayList} objects.
 */
public final class ArrayListJsonAdapterFactory
        implements JsonAdapter.Factory {

    /**
     * Creates an adapter for an unannotated {@link ArrayList} type, or returns null for any other
     * type.
     */
    @Override
    public JsonAdapter<?> create(final Type type, final Set<? extends Annotation> annotations,
                                 final Moshi moshi) {
        // If there are any annotations present, we will not support this serialization
        if (!annotations.isEmpty()) {
            // Returning null lets Moshi ask the next registered factory.
            return null;
        }
        // If this is not a parameterized type then this will not be an array list
        if (!(type instanceof ParameterizedType)) {
            // A raw ArrayList carries no element type and is left to other factories.
            return null;
        }
        // Get the parameterized info
        ParameterizedType pType = (ParameterizedType) type;
        // If it is not an ArrayList, bail out
        if (pType.getRawType() != ArrayList.class) {
            return null;
        }
        // Get the JsonAdapter for the element type
        JsonAdapter<?> adapter = moshi.adapter(pType.getActualTypeArguments()[0]);
        return new ArrayListJsonAdapter<>(adapter).nullSafe();
    }
}

/*
 * Converts an ArrayList<T> to and from a JSON array, passing each element through elementAdapter
 * in order, so element format is set entirely by that adapter.
 */
package com.dalrimex.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads and writes an {@link ArrayList} as a JSON array, each element through the element adapter.
 *
 * @param <T> Element type
 */
public class ArrayListJsonAdapter<T> extends JsonAdapter<ArrayList<T>> {

    public final JsonAdapter<T> elementAdapter;

    public ArrayListJsonAdapter(final JsonAdapter<T> elementAdapter) {
        this.elementAdapter = elementAdapter;
    }

    @Override
    public ArrayList<T> fromJson(final JsonReader reader) throws IOException {
        final ArrayList<T> result = new ArrayList<>();
        // Throws if the next token is not an array start; an empty JSON array gives an empty list.
        reader.beginArray();
        while (reader.hasNext()) {
            // Elements are added in JSON order, including whatever null the element adapter
            // returns.
            result.add(elementAdapter.fromJson(reader));
        }
        reader.endArray();
        return result;
    }

    @Override
    public void toJson(final JsonWriter writer, final ArrayList<T> value) throws IOException {
        writer.beginArray();
        // Writes elements in list order, so reading the output back keeps that order.
        for (final T element : value) {
            elementAdapter.toJson(writer, element);
        }
        writer.endArray();
    }
}

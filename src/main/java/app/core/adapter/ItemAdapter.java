package app.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A list adapter whose rows are one text view, which shows the item's title.
 *
 * @param <T> Type of the items
 */
public abstract class ItemAdapter<T> extends ArrayAdapter<T> {

    public ItemAdapter(final Context context, final int layout) {
        super(context, layout);
    }

    /**
     * Returns the text shown for the item at the index.
     */
    public abstract String getTitle(int index);

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getTitle(position));
        return view;
    }
}

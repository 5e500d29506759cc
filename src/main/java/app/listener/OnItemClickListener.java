package app.listener;

/**
 * Receives the clicks on the items of a list.
 */
public interface OnItemClickListener {

    void onItemClick(int position, long id);
}

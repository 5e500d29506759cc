package app.listener;

/**
 * Receives the long clicks on the items of a list.
 */
public interface OnItemLongClickListener {

    /**
     * @return {@code true} when the long click was consumed
     */
    boolean onItemLongClick(int position, long id);
}

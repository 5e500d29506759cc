package core.base.listeners;

import app.listener.OnItemClickListener;

/**
 * The screen that acts on the items of its list when they are clicked.
 */
public interface ListActionListener extends OnItemClickListener {
}

/*
 * Steps through a static queue of action sources shared by every instance, one item at a time.
 * advance moves on only when the user is authenticated and the current item's flag is not set, and
 * fires doneEvent once the index passes the end. enqueue appends to the same shared queue.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrimex.appmanager.activities.CheckForUpdatesActivity;

import app.activity.AuthenticatedActivity;
import app.entries.ActionSource;
import app.livedata.MutableSingleEventLiveData;

import java.util.ArrayList;

public class UpdateQueueViewModel extends ViewModel
{
    public static final ArrayList<ActionSource> queue;

    static {
        queue = new ArrayList<>();

        // The queue starts with the update-check item, so a new instance shows it on its first
        // advance.
        queue.add(CheckForUpdatesActivity.createActionSource());
    }

    public final MutableSingleEventLiveData<Void> doneEvent;
    public final MutableLiveData<ActionSource> currentItem;
    public int index;

    public UpdateQueueViewModel()
    {
        doneEvent = new MutableSingleEventLiveData<>();
        currentItem = new MutableLiveData<>();
        // Starting at -1 lets the first advance land on index 0.
        index = -1;
    }

    public void advance()
    {
        // do nothing if we are not authenticated
        if (!AuthenticatedActivity.isAuthenticated()) {
            return;
        }

        final ActionSource current = currentItem.getValue();

        // A set flag keeps the current item in place and leaves index unchanged.
        if (current != null && current.getFlag()) {
            return;
        }

        index += 1;

        // Example with one item: the first advance sets index 0 and shows it; the next sets index
        // 1, equal to the size, so doneEvent fires while currentItem still holds the last item.
        if (index >= queue.size()) {
            doneEvent.setNullValue();
        } else {
            currentItem.setValue(queue.get(index));
        }
    }

    public static void enqueue(final ActionSource item)
    {
        // The size is read on each advance, so items appended before the index passes the end are
        // reached by later calls.
        queue.add(item);
    }
}

package app.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An implementation of {@link androidx.lifecycle.LiveData} which delivers each value set through
 * {@link #setValue(Object)} only once.
 * <p>
 * When a new value is set, every registered {@link Observer} is notified. After that the value is
 * marked as consumed and is not delivered again until the underlying data is changed again.
 * <p>
 * This class is useful for handling one-time events like showing a Snackbar notification.
 *
 * @param <T> The type stored in this LiveData.
 */
public abstract class SingleEventLiveData<T>
        extends LiveData<T> {

    /**
     * The caller's observers; only the wrappers created in observe are registered with LiveData
     * itself.
     */
    public final HashSet<Observer<? super T>> observers = new HashSet<>();
    public final AtomicBoolean pending = new AtomicBoolean(false);

    public SingleEventLiveData() {
        // Created and discarded; never stored.
        new ConcurrentHashMap<>();
    }

    /**
     * Adds the specified observer to the observers.
     * A wrapper is registered as an observer on the actual LiveData object. The wrapper notifies
     * the registered observers of a change only if the pending flag is true.
     */
    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // Guards the HashSet, which is not thread-safe; removeObserver takes the same lock.
        synchronized (this) {
            observers.add(observer);
        }
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                synchronized (this) {
                    // Each wrapper notifies every observer in the set, not only its own, so the
                    // first wrapper to run for a value delivers it to all.
                    for (Observer<? super T> observer : observers) {
                        if (pending.get()) {
                            observer.onChanged(t);
                        }
                    }
                    // Cleared after the loop, so later wrappers for the same value deliver
                    // nothing.
                    pending.set(false);
                }
            }
        });
    }

    /**
     * Removes the given observer from the observers list.
     */
    @Override
    public void removeObserver(Observer<? super T> observer) {
        synchronized (this) {
            observers.remove(observer);
        }
        super.removeObserver(observer);
    }

    /**
     * Marks the value as pending and sets it, so that the observers are notified once.
     *
     * @param value The new value.
     */
    @Override
    public void setValue(T value) {
        // Set before super.setValue, which dispatches synchronously to active observers, so the
        // wrappers must already see the flag.
        pending.set(true);
        super.setValue(value);
    }
}

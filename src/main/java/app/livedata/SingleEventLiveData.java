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

    /**
     * The wrapper registered with LiveData for each of the caller's observers.
     */
    public final ConcurrentHashMap<Observer<? super T>, Observer<T>> wrappers;

    public SingleEventLiveData() {
        wrappers = new ConcurrentHashMap<>();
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
        final Observer<T> wrapper = new Observer<T>() {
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
        };
        wrappers.put(observer, wrapper);
        super.observe(owner, wrapper);
    }

    /**
     * Removes the given observer from the observers list, and its wrapper from LiveData. LiveData
     * itself passes the wrapper when the wrapper's owner is destroyed; then the observer it wraps
     * is removed.
     */
    @Override
    public void removeObserver(Observer<? super T> observer) {
        final Observer<T> wrapper = wrappers.remove(observer);
        synchronized (this) {
            observers.remove(observer);
            wrappers.forEach((key, value) -> {
                if (value == observer) {
                    observers.remove(key);
                    wrappers.remove(key);
                }
            });
        }
        super.removeObserver(wrapper != null ? wrapper : observer);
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

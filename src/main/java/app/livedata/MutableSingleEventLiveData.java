package app.livedata;

/**
 * A {@link SingleEventLiveData} which exposes {@link #postValue(Object)} and
 * {@link #setValue(Object)} publicly.
 */
public class MutableSingleEventLiveData<T>
        extends SingleEventLiveData<T> {

    /**
     * Posts a task to the main thread to set the given value. If you called this method multiple
     * times before a main thread executed a posted task, only the last value would be dispatched.
     */
    @Override
    public void postValue(T value) {
        // LiveData applies posted values through setValue on the main thread, so the pending flag
        // is set when the value is applied, not when it is posted.
        super.postValue(value);
    }

    /**
     * Sets the value. If there are active observers, the value will be dispatched to them.
     * <p>
     * This method must be called from the main thread. If you need set a value from a background
     * thread, you can use {@link #postValue(Object)}
     *
     * @param value The new value
     */
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    /**
     * Sets the {@code null} value. If there are active observers, the {@code null} value will be
     * dispatched to them.
     * <p>
     * This method must be called from the main thread.
     */
    public void setNullValue() {
        // A null value is also a one-shot event.
        super.setValue(null);
    }
}

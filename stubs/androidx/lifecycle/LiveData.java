// Stand-in for androidx.lifecycle.LiveData (androidx lifecycle): holds a value and tells each observer of every new
// value on the main thread; a new observer gets the current value. Observers may be removed from inside onChanged.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveData<T> {

    private static final Object NOT_SET = new Object();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Observer<? super T>> observers = new ArrayList<>();
    private Object data = NOT_SET;

    public LiveData() {
    }

    public void observeForever(Observer<? super T> observer) {
        synchronized (observers) {
            if (observers.contains(observer)) {
                return;
            }
            observers.add(observer);
        }
        if (data != NOT_SET) {
            mainHandler.post(() -> dispatch(observer));
        }
    }

    public void removeObserver(Observer<? super T> observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public boolean hasObservers() {
        synchronized (observers) {
            return !observers.isEmpty();
        }
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        Object value = data;
        return value == NOT_SET ? null : (T) value;
    }

    protected void postValue(T value) {
        mainHandler.post(() -> setValue(value));
    }

    protected void setValue(T value) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke setValue on a background thread");
        }
        data = value;
        List<Observer<? super T>> snapshot;
        synchronized (observers) {
            snapshot = new ArrayList<>(observers);
        }
        for (Observer<? super T> observer : snapshot) {
            dispatch(observer);
        }
    }

    @SuppressWarnings("unchecked")
    private void dispatch(Observer<? super T> observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                return;
            }
        }
        observer.onChanged((T) data);
    }
}

/*
 * Stand-in for the Android Architecture Components class of this name, which the support library 28
 * links against and no registry here serves. Only the members the support library calls.
 */
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveData<T> {
    private final List<Observer<? super T>> observers = new ArrayList<>();
    private T value;

    /**
     * Ignores the owner's lifecycle, unlike Architecture Components, which delivers only while
     * started.
     */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        observers.add(observer);
        if (observers.size() == 1) {
            onActive();
        }
    }

    public void removeObserver(Observer<? super T> observer) {
        if (observers.remove(observer) && observers.isEmpty()) {
            onInactive();
        }
    }

    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    protected void setValue(T value) {
        this.value = value;
        for (Observer<? super T> observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }

    public T getValue() {
        return value;
    }

    public boolean hasActiveObservers() {
        return !observers.isEmpty();
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}

/*
 * Stand-in for the Android Architecture Components class of this name, which the support library 28
 * links against and no registry here serves. Only the members the support library calls.
 */
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}

/*
 * Stand-in for the Android Architecture Components class of this name, which the support library 28
 * links against and no registry here serves. Only the members the support library calls.
 */
package android.arch.lifecycle;

public class ViewModelProvider {
    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        // Local and anonymous classes pass here; the library throws.
        String key = "android.arch.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName();
        ViewModel model = store.get(key);
        if (!modelClass.isInstance(model)) {
            model = factory.create(modelClass);
            store.put(key, model);
        }
        return (T) model;
    }
}

/*
 * Stand-in for the Android Architecture Components class of this name, which the support library 28
 * links against and no registry here serves. Only the members the support library calls.
 */
package android.arch.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, ViewModel> models = new HashMap<>();

    ViewModel get(String key) {
        return models.get(key);
    }

    void put(String key, ViewModel model) {
        ViewModel old = models.put(key, model);
        if (old != null) {
            old.onCleared();
        }
    }

    public final void clear() {
        for (ViewModel model : models.values()) {
            model.onCleared();
        }
        models.clear();
    }
}

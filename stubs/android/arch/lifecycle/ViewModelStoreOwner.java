/*
 * Stand-in for the Android Architecture Components class of this name, which the support library 28
 * links against and no registry here serves. Only the members the support library calls.
 */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}

/*
 * A DialogFragment base that connects the fragment to Hilt. It builds one FragmentComponentManager
 * lazily and uses it to wrap the host context and layout inflater. On attach, it runs member
 * injection into the ThemeDialogFragment subclass a single time. The context wrapper and the
 * injection flag are kept across attach calls, so a later attach reuses them.
 */
package app.theme;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltThemeFragmentBase extends DialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Built on the first attach or the first getContext call, then kept for the rest of the
     * fragment's life.
     */
    private ContextWrapper wrappedContext;
    /**
     * Volatile so the double-checked locking in getComponentManager publishes a fully built
     * manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object lock = new Object();
    /**
     * Both onAttach overloads call injectOnce, so this flag stops a second injection.
     */
    private boolean injected = false;

    /**
     * Package-private, so only classes in app.theme can extend this base.
     */
    HiltThemeFragmentBase() {
    }

    private void ensureContext() {
        if (wrappedContext == null) {
            // Wraps the host context together with this fragment, so lookups through the wrapper
            // reach the fragment's component.
            wrappedContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // The first check avoids locking once the manager exists, and the second check inside the
        // lock stops two threads from both creating one.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Hook for subclasses that need a different manager; it is called at most once, under the
     * lock.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!injected) {
            // The flag is set before injecting, so a re-entrant attach during injection does not
            // inject again.
            injected = true;
            // member injection through the generated component, done only once
            ((ThemeFragmentComponent) generatedComponent()).inject((ThemeDialogFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapped = wrappedContext;
        // If a wrapper already exists, its activity must be the one attaching now; reattaching to
        // a new activity would otherwise keep a context from the old one.
        Preconditions.checkState(wrapped == null || FragmentComponentManager.findActivity(wrapped) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectOnce();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        injectOnce();
    }

    @Override
    public Context getContext() {
        // Returns null only before the first attach; once wrapped, the saved wrapper is returned
        // even if the fragment's own context is gone.
        if (super.getContext() == null && wrappedContext == null) {
            return null;
        } else {
            ensureContext();
            return wrappedContext;
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Inflates views through a Hilt-wrapped context, so views built in the dialog see this
        // fragment's component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }
}

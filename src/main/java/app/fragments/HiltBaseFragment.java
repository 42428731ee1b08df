package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.X_2;

import com.garvirio.gamecommon.baseGame.fragment.BankFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.f_2;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import y7.c_2;

/**
 * Hilt base for tabbed menu fragments: it wraps the context, builds the component manager lazily
 * and injects once on attach.
 */
public abstract class HiltBaseFragment extends TabbedMenuFragment implements c_2 {

    private volatile f_2 componentManager;

    private final Object componentLock = new Object();
    private ContextWrapper componentContext;
    private boolean contextReady;

    private boolean injected = false;

    /**
     * Builds the wrapped context only once; contextReady keeps the fix flag read from the first
     * base context.
     */
    private void ensureContext() {
        if (componentContext == null) {
            componentContext = f_2.b(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object Y() {
        return getComponentManager().Y();
    }

    /**
     * Double-checked lock on a volatile field, so threads racing here still get one single
     * manager.
     */
    public final f_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    // Runs the dependency injection only on the first attach.
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((FragmentsListener) Y()).injectFragment((BankFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Before attach, with no base context and no ready flag, this returns null and does not
        // build a wrapper.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public X_2.b_2 getDefaultViewModelProviderFactory() {
        return w7.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned over the context from f_2.c, so views made through it see that
        // context.
        return localInflater.cloneInContext(f_2.c(localInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A second attach to a different activity fails this check; the wrapped context would
        // still point at the first one.
        Preconditions.checkState(componentContext == null || f_2
                        .d(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectOnce();
    }
}

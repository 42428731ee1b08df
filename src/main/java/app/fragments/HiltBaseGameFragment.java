package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.X_2;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment2;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.f_2;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import y7.c_2;

/**
 * Hilt base for game fragments, working the same way as the menu base but injecting as a
 * BaseGameFragment2.
 */
public abstract class HiltBaseGameFragment extends BaseGameFragment implements c_2 {

    private volatile f_2 componentManager;

    private final Object componentLock = new Object();
    private ContextWrapper componentContext;
    private boolean contextReady;

    private boolean injected = false;

    private void ensureContext() {
        if (componentContext == null) {
            // Wrapped once; later calls reuse it even if the base context changes.
            componentContext = f_2.b(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object Y() {
        return getComponentManager().Y();
    }

    /**
     * Volatile field and lock give one manager per fragment, created on first use.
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
            ((IGameListener) Y()).injectFragment((BaseGameFragment2) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Returns null until attach has given a base context or the ready flag has been set.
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
        // Views inflated here get the context from f_2.c in place of the bare one.
        return localInflater.cloneInContext(f_2.c(localInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to a different activity than the wrapped context's trips this check; such
        // fragments must not be retained.
        Preconditions.checkState(componentContext == null || f_2
                        .d(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectOnce();
    }
}

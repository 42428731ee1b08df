/*
 * Gives game fragments the same Hilt setup as the menu base: a lazily created
 * FragmentComponentManager, a context wrapped once, and injection that runs only on the first
 * attach. Here the generated component is cast to IGameListener and receives the fragment as a
 * BaseGameScreenFragment. Both onAttach overloads call ensureContext before injectOnce, and
 * getContext and onGetLayoutInflater expose the wrapped context instead of the base one.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for game fragments, working the same way as the menu base but injecting as a
 * BaseGameScreenFragment.
 */
public abstract class HiltBaseGameFragment extends BaseGameFragment implements GeneratedComponentManager<Object> {

    /**
     * volatile backs the double-checked locking in getComponentManager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();
    private ContextWrapper componentContext;
    /**
     * Holds the result of isFragmentGetContextFixDisabled, read once from the base context when
     * the wrapper is first built.
     */
    private boolean contextReady;

    private boolean injected = false;

    private void ensureContext() {
        // The wrapper and flag are made only while componentContext is null, so a later attach
        // keeps the first wrapper and flag.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {
        // The first check runs without the lock and the second under it, so concurrent callers
        // share one manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Runs the dependency injection only on the first attach.
    protected void injectOnce() {
        if (!injected) {
            // The flag is set before injecting, so a failed or repeated attach never triggers a
            // second injection.
            injected = true;
            ((IGameListener) generatedComponent()).injectFragment((BaseGameScreenFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Returns null only when there is no base context and the recorded flag is false.
        // Otherwise the wrapper is returned, built on demand if needed.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the inherited factory so this fragment's view models are created through Hilt's
        // fragment factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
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
        // Views inflated here get the context from createContextWrapper in place of the bare one.
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws IllegalStateException if the fragment is attached again to a different activity
        // from the one already wrapped.
        Preconditions.checkState(componentContext == null || FragmentComponentManager
                        .findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectOnce();
    }
}

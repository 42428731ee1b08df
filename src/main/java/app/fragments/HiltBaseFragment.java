/*
 * Base for tabbed menu fragments that sets up dependency injection through Hilt's
 * FragmentComponentManager. Both onAttach overloads wrap the fragment's context first and then
 * inject once, casting the generated component to FragmentsListener and passing the fragment as a
 * BankFragment. getContext and onGetLayoutInflater hand out the wrapped context, and the view
 * model factory is routed through DefaultViewModelFactories.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.garvirio.gamecommon.baseGame.fragment.BankFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseFragment extends TabbedMenuFragment implements GeneratedComponentManager<Object> {

    /**
     * volatile, so the unlocked first read in getComponentManager sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();
    private ContextWrapper componentContext;
    private boolean contextReady;

    /**
     * Set before the injection call, so a second attach never injects again, even if the first
     * injection threw.
     */
    private boolean injected = false;

    /**
     * Builds the wrapped context only once; contextReady keeps the fix flag read from the first
     * base context.
     */
    private void ensureContext() {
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
        // Double-checked locking: the unlocked check avoids synchronizing once the manager exists,
        // and the re-check under the lock means racing threads create only one manager.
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
            injected = true;
            ((FragmentsListener) generatedComponent()).injectFragment((BankFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // A detached fragment with no base context reports null, unless the flag recorded on first
        // wrapping says the fix is disabled. In that case the previously made wrapper keeps being
        // returned.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The inherited factory is wrapped, so view models created through this fragment go
        // through Hilt's fragment factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is wrapped before injection runs, so the first attach always leaves
        // componentContext set.
        ensureContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned over the wrapped context, so views made through it see that
        // context.
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // After the first attach, attaching to a different activity than the one behind the
        // wrapped context throws IllegalStateException.
        Preconditions.checkState(componentContext == null || FragmentComponentManager
                        .findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectOnce();
    }
}

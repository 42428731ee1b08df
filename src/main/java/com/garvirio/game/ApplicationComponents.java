/*
 * Builds a hand-wired dependency graph for Dagger Hilt's Android components in a fixed chain:
 * Builder.build creates the application component, which hands out retained-component builders;
 * their components hand out activity-component builders; and those components hand out
 * fragment-component builders and a view-model factory. Every component keeps references to its
 * ancestors, so any level can reach the application component's auth provider. Providers choose
 * what to return by an integer id. The only view model served is AuthViewModel, built from the
 * auth manager that AuthManagerFactory supplies. Builders that need a runtime object (activity,
 * fragment, saved state handle, lifecycle) must receive it before build.
 */
package com.garvirio.game;

import app.auth.AuthViewModelHolder;
import app.base.BaseActivity;
import app.base.BaseFragment;
import app.base.BaseGameScreen;
import app.base.BaseReceiver;
import app.base.BaseService;
import app.di.AuthManagerFactory;
import app.di.AuthModule;
import app.injection.LazyProvider;
import app.injection.NullChecks;
import app.gamers.GamersFragment;
import app.lobby.settings.GameRoomSettingsFragment;
import app.lobby.settings.SettingsFragment;
import app.mail2.MessageThreadFragment;
import app.mail3.LobbyMailsFragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import com.garvirio.gamecommon.baseGame.activity.GameActivity;
import com.garvirio.gamecommon.baseGame.fragment.BankFragment;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.baseGame.managers.GoogleAuthManager;
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel;
import com.garvirio.lobby.LobbyActivity;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Acts only as a holder for the builder and the nested component classes, and builder() is the
 * entry point into the graph.
 */
public abstract class ApplicationComponents {

  public static ApplicationComponents.Builder builder() {
    return new ApplicationComponents.Builder();
  }

  public static final class Builder {

    /**
     * Nothing in this class assigns this field before build(), so build() always creates a fresh
     * AuthModule.
     */
    private AuthModule applicationModule;

    // the context module is only checked for null, it is not kept
    public Builder contextModule( ApplicationContextModule module ) {
      NullChecks.requireNonNull( module );
      return this;
    }

    /**
     * Each call creates a separate ApplicationComponentImpl with its own auth provider, so calling
     * build twice yields two independent graphs.
     */
    public BaseService build() {
      if ( applicationModule == null ) {
        this.applicationModule = new AuthModule();
      }

      return new ApplicationComponents.ApplicationComponentImpl( applicationModule );
    }

    private Builder() { }
  }

  /**
   * Needs only the root component, and each build() makes a new retained component with its own
   * lifecycle provider.
   */
  private static final class ActivityRetainedComponentBuilder implements v7.b_2 {

    private final ApplicationComponents.ApplicationComponentImpl component;

    @Override
    public BaseFragment build() {
      return new ApplicationComponents.ActivityRetainedComponentImpl( component );
    }

    private ActivityRetainedComponentBuilder( ApplicationComponents.ApplicationComponentImpl component ) {
      this.component = component;
    }
  }

  /**
   * Carries the root and the retained component so the activity component it builds can pass both
   * on to fragment and view-model builders.
   */
  private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {

    private final ApplicationComponents.ApplicationComponentImpl component;

    private final ApplicationComponents.ActivityRetainedComponentImpl parent;

    private Activity activity;

    @Override
    public ApplicationComponents.ActivityComponentBuilder activity( Activity activity ) {
      // build() checks that this was called, so the activity has to be supplied before the
      // component can be created.
      this.activity = NullChecks.requireNonNull( activity );
      return this;
    }

    @Override
    public BaseActivity build() {
      NullChecks.checkMustBeSet( activity, Activity.class );
      return new ApplicationComponents.ActivityComponentImpl( component, parent, activity );
    }

    private ActivityComponentBuilder( ApplicationComponents.ApplicationComponentImpl component, ApplicationComponents.ActivityRetainedComponentImpl parent ) {
      this.component = component;
      this.parent = parent;
    }
  }

  /**
   * Carries all three ancestors, because the fragment component gets its view-model factory from
   * the activity component rather than building its own.
   */
  private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {

    private final ApplicationComponents.ApplicationComponentImpl component;

    private final ApplicationComponents.ActivityRetainedComponentImpl parent;

    private final ApplicationComponents.ActivityComponentImpl activityComponent;

    private Fragment fragment;

    @Override
    public ApplicationComponents.FragmentComponentBuilder fragment( Fragment fragment ) {
      this.fragment = NullChecks.requireNonNull( fragment );
      return this;
    }

    @Override
    public BaseGameScreen build() {
      NullChecks.checkMustBeSet( fragment, Fragment.class );
      return new ApplicationComponents.FragmentComponentImpl( component, parent, activityComponent, fragment );
    }

    private FragmentComponentBuilder( ApplicationComponents.ApplicationComponentImpl component, ApplicationComponents.ActivityRetainedComponentImpl parent, ApplicationComponents.ActivityComponentImpl activityComponent ) {
      this.component = component;
      this.parent = parent;
      this.activityComponent = activityComponent;
    }
  }

  /**
   * Both must be set before build() builds the component.
   */
  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {

    private final ApplicationComponents.ApplicationComponentImpl component;

    private final ApplicationComponents.ActivityRetainedComponentImpl parent;

    private SavedStateHandle savedStateHandle;
    private ViewModelLifecycle viewModelLifecycle;

    @Override
    public ApplicationComponents.ViewModelComponentBuilder savedStateHandle( SavedStateHandle savedStateHandle ) {
      this.savedStateHandle = NullChecks.requireNonNull( savedStateHandle );
      return this;
    }

    @Override
    public ApplicationComponents.ViewModelComponentBuilder viewModelLifecycle( ViewModelLifecycle viewModelLifecycle ) {
      this.viewModelLifecycle = NullChecks.requireNonNull( viewModelLifecycle );
      return this;
    }

    @Override
    public BaseReceiver build() {
      NullChecks.checkMustBeSet( savedStateHandle, SavedStateHandle.class );
      NullChecks.checkMustBeSet( viewModelLifecycle, ViewModelLifecycle.class );
      // Each call gives a fresh view-model component, and with it a fresh provider map.
      return new ApplicationComponents.ViewModelComponentImpl( component, parent, savedStateHandle, viewModelLifecycle );
    }

    private ViewModelComponentBuilder( ApplicationComponents.ApplicationComponentImpl component, ApplicationComponents.ActivityRetainedComponentImpl parent ) {
      this.component = component;
      this.parent = parent;
    }
  }

  /**
   * Root of the graph, which owns the AuthModule and the auth provider; every descendant holds a
   * reference to this object and reaches authProvider through it.
   */
  private static final class ApplicationComponentImpl extends BaseService {

    /**
     * Alias of this, handed to the providers and builders that need a reference back to the root.
     */
    private final ApplicationComponents.ApplicationComponentImpl self = this;

    private Provider authProvider;

    /**
     * The module is stored before the providers are set up, because the provider's get() reads
     * component.module when it is finally called.
     */
    private ApplicationComponentImpl( AuthModule module ) {
      this.module = module;
      initializeProviders( this.module );
    }

    /**
     * Id 0 selects the auth manager branch in ApplicationSingletonProvider.get.
     */
    private void initializeProviders( AuthModule module ) {
      // The provider is wrapped by LazyProvider.of, so every caller shares this one provider instance.
      this.authProvider = LazyProvider.of( new ApplicationSingletonProvider( self,0 ) );
    }

    /**
     * ComponentApplication.injectIfNecessary calls this once during startup; it does nothing with
     * the application.
     */
    @Override
    public void initialize( MainApplication mainApplication ) {
    }

    /**
     * Every call returns a new builder bound to this root, so each retained component it builds
     * shares this root's auth provider.
     */
    @Override
    public v7.b_2 retainedComponentBuilder() {
      return new ApplicationComponents.ActivityRetainedComponentBuilder( self );
    }

    @Override
    public Set getDisableFragmentGetContextFix() {
      return ImmutableSet.of();
    }

    /**
     * Chooses the binding by the id given at construction; only id 0 is defined, and any other id
     * throws an AssertionError carrying that id.
     */
    private static final class ApplicationSingletonProvider implements Provider {

      private final ApplicationComponentImpl component;

      private final int id;

      private ApplicationSingletonProvider( ApplicationComponents.ApplicationComponentImpl component, int param ) {
        this.component = component;
        this.id = param;
      }

      @Override
      public Object get() {
        switch ( id ) {
          case 0:
            // GoogleAuthManager
            return AuthManagerFactory.provide( component.module );
          default:
            throw new AssertionError( id );
        }
      }
    }

    /**
     * Final, so it is assigned once in the constructor; the provider reads it only when get()
     * runs.
     */
    private final AuthModule module;
  }

  /**
   * One retained component per builder call; it holds the provider for its retained lifecycle and
   * passes itself as the parent to activity builders.
   */
  private static final class ActivityRetainedComponentImpl extends BaseFragment {

    private final ApplicationComponents.ActivityRetainedComponentImpl self = this;

    private Provider provider;

    private ActivityRetainedComponentImpl( ApplicationComponents.ApplicationComponentImpl component ) {
      this.parent = component;
      initialize();
    }

    private void initialize() {
      // The lifecycle is fetched through this provider only when getActivityRetainedLifecycle asks
      // for it, not at construction.
      this.provider = LazyProvider.of( new ActivityRetainedProvider( parent, self, 0 ) );
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The cast holds because the provider was built with id 0, whose branch returns an
      // ActivityRetainedLifecycle.
      return ( ActivityRetainedLifecycle ) provider.get();
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      return new ApplicationComponents.ActivityComponentBuilder( parent, self );
    }

    private static final class ActivityRetainedProvider implements Provider {

      private final ApplicationComponents.ApplicationComponentImpl component;

      private final ApplicationComponents.ActivityRetainedComponentImpl parent;

      private final int id;

      private ActivityRetainedProvider( ApplicationComponents.ApplicationComponentImpl component, ApplicationComponents.ActivityRetainedComponentImpl parent, int param ) {
        this.component = component;
        this.parent = parent;
        this.id = param;
      }

      @Override
      public Object get() {
        switch ( id ) {
          case 0:
            // ActivityRetainedLifecycle
            return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
          default:
            throw new AssertionError( id );
        }
      }
    }

    private final ApplicationComponents.ApplicationComponentImpl parent;
  }

  /**
   * Holds the root and the retained parent; the Activity passed to the constructor is not stored,
   * and both injection methods have empty bodies.
   */
  private static final class ActivityComponentImpl extends BaseActivity {

    private final ApplicationComponents.ActivityComponentImpl self = this;

    private ActivityComponentImpl( ApplicationComponents.ApplicationComponentImpl component, ApplicationComponents.ActivityRetainedComponentImpl parent, Activity activity ) {
      this.component = component;
      this.parent = parent;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs this graph's view-model keys with a new ViewModelComponentBuilder bound to the same
      // root and retained parent, so view models for this activity and its fragments share that
      // retained component.
      return w7.b_2.a( getViewModelKeys(), new ViewModelComponentBuilder( component, parent ) );
    }

    /**
     * Nothing is injected into LobbyActivity or GameActivity from this component.
     */
    @Override
    public void injectLobbyActivity(LobbyActivity activity) {

    }

    @Override
    public void apply(GameActivity activity) {

    }

    /**
     * Holds a single key, the AuthViewModel name from AuthViewModelHolder; getViewModelMap
     * supplies the matching provider under AuthViewModel's full class name.
     */
    public Set getViewModelKeys() {
      return ImmutableSet.of( AuthViewModelHolder.resolveClassName() );
    }

    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes itself so that fragment components reuse this activity component's view-model
      // factory.
      return new ApplicationComponents.FragmentComponentBuilder( component, parent, self );
    }

    private final ApplicationComponents.ApplicationComponentImpl component;

    private final ApplicationComponents.ActivityRetainedComponentImpl parent;
  }

  /**
   * The Fragment passed in is not stored; the only behaviour beyond empty injection methods is
   * handing back the activity's view-model factory.
   */
  private static final class FragmentComponentImpl extends BaseGameScreen {

    private final ApplicationComponents.FragmentComponentImpl self = this;

    private FragmentComponentImpl( ApplicationComponents.ApplicationComponentImpl component, ApplicationComponents.ActivityRetainedComponentImpl parent, ApplicationComponents.ActivityComponentImpl activityComponent, Fragment fragment ) {
      this.component = component;
      this.parent = parent;
      this.activityComponent = activityComponent;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates, so fragments resolve exactly the same view-model keys as their activity, and
      // each call still creates a new ViewModelComponentBuilder.
      return activityComponent.getHiltInternalFactoryFactory();
    }

    /**
     * None of the fragment types listed here gets anything injected from this component.
     */
    @Override
    public void onFragmentReady(LobbyMailsFragment fragment) {

    }

    @Override
    public void attachTo(MessageThreadFragment fragment) {

    }

    @Override
    public void injectFragment(BankFragment fragment) {

    }

    @Override
    public void injectFragment(BaseGameScreenFragment fragment) {

    }

    @Override
    public void injectFragment(GamersFragment fragment) {

    }

    @Override
    public void injectFragment(SettingsFragment fragment) {

    }

    @Override
    public void injectFragment(GameRoomSettingsFragment fragment) {

    }

    private final ApplicationComponents.ApplicationComponentImpl component;

    private final ApplicationComponents.ActivityRetainedComponentImpl parent;

    private final ApplicationComponents.ActivityComponentImpl activityComponent;
  }

  /**
   * Built once per ViewModelComponentBuilder.build call, and exposes a one-entry map from a
   * view-model class name to its provider.
   */
  private static final class ViewModelComponentImpl extends BaseReceiver {

    private final ApplicationComponents.ViewModelComponentImpl self = this;

    private Provider provider;

    private ViewModelComponentImpl( ApplicationComponents.ApplicationComponentImpl component, ApplicationComponents.ActivityRetainedComponentImpl parent, SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle ) {
      this.component = component;
      this.parent = parent;
      initialize( savedStateHandle, viewModelLifecycle );
    }

    private void initialize( final SavedStateHandle savedStateHandle, final ViewModelLifecycle viewModelLifecycle ) {
      // Not wrapped in LazyProvider, so each get() call constructs a new AuthViewModel.
      this.provider = new AuthViewModelProvider( component, parent, self,0 );
    }

    @Override
    public Map getViewModelMap() {
      // The map key is AuthViewModel's full class name, which must line up with the single key
      // returned by getViewModelKeys.
      return ImmutableMap.of( "com.garvirio.gamecommon.baseGame.presenter.AuthViewModel", provider );
    }

    private static final class AuthViewModelProvider implements Provider {

      private final ApplicationComponents.ApplicationComponentImpl component;

      private final ApplicationComponents.ActivityRetainedComponentImpl parent;

      private final ApplicationComponents.ViewModelComponentImpl viewModel;

      private final int id;

      private AuthViewModelProvider( ApplicationComponents.ApplicationComponentImpl component, ApplicationComponents.ActivityRetainedComponentImpl parent, ApplicationComponents.ViewModelComponentImpl viewModel, int param ) {
        this.component = component;
        this.parent = parent;
        this.viewModel = viewModel;
        this.id = param;
      }

      @Override
      public Object get() {
        // Id 0 wraps the root's auth manager in a new AuthViewModel; the cast relies on
        // authProvider's id 0 branch, which returns AuthManagerFactory.provide(module).
        switch ( id ) {
          case 0:
            // AuthViewModel
            return new AuthViewModel( ( GoogleAuthManager ) component.authProvider.get() );
          default:
            throw new AssertionError( id );
        }
      }
    }

    private final ApplicationComponents.ApplicationComponentImpl component;

    private final ApplicationComponents.ActivityRetainedComponentImpl parent;
  }
}

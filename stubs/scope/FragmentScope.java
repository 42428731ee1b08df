package scope;

import dagger.hilt.android.components.ActivityRetainedComponent;

/** Stands in for Hilt's ActivityRetainedComponent marker (the component that outlives its activity). */
public interface FragmentScope extends ActivityRetainedComponent {
}

package scope;

import dagger.hilt.android.components.ActivityComponent;

/** Stands in for Hilt's ActivityComponent marker. */
public interface ActivityScope extends ActivityComponent {
}

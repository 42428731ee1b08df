package scope;

import dagger.hilt.android.components.FragmentComponent;

/** Stands in for Hilt's FragmentComponent marker. */
public interface GameScreenScope extends FragmentComponent {
}

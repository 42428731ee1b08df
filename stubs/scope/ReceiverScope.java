package scope;

import dagger.hilt.android.components.ViewModelComponent;

/** Stands in for Hilt's ViewModelComponent marker. */
public interface ReceiverScope extends ViewModelComponent {
}

package app.base;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Marker base for fragments; it declares no members and only joins scope and injection interfaces.
 */
public abstract class BaseFragment implements ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.b_2.d_2,
        GeneratedComponent {
}

package app.base;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Base of the application component; subclasses must supply initialize from AppInitializer.
 */
public abstract class BaseService implements AppInitializer,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.b_2.b_3, GeneratedComponent {

}

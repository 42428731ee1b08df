package singleton;

import dagger.hilt.android.flags.FragmentGetContextFix;

import java.util.Set;

/** Stands in for the application component's Hilt entry points under the names the code uses. */
public final class SingletonEntries {

    private SingletonEntries() {
    }

    /** FragmentGetContextFix.FragmentGetContextFixEntryPoint. */
    public interface ServiceEntry extends FragmentGetContextFix.FragmentGetContextFixEntryPoint {

        Set getModuleNames();

        @Override
        @SuppressWarnings("unchecked")
        default Set<Boolean> getDisableFragmentGetContextFix() {
            return getModuleNames();
        }
    }
}

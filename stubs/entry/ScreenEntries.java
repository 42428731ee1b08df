package entry;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/** Stands in for Hilt's DefaultViewModelFactories entry points under the names the code uses. */
public final class ScreenEntries {

    private ScreenEntries() {
    }

    /** DefaultViewModelFactories.ActivityEntryPoint. */
    public interface ActivityEntry extends DefaultViewModelFactories.ActivityEntryPoint {

        w7.a_2.c_2 getViewModelComponentBuilder();

        @Override
        default DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return getViewModelComponentBuilder().a();
        }
    }

    /** DefaultViewModelFactories.FragmentEntryPoint. */
    public interface GameScreenEntry extends DefaultViewModelFactories.FragmentEntryPoint {

        w7.a_2.c_2 getViewModelBuilder();

        @Override
        default DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return getViewModelBuilder().a();
        }
    }
}

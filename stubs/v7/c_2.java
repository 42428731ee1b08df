package v7;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

/** Stands in for Hilt's FragmentComponentBuilder: b() is fragment(), a() is build(). */
public interface c_2 extends FragmentComponentBuilder {

    c_2 b(Fragment fragment);

    FragmentComponent a();

    @Override
    default FragmentComponentBuilder fragment(Fragment fragment) {
        return b(fragment);
    }

    @Override
    default FragmentComponent build() {
        return a();
    }
}

package inject;

import dagger.hilt.internal.GeneratedComponent;

/** Stands in for Hilt's GeneratedComponent marker. */
public interface InjectedComponent extends GeneratedComponent {
}

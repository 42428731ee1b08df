package app.telemetry;

import java.util.AbstractMap;

/**
 * A map that does not change once built.
 */
abstract class ImmutableMap extends AbstractMap {
}

package carousel;

/**
 * Marker that BaseActivity gathers with its other listener interfaces; it declares no members.
 */
public interface CarouselListener {
}

package components;

/** Stands in for kotlin Function3, one of the function supertypes of Compose's ComposableLambda that app.di.ServiceContainer gathers. */
public interface ScreenComponent {

    Object f(Object p1, Object composer, Object changed);
}

package components;

/** Stands in for kotlin Function5, one of the function supertypes of Compose's ComposableLambda that app.di.ServiceContainer gathers. */
public interface GameComponent {

    Object l(Object p1, Object p2, Object p3, Object composer, Object changed);
}

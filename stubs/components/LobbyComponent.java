package components;

/** Stands in for kotlin Function4, one of the function supertypes of Compose's ComposableLambda that app.di.ServiceContainer gathers. */
public interface LobbyComponent {

    Object j(Object p1, Object p2, Object composer, Object changed);
}

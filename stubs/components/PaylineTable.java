package components;

/** Stands in for kotlin Function2, one of the function supertypes of Compose's ComposableLambda that app.di.ServiceContainer gathers. */
public interface PaylineTable {

    Object invoke(Object composer, Object changed);
}

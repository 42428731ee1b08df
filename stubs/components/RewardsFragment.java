package components;

/** Stands in for kotlin Function9 (no arity the lambda uses), one of the function supertypes of Compose's ComposableLambda that app.di.ServiceContainer gathers. */
public interface RewardsFragment {
}

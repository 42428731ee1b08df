package statemachine

import com.tinder.StateMachine

/**
 * Stands in for the state-machine DSL that the code names statemachine.StateDsl (an obfuscated
 * library that no registry serves under that name). It hands on to the served
 * com.tinder.StateMachine: a builder wraps the definition of one state of a tinder graph, its
 * handlers register there, and a transition is tinder's TransitionTo.
 */
object StateDsl {

    /** The event type a handler reacts to. */
    class EventKeys<E : Any>(val type: Class<E>) {
        companion object {
            inline fun <reified E : Any> of(): EventKeys<E> = EventKeys(E::class.java)
        }
    }

    /** Registers the handlers of one state on a tinder graph. */
    abstract class Handlers(
        val definition: StateMachine.GraphBuilder<Any, Any, Any>.StateDefinitionBuilder<Any>
    ) {
        /** A handler run on the state it leaves, given the event. */
        inline fun <reified E : Any> on(noinline handler: Any.(E) -> Graph.State.Transition) =
            on(EventKeys.of<E>(), handler)

        /** A handler given the state it leaves and the event; one of any state type fits. */
        @JvmName("onFunction")
        inline fun <reified E : Any> on(noinline handler: (Nothing, E) -> Graph.State.Transition) =
            on(EventKeys.of<E>(), handler)

        fun <S, E : Any> on(key: EventKeys<E>, handler: (S, E) -> Graph.State.Transition) {
            @Suppress("UNCHECKED_CAST")
            val run = handler as (Any, E) -> Graph.State.Transition
            definition.on(eventMatcher = StateMachine.Matcher.any<Any, E>(key.type)) { event: E -> run(this, event).target }
        }

        fun transitionTo(from: Any, to: Any, sideEffect: Any? = null) =
            Graph.State.Transition(with(definition) { from.transitionTo(to, sideEffect) })
    }

    /** Handlers that name only the next state. */
    class StateBuilder(definition: StateMachine.GraphBuilder<Any, Any, Any>.StateDefinitionBuilder<Any>) :
        Handlers(definition) {
        /** The receiver of tinder's transitionTo is only its scope, so the target stands in for it. */
        fun transition(to: Any, sideEffect: Any? = null) = transitionTo(to, to, sideEffect)
    }

    class StateScope {
        /** Handlers that name the state they leave and the next one. */
        class Builder(definition: StateMachine.GraphBuilder<Any, Any, Any>.StateDefinitionBuilder<Any>) :
            Handlers(definition) {
            fun <F : Any, T : Any> transition(from: F, to: T, sideEffect: Any? = null) = transitionTo(from, to, sideEffect)
        }
    }

    class Builder {
        class StateScope(definition: StateMachine.GraphBuilder<Any, Any, Any>.StateDefinitionBuilder<Any>) :
            Handlers(definition)
    }

    class Graph {
        class State {
            /** The next state and side effect that a handler returns. */
            class Transition(val target: StateMachine.Graph.State.TransitionTo<Any, Any>)
        }
    }

    /** A transition as the machine reports it; Payload is a valid one with its side effect. */
    open class Action(val transition: StateMachine.Transition<Any, Any, Any>) {
        class Payload<T>(transition: StateMachine.Transition.Valid<Any, Any, Any>) : Action(transition) {
            @Suppress("UNCHECKED_CAST")
            fun payload(): T? = (transition as StateMachine.Transition.Valid<Any, Any, Any>).sideEffect as T?
        }
    }

    open class Event(val transition: StateMachine.Transition<Any, Any, Any>) {
        class Data(transition: StateMachine.Transition.Valid<Any, Any, Any>) : Event(transition) {
            fun sideEffect(): Any? = (transition as StateMachine.Transition.Valid<Any, Any, Any>).sideEffect
        }
    }
}

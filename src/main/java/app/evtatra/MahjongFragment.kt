/*
 * Hosts a game scene whose root view fills its parent and is centred, and relays view-model events
 * to the scene presenter. Value events on events2 go to onValue, and Ready and Retry scene events
 * go to onReady and onRetry. Subclasses can hook in before the base view is built by overriding
 * prepareView.
 */
package app.evtatra

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.presenter.BaseGameFragment
import app.presenter.SceneViewModel
import app.slots.ui.GameRoomViewModel

open class MahjongFragment<T, G> : BaseGameFragment<T, GameRoomViewModel, G>() where T : MahjongViewModel, G : MahjongPresenter{
    /**
     * Sets the root layout parameters for the given configuration.
     */
    override fun applyLayoutForConfig(newConfig: Configuration) {
        // The layout is rebuilt on each configuration change, so the view fills its container and
        // stays centred in both orientations.
        gameView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // subscribe to view model events
        val presenter = scene
        sceneViewModel.events2.observe(viewLifecycleOwner,
                {
                    // Only ValueEvent actions are forwarded, and the wrapped GameEvent is passed
                    // on unchanged.
                    if(it is MahjongViewModel.ViewAction.ValueEvent) presenter!!.onValue(it.value)
                }
        )
        sceneViewModel.getEvents().observe(viewLifecycleOwner,
                {
                    // Scene events other than Ready and Retry are ignored; here scene is read
                    // again on each event.
                    when(it){
                        is SceneViewModel.Event.Ready -> {
                            scene!!.onReady()
                        }
                        is SceneViewModel.Event.Retry -> {
                            scene!!.onRetry()
                        }
                        else -> {}
                    }
                }
        )
    }
    /**
     * Prepares the view before it is created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // prepareView runs before the base class creates the view, so a subclass can set up state
        // that view creation reads.
        prepareView()
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    /**
     * Hook for subclasses to prepare the view.
     */
    protected open fun prepareView() {
    }
}

/*
 * Android fragment that owns a GalteVex, sizes its scene from the bound listener and connects it
 * to the layout's BaseGameContent surface. loadScene starts the engine, attaches the surface if
 * the view already exists and hands over the scene, and onViewCreated attaches it if the view
 * arrives later. Resume, view destruction and destruction are forwarded to the surface and the
 * GalteVex, and surface readiness is relayed back to the listener on the GL thread.
 */
package app.galtevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.celebration.CelebrationCallback
import com.garvirio.game.R
import app.util.AppHelper
import app.util.Logger
import com.garvirio.gamecommon.baseGame.controls.BaseGameContent

/**
 * Hosts one GalteVex; bindListener must run before loadScene, since it creates the GalteVex that every
 * later call uses.
 */
class GalteVexFragment : BaseGameFragment(), GalteVex.GalteVexListener {

    private var listener: BaseGameFragment.SceneListener? = null
    private var sceneHeight = 0f
    private var sceneWidth = 0f
    private lateinit var galteVex: GalteVex
    private var sceneLoaded = false

    override fun onGameReady() {
        val fragment = this
        // onSceneFinished is queued on the GL thread rather than called on the thread that
        // reported the surface change.
        galteVex.runOnGlThread { fragment.notifyListener(fragment) }
    }

    private fun notifyListener(fragment: GalteVexFragment) {
        val iSceneListener = fragment.listener
        iSceneListener?.onSceneFinished()
    }

    override fun onSurfaceReady() {
    }

    override fun clearRegistry() {
        registry.clear()
    }

    override fun runOnUpdateThread(action: Runnable) {
        galteVex!!.runOnUpdateThread(action)
    }

    override fun bindListener(pListener: BaseGameFragment.SceneListener) {
        this.listener = pListener
        if (this.listener != null) {
            val aSpecification = pListener!!.getScaleFactor()
            // Example: if getTwoDp returns 2 and the scale factor is 1.5, the scene is 640 wide
            // and 960 high.
            this.sceneWidth = 320.0f * AppHelper.getTwoDp()
            this.sceneHeight = this.sceneWidth * aSpecification
        }

        // A new GalteVex is created on every bind even when no listener was given; the scene size
        // then stays 0.
        this.galteVex = GalteVex(this)
    }

    private fun attachContent() {
        val aView = view
        if (aView != null) {
            val aResult = aView.findViewById<View>(R.id.ae_content) as BaseGameContent
            // Example: a 640 by 960 scene gives an aspect ratio of about 0.667.
            aResult.setAspectRatio(this.sceneWidth.toDouble() / this.sceneHeight)
            galteVex!!.setRenderSurface(aResult)
        }
    }

    override fun loadScene(pGameScene: CelebrationCallback) {
        this.galteVex!!.initEngine(this.sceneWidth, this.sceneHeight)
        attachContent()
        this.galteVex!!.setScene(pGameScene)
        sceneLoaded = true
    }

    /** A host added by the game screen gets its view after loadScene: the surface is attached then. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // sceneLoaded keeps a surface from being attached before initEngine has created the
        // engine.
        if (sceneLoaded) attachContent()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ae_game, container, false)
    }

    override fun onDestroy() {
        Logger.logVerbose("%s.onDestroy", GalteVexFragment::class.java.name)
        this.listener = null
        // release stops the engine and drops the surface and listener references held by the
        // GalteVex.
        this.galteVex!!.release()
        super.onDestroy()
    }

    override fun onDestroyView() {
        val aView = view
        if (aView != null) {
            val aResult = aView.findViewById<View>(R.id.ae_content) as BaseGameContent
            aResult.b()
        }
        super.onDestroyView()
        clearRegistry()
    }

    override fun onResume() {
        super.onResume()
        // If loadScene has not yet started the engine, GalteVex.resume keeps polling until it has.
        galteVex!!.resume()
    }

    companion object Factory {
        fun create(): GalteVexFragment {
            return GalteVexFragment()
        }
    }
}

/*
 * Shows one gift product as an inflated card with an image, a spade-prefixed count and an overlay
 * that covers the card while the product is unavailable. The init block inflates the layout into
 * this view, looks up the child controls and stores them together in giftControls. After that,
 * setProduct fills the image and count, and setProductAvailable toggles the layout's clickability
 * and the overlay. The embedded button gets its pressed and normal images but is set neither
 * focusable nor clickable, so clickability is governed on the layout itself.
 */
package app.lobby

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import app.betting.GiftItem
import app.res.LayoutIds
import app.resources2.ResourceIds
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible

import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

internal class JalsaLiaGiftView(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private class GiftControls(
            val view: View,
            /*imageControlView*/
            val imageControl: ImageControl,
            val buttonControl: ButtonControl,
            /*spadesValue*/
            val spadesValue: TextControl,
            /*productUnavailableComponents*/
            val overlay: View
    )


    private var giftControls: GiftControls? = null
    private var product: GiftItem? = null
    /**
     * Starts false, but the overlay and clickable flag are only applied when setProductAvailable
     * is called; until then the layout's own initial visibility stands.
     */
    private var productAvailable = false

    private fun updateClickable() {
        // Returns early while giftControls is unset, so nothing changes before init has stored the
        // controls.
        val controls = giftControls ?: return
        if (productAvailable) {
            isClickable = true
            controls.overlay.makeInvisible()
        } else {
            isClickable = false
            controls.overlay.makeVisible()
        }
    }

    private fun setProductImage(s: String) {
        // An empty type name skips setImage, leaving whatever image was shown before.
        if (s.isNotEmpty()) {
            giftControls?.imageControl?.setImage(s)
        }
    }

    private fun setSpades(i: Int) {
        // Prefixes the count with a spade sign, so a count of 25 is shown as ♠25.
        val format = "\u2660%d"
        giftControls?.spadesValue?.text = String.format(format, i)
    }


    fun setProduct(gift: GiftItem) {
        product = gift
        setProductImage(gift.typeName)
        setSpades(gift.count)
    }

    fun setProductAvailable(available: Boolean) {
        if (productAvailable != available) {
            productAvailable = available
        }
        // Runs even when the flag did not change, so each call reapplies the overlay visibility
        // and the clickable state.
        updateClickable()
    }

    init {
        // With attachToRoot true the layout's views become children of this ConstraintLayout, and
        // the returned productView is this view itself.
        val productView = LayoutInflater.from(context).inflate(LayoutIds.jalsaLia_gift, this, true)
        /*Views for control*/
        /*holder*/
        val jalsaLiaProductView: View = productView.findViewById<View>(ResourceIds.view_jalsaLia_gift)
        /*image*/
        val imageControlView: ImageControl = productView.findViewById(ResourceIds.imageControl_jalsaLia_gift)
        /*button*/
        val buttonControlView: ButtonControl = productView.findViewById(ResourceIds.buttonControl_jalsaLia_gift)

        /*spadesValue*/
        val spadesValue: TextControl = productView.findViewById(ResourceIds.textControl_jalsaLia_gift_spadesValue)
        /*productUnavailableComponents*/
        val productUnavailableComponents: View = productView.findViewById(ResourceIds.view_jalsaLia_gift_overlay)

        val controls = GiftControls(jalsaLiaProductView, imageControlView, buttonControlView, spadesValue, productUnavailableComponents)
        buttonControlView.setStateImages("images/jalsalia_buy_gift_button_normal.png",
                "images/jalsalia_buy_gift_button_pressed.png")
        // Keeping the button out of focus and clicks leaves the card's clickable state, toggled in
        // updateClickable, as the only one that matters.
        buttonControlView.isFocusable = false
        buttonControlView.isClickable = false

        giftControls = controls
    }
}

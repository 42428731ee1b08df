package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import androidx.core.content.res.ResourcesCompat
import app.core.DrawableRes
import app.core.ResourceIdsPrimary
import app.player.AnimationHelper
import app.util.AppHelper
import app.util.ColorPalette

/**
 * View with 3 tabs. Supports scrolling to next and previous.
 * Supports looping - in that case, the indicators shift left or right,
 * so current item is always in middle.
 * Otherwise - sticks to start or end.
 */
class LobbyTabsIndicator
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
  : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener
{
  private var listener: TabsListener? = null

  private var currentPage = 0
  private var positionOffset = 0.0f
  private var selectedTab = 0

  private var indicatorsLoop = true

  private val barColor = ColorPalette.resolveColor(ResourceIdsPrimary.lobbyTabsSelected)
  private val highlightColor = ColorPalette.resolveColor(ResourceIdsPrimary.lobbyTabsSelected)
  private val normalTextColor = ColorPalette.resolveColor(ResourceIdsPrimary.lobbyTabsNormal)
  private val trackColor = ColorPalette.resolveColor(ResourceIdsPrimary.lobbyTabsLine)

  private var textColor = highlightColor // to animate in case of slide

  private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val barRect = Rect()

  private val unreadIcon = ResourcesCompat.getDrawable(resources, DrawableRes.unreadBadge, null)
  private val unreadIconSize = AppHelper.dpToPxInt(9)
  private val unreadRect = Rect()

  private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

  // If a tab has touched down, dragging is not yet active.
  // We start dragging only after the user scrolls more than
  // N% of view width.
  private var touchDownX = 0.0f

  private var dragging = false
  private var dragOffset = 0.0f

  interface TabsListener {
    val tabs: ArrayList<LobbyTabsControl.Tab>
    val tabsCount: Int

    fun getCurrentItem(): Int
    fun setCurrentItem(item: Int)
    val currentItemRounded: Int

    fun onTabSelected(index: Int)
    fun onTabDeselected(index: Int)
  }

  init {
    textPaint.textAlign = Paint.Align.CENTER
    textPaint.textSize = AppHelper.dpToPx(16.0f)
    textPaint.typeface = Typeface.createFromAsset(context.assets, "fonts/Roboto-Bold.ttf")
  }

  private fun drawBar(canvas: Canvas, left: Int, width: Int) {
    // The selection bar is 2px tall along the bottom edge and is drawn over the 1px track.
    barRect.top = measuredHeight - 2
    barRect.bottom = measuredHeight

    this.barRect.left = left
    this.barRect.right = left + width

    barPaint.color = barColor
    canvas.drawRect(barRect, barPaint)
  }

  private fun drawTab(canvas: Canvas, index: Int, x: Float, y: Float, widthPerTab: Int) {
    // When looping, tabs that fall outside of the view wrap around to the other side.
    var x = x
    val l = listener!!
    if (indicatorsLoop) {
      // Shifting by tabsCount * widthPerTab moves a tab more than half a slot off one edge to the
      // matching slot past the other edge. With 5 tabs of 100px, x = -60 becomes 440.
      if (x < -0.5f * widthPerTab) {
        x += (l.tabsCount * widthPerTab).toFloat()
      } else if (x > measuredWidth + 0.5f * widthPerTab) {
        x -= (l.tabsCount * widthPerTab).toFloat()
      }
    }

    val integerPart = l.currentItemRounded

    textPaint.color = if (index == integerPart) {
      textColor
    } else {
      normalTextColor
    }
    canvas.drawText(l.tabs[index].title, x, y, textPaint)

    if (l.tabs[index].marked) {
      unreadRect.left = (x + widthPerTab * 0.48).toInt() - unreadIconSize
      unreadRect.right = unreadRect.left + unreadIconSize

      unreadIcon?.bounds = unreadRect
      unreadIcon?.draw(canvas)
    }
  }

  private fun selectTab(index: Int) {
    if (selectedTab != index) {
      listener?.onTabDeselected(selectedTab)
      selectedTab = index
      listener?.onTabSelected(selectedTab)
    }
    startAnimation(object : AnimationHelper.ButtonSlideAnimation(150L, 0.3f, 1.0f,
      object : AnimationHelper.AnimationCallback {
        override fun onFinished() {
          textColor = highlightColor
          invalidate()
        }
      }
    ) {
      override fun applyValue(progress: Float) {
        // Fades the highlight in by scaling its alpha from the animation progress while keeping
        // its RGB. At progress 0.5 the alpha byte is 127, so 0xFF112233 becomes 0x7F112233.
        textColor = (((255 * progress).toInt() shl 24) + (highlightColor and 0x00FFFFFF))
        invalidate()
      }
    })
  }

  private val isAtStart: Boolean
    get() {
      val l = listener!!
      // Holds at the first tab, and also at the second tab while the pager still reports page 0.
      return (l.currentItemRounded == 1 && currentPage == 0) || l.currentItemRounded == 0
    }

  private val isAtEnd: Boolean
    get() {
      val l = listener!!
      // This mirrors isAtStart at the other end and needs at least two tabs to be meaningful.
      if (l.currentItemRounded == l.tabs.size - 2 &&
          (currentPage == l.tabs.size - 2 || currentPage == l.tabs.size - 1)) return true
      if (l.currentItemRounded == l.tabs.size - 1) return true
      return false
    }

  private fun setCurrentItemByPosition(x: Float) {
    // Maps a touch x to one of three equal slots, with 0 for the left slot and 1 for the middle.
    // So direction is -1, 0 or +1 relative to the middle tab. With width 300, x = 250 gives point
    // 2 and direction +1.
    val point = (x / (measuredWidth / 3.0f)).toInt()

    var direction = point - 1
    // A negative x truncates toward zero to point 0, so one more step is taken off to still move
    // backwards.
    if (x < 0.0f) {
      direction = point - 2
    }

    val l = listener ?: return

    // Without looping, or with exactly three tabs, a tap past the first or last tab is ignored. A
    // tap on another slot is shifted by one, because the selected tab then sits at the edge and
    // not in the middle.
    if (!indicatorsLoop || l.tabsCount == 3) {
      if (isAtEnd && l.currentItemRounded == l.tabsCount - 1) {
        if (direction == 1) {
          return
        } else {
          direction--
        }
      } else if (isAtStart && currentPage == 0) {
        if (direction == -1) {
          return
        } else {
          direction++
        }
      }
    }

    // The scroll lasts 100 ms per tab moved, and 100 ms when it only settles back to the current
    // tab.
    val time = if (direction == 0) {
      100L
    } else {
      l.setCurrentItem(l.getCurrentItem() + direction)
      100L * Math.abs(direction)
    }
    val travelled = dragOffset
    // Animates dragOffset from its current value back to 0. Dragging is cleared only when the
    // animation ends, so the tabs keep their dragged offset until then.
    val animation = ScrollAnimation(time, this, travelled, object : AnimationHelper.AnimationCallback {
      override fun onFinished() {
        dragging = false
        invalidate()
      }
    })
    startAnimation(animation)
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    listener?.run {
      // Folds the pager position into the tab range, so a pager with more pages than tabs maps
      // back onto the tabs.
      currentPage = position % tabsCount
      this@LobbyTabsIndicator.positionOffset = positionOffset
      invalidate()
    }

  }

  override fun onPageScrollStateChanged(state: Int) {}

  override fun onPageSelected(position: Int) {
    listener?.run {
      // Uses the same modulo as onPageScrolled so that the selected index always matches a tab
      // index.
      selectTab(position % tabsCount)
    }
  }

  fun setTabUnread(index: Int, unread: Boolean) {
    listener?.run {
      this.tabs[index].marked = unread
      invalidate()
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val l = listener ?: return
    if (l.tabsCount <= 0) return

    // Baseline that centers the text vertically
    val textY = measuredHeight / 2.0f - (textPaint.descent() + textPaint.ascent()) / 2.0f
    // The unread badge's vertical bounds are set here once per frame, and drawTab only sets its
    // horizontal bounds.
    unreadRect.top = textY.toInt() - unreadIconSize
    unreadRect.bottom = textY.toInt()

    // Draw background layer bar
    barRect.top = measuredHeight - 1
    barRect.bottom = measuredHeight
    barRect.left = 0
    barRect.right = measuredWidth
    barPaint.color = trackColor
    canvas.drawRect(barRect, barPaint)

    if (!indicatorsLoop) {
      // Draw a non-looping set of tabs.
      val widthPerTab = width / 3

      var page = currentPage
      if (isAtEnd) {
        // At the end the tabs stop scrolling. The last page is shifted back one slot so the last
        // tab sits in the right slot and only the bar moves.
        val isLastElement = page == l.tabs.size - 1;
        val isSecondLastElement = page == l.tabs.size - 2;
        var barX: Int
        if (isLastElement) {
          page--
          barX = (widthPerTab * (l.currentItemRounded + positionOffset) / 2).toInt() - widthPerTab
        } else if (isSecondLastElement) {
          barX = (widthPerTab * (l.currentItemRounded + positionOffset) / 2).toInt() -
              (1.5 * widthPerTab).toInt()
        } else {
          barX = widthPerTab
        }

        drawBar(canvas, barX, widthPerTab)

        for (i in 0 until l.tabs.size) {
          var x = (i - page + 1.5f) * widthPerTab
          if (dragging) {
            x += dragOffset.toInt()
          }
          drawTab(canvas, i, x, textY, widthPerTab)
        }
      } else if (isAtStart) {
        drawBar(canvas,
          (widthPerTab * (l.currentItemRounded + positionOffset) / 2).toInt(),
          widthPerTab);

        // At the start the first tab is kept in the left slot, so page 0 is drawn as if it were
        // page 1.
        if (page == 0) {
          page++
        }

        for (i in 0 until l.tabs.size) {
          var x = (i - page + 1.5f) * widthPerTab
          if (dragging) {
            x += dragOffset.toInt()
          }
          drawTab(canvas, i, x, textY, widthPerTab)
        }
      } else {
        drawBar(canvas, widthPerTab,  widthPerTab)

        for (i in 0 until l.tabs.size) {
          var x = (i - page + 1.5f - positionOffset) * widthPerTab
          if (dragging) {
            x += dragOffset.toInt()
          }
          drawTab(canvas, i, x, textY, widthPerTab)
        }
      }
    } else if (l.tabsCount > 3) {
      // Draw a looping set of tabs.
      // In this case, the scrolling is done in the middle of the three indicators.
      // Everything shifts left and right depending on current item.
      val widthPerTab = width / 3
      drawBar(canvas, widthPerTab, widthPerTab)

      for (i in 0 until l.tabs.size) {
        var x = (i - currentPage + 1.5f - positionOffset) * widthPerTab
        if (dragging) {
          x += dragOffset.toInt()
        }
        drawTab(canvas, i, x, textY, widthPerTab)
      }
    } else {
      // Or, in case there are three items or fewer, all are drawn, and we shift on left and right border.
      val widthPerTab = width / l.tabsCount
      var barPosX = ((currentPage + positionOffset) * widthPerTab).toInt()
      if (dragging) {
        barPosX += dragOffset.toInt()
      }
      drawBar(canvas, barPosX, widthPerTab)

      // Draw magic second bar.
      if (barPosX - width + widthPerTab > 0) {
        drawBar(canvas, barPosX - width, widthPerTab)
      }

      for (i in 0 until l.tabs.size) {
        var x = (i + 0.5f) * widthPerTab + dragOffset
        if (dragging) {
          x += dragOffset.toInt()
        }
        drawTab(canvas, i, x, textY, widthPerTab)
      }
    }
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    if (listener == null) {
      return super.onTouchEvent(event)
    }
    if (event != null) {
      when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
          touchDownX = event.x
          if (dragging) {
            clearAnimation()
            dragging = false
          }
        }

        MotionEvent.ACTION_MOVE -> {
          if (dragging) {
            dragOffset = event.x - touchDownX
            invalidate()
          } else {
            // Dragging starts only after the finger has moved more than 5% of the width, and only
            // with more than three tabs.
            if (Math.abs(event.x - touchDownX) > 0.05f * measuredWidth) {
              if (listener!!.tabsCount > 3) {
                dragging = true
              }
            }
          }

          // Dragging is cancelled when a drag would move past the last tab or before the first.
          if (listener!!.currentItemRounded == listener!!.tabsCount - 1 && (event.x - touchDownX <= 0.0f)) {
            dragging = false
          }

          if (listener!!.currentItemRounded == 0 && isAtStart && (event.x - touchDownX >= 0.0f)) {
            dragging = false
          }
        }

        MotionEvent.ACTION_UP -> {
          if (dragging) {
            // Treats the point under the dragged content, relative to the centre, as if it were
            // the tapped position.
            setCurrentItemByPosition(measuredWidth / 2.0f - dragOffset)
          } else {
            setCurrentItemByPosition(event.x)
          }
        }
      }
    }
    // Consumes every event once a listener is set, so the ACTION_MOVE and ACTION_UP events of the
    // gesture keep arriving.
    return true
  }

  fun setIndicatorsLoop(loop: Boolean) {
    indicatorsLoop = loop
  }

  fun setLobbyTabsIndicatorListener(listener: TabsListener?) {
    this.listener = listener
  }

  fun setTabsUnread(vararg pUnreads: Boolean) {
    listener?.run {
      for (i in 0 until this.tabs.size) {
        // Tabs beyond the given flags are cleared, not left unchanged.
        this.tabs[i].marked = i < pUnreads.size && pUnreads[i]
      }
      invalidate()
    }
  }

  private class ScrollAnimation(
    duration: Long,
    val indicator: LobbyTabsIndicator,
    a: Float,
    callback: AnimationHelper.AnimationCallback?
  ) : AnimationHelper.ButtonSlideAnimation(duration, a, 0f, callback) {
    override fun applyValue(progress: Float) {
      // The progress value is the interpolated offset in pixels, from the start value down to 0.
      indicator.dragOffset = progress
      indicator.invalidate()
    }
  }
}

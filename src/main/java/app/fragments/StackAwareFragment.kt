package app.fragments

import app.dialogs.DialogFragmentHost
import app.game.RoundState
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment3

abstract class StackAwareFragment : BaseGameFragment() {

    var cache = mutableMapOf<Any, Any>()

    /**
     * Возвращает текущее состояние игры
     */
    abstract fun getGameState(): Int

    abstract fun onUpdate()

    abstract fun onPrepare()

    abstract fun onReset()

    abstract fun onRelease()

    /**
     * Выводит флаг состояния игры
     */
    abstract fun isGameRunning(): Boolean

    abstract fun runWhenReady(runnable: Runnable)

    abstract fun getBottomBar(): RoundState

    open fun onSubMenuShown(pSubMenuFragment: BaseGameFragment3) {}

    fun isActiveTopFragment(): Boolean {
        // The fragment counts as active top only when it is visible, the activity is not locked,
        // and it sits on top of the stack or directly under a dialog host.
        return !isHidden && !isActivityLocked() && isPrecededByGameFragment()
    }

    /**
     * Проверяет, заблокирована ли активити в данный момент
     *
     * @return true, если активити заблокирвана, иначе false
     */
    private fun isActivityLocked(): Boolean {
        // An activity that is not a GameActivity is treated as unlocked.
        return (requireActivity() as? GameActivity)?.isLocked ?: false
    }

    /**
     * Определяет, является ли верхний фрагмент в стеке StackAwareFragment, либо верхний
     * фрагмент - DialogFragmentHost, а под ним лежит StackAwareFragment.
     *
     * @return true, если одно из этих условий выполняется
     */
    private fun isPrecededByGameFragment(): Boolean {
        val fragmentManager = parentFragmentManager
        var result = false
        // An empty list gives false.
        if (!fragmentManager.fragments.isEmpty()) {
            val lastFragment = fragmentManager.fragments.last()
            if (lastFragment is StackAwareFragment) {
                result = true
            } else if (fragmentManager.fragments.size > 1) {
                if (lastFragment is DialogFragmentHost) {
                    result =
                        fragmentManager.fragments[fragmentManager.fragments.lastIndex - 1] is StackAwareFragment
                }
            }
        }
        return result
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    open fun clearCache() {
        cache.clear()
    }
}

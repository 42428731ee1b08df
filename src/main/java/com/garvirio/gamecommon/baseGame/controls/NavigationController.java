/*
 * Keeps a stack of fragments shown in this view and mirrors each FragmentManager back stack entry
 * with a tag in backStack. pushFragment adds a fragment under a fresh tag and a back stack entry
 * of the same name. The pop and clear methods remove tags and pop the matching entries by that
 * name. The remaining methods look up the top tag's fragment to pause, resume, refresh or redirect
 * it. setFragmentManager must be called before any of them.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.countries.EnumRegistry;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment;
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment;

import java.util.Vector;

public class NavigationController extends FrameLayout {

    /**
     * Tags in push order; element 0 is the root, which popFragment and popToRoot keep.
     */
    private Vector backStack = new Vector();
    private FragmentManager fragmentManager;

    public NavigationController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private String uniqueTag(BaseGameFragment fragment) {

        String tag = fragment.getClass().getName();

        int i = 0;
        // Uses the class name as is when it is free; otherwise a counter is appended (Foo, then
        // Foo1, Foo2 and so on) until no fragment holds the tag.
        while (fragmentManager.findFragmentByTag(tag) != null) {
            i++;
            tag = fragment.getClass().getName() + i;
        }

        return tag;
    }

    private void onTopChanged() {
        final String tag = (String) backStack.lastElement();
        final Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof SubMenuFragment) {
            ((SubMenuFragment) fragment).onTopChanged();
        }
    }

    public boolean isAtRoot() {
        // An empty stack also counts as being at the root.
        return backStack.size() <= 1;
    }

    public void pauseTopFragment() {
        if (!backStack.isEmpty()) {
            final String tag = (String) backStack.lastElement();
            final Fragment fragment = fragmentManager.findFragmentByTag(tag);

            if (fragment instanceof BaseGameFragment) {
                ((BaseGameFragment) fragment).pause();
            }
        }
    }


    public void refreshTopFragment() {
        if (!backStack.isEmpty()) {
            final String tag = (String) backStack.lastElement();
            final Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment instanceof SubMenuFragment) {
                ((SubMenuFragment) fragment).onFragmentShown();
            } else if (fragment instanceof BaseGameFragment) {
                ((BaseGameFragment) fragment).resume();
            }
        }
    }

    public void resumeTopFragment() {
        if (!backStack.isEmpty()) {
            final String tag = (String) backStack.lastElement();
            final Fragment fragment = fragmentManager.findFragmentByTag(tag);

            if (fragment instanceof BaseGameFragment) {
                ((BaseGameFragment) fragment).resume();
            }
        }
    }

    public BaseGameFragment getTopFragment() {
        if (!backStack.isEmpty()) {
            final String tag = (String) backStack.lastElement();
            return (BaseGameFragment) fragmentManager.findFragmentByTag(tag);
        }
        return null;
    }

    public void openSection(EnumRegistry.Section section, Bundle args) {
        if (!backStack.isEmpty()) {
            final String tag = (String) backStack.lastElement();
            final Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment instanceof BaseGameFragment) {
                // A null section resumes the top fragment instead of opening a section.
                if (section != null)
                    ((BaseGameFragment) fragment).showSection(section, args);
                else
                    ((BaseGameFragment) fragment).resume();
            }
        }
    }

    public void popFragment() {

        if (backStack.size() > 1) {
            final String tag = (String) backStack.lastElement();
            backStack.remove(tag);

            // The tag is also the back stack entry name, so the inclusive pop removes the entry
            // this fragment was added with.
            fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // popBackStack runs asynchronously, so the new top is notified through a posted
            // runnable instead of right away.
            NavigationController.this.post(() -> NavigationController.this.onTopChanged());
        }
    }

    public void popToRoot() {

        if (backStack.size() > 1) {
            // With tags [A, B, C], popping entry B inclusively removes B and C from the fragment
            // manager, and backStack shrinks to [A]; no onTopChanged is sent here.
            final String tag = (String) backStack.get(1);
            while (backStack.size() > 1)
                backStack.remove(backStack.lastElement());
            fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void pushFragment(BaseGameFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }

        // Records this view's id for the fragment; the same id is the container the fragment is
        // added to, so this view needs an id.
        args.putInt("parentViewId", getId());

        final String tag = uniqueTag(fragment);

        backStack.addElement(tag);

        // The tag serves as both the fragment tag and the back stack entry name, which the pop
        // methods rely on.
        fragmentManager
                .beginTransaction()
                .addToBackStack(tag)
                .add(getId(), fragment, tag)
                .commit();

    }

    public void clearBackStack() {
        if (!backStack.isEmpty()) {
            // Popping the root entry inclusively removes every fragment this controller pushed;
            // backStack is emptied even when the pop is skipped.
            final String firstTag = (String) backStack.get(0);
            backStack.clear();
            // Once the activity's state is saved (stopped, or ending) its fragments go with it.
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.popBackStack(firstTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    public void setFragmentManager(FragmentManager mgr) {
        fragmentManager = mgr;
    }

}

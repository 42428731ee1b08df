/*
 * Static helpers that move, resize, rotate, fade and shake Android views, plus ValueAnimator
 * wrappers that feed values to sprites or to overridable hooks. The helpers with an animate flag
 * either build a ButtonSlideAnimation subclass, which interpolates a float linearly from a start
 * to an end value and passes each frame's value to applyValue, or write the end value at once.
 * Animated slides and fades go through chainAnimation, which starts them on a host view merged
 * with whatever that host is already running, so effects stack rather than replace each other.
 * Completion is reported through AnimationCallback, fired from each animation's end listener.
 */
package app.player;

import sprites.ImageSprite;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.transition.AutoTransition;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import app.core.AttrIds;
import app.countries.EnumRegistry;

public abstract class AnimationHelper {
	
	/**
	 * The static block sets its duration to 250 ms, and since both fields point at one object, a
	 * change made through either is seen through the other.
	 */
	public static AutoTransition autoTransition = new AutoTransition();
	/** The same transition, as the gamers screen names it. */
	public static AutoTransition transition = autoTransition;
	
	static {
		autoTransition.setDuration(250);		
	}
	
	/**
	 * Fades view from its alpha at call time to value over 250 ms, merged with the view's running
	 * animations; for example alpha 1 and value 0.5 reach 0.75 halfway.
	 */
	static public void fadeTo( View view, float value ) {
		Animation a = new ViewAlphaAnimation( view, value );
		chainAnimation( view, a );
	}
    
    /**
     * view is the host the animation is started on, while animationView is the one whose height
     * changes, starting from its measured height.
     */
    static public void animateHeight( View view, View animationView, int height ) {
    	setHeight( view, animationView, height, true, null );
    }
    

	static public void changeHeight(View view, View animationView, int height, boolean animate) {
		setHeight( view, animationView, height, animate, null );
	}
	
	/**
	 * With animate false, the layout params height is written and a layout is requested.
	 */
	static public void setHeight(View view, View animationView, int height, boolean animate, final AnimationCallback callback) {
		// The callback only runs on the animated path; the direct branch sets the height without
		// calling it. Animated frames truncate the value to int, so going from a measured 100 to
		// 40 passes 70 halfway.
		if (animate) {
			Animation a = new SlideAnimation( animationView, height, EnumRegistry.TransformProperty.H, callback );
			chainAnimation( view, a );
		} else {
			ViewGroup.LayoutParams lp = animationView.getLayoutParams();
			lp.height = height;
			animationView.requestLayout();
		}
	}
	
	static public void changeX(View view, View animationView, int x, boolean animate) {
		setX( view, animationView, x, animate, null );
	}
	
	static public void setX(View view, View animationView, int x, boolean animate, final AnimationCallback callback) {
		if (animate) {
			Animation a = new SlideAnimation( animationView, x, EnumRegistry.TransformProperty.X, callback );
			chainAnimation( view, a );
		} else {
			animationView.setX( x );
		}
	}
	
	static public void animateY( View view, View animationView, int y ) {
		setY( view, animationView, y, true, null );
	}

	static public void animateYWithListener( View view, View animationView, int y, final AnimationCallback callback ) {
		setY( view, animationView, y, true, callback );
	}
	
	static public void changeY(View view, View animationView, int y, boolean animate) {
		setY( view, animationView, y, animate, null );
	}
	
	static public void setY(View view, View animationView, int y, boolean animate, final AnimationCallback callback) {
		if (animate) {
			Animation a = new SlideAnimation( animationView, y, EnumRegistry.TransformProperty.Y, callback );
			chainAnimation( view, a );
		} else {
			animationView.setY( y );
		}
	}
	
	/**
	 * Starts the animation on v itself rather than through chainAnimation, so it takes the place
	 * of whatever animation v is running.
	 */
	static public void animateAlpha( final View v, float from, float to, long duration, final AnimationCallback callback ) {
	    ButtonSlideAnimation a = new ButtonSlideAnimation( duration, from, to, callback ) {
			@Override
			protected void applyValue( float value ) {
				v.setAlpha( value );
			}
		};
		v.startAnimation( a );
	}
	
	static public void fadeIn( final View v, float from, long duration ) {
		animateAlpha( v, from, 1.f, duration, null );
	}
	
	static public void fadeInWithListener( final View v, float from, long duration, final AnimationCallback listener ) {
		animateAlpha( v, from, 1.f, duration, listener );
	}
	
	static public void fadeOut( final View v, float from, long duration, final AnimationCallback listener ) {
		ButtonSlideAnimation a = new ButtonSlideAnimation( duration, from, 0.f, listener ) {
			@Override
			protected void applyValue( float value ) {
				v.setAlpha( value );
			}
		};
		v.startAnimation( a );
	}
	
	// Fades the view from its current alpha to "to", then runs endAction.
	static public void fadeOutThen( final View v, float to, long duration, final Runnable endAction ) {
		// The method reference reads endAction here, so a null endAction throws at once rather
		// than at the end; the fade starts from the view's current alpha.
		animateAlpha( v, v.getAlpha(), to, duration, endAction::run );
	}

	// Moves the view's x through the given positions, then runs endAction.
	static public void shake( View v, final Runnable endAction, float ... xs ) {
		// Visits each value in xs in order within 250 ms in total, e.g. xs of 100, 90, 110, 100
		// wiggles around 100 and settles there; endAction is called without a null check and also
		// runs if the animator is cancelled.
		ObjectAnimator a = ObjectAnimator.ofFloat( v, "x", xs );
		a.setDuration( 250 );
		a.addListener( new android.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd( Animator animation ) {
				endAction.run();
			}
		});
		a.start();
	}

	static public void animateXTo( final View v, float x, long duration, final AnimationCallback listener ) {
		ButtonSlideAnimation a = new ButtonSlideAnimation( duration, v.getX(), x, listener ) {
			@Override
			protected void applyValue( float value ) {
				v.setX( value );
			}
		};
		v.startAnimation( a );
	}
	
	/**
	 * Base for the view animations here: holds a start and end, runs linearly for the given
	 * duration and reports the end to an optional AnimationCallback. Subclasses apply each value
	 * by overriding applyValue.
	 */
	static public abstract class ButtonSlideAnimation extends Animation {
		
		protected float from;
		protected float to;
		
		AnimationCallback listener;
		
		public ButtonSlideAnimation( long duration, float from, float to ) {
			this( duration, from, to, null );
		}
		
		public ButtonSlideAnimation( long duration, float from, float to, final AnimationCallback callback ) {
			super();
			
			this.from = from;
			this.to = to;
			
			setDuration( duration );
			setInterpolator( new LinearInterpolator() );
			listener = callback;
			
			setAnimationListener( new AnimationListener() {

				@Override
				public void onAnimationEnd( Animation arg0 ) {
					if (listener != null) {
						listener.onFinished();
					}
				}

				@Override
				public void onAnimationRepeat( Animation animation ) {
				}

				@Override
				public void onAnimationStart( Animation animation ) {
				}
			});
			
			// onStart runs inside this constructor, before any subclass constructor body, so an
			// override sees subclass fields such as the view still unset.
			onStart();
		}
		
		protected void onStart() {
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
	    	
	    	// For example from 0, to 200 and interpolatedTime 0.25 give 50; at 1 the value is
	    	// exactly to.
	    	applyValue( (to - from) * interpolatedTime + from );
			
		}

		protected void applyValue( float value ) {
		}
	}
	
	static public class ViewAlphaAnimation extends ButtonSlideAnimation {
		
		private View v;
		
		public ViewAlphaAnimation( View view, float value ) {
			this( view, value, null );
		}
		
		public ViewAlphaAnimation( View view, float value, final AnimationCallback callback ) {
			super( 250, view.getAlpha(), value, callback );
			v = view;
		}

		@Override
		protected void applyValue( float value ) {
			v.setAlpha( value );
		}
	}
	
	static public class SlideAnimation extends ButtonSlideAnimation {
		
		private View v;
		private EnumRegistry.TransformProperty p;
		
		public SlideAnimation( View view, float value, EnumRegistry.TransformProperty property ) {
			this( view, value, property, null );
		}
		
		/**
		 * Reads the start value for a property; X, Y and ROTATE are truncated, so an x of 12.7
		 * starts the slide at 12, and W and H read measured sizes, which are 0 before the view has
		 * been measured.
		 */
		private static int getPropertyValue( View view, EnumRegistry.TransformProperty property ) {
			switch ( property ) {
			case X:
				return (int) view.getX();
			case Y:
				return (int) view.getY();
			case W:
				return view.getMeasuredWidth();
			case H:
				return view.getMeasuredHeight();
			case ROTATE:
				return (int) view.getRotation();
			default:
				return 0;
			}
		}

		@Override
		protected void applyValue( float value ) {
			// X, Y and ROTATE set view properties directly; W and H write the layout params and
			// then ask the parent to lay out again for the new size to take effect.
			switch ( p ) {
			case X:
				v.setX( value );
				break;
			case Y:
				v.setY( value );
				break;
			case W:
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.width = (int) value;
				v.getParent().requestLayout();
				break;
			case H:
				ViewGroup.LayoutParams lp2 = v.getLayoutParams();
				lp2.height = (int) value;
				v.getParent().requestLayout();
				break;
			case ROTATE:
				v.setRotation( value );
				break;
			}
		}

		public SlideAnimation(View view, float value, EnumRegistry.TransformProperty property, final AnimationCallback callback ) {
			super( 250, getPropertyValue( view, property ), value, callback );
			v = view;
			p = property;
		}
		
		public SlideAnimation(View view, float from, float to, long duration, EnumRegistry.TransformProperty property, final AnimationCallback callback ) {
			super( duration, from, to, callback );
			v = view;
			p = property;
		}
	}
	
	public static Animation createAnimation(Context The){
		return AnimationUtils.loadAnimation( The, AttrIds.attrSecondary );
	}
	
	static public void translateXWithListener( View v, final AnimationCallback listener, float ... values ) {
	    
		// Animates translationX, the offset from the layout position, rather than x; a single
		// value animates from the current translation to it.
		ObjectAnimator a = ObjectAnimator.ofFloat( v, "translationX", values );
	    a.setDuration( 250 );
	    a.addListener( new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel( Animator arg0 ) {
			}

			@Override
			public void onAnimationEnd( Animator arg0 ) {
				if (listener != null) {
					listener.onFinished();
				}
			}

			@Override
			public void onAnimationRepeat( Animator arg0 ) {
			}

			@Override
			public void onAnimationStart( Animator arg0 ) {
				
			}
		});
	    a.start();
	    
	}
	
	static public void translateX( View v, float ... values) {
		translateXWithListener( v, null, values );
	}	
	
	// Starts the animation together with whatever animations are already running on the target.
	static public void chainAnimation( View target, Animation animation ) {
		
		// shareInterpolator false keeps each child's own interpolator and duration. Children of a
		// running set are copied in flat, so repeated calls never nest sets: two fadeTo calls on
		// one host give one set holding both alpha animations.
		AnimationSet set = new AnimationSet( false );
		set.addAnimation( animation );
		
		Animation currentAnimation = target.getAnimation();
		
		if ( currentAnimation != null ) {
			if ( currentAnimation instanceof AnimationSet ) {
				AnimationSet setCurrent = (AnimationSet) currentAnimation;
				for ( Animation a : setCurrent.getAnimations() ) {
					set.addAnimation( a );
				}
			} else {
				set.addAnimation( currentAnimation );
			}
		}
		
		target.startAnimation( set );
	}
	
	/**
	 * Drives an ImageSprite's animated value from from to to; a null interpolator makes
	 * ValueAnimator interpolate linearly, and the animator listens to itself to fire the end
	 * callback.
	 */
	static public class FloatAnimator extends ValueAnimator implements Animator.AnimatorListener {
		
		ImageSprite target;
		AnimationCallback endListener;
		
		public FloatAnimator( ImageSprite img, float from, float to, long duration ) {
			target = img;
			setFloatValues( new float[] { from, to } );
			setDuration( duration );
			setInterpolator( null );
			addListener( this );
			addUpdateListener( animation -> onUpdate( animation ) );
		}
	   
		private void onUpdate(ValueAnimator valueAnimator) {
			float f = (Float) valueAnimator.getAnimatedValue();
			target.setAnimatedValue( f );
		}

		/**
		 * Set before start; it also runs when the animator is cancelled, because Animator fires
		 * onAnimationEnd after onAnimationCancel.
		 */
		public void setEndListener( AnimationCallback endListener2 ) {
			endListener = endListener2;
		}

		@Override
		public void onAnimationCancel( Animator arg0 ) {
		}

		@Override
		public void onAnimationEnd( Animator arg0 ) {
			if ( endListener != null ) {
				endListener.onFinished();
			}
		}

		@Override
		public void onAnimationRepeat( Animator arg0 ) {
		}

		@Override
		public void onAnimationStart( Animator arg0 ) {
		}
	}

	/**
	 * FloatAnimator under the names the casino sprites use, with a Runnable run at the end.
	 */
	static public class Tween extends FloatAnimator {
		public Tween( ImageSprite img, float from, float to, long duration ) {
			super( img, from, to, duration );
		}

		public void setOnEnd( Runnable endAction ) {
			// The cast selects the inherited AnimationCallback overload, so this call and
			// setEndListener(Runnable) do not call each other forever.
			setEndListener( (AnimationCallback) endAction::run );
		}

		public void setEndListener( Runnable endAction ) {
			setOnEnd( endAction );
		}
	}

	static public class FadeAnimator extends Tween {
		public FadeAnimator( ImageSprite img, float from, float to, long duration ) {
			super( img, from, to, duration );
		}
	}

	static public class FadeAnimation extends Tween {
		public FadeAnimation( ImageSprite img, float from, float to, long duration ) {
			super( img, from, to, duration );
		}
	}

	/**
	 * Wraps an ObjectAnimator that must already have a target and records whether it reached its
	 * end.
	 */
	public static class AnimatorHolder {
		
		private ObjectAnimator animator = new ObjectAnimator();
		private boolean ended = false;

		public AnimatorHolder( ObjectAnimator animator2 ) {
			animator = animator2;
		}
		
		static void setEnded( AnimatorHolder holder, boolean ended ) {
			holder.ended = ended;
		}

		public interface Action {

			void onComplete();
		}

		private static void invoke( Action action, ValueAnimator animator2 ) {
			action.onComplete();
		}

		public static void notifyUpdate( Action action, ValueAnimator animator2 ) {
			AnimatorHolder.invoke( action, animator2 );
		}

		public boolean isEnded() {
			return ended;
		}
		
		public boolean isRunning() {
			return animator.isStarted();
		}
		
		/**
		 * Listeners are removed before cancel so cancelling does not mark the holder ended;
		 * afterwards animator is null and the holder must not be used again.
		 */
		public void release() {
			animator.removeAllListeners();
			animator.cancel();
			animator = null;
		}
		
		/**
		 * Animates the int property alpha; with reverse true and repeatCount 1, a run from 0 to
		 * 255 goes up then back down, each pass taking duration. Each call adds more listeners to
		 * the same animator.
		 */
		public void startAlphaAnimation( int from, int to, long duration, boolean reverse, int repeatCount, Action complete) {
			animator.setValues( PropertyValuesHolder.ofInt( "alpha", from, to ) );
			animator.setDuration( duration );
			animator.setRepeatCount( repeatCount );
			if ( reverse ) animator.setRepeatMode( ValueAnimator.REVERSE );
			if ( complete != null ) {
				// The action is run on every update frame via ForwardingUpdateListener.
				animator.addUpdateListener(new ForwardingUpdateListener( complete ));
			}
			animator.addListener( new Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel( Animator arg0 ) {
				}

				@Override
				public void onAnimationEnd( Animator arg0 ) {
					AnimatorHolder.setEnded( AnimatorHolder.this, true );
				}

				@Override
				public void onAnimationRepeat( Animator arg0 ) {
				}

				@Override
				public void onAnimationStart( Animator arg0 ) {
				}
			});
			animator.start();
		}
		
	}
	
	/**
	 * Abstract ValueAnimator that turns int or float frames into calls on overridable hooks, with
	 * a 250 ms linear default and itself as listener.
	 */
	public abstract static class NumberAnimator extends ValueAnimator implements Animator.AnimatorListener {
		
		public NumberAnimator( int from, int to ) {
			// this() runs first, so init and setup run before the values and update listener
			// exist, and before subclass fields are set.
			this();
			setIntValues( new int[] { from, to } );
			addUpdateListener( animation -> onIntUpdate( animation ) );
		}
		
		public NumberAnimator( float from, float to ) {
			this();
			setFloatValues( new float[] { from, to } );
			addUpdateListener( animation -> onFloatUpdate( animation ) );
		}
		
		public NumberAnimator() {
			setDuration( 250 );
			setInterpolator( null );
			addListener( this );
			init();
		}
	   
		private void onIntUpdate( ValueAnimator valueAnimator ) {
			int i = (Integer) valueAnimator.getAnimatedValue();
			onIntValue( i );
		}
		
		protected void onIntValue( int value ) {
		}
		
		private void onFloatUpdate( ValueAnimator valueAnimator ) {
			float i = (Float) valueAnimator.getAnimatedValue();
			onFloatValue( i );
		}
		
		/**
		 * Fans each float frame out to three hooks in this order; an override that skips super
		 * loses all three. Int frames only reach onIntValue.
		 */
		protected void onFloatValue( float value ) {
			onValue( value );
			onValueUpdated( value );
			onValueChanged( value );
		}

		/** onFloatValue under the names the casino screens override. */
		protected void onValue( float value ) {
		}

		protected void onValueUpdated( float value ) {
		}

		protected void onValueChanged( float value ) {
		}

		public void init() {
			setup();
		}

		/** init under the name the casino reels override. */
		public void setup() {
		}
		
		public void startWithDuration( long duration ) {
			setDuration( duration );
			start();
		}

		@Override
		public void onAnimationCancel( Animator arg0 ) {
		}

		@Override
		public void onAnimationEnd( Animator arg0 ) {
		}

		@Override
		public void onAnimationRepeat( Animator arg0 ) {
		}

		@Override
		public void onAnimationStart( Animator arg0 ) {
		}
	}
	
	/**
	 * Single method, so lambdas and method references such as endAction::run can stand for it.
	 */
	public interface AnimationCallback {
		public void onFinished();
	}
}

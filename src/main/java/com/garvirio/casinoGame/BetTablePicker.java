package com.garvirio.casinoGame;

import android.util.Pair;

import app.galtevex.TimedAction;
import app.player.Vector22;
import app.sprite.FlippableRegion;

import com.garvirio.gamecommon.baseGame.managers.ImageManager;

import sprites.ImageSprite;
import scene.Layer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import render.RenderContext;

/**
 * Renders the roulette bet table, keeps one chip stack per bet area in bets, and runs the win
 * sequence: losing stacks fly out, winning stacks grow by their winnings, then pay out and the
 * marker lands on the winning number.
 */
public class BetTablePicker extends MaskedColorSprite
{
	// Weak listener reference.
	private WeakReference<BetTableListener>	callbackRef;
	
	// Marker.
	private ImageSprite		marker;
	
	
	// Bet tracking.
	private HashMap bets		= new HashMap();
	
	
	
	
	
	
	// Chip stacks tracking.
	class ChipStack extends Layer
	{
		// Children.
		private ArrayList	chipViews	= new ArrayList();
		private ArrayList	stackViews	= new ArrayList();
		
		// Chip size.
		private float		chipSize;
		
		// Full stack value.
		private long		stackValue;
		
		
		
		/**
		 * A square layer of side size placed at the bet area's centre; chipSize is reused for
		 * every chip built in this stack.
		 */
		ChipStack(float x, float y, float size)
		{
			super(x, y, size, size);
			
			// Set chip size.
			chipSize	= size;
		}
		
		/**
		 * Greedy breakdown from the largest threshold down, so 350 with thresholds {1,5,25,100}
		 * gives 100,100,100,25,25. If no threshold is at most v, for instance v below the smallest
		 * one, the while loop never ends.
		 */
		private ArrayList<ChipView> buildChips(long v)
		{
			ArrayList<ChipView> stack = new ArrayList<ChipView>();
			
			// A chip step that runs after the table's screen has closed (its textures released): no chips to build.
			if(callbackRef.get() == null)
				return(stack);
			
			// Convert value into chips.
			while(v > 0)
			{
				// Restarts from the top after each chip so the largest chip that still fits is
				// always taken first.
				for(int i = RouletteLayout.chipThresholds.length - 1; i >= 0; i--)
				{
					// Check threshold.
					if(RouletteLayout.chipThresholds[i] <= v)
					{
						// Create chip.
						ChipView chip = new ChipView(0, 0, chipSize, i, BetTablePicker.this.getRenderContext());
						
						// Check orientation.
						if(!callbackRef.get().isPortrait())
							chip.setRotation(90);
						
						// Add.
						stack.add(chip);
						
						// Remove.
						v -= RouletteLayout.chipThresholds[i];
						
						// Next.
						break;
					}
				}
			}
			
			// Sort by chip index.
			Collections.sort(stack, (a, b) -> compareChipValue(a, b));
			
			return(stack);
		}
		
		/**
		 * Ascending by chip index, so the lowest-valued chips sit at the bottom of the stack with
		 * the lowest z index.
		 */
		private static int compareChipValue(ChipView a, ChipView b)
		{
			return(a.getChipIndex() - b.getChipIndex());
		}
		
		private void rebuildStack(long amount)
		{
			// Clear.
			stackViews.clear();
			
			// Add.
			stackViews.addAll(buildChips(amount));
			
			// Layout.
			layoutStack();
		}
		
		/**
		 * Flying chips (chipViews) are re-added at z 1 and stacked chips at z 1..n, so each
		 * stacked chip draws over the one below it.
		 */
		private void layoutStack()
		{
			// A chip step that runs after the table's screen has closed (the timed actions outlive it, and the next
			// game's update runs them): nothing to lay out.
			if(callbackRef.get() == null)
				return;
			
			// Clear.
			removeAllChildren();
			
			// Loop.
			for(int i = 0; i < chipViews.size(); i++)
			{
				// Set.
				((ChipView)chipViews.get(i)).setZIndex(1);
				
				// Add.
				addChild((ChipView)chipViews.get(i));
			}
			
			
			// Each chip is offset from the centre by i steps: portrait moves right 0.05 and down
			// 0.1 of size per chip, landscape moves right 0.1 and up 0.05, so chip 2 in portrait
			// sits at (0.6, 0.7)·size.
			float size = Math.min(getWidth(), getHeight());
			
			// Loop.
			for(int i = 0; i < stackViews.size(); i++)
			{
				// Set z index.
				((ChipView)stackViews.get(i)).setZIndex(i + 1);
				
				// Check orientation.
				if(callbackRef.get().isPortrait())
				{
					((ChipView)stackViews.get(i)).setX((0.05f * (float)i + 0.5f) * size);
					((ChipView)stackViews.get(i)).setY(((float)i * 0.1f + 0.5f) * size);
				}
				else
				{
					((ChipView)stackViews.get(i)).setX((0.1f * (float)i + 0.5f) * size);
					((ChipView)stackViews.get(i)).setY((0.5f - (float)i * 0.05f) * size);
				}
				
				// Add.
				addChild((ChipView)stackViews.get(i));
			}
			
			
			// Dirty.
			setDirty(true);
		}
		
		/**
		 * Each index starts at the listener's chip-tray position and animates into the stack; its
		 * value counts in stackValue only when its flight ends.
		 */
		void addChips(Integer... indices)
		{
			// Loop.
			for(Integer i : indices)
			{
				// Copied to a final local so the completion lambda refers to this chip's own
				// index.
				final int fi = i.intValue();
				
				// Create chip.
				final ChipView chip = new ChipView(0, 0, chipSize, fi, BetTablePicker.this.getRenderContext());
				
				// Check orientation.
				if(!callbackRef.get().isPortrait())
					chip.setRotation(90);
				
				// Below others.
				chip.setZIndex(0);
			
			
				// Get target coordinates.
				Vector22 target = callbackRef.get().getChipPosition(fi);
				
				// Compute child coordinate system.
				Vector22 corner = Vector22.fromCoordinates(
					getX() - (getParent().getWidth() + chipSize) * 0.5f,
					getY() - (getParent().getHeight() + chipSize) * 0.5f,
					target.getX(), target.getY());
			
				// Initialise coordinates.
				chip.setX((float)corner.getX());
				// Puts the tray position into the stack's own coordinates, so the chip visibly
				// starts at the tray.
				chip.setY((float)corner.getY());
			
			
				// Add.
				chipViews.add(chip);
				
				// Add to display.
				addChild(chip);
				
				
				// Compute target position.
				float size = chipSize * 0.5f;
				
				
				// Layout.
				layoutStack();
				
				
				// Animate.
				animateShort(size, size, chip, () ->{removeChipFromStack(chip, fi);});
			}
		}
		
		/**
		 * Called when the flight animation ends: the flying view is dropped and the stack is
		 * rebuilt from the new total, not appended to.
		 */
		private void removeChipFromStack(ChipView chip, int index)
		{
			// Remove.
			chipViews.remove(chip);
			
			// Compute total.
			stackValue += RouletteLayout.chipThresholds[index];
			
			// Rebuild.
			rebuildStack(stackValue);
		}
		
		/**
		 * Removes one chip every 120 ms from the bottom of the list, then deletes the whole stack
		 * from bets.
		 */
		void clearStack()
		{
			// Reset.
			stackValue	= 0;
			
			// Animate.
			new TimedAction.RepeatAction(stackViews.size(), stackViews.size() * 120)
			{
				@Override
				public void onStep(long progress)
				{
					// Check.
					if(!stackViews.isEmpty())
					{
						// Remove top.
						stackViews.remove(0);
						
						// Layout.
						layoutStack();
					}
				}

				@Override
				public void onComplete()
				{
					// Rebuild.
					rebuildStack(0);
					
					// Remove.
					removeChip(ChipStack.this);
				}
			}.start();
		}
		
		/**
		 * Replaces the total and redraws at once with no animation; used when bets are restored.
		 */
		void setStackValue(long v)
		{
			// Set.
			stackValue		= v;
			
			// Rebuild.
			rebuildStack(stackValue);
		}
		
		/**
		 * Adds v to the total at once, but shows only the chips for v, one every 120 ms on top of
		 * the existing stack; the returned duration lets callers chain the next step.
		 */
		long addStackValue(final long v)
		{
			// Compute total.
			stackValue		+= v;
			
			// Get new chips.
			final ArrayList<ChipView> chips = buildChips(v);
			
			// Compute duration.
			long duration = chips.size() * 120;
			
			// Animate.
			new TimedAction.RepeatAction(chips.size(), duration)
			{
				@Override
				public void onStep(long progress)
				{
					// Add.
					stackViews.add(chips.get((int)progress));
					
					// Layout.
					layoutStack();
				}
			}.start();
			
			return(duration);
		}
	}
	
	
	
	
	
		
	
	
	
	
	// Bindings.
	public interface BetTableListener
	{
		// Bets.
		void onBetsUpdated();
		void onBetsChanged(RouletteLayout.BetArea... areas);
		
		// Chips.
		void onChipsStacked();
		void onStackRemoved();
		void onAnimationsDone();
		
		// Chip position.
		Vector22 getChipPosition(int index);
		
		// Anchor.
		Vector22 getAnchor();
		
		// Sounds.
		RouletteSoundPlayer getSoundPlayer();
		
		// Layout.
		boolean isPortrait();
	}
	
	
	// Constructor.
	BetTablePicker(float x, float  y, float  w, float h, FlippableRegion shader, RenderContext context)
	{
		// Bet areas are resolved through the masked picker image, which calls onMaskColor.
		super(x, y, w, h,
			shader, "images/rt_bet_table_picker.png", context);
	
		
		// Get texture.
		FlippableRegion mrkr = ImageManager.getInstance().getCachedEntry("images/rt_marker.png");
		
		// Compute marker dimension.
		float mw = Math.min(getWidth(), getHeight()) * 0.16f;
		// Marker is 0.16 of the table's shorter side wide and keeps its texture aspect ratio.
		float mh = mrkr.getHeight() * mw / mrkr.getWidth();
		
		// Create sprite.
		marker = new ImageSprite(0, 0, mw, mh, mrkr, context);
	}

	void hideMarker()
	{
		// Check parent.
		if(marker.isAttached())
			removeChild(marker);
	}
	
	void clearAll()
	{
		// Hide.
		hideMarker();
		
		// Remove.
		bets.clear();
		
		// Clear.
		removeAllChildren();
	}
	
	void setListener(BetTableListener listener)
	{
		callbackRef	= new WeakReference(listener);
	}
	
	/**
	 * Rebuilds every stack with no animation; layoutChips runs last so z order covers all the new
	 * stacks.
	 */
	void setBets(HashMap newBets)
	{
		// Hide.
		hideMarker();
		
		// Clear previous bets.
		clearBets();
		
		// Loop.
		for(Object bet : newBets.entrySet())
		{
			// Create stack.
			ChipStack chips = makeChip(((Map.Entry<RouletteLayout.BetArea, Long>)bet).getKey());
			
			// Store.
			bets.put(((Map.Entry<RouletteLayout.BetArea, Long>)bet).getKey(), chips);
			
			// Add.
			addChild(chips);
			
			// Set value.
			chips.setStackValue(((Map.Entry<RouletteLayout.BetArea, Long>)bet).getValue());
		}
		
		// Layout.
		layoutChips();
	}
	
	
	/**
	 * Step one of the result sequence. Stacks missing from winningBets fly off screen and are
	 * removed; the next step waits for the longest of those flights.
	 */
	void animateOutMissing(int winningNumber, HashMap winningBets)
	{
		// Process bets to remove.
		long duration = 0;
		for(Object bets : bets.entrySet())
		{
			// Check if winning.
			if(!winningBets.containsKey(((Map.Entry)bets).getKey()))
			{
				// Get position.
				float x	= (callbackRef.get().isPortrait() ? 0 : getWidth() * 1.25f);
				float y	= (callbackRef.get().isPortrait() ? getHeight() : getHeight() * 1.25f);
				
				// Animate out.
				long dur = animateQuick(x, y, (Layer)((Map.Entry)bets).getValue(), () ->{removeEntry((Map.Entry)bets);});
				
				// Get max.
				if(dur > duration)
				{
					// New max.
					duration	= dur;
				}
			}
		}
		
		// Run after animations.
		TimedAction.runAfter(() ->{runRemovalStep(winningBets, winningNumber);}, duration);
	}
	
	private void removeEntry(Map.Entry bet)
	{
		// Remove.
		removeBetAt((RouletteLayout.BetArea)bet.getKey());
	}
	
	
	
	
	/**
	 * Step two: each winning stack grows by its payout in winningBets, whose values must be Long.
	 */
	private void runRemovalStep(HashMap winningBets, final int winningNumber)
	{
		// Add winnings to winning bets.
		long duration = 0;
		for(Object bets : bets.entrySet())
		{
			// Check.
			if(winningBets.containsKey(((Map.Entry)bets).getKey()))
			{
				// Stack.
				long dur = ((ChipStack)((Map.Entry)bets).getValue()).addStackValue(((Long)winningBets.get(((Map.Entry)bets).getKey())).longValue());
				
				// Check max.
				if(dur > duration)
				{
					// Store.
					duration	= dur;
				}
			}
		}
		
		// Check animations.
		if(duration > 0)
		{
			// Sound.
			callbackRef.get().getSoundPlayer().playWinUp();
		}
		
		// Run next step.
		TimedAction.runAfter(() ->{runPayoutStep(winningBets, winningNumber);}, duration);
	}


	
	
	/**
	 * Step three: winning stacks fly to the anchor in portrait, or off the top-right in landscape,
	 * then empty themselves. The marker and onChipsStacked always come after the longest flight,
	 * even when nothing won.
	 */
	private void runPayoutStep(HashMap winningBets, final int winningNumber)
	{
		// The table's screen closed while the result's steps ran: nothing to pay out on it.
		if(callbackRef.get() == null)
			return;
		
		// Array wrapper so the value stays effectively final for the lambdas below.
		final long[] duration = new long[1];
		// Get winning bets.
		for(final Object bets : bets.entrySet())
		{
			// Check.
			if(winningBets.containsKey(((Map.Entry)bets).getKey()))
			{
				// Target anchor.
				Vector22 anchor	= callbackRef.get().getAnchor();
				// Shifts the anchor by half the table, matching the layer coordinates used by
				// ChipStack.
				anchor.set(anchor.getX() + getWidth() * 0.5f, anchor.getY() + getHeight() * 0.5f);
				
				// Payout.
				long dur = animateLong(callbackRef.get().isPortrait() ? (float)anchor.getX() : getWidth() * 1.15f,
					callbackRef.get().isPortrait() ? (float)anchor.getY() : getHeight() * -0.15f,
					(Layer)((Map.Entry)bets).getValue(),
					() ->{((ChipStack)((Map.Entry)bets).getValue()).clearStack();});
				
				// Get max duration.
				if(dur > duration[0])
				{
					// Store.
					duration[0]	= dur;
				}
			}
		}
		
		// Check.
		if(duration[0] > 0)
		{
			// Play win sound.
			callbackRef.get().getSoundPlayer().playWinGo();
			
			// Run after animations.
			TimedAction.runAfter(() ->{notifyCleared();}, duration[0]);
		}
		else
		{
			// Check.
			if(callbackRef != null && callbackRef.get() != null)
			{
				// Trigger callback.
				callbackRef.get().onAnimationsDone();
			}
		}
		
		// Schedule.
		TimedAction.runAfter(() ->{notifySelected(winningNumber);}, duration[0]);
	}
	
	private void notifyCleared()
	{
		// Check.
		if(callbackRef != null && callbackRef.get() != null)
		{
			// Callback.
			callbackRef.get().onStackRemoved();
		}
	}
	
	private void notifySelected(int index)
	{
		// Show marker.
		moveMarkerTo(index);
		
		
		// Check.
		if(callbackRef != null && callbackRef.get() != null)
		{
			// Callback.
			callbackRef.get().onChipsStacked();
		}
	}
	
	
	
	
	// Animations.
	private long animateShort(float x, float y, Layer layer, Runnable callback)
	{
		return(animateTo(x, y, 250, layer, callback));
	}
	
	private long animateQuick(float x, float y, Layer layer, Runnable callback)
	{
		return(animateTo(x, y, 210, layer, callback));
	}
	
	private long animateLong(float x, float y, Layer layer, Runnable callback)
	{
		return(animateTo(x, y, 450, layer, callback));
	}
	
	/**
	 * Duration grows with the distance in table-relative units: speed 450 over a move of half the
	 * width gives 225 ms. A move of zero length takes 0 ms.
	 */
	private long animateTo(final float x, final float y, long speed, final Layer layer, final Runnable callback)
	{
		// Compute duration.
		double nx = (x - layer.getX()) / getWidth();
		double ny = (y - layer.getY()) / getHeight();
		
		// Compute length.
		final long duration = (long)((new Vector22(nx, ny)).length() * (double)speed);
		
		// Post action.
		TimedAction.TweenAction action = new TimedAction.TweenAction(duration)
		{
			// The start point is read when the tween is built, so a layer already moving starts
			// from where it is now.
			float startX	= layer.getX();
			float startY	= layer.getY();
		
			@Override
			public void onProgress(float progress)
			{
				// Update.
				layer.setX((x - startX) * progress + startX);
				layer.setY((y - startY) * progress + startY);
			}
			
			@Override
			public void onComplete()
			{
				// Finalize.
				layer.setX(x);
				layer.setY(y);
				
				// Check callback.
				if(callback != null)
					callback.run();
			}
		};
		
		// Start.
		action.start();
		
		return(duration);
	}
	
	
	
	

	private void removeChip(ChipStack chip)
	{
		// Get reference.
		RouletteLayout.BetArea key	= findKeyOf(chip);
		
		// Check.
		if(key != null)
		{
			// Remove from display.
			removeChild(chip);
			
			// Remove.
			bets.remove(key);
		}
	}
	
	private void removeBetAt(RouletteLayout.BetArea area)
	{
		// Find chip.
		ChipStack stack = (ChipStack)bets.get(area);
		
		// Check.
		if(stack != null)
		{
			// Remove from display.
			removeChild(stack);
			
			// Remove.
			bets.remove(area);
		}
	}
	
	/**
	 * Bet-area centres are normalised with Y pointing up, so Y is flipped into layer coordinates.
	 */
	private ChipStack makeChip(RouletteLayout.BetArea area)
	{
		// Get size.
		float size = Math.min(getWidth(), getHeight()) * 0.16f;
		float x = area.centerX * getWidth();
		float y = (1 - area.centerY) * getHeight();
		
		// Return chip.
		return(new ChipStack(x, y, size));
	}
	
	/**
	 * Stacks lower on the table get a lower z index, so nearer stacks draw over stacks behind
	 * them.
	 */
	private void layoutChips()
	{
		// Extract chip stacks.
		ArrayList<ChipStack> chips = new ArrayList<ChipStack>(bets.values());
		
		// Sort chips by Y.
		Collections.sort(chips, (a, b) -> compareByY(a, b));
		
		// Loop.
		for(ChipStack chip : chips)
		{
			// Set Z index.
			chip.setZIndex(chips.indexOf(chip));
		}
		
		// Marker above all chips.
		marker.setZIndex(chips.size());
		
		// Dirty.
		setDirty(true);
	}
	
	private RouletteLayout.BetArea findKeyOf(ChipStack chip)
	{
		// Loop.
		for(Object entry : bets.entrySet())
		{
			// Compare.
			if(((Map.Entry)entry).getValue() == chip)
				return((RouletteLayout.BetArea)((Map.Entry)entry).getKey());
		}
		
		return(null);
	}
	
	/**
	 * Larger Y sorts first.
	 */
	private static int compareByY(ChipStack a, ChipStack b)
	{
		// Compare.
		if(a.getY() == b.getY())
			return(0);
		else
			return(a.getY() > b.getY() ? -1 : 1);
	}
	
	
	@Override
	protected void onMaskColor(RouletteLayout.BetArea value)
	{
		// Check callback.
		if(callbackRef != null && callbackRef.get() != null)
			callbackRef.get().onBetsChanged(value);
	}
	
	
	
	
	
	/**
	 * The number maps to BetArea through its offset from SYMBOL_0, so number 0 is SYMBOL_0 and the
	 * values for each number must stay in order in the enum.
	 */
	private void moveMarkerTo(int index)
	{
		// Get bet area.
		RouletteLayout.BetArea area = RouletteLayout.BetArea.values()[index + RouletteLayout.BetArea.SYMBOL_0.ordinal()];
		
		// Move to side.
		marker.setX(0);
		marker.setY(0);
		
		// Check.
		if(!marker.isAttached())
		{
			// Add.
			addChild(marker);
		}
		
		// Animate to position.
		animateTo(area.centerX * getWidth(), (1 - area.centerY) * getHeight() - marker.getWidth() * 0.25f, 160, marker, null);
	}
	
	
	
	
	/**
	 * Each Pair is (BetArea, Integer[] chip indices). An empty array is skipped, and playChips is
	 * chosen over playChip by the argument count, not by how many bets were placed.
	 */
	void placeBets(Pair...args)
	{
		// Hide.
		hideMarker();
		
		// Check listener.
		if(callbackRef != null && callbackRef.get() != null)
		{
			// Track.
			boolean hasBet = false;
			
			// Loop.
			for(Pair bet : args)
			{
				// Check has value.
				if(((Integer[])bet.second).length > 0)
				{
					// Check has existing bet.
					ChipStack chip = null;
					// Adding to an existing stack keeps its current total.
					if(bets.containsKey(bet.first))
					{
						// Get existing bet.
						chip	= (ChipStack)bets.get(bet.first);
					}
					else
					{
						// Create.
						chip = makeChip(((RouletteLayout.BetArea)bet.first));
						
						// Store.
						bets.put(((RouletteLayout.BetArea)bet.first), chip);
						
						// Add.
						addChild(chip);
					}
					
					// Update.
					chip.addChips(((Integer[])bet.second));
					
					// Mark placed.
					hasBet	= true;
				}
			}
			
			// Trigger callback.
			callbackRef.get().onBetsUpdated();
			
			// Layout.
			layoutChips();
			
			// Play sound.
			if(hasBet)
			{
				// Check multiple.
				if(args.length > 1)
					callbackRef.get().getSoundPlayer().playChips();
				else
					callbackRef.get().getSoundPlayer().playChip();
			}
		}
	}
	
	void clearBets()
	{
		// Check.
		if(!bets.isEmpty())
		{
			// Clear existing bets.
			bets.clear();
			// Clears every child, the marker included.
			removeAllChildren();
		}
	}
}

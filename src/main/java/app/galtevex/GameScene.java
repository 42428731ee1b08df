/*
 * Drives one scrolling column of symbol sprites through a strip of symbol characters, with a state
 * machine that spins, stops on a chosen result, overshoots and bounces back. Subclasses supply the
 * sprites through createSymbol, which onCreate calls to build rowCount + 1 symbol sprites,
 * rowCount + 1 blank sprites and one shade per row. A typical sequence is construction, onCreate,
 * spin, then beginStop, with update called every frame. Each update runs fixed time steps through
 * SPIN, SPIN_TO_STOP, STOP and JUMP back to NONE, fires the matching listener at each change, then
 * repositions every sprite in layoutSprites. The speed fields are static, so every GameScene
 * instance shares them.
 */
package app.galtevex;

import app.entity.Actor2;
import app.sprite.AnimatedRegion;
import app.countries.EnumRegistry.AnimationState;
import group.SpriteGroup;
import render.RenderContext;
import app.sprite.ActorGroup;
import app.util.AppHelper;
import sprites.SpinningSprite;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

public abstract class GameScene extends ActorGroup
{
    /**
     * spin fires SpinStartListener. The move from SPIN_TO_STOP to STOP fires StopListener, the
     * move from STOP to JUMP fires JumpStartListener, and the end of JUMP fires JumpEndListener.
     */
    public static interface SpinStartListener { public void onEvent() ; }
    public static interface JumpStartListener { public void onEvent() ; }
    public static interface JumpEndListener   { public void onEvent() ; }
    public static interface StopListener      { public void onEvent() ; }

    /**
     * Because these are static, constructing a scene or calling setSpinFactors changes the speeds
     * of every existing scene. spinSpeed and jumpSpeed are scaled by the symbolHeight of whichever
     * instance set them last.
     */
    protected static float spinSpeedFactor, jumpSpeedFactor, spinSpeed, jumpSpeed, stepInterval;

    protected SpinStartListener spinStartListener;
    protected JumpEndListener   jumpEndListener;
    protected JumpStartListener jumpStartListener;
    protected StopListener      stopListener;

    protected int visibleRows, rowCount;
    /**
     * props is the strip that the column cycles through, and sceneHeight is the strip's full
     * length in offset units.
     */
    protected char[] props;
    protected RenderContext imageSource;
    protected long symbolHeight, sceneHeight;
    /**
     * accumulator carries the time left over from the last update, always less than stepInterval
     * after a step runs.
     */
    private float accumulator;

    protected GameResourceManager manager;

    /**
     * symbols and blankSprites each hold one sprite more than rowCount so that a partly scrolled
     * row is still covered, while shades has exactly one entry per visible row.
     */
    protected SymbolSprite[] symbols;
    protected SymbolSprite[] blankSprites;
    protected SpriteGroup[] shades;

    /**
     * The displayed position is scrollOffset + stopOffset. targetOffset is where that sum settles
     * after a stop.
     */
    protected long scrollOffset, stopOffset, targetOffset;
    protected float stopRatio;

    protected AnimationState initialState, state;

    public GameScene( float width, float measureHeight, char[] props, int visibleRows, int rowCount, float spinSpeedRate, float jumpSpeedRate, RenderContext img )
    {
        this.visibleRows = visibleRows;
        this.rowCount    = rowCount;
        GameScene.spinSpeedFactor  = spinSpeedRate;
        GameScene.jumpSpeedFactor  = jumpSpeedRate;
        this.props       = props;
        imageSource   = img;
        // The cast truncates, and the floor of 1 keeps the divisions and modulos on symbolHeight
        // in layoutSprites, update and beginStop from dividing by zero, for example a
        // measureHeight of 0.5 gives 1.
        symbolHeight = Math.max((long) measureHeight,1);
        sceneHeight = symbolHeight * props.length;
        setSize( width, symbolHeight * this.rowCount );
        stepInterval = 0.002f;
        accumulator  = 0;

        manager = GameResourceManager.getInstance();


        symbols = new SymbolSprite[ this.rowCount + 1 ];
        blankSprites  = new SymbolSprite[ this.rowCount + 1 ];
        shades  = new SpriteGroup[ this.rowCount ];

        scrollOffset = 0;
        stopOffset   = 0;
        targetOffset = 0;
        stopRatio  = 0.2f; // 何スクロール分待ってから停止させるか

        initialState = state = AnimationState.NONE;;

        setOrigin(0.5f,0.5f);

        // Speeds depend on symbolHeight, so they are computed only after it is set.
        updateSpeeds();
    }

    private void updateSpeeds(){
        spinSpeed = symbolHeight * spinSpeedFactor;
        jumpSpeed = symbolHeight * jumpSpeedFactor;
    }

    /**
     * Only the position and the layout change here. The state machine is left as it is.
     */
    private void applyOffset( long offset )
    {
        scrollOffset = offset;
        layoutSprites();
    }

    /**
     * The blank sprites must already exist from onCreate. startIndex must not be negative and
     * props.length must be at least rowCount, or the index goes negative.
     */
    protected void shiftSymbols( int startIndex )
    {
        for(int i = 0; i < blankSprites.length; i++){
            // Element rowCount of the blankSprites receives props[startIndex], and earlier elements
            // receive the entries before it, wrapping around the strip.
            int index = (props.length - ( rowCount -i) + startIndex ) % props.length;
            char prop = props[index];

            blankSprites[i].setSymbol( prop );
        }
    }

    /**
     * Symbol sprites take their characters from scrollOffset on every call, while blank sprites
     * keep whatever shiftSymbols last gave them. With symbolHeight 100, scrollOffset 250 and
     * stopOffset 0, startY is 50 - 50 = 0, the four symbols sit at 0 to 300 and the blanks follow
     * at 400 to 700.
     */
    protected void layoutSprites()
    {
        // Each sprite is placed one symbolHeight below the previous one. The partial-row remainder
        // of scrollOffset and the stop offset both shift the whole column upward.
        float startY = (symbolHeight/2f) - (scrollOffset%symbolHeight) - stopOffset;

        for (int i = 0; i < AppHelper.emptyIfNull( symbols ).length; i++) {
            Actor2 sp = symbols[i];
            if (sp == null ) continue;

            sp.setY(startY );
            SymbolSprite symbol = symbols[i];
            // Row i shows the strip entry rowCount - i places before the current row, wrapped
            // around the strip. For example, scrollOffset 250, symbolHeight 100, rowCount 3 and 10
            // props give row 0 index (2 + 10 - 3) % 10 = 9.
            int index = (int)(scrollOffset/symbolHeight+(props.length - ( rowCount -i))) % props.length;
            symbol.setSymbol( props[index] );
            startY += symbolHeight;
        }
        for (int i = 0; i < AppHelper.emptyIfNull( blankSprites ).length; i++) {
            Actor2 sp = blankSprites[i];
            if (sp == null ) continue;
            sp.setY(startY);
            startY += symbolHeight;
        }
    }

    // Advances the reel state machine in fixed time steps
    public void update(float dt)
    {
        // For example, dt 0.005 with an empty accumulator runs two steps and keeps 0.001 for the
        // next call.
        accumulator += dt;
        int loopCount = (int)(accumulator / stepInterval);

        if( loopCount > 0) {
            accumulator %= stepInterval;

            for (int i = 0; i < loopCount; i++) {

                switch (state) {
                    case SPIN:
                        // Compound assignment narrows the sum back to long, so the fraction of
                        // each step is dropped. With symbolHeight 100 and a factor of 20,
                        // spinSpeed is 2000 and each step adds 4.
                        scrollOffset += stepInterval * spinSpeed;
                        break;
                    case SPIN_TO_STOP:
                        scrollOffset += stepInterval * spinSpeed;
                        // With targetOffset 600, symbolHeight 100 and rowCount 3, the threshold is
                        // 200. From then on only stopOffset moves, sliding the blank sprites that
                        // hold the result into the visible rows.
                        long scrollThreshold = targetOffset - (symbolHeight *( rowCount +1));
                        if( scrollOffset > scrollThreshold ){
                            state = AnimationState.STOP;
                            fireStop();
                        }
                        break;
                    case STOP:
                        // In STOP, scrollOffset is frozen and stopOffset keeps moving instead, so the
                        // reel overshoots the target by stopRatio symbol heights before
                        // bouncing back.
                        stopOffset += stepInterval * spinSpeed;
                        // With targetOffset 600, symbolHeight 100 and stopRatio 0.2, the bounce
                        // starts once the combined position passes 620.
                        float stopStartThreshold = targetOffset + ( symbolHeight * stopRatio);
                        if( (stopOffset+ scrollOffset) >  stopStartThreshold){
                            state = AnimationState.JUMP;
                            fireJumpStart();
                            // The shades stay hidden until spin shows them again.
                            setShadesVisible(false);
                        }
                        break;
                    case JUMP:
                        // JUMP moves stopOffset backwards at jumpSpeed until the combined position
                        // drops below the target.
                        stopOffset -= stepInterval * jumpSpeed;
                        long jumpEndThreshold = targetOffset;
                        if ((stopOffset + scrollOffset) < jumpEndThreshold) {

                            state = AnimationState.NONE;;
                            // This snaps the combined position to exactly targetOffset,
                            // cancelling any undershoot left by the last step.
                            stopOffset = (targetOffset - scrollOffset);
                            // Listeners see the settled state and offsets, but the sprites are
                            // moved only by the layoutSprites call after the loop.
                            fireJumpEnd();
                        }
                        break;
                    default:
                        break;
                }
            }

            // This runs once per update and only when at least one step ran, whatever the state.
            layoutSprites();
        }
    }

    @Override
    public void onCreate()
    {
        // props must have at least rowCount + 1 entries, because each symbol sprite starts with
        // props[i].
        super.onCreate();

        // Blank sprites start with character 0 until shiftSymbols gives them result symbols.
        for (int i = 0; i < blankSprites.length; i++) {
            blankSprites[i] = createSymbol( (char)0 );

            blankSprites[i].setSize(dataProvider,symbolHeight);
            blankSprites[i].setPosition(dataProvider*0.5f,symbolHeight*0.5f);
            blankSprites[i].setOrigin(0.5f,0.5f);
            addActor(blankSprites[i]);
        }

        for (int i = 0; i < symbols.length; i++) {
            symbols[i] = createSymbol( props[i] );

            symbols[i].setSize(dataProvider,symbolHeight);
            symbols[i].setPosition(dataProvider*0.5f,symbolHeight*0.5f);
            symbols[i].setOrigin(0.5f,0.5f);
            addActor(symbols[i]);
        }

        // The shades sit at fixed row positions, and layoutSprites never moves them, so they stay
        // over the visible rows while the column scrolls.
        for (int i = 0; i < shades.length; i++) {
            shades[i] = new SpriteGroup( 0,symbolHeight * i, dataProvider,symbolHeight,imageSource );
            shades[i].setColor(0,0,0,0.75f);
            shades[i].setPosition(dataProvider*0.5f,symbolHeight*i+( symbolHeight *0.5f ));
            shades[i].setFrame(1);
            addActor(shades[i]);
        }

       setWidth(dataProvider);
       setHeight( symbolHeight * rowCount);
    }

    /**
     * onCreate calls this 2 * (rowCount + 1) times, and each sprite it returns is sized and added
     * to the group there.
     */
    protected abstract SymbolSprite createSymbol( char symbol );

    /**
     * Keeps the last character it was given, and marks the owning scene dirty when its frame
     * changes.
     */
    public static abstract class SymbolSprite extends SpinningSprite{
        protected char symbol = 0;

        GameScene owner;

        public SymbolSprite( GameScene spriteOwner, AnimatedRegion region, RenderContext img) {
            super(0,0, region, img );
            owner = spriteOwner;
        }

        public char getSymbol(){
            return symbol;
        }

        public void setSpinningFrame(){
            setFrame( 2 );
            owner.setDirty(true);
        }

        public void setIdleFrame(){
            setFrame( 0 );
            owner.setDirty(true);
        }

        /**
         * The cast keeps only the low 16 bits of prop.
         */
        public void setSymbol( int prop ){
            setGlyph( symbol = (char)prop ) ;
        }

        public void showSymbol( int prop ){
            setSymbol( prop );
        }
    }

    public int getVisibleRows(){
        return visibleRows;
    }

    /**
     * With top 2, rowCount 3 and symbolHeight 100, this gives 100 * (2 + 2) = 400, and the offset
     * is a whole multiple of symbolHeight.
     */
    public long offsetFor(int top){
        return symbolHeight * ( top + ( rowCount -1 ));
    }

    public boolean isSpinning()
    {
        // Returns false during STOP and JUMP, even though the reel is still moving.
        return (state == AnimationState.SPIN || state == AnimationState.SPIN_TO_STOP );
    }

    protected void fireJumpStart(){
        if( jumpStartListener != null ){
            jumpStartListener.onEvent();
        }
    }

    protected void fireSpinStart(){
        if( spinStartListener != null ){
            spinStartListener.onEvent();
        }
    }

    protected void fireStop(){
        if( stopListener != null ) {
            stopListener.onEvent();
        }
    }
    protected void fireJumpEnd(){
        if( jumpEndListener != null ) {
            jumpEndListener.onEvent();
        }
    }

    /**
     * This is a subclass hook. beginStop calls it before targetOffset is computed.
     */
    protected void onBeforeStop(){

    }

    /**
     * Afterwards no listener is called. setShadesVisible returns early, but shiftSymbols,
     * setShadeStates and onCreate all need these arrays.
     */
    public void release(){
        spinStartListener = null;
        jumpStartListener = null;
        jumpEndListener   = null;
        stopListener      = null;

        symbols = null;
        blankSprites  = null;
        props = null;
        shades  = null;

    }

    public void reset(){
        // Only the state and offsets are cleared. Listeners, targetOffset and shade visibility
        // are kept.
        state = AnimationState.NONE;
        stopOffset = 0;
        scrollOffset = 0;
    }

    public void setShadesVisible(boolean visible){
        SpriteGroup[] els = shades;
        if(els == null || els.length == 0) return;
        for (Actor2 el : els) {
            if( el == null ) continue;
            el.setVisible(visible);
        }
    }

    /**
     * Only the first min(shades, states) shades change, and any other shade keeps its visibility.
     */
    public void setShadeStates(boolean... states){
        for (int i = 0; i < Math.min(shades.length,states.length); i++) {
            Actor2 el = shades[i];
            if( el == null ) continue;

            el.setVisible(states[i]);
        }
    }

    public void setJumpStartListener(JumpStartListener listener){
        jumpStartListener = listener;
    }
    public void setSpinStartListener(SpinStartListener listener){
        spinStartListener = listener;
    }

    public void setJumpEndListener(JumpEndListener listener){
        jumpEndListener = listener;
    }

    public void setStopListener(StopListener listener){
        stopListener = listener;
    }

    public void setTopSymbol( int top )
    {
        // The same row shift as offsetFor is applied, so the blankSprites content lines up with
        // scrollToRow(top).
        shiftSymbols( top + ( rowCount -1 ));
    }

    /**
     * These factors are static, so the new speeds apply to every scene.
     */
    protected void setSpinFactors(float spinSpeed, float jumpSpeed ){

        GameScene.spinSpeedFactor = spinSpeed;
        GameScene.jumpSpeedFactor = jumpSpeed;
        updateSpeeds();
    }

    public void scrollToRow(int row){
        applyOffset(offsetFor(row));
    }

    /**
     * No layout runs here, and scrollOffset is not rewrapped, so the new strip shows at the next
     * layoutSprites.
     */
    public void setSymbols(char[] props){
        this.props = props;
        sceneHeight = symbolHeight * props.length;
    }

    /**
     * With rowCount 3 and symbolHeight 100, scrollOffset becomes 200 and stopOffset 400, a
     * combined position of 600.
     */
    public void alignOffsets(){
        scrollOffset = offsetFor( 0 );
        stopOffset   = offsetFor(rowCount-1);
    }

    public void spin(){
        fireSpinStart();
        setShadesVisible( true );
        // stopOffset is folded into scrollOffset and the sum is wrapped to one strip length. This keeps
        // the visible position unchanged while stopping scrollOffset from growing without bound.
        scrollOffset = ( ( scrollOffset+stopOffset ) % sceneHeight );
        stopOffset = 0;
        state = AnimationState.SPIN;

    }

    /**
     * top picks the result rows, and offsetScrollRowCount adds that many extra whole rows of
     * spinning before the stop. The state becomes SPIN_TO_STOP whatever the current state is.
     */
    public void beginStop(int top,int offsetScrollRowCount)
    {
        onBeforeStop();
        // The target is rowCount + 1 + offsetScrollRowCount whole rows past the current row. For
        // example, scrollOffset 250, symbolHeight 100, rowCount 3 and an offset of 0 give (2 + 4) *
        // 100 = 600.
        targetOffset = ( ((int)(scrollOffset / symbolHeight) + rowCount + 1 + offsetScrollRowCount) *symbolHeight );

        // The blankSprites is loaded with the result row before SPIN_TO_STOP starts, so it is already in
        // place when it scrolls into view.
        setTopSymbol( top );
        state = AnimationState.SPIN_TO_STOP;
    }
}

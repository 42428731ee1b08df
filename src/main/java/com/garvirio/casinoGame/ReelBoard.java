/*
 * Draws a five-by-three grid of coin frames, ten pay-line overlays and a framed amount label, and
 * shows one of two results. showWin marks one cell per column and puts the label beside the first
 * marked cell; showResult shows a single pay line drawn only in part by clipping. selectedIndex
 * and scaleFactor are set by the show methods and read by the inner sprites' preDraw to choose
 * their clip rectangles. onCreate builds all children and ends with reset; the show methods need
 * onCreate done, and nothing may touch the arrays after releaseCells.
 */
package com.garvirio.casinoGame;

import com.garvirio.gamecommon.baseGame.managers.ImageManager;

import app.entity.Actor2;
import layout.IFont;
import app.player.ValueFormat;
import render.GlThread;
import group.SpriteGroup;
import sprites.ImageSprite;
import app.countries.EnumRegistry;
import render.RenderContext;
import app.sprite.FlippableRegion;
import app.sprite.RegionView;
import app.galtevex.CameraBounds;
import app.galtevex.LabelActor;
import display.Viewport2;

public class ReelBoard extends Actor2
{

    /**
     * Ten rows of five entries each, one value from -1, 0 or 1 per column; the trailing comment
     * numbers the row from 1.
     */
    private static int[][] linePatterns = new int[][]{ { 0, 0, 0, 0, 0 }, // 1
            { 1, 1, 1, 1, 1 }, // 2
            { -1, -1, -1, -1, -1 }, // 3
            { 1, 0, -1, 0, 1 }, // 4
            { -1, 0, 1, 0, -1 }, // 5
            { 0, -1, -1, -1, 0 }, // 6
            { 0, 1, 1, 1, 0 }, // 7
            { -1, -1, 0, 1, 1 }, // 8
            { 1, 1, 0, -1, -1 }, // 9
            { -1, 0, 0, 0, 1 } // 10

                                        };

    private static float[] offsetRatios = new float[]{ 0.45f, 0.77f, 0.18f, 0.885f, 0.09f, 0.54f, 0.36f, 0.27f, 0.655f, 0.0f };
    private static float[] heightRatios = new float[]{ 0.09f, 0.115f, 0.09f, 0.115f, 0.09f, 0.115f, 0.09f, 0.09f, 0.115f, 0.09f };
    /**
     * Clip widths used as scaleFactor, picked by the multiplier clamped to 1..5; multiplier 3
     * gives 0.590.
     */
    private static float[] amplitudeScales = { 0.21175523f, 0.4009662f, 0.5901771f, 0.77858293f, 0.9677939f };

    private SpinIndicator spinIndicator;
    private SpriteGroup outerFrame;
    private SpriteGroup innerFrame;
    private LabelActor numberText;

    /**
     * Line shown by showResult; read by SpinIndicator to choose its strip.
     */
    private int selectedIndex = 0;
    /**
     * Fraction of the line width that WinLineCell draws; EmptyLineCell draws the rest.
     */
    private float scaleFactor = 1f;

    private ImageSprite[] winLines;
    private ImageSprite[] emptyLines;
    private ImageSprite[][] reelCells; // [col][row]

    private RenderContext resources;
    private IFont fontProvider;

    ReelBoard(float worldX, float worldY, float worldW, float worldH, IFont fontProvider, RenderContext resources)
    {
        super(worldX, worldY, worldW, worldH);
        winLines = new ImageSprite[10];
        emptyLines = new ImageSprite[10];
        reelCells = new ImageSprite[5][3];
        this.resources = resources;
        this.fontProvider = fontProvider;
    }

    private void hideLineCells()
    {
        for (int i = 0; i < 10; i++)
        {
            winLines[i].setVisible(false);
            emptyLines[i].setVisible(false);
        }
    }

    private void setLineColor(float r, float g, float b)
    {
        outerFrame.setColor(r, g, b);
        numberText.setColor(r, g, b);
    }

    /**
     * Indices outside 0..9 match no case and leave the frame and text colors as they were.
     */
    private void applyLineColor(int lineIndex)
    {
        switch (lineIndex)
        {
        case 0:
            setLineColor(0.19607843f, 0.5176471f, 0.70980394f);
            break;
        case 1:
            setLineColor(0.70980394f, 0.20784314f, 0.20784314f);
            break;
        case 2:
            setLineColor(0.34509805f, 0.8039216f, 0.22745098f);
            break;
        case 3:
            setLineColor(0.81960785f, 0.78431374f, 0.29803923f);
            break;
        case 4:
            setLineColor(0.67058825f, 0.24705882f, 0.7529412f);
            break;
        case 5:
            setLineColor(0.827451f, 0.98039216f, 0.44313726f);
            break;
        case 6:
            setLineColor(0.9372549f, 0.7607843f, 0.65882355f);
            break;
        case 7:
            setLineColor(0.69803923f, 0.8392157f, 0.85882354f);
            break;
        case 8:
            setLineColor(0.99215686f, 0.77254903f, 0.49411765f);
            break;
        case 9:
            setLineColor(0.9019608f, 0.69411767f, 0.9764706f);
            break;
        }
    }

    /**
     * Sizes the inner frame to the text, then pads the outer frame by 40% of that height. Example:
     * text 100 by 40 gives padding 16 and an outer frame 116 by 56, placed at relX * width + 58.
     * Each child is then placed at half its parent's size.
     */
    private void layoutWinFrame(float relX, float relY)
    {
        innerFrame.setWidth(numberText.getWidth());
        innerFrame.setHeight(numberText.getHeight());

        float padding = innerFrame.getHeight() * 0.4f;

        outerFrame.setWidth(innerFrame.getWidth() + padding);
        outerFrame.setHeight(innerFrame.getHeight() + padding);

        outerFrame.setX(relX * getWidth() + outerFrame.getWidth() * 0.5f);
        outerFrame.setY(relY * getHeight());

        innerFrame.setX(outerFrame.getWidth() * 0.5f);
        innerFrame.setY(outerFrame.getHeight() * 0.5f);

        numberText.setX(innerFrame.getWidth() * 0.5f);
        numberText.setY(innerFrame.getHeight() * 0.5f);

        outerFrame.setVisible(true);
    }

    /**
     * Cases 0 to 9 use fixed heights for each line; -1, used by showWin, follows the cells, and
     * other values leave the frame where it was.
     */
    private void positionFrame(int lineIndex)
    {
        switch (lineIndex)
        {
        case 0:
            layoutWinFrame(0.05f, 0.64f);
            break;
        case 1:
            layoutWinFrame(0.05f, 0.95f);
            break;
        case 2:
            layoutWinFrame(0.05f, 0.32f);
            break;
        case 3:
            layoutWinFrame(0.05f, 0.95f);
            break;
        case 4:
            layoutWinFrame(0.05f, 0.32f);
            break;
        case 5:
            layoutWinFrame(0.05f, 0.64f);
            break;
        case 6:
            layoutWinFrame(0.05f, 0.64f);
            break;
        case 7:
            layoutWinFrame(0.05f, 0.32f);
            break;
        case 8:
            layoutWinFrame(0.05f, 0.95f);
            break;
        case 9:
            layoutWinFrame(0.05f, 0.32f);
            break;
        case -1:
            // place the frame next to the first visible reel cell
            for (int col = 0; col < reelCells.length; col++)
            {
                for (int row = 0; row < reelCells[col].length; row++)
                {
                    if (reelCells[col][row].isVisible())
                    {
                        layoutWinFrame((reelCells[col][row].getX() / getWidth()) - 0.07f, (reelCells[col][row].getY() + reelCells[col][row].getHeight() * 0.45f) / getHeight());
                        return;
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        FlippableRegion numberRegion = ImageManager.getInstance().getCachedEntry("images/gb_game_frame_numbers.png");
        // Keeps the number image's aspect ratio at full board height: a 50 by 400 region on an
        // 800-high board gives 100 wide.
        float numberW = numberRegion.getWidth() * getHeight() / numberRegion.getHeight();
        float numberH = getHeight();

        // Create win line indicators (0-9)
        for (int i = 0; i < 10; i++)
        {
            // Each line image spans the whole board, centered; file numbers are 1-based.
            winLines[i] = new WinLineCell(getWidth() / 2, getHeight() / 2, getWidth(), getHeight(),
                    ImageManager.getInstance().getCachedEntry("images/gb_line_" + (i + 1) + ".png"), resources);
            attachChild(winLines[i]);

            emptyLines[i] = new EmptyLineCell(getWidth() / 2, getHeight() / 2, getWidth(), getHeight(),
                    ImageManager.getInstance().getCachedEntry("images/gb_line_" + (i + 1) + "_empty.png"), resources);
            attachChild(emptyLines[i]);
        }

        // Create reel cell grid
        FlippableRegion frameRegion = ImageManager.getInstance().getCachedEntry("images/gb_coin_frame.png");
        // Cell width is 18.2% of the board and height follows the frame image's aspect; each step
        // adds a small gap to the cell size.
        float cellW = getWidth() * 0.18196458f;
        float cellH = frameRegion.getHeight() * cellW / frameRegion.getWidth();
        float verticalGap = getHeight() * 0.0028612304f + cellH;
        float horizontalGap = getWidth() * 0.007246377f + cellW;

        for (int col = 0; col < reelCells.length; col++)
        {
            for (int row = 0; row < reelCells[col].length; row++)
            {
                // col - 2 and row - 1 center the grid on the board: column 0 sits two steps left,
                // column 4 two steps right.
                reelCells[col][row] = new ImageSprite(getWidth() / 2 + (col - 2) * horizontalGap, getHeight() / 2 + (row - 1) * verticalGap,
                        cellW, cellH, frameRegion, resources);
                attachChild(reelCells[col][row]);
            }
        }

        // Create spin indicator
        spinIndicator = new SpinIndicator(numberW * 0.5f, numberH * 0.5f, numberW, numberH, numberRegion, resources);
        attachChild(spinIndicator);

        // Create inner text label
        numberText = new LabelActor("0$", 32, fontProvider, resources);
        innerFrame = new SpriteGroup(0.0f, 0.0f, numberText.getWidth(), numberText.getHeight(), resources);
        innerFrame.setColor(0.0f, 0.0f, 0.0f);

        // Create outer frame container
        outerFrame = new SpriteGroup(0.0f, 0.0f, numberText.getWidth(), numberText.getHeight(), resources);

        innerFrame.attachChild(numberText);
        outerFrame.attachChild(innerFrame);
        attachChild(outerFrame);

        // The board starts hidden until a show method runs.
        reset();
    }

    public void reset()
    {
        setVisible(false);
        spinIndicator.setVisible(false);
        hideLineCells();

        for (ImageSprite[] row : reelCells)
        {
            for (ImageSprite cell : row)
            {
                cell.setVisible(false);
            }
        }

        outerFrame.setVisible(false);
    }

    /**
     * patterns[col] is the row to mark in that column, so it needs at least five entries; a value
     * outside 0..2 leaves that column empty.
     */
    public void showWin(long cash, int[] patterns, EnumRegistry.Currency currencyType)
    {
        spinIndicator.setVisible(false);
        hideLineCells();

        for (int col = 0; col < reelCells.length; col++)
        {
            for (int row = 0; row < reelCells[col].length; row++)
            {
                reelCells[col][row].setVisible(patterns[col] == row);
            }
        }

        // Resetting scaleFactor means line sprites are not cut short if shown later without
        // showResult.
        scaleFactor = 1f;
        numberText.setText(ValueFormat.formatByCurrencyType(cash, currencyType));
        positionFrame(-1);
        setLineColor(1f, 1f, 1f);
        setVisible(true);
    }

    public void showResult(long cash, int lineIndex, int multiplier, EnumRegistry.Currency currency)
    {
        // Wraps the index into 0..9 for the arrays and clip tables, while positionFrame and
        // applyLineColor get the raw lineIndex.
        selectedIndex = lineIndex % 10;

        for (ImageSprite[] row : reelCells)
        {
            for (ImageSprite cell : row)
            {
                cell.setVisible(false);
            }
        }

        for (int i = 0; i < 10; i++)
        {
            winLines[i].setVisible(i == selectedIndex);
            emptyLines[i].setVisible(i == selectedIndex);
        }

        // Clamps the multiplier before indexing: 0 uses 0.212, 8 uses 0.968.
        scaleFactor = amplitudeScales[Math.max(1, Math.min(multiplier, 5)) - 1];

        spinIndicator.setVisible(true);
        numberText.setText(ValueFormat.formatByCurrencyType(cash, currency));
        positionFrame(lineIndex);
        applyLineColor(lineIndex);
        setVisible(true);
    }

    /**
     * After this, reset, showWin and showResult throw NullPointerException when they reach the
     * arrays.
     */
    public void releaseCells()
    {
        winLines = null;
        emptyLines = null;

        for (int col = 0; col < reelCells.length; col++)
        {
            reelCells[col] = null;
        }
        reelCells = null;
    }

    class SpinIndicator extends ImageSprite
    {

        SpinIndicator(float worldOriginX, float worldOriginY, float worldW, float worldH, RegionView imageRegion, RenderContext resources)
        {
            super(worldOriginX, worldOriginY, worldW, worldH, imageRegion, resources);
        }

        @Override
        protected void preDraw(GlThread glThread, Viewport2 viewport)
        {
            // Builds the sprite's scene-space bounds from its four corners, clips to the selected
            // line's strip, draws, then pops the clip and restores the earlier clip-enable state.
            boolean prevState = glThread.isClipEnabled();
            CameraBounds bounds = new CameraBounds(viewport);
            bounds.setCorner1(localToScene(0.0f, 0.0f));
            bounds.setCorner2(localToScene(0.0f, height));
            bounds.setCorner3(localToScene(width, height));
            bounds.setCorner4(localToScene(width, 0.0f));
            // clip to the horizontal strip of the selected line
            glThread.pushClip(bounds.getMinX(), bounds.getMinY() + (int) (bounds.getHeight() * offsetRatios[selectedIndex]), bounds.getWidth(), (int) (bounds.getHeight() * heightRatios[selectedIndex]));

            super.preDraw(glThread, viewport);

            glThread.popClip();
            glThread.setClipEnabled(prevState);
        }
    }

    class EmptyLineCell extends ImageSprite
    {

        EmptyLineCell(float worldOriginX, float worldOriginY, float worldW, float worldH, RegionView imageRegion, RenderContext resources)
        {
            super(worldOriginX, worldOriginY, worldW, worldH, imageRegion, resources);
        }

        @Override
        protected void preDraw(GlThread glThread, Viewport2 viewport)
        {
            boolean prevState = glThread.isClipEnabled();
            CameraBounds bounds = new CameraBounds(viewport);
            bounds.setCorner1(localToScene(0.0f, 0.0f));
            bounds.setCorner2(localToScene(0.0f, height));
            bounds.setCorner3(localToScene(width, height));
            bounds.setCorner4(localToScene(width, 0.0f));

            // clip away the part covered by the scaled win line
            int visibleOffset = (int) (viewport.getSurfaceWidth() * scaleFactor * 0.01f);
            glThread.pushClip(bounds.getMinX() + (int) (bounds.getWidth() * scaleFactor) - visibleOffset, bounds.getMinY(),
                    bounds.getWidth(), bounds.getHeight());

            super.preDraw(glThread, viewport);

            glThread.popClip();
            glThread.setClipEnabled(prevState);
        }
    }

    class WinLineCell extends ImageSprite
    {

        WinLineCell(float worldOriginX, float worldOriginY, float worldW, float worldH, RegionView imageRegion, RenderContext resources)
        {
            super(worldOriginX, worldOriginY, worldW, worldH, imageRegion, resources);
        }

        @Override
        protected void preDraw(GlThread glThread, Viewport2 viewport)
        {
            boolean prevState = glThread.isClipEnabled();
            CameraBounds bounds = new CameraBounds(viewport);
            bounds.setCorner1(localToScene(0.0f, 0.0f));
            bounds.setCorner2(localToScene(0.0f, height));
            bounds.setCorner3(localToScene(width, height));
            bounds.setCorner4(localToScene(width, 0.0f));
            // clip to the scaled width
            glThread.pushClip(bounds.getMinX(), bounds.getMinY(), (int) (bounds.getWidth() * scaleFactor), bounds.getHeight());

            super.preDraw(glThread, viewport);

            glThread.popClip();
            glThread.setClipEnabled(prevState);
        }
    }
}

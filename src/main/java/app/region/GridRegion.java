package app.region;

import app.sprite.FlippableRegion;
import app.sprite.RegionView;
import texture.TextureSource;

/**
 * A block of a texture cut into equal cells, row by row, each a FlippableRegion; as a region it is
 * its first cell.
 */
public class GridRegion implements region.SpriteRegion, app.sprite.AnimatedRegion {
    private final TextureSource texture;
    private final FlippableRegion[] cells;
    private final int columns;

    private GridRegion(TextureSource texture, FlippableRegion[] cells, int columns) {
        this.texture = texture;
        this.cells = cells;
        this.columns = columns;
    }

    /** Cuts width x height at x, y into columns x rows cells. */
    public static GridRegion create(TextureSource texture, int x, int y, int width, int height, int columns, int rows) {
        FlippableRegion[] cells = new FlippableRegion[columns * rows];
        int cellWidth = width / columns;
        int cellHeight = height / rows;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                cells[row * columns + col] = new FlippableRegion(texture, x + col * cellWidth, y + row * cellHeight, cellWidth, cellHeight, false);
            }
        }
        return new GridRegion(texture, cells, columns);
    }

    public void setCellPosition(int index, int x, int y) {
        cells[index].setPosition(x, y);
    }

    @Override public int getFrameCount() { return cells.length; }
    @Override public RegionView getFrame(int index) { return cells[index]; }
    public int getColumnCount() { return columns; }

    @Override public TextureSource getRegion() { return texture; }
    @Override public float getU() { return cells[0].getU(); }
    @Override public float getV() { return cells[0].getV(); }
    @Override public float getU2() { return cells[0].getU2(); }
    @Override public float getV2() { return cells[0].getV2(); }
    @Override public boolean isFlipped() { return false; }
    @Override public float getWidth() { return cells[0].getWidth(); }
    @Override public float getHeight() { return cells[0].getHeight(); }

    /** Moves the whole block so that its first cell is at x, y. */
    @Override
    public void setPosition(float x, float y) {
        float dx = x - cells[0].getX();
        float dy = y - cells[0].getY();
        for (FlippableRegion cell : cells) {
            cell.setPosition(cell.getX() + dx, cell.getY() + dy);
        }
    }
}

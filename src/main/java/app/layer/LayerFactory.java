/*
 * Creates regions on a DelegatingLayer that are sized from an image but start at the origin. Each
 * method queues a callback with the layer that moves its region once the image's position is
 * known. The regions are returned at once, so their positions stay at zero until the queued
 * callbacks run.
 */
package app.layer;

import app.func.Callback;
import app.graphics.ImageSource;
import app.sprite.FlippableRegion;
import app.region.GridRegion;

public abstract class LayerFactory {

    /**
     * The flag is passed unchanged to FlippableRegion; the callback copies the placed image's x
     * and y onto the region.
     */
    public static FlippableRegion createFixedPanel(
            final DelegatingLayer layer,
            ImageSource drawable,
            boolean flag) {
        final FlippableRegion flippable = new FlippableRegion(
                layer, 0.0f, 0.0f, drawable.getWidth(), drawable.getHeight(), flag);
        layer.addPending(drawable, new Callback() {

            @Override
            public void onCallback( Object object ) {
                this.apply( ( ImageSource ) object );
            }




            public void apply( ImageSource drawable ) {
                flippable.setPosition( drawable.getX(), drawable.getY() );
            }
        } );
        return flippable;
    }




    /**
     * Cells are indexed row by row. For a 300x200 image with 3 columns and 2 rows, each cell is
     * 100x100. If the image is placed at (10,20), the cell at column 2, row 1 gets index 5 and
     * position (210,120). Integer division drops any remainder, so a 301-pixel width still gives
     * 100-pixel cells.
     */
    public static GridRegion createGrid(
            final DelegatingLayer layer,
            final ImageSource drawable,
            final int colCount,
            final int rowCount) {
        final GridRegion grid = GridRegion.create(
                layer, 0, 0, drawable.getWidth(), drawable.getHeight(), colCount, rowCount );
        layer.addPending( drawable, new Callback() {

            @Override
            public void onCallback( Object object ) {
                this.apply( ( ImageSource ) object );
            }




            public void apply( ImageSource placed ) {
                // Cell size comes from the original source, offsets from the placed one
                int cellWidth = drawable.getWidth() / colCount;
                int cellHeight = drawable.getHeight() / rowCount;
                for( int col = 0; col < colCount; col++ ) {
                    for( int row = 0; row < rowCount; row++ ) {
                        int index = row * colCount + col;
                        int offsetX = placed.getX() + col * cellWidth;
                        int offsetY = placed.getY() + row * cellHeight;
                        grid.setCellPosition( index, offsetX, offsetY );
                    }
                }
            }
        } );
        return grid;
    }
}

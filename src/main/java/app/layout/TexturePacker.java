/*
 * Packs texture sources into an atlas with a binary tree of free rectangles. pack sorts the
 * entries largest first and builds one root PackNode covering the atlas minus padding on every
 * side. It then inserts each source in turn: the leaf that takes a source gives its position,
 * which is shifted by padding and innerSpacing before the atlas records it. A source that fits no
 * leaf ends the call with PackingException, after the earlier sources were already added. Nodes
 * change as sources land, so a tree serves one pack call.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TexturePacker implements Packer {
   // Largest sources first: by width, then by height, descending.
   private static final Comparator<atlas.BuildableTextureAtlas.SourceWithCallback> comparator = new Comparator<atlas.BuildableTextureAtlas.SourceWithCallback>() {
      @Override
      public int compare(atlas.BuildableTextureAtlas.SourceWithCallback first, atlas.BuildableTextureAtlas.SourceWithCallback second) {
         // Second minus first sorts descending: a 32-wide first against a 64-wide second gives 32,
         // so the 64-wide source comes first; height breaks ties the same way.
         int widthDiff = second.getTextureAtlasSource().getTextureWidth() - first.getTextureAtlasSource().getTextureWidth();
         return widthDiff != 0 ? widthDiff : second.getTextureAtlasSource().getTextureHeight() - first.getTextureAtlasSource().getTextureHeight();
      }
   };
   private final int padding;
   private final int spacing;
   /**
    * Border kept on each of the four sides of a source, so every source grows by twice this value
    * in both dimensions.
    */
   private final int innerSpacing;

   public TexturePacker(int padding, int spacing, int innerSpacing) {
      this.padding = padding;
      this.spacing = spacing;
      this.innerSpacing = innerSpacing;
   }

   @Override
   public void pack(atlas.TextureAtlas atlas, ArrayList entries) throws PackingException {
      Collections.sort(entries, comparator);
      // The usable area excludes padding on both sides, e.g. a 1024-wide atlas with padding 2
      // leaves 1020; tree coordinates start at 0 inside it.
      int width = atlas.getWidth() - 2 * this.padding;
      int height = atlas.getHeight() - 2 * this.padding;
      PackNode root = new PackNode(new PackRect(0, 0, width, height));
      int size = entries.size();

      for (int index = 0; index < size; index++) {
         atlas.BuildableTextureAtlas.SourceWithCallback entry = (atlas.BuildableTextureAtlas.SourceWithCallback)entries.get(index);
         atlas.TextureAtlasSource source = entry.getTextureAtlasSource();
         PackNode node = root.insert(source, width, height, this.spacing, this.innerSpacing);
         if (node == null) {
            throw new PackingException("Could not build: '" + source.toString() + "' into: '" + atlas.getClass().getSimpleName() + "'.");
         }

         // Converts tree coordinates back to atlas space and skips the leading border: a leaf at
         // (10, 0) with padding 2 and innerSpacing 1 draws at (13, 3).
         int x = node.rect.x + this.padding + this.innerSpacing;
         int y = node.rect.y + this.padding + this.innerSpacing;
         if (this.innerSpacing == 0) {
            atlas.addTextureAtlasSource(source, x, y);
         } else {
            atlas.addTextureAtlasSource(source, x, y, this.innerSpacing);
         }

         // Each callback runs as soon as its own source is placed, before the next source is
         // tried.
         entry.getCallback().onCallback(source);
      }

   }

   protected static class PackRect {
      private final int x;
      private final int y;
      private final int width;
      private final int height;

      public PackRect(int x, int y, int width, int height) {
         this.x = x;
         this.y = y;
         this.width = width;
         this.height = height;
      }

      public int getHeight() {
         return this.height;
      }

      public int getX() {
         return this.x;
      }

      public int getY() {
         return this.y;
      }

      public int getWidth() {
         return this.width;
      }

      @Override
      public String toString() {
         return "@: " + this.x + "/" + this.y + " * " + this.width + "x" + this.height;
      }
   }

   // Binary tree node that splits its free rectangle around each placed source.
   protected static class PackNode {
      private final PackRect rect;
      /**
       * A node is an empty leaf, a filled leaf with item set, or a split node with both children
       * set; item is assigned at most once.
       */
      private atlas.TextureAtlasSource item;
      private PackNode left;
      private PackNode right;

      public PackNode(int x, int y, int width, int height) {
         this(new PackRect(x, y, width, height));
      }

      public PackNode(PackRect rect) {
         this.rect = rect;
      }

      /**
       * Cuts this leaf across the axis with more leftover room, then places the source in the left
       * child, which is source size + spacing + 2*innerSpacing along the cut. Example with a
       * 100x100 leaf, a 30x20 source, spacing 2 and innerSpacing 0: leftovers 68 and 78 give a
       * horizontal cut into 100x22 and 100x78. The 100x22 leaf then leaves 68 and 0 and cuts
       * vertically into 32x22 and 68x22, and the 32x22 leaf fits exactly.
       */
      private PackNode insertIntoSplit(atlas.TextureAtlasSource source, int totalWidth, int totalHeight, int spacing, int innerSpacing, int freeWidth, int freeHeight) {
         PackRect bounds = this.rect;
         int border;
         if (freeWidth >= freeHeight) {
            border = innerSpacing * 2;
            this.left = new PackNode(bounds.getX(), bounds.getY(), source.getTextureWidth() + spacing + border, bounds.getHeight());
            this.right = new PackNode(bounds.getX() + source.getTextureWidth() + spacing + border, bounds.getY(), bounds.getWidth() - (source.getTextureWidth() + spacing + border), bounds.getHeight());
         } else {
            border = innerSpacing * 2;
            this.left = new PackNode(bounds.getX(), bounds.getY(), bounds.getWidth(), source.getTextureHeight() + spacing + border);
            this.right = new PackNode(bounds.getX(), bounds.getY() + (source.getTextureHeight() + spacing + border), bounds.getWidth(), bounds.getHeight() - (source.getTextureHeight() + spacing + border));
         }

         return this.left.insert(source, totalWidth, totalHeight, spacing, innerSpacing);
      }

      public PackNode insert(atlas.TextureAtlasSource source, int totalWidth, int totalHeight, int spacing, int innerSpacing) {
         // Split node: tries the left child first, so the cut-off piece fills before the remainder
         // is used.
         if (this.left != null && this.right != null) {
            PackNode placed = this.left.insert(source, totalWidth, totalHeight, spacing, innerSpacing);
            return placed != null ? placed : this.right.insert(source, totalWidth, totalHeight, spacing, innerSpacing);
         } else if (this.item != null) {
            return null;
         } else {
            int border = innerSpacing * 2;
            int paddedWidth = source.getTextureWidth() + border;
            int paddedHeight = source.getTextureHeight() + border;
            int freeWidth = this.rect.getWidth();
            int freeHeight = this.rect.getHeight();
            // The source plus its border must fit; spacing is checked below only where a neighbour
            // could follow.
            if (paddedWidth <= freeWidth && paddedHeight <= freeHeight) {
               int spacedWidth = paddedWidth + spacing;
               int spacedHeight = paddedHeight + spacing;
               int x = this.rect.getX();
               int y = this.rect.getY();
               // The source touches the bottom or right edge of the whole area, where no spacing is needed.
               boolean reachesBottom = paddedHeight == freeHeight && y + paddedHeight == totalHeight;
               boolean reachesRight;
               if (paddedWidth == freeWidth && x + paddedWidth == totalWidth) {
                  reachesRight = true;
               } else {
                  reachesRight = false;
               }

               // Exact width fit with spacing: the leaf is taken whole if the height also fits
               // exactly with spacing, or if the source ends at the bottom edge.
               if (spacedWidth == freeWidth) {
                  if (spacedHeight == freeHeight) {
                     this.item = source;
                     return this;
                  }

                  if (reachesBottom) {
                     this.item = source;
                     return this;
                  }
               }

               // At the right edge of the whole area no gap is kept on the right. If the height
               // neither matches exactly nor reaches the bottom, the leftover width passed is 0,
               // so the cut is horizontal.
               if (reachesRight) {
                  if (spacedHeight == freeHeight) {
                     this.item = source;
                     return this;
                  }

                  if (reachesBottom) {
                     this.item = source;
                     return this;
                  }

                  return spacedHeight > freeHeight ? null : this.insertIntoSplit(source, totalWidth, totalHeight, spacing, innerSpacing, freeWidth - paddedWidth, freeHeight - spacedHeight);
               }

               // At the bottom edge no gap is kept below, so the leftover height passed is 0 and
               // the cut is vertical, giving a left child exactly spacedWidth wide.
               if (reachesBottom) {
                  if (spacedWidth == freeWidth) {
                     this.item = source;
                     return this;
                  }

                  return spacedWidth > freeWidth ? null : this.insertIntoSplit(source, totalWidth, totalHeight, spacing, innerSpacing, freeWidth - spacedWidth, freeHeight - paddedHeight);
               }

               // The general case needs spacing on both axes; returns null when either spaced size
               // overruns the leaf.
               return spacedWidth <= freeWidth && spacedHeight <= freeHeight ? this.insertIntoSplit(source, totalWidth, totalHeight, spacing, innerSpacing, freeWidth - spacedWidth, freeHeight - spacedHeight) : null;
            } else {
               return null;
            }
         }
      }
   }
}

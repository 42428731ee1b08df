/*
 * Contract for placing a list of sources into a texture atlas, failing with PackingException.
 */
package app.layout;

import java.util.ArrayList;

public interface Packer {
   void pack(atlas.TextureAtlas atlas, ArrayList entries) throws PackingException;

   public static class PackingException extends errors.TextureAtlasBuilderException {
      public PackingException(String message) {
         super(message);
      }
   }
}

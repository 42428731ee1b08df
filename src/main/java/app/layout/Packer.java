package app.layout;

import java.util.ArrayList;

public interface Packer {
   /**
    * Places every entry into atlas or throws; TexturePacker also reorders entries.
    */
   void pack(b9.a_2 atlas, ArrayList entries) throws PackingException;

   public static class PackingException extends B9.a_2 {
      public PackingException(String message) {
         super(message);
      }
   }
}

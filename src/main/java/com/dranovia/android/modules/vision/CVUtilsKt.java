/*
 * Loads the native cvutils library when the class initialises and exposes its document quad
 * detection, image size query and straightening functions.
 */
package com.dranovia.android.modules.vision;

public final class CVUtilsKt {
   static {
      System.loadLibrary("cvutils");
   }

   public static final native int[] getDocumentQuad(int width, int height, int format, byte[] data);

   public static final native int[] getLastImageSize();

   public static final native byte[] straightenImage(int width, int height, int format, byte[] data, int[] quad, boolean lowResolution);
}

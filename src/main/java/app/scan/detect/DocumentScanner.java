package app.scan.detect;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import com.dranovia.android.modules.vision.CVUtilsKt;

import org.jetbrains.annotations.NotNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Utility classes for detecting page quadrilaterals in an image.
 */
public final class DocumentScanner {
  public static final DocumentScanner instance = new DocumentScanner();

  /**
   * Taken from the instance's default toString, so the tag includes a hash that differs between
   * runs.
   */
  private final static String TAG = instance.toString();

  private DocumentScanner() {
  }

  /**
   * Detect the corners of the dominant quadrilateral in an image.
   */
  @NotNull
  public final PerspectiveQuad detectQuad(@NotNull Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int stride = bitmap.getRowBytes();
    // Sized by row bytes, not width, so any row padding fits; copyPixelsToBuffer needs the whole
    // buffer.
    ByteBuffer buffer = ByteBuffer.allocate(stride * height);
    bitmap.copyPixelsToBuffer(buffer);
    byte[] byteArray = buffer.array();
    return detectQuadFromBytes(width, height, stride, byteArray);
  }

  /**
   * Search for a quad in a byte array; errors are logged and rethrown.
   */
  @NotNull
  public final PerspectiveQuad detectQuadFromBytes(int width, int height, int stride,
                                                   @NotNull byte[] byteArray) {
    try {
      // Expects eight ints in corner order TL, TR, BR, BL as x,y pairs; an empty array means no
      // quad was found.
      int[] quad = CVUtilsKt.getDocumentQuad(width, height, stride, byteArray);
      PerspectiveQuad perspectiveQuad = new PerspectiveQuad();
      // On an empty result the quad keeps its (0, 0) corners, so callers should check isValid.
      if (quad.length != 0) {
        perspectiveQuad.setTopLeft(new Point(quad[0], quad[1]));
        perspectiveQuad.setTopRight(new Point(quad[2], quad[3]));
        perspectiveQuad.setBottomRight(new Point(quad[4], quad[5]));
        perspectiveQuad.setBottomLeft(new Point(quad[6], quad[7]));
      }

      return perspectiveQuad;
    } catch (Throwable e) {
      Log.e(TAG, "ERROR", e);
      throw e;
    }
  }

  /**
   * The size of the last image produced, as used by {@link #straighten}.
   */
  @NotNull
  public final int[] getLastImageSize() {
    return CVUtilsKt.getLastImageSize();
  }


  /**
   * Straighten an image in a bitmap container.
   *
   * @param bitmap          Bitmap object of image.
   * @param perspectiveQuad PerspectiveQuad detailing skew found.
   * @param greyscale       Return image as greyscale information.
   */
  @NotNull
  public final Bitmap straighten(@NotNull Bitmap bitmap, @NotNull PerspectiveQuad perspectiveQuad,
                                 boolean greyscale) {
    try {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int stride = bitmap.getRowBytes();
      // Holds width*height ARGB ints; the call below fills it starting at offset 0.
      int[] rgbaIntArray = new int[width * bitmap.getHeight()];
      // Copies the whole bitmap from (0, 0), so the pixels line up with the quad's coordinates.
      bitmap.getPixels(rgbaIntArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
              bitmap.getHeight());
      // Little-endian ints put each pixel's blue byte first in the byte array.
      ByteBuffer byteBuffer = ByteBuffer.allocate(rgbaIntArray.length * 4).order(ByteOrder.LITTLE_ENDIAN);
      IntBuffer intBuf = byteBuffer.asIntBuffer();
      intBuf.put(rgbaIntArray);
      int[] quadArray = new int[]{perspectiveQuad.getTopLeft().x,
              perspectiveQuad.getTopLeft().y,
              perspectiveQuad.getTopRight().x,
              perspectiveQuad.getTopRight().y,
              perspectiveQuad.getBottomRight().x,
              perspectiveQuad.getBottomRight().y,
              perspectiveQuad.getBottomLeft().x,
              perspectiveQuad.getBottomLeft().y};
      byte[] newImage = CVUtilsKt.straightenImage(width, height, stride, byteBuffer.array(), quadArray, greyscale);
      // Output is repacked four bytes per int, low byte first; e.g. bytes 10,20,30,255 become
      // 0xFF1E140A.
      int[] intArray = new int[newImage.length / 4];
      for (int x = 0; x < newImage.length / 4; x++) {
        intArray[x] = (newImage[x * 4] & 0xFF) |
                (newImage[x * 4 + 1] & 0xFF) << 8 |
                (newImage[x * 4 + 2] & 0xFF) << 16 |
                (newImage[x * 4 + 3] & 0xFF) << 24;
      }
      // The native side reports the output dimensions separately; the pixel count must equal
      // size[0]*size[1] or createBitmap fails.
      int[] size = getLastImageSize();
      return Bitmap.createBitmap(intArray, size[0], size[1], bitmap.getConfig());
    } catch (Throwable e) {
      Log.e(TAG, "ERROR", e);
      throw e;
    }
  }
}

package app.scan.frame;

/**
 * Image data of a frame.
 */
public interface ImageData {

  /**
   * Raw pixel bytes of the frame; layout is set by the producer.
   */
  byte[] getPixels();

  byte[] getMask();
}

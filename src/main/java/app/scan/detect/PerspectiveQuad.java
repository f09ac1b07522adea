/*
 * Holds the four corner points of a quadrilateral. Each corner starts at (0, 0) until a setter
 * replaces it. isValid reads every coordinate to decide whether all four corners have been set to
 * non-zero points.
 */
package app.scan.detect;

import android.graphics.Point;

import org.jetbrains.annotations.NotNull;

/**
 * Documents have the shape of a quadrilateral. <em>Perspective Quad</em> is a convenience class describing
 * a detected quadrilateral in a scene.
 */
public final class PerspectiveQuad {
  @NotNull
  private Point topLeft = new Point(0, 0);
  @NotNull
  private Point topRight = new Point(0, 0);
  @NotNull
  private Point bottomLeft = new Point(0, 0);
  @NotNull
  private Point bottomRight = new Point(0, 0);

  @NotNull
  public final Point getTopLeft() {
    return this.topLeft;
  }

  /**
   * Stores the given Point itself rather than a copy, so later changes to that Point also show up
   * in this quad; the other setters behave the same way.
   */
  public final void setTopLeft(@NotNull Point topLeft) {
    this.topLeft = topLeft;
  }

  @NotNull
  public final Point getTopRight() {
    return this.topRight;
  }

  public final void setTopRight(@NotNull Point topRight) {
    this.topRight = topRight;
  }

  @NotNull
  public final Point getBottomLeft() {
    return this.bottomLeft;
  }

  public final void setBottomLeft(@NotNull Point bottomLeft) {
    this.bottomLeft = bottomLeft;
  }

  @NotNull
  public final Point getBottomRight() {
    return this.bottomRight;
  }

  public final void setBottomRight(@NotNull Point bottomRight) {
    this.bottomRight = bottomRight;
  }

  /**
   * Requires all eight coordinates to be non-zero. A corner lying on the left or top edge, such as
   * (0, 120), therefore makes the quad invalid, just like an unset corner.
   */
  public final boolean isValid() {
    return this.topLeft.x != 0 &&
            this.topLeft.y != 0 &&
            this.topRight.x != 0 &&
            this.topRight.y != 0 &&
            this.bottomRight.x != 0 &&
            this.bottomRight.y != 0 &&
            this.bottomLeft.x != 0 &&
            this.bottomLeft.y != 0;
  }

  @NotNull
  @Override
  public String toString() {
    return "(Top Left: " + this.topLeft + ", Top Right: " + this.topRight + ", " + "Bottom Right: " + this.bottomRight + ", Bottom Left: " + this.bottomLeft + ')';
  }
}

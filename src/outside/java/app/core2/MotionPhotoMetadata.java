/*
 * Immutable value holding the start positions and sizes of a photo and a video, plus the photo
 * presentation timestamp in microseconds. equals, hashCode and toString all use the same five
 * fields, so two instances with equal fields are interchangeable as hash keys.
 */
package app.core2;

/**
 * Metadata for a motion photo.
 */
public final class MotionPhotoMetadata implements MetadataSink {

  public final long photoStartPosition;
  public final long photoSize;
  public final long photoPresentationTimestampUs;
  public final long videoStartPosition;
  public final long videoSize;

  /** Creates a new instance for the given photo start position, size,
      timestamp, video start position and video size. */
  public MotionPhotoMetadata(
          long photoStartPosition,
          long photoSize,
          long photoPresentationTimestampUs,
          long videoStartPosition,
          long videoSize) {
    // There are no range checks, so negative or zero values are stored as given.
    this.photoStartPosition = photoStartPosition;
    this.photoSize = photoSize;
    this.photoPresentationTimestampUs = photoPresentationTimestampUs;
    this.videoStartPosition = videoStartPosition;
    this.videoSize = videoSize;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    MotionPhotoMetadata that = (MotionPhotoMetadata) other;
    // Every field must match exactly, and no field is skipped.
    return photoStartPosition == that.photoStartPosition
            && photoSize == that.photoSize
            && photoPresentationTimestampUs == that.photoPresentationTimestampUs
            && videoStartPosition == that.videoStartPosition
            && videoSize == that.videoSize;
  }

  @Override
  public int hashCode() {
    // Each long is folded into 32 bits by XOR of its high and low halves, then the results are
    // combined with the 31 multiplier, starting from 17. For example, 0x100000002 folds to (int)
    // 0x100000003, which is 3.
    int result = 17;
    result = 31 * result + (int) (photoStartPosition ^ (photoStartPosition >>> 32));
    result = 31 * result + (int) (photoSize ^ (photoSize >>> 32));
    result = 31 * result + (int) (photoPresentationTimestampUs ^ (photoPresentationTimestampUs >>> 32));
    result = 31 * result + (int) (videoStartPosition ^ (videoStartPosition >>> 32));
    result = 31 * result + (int) (videoSize ^ (videoSize >>> 32));
    return result;
  }

  @Override
  public String toString() {
    // Lists each field as name=value after a fixed prefix, in declaration order.
    return "Motion photo metadata: "
            + "photoStartPosition="
            + photoStartPosition
            + ", photoSize="
            + photoSize
            + ", photoPresentationTimestampUs="
            + photoPresentationTimestampUs
            + ", videoStartPosition="
            + videoStartPosition
            + ", videoSize="
            + videoSize;
  }

  // MetadataSink implementation.

  @Override
  public void writeTo(MetadataSink_Target object) {}
}

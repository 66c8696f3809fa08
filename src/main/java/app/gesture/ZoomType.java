/*
 * Lists the axes a zoom can act on: horizontal, vertical, or both.
 */
package app.gesture;

public enum ZoomType {
    HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL
}

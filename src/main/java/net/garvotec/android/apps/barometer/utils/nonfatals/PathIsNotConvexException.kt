/*
 * Builds the exception message from the path's bounding box, so reports of a non-convex outline
 * show its size; a null path is reported as "null".
 */
package net.garvotec.android.apps.barometer.utils.nonfatals

import android.graphics.Path
import android.graphics.RectF

import androidx.annotation.Keep

/**
 * Error indicating that a path that we use is not convex.
 */
@Keep
class PathIsNotConvexException(outlinePath: Path?) : Exception(
    describe(
        outlinePath
    )
) {

    companion object {
        private fun describe(outlinePath: Path?): String {
            return "Path is not convex. Path dimensions: " + outlinePath?.let {
                val rectF = RectF()
                // Passing true asks for exact bounds rather than the quicker estimate from control
                // points.
                it.computeBounds(
                    rectF,
                    true
                )
                rectF.toString()
            } ?: "null"
        }
    }
}

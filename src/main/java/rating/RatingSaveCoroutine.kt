/*
 * Runs RatingSaveBlock with this view model and the rating on the IO dispatcher and suspends until
 * it finishes.
 */
package rating

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
suspend fun RatingViewModel.saveRating(rating: Int) {
    withContext(Dispatchers.IO, RatingSaveBlock(this, rating, null) as suspend CoroutineScope.() -> Unit)
}

package rating

/** The activity that hosts I18nRatingDialogFragment and gets its answer. */
interface RatingDialogHost {
    fun onRatingCancelled()

    fun onRatingClosed()

    fun onRatingSend(rating: Float)
}

package rating

/** The steps of the translation rating: asking, sending, and how the sending ended. */
enum class RatingState { DIALOG, SUBMITTING, SUCCESS, ERROR }

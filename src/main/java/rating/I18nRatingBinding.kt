package rating

import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of dialog_i18n_rating: the "not selected" label and the rating bar. */
class I18nRatingBinding(val root: ConstraintLayout, val notSelectedLabel: TextView, val ratingBar: RatingBar)

package rating

import android.view.View
import android.widget.RatingBar

class RatingBarChangeListener(private val binding: I18nRatingBinding) : RatingBar.OnRatingBarChangeListener {

    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        // Any rating change, by the user or not, hides the "not selected" label.
        binding.notSelectedLabel.visibility = View.GONE
    }
}

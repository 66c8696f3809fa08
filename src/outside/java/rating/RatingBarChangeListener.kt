package rating

import android.view.View
import android.widget.RatingBar
import app.dispatch5.ServiceDispatcher

class RatingBarChangeListener(private val binding: ServiceDispatcher) : RatingBar.OnRatingBarChangeListener {

    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        // Any rating change, by the user or not, hides the secondary view.
        binding.secondary.visibility = View.GONE
    }
}

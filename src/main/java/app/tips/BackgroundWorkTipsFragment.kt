/*
 * Lists the background-work tips relevant to the current context and logs an analytics event each
 * time the view is created. onCreateView inflates the binding, onViewCreated fills the list,
 * onResume redraws it, and onDestroyView drops the binding.
 */
package app.tips

import adapters.TipsAdapter
import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import content.TipsHolder
import databinding.BackgroundWorkTipsBinding
import net.garvotec.android.apps.barometer.R

class BackgroundWorkTipsFragment : Fragment(R.layout.fragment_background_work_tips) {

    private val tipsHolder = TipsHolder()

    private var binding: BackgroundWorkTipsBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is set in onCreateView, which runs before this, so null here means the
        // lifecycle order was broken.
        val binding = binding ?: throw IllegalArgumentException("Internal error. Should never happen.")
        binding.recyclerView.apply {
            this.adapter = TipsAdapter(
                this@BackgroundWorkTipsFragment.requireActivity(),
                tipsHolder.tips.filter { it.isRelevant(requireContext()) }
            )
        }

        Analytics.logger.logEvent("bss_tips_screen_displayed", emptyMap())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BackgroundWorkTipsBinding.inflate(
            inflater,
            container,
            false
        )

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared because the binding holds views that no longer exist; later access through
        // onResume or onViewCreated throws instead.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        val binding = binding ?: throw IllegalArgumentException("Internal error. Should never happen.")
        // Only redraws the rows; the tips were filtered once in onViewCreated and are not filtered
        // again here.
        binding.recyclerView.adapter?.notifyDataSetChanged() ?: throw IllegalArgumentException("Internal error, adapter is not set")
    }
}

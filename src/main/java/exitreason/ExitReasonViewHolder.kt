/*
 * Holds one exit-reason row's binding for a RecyclerView list.
 */
package exitreason

import androidx.recyclerview.widget.RecyclerView
import app.dispatch5.ExitReasonItemBinding

class ExitReasonViewHolder(val binding: ExitReasonItemBinding) : RecyclerView.ViewHolder(binding.root)

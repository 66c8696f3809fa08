package pricing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import helpers.ViewModels
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

/** Formats prices, and gets the view models of the billing screens. */
object PriceFormatter {

    /** The amount in the currency, formatted for the default locale, e.g. "$4.99". */
    @JvmStatic
    fun format(amount: BigDecimal, currencyCode: String): String {
        val format = NumberFormat.getCurrencyInstance()
        format.currency = Currency.getInstance(currencyCode)
        return format.format(amount)
    }

    /** The owner's view model of the class, made by [create] the first time. */
    @JvmStatic
    fun <T : ViewModel> obtainViewModel(owner: ViewModelStoreOwner, modelClass: Class<T>, create: () -> Any?): T =
        ViewModels.obtainViewModel(owner, modelClass, create)
}

package app.billing

import kotlinx.datetime.LocalDate as Date

internal object OfferIdGenerator {

    /**
     * Yearly offer id: the prefix followed by the year of the date, i.e. xmas_2021.
     */
    val YEARLY_ID_GENERATOR: (String, Date, Int) -> String = { prefix, date, _ ->
        "${prefix}_${date.year}"
    }

    /**
     * Indexed offer id: the prefix followed by the index number enumerating the offers.
     */
    val INDEXED_ID_GENERATOR: (String, Date, Int) -> String = { prefix, _, index ->
        "${prefix}_$index"
    }

    /**
     * A name containing info about a year when this offer happened, i.e. easter_2021
     */
    val OFFER_YEAR_ID_GENERATOR: (String, Date, Int) -> String = { offerPrefix, date, _ ->
        "${offerPrefix}_${date.year}"
    }
}

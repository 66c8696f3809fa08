/*
 * Each offer type holds an id prefix, an annual flag and a function that turns the prefix, a date
 * and an index into an offer id; generateOfferId simply applies that function. Types left on the
 * default get the prefix plus the date's year, for example "xmas" with a date in 2021 gives
 * "xmas_2021". The OFFER_YEAR generator builds the same year-suffixed form.
 */
package app.billing

import kotlinx.datetime.LocalDate as Date

enum class OfferType(
    internal val offerPrefix: String,
    internal val annualOffer: Boolean = true,
    internal val offerIdGeneratorStrategy: (String, Date, Int) -> String = OfferIdGenerator.YEARLY_ID_GENERATOR
) {
    /**
     * The only non-annual type, and the only one that uses the index instead of the year, so an
     * index of 2 gives "after_x_days_2".
     */
    AFTER_X_DAYS(offerPrefix = "after_x_days", annualOffer = false, offerIdGeneratorStrategy = OfferIdGenerator.INDEXED_ID_GENERATOR),
    VALENTINE_DAY(offerPrefix = "valentine_day"),
    XMAS(offerPrefix = "xmas"),
    NEW_YEAR(offerPrefix = "new_year"),
    EASTER(offerPrefix = "easter", offerIdGeneratorStrategy = OfferIdGenerator.OFFER_YEAR_ID_GENERATOR),
    ST_PATRICKS_DAY(offerPrefix = "st_patricks_day"),
    CHINESE_NEW_YEAR(offerPrefix = "chinese_new_year", offerIdGeneratorStrategy = OfferIdGenerator.OFFER_YEAR_ID_GENERATOR),
    SINGLE_DAY("single_day"),
    THANKS_GIVING("thanksgiving", offerIdGeneratorStrategy = OfferIdGenerator.OFFER_YEAR_ID_GENERATOR),
    SUMMER_DISCOUNT("summer_discount"),
    BACK_TO_SCHOOL("back_to_school"),
    MOTHERS_DAY("mothers_day", offerIdGeneratorStrategy = OfferIdGenerator.OFFER_YEAR_ID_GENERATOR),
    FATHERS_DAY("fathers_day", offerIdGeneratorStrategy = OfferIdGenerator.OFFER_YEAR_ID_GENERATOR),
    BLACK_FRIDAY("black_friday", offerIdGeneratorStrategy = OfferIdGenerator.OFFER_YEAR_ID_GENERATOR),
    HALLOWEEN("halloween", offerIdGeneratorStrategy = OfferIdGenerator.OFFER_YEAR_ID_GENERATOR),
    CYBER_MONDAY("cyber_monday", offerIdGeneratorStrategy = OfferIdGenerator.OFFER_YEAR_ID_GENERATOR);

    fun generateOfferId(date: Date, offerIndex: Int): String =
        offerIdGeneratorStrategy(offerPrefix, date, offerIndex)
}

/*
 * Declares Locale values for language and region pairs, each built from a lower-case ISO language
 * code and an upper-case region code. AFRIKAANS_SOUTH_AFRICA is created once by a synchronized
 * lazy delegate and then reused. Every other value is a getter that builds a new Locale on each
 * read, so two reads are equal by equals but are distinct objects.
 */
package locale

import java.util.Locale

val AFRIKAANS_SOUTH_AFRICA: Locale by lazy { Locale("af", "ZA") }

    val ALBANIAN_ALBANIA: Locale
        get() = Locale("sq", "AL")

    val ARABIC_SAUDI_ARABIA: Locale
        get() = Locale("ar", "SA")

    val ARMENIAN_ARMENIA: Locale
        get() = Locale("hy", "AM")

    val BELARUSIAN_BELARUS: Locale
        get() = Locale("be", "BY")

    val BULGARIAN_BULGARIA: Locale
        get() = Locale("bg", "BG")

    val DANISH_DENMARK: Locale
        get() = Locale("da", "DK")

    val DUTCH_NETHERLANDS: Locale
        get() = Locale("nl", "NL")

    val ENGLISH_UNITED_STATES: Locale
        get() = Locale("en", "US")

    val ESTONIAN_ESTONIA: Locale
        get() = Locale("et", "EE")

    /**
     * The Locale constructor keeps three-letter language codes such as fil, haw and luo as given,
     * so these match only locales that carry the same three-letter code.
     */
    val FILIPINO_PHILIPPINES: Locale
        get() = Locale("fil", "PH")

    val FINNISH_FINLAND: Locale
        get() = Locale("fi", "FI")

    val FRENCH_FRANCE: Locale
        get() = Locale("fr", "FR")

    val GEORGIAN_GEORGIA: Locale
        get() = Locale("ka", "GE")

    val GERMAN_GERMANY: Locale
        get() = Locale("de", "DE")

    val GREEK_GREECE: Locale
        get() = Locale("el", "GR")

    val HAWAIIAN_UNITED_STATES: Locale
        get() = Locale("haw", "US")

    /**
     * Older Java versions store the language he as iw, so the right-to-left code set lists both.
     */
    val HEBREW_ISRAEL: Locale
        get() = Locale("he", "IL")

    val HINDI_INDIA: Locale
        get() = Locale("hi", "IN")

    val HUNGARIAN_HUNGARY: Locale
        get() = Locale("hu", "HU")

    val ICELANDIC_ICELAND: Locale
        get() = Locale("is", "IS")

    val INDONESIAN_INDONESIA: Locale
        get() = Locale("id", "ID")

    val IRISH_IRELAND: Locale
        get() = Locale("ga", "IE")

    val ITALIAN_ITALY: Locale
        get() = Locale("it", "IT")

    val JAPANESE_JAPAN: Locale
        get() = Locale("ja", "JP")

    val KOREAN_SOUTH_KOREA: Locale
        get() = Locale("ko", "KR")

    val LATVIAN_LATVIA: Locale
        get() = Locale("lv", "LV")

    val LITHUANIAN_LITHUANIA: Locale
        get() = Locale("lt", "LT")

    val LUO_KENYA: Locale
        get() = Locale("luo", "KE")

    val MACEDONIAN_MACEDONIA: Locale
        get() = Locale("mk", "MK")

/*
 * Declares Locale values for language and region pairs, plus a set of right-to-left language
 * codes. MALAGASY_MADAGASCAR is built once, on first read, by a synchronized lazy delegate and is
 * then shared. Every other value is a getter that builds a new Locale or HashSet on each read, so
 * compare locales with equals, not identity.
 */
package locale

import java.util.Locale

/**
 * The lazy delegate builds this locale once; later reads return the same object.
 */
val MALAGASY_MADAGASCAR: Locale by lazy { Locale("mg", "MG") }

    val MALAY_MALAYSIA: Locale
        get() = Locale("ms", "MY")

    val NEPALI_NEPAL: Locale
        get() = Locale("ne", "NP")

    val NORWEGIAN_BOKMAL_NORWAY: Locale
        get() = Locale("nb", "NO")

    val NORWEGIAN_NYNORSK_NORWAY: Locale
        get() = Locale("nn", "NO")

    val PERSIAN_IRAN: Locale
        get() = Locale("fa", "IR")

    val POLISH_POLAND: Locale
        get() = Locale("pl", "PL")

    val PORTUGUESE_PORTUGAL: Locale
        get() = Locale("pt", "PT")

    /**
     * Lists both current and legacy codes, such as he and iw or yi and ji, because older Java
     * versions report Hebrew and Yiddish under the legacy codes.
     */
    val RTL_LANGUAGE_CODES: Set<String>
        get() =
            hashSetOf(
                "ar",
                "dv",
                "fa",
                "ha",
                "he",
                "iw",
                "ji",
                "ps",
                "sd",
                "ug",
                "ur",
                "yi",
            )

    val ROMANIAN_ROMANIA: Locale
        get() = Locale("ro", "RO")

    val RUSSIAN_RUSSIA: Locale
        get() = Locale("ru", "RU")

    val SLOVAK_SLOVAKIA: Locale
        get() = Locale("sk", "SK")

    val SLOVENIAN_SLOVENIA: Locale
        get() = Locale("sl", "SI")

    val SPANISH_SPAIN: Locale
        get() = Locale("es", "ES")

    val SWEDISH_SWEDEN: Locale
        get() = Locale("sv", "SE")

    val THAI_THAILAND: Locale
        get() = Locale("th", "TH")

    val TURKISH_TURKEY: Locale
        get() = Locale("tr", "TR")

    val UKRAINIAN_UKRAINE: Locale
        get() = Locale("uk", "UA")

    val URDU_INDIA: Locale
        get() = Locale("ur", "IN")

    val VIETNAMESE_VIETNAM: Locale
        get() = Locale("vi", "VN")

    val ZULU_SOUTH_AFRICA: Locale
        get() = Locale("zu", "ZA")

package ads2

/** The kinds of ad a placement takes. */
enum class AdPlacementSize { ADAPTIVE_BANNER, OPTIONALLY_COLLAPSIBLE_ADAPTER_BANNER, RECTANGLE_BANNER, REWARDED_AD }

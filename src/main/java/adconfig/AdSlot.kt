package adconfig

import ads2.AdPlacementSize

/** A place in the app where an ad may show: its view id and the size of ad it takes. */
interface AdSlot {
    val adPlacementId: Int
    val adPlacementSize: AdPlacementSize
}

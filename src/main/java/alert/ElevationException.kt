package alert

/** The Elevation API answered without an elevation (a status other than OK, or no result). */
class ElevationException(message: String) : Exception(message)

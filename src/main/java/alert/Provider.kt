package alert

/** Holds a list of places. */
interface Provider<T> {
    val places: List<T>
}

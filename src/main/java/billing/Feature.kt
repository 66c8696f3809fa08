package billing

/** One feature that the subscription screen lists: its title and description. */
class Feature(val title: String, val description: String)

package storage

import android.content.Context
import seriesdef.SeriesDefinition

/** The store of the registered series' readings. */
class SeriesDataStore(val context: Context, val series: Array<SeriesDefinition>)

/*
 * Shows the stored barometric pressure readings as a table, newest first, with a day header before
 * each new date. Each row can be deleted through a button inside a swipe-reveal row, and the whole
 * record list can be exported to share. While the screen is resumed it is registered with
 * ChartRegistry for the "ap" series. Each onDataChanged call reloads every record from
 * SourceDataRepository in a coroutine, rebuilds the row list and replaces the adapter contents.
 * The raw records are also kept in sourceData, which exportData reads.
 */
package net.garvotec.android.apps.barometer.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import analytics.Analytics

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

import charts.ChartRegistry
import charts.Listener
import common.onClick

import kotlinx.coroutines.launch

import galtarex.Logger2

import net.garvotec.android.apps.barometer.model.PressureUnit
import net.garvotec.android.apps.barometer.model.ChartItem

import net.garvotec.android.apps.barometer.R

import recycler.BindableViewHolder
import recycler.SimpleAdapter

import settings.Settings

import com.chauthai.swipereveallayout.ViewBinderHelper

import util.PressureConverter
import util.SourceDataRepository
import app.barometer.support.TimeUtils

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.DateFormat
import java.util.Date

class TableViewActivity : BaseActivity(), Listener {

    @BindView(R.id.recyclerView)
    lateinit var mRecyclerView: RecyclerView
    @BindView(R.id.loading)
    lateinit var mLoadingPleaseWaitTextView: View
    @BindView(R.id.noDataCollectedYet)
    lateinit var mNoDataCollectedYet: View
    @BindView(R.id.fab)
    lateinit var mFloatingActionButton: FloatingActionButton
    /**
     * Set once in onCreate from settings. onDataChanged force-unwraps it, and onCreate always runs
     * before the onResume registration that makes data callbacks possible.
     */
    private var pressureUnit: PressureUnit? = null
    private var adapter: SimpleAdapter<ListItem>? = null
    /**
     * Keeps each swipe-reveal row's open or closed state, keyed by the record timestamp as a
     * string, so that recycled views show the state of the item they now hold.
     */
    private val viewBinderHelper = ViewBinderHelper()
    /**
     * Copy of the last loaded records in load order. It is not filtered by the table's
     * one-row-per-minute rule, so an export includes readings that the table hides.
     */
    private var sourceData: ArrayList<ChartItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_table_view)
        ButterKnife.bind(this)
        // The result starts as RESULT_CANCELED; only a row deletion changes it to RESULT_OK, which
        // tells the caller that data was removed.
        setResult(Activity.RESULT_CANCELED)
        // valueOf throws IllegalArgumentException if the stored setting does not match a
        // PressureUnit constant name.
        pressureUnit = PressureUnit.valueOf(Settings.getString(R.string.preferences_key_units_pressure))

        mRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerView.setHasFixedSize(true)

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Scrolling down (dy > 0) hides the export button and scrolling up shows it. The
                // visibility checks stop hide or show from being called again on every scroll
                // event.
                when {
                    dy > 0 && mFloatingActionButton.visibility == View.VISIBLE -> {
                        mFloatingActionButton.hide()
                    }
                    dy < 0 && mFloatingActionButton.visibility != View.VISIBLE -> {
                        mFloatingActionButton.show()
                    }
                }
            }
        })


        adapter = SimpleAdapter<ListItem>(null, object : SimpleAdapter.Callbacks<ListItem> {

            // Item ids are record timestamps, which the delete handler matches against. Every
            // header item has timestamp 0.
            override fun getItemId(item: ListItem, position: Int): Long = item.timestamp

            // Only headers carry a dayOfWeek, so they get view type 2 and the header layout; data
            // rows get type 1.
            override fun getItemViewType(item: ListItem, position: Int): Int = if (item.dayOfWeek == null) 1 else 2

            override fun createViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<ListItem> =
                when (viewType) {
                    1 -> MyDataViewHolder(this@TableViewActivity, R.layout.activity_table_view_row, parent)
                    else -> MyDataViewHolder(this@TableViewActivity, R.layout.activity_table_view_day_header, parent)
                }

        })
        mRecyclerView.adapter = adapter
    }

    /**
     * One adapter entry, either a data row or a day header. The header constructor leaves every
     * data field null or 0.
     */
    inner class ListItem {
        val timestamp: Long
        val dayOfWeek: String?
        val time: String?
        val pressure: String?
        @DrawableRes
        val trendIcon: Int
        val locationCode: String?

        constructor(timestamp: Long, date: String, value: String, trendIcon: Int, placeCode: String?) {
            this.timestamp = timestamp
            this.dayOfWeek = null
            this.time = date
            this.pressure = value
            this.trendIcon = trendIcon
            this.locationCode = placeCode
        }

        constructor(dayOfTheWeek: String) {
            this.timestamp = 0
            this.dayOfWeek = dayOfTheWeek
            this.time = null
            this.pressure = null
            this.trendIcon = 0
            this.locationCode = null
        }

    }

    /**
     * One holder class serves both layouts. Every view lookup is null-checked because each layout
     * contains only some of these ids.
     */
    inner class MyDataViewHolder(context: Context, @LayoutRes layoutId: Int, parent: ViewGroup) :
        BindableViewHolder<ListItem>(context, layoutId, parent) {

        init {
            // Only the data-row layout has this button, so header holders get no click handler.
            itemView.findViewById<ImageButton>(R.id.deleteRecordAction)?.run {
                onClick {
                    val tvTime: TextView = itemView.findViewById(R.id.tvTime)
                    // Reads the timestamp that bind stored on the view instead of capturing it
                    // here, because the holder is rebound to other items as rows are recycled.
                    val timestamp = tvTime.getTag(R.id.time_tag) as Long
                    val tableAdapter = adapter!!
                    // Linear scan by item id that stops at the first match. If no row matches,
                    // nothing is removed from the adapter, but the record is still deleted below.
                    for (i in 0 until tableAdapter.items.size) {
                        if (tableAdapter.getItemId(i) == timestamp) {
                            tableAdapter.removeItem(i, true)
                            break
                        }
                    }
                    // The repository delete runs in a lifecycle-bound coroutine after the row has
                    // already left the adapter.
                    lifecycleScope.launch {
                        SourceDataRepository.deleteRecord(this@TableViewActivity, timestamp)
                    }
                    setResult(Activity.RESULT_OK)
                }
            }
        }

        override fun bind(data: ListItem) {

            itemView.findViewById<TextView>(R.id.dayOfWeek)?.run {
                text = data.dayOfWeek
            }

            itemView.findViewById<TextView>(R.id.tvTime)?.run {
                text = data.time
                // Stores the record timestamp for the delete handler set up in init.
                setTag(R.id.time_tag, data.timestamp)
            }

            itemView.findViewById<TextView>(R.id.tvAirPressure)?.run {
                text = data.pressure
            }

            itemView.findViewById<ImageView>(R.id.ivTrendImage)?.run {
                setImageResource(data.trendIcon)
            }

            itemView.findViewById<TextView>(R.id.tvLocationCode)?.run {
                text = data.locationCode
            }

            itemView.findViewById<SwipeRevealLayout>(R.id.swipeRevealLayout)?.run {
                viewBinderHelper.bind(this, data.timestamp.toString())
            }
        }
    }

    override fun getScreenName(): String = "Table View"


    public override fun onPause() {
        // The screen is registered only between onResume and onPause, so it receives no data
        // callbacks while paused.
        ChartRegistry.unregister(this)
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        ChartRegistry.register(arrayOf("ap"), this)
    }

    /**
     * Ignores which series changed and always rebuilds the whole table.
     */
    override fun onDataChanged(seriesChanged: Array<String>) {

        lifecycleScope.launch {
            val sensorData = SourceDataRepository.loadSourceData()

            mLoadingPleaseWaitTextView.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE

            // Empties the adapter list right away, but the adapter is notified only after the
            // rebuild.
            adapter!!.items.clear()

            val items = ArrayList<ListItem>()

            // Both trackers start as null, so the first record always adds a header and a row.
            var previousDayOfWeek: String? = null
            var previousDataHour: String? = null

            val useMean = Settings.getBoolean(R.string.preferences_key_display_mslp)
            val altitude = Settings.getFloat(R.string.preferences_key_altitude)
            val temperatureDefault = Settings.getFloat(R.string.preferences_key_temperature)
            val myPlacesEnabled = Settings.getBoolean(R.string.preferences_key_my_places_enabled)

            // Newest records first; one row per distinct time, with a header before each new day
            for (i in sensorData.size - 1 downTo 0) {
                val sourceData = sensorData[i]

                val forDataHour = DateUtils.formatDateTime(this@TableViewActivity, sourceData.gmtTime, DateUtils.FORMAT_SHOW_TIME)
                val forDataDay = DateUtils.formatDateTime(
                    this@TableViewActivity,
                    sourceData.gmtTime,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY
                )

                // A record whose formatted date and time equal the previously kept row's is
                // dropped. For example, readings at 10:15:05 and 10:15:40 on one day both format
                // as "10:15", so only the one reached first is shown.
                if (!TimeUtils.equalsNullSafe(previousDataHour, forDataHour)
                    || !TimeUtils.equalsNullSafe(previousDayOfWeek, forDataDay)) {

                    // Going from newest to oldest, a reading at 00:10 followed by one at 23:50 the
                    // day before gives a header for the later day, the 00:10 row, then a header
                    // for the earlier day and the 23:50 row.
                    previousDayOfWeek = when {
                        !TimeUtils.equalsNullSafe(previousDayOfWeek, forDataDay) -> {
                            items.add(ListItem(forDataDay))
                            forDataDay
                        }
                        else -> previousDayOfWeek
                    }

                    // Despite its name, actualTemperature holds the reading's pressure in
                    // millibars.
                    val actualTemperature = sourceData.pressureMilliBars
                    val unit = pressureUnit!!
                    // With the mean-sea-level setting on, the value is converted using the place
                    // code, altitude and default temperature; otherwise the raw reading is shown.
                    val actualPressureNonMeansealLevel = when (useMean) {
                        true -> PressureConverter.toSeaLevelPressure(this@TableViewActivity,
                            sourceData.placeCode, actualTemperature, myPlacesEnabled, altitude, temperatureDefault)
                        else -> actualTemperature
                    }

                    val pressure = unit.formatValue(this@TableViewActivity, actualPressureNonMeansealLevel)
                    Logger2.debug("Processing source data %.5f mBars -> %s", actualTemperature, pressure)

                    items.add(ListItem(sourceData.gmtTime, forDataHour, pressure, sourceData.trend.icon, sourceData.placeCode))

                    previousDataHour = forDataHour
                }
            }

            // Assigned only after the loop, so exportData sees the new records once the rebuild
            // has finished.
            sourceData = ArrayList(sensorData)

            adapter!!.items.addAll(items)
            adapter!!.notifyDataSetChanged()

            // The empty-state view depends on the raw record list, not on the filtered rows.
            mNoDataCollectedYet.visibility = if (sensorData.isEmpty()) View.VISIBLE else View.GONE
        }

    }

    @OnClick(R.id.fab)
    internal fun exportData() {
        // Export needs a finished load, because sourceData stays null until onDataChanged
        // completes; a tap before that exports nothing.
        val loadedData = sourceData ?: return
        Analytics.logEvent("table_activity_export_data", mapOf())

        // Writes under the app's private files directory; getUriForFile below throws
        // IllegalArgumentException unless the FileProvider authority covers this path.
        val dir = File(filesDir, "export")
        dir.mkdirs()

        // The file name is fixed, so each export overwrites the previous file.
        val file = File(dir, "export.csv")
        val dateFormat: DateFormat = DateFormat.getDateTimeInstance()
        var writer: FileWriter? = null

        try {
            writer = FileWriter(file)
            // Columns are tab-separated, with one line per record in the order it was loaded.
            writer.append("Timestamp (Unix Time)\tHuman readable date\tPressure (mBar)\tPlace Code\n")
            for (data in loadedData) {
                writer.append(data.gmtTime.toString()).append("\t")
                    .append(dateFormat.format(Date(data.gmtTime))).append("\t")
                    .append(data.pressureMilliBars.toString()).append("\t")
                    .append(data.placeCode).append("\n")
            }
            writer.flush()

            // Turns the private file into a content URI so it can travel in the share intent.
            val uriForFile = FileProvider.getUriForFile(this, getString(R.string.export_content_provider_authorities), file)

            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/csv"
            sendIntent.putExtra(Intent.EXTRA_TEXT, "")
            sendIntent.putExtra(Intent.EXTRA_STREAM, uriForFile)
            startActivity(Intent.createChooser(sendIntent, resources.getText(R.string.share_file)))
        } catch (e: IOException) {
            // A failure to open or write the file shows a toast and is logged, and no share is
            // started.
            Toast.makeText(this, "Error creating file: $e", Toast.LENGTH_LONG).show()
            Logger2.errorWithThrowable(e, "Error creating file %s", file.absolutePath)
        } finally {
            // Closing runs whether or not writing succeeded; a failure to close is only logged.
            try {
                writer?.close()
            } catch (e: IOException) {
                Logger2.errorWithThrowable(e, "Error closing file writer")
            }
        }
    }
}

/*
 * Shows the user's saved alert definitions as a list and lets them add, edit and delete
 * definitions and switch alerts on or off. The definitions live as one Gson JSON list under a
 * single preferences key. onCreate loads that list into the adapter, and every later change writes
 * the whole adapter list back: an edit through onChoiceMade, an addition through the picker's
 * result in onActivityResult, and a deletion from a row. The enable switch depends on premium
 * status. A non-premium tap turns the switch back off and opens the upgrade screen, and an OK
 * result from that screen turns it on again. An adapter observer updates the progress bar, the
 * list, the empty note and the switch after each notifyDataSetChanged, and rows read alertsEnabled
 * when they bind, so the adapter is refreshed whenever that flag changes.
 */
package net.garvotec.android.apps.barometer.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.google.gson.Gson
import net.garvotec.android.apps.barometer.R
import app.alerts.ui.ChoiceDialogListener
import app.alerts.ui.CustomAlertDialog as CustomAlertEditDialog
import net.garvotec.android.apps.barometer.model.AlertCategory
import net.garvotec.android.apps.barometer.model.AlertDefinition
import net.garvotec.android.apps.barometer.views.AlertTypeView
import adapters.GenericAdapter as ItemsAdapter
import adapters.OnItemClickListener as ItemClickListener
import adapters.GenericViewHolder as ItemViewHolder
import settings.Settings
import billing.Billing
import analytics.Analytics
import utils.Utils
import storage.AlertDefinitionListToken
import timber.log.Timber
import java.util.ArrayList

class AlertConfigurationActivity : BaseActivity(), ChoiceDialogListener {
    @BindView(R.id.recyclerView)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.mNoDataNoteTextView)
    lateinit var mNoDataNoteTv: TextView

    @BindView(R.id.loadingProgressBar)
    lateinit var mLoadingProgressBar: ProgressBar

    @BindView(R.id.enableAlerts)
    lateinit var mEnableAlertsCheckBox: SwitchCompat

    /**
     * Keeps each row's SwipeRevealLayout state keyed by the id given in bindData (the definition's
     * uuid), so that recycled rows keep their own state.
     */
    private val clickListenerBinder = ViewBinderHelper()

    /**
     * Mirrors the switch; bindData reads it to enable or disable every row view.
     */
    private var alertsEnabled: Boolean = false

    override fun getScreenName() = "AlertRuleDefinition Configuration Activity"

    /**
     * This only replaces an entry whose uuid matches and then saves; a definition with no matching
     * uuid is dropped, so this path never adds. For example, an edited definition with the same
     * uuid as item 2 replaces dataSet[2].
     */
    override fun onChoiceMade(newDefinition: AlertDefinition) {
        Timber.d("Created alert: %s", newDefinition)
        for ((index, existingDefinition) in mAdapter.items.withIndex()) {
            if (existingDefinition.uuid == newDefinition.uuid) {
                // refresh
                mAdapter.dataSet[index] = newDefinition
                mAdapter.notifyDataSetChanged()
                Settings.putString(R.string.preferences_key_alerts, Gson().toJson(mAdapter.items))
                break
            }
        }
    }

    /**
     * Held in a field so the non-premium branch can detach and reattach this same listener around
     * its own isChecked change.
     */
    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    @OnClick
    internal fun onAddPlaceButtonClicked() {
        // Reads the stored list rather than the adapter and forwards only entries that have a
        // category; the picker uses them to disable categories already taken. Request code 3
        // equals ADD_ALERT.
        val existingDefinitions: List<AlertDefinition> = Gson().fromJson(Settings.getString(R.string.preferences_key_alerts), AlertDefinitionListToken().type)
        val intent = Intent(this, AlertTypePickerActivity::class.java)
        intent.putParcelableArrayListExtra(AlertTypePickerActivity.EXISTING_DEFINITIONS_KEY, ArrayList(existingDefinitions.filter { it.alertCategory != null }))
        startActivityForResult(intent, 3)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alerts_configuration)
        ButterKnife.bind(this)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.setHasFixedSize(true)
        val clickListener = object : ItemClickListener<AlertDefinition> {
            override fun onItemClicked(item: AlertDefinition, holder: ItemViewHolder<AlertDefinition>, view: View) {
                // Only CUSTOM definitions open the edit dialog; other categories do nothing on
                // click.
                if (item.alertCategory == AlertCategory.CUSTOM) {
                    CustomAlertEditDialog.newInstance(item)
                            .show(supportFragmentManager, CustomAlertEditDialog.TAG)
                }
            }
        }
        mAdapter = ItemsAdapter(clickListener, object : ItemsAdapter.ViewHolderFactory<AlertDefinition> {
            override fun create(parent: ViewGroup, viewType: Int): ItemViewHolder<AlertDefinition> {
                return AlertInfoViewHolder(context = this@AlertConfigurationActivity,
                        layoutResId = R.layout.activity_alerts_view_one_alert,
                        parent = parent)
            }
        })
        mRecyclerView.adapter = mAdapter
        // Runs on notifyDataSetChanged, which every change here calls. With an empty list, the
        // list is invisible, the note is shown and the switch is disabled.
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onChanged() {
                mLoadingProgressBar.visibility = View.GONE
                mRecyclerView.visibility = if (mAdapter.isEmpty) View.INVISIBLE else View.VISIBLE
                mNoDataNoteTv.visibility = if (mAdapter.isEmpty) View.VISIBLE else View.GONE
                mEnableAlertsCheckBox.isEnabled = mAdapter.isEmpty.not()
            }
        })
        // Shows as on only if the stored flag is set and the user is premium, so a stored true
        // without premium shows as off.
        alertsEnabled = Settings.getBoolean(R.string.preferences_key_alerts_enabled) && Utils.isPremium(Billing.getBillingClient(this))
        mEnableAlertsCheckBox.isChecked = alertsEnabled
        // For a premium user this stores the choice and mirrors it. Otherwise it forces the switch
        // off and opens the upgrade screen with REQUEST_NAG.
        checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, checked ->
            if (Utils.isPremium(Billing.getBillingClient(this))) {
                Settings.putBoolean(R.string.preferences_key_alerts_enabled, checked)
                alertsEnabled = checked
            } else {
                // The listener is removed first so that setting isChecked to false does not
                // re-enter this listener and launch the upgrade screen again.
                mEnableAlertsCheckBox.setOnCheckedChangeListener(null)
                mEnableAlertsCheckBox.isChecked = false
                mEnableAlertsCheckBox.setOnCheckedChangeListener(checkedChangeListener)
                startActivityForResult(UpgradeActivity.newIntent(this, "alerts"), REQUEST_NAG)
                alertsEnabled = false
            }
            // Rebinds the rows so each row's enabled state follows alertsEnabled.
            mAdapter.notifyDataSetChanged()
        }
        mEnableAlertsCheckBox.setOnCheckedChangeListener(checkedChangeListener)

        mAdapter.dataSet.clear()
        // Entries without a category are dropped here, which bindData's non-null assertion on
        // alertCategory relies on.
        mAdapter.dataSet.addAll(Gson().fromJson<List<AlertDefinition>>(Settings.getString(R.string.preferences_key_alerts), AlertDefinitionListToken().type).filter { it.alertCategory != null })
        mAdapter.notifyDataSetChanged()
        Analytics.logEvent(this, "alerts_opened")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ADD_ALERT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val definition = data.getParcelableExtra<AlertDefinition>(AlertTypePickerActivity.ALERT_KEY)
                            ?: throw IllegalArgumentException("There should be alert definition in activity result")
                    mAdapter.dataSet.add(definition)
                    mAdapter.notifyDataSetChanged()
                    Settings.putString(R.string.preferences_key_alerts, Gson().toJson(mAdapter.items))
                }
            }
        }
        // Setting isChecked to true fires checkedChangeListener, which stores the flag and
        // refreshes the rows.
        if (requestCode == REQUEST_NAG && resultCode == Activity.RESULT_OK) {
            if (Utils.isPremium(Billing.getBillingClient(this))) {
                mEnableAlertsCheckBox.isChecked = true
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }

    }

    lateinit var mAdapter: ItemsAdapter<AlertDefinition>

    /**
     * Declared inner so rows can reach mAdapter, alertsEnabled, clickListenerBinder and
     * supportFragmentManager.
     */
    inner class AlertInfoViewHolder(context: Context, layoutResId: Int, parent: ViewGroup) : ItemViewHolder<AlertDefinition>(context, layoutResId, parent) {

        @BindView(R.id.alertType)
        lateinit var mView: AlertTypeView

        // Optional view, the layout may not contain it
        @JvmField
        @BindView(R.id.swipeRevealLayout)
        var mSwipeRevealLayout: SwipeRevealLayout? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        @OnClick
        fun itemClicked() {
            // Takes the definition from the tag set in bindData rather than looking it up by
            // adapter position.
            val alertDefinition = mView.getTag(R.id.data) as AlertDefinition
            if (alertDefinition.alertCategory == AlertCategory.CUSTOM) {
                CustomAlertEditDialog.newInstance(alertDefinition)
                        .show(supportFragmentManager, CustomAlertEditDialog.TAG)
            }
        }

        override fun bindData(data: AlertDefinition) {
            val alertDefinition = data
            // Picker results always have a category, because setAlert sets it, and loaded entries
            // are filtered, so the assertion holds for list items.
            mView.setCategory(alertDefinition.alertCategory!!)
            mView.setTag(R.id.data, alertDefinition)
            if (alertDefinition.alertCategory == AlertCategory.CUSTOM) {
                // The title is minValue, a slash and maxValue, for example 990 and 1020 give
                // "990/1020".
                mView.setTitle(alertDefinition.minValue.toString() + '/' + alertDefinition.maxValue)
                mView.setDescription(alertDefinition.getDescription(mView.context))
            }
            mView.isEnabled = this@AlertConfigurationActivity.alertsEnabled
            val swipeRevealLayout = mSwipeRevealLayout
            if (swipeRevealLayout != null) {
                Timber.d("Using key %s", alertDefinition.uuid)
                clickListenerBinder.bind(swipeRevealLayout, alertDefinition.uuid)
            }
        }

        @OnClick
        fun deleteRecord() {
            // Removes the row at this holder's position, then saves the remaining list in place of
            // the stored one.
            mAdapter.removeAt(position, true)
            mAdapter.notifyDataSetChanged()
            Settings.putString(R.string.preferences_key_alerts, Gson().toJson(mAdapter.items))
        }
    }

    companion object {

        /**
         * These are request codes for startActivityForResult; onAddPlaceButtonClicked passes the
         * literal 3.
         */
        private const val ADD_ALERT = 3
        private const val REQUEST_NAG = 2
    }
}

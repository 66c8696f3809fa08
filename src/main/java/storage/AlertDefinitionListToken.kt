package storage

import com.google.gson.reflect.TypeToken
import net.garvotec.android.apps.barometer.model.AlertDefinition

/** The Gson type of the alert list stored in preferences_key_alerts. */
class AlertDefinitionListToken : TypeToken<List<AlertDefinition>>()

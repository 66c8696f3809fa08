/*
 * Holds one of two payloads in data, chosen by the constructor: a pressure unit, or a map from
 * place code to altitude in meters read from the saved my-places preference as JSON. getAxisValues
 * casts data to PressureUnit, so only instances built with the unit constructor can answer it. It
 * builds chart axis labels on multiples of the unit's axis step that cover the requested minimum
 * to maximum range.
 */
package app.barometer.support;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.EmptyList;

import galtarex.Logger2;

import org.apache.commons.lang3.StringUtils;

import lecho.lib.hellocharts.model.Axis;

import charts.AxisValuesProvider;

import com.google.gson.Gson;

import net.garvotec.android.apps.barometer.R;
import net.garvotec.android.apps.barometer.model.PlaceInfo;
import net.garvotec.android.apps.barometer.model.PressureUnit;
import store.PlacesStore;

import settings.Settings;

public final class PressureAltitudeAxis implements AxisValuesProvider {

    public static PressureAltitudeAxis instance;
    public static final Object lock = new Object();
    public static final ServiceNotificationHelper jsonBuilder = new ServiceNotificationHelper();
    public final Serializable data;

    public PressureAltitudeAxis(PressureUnit pressureUnit) {
        data = pressureUnit;
    }

    public PressureAltitudeAxis() {
        data = new HashMap<>();
        Gson jsonSerializer = new Gson();
        final Type placesInfoListType = new PlacesStore.PlaceListTypeToken().getType();
        String prefsMyPlaces = Settings.getString(R.string.preferences_key_my_places);
        List places;
        // A blank preference, or JSON that parses to null, gives an empty list, so the map stays
        // empty instead of the loop failing.
        if (StringUtils.isBlank(prefsMyPlaces)) {
            places = EmptyList.INSTANCE;
        } else {
            places = (List) jsonSerializer.fromJson(prefsMyPlaces, placesInfoListType);
            if (places == null) {
                places = EmptyList.INSTANCE;
            }
        }
        // A repeated place code overwrites the earlier entry; altitude is narrowed to float.
        for (PlaceInfo info : (List<PlaceInfo>) places) {
            ((HashMap) data).put(info.getPlaceCode(), (float) info.getAltitudeMeters());
        }
    }

    @Override
    public Axis getAxisValues(float minY, float maxY) {
        PressureUnit pressureUnit = (PressureUnit) data;
        final float axisStep = pressureUnit.getAxisStep();
        // The int cast truncates toward zero, which rounds positive values down: step 10, minY
        // 1003.4 gives 100.34, then 100, then bottom 1000.
        final float bottom = ((int) (minY / axisStep)) * axisStep;
        // Always one step past the last multiple at or below maxY: maxY 1017.2 gives top 1020, and
        // maxY 1020 exactly gives 1030.
        final float top = (((int) (maxY / axisStep)) + 1) * axisStep;
        Logger2.verbose("minY: %2.5f -> %2.5f, maxY: %2.5f -> %3.5f", minY, bottom, maxY, top);
        List<Float> axisValues = new ArrayList<>();
        float value = bottom;
        // The do-while adds at least one value even if bottom passes top; with bottom 1000, top
        // 1020 and step 10 it yields 1000, 1010, 1020.
        do {
            axisValues.add(value);
            value += axisStep;
        } while (value <= top);
        Logger2.verbose("Axis has values %s", axisValues);
        return Axis.generateAxisFromCollection(axisValues);
    }
}

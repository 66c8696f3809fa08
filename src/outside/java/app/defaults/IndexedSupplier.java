/*
 * Packs many zero-argument suppliers into one Function0 class, and the index given at construction
 * picks which value invoke produces. Some branches return constants, the current time or singleton
 * instances. Others read integer preferences, and two of those shift the manual scale bounds by
 * 100. The last two branches find non-public SQLiteDatabase methods through reflection, and any
 * failure there yields null. The default branch reads the Lazy in
 * DatabaseReflection.threadSessionMethod, so that value must hold a Method or null.
 */
package app.defaults;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import java.lang.reflect.Method;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;

import net.garvotec.android.apps.barometer.views.ErrorInfoView;

import app.ads.AdDefaults;
import app.ads.AdResult;
import app.ads.AdSettings;
import app.ads.AdSetupBase;
import app.ads.AdSource;
import app.database.DatabaseReflection;
import app.preferences.PreferenceStore;

public final class IndexedSupplier implements Function0 {
    /**
     * Fixed at construction; any value outside 0 to 19 falls through to the default branch of
     * invoke.
     */
    public final int index;

    public IndexedSupplier(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return CharDirectionality.b();
            case 1:
                return 0L;
            case 2:
                // The int that getInt returns is boxed to Integer because invoke returns Object.
                return PreferenceStore.getInt(net.garvotec.android.apps.barometer.R.string.preferences_key_altitude_meters);
            case 3:
                return PreferenceStore.getInt(net.garvotec.android.apps.barometer.R.string.preferences_key_temperature_degrees_of_celsius);
            case 4:
                return PreferenceStore.getInt(net.garvotec.android.apps.barometer.R.string.preferences_key_filter_ignore_values_bellow_millibars);
            case 5:
                return PreferenceStore.getInt(net.garvotec.android.apps.barometer.R.string.preferences_key_filter_ignore_values_above_millibars);
            case 6:
                return Float.valueOf(0.0f);
            case 7:
                PreferenceStore preferenceStore = PreferenceStore.INSTANCE;
                // Returns the stored manual maximum minus 100; for example, a stored 1050 gives
                // 950.
                return Integer.valueOf(PreferenceStore.getInt(net.garvotec.android.apps.barometer.R.string.preferences_key_manual_scale_maximum_mbars) - 100);
            case 8:
                PreferenceStore preferenceStore2 = PreferenceStore.INSTANCE;
                // Returns the stored manual minimum plus 100; for example, a stored 950 gives
                // 1050.
                return Integer.valueOf(PreferenceStore.getInt(net.garvotec.android.apps.barometer.R.string.preferences_key_manual_scale_minimum_mbars) + 100);
            case 9:
                return Float.valueOf(2000.0f);
            case 10:
                return Boolean.TRUE;
            case 11:
                return Unit.INSTANCE;
            case 12:
                return Long.valueOf(System.currentTimeMillis());
            case 13:
                // Reads a static field of ErrorInfoView and discards it; the branch itself yields
                // Unit.
                int i = ErrorInfoView.classInitMarker;
                return Unit.INSTANCE;
            case 14:
                return AdDefaults.INSTANCE;
            case 15:
                return AdResult.INSTANCE;
            case 16:
                return AdSetupBase.INSTANCE;
            case 17:
                return AdSettings.INSTANCE;
            case 18:
                return AdSource.INSTANCE;
            case 19:
                try {
                    // Looks up the no-argument getThreadSession method and makes it callable
                    // despite its access. Any Throwable, such as NoSuchMethodException, yields
                    // null instead of propagating.
                    Method declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", new Class[0]);
                    declaredMethod.setAccessible(true);
                    return declaredMethod;
                } catch (Throwable unused) {
                    return null;
                }
            default:
                try {
                    // A null method ends in null. Otherwise beginTransaction taking (int,
                    // SQLiteTransactionListener, int, CancellationSignal) is looked up on that
                    // method's return type, and any Throwable yields null.
                    Method method = (Method) ((Lazy) DatabaseReflection.threadSessionMethod).getValue();
                    if (method == null) {
                        return null;
                    }
                    Class<?> returnType = method.getReturnType();
                    if (returnType != null) {
                        Class<?> cls = Integer.TYPE;
                        return returnType.getDeclaredMethod("beginTransaction", cls, SQLiteTransactionListener.class, cls, CancellationSignal.class);
                    }
                    return null;
                } catch (Throwable unused2) {
                    return null;
                }
        }
    }

    /**
     * The receiver is ignored; only the index is kept.
     */
    public IndexedSupplier(Object receiver, int i) {
        this.index = i;
    }
}

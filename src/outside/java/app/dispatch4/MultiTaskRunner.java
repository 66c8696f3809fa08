/*
 * Runnable that stores up to four arguments of unrelated types in Object fields and, when run,
 * casts them back and takes one of eight branches chosen by mode. The casts hold only if the
 * fields were filled in the layout the chosen mode reads; the two typed constructors fix that for
 * modes 0 and 4, while the general constructor leaves it to the caller. Mode 2 looks up a backend
 * by name and queues the processed event, mode 5 runs a task list and then hands it on, and mode 6
 * copies event data into a store.
 */
package app.dispatch4;

import android.content.Context;
import android.widget.EditText;

import androidx.work.impl.WorkDatabase;

import app.alerts.ui.EditValueDialogFragment;

import com.ironsource.M2;
import com.ironsource.Yd;
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter;
import com.ironsource.ae_2;
import com.ironsource.ge;
import com.ironsource.k3_2;
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.ra_2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;

import org.json.JSONObject;

public final class MultiTaskRunner implements Runnable {
    /**
     * The meaning of each of these four fields depends on mode; for example target is a Yd in mode
     * 0 but a task list in mode 5.
     */
    public final Object target;
    public final Object context;
    public final Object extra;
    public final Object param;
    public final int mode;

    /**
     * Stores the ae_2 in param and the second Context in extra, matching the order run reads them
     * for mode 0.
     */
    public MultiTaskRunner(Yd yd, Context context, ae_2 ae, Context context2) {
        this.mode = 0;
        this.target = yd;
        this.context = context;
        this.param = ae;
        this.extra = context2;
    }

    /**
     * Fixes mode 4; min goes to extra and max to param, the order in which mode 4 passes them to
     * updateButtonState.
     */
    public MultiTaskRunner(EditValueDialogFragment fragment, l.h_2 dialog, EditText editText, Float min, Float max) {
        this.mode = 4;
        this.target = dialog;
        this.context = editText;
        this.extra = min;
        this.param = max;
    }

    public MultiTaskRunner(Object target, Object context, Object extra, Object param, int mode) {
        this.mode = mode;
        this.target = target;
        this.context = context;
        this.extra = extra;
        this.param = param;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> ge.k((Yd)this.target, (Context)this.context, (ae_2)this.param, (Context)this.extra);
            case 1 -> ra_2.b((ra_2)this.target, (M2)this.context, (k3_2)this.extra, (Long)this.param);
            // Resolves the event's backend name through service.c; a null lookup is reported to
            // onComplete as an IllegalArgumentException instead of being thrown.
            case 2 -> {
                k6.a_2 service = (k6.a_2)this.target;
                f6.j_2 event = (f6.j_2)this.context;
                c6.h_2 onComplete = (c6.h_2)this.extra;
                f6.i_2 transformedPayload = (f6.i_2)this.param;
                String backendName = event.a;

                try {
                    g6.f_2 backendInstance = service.c.a(backendName);

                    if (backendInstance == null) {
                        String errorMessage = "Transport backend '" + backendName + "' is not registered";
                        k6.a_2.f.warning(errorMessage);
                        onComplete.a(new IllegalArgumentException(errorMessage));
                    } else {
                        // The payload is transformed by the backend, then a b3.i_2 task built from
                        // it is handed to the executor, and onComplete receives null after that
                        // hand-off.
                        f6.i_2 processedEvent = ((d6.c_2)backendInstance).a(transformedPayload);
                        n6.c_2 executor = service.e;
                        b3.i_2 eventProcessor = new b3.i_2(service, event, processedEvent, 2);
                        ((m6.i_2)executor).v(eventProcessor);
                        onComplete.a(null);
                    }
                } catch (Exception e) {
                    k6.a_2.f.warning("Error scheduling event " + e.getMessage());
                    onComplete.a(e);
                }
            }
            case 3 -> IronSourceNativeAdAdapter.a((IronSourceNativeAdAdapter)this.target, (JSONObject)this.context, (NativeAdSmashListener)this.extra, (String)this.param);
            case 4 -> EditValueDialogFragment.updateButtonState((l.h_2)this.target, (EditText)this.context, (Float)this.extra, (Float)this.param);
            case 5 -> {
                List<?> tasks = (List)this.target;
                u3.j_2 processor = (u3.j_2)this.context;
                l3.b_2 extraData = (l3.b_2)this.extra;
                WorkDatabase database = (WorkDatabase)this.param;

                // Every task receives processor.a first; only then are extraData, database and the
                // same list passed to m3.g_2.b.
                for(Object obj : tasks) {
                    m3.e_2 task = (m3.e_2)obj;
                    task.a(processor.a);
                }

                m3.g_2.b(extraData, database, tasks);
            }
            case 6 -> {
                va.c_2 placeItem = (va.c_2)this.target;
                String eventName = (String)this.context;
                Map<?, ?> eventMetadata = (Map)this.extra;
                List<?> eventTags = (List)this.param;
                // The marked reference in placeItem.h supplies an optional value, and store.j runs
                // only when it is non-null.
                ra.h_2 store = (ra.h_2)placeItem.c;
                AtomicMarkableReference<Object> marker = (AtomicMarkableReference)placeItem.h;
                Object stringValue = marker.getReference();
                if (stringValue != null) {
                    store.j(eventName, (String)marker.getReference());
                }

                // Empty metadata or tags skip their store call, so an event with neither gets at
                // most the j call.
                if (!eventMetadata.isEmpty()) {
                    store.h(eventName, eventMetadata, false);
                }

                if (!eventTags.isEmpty()) {
                    store.i(eventName, eventTags);
                }
            }
            // Any mode other than 0 to 6 casts the fields for LevelPlayNativeAd.b.
            default -> LevelPlayNativeAd.b((LevelPlayNativeAd)this.target, (AdapterNativeAdData)this.context, (AdapterNativeAdViewBinder)this.extra, (AdInfo)this.param);
        }
    }
}

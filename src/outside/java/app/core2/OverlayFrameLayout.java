/*
 * Builds a frame layout that hosts an ad view and keeps that view's top at the top of the window
 * as the overlay moves. createAdOverlay sizes the layout from the first ad size and adds the ad
 * view as anchorView. It then registers the layout as a scroll-change and global-layout listener
 * through two attacher objects. Last, it adds optional header and footer text bars described by
 * the response's overlay JSON. Both callbacks shift anchorView up by the overlay's window offset.
 */
package app.core2;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.internal.client.zzbb;
import com.google.android.gms.ads.internal.util.client.zzf;
import com.google.android.gms.ads.internal.zzt;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public final class OverlayFrameLayout extends FrameLayout implements ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {
    public final Context context;
    public View anchorView;

    public OverlayFrameLayout(Context context) {
        super(context);
        this.context = context;
    }

    public static OverlayFrameLayout createAdOverlay(Context context, View mainView, AdResponse adResponse) {
        OverlayFrameLayout overlay = new OverlayFrameLayout(context);
        List adSizes = adResponse.adSizes;
        boolean isEmpty = adSizes.isEmpty();
        Context overlayContext = overlay.context;
        DisplayMetrics metrics;
        AdSize2 adSize;
        FrameLayout.LayoutParams params;
        // With empty adSizes, or missing resources or metrics, no layout params are set here.
        // Otherwise the first size is scaled by density and truncated, so 320x50 at density 2.0
        // gives 640x100 pixels.
        if (!isEmpty) {
            Resources resources = overlayContext.getResources();
            if (resources != null && (metrics = resources.getDisplayMetrics()) != null) {
                adSize = (AdSize2) adSizes.get(0);
                params = new FrameLayout.LayoutParams((int)(adSize.width * metrics.density), (int)(adSize.height * metrics.density));
                overlay.setLayoutParams(params);
            }
        }

        // anchorView is set before either listener is attached, because both callbacks dereference
        // it.
        overlay.anchorView = mainView;
        overlay.addView(mainView);

        zzt.zzC();
        ScrollListenerAttacher attacher = new ScrollListenerAttacher(overlay, overlay);
        // Attaching happens only if the attacher's weakly held view still exists and its observer
        // is alive; otherwise the overlay gets no scroll updates.
        View scrollView = (View) ((WeakReference) attacher.viewRef).get();
        ViewTreeObserver scrollObserver = null;
        if (scrollView != null) {
            ViewTreeObserver observer = scrollView.getViewTreeObserver();
            if (observer != null && observer.isAlive()) {
                scrollObserver = observer;
            }
        }
        if (scrollObserver != null) {
            attacher.attach(scrollObserver);
        }
        zzt.zzC();
        LayoutListenerAttacher attacher2 = new LayoutListenerAttacher(overlay, overlay);
        View layoutView = (View) ((WeakReference) attacher2.viewRef).get();
        ViewTreeObserver layoutObserver = null;
        if (layoutView != null) {
            ViewTreeObserver observer = layoutView.getViewTreeObserver();
            if (observer != null && observer.isAlive()) {
                layoutObserver = observer;
            }
        }
        if (layoutObserver != null) {
            attacher2.attach(layoutObserver);
        }

        JSONObject json = adResponse.overlayConfig;
        RelativeLayout layout = new RelativeLayout(overlayContext);
        // Rules 10 and 12 are RelativeLayout.ALIGN_PARENT_TOP and ALIGN_PARENT_BOTTOM, which put
        // the header at the top and the footer at the bottom of the layout that is added over the
        // ad view.
        JSONObject header = json.optJSONObject("header");
        if (header != null) {
            overlay.addTextBar(header, layout, 10);
        }

        JSONObject footer = json.optJSONObject("footer");
        if (footer != null) {
            overlay.addTextBar(footer, layout, 12);
        }

        overlay.addView(layout);
        return overlay;
    }

    public final void addTextBar(JSONObject json, RelativeLayout layout, int gravity) {
        Context context = this.context;
        TextView bar = new TextView(context);
        // Sets white text (-1) on black (-16777216), centred by gravity 17.
        bar.setTextColor(-1);
        bar.setBackgroundColor(-16777216);
        bar.setGravity(17);
        String barText = json.optString("text", "");
        bar.setText(barText);
        bar.setTextSize((float) json.optDouble("text_size", 11.0D));
        // The JSON defaults are empty text, size 11, padding 0 and height 15. Padding and height
        // are truncated to int before zzf.zzC converts them, and the padding applies to top and
        // bottom only.
        double paddingValue = json.optDouble("padding", 0.0D);
        zzbb.zza();
        int padding = zzf.zzC(context, (int) paddingValue);
        bar.setPadding(0, padding, 0, padding);
        double heightValue = json.optDouble("height", 15.0D);
        zzbb.zza();
        int height = zzf.zzC(context, (int) heightValue);
        // Width -1 is MATCH_PARENT, so each bar spans the layout's width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, height);
        params.addRule(gravity);
        layout.addView(bar, params);
    }

    @Override
    public final void onGlobalLayout() {
        int[] location = new int[2];
        getLocationInWindow(location);
        // With the overlay at window y=300 this calls setY(-300), placing the child's top at
        // window y=0.
        anchorView.setY((float) (-location[1]));
    }

    @Override
    public final void onScrollChanged() {
        int[] location = new int[2];
        getLocationInWindow(location);
        // Repeats the onGlobalLayout placement on every scroll change.
        anchorView.setY((float) (-location[1]));
    }
}

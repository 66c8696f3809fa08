/*
 * Acts as a multi-role callback and helper whose behaviour is selected by the integer type tag
 * fixed at construction, with two untyped slots, primary and secondary, holding whatever that role
 * needs. Each interface method casts those slots to the types its role expects, so a method called
 * on an instance built for another role fails with a ClassCastException. Roles include parsing
 * WebVTT text with CSS style blocks (type 3), registering readers from a transport stream program
 * table (type 4), loading an optional extension constructor once (type 1), and reporting mediation
 * ad results to remote callbacks (type 8 for banners, others for native). The handle and
 * handleError pair route future outcomes into payload queues, ad queues, batch loaders and service
 * callbacks by type, locking the shared queue or state object while they change it.
 */
package app.core2;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zzba;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TaggedHandler implements SubtitleReader, TouchForwarder, SectionConsumer, JsonSource, service.ConnectionListener, MediationAdLoadCallback, AsyncRequestLoader, SourceFactory, ClickDispatcher, ResultHandler, NativeAd.OnNativeAdLoadedListener, AdapterProvider, AdShower, PageLoadListener, CacheDirProvider {
    /**
     * Selects the role; notifyEvent, onFailure, onSuccess, handle, handleError and onPageLoaded
     * all switch on it, and types with no case fall through to each method's default branch.
     */
    public final int type;
    /**
     * Role-specific first slot, cast at each use; for type 5 it starts null and is filled lazily
     * by getCacheFile.
     */
    public Object primary;
    /**
     * Role-specific second slot; loadAd overwrites it with the latest preload source, and
     * getResult reads it back.
     */
    public Object secondary;

    // ==================== Factory methods ====================

    public static TaggedHandler create(Item item)
    {
        // The three-argument int constructor stores its second argument in secondary and its third
        // in primary, so the item ends up in secondary and the resolved key in primary, with type
        // 0.
        return new TaggedHandler(0, item, KeyResolver.resolve(item.getKey()));
    }


    // ==================== Constructors ====================

    public TaggedHandler(Context context) {
        // Type 5 leaves primary null so that getCacheFile builds the cache File on first use from
        // the context held here.
        this.type = 5;
        this.secondary = context;
        this.primary = null;
    }

    public TaggedHandler(int type) {
        this.type = type;
        // Type 3 gets the byte reader and CSS parser that parse relies on; every other type gets a
        // byte buffer with an initial capacity of 512, and primary keeps the raw buffer so that
        // bytes written through the DataOutputStream in secondary can be read back from it.
        if (type != 3) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
            this.primary = byteArrayOutputStream;
            this.secondary = new DataOutputStream(byteArrayOutputStream);
        } else {
            this.primary = new ByteReader();
            this.secondary = new CssStyleParser();
        }
    }

    /**
     * Type 1: the flag starts false and is set once the extension class is found missing, after
     * which createExtractor stops trying to load it.
     */
    public TaggedHandler(ExtensionLoader extensionLoader) {
        this.type = 1;
        this.primary = extensionLoader;
        this.secondary = new AtomicBoolean(false);
    }

    /**
     * The boolean argument is ignored; the two objects are stored in argument order.
     */
    public TaggedHandler(Object first, Object second, int type, boolean flag) {
        this.type = type;
        this.primary = first;
        this.secondary = second;
    }

    /**
     * The first argument is ignored; only the second and third are kept.
     */
    public TaggedHandler(Object unused, Object first, Object second, int type) {
        this.type = type;
        this.primary = first;
        this.secondary = second;
    }

    /**
     * Type 4: the four-byte bit reader is scratch space that consume refills for every four-byte
     * table entry.
     */
    public TaggedHandler(TransportStreamExtractor extractor) {
        this.type = 4;
        this.secondary = extractor;
        this.primary = new BitReader(4, new byte[4]);
    }

    /**
     * Type 27: secondary stays null until loadAd records a preload source in it.
     */
    public TaggedHandler(LoadPipeline pipeline) {
        this.type = 27;
        this.primary = pipeline;
    }

    /**
     * Type 16 is the role that notifyEvent treats as a click forwarder instead of a parcel sender.
     */
    public TaggedHandler(AdViewController controller, ViewGroup viewGroup) {
        this.type = 16;
        this.primary = controller;
        this.secondary = viewGroup;
    }

    /**
     * Type 6 starts with an empty map in primary and the logger in secondary.
     */
    public TaggedHandler(EventLogger logger) {
        this.type = 6;
        this.secondary = logger;
        this.primary = new HashMap();
    }

    /**
     * The order is reversed from the parameter list: obj goes to secondary and obj2 to primary.
     */
    public TaggedHandler(int type, Object obj, Object obj2) {
        this.type = type;
        this.secondary = obj;
        this.primary = obj2;
    }

    @Override
    public void notifyEvent() {
        // Every type other than 16 takes the first branch, which writes the event in secondary
        // into a parcel from the service proxy held by primary and sends it with transaction code
        // 1.
        int type = this.type;
        if (type != 16) {
            EventClientHolder holder = (EventClientHolder) this.primary;
            EventParcel event = (EventParcel) this.secondary;
            BaseProxy proxy = (EventServiceProxy) holder.service;
            Parcel parcel = proxy.obtainData();
            ParcelHelper.writeParcelable(parcel, event);
            proxy.transact(parcel, 1);
            return;
        }
        // Click path for type 16: the clickable asset keys are tried in list order against the
        // controller's view map.
        KeyList keys = ClickableAssets.keys;
        AdViewDelegate delegate = (AdViewDelegate) this.primary;
        Map viewMap = ((AdViewController) delegate).getViewMap();
        // A null view map means no view is registered, so no click is fired.
        if (viewMap != null) {
            // At most one click fires: the first key with a mapped view triggers onClick on the
            // stored view group and the method returns, however many other keys would also match.
            int size = keys.size;
            for (int index = 0; index < size; index++) {
                Object view = viewMap.get((String) keys.get(index));
                if (view != null) {
                    ((View.OnClickListener) delegate).onClick((ViewGroup) this.secondary);
                    return;
                }
            }
        }
    }

    /**
     * Success path for type 28; the result value is ignored. Under the state's lock it clears the
     * active task and pushes the task held in primary back onto the head of the queue, so it is
     * taken before anything queued meanwhile, then resumes processing only when the state value is
     * 1.
     */
    private void addFirstAndDrain(Object obj) {
        Void result = (Void) obj;
        PayloadReaderState payloadReaderState = (PayloadReaderState) this.secondary;
        // The lock keeps activeTask, the queue and processNext consistent with clearPendingError,
        // which changes activeTask under the same lock.
        synchronized (payloadReaderState) {
            payloadReaderState.activeTask = null;
            ((ArrayDeque) payloadReaderState.queue).addFirst((QueuedTask) this.primary);
            if (payloadReaderState.state == 1) {
                payloadReaderState.processNext();
            }
        }
    }

    @Override
    public void consume(ByteReader reader) {
        TransportStreamExtractor extractor = (TransportStreamExtractor) this.secondary;
        BitReader bitReader = (BitReader) this.primary;
        // The section is parsed like a transport stream program association section: the first
        // byte must be 0, otherwise the whole section is ignored.
        if (reader.readUnsignedByte() != 0) {
            return;
        }
        // Only sections whose second byte has its top bit set are read; the next six header bytes
        // are skipped and the rest is split into four-byte entries, so 12 bytes left gives 3
        // entries.
        if ((reader.readUnsignedByte() & 128) != 0) {
            reader.skipBytes(6);
            int entryCount = reader.bytesLeft() / 4;
            for (int index = 0; index < entryCount; index++) {
                byte[] entry = bitReader.data;
                reader.readBytes(entry, 0, 4);
                // Each entry is copied into the scratch array and read from bit 0: a 16-bit
                // number, 3 skipped bits, then a 13-bit id.
                bitReader.setPosition(0);
                int number = bitReader.readBits(16);
                bitReader.skipBits(3);
                // An entry whose number is 0 is passed over without registering anything. For
                // bytes 00 01 E1 00 the number is 1 and, after the 3 skipped bits, the id is
                // 0x100, which is 256.
                if (number == 0) {
                    bitReader.skipBits(13);
                } else {
                    int id = bitReader.readBits(13);
                    // A reader is added only when none exists for the id, so repeated tables never
                    // replace an existing handler.
                    if (extractor.readers.get(id) == null) {
                        SectionHandler sectionHandler = new SectionHandler(new PayloadReaderState(extractor, id));
                        extractor.readers.put(id, sectionHandler);
                    }
                }
            }
            // After the entries are registered, the handler under id 0 is removed from the reader
            // map.
            extractor.readers.remove(0);
        }
    }

    /**
     * Returns null when the extension cannot be loaded; the constructor is looked up on each call
     * until a ClassNotFoundException sets the flag, and from then on every call returns null
     * without trying again.
     */
    public ContainerExtractor createExtractor(Object... args) {
        AtomicBoolean failed = (AtomicBoolean) this.secondary;
        Constructor constructor;
        // Loading runs under the flag's lock so that the check and the setting of the flag happen
        // together; creating the instance later in the method runs outside the lock.
        synchronized (failed) {
            if (!failed.get()) {
                try {
                    constructor = ((ExtensionLoader) this.primary).loadConstructor();
                } catch (ClassNotFoundException e) {
                    ((AtomicBoolean) this.secondary).set(true);
                    constructor = null;
                } catch (Exception e2) {
                    // Any failure other than a missing class is not remembered and is rethrown, so
                    // the next call tries loading again.
                    throw new RuntimeException("Error instantiating extension", e2);
                }
            } else {
                constructor = null;
            }
        }
        if (constructor == null) {
            return null;
        }
        try {
            // The varargs are passed straight to the constructor, so their count and types must
            // match the loaded constructor's parameters.
            return (ContainerExtractor) constructor.newInstance(args);
        } catch (Exception e3) {
            throw new IllegalStateException("Unexpected error creating extractor", e3);
        }
    }

    public void chainFuture(LoadResult result) {
        // Runs the load task from primary on the executor in secondary; when that future
        // completes, a listener running on the same executor hands this handler and the given
        // result to a ResultForwarder.
        LoadTask loadTask = (LoadTask) this.primary;
        IndexedCallable callable = new IndexedCallable(loadTask, 4);
        BackgroundExecutor executor = (BackgroundExecutor) this.secondary;
        async.PendingResult future = executor.submit(callable);
        ResultForwarder forwarder = new ResultForwarder(2, this, result);
        future.addListener(new ListenerRunnable(0, future, forwarder), executor);
    }

    @Override
    public async.PendingResult loadAd(ValuePair request, LoadParams params) {
        return loadAd(request, params, null);
    }

    public synchronized async.PendingResult loadAd(ValuePair request, LoadParams params, PreloadSource source) {
        // The source is recorded before any branch is chosen, so getResult reports the latest
        // call's source even when it is null or the pipeline path is taken.
        this.secondary = source;
        if (source != null) {
            RequestEnvelope envelope = (RequestEnvelope) request.second;
            // The preload loader is used only when both a source and a request envelope are
            // present; it receives the envelope as an already completed future. In every other
            // case the pipeline in primary handles the request.
            if (envelope != null) {
                PreloadLoader loader = source.getLoader();
                return loader.load(loader.prepare(FutureUtils.immediate(envelope)));
            }
        }
        return ((LoadPipeline) this.primary).load(request, params, source);
    }

    @Override
    public DataChannel createDataSource() {
        AtomicInteger openCount = ChannelStats.openCount;
        // Pairs the upstream source made by the factory in primary with an in-memory channel over
        // the byte array in secondary; the array's length is passed along with both to
        // CachedChannel.
        DataChannel upstream = ((SourceFactory) this.primary).createDataSource();
        byte[] bytes = (byte[]) this.secondary;
        ArrayChannel arrayChannel = new ArrayChannel(bytes);
        int length = bytes.length;
        return new CachedChannel(arrayChannel, length, upstream);
    }

    @Override
    public Object createAdapter() {
        PartnerInfo partnerInfo;
        VersionInfoParcel versionInfoParcel = (VersionInfoParcel) this.primary;
        // The version string is the two version numbers joined by a dot, and the capacity is their
        // digit counts plus one for the dot; for 12 and 345 that is 2 + 1 + 3 = 6, giving
        // "12.345".
        StringBuilder sb = new StringBuilder();
        int buddyApkVersion = versionInfoParcel.buddyApkVersion;
        int length = String.valueOf(buddyApkVersion).length();
        int clientJarVersion = versionInfoParcel.clientJarVersion;
        int length2 = String.valueOf(clientJarVersion).length();
        sb.ensureCapacity(length + 1 + length2);
        sb.append(buddyApkVersion);
        sb.append(".");
        sb.append(clientJarVersion);
        String version = sb.toString();

        if (TextUtils.isEmpty("Google")) {
            throw new IllegalArgumentException("Name is null or empty");
        }
        if (TextUtils.isEmpty(version)) {
            throw new IllegalArgumentException("Version is null or empty");
        }
        // The partner name is a fixed literal; the resulting partner info and the web view in
        // secondary form the returned session.
        partnerInfo = new PartnerInfo("Google", version);
        return new WebViewSession(partnerInfo, (WebView) this.secondary);
    }

    public Set listenersFor(EventSource source) {
        // Returns a one-element set pairing the given source with the shared background executor,
        // so each event from it is delivered on that executor.
        BackgroundExecutor executor = AdExecutors.backgroundExecutor;
        return Collections.singleton(new ListenerEntry(source, executor));
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Completes the pending result in primary with the service of the connected client; a
        // DeadObjectException fails the result instead. The bundle is not read.
        try {
            ((SettableResult) this.primary).set((AdService) ((RemoteClient) ((client.ClientHolder) this.secondary).client).getService());
        } catch (DeadObjectException e) {
            ((SettableResult) this.primary).setException(e);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The capacity is 23, the length of the fixed prefix, plus the digits of the cause; cause
        // 2 gives 24 characters and the text "onConnectionSuspended: 2", which fails the pending
        // result.
        int capacity = String.valueOf(cause).length() + 23;
        String message = text.Concat.appendInt(cause, "onConnectionSuspended: ", new StringBuilder(capacity));
        RuntimeException exception = new RuntimeException(message);
        ((SettableResult) this.primary).setException(exception);
    }

    @Override
    public void onEvent(TimeAdjuster adjuster, TrackOutputSink output, TrackIds trackIds) {
    }

    @Override
    public void onFailure(AdError adError) {
        // Type 8 reports to the banner callback and every other type to the native callback, both
        // through the converted AdError; a RemoteException is passed to zzo.zzg and not rethrown.
        int type = this.type;
        if (type != 8) {
            try {
                ((NativeCallback) this.primary).onLoadFailed(adError.zza());
            } catch (RemoteException e) {
                zzo.zzg("", e);
            }
            return;
        }
        try {
            ((BannerCallback) this.primary).onLoadFailed(adError.zza());
        } catch (RemoteException e2) {
            zzo.zzg("", e2);
        }
    }

    @Override
    public void onFailure(String message) {
        // Both branches build the same AdError with code 0, the message and the domain
        // "undefined", then rely on the AdError overload above to pick the callback by type.
        switch (this.type) {
            case 8:
                onFailure(new AdError(0, message, "undefined"));
                break;
            default:
                onFailure(new AdError(0, message, "undefined"));
                break;
        }
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        ((NativeAdHandler) this.primary).onLoaded(nativeAd, (String) this.secondary);
    }

    @Override
    public Object onSuccess(Object obj) {
        // Returns null when the adapter gave a null ad, after reporting an error to the remote
        // callback; otherwise it returns a new holder built from the binding in secondary.
        switch (this.type) {
            case 8:
                AdCallbackHolder bannerHolder;
                BannerCallback bannerCallback = (BannerCallback) this.primary;
                MediationBannerAd mediationBannerAd = (MediationBannerAd) obj;
                // A null banner is reported through reportError and logged, and null is returned
                // so the caller gets no holder.
                if (mediationBannerAd == null) {
                    zzo.zzi("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
                    bannerHolder = null;
                    try {
                        bannerCallback.reportError("Adapter returned null.");
                    } catch (RemoteException e) {
                        zzo.zzg("", e);
                    }
                } else {
                    // The banner's view is wrapped and sent to the remote callback; a
                    // RemoteException there is passed to zzo.zzg, but the holder is still created
                    // and returned.
                    try {
                        View view = mediationBannerAd.getView();
                        bannerCallback.onViewLoaded(new wrapper.ViewWrapper(view));
                    } catch (RemoteException e2) {
                        zzo.zzg("", e2);
                    }
                    bannerHolder = new AdCallbackHolder((AdapterBinding) this.secondary);
                }
                return bannerHolder;
            default:
                // Every type other than 8 is handled as a native ad: the mapper is wrapped and
                // sent to the native callback, with the same null and RemoteException rules as the
                // banner branch.
                AdCallbackHolder nativeHolder;
                NativeCallback nativeCallback = (NativeCallback) this.primary;
                UnifiedNativeAdMapper unifiedNativeAdMapper = (UnifiedNativeAdMapper) obj;
                if (unifiedNativeAdMapper == null) {
                    zzo.zzi("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
                    nativeHolder = null;
                    try {
                        nativeCallback.reportError("Adapter returned null.");
                    } catch (RemoteException e3) {
                        zzo.zzg("", e3);
                    }
                } else {
                    try {
                        nativeCallback.onAdMapped(new NativeMapperWrapper(unifiedNativeAdMapper));
                    } catch (RemoteException e4) {
                        zzo.zzg("", e4);
                    }
                    nativeHolder = new AdCallbackHolder((AdapterBinding) this.secondary);
                }
                return nativeHolder;
        }
    }

    @Override
    public void parse(byte[] bytes, int offset, int length, output.CueSink cueSink) {
        ByteReader reader = (ByteReader) this.primary;
        // The reader is first limited to the end of the slice and then moved to its start, so only
        // bytes offset to offset + length - 1 are read; offset 10 and length 100 read bytes 10
        // through 109.
        reader.reset(offset + length, bytes);
        reader.setPosition(offset);
        ArrayList styles = new ArrayList();
        try {
            // The start is kept so that, on a bad header, the error message quotes the first line
            // again.
            int headerStart = reader.position;
            Charset charset = StandardCharsets.UTF_8;
            String header = reader.readLine(charset);
            // The first line must begin with "WEBVTT"; otherwise the parse exception is built and
            // rethrown as an IllegalArgumentException, so callers see only unchecked exceptions.
            if (header == null || !header.startsWith("WEBVTT")) {
                reader.setPosition(headerStart);
                throw SubtitleParseException.malformed(null, "Expected WEBVTT. Got ".concat(String.valueOf(reader.readLine(charset))));
            }
        } catch (SubtitleParseException e) {
            throw new IllegalArgumentException(e);
        }
        // Skips the rest of the header block, up to and including the first empty line or the end
        // of input.
        while (!TextUtils.isEmpty(reader.readLine(StandardCharsets.UTF_8))) {
        }
        // Styles gathered from style blocks are kept in the styles list and applied to each cue
        // parsed after them; cues are collected here and delivered together at the end of input.
        ArrayList cues = new ArrayList();
        while (true) {
            // Block kinds: 0 end of input, 1 note, 2 style block, 3 cue.
            int blockKind = -1;
            int blockStart = 0;
            while (blockKind == -1) {
                // The block start is recorded before the first line is read, because every branch
                // rewinds here and reads the block again from its first line.
                blockStart = reader.position;
                String line = reader.readLine(StandardCharsets.UTF_8);
                // A null line means end of input; only a line equal to "STYLE" marks a style
                // block, so "STYLE " with a trailing space falls through to the cue case; any line
                // beginning with "NOTE" is a note; anything else, an empty line included, is
                // treated as a cue.
                blockKind = line == null ? 0 :
                        "STYLE".equals(line) ? 2 :
                                line.startsWith("NOTE") ? 1 : 3;
            }
            reader.setPosition(blockStart);
            switch (blockKind) {
                case 0:
                    // End of input is the only exit from the loop, and it delivers every cue
                    // collected so far to the sink.
                    Log2.deliver(new CueListOutput(cues), cueSink);
                    return;
                case 1:
                    // A note block is skipped up to and including its closing empty line; nothing
                    // is kept from it.
                    while (!TextUtils.isEmpty(reader.readLine(StandardCharsets.UTF_8))) {
                    }
                    break;
                case 2: {
                    // Style blocks are accepted only before the first parsed cue; a later one
                    // aborts the whole parse.
                    if (!cues.isEmpty()) {
                        throw new IllegalArgumentException("A style block was found after the first cue.");
                    }
                    // Consumes the "STYLE" line itself so that the CSS starts at the following
                    // line.
                    reader.readLine(StandardCharsets.UTF_8);
                    CssStyleParser cssParser = (CssStyleParser) this.secondary;
                    StringBuilder sb = cssParser.builder;
                    // The parser's shared builder is cleared because nextToken and readIdentifier
                    // reuse it on every call.
                    sb.setLength(0);
                    int blockPosition = reader.position;
                    // Reading to the empty line finds the block's end; the CSS reader then reads
                    // the same bytes, from just after the STYLE line up to the main reader's new
                    // position.
                    while (!TextUtils.isEmpty(reader.readLine(StandardCharsets.UTF_8))) {
                    }
                    ByteReader cssReader = cssParser.buffer;
                    byte[] data = reader.data;
                    cssReader.reset(reader.position, data);
                    cssReader.setPosition(blockPosition);
                    ArrayList blockStyles = new ArrayList();
                    while (true) {
                        // Each pass parses one rule; the first rule without a usable ::cue
                        // selector or an opening brace ends parsing for the whole block.
                        CssStyleParser.skipWhitespace(cssReader);
                        String selector = null;
                        // A rule must start with "::cue". A brace right after it gives the empty
                        // selector, which matches every cue, and the position is restored so the
                        // brace is consumed by the check further down.
                        if (cssReader.bytesLeft() >= 5 && "::cue".equals(cssReader.readString(5, StandardCharsets.UTF_8))) {
                            int selectorMark = cssReader.position;
                            String selectorToken = CssStyleParser.nextToken(cssReader, sb);
                            if (selectorToken != null) {
                                if ("{".equals(selectorToken)) {
                                    cssReader.setPosition(selectorMark);
                                    selector = "";
                                } else {
                                    // After "(" the raw bytes are scanned up to the first ')'; the
                                    // step back excludes that ')' from the text read, so
                                    // "::cue(#a.b)" yields "#a.b" and the ')' is left for the
                                    // token check that follows.
                                    if ("(".equals(selectorToken)) {
                                        int position = cssReader.position;
                                        int limit = cssReader.limit;
                                        boolean closed = false;
                                        while (position < limit && !closed) {
                                            closed = (char) cssReader.data[position] == ')';
                                            position++;
                                        }
                                        position--;
                                        selector = cssReader.readString(position - cssReader.position, StandardCharsets.UTF_8).trim();
                                    }
                                    // The selector is dropped when the next token is not ")",
                                    // which then ends the block's parsing through the null check
                                    // below.
                                    if (!")".equals(CssStyleParser.nextToken(cssReader, sb))) {
                                        selector = null;
                                    }
                                }
                            }
                        }
                        if (selector == null || !"{".equals(CssStyleParser.nextToken(cssReader, sb))) {
                            break;
                        }
                        // Each rule starts from defaults: empty id, tag and voice, no classes, and
                        // -1 for the three-valued font flags, the size unit and the ruby position,
                        // meaning not set.
                        WebvttCueInfoBuilder style = new WebvttCueInfoBuilder();
                        style.id = "";
                        style.tag = "";
                        style.classes = Collections.EMPTY_SET;
                        style.voice = "";
                        style.fontFamily = null;
                        style.hasFontColor = false;
                        style.hasBackgroundColor = false;
                        style.underline = -1;
                        style.bold = -1;
                        style.italic = -1;
                        style.fontSizeUnit = -1;
                        style.rubyPosition = -1;
                        style.combineUpright = false;
                        if (!selector.isEmpty()) {
                            // 91 is '['; the bracketed tail is matched against the attribute
                            // pattern, whose first group becomes the voice, and it is cut off from
                            // the selector whether or not it matched.
                            int bracketIndex = selector.indexOf(91);
                            if (bracketIndex != -1) {
                                Matcher matcher = CssStyleParser.attributePattern.matcher(selector.substring(bracketIndex));
                                if (matcher.matches()) {
                                    String voice = matcher.group(1);
                                    voice.getClass();
                                    style.voice = voice;
                                }
                                selector = selector.substring(0, bracketIndex);
                            }
                            String stringsValue = Strings.value;
                            // The limit of -1 keeps empty parts; 35 is '#'. "c#intro.big.red"
                            // gives tag "c", id "intro" and classes {big, red}, and a selector
                            // without '#' becomes the tag alone.
                            String[] parts = selector.split("\\.", -1);
                            String element = parts[0];
                            int hashIndex = element.indexOf(35);
                            if (hashIndex != -1) {
                                style.tag = element.substring(0, hashIndex);
                                style.id = element.substring(hashIndex + 1);
                            } else {
                                style.tag = element;
                            }
                            if (parts.length > 1) {
                                style.classes = new HashSet(Arrays.asList((String[]) Arrays.copyOfRange(parts, 1, parts.length)));
                            }
                        }
                        String lastToken = null;
                        boolean blockEnd = false;
                        // Reads declarations until a "}" token or the end of the CSS data; each
                        // pass peeks one token and rewinds so the property name is read from its
                        // first character.
                        while (!blockEnd) {
                            int tokenMark = cssReader.position;
                            lastToken = CssStyleParser.nextToken(cssReader, sb);
                            blockEnd = lastToken == null || "}".equals(lastToken);
                            if (!blockEnd) {
                                cssReader.setPosition(tokenMark);
                                CssStyleParser.skipWhitespace(cssReader);
                                String property = CssStyleParser.readIdentifier(cssReader, sb);
                                // A declaration is applied only when a non-empty name is followed
                                // by ':'; otherwise the loop carries on from wherever reading
                                // stopped.
                                if (!property.isEmpty() && ":".equals(CssStyleParser.nextToken(cssReader, sb))) {
                                    String value = null;
                                    CssStyleParser.skipWhitespace(cssReader);
                                    // Value tokens are joined until ';' or '}', which is pushed
                                    // back; running out of tokens first leaves the value null, and
                                    // the declaration is skipped.
                                    StringBuilder valueBuilder = new StringBuilder();
                                    boolean valueEnd = false;
                                    while (true) {
                                        if (valueEnd) {
                                            value = valueBuilder.toString();
                                            break;
                                        }
                                        int valueMark = cssReader.position;
                                        String valueToken = CssStyleParser.nextToken(cssReader, sb);
                                        if (valueToken == null) {
                                            break;
                                        }
                                        if ("}".equals(valueToken) || ";".equals(valueToken)) {
                                            cssReader.setPosition(valueMark);
                                            valueEnd = true;
                                        } else {
                                            valueBuilder.append(valueToken);
                                        }
                                    }
                                    // A terminating ';' is consumed, but a '}' is pushed back so
                                    // that the outer loop sees the end of the rule.
                                    if (value != null && !value.isEmpty()) {
                                        int terminatorMark = cssReader.position;

                                        String terminator = CssStyleParser.nextToken(cssReader, sb);
                                        if (";".equals(terminator) || "}".equals(terminator)) {
                                            if ("}".equals(terminator)) {
                                                cssReader.setPosition(terminatorMark);
                                            }
                                            if ("color".equals(property)) {
                                                style.fontColor = ColorParser.parseColor(value, true);
                                                style.hasFontColor = true;
                                            } else if ("background-color".equals(property)) {
                                                style.backgroundColor = ColorParser.parseColor(value, true);
                                                style.hasBackgroundColor = true;
                                            } else if ("ruby-position".equals(property)) {
                                                // Only "over" (1) and "under" (2) change the ruby
                                                // position; any other value leaves it at -1.
                                                if ("over".equals(value)) {
                                                    style.rubyPosition = 1;
                                                } else if ("under".equals(value)) {
                                                    style.rubyPosition = 2;
                                                }
                                            } else if ("text-combine-upright".equals(property)) {
                                                // True for "all" or any value beginning with
                                                // "digits", and false for every other value, which
                                                // also clears a setting made earlier in the same
                                                // rule.
                                                style.combineUpright = "all".equals(value) || value.startsWith("digits");
                                            } else if ("text-decoration".equals(property)) {
                                                // Only the exact values "underline", "bold" and
                                                // "italic" set their flags to 1; other values leave
                                                // the flag unchanged rather than clearing it.
                                                if ("underline".equals(value)) {
                                                    style.underline = 1;
                                                }
                                            } else if ("font-family".equals(property)) {
                                                style.fontFamily = CollectionBase.normalize(value);
                                            } else if ("font-weight".equals(property)) {
                                                if ("bold".equals(value)) {
                                                    style.bold = 1;
                                                }
                                            } else if ("font-style".equals(property)) {
                                                if ("italic".equals(value)) {
                                                    style.italic = 1;
                                                }
                                            } else if ("font-size".equals(property)) {
                                                Matcher sizeMatcher = CssStyleParser.fontSizePattern.matcher(CollectionBase.normalize(value));
                                                if (sizeMatcher.matches()) {
                                                    String unit = sizeMatcher.group(2);
                                                    unit.getClass();
                                                    char unitIndex = 65535;
                                                    // The case labels are the String hash codes of "%",
                                                    // "em" and "px", and each is confirmed with equals;
                                                    // the pixel, em and percent units map to 1, 2 and 3,
                                                    // and any other unit accepted by the pattern throws
                                                    // an IllegalStateException.
                                                    switch (unit.hashCode()) {
                                                        case 37:
                                                            if (unit.equals("%")) {
                                                                unitIndex = 2;
                                                                break;
                                                            }
                                                            break;
                                                        case 3240:
                                                            if (unit.equals("em")) {
                                                                unitIndex = 1;
                                                                break;
                                                            }
                                                            break;
                                                        case 3592:
                                                            if (unit.equals("px")) {
                                                                unitIndex = 0;
                                                                break;
                                                            }
                                                            break;
                                                    }
                                                    if (unitIndex == 0) {
                                                        style.fontSizeUnit = 1;
                                                    } else if (unitIndex == 1) {
                                                        style.fontSizeUnit = 2;
                                                    } else {
                                                        if (unitIndex != 2) {
                                                            throw new IllegalStateException();
                                                        }
                                                        style.fontSizeUnit = 3;
                                                    }
                                                    // The number group becomes the size, so a match with
                                                    // group 1 "1.5" and group 2 "em" gives a size of 1.5
                                                    // with unit 2.
                                                    String size = sizeMatcher.group(1);
                                                    size.getClass();
                                                    style.fontSize = Float.parseFloat(size);
                                                } else {
                                                    // An unparseable size is only logged and the rule is
                                                    // still kept; the capacity 22 covers the
                                                    // 20-character prefix plus the 2-character suffix.
                                                    int valueLength = value.length();
                                                    StringBuilder message = new StringBuilder(valueLength + 22);
                                                    message.append("Invalid font-size: '");
                                                    message.append(value);
                                                    message.append("'.");
                                                    Log2.warn("WebvttCssParser", message.toString());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A rule is kept only when its block was closed by "}"; a rule cut off by
                        // the end of the data is dropped.
                        if ("}".equals(lastToken)) {
                            blockStyles.add(style);
                        }
                    }
                    // Styles from every style block accumulate, so all earlier blocks apply to
                    // every cue parsed later.
                    styles.addAll(blockStyles);
                    break;
                }
                default: {
                    Pattern pattern = CueParser.cuePattern;
                    Charset charset = StandardCharsets.UTF_8;
                    // A first line matching the cue pattern starts a cue with no identifier;
                    // failing that, the trimmed first line becomes the identifier when the second
                    // line matches, and otherwise the block yields no cue.
                    String firstLine = reader.readLine(charset);
                    CueInfo cueInfo;
                    if (firstLine != null) {
                        Pattern cuePattern = CueParser.cuePattern;
                        Matcher matcher = cuePattern.matcher(firstLine);
                        if (matcher.matches()) {
                            cueInfo = CueParser.parseCue(null, matcher, reader, styles);
                        } else {
                            String secondLine = reader.readLine(charset);
                            if (secondLine != null) {
                                Matcher secondMatcher = cuePattern.matcher(secondLine);
                                if (secondMatcher.matches()) {
                                    cueInfo = CueParser.parseCue(firstLine.trim(), secondMatcher, reader, styles);
                                } else {
                                    cueInfo = null;
                                }
                            } else {
                                cueInfo = null;
                            }
                        }
                    } else {
                        cueInfo = null;
                    }
                    // Lines read for a block that produced no cue stay consumed, and parsing moves
                    // on to the next block.
                    if (cueInfo != null) {
                        cues.add(cueInfo);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public JSONObject getViewState() {
        // Delegates to the controller held in primary.
        return ((AdViewController) this.primary).toStateJson();
    }

    /**
     * Ignores the value it is given.
     */
    private void acceptVoidResult(Object obj) {
    }

    /**
     * Ignores the failure it is given.
     */
    private void ignoreFailure(Throwable th) {
    }

    /**
     * Failure path for type 28: under the same lock as addFirstAndDrain it only clears the active
     * task, without requeueing the task or resuming processing.
     */
    private void clearPendingError(Throwable th) {
        PayloadReaderState payloadReaderState = (PayloadReaderState) this.secondary;
        synchronized (payloadReaderState) {
            payloadReaderState.activeTask = null;
        }
    }

    @Override
    public JSONObject getExtras() {
        // Delegates to the controller held in primary.
        return ((AdViewController) this.primary).toExtrasJson();
    }

    @Override
    public File getCacheFile() {
        // On the first call it builds the "volley" File under the context's cache directory and
        // keeps it in primary; later calls return that same File. Creating the File object does
        // not create the directory on disk.
        if (this.primary == null) {
            this.primary = new File(((Context) this.secondary).getCacheDir(), "volley");
        }
        return (File) this.primary;
    }

    @Override
    public AdResponse getAdResponse() {
        // Returns secondary as stored, without checking it.
        return (AdResponse) this.secondary;
    }

    @Override
    public void handle(Object obj) {
        switch (this.type) {
            // Type 11 passes the value straight to the sink in primary.
            case 11:
                ((ResultSink) this.primary).accept(obj);
                return;
            case 14: {
                // Type 14 runs the listed futures one after another on the batch loader's
                // executor; a null or empty list skips straight to a completion task for the
                // payload.
                List futures = ((AdListResponse) obj).futures;
                app.gesture.Payload payload = (app.gesture.Payload) this.primary;
                BatchLoader batchLoader = (BatchLoader) this.secondary;
                Executor executor = batchLoader.executor;
                if (futures != null && !futures.isEmpty()) {
                    async.PendingResult chain = CompletedFutures.DONE;
                    // Each step first recovers from any Throwable of the chain so far through an
                    // ErrorHandler and then continues with the next future, so for futures a and b
                    // the chain is catch(DONE) then a, catch of that then b; one failure does not
                    // stop the later steps.
                    for (async.PendingResult next : (List<async.PendingResult>) futures) {
                        chain = FutureUtils.transformAsync(FutureUtils.catching(chain, Throwable.class, new ErrorHandler(payload, 3), executor), new ChainStep(batchLoader, payload, next, 0), executor);
                    }
                    ValuePair pair = new ValuePair(batchLoader, payload);
                    // When the whole chain finishes, a listener handles it together with the batch
                    // loader and payload pair on the same executor.
                    chain.addListener(new ListenerRunnable(0, chain, pair), executor);
                } else {
                    executor.execute(new CompletionTask(payload, 0));
                }
                return;
            }
            case 18:
                ((JsBridge) obj).register((String) this.primary, (MessageHandler) this.secondary);
                return;
            case 21: {
                ServiceCallback callback = (ServiceCallback) this.secondary;
                RequestEnvelope envelope = (RequestEnvelope) this.primary;
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                try {
                    Flag responseFlag = Flags.responseWithRequest;
                    // When the response-with-request flag is on, the request envelope is sent back
                    // along with the descriptor; otherwise only the descriptor is sent.
                    if ((Boolean) zzbd.zzc().a(responseFlag)) {
                        Flag timingFlag = Flags.binderTiming;
                        // With the binder timing flag also on, the current wall-clock time in
                        // milliseconds is stored in the envelope extras under the binder call
                        // start key, but only when the extras exist.
                        if ((Boolean) zzbd.zzc().a(timingFlag)) {
                            BaseBundle extras = envelope.extras;
                            if (extras != null) {
                                String key = TimingEvent.BINDER_CALL_START.key();
                                ((time.WallClock) zzt.zzk()).getClass();
                                extras.putLong(key, System.currentTimeMillis());
                            }
                        }
                        callback.onResponseWithRequest(parcelFileDescriptor, envelope);
                    } else {
                        callback.onResponse(parcelFileDescriptor);
                    }
                } catch (RemoteException e) {
                    // A failed remote call is passed to zze.zzb and not rethrown, so the future's
                    // success path never throws.
                    zze.zzb("Service can't call client", e);
                }
                return;
            }
            case 24: {
                queue.AdQueue adQueue = (queue.AdQueue) this.secondary;
                LoadOutcome outcome = (LoadOutcome) obj;
                // Recording the outcome and taking the next response happen under the queue's
                // lock, so each success dispatches at most one waiting response.
                synchronized (adQueue) {
                    ((ResponseTracker) adQueue.tracker).record(outcome, (AdResponse) this.primary);
                    AdResponse nextResponse = ((ResponseTracker) adQueue.tracker).next();
                    if (nextResponse != null) {
                        adQueue.dispatch(nextResponse);
                    }
                }
                return;
            }
            // Type 28 requeues the task and may resume processing; see addFirstAndDrain.
            case 28:
                addFirstAndDrain(obj);
                return;
            // Every other type ignores success results.
            default:
                return;
        }
    }

    @Override
    public void handleError(Throwable th) {
        switch (this.type) {
            case 11:
                ((RetryHandler) this.secondary).notifyEvent();
                return;
            case 14: {
                ((app.gesture.Payload) this.primary).handleError(th);
                BatchLoader batchLoader = (BatchLoader) this.secondary;
                batchLoader.getClass();
                AdExecutors.defaultExecutor.execute(new IndexedTask(batchLoader, 26));
                return;
            }
            case 18:
                // Type 18 ignores errors.
                break;
            case 21:
                try {
                    ((ServiceCallback) this.secondary).onError(zzba.zza(th));
                } catch (RemoteException e) {
                    zze.zzb("Service can't call client", e);
                }
                break;
            case 24: {
                queue.AdQueue adQueue = (queue.AdQueue) this.secondary;
                synchronized (adQueue) {
                    ResponseTracker tracker = (ResponseTracker) adQueue.tracker;
                    AdResponse response = (AdResponse) this.primary;
                    // The failed response is marked under the queue's lock. With drainAll set,
                    // every waiting response is dispatched in this one call, so three waiting
                    // responses are all sent at once; otherwise at most one is.
                    tracker.fail(response);
                    AdResponse nextResponse = ((ResponseTracker) adQueue.tracker).next();
                    if (response.drainAll) {
                        for (; nextResponse != null; nextResponse = ((ResponseTracker) adQueue.tracker).next()) {
                            adQueue.dispatch(nextResponse);
                        }
                    } else if (nextResponse != null) {
                        adQueue.dispatch(nextResponse);
                    }
                }
                return;
            }
            case 28:
                // Type 28 only clears the active task; see clearPendingError.
                clearPendingError(th);
                return;
            default: {
                // Every other type, type 0 from create included, stores the error in the load
                // state, marks it not loaded and passes the same state object to the listener in
                // primary.
                LoadState loadState = (LoadState) this.secondary;
                loadState.setError(th);
                loadState.setLoaded(false);
                ((LoadStateListener) this.primary).onStateChanged(loadState);
                return;
            }
        }
    }

    @Override
    public void onPageLoaded(boolean success, int errorCode, String description, String failingUrl) {
        switch (this.type) {
            case 17: {
                // Type 17 answers the bridge with a "validatorHtmlLoaded" message carrying the id
                // taken from the stored parameters; the page-load arguments are not used.
                ValidatorBridge bridge = (ValidatorBridge) this.primary;
                Map params = (Map) this.secondary;
                HashMap message = util.AdUtils.mapOf("messageType", "validatorHtmlLoaded");
                message.put("id", (String) params.get("id"));
                bridge.sender.send(message);
                return;
            }
            default: {
                SettableResult result = (SettableResult) this.secondary;
                // On success the pending result completes with null, after the web view load end
                // time is written into the bundle in primary when the render timing flag is on.
                if (success) {
                    Flag renderFlag = Flags.renderTiming;
                    if ((Boolean) zzbd.zzc().a(renderFlag)) {
                        Bundle bundle = (Bundle) this.primary;
                        String key = TimingEvent.RENDERING_WEBVIEW_LOAD_HTML_END.key();
                        util.AdUtils.putTime((time.WallClock) zzt.zzk(), bundle, key);
                    }
                    result.set(null);
                } else {
                    // The capacity is the fixed text lengths 55 and 15 plus the printed lengths of
                    // the three values; code -2, a 10-character description and a 20-character URL
                    // give 2 + 55 + 10 + 15 + 20 = 102. String.valueOf counts a null value as 4
                    // characters.
                    int capacity = String.valueOf(errorCode).length() + 55 + String.valueOf(description).length() + 15
                            + String.valueOf(failingUrl).length();
                    String message = format.Appender.appendAll(", Failing URL: ", failingUrl,
                            new StringBuilder(capacity).append("Ad Web View failed to load. Error code: ").append(errorCode)
                            .append(", Description: ").append(description));
                    // A failed load fails the pending result with a plain Exception carrying this
                    // text instead of throwing.
                    result.setException(new Exception(message));
                }
                return;
            }
        }
    }

    @Override
    public Object getResult() {
        PreloadSource source;
        // Reads under the same lock that loadAd holds while it stores the source, so it sees the
        // source from the most recent call.
        synchronized (this) {
            source = (PreloadSource) this.secondary;
        }
        return source;
    }

    public Set handlersFor(EventSource source) {
        // Returns a one-element set pairing the given source with the shared background executor.
        BackgroundExecutor executor = AdExecutors.backgroundExecutor;
        return Collections.singleton(new ListenerEntry(source, executor));
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
        ((View.OnTouchListener) this.primary).onTouch(null, motionEvent);
    }

    @Override
    public void showRewardedVideo(boolean immersive, Context context, ShowContext showContext) throws ShowFailedException {
        // Sets the immersive mode first and then shows the ad; anything thrown by show is wrapped,
        // passed to zzo.zzj with the message, and rethrown as a ShowFailedException carrying the
        // original throwable as its cause.
        try {
            RewardedAdWrapper adWrapper = (RewardedAdWrapper) ((AdHolder) this.primary).wrapper;
            adWrapper.setImmersiveMode(immersive);
            try {
                adWrapper.ad.show();
                return;
            } catch (Throwable e) {
                throw new AdShowException(e);
            }
        } catch (AdShowException e) {
            zzo.zzj("Cannot show rewarded video.", e);
            throw new ShowFailedException(e.getCause());
        }
    }
}

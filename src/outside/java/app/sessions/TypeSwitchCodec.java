/*
 * One class serving several interfaces, with the constructor's type choosing behaviour. As a
 * JsonParser it reads a thread for type 0, a binary image for type 1, and a stack frame through
 * SessionCodec for any other type; threads read their frames with a type 2 instance. create calls
 * FirebaseSessionsRegistrar.b for type 8 and .a otherwise. apply turns a SessionPayload into UTF-8
 * bytes, and get always throws. Each reader checks its required fields after the object closes and
 * throws IllegalStateException naming every missing one.
 */
package app.sessions;

import android.app.ApplicationExitInfo;
import android.util.Base64;
import android.util.JsonReader;
import android.view.WindowInsets;
import android.view.WindowManager;

import app.gesture.Payload;

import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import app.events.EventSource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import app.text.StringFormatter;

import util.BinaryImage;
import util.SessionPayload;
import util.ThreadData;

import app.transport.SessionSink;

import app.provider.ValueSupplier;

public final class TypeSwitchCodec implements JsonParser, SessionSink, EventSource, ValueSupplier {
    // Selects what parse and create produce.
    public final int type;

    public TypeSwitchCodec(int i) {
        this.type = i;
    }

    /**
     * The static helpers below use no instance state and only read a field, cast, or return a
     * constant.
     */
    public static int getCutoutMode(WindowManager.LayoutParams layoutParams) {
        return layoutParams.layoutInDisplayCutoutMode;
    }

    public static ApplicationExitInfo asApplicationExitInfo(Object obj) {
        return (ApplicationExitInfo) obj;
    }

    public static WindowInsets consumedInsets() {
        return WindowInsets.CONSUMED;
    }

    /**
     * Reads one JSON object; keys may come in any order, and a missing uuid is allowed and stays
     * null.
     */
    private static BinaryImage readBinaryImage(JsonReader reader) throws IOException {
        reader.beginObject();
        String str = null;
        String uuid = null;
        // Bit 1 marks baseAddress as seen and bit 2 marks size, since a zero value cannot show
        // whether the key was present.
        int i = 0;
        long baseAddress = 0L;
        long size = 0L;
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "name":
                    str = reader.nextString();
                    if (str == null) {
                        throw new NullPointerException("Null name");
                    }
                    break;
                case "size":
                    size = reader.nextLong();
                    i |= 2;
                    break;
                case "uuid":
                    // The uuid is stored Base64-encoded.
                    uuid = new String(Base64.decode(reader.nextString(), 2), SessionPayload.CHARSET);
                    break;
                case "baseAddress":
                    baseAddress = reader.nextLong();
                    i |= 1;
                    break;
                default:
                    // Unknown keys are skipped so the reader stays lined up on the next name.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // Success needs both bits (i == 3) and a name; with only a name, the builder collects "
        // baseAddress size".
        if (i == 3 && str != null) {
            return new BinaryImage(baseAddress, size, str, uuid);
        }
        StringBuilder sb = new StringBuilder();
        if ((i & 1) == 0) {
            sb.append(" baseAddress");
        }
        if ((i & 2) == 0) {
            sb.append(" size");
        }
        if (str == null) {
            sb.append(" name");
        }
        throw new IllegalStateException(StringFormatter.concat("Missing required properties:", sb));
    }

    private static ThreadData readThread(JsonReader reader) throws IOException {
        reader.beginObject();
        String str = null;
        List list = null;
        int i = 0;
        int importance = 0;
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "frames":
                    // Frames are parsed as an array whose elements go through a type 2 instance,
                    // that is, SessionCodec.parseFrame.
                    list = SessionCodec.parseArray(reader, new TypeSwitchCodec(2));
                    if (list == null) {
                        throw new NullPointerException("Null frames");
                    }
                    break;
                case "name":
                    str = reader.nextString();
                    if (str == null) {
                        throw new NullPointerException("Null name");
                    }
                    break;
                case "importance":
                    importance = reader.nextInt();
                    i |= 1;
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // Bit 1 marks importance, because an importance of 0 cannot be told apart from an absent
        // key.
        if (i != 1 || str == null || list == null) {
            StringBuilder sb = new StringBuilder();
            if (str == null) {
                sb.append(" name");
            }
            if ((i & 1) == 0) {
                sb.append(" importance");
            }
            if (list == null) {
                sb.append(" frames");
            }
            throw new IllegalStateException(StringFormatter.concat("Missing required properties:", sb));
        }
        return new ThreadData(str, list, importance);
    }

    @Override
    public Object apply(Object obj) {
        SessionPayload sessionPayload = (SessionPayload) obj;
        // The payload is encoded to a string by SessionCodec.ENCODER and then converted with the
        // UTF-8 charset.
        return SessionCodec.ENCODER.encode(sessionPayload).getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public Object get() {
        // This supplier has no value to give and fails on every call.
        throw new IllegalStateException();
    }

    @Override
    public Object create(Payload container) {
        // Only type 8 takes the b branch; every other type, including the parser types, falls to
        // a.
        switch (this.type) {
            case 8:
                return FirebaseSessionsRegistrar.b(container);
            default:
                return FirebaseSessionsRegistrar.a(container);
        }
    }

    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        // Types 0 and 1 pick the thread and binary image readers; all other values parse a frame.
        switch (type) {
            case 0:
                return readThread(jsonReader);
            case 1:
                return readBinaryImage(jsonReader);
            default:
                return SessionCodec.parseFrame(jsonReader);
        }
    }
}

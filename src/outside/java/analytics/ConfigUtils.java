/*
 * Thin static wrappers over Android platform calls, plus a loader that reads per-namespace flag
 * overrides from a private text file once per process. The loader runs only on builds whose type
 * is empty or "userdebug" and whose tags contain "dev-keys" or "test-keys". It caches its outcome,
 * present or absent, in the volatile overrides field, using double-checked locking. Later calls
 * then return that cached object without touching the disk.
 */
package analytics;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.res.Configuration;
import android.icu.text.DateFormat;
import android.icu.text.DecimalFormatSymbols;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.os.StrictMode;
import android.os.UserManager;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.PointerIcon;

import j$.util.stream.IntStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import base.AbsentValue;
import base.OptionalValue;
import base.PresentValue;
import collection.ArrayBackedMap;
import collection.BaseMap;
import dates.DateFormatting;
import locale.LocaleListHolder;
import app.core2.ReportHandler;

public abstract class ConfigUtils {

    public static IntStream codePoints(CharSequence charSequence) {
        return ReportHandler.codePointsOf(charSequence);
    }

    public static IntStream chars(CharSequence charSequence) {
        return ReportHandler.charsOf(charSequence);
    }

    public static Context deviceProtectedContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }

    public static LocaleList localeListOf(Locale... localeArray) {
        return new LocaleList(localeArray);
    }

    public static Spanned fromHtml(String string) {
        return Html.fromHtml(string, 63);
    }

    public static DecimalFormatSymbols decimalFormatSymbols(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }

    public static LocaleList configLocales(Configuration configuration) {
        return configuration.getLocales();
    }

    public static PointerIcon systemPointerIcon(Context context) {
        return PointerIcon.getSystemIcon(context, 1002);
    }

    public static String[] triggeredAuthorities(JobParameters jobParameters) {
        return jobParameters.getTriggeredContentAuthorities();
    }

    public static Uri[] triggeredContentUris(JobParameters jobParameters) {
        return jobParameters.getTriggeredContentUris();
    }

    /**
     * On API 24 and above the date is formatted with ICU in UTC, using an empty skeleton and
     * standalone capitalization. Older releases fall back to DateUtils with no Context.
     */
    public static String formatDate(long timeInMillis) {
        if (Build.VERSION.SDK_INT >= 24) {
            Locale locale = Locale.getDefault();
            AtomicReference atomicRef = DateFormatting.CURRENT;

            DateFormat instanceForSkeleton = DateFormat.getInstanceForSkeleton("", locale);
            instanceForSkeleton.setTimeZone(TimeZone.getTimeZone("UTC"));
            instanceForSkeleton.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
            String formatted = instanceForSkeleton.format(new Date(timeInMillis));
            return formatted;
        } else {
            String formattedDate = DateUtils.formatDateTime(null, timeInMillis, 8228);
            return formattedDate;
        }
    }

    public static boolean isDeviceProtected(Context context) {
        return context.isDeviceProtectedStorage();
    }

    public static boolean isUserUnlocked(Context context) {
        // The service is looked up by class and cast to UserManager before asking whether the user
        // has unlocked the device.
        Object systemService = context.getSystemService(UserManager.class);
        return ((UserManager) systemService).isUserUnlocked();
    }

    public static void applyLocales(Configuration configuration, LocaleListHolder deferredLsOps) {
        // The holder's impl returns a plain Object that must be a LocaleList, or the cast fails.
        Object localeListObj = deferredLsOps.impl.getLocaleList();
        configuration.setLocales((LocaleList) localeListObj);
    }

    /**
     * Null means nothing has been loaded yet. Otherwise it holds the first computed result, which
     * is either AbsentValue.INSTANCE or a PresentValue wrapping ParsedOverrides. If loading
     * throws, the field stays null and the next call tries again.
     */
    public static volatile OptionalValue overrides;

    public static OptionalValue loadOverrides(Context context) {
        OptionalValue cached = overrides;
        // Fast path without locking. Because the field is volatile, a value published by another
        // thread is seen fully built.
        if (cached != null) {
            return cached;
        }
        synchronized (ConfigUtils.class) {
            // Re-read under the class lock so that two threads racing past the fast path parse the
            // file only once.
            OptionalValue result = overrides;
            if (result == null) {
                boolean hasDevKeys = true;
                String type = Build.TYPE;
                String tags = Build.TAGS;
                BaseMap registry = UriFactory.registry;
                // Only an empty type or "userdebug" keeps the flag true. For example, a "user"
                // build ends here with no overrides.
                if (!type.equals("")) {
                    if (!type.equals("userdebug")) {
                        hasDevKeys = false;
                    }
                }
                // The tags must also contain "dev-keys" or "test-keys". A "userdebug" build tagged
                // "release-keys" therefore yields AbsentValue.
                if (hasDevKeys) {
                    if (tags.contains("dev-keys")) {
                        hasDevKeys = true;
                    } else if (tags.contains("test-keys")) {
                        hasDevKeys = true;
                    } else {
                        hasDevKeys = false;
                    }
                }
                if (!hasDevKeys) {
                    result = AbsentValue.INSTANCE;
                } else {
                    // When DirectBootSupport reports availability, the file is read from
                    // device-protected storage, so the same path is used before and after the user
                    // unlocks.
                    if ((DirectBootSupport.isAvailable()) && (!context.isDeviceProtectedStorage())) {
                        context = context.createDeviceProtectedStorageContext();
                    }
                    // The policy saved here is the one in force before any loosening. Restoring it
                    // in the finally block undoes both the read and the write allowances, even if
                    // parsing throws.
                    StrictMode.ThreadPolicy orig = StrictMode.allowThreadDiskReads();
                    try {
                        StrictMode.allowThreadDiskWrites();
                        OptionalValue fileOpt;
                        {
                            File candidate = null;
                            try {
                                // getDir with mode 0 creates the private "phenotype_hermetic"
                                // directory if needed. A RuntimeException here is logged and
                                // treated as having no file.
                                candidate = new File(context.getDir("phenotype_hermetic", 0), "overrides.txt");
                            } catch (RuntimeException e) {
                                Log.e("HermeticFileOverrides", "no data dir", e);
                            }
                            if (candidate == null) {
                                fileOpt = AbsentValue.INSTANCE;
                            } else if (candidate.exists()) {
                                fileOpt = new PresentValue(candidate);
                            } else {
                                fileOpt = AbsentValue.INSTANCE;
                            }
                        }
                        if (!fileOpt.isPresent()) {
                            result = AbsentValue.INSTANCE;
                        } else {
                            File file = (File) fileOpt.get();
                            InputStreamReader reader;
                            try {
                                // A FileNotFoundException or other IOException on open is rethrown
                                // unchecked. The cache then stays null and a later call retries.
                                reader = new InputStreamReader(new FileInputStream(file));
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                            // Try-with-resources closes the buffered reader, and through it the
                            // underlying file stream, whatever the parse outcome.
                            try (BufferedReader reader2 = new BufferedReader(reader)) {
                                ArrayBackedMap parsedMap = new ArrayBackedMap(0);
                                // Shares decoded values between lines that carry the same encoded value
                                HashMap cache = new HashMap();
                                while (true) {
                                    String line = reader2.readLine();
                                    if (line == null) {
                                        break;
                                    }
                                    // The limit of 3 keeps any spaces inside the value. For
                                    // example, "ns flag%20a x y" gives namespace "ns", name "flag
                                    // a" after decoding, and value "x y".
                                    String[] parts = line.split(" ", 3);
                                    // Lines with fewer than three space-separated parts are logged
                                    // and skipped, and parsing goes on with the next line.
                                    if (parts.length != 3) {
                                        String message = line;
                                        Log.e("HermeticFileOverrides", new StringBuilder(9 + message.length()).append("Invalid: ").append(message).toString());
                                    } else {
                                        String protoName = parts[0];
                                        String protoName3 = new String(protoName);
                                        String name = parts[1];
                                        String name2 = Uri.decode(new String(name));
                                        String value = parts[2];
                                        // The raw encoded value is the cache key, so identical
                                        // encoded values later in the file skip Uri.decode.
                                        String strValue = (String) cache.get(value);
                                        if (strValue == null) {
                                            String originalValue = parts[2];
                                            String copiedValue = new String(originalValue);
                                            strValue = Uri.decode(copiedValue);
                                            // A result is cached only when the decoded string is
                                            // under 1024 characters, or is the very object passed
                                            // in. This stops long decoded values from piling up in
                                            // the cache.
                                            if (strValue.length() < 1024 || strValue == copiedValue) {
                                                cache.put(copiedValue, strValue);
                                            }
                                        }
                                        // Values are grouped in a two-level map: the namespace
                                        // maps to a map from decoded name to decoded value. The
                                        // inner map is created the first time a namespace appears.
                                        ArrayBackedMap baseMap = (ArrayBackedMap) parsedMap.get(protoName3);
                                        if (baseMap == null) {
                                            baseMap = new ArrayBackedMap(0);
                                            parsedMap.put(protoName3, baseMap);
                                        }
                                        baseMap.put(name2, strValue);
                                    }
                                }
                                String name = file.toString();
                                String pkgName = context.getPackageName();
                                Log.w("HermeticFileOverrides", new StringBuilder(28 + String.valueOf(name).length() + String.valueOf(pkgName).length()).append("Parsed ").append(name).append(" for Android package ").append(pkgName).toString());
                                ParsedOverrides parsed = new ParsedOverrides(parsedMap);
                                result = new PresentValue(parsed);
                            } catch (IOException iOException) {
                                throw new RuntimeException(iOException);
                            }
                        }
                    } finally {
                        StrictMode.setThreadPolicy(orig);
                    }
                }
                // Both outcomes are published, absent as well as present, so a build without
                // overrides also skips all checks on later calls.
                overrides = result;
            }
            return result;
        }
    }

}

/*
 * Static helpers around the file an h5_2 exposes through k(): one checks that it exists, the other
 * deletes any existing copy and writes it again, reporting a failure to the h5_2's callback.
 */
package app.dispatch4;

import com.ironsource.h5_2;
import com.ironsource.q4_2;
import com.ironsource.sdk.utils.IronSourceStorageUtils;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

public abstract class FileUtils {
    public static boolean fileExists(h5_2 file) {
        return file.k().exists();
    }

    public static void writeFile(final h5_2 file) {
        file.l().a(file);
        if (file.k().exists()) {
            IronSourceStorageUtils.deleteFile(file.k());
        }

        try {
            file.l().a(file.k(), file.d().value(), 5, 5);
        } catch (Exception e) {
            int companion = Result.b;
            Object failure = ResultKt.a(e);
            q4_2.d().a(e);
            Result result = new Result(failure);
            Function1 callback = file.i();
            callback.invoke(result);
        }
    }
}

/*
 * Gives each thread its own Mac, since Mac instances are not thread-safe. Each one is built on
 * that thread's first get from the shared spec's algorithm and key.
 */
package app.core2;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MacThreadLocal extends ThreadLocal {

    public final MacParams spec;

    public MacThreadLocal(MacParams spec) {
        this.spec = spec;
    }

    @Override
    public final Object initialValue() {
        try {
            MacProvider provider = MacProvider.INSTANCE;
            MacParams spec = this.spec;
            String algorithm = (String) spec.algorithm;
            Mac mac = (Mac) provider.macFactory.create(algorithm);
            mac.init((SecretKeySpec) spec.key);
            return mac;
        } catch (GeneralSecurityException e) {
            // Wraps checked crypto failures as unchecked, because initialValue cannot declare
            // checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}

package app.dispatch4;

import com.ironsource.Z6;
import com.ironsource.j4_2;

public abstract class ServiceLocator {
    static {
        // Reading the static field makes sure j4_2 is initialized.
        j4_2.c_2 factory = j4_2.a;
    }

    /**
     * Every lookup is delegated to the single static j4_2.a instance.
     */
    public static j4_2 resolve(Z6 serviceType) {
        return j4_2.a.a(serviceType);
    }
}

/*
 * Finds the Unsafe singleton by scanning Unsafe's declared fields. Each field is opened with
 * setAccessible and read statically. The first value that is an Unsafe instance is returned, and
 * NoSuchFieldError is thrown if no field holds one. As a PrivilegedExceptionAction it can be run
 * through AccessController.doPrivileged.
 */
package app.message;

import java.lang.reflect.Field;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

public final class UnsafeFinder implements PrivilegedExceptionAction
{
    @Override
    public final Object run() throws IllegalAccessException
    {
        Unsafe unsafe = UnsafeHolder.UNSAFE;
        for (Field field : Unsafe.class.getDeclaredFields())
        {
            Class<Unsafe> type = Unsafe.class;
            field.setAccessible(true);
            Object value = field.get((Object)null);

            if  (!type.isInstance(value)) continue;
            return (Unsafe)Unsafe.class.cast(value);
        }
        throw new NoSuchFieldError("the Unsafe");
    }
}

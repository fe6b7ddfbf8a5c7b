/*
 * Calls a method by exact name and parameter types, forcing access, with a null receiver for
 * static methods. getDeclaredMethod searches only the given class, not its superclasses. Every
 * failure, including NoSuchMethodException and InvocationTargetException, is rethrown unchanged
 * through sneakyThrow.
 */
package com.telriren;

import java.lang.reflect.Method;

public abstract class ReflectInvoker {
    public static Object invoke(Class<?> clazz, final Object receiver, String methodName, Class[] paramTypes, final Object... args) {
        try {
            // A null paramTypes means a no-argument lookup, and any args are ignored.
            if (paramTypes == null) {
                Method m = clazz.getDeclaredMethod(methodName);
                m.setAccessible(true);
                return m.invoke(receiver);
            }
            Method m = clazz.getDeclaredMethod(
                    methodName, paramTypes);
            m.setAccessible(true);
            return m.invoke(receiver, args);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 不包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unwrapped, even
        // when it is a checked exception. The RuntimeException return type only lets callers write
        // "throw".
        throw (T) thrown;
    }
}

/*
 * Provides helpers that call methods by reflection, finding each method by name or by exact
 * parameter types and calling setAccessible before invoking it. Every failure goes to rethrow.
 * rethrow re-raises only IllegalArgumentException and IllegalStateException, unwrapping
 * InvocationTargetException first; for any other failure the helper returns null. invokeExact
 * walks up the superclass chain when the method is not declared on the given class.
 */
package com.telriren.mobrisk.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    public static Object invokeByName(String className, Object instance, String methodName,
                                      Object... parameters) {
        try {
            Class<?> ownerClass = Class.forName(className);

            // getDeclaredMethods covers only this class, not inherited methods, and its order is
            // not defined, so with overloads the method that runs is the first one returned.
            for (Method method : ownerClass.getDeclaredMethods()) {
                if (method.getName().equals(methodName)) {
                    method.setAccessible(true);
                    return method.invoke(instance, parameters);
                }
            }

            // Returns null when no declared method has the name.
            return null;
        } catch (Throwable e) {
            rethrow(e);
            return null;
        }
    }

    public static Object invoke(Class<?> ownerClass, Object instance, String methodName,
                                Object... parameters) {
        try {
            for (Method method : ownerClass.getDeclaredMethods()) {
                if (method.getName().equals(methodName)) {
                    method.setAccessible(true);
                    return method.invoke(instance, parameters);
                }
            }

            // Returns null when no declared method on ownerClass has the name, just as
            // invokeByName does.
            return null;
        } catch (Throwable e) {
            rethrow(e);
            return null;
        }
    }

    public static Object invokeExact(Class<?> ownerClass, Object instance, String methodName,
                                     Class<?>[] parameterTypes, Object[] parameters) {
        try {
            Method method = ownerClass.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(instance, parameters);
        } catch (Throwable e) {
            // A missing method retries on the superclass. Past the top of the hierarchy, where
            // getSuperclass returns null, the result is null.
            if (e instanceof NoSuchMethodException) {
                // walk up the hierarchy until the method is found
                Class superClazz = ownerClass.getSuperclass();
                if (null != superClazz) {
                    return invokeExact(superClazz, instance, methodName, parameterTypes, parameters);
                }

                return null;
            }

            rethrow(e);
            return null;
        }
    }

    public static Object invokeExactByName(String className, Object instance, String methodName,
                                           Class<?>[] parameterTypes, Object[] parameters) {
        try {
            Class<?> ownerClass = Class.forName(className);
            // Any failure in Class.forName goes to rethrow, so a missing class yields null rather
            // than an exception.
            return invokeExact(ownerClass, instance, methodName, parameterTypes, parameters);
        } catch (Throwable e) {
            rethrow(e);
            return null;
        }
    }

    /**
     * Builds new exceptions carrying only the message, so the original stack trace and cause are
     * dropped. Example: a target that throws IllegalStateException("busy") surfaces as a new
     * IllegalStateException("busy"). A NullPointerException from the target, or any other type,
     * falls through, and the caller returns null.
     */
    public static void rethrow(Throwable throwable) {
        if (throwable instanceof InvocationTargetException) {
            Throwable e = ((InvocationTargetException) throwable).getTargetException();
            if (e instanceof IllegalArgumentException) {
                throw new IllegalArgumentException(e.getMessage());
            } else if (e instanceof IllegalStateException) {
                throw new IllegalStateException(e.getMessage());
            }
        } else {
            if (throwable instanceof IllegalArgumentException) {
                throw new IllegalArgumentException(throwable.getMessage());
            } else if (throwable instanceof IllegalStateException) {
                throw new IllegalStateException(throwable.getMessage());
            }
        }
    }
}

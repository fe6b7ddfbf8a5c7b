/*
 * Checks, under Robolectric, how the app version name is read and cached, and how two reflection
 * helpers call private static methods on Parent and Child. ReflectInvoker looks only on the class
 * it is given and lets reflection failures out as checked exceptions. In ReflectUtil, invoke looks
 * only on the given class, while invokeExact and invokeExactByName also reach Parent's methods
 * from Child. ReflectUtil gives null for a lookup or most call failures and rethrows only
 * IllegalStateException and IllegalArgumentException.
 */
package com.telriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.telriren.mobrisk.context.ContextHolder;
import com.telriren.mobrisk.reflect.ReflectUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App version name and reflection helpers. */
@RunWith(RobolectricTestRunner.class)
public class VersionAndReflectionTest {

    @Test
    public void versionNameIsCachedOnlyOnceFound() {
        // The cache is a static field that outlives each test, so it is cleared first and the
        // check starts from an empty cache.
        AppVersionHelper.versionName = null;
        Apps.assertVersionNameCached(AppVersionHelper::getVersionName, () -> AppVersionHelper.versionName);
    }

    @Test
    public void versionNameThroughTheContextHolder() {
        Application app = RuntimeEnvironment.getApplication();
        Apps.setVersionName(app, "4.1");
        // Until ContextHolder holds a context, this helper returns an empty string even though a
        // context is passed in. Once one is set, it reads "4.1".
        assertEquals("", com.telriren.mobrisk.appversion.AppVersionHelper.getVersionName(app));
        ContextHolder.setContext(app);
        assertEquals("4.1", com.telriren.mobrisk.appversion.AppVersionHelper.getVersionName(app));
    }

    /**
     * The methods are private and static, so the helpers must make them accessible themselves.
     * Child declares none of its own.
     */
    static class Parent {
        private static String join(String a, int b) {
            return a + b;
        }

        private static String plain() {
            return "plain";
        }

        private static void fail(String kind) throws Exception {
            if (kind.equals("io")) {
                throw new IOException();
            }
            throw kind.equals("state") ? new IllegalStateException() : new IllegalArgumentException();
        }
    }

    static class Child extends Parent {
    }

    @Test
    public void reflectInvokerCallsExactlyAndRethrowsUnwrapped() {
        assertEquals("a1", ReflectInvoker.invoke(Parent.class, null, "join", new Class[]{String.class, int.class}, "a", 1));
        // A null type array selects the no-argument method, and the extra argument does not stop
        // the call.
        assertEquals("plain", ReflectInvoker.invoke(Parent.class, null, "plain", null, "ignored"));
        // Looking on Child does not reach Parent's private method, so the lookup fails.
        assertThrows(NoSuchMethodException.class, () -> ReflectInvoker.invoke(Child.class, null, "plain", null));
        // The target's IOException comes back wrapped, with the IOException as the cause.
        InvocationTargetException thrown = assertThrows(InvocationTargetException.class,
                () -> ReflectInvoker.invoke(Parent.class, null, "fail", new Class[]{String.class}, "io"));
        assertSame(IOException.class, thrown.getCause().getClass());
    }

    @Test
    public void reflectUtilFindsByNameWalksUpAndRethrowsOnlyStateAndArgumentErrors() {
        assertEquals("a1", ReflectUtil.invoke(Parent.class, null, "join", "a", 1));
        assertEquals("plain", ReflectUtil.invokeByName(Parent.class.getName(), null, "plain"));
        // invoke searches by name on Child alone and gives null when nothing matches there.
        assertNull(ReflectUtil.invoke(Child.class, null, "plain"));
        assertEquals("plain", ReflectUtil.invokeExact(Child.class, null, "plain", new Class[0], new Object[0]));
        assertNull(ReflectUtil.invokeExact(Child.class, null, "missing", new Class[0], new Object[0]));
        assertEquals("b2", ReflectUtil.invokeExactByName(Child.class.getName(), null, "join", new Class[]{String.class, int.class}, new Object[]{"b", 2}));
        assertNull(ReflectUtil.invokeByName("com.telriren.Missing", null, "plain"));

        assertThrows(IllegalStateException.class, () -> ReflectUtil.invoke(Parent.class, null, "fail", "state"));
        assertThrows(IllegalArgumentException.class, () -> ReflectUtil.invoke(Parent.class, null, "fail", "argument"));
        // An IOException from the target is turned into null instead of being thrown.
        assertNull(ReflectUtil.invoke(Parent.class, null, "fail", "io"));
        // Passing one String to the two-parameter join still throws IllegalArgumentException out
        // of the call.
        assertThrows(IllegalArgumentException.class, () -> ReflectUtil.invoke(Parent.class, null, "join", "wrong"));
    }
}

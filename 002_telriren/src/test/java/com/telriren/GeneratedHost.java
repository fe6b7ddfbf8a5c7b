package com.telriren;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Test helper: defines host types at run time whose member names are what the code's own public
 * decoders return, so that tests can reach the code paths behind a hidden name without writing it.
 */
public final class GeneratedHost {
    /** The descriptor of a method that takes one String. */
    public static final String VOID_STRING = "(Ljava/lang/String;)V";
    private static int count;
    /** The last argument that a generated static method received. */
    public static Object received;
    /** What a method made by returning hands back. */
    public static Object answer;

    public static void record(Object value) {
        received = value;
    }

    /** An interface whose methods are given as name, descriptor, name, descriptor, ... */
    public static Class<?> hostInterface(String... namesAndDescriptors) throws Exception {
        ClassWriter writer = start(Opcodes.ACC_PUBLIC | Opcodes.ACC_ABSTRACT | Opcodes.ACC_INTERFACE);
        for (int i = 0; i < namesAndDescriptors.length; i += 2) {
            writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_ABSTRACT, namesAndDescriptors[i], namesAndDescriptors[i + 1], null, null).visitEnd();
        }
        return define(writer);
    }

    /** A class with one static method that hands its argument at the given slot to record. */
    public static Class<?> hostClass(String name, String descriptor, int slot) throws Exception {
        ClassWriter writer = start(Opcodes.ACC_PUBLIC);
        MethodVisitor method = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, name, descriptor, null, null);
        method.visitCode();
        method.visitVarInsn(Opcodes.ALOAD, slot);
        method.visitMethodInsn(Opcodes.INVOKESTATIC, "com/telriren/GeneratedHost", "record", "(Ljava/lang/Object;)V", false);
        method.visitInsn(Opcodes.RETURN);
        method.visitMaxs(0, 0);
        method.visitEnd();
        return define(writer);
    }

    /** A class with one static no-argument method that returns answer. */
    public static Class<?> returning(String name) throws Exception {
        ClassWriter writer = start(Opcodes.ACC_PUBLIC);
        MethodVisitor method = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, name, "()Ljava/lang/Object;", null, null);
        method.visitCode();
        method.visitFieldInsn(Opcodes.GETSTATIC, "com/telriren/GeneratedHost", "answer", "Ljava/lang/Object;");
        method.visitInsn(Opcodes.ARETURN);
        method.visitMaxs(0, 0);
        method.visitEnd();
        return define(writer);
    }

    /** Calls the interface method of the given name on a proxy that the handler serves, as a host would. */
    public static Object call(Class<?> hostInterface, InvocationHandler handler, String name, Object... args) throws Exception {
        Object proxy = Proxy.newProxyInstance(hostInterface.getClassLoader(), new Class<?>[]{hostInterface}, handler);
        for (Method method : hostInterface.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(proxy, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Checks the error translation that the bridges share: lookup failures become an
     * IllegalStateException, a target's IllegalStateException or IllegalArgumentException passes
     * as it is, another cause is wrapped, and anything else returns silently.
     */
    public static void assertErrorTranslation(Consumer<Throwable> handler) {
        for (Throwable lookup : new Throwable[]{new ClassNotFoundException(), new IllegalAccessException(), new NoSuchMethodException()}) {
            assertThrows(IllegalStateException.class, () -> handler.accept(lookup));
        }
        IllegalStateException state = new IllegalStateException();
        assertSame(state, assertThrows(IllegalStateException.class, () -> handler.accept(new InvocationTargetException(state))));
        IllegalArgumentException argument = new IllegalArgumentException();
        assertSame(argument, assertThrows(IllegalArgumentException.class, () -> handler.accept(new InvocationTargetException(argument))));
        assertThrows(IllegalStateException.class, () -> handler.accept(new InvocationTargetException(new java.io.IOException())));
        handler.accept(new NullPointerException());
        handler.accept(new ClassCastException());
    }

    private static ClassWriter start(int access) {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V1_8, access, "com/telriren/Generated" + (++count), null, "java/lang/Object", null);
        return writer;
    }

    private static Class<?> define(ClassWriter writer) throws Exception {
        writer.visitEnd();
        return MethodHandles.lookup().defineClass(writer.toByteArray());
    }
}

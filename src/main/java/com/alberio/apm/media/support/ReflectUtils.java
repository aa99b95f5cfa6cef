/*
 * Looks up and calls methods and fields by name, including non-public ones. On API 28 and up the
 * static block fetches Class's own forName, getMethod, getDeclaredMethod, getDeclaredMethods and
 * getDeclaredField as Method objects, and the lookup helpers call through those handles with
 * Method.invoke; otherwise, or where a handle is null, they call the Class methods directly.
 * invokeMethod, the one public entry point, resolves a method with findMethod, makes it accessible
 * and invokes it, letting any exception reach the caller.
 */
package com.alberio.apm.media.support;

import android.os.Build;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class ReflectUtils {
    /**
     * Set to false only when fetching the handles throws; handles fetched before the failure stay
     * assigned.
     */
    private static boolean reflectionAvailable = true;
    private static Method forNameMethod = null, getMethodMethod = null, getDeclaredMethodMethod = null,
            getDeclaredMethodsMethod = null, getDeclaredFieldMethod = null;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                forNameMethod = Class.class.getDeclaredMethod("forName", String.class);
                getMethodMethod = Class.class.getDeclaredMethod("getMethod", String.class, Class[].class);
                getDeclaredMethodMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
                getDeclaredMethodsMethod = Class.class.getDeclaredMethod("getDeclaredMethods");
                getDeclaredFieldMethod = Class.class.getDeclaredMethod("getDeclaredField", String.class);
            } catch (Throwable e) {
                e.printStackTrace();
                reflectionAvailable = false;
            }
        }
    }

    private static boolean isAvailable() {
        return reflectionAvailable;
    }

    private static Class<?> classForName(String className) throws InvocationTargetException, IllegalAccessException, ClassNotFoundException {
        if (forNameMethod != null) {
            return (Class<?>) forNameMethod.invoke(null, className);
        }
        return Class.forName(className);
    }

    /**
     * With a handle, a failed lookup is logged and returns null instead of throwing; without one,
     * getDeclaredMethods is called directly.
     */
    private static Method[] getDeclaredMethodsOf(Class<?> tmpClass) throws NoSuchMethodException {
        if (getDeclaredMethodsMethod != null) {
            Method[] methods = null;

            try {
                methods = (Method[]) getDeclaredMethodsMethod.invoke(tmpClass, (Object[]) null);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return methods;
        } else {
            return tmpClass.getDeclaredMethods();
        }
    }

    /**
     * Looks only at fields declared by tmpClass itself, not inherited ones; through the handle, a
     * lookup error arrives wrapped in InvocationTargetException.
     */
    private static Field getDeclaredFieldOf(Class<?> tmpClass, String fieldName) throws NoSuchFieldException, InvocationTargetException, IllegalAccessException {
        if (getDeclaredFieldMethod != null) {
            return (Field) getDeclaredFieldMethod.invoke(tmpClass, fieldName);
        } else {
            return tmpClass.getDeclaredField(fieldName);
        }
    }

    /**
     * Like getDeclaredMethodsOf, the handle path logs a failed lookup and returns null, while the
     * direct path throws NoSuchMethodException.
     */
    private static Method getDeclaredMethodOf(Class<?> tmpClass, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        if (getDeclaredMethodMethod != null) {
            Method method = null;

            try {
                method = (Method) getDeclaredMethodMethod.invoke(tmpClass, methodName, parameterTypes);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return method;
        } else {
            return tmpClass.getDeclaredMethod(methodName, parameterTypes);
        }
    }

    private static Method getPublicMethodOf(Class<?> tmpClass, String methodName, Class<?>... parameterTypes) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        if (getMethodMethod != null) {
            return (Method) getMethodMethod.invoke(tmpClass, methodName, parameterTypes);
        } else {
            return tmpClass.getMethod(methodName, parameterTypes);
        }
    }

    /**
     * Search order per class: public methods (inherited public ones included), then methods
     * declared by this class, then the same search on the superclass. Errors at each step are
     * ignored, and NoSuchMethodException is thrown once a class with no superclass is reached
     * without a match.
     */
    private static Method findMethod(Class<?> tmpClass, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = null;

        try {
            if (getMethodMethod != null) {
                method = (Method) getMethodMethod.invoke(tmpClass, methodName, parameterTypes);
            } else {
                method = tmpClass.getMethod(methodName, parameterTypes);
            }
        } catch (Exception ignored) {
        }

        if (method == null) {
            try {
                // The declared lookup always goes directly through the Class, even when handles
                // are present.
                method = tmpClass.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception ignored) {
            }
        }

        if (method == null) {
            Class<?> parentClass = tmpClass.getSuperclass();

            if (parentClass == null) {
                throw new NoSuchMethodException();
            }

            return findMethod(parentClass, methodName, parameterTypes);
        }

        return method;
    }

    private static Object getFieldValueOf(Object instance, Class<?> tmpClass, String fieldName)
            throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Field field = getDeclaredFieldOf(tmpClass, fieldName);
        // setAccessible lets private fields be read; for a static field the instance argument is
        // ignored.
        field.setAccessible(true);
        return field.get(instance);
    }

    private static Object getFieldValue(Object instance, String fieldName)
            throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Uses the runtime class of instance, so a field declared only in a superclass is not
        // found.
        return getFieldValueOf(instance, instance.getClass(), fieldName);
    }

    private static void setFieldValue(Object instance, String fieldName, Object value)
            throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Field field = getDeclaredFieldOf(instance.getClass(), fieldName);
        field.setAccessible(true);
        field.set(instance, value);
    }

    private static Object invokeStatic(Class<?> tmpClass, String methodName, Object[] args, Class<?>... parameterTypes)
            throws Exception {
        Object ret = null;

        // With null parameterTypes the no-argument overload is looked up and args is ignored.
        if (parameterTypes != null) {
            Method method = findMethod(tmpClass, methodName, parameterTypes);
            method.setAccessible(true);
            ret = method.invoke(null, args);
        } else {
            Method method = findMethod(tmpClass, methodName);
            method.setAccessible(true);
            ret = method.invoke(null);
        }

        return ret;
    }

    public static Object invokeMethod(Object instance, String methodName, Object[] args, Class<?>... parameterTypes)
            throws Exception {
        Object ret = null;

        // The runtime class is searched upward, so a method declared on a superclass is found too;
        // an exception thrown by the target method reaches the caller wrapped in
        // InvocationTargetException.
        Method method = findMethod(instance.getClass(), methodName, parameterTypes);
        method.setAccessible(true);
        ret = method.invoke(instance, args);

        return ret;
    }
}

/*
 * Wraps Java reflection behind static helpers for loading classes, finding and calling methods,
 * and reading or writing fields. On API 28 and above the static initializer looks up Class's own
 * forName, getMethod, getDeclaredMethod, getDeclaredMethods and getDeclaredField as Method
 * handles. The helpers then call those handles through Method.invoke with the target Class as
 * receiver, and call the Class method directly when a handle is null. The candidate helpers try
 * several class or field names in order and return null rather than throwing, while getMethod and
 * invokeMethod throw when nothing matches. The handles and the supported flag are static state set
 * once during class initialization.
 */
package com.alberio.apm.core.util;

import android.os.Build;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类
 *
 * <p>
 * 在 Android 9 (API 28) 及以上，通过反射调用 Class 自身的 forName、getMethod、getDeclaredField 等方法来完成反射。
 * </p>
 */

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class ReflectionUtils {

    /**
     * Stays true below API 28, where no lookup is attempted, and is set to false when any handle
     * lookup in the static initializer throws.
     */
    private static boolean supported = true;

    /**
     * Each handle stays null below API 28. If a lookup throws, the handles assigned before it keep
     * their values and the later ones stay null, so each caller checks the specific handle it
     * uses.
     */
    private static Method forNameMethod;
    private static Method getMethodMethod;
    private static Method getDeclaredMethodMethod;
    private static Method getDeclaredMethodsMethod;
    private static Method getDeclaredFieldMethod;


    static {
        // Build.VERSION_CODES.P is API 28; below it every helper takes the direct Class path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                forNameMethod =
                    Class.class.getDeclaredMethod("forName", new Class[] { String.class });
                // Class[].class as the second parameter type matches the varargs signature
                // getMethod(String, Class...), so the handle is later invoked with the name and
                // the parameter-type array as two separate arguments.
                getMethodMethod =
                    Class.class.getDeclaredMethod("getMethod",
                        new Class[] { String.class, Class[].class });
                getDeclaredMethodMethod =
                    Class.class.getDeclaredMethod("getDeclaredMethod", new Class[] {
                        String.class, Class[].class });
                getDeclaredMethodsMethod =
                    Class.class.getDeclaredMethod("getDeclaredMethods");
                getDeclaredFieldMethod =
                    Class.class.getDeclaredMethod("getDeclaredField",
                        new Class[] { String.class });
            } catch (Throwable e) {
                // Throwable is caught, so errors as well as NoSuchMethodException leave supported
                // false instead of failing class initialization.
                e.printStackTrace();
                supported = false;
            }
        }
    }

    /**
     * this method invoke [Class.forName] method；
     *
     * @param name Type的全限定名;
     * @see java.lang.Class#forName(String)
     *
     * @return Type
     */
    public static Class<?> forName(String name) throws InvocationTargetException, IllegalAccessException, ClassNotFoundException {
        // Class.forName is static, so the handle is invoked with a null receiver. On this path a
        // missing class arrives as InvocationTargetException wrapping ClassNotFoundException,
        // while the direct fallback throws ClassNotFoundException itself.
        if (forNameMethod != null) {
            return (Class<?>) forNameMethod.invoke(null, new Object[]{name});
        }
        return Class.forName(name);
    }


    /**
     * 备选方案.
     * 返回候选类名中第一个可以加载到的类。
     *
     * @param names 候选的类名列表
     *
     * @return class，都加载不到时为null;
     */
    public static Class<?> forNameFromCandidates(String[] names) {
        // A null or empty array returns null without trying any name.
        if (names == null || names.length == 0) {
            return null;
        }
        Class<?> clazz = null;
        // Names are tried in array order and the first that loads wins; e.g. {"a.Missing",
        // "a.Present"} fails on the first, keeps clazz null, and returns a.Present. This calls
        // Class.forName directly, not the handle, and only Exception is caught, so an Error during
        // loading propagates.
        for (String name : names) {
            try {
                clazz = Class.forName(name);
            } catch (Exception e) {
            }
            if (clazz != null) {
                break;
            }
        }
        return clazz;
    }

    /**
     * 从类中按候选字段名获取第一个存在的字段的值
     *
     * @param clazz  类
     * @param object 实例对象，如果field为static字段，该参数可以为空
     * @param names  field's name
     *
     * @return 该字段的值，如果没找到则为null
     */
    @SuppressWarnings("unchecked")
    static <T> T getFieldValueFromCandidates(Class<?> clazz, Object object, String... names) {
        // findDeclaredField has already made the field accessible, so private fields can be read;
        // object may be null only for a static field.
        Field field = findDeclaredField(clazz, names);
        if (field == null) {
            return null;
        }
        try {
            // The cast is unchecked, so a type mismatch appears as ClassCastException at the
            // caller's assignment. Exceptions from get, such as a null object for an instance
            // field, are swallowed and yield null.
            return (T) field.get(object);
        } catch (Exception e) {
        }

        return null;
    }


    /**
     * 从给定的类列表中获取私有字段的值。
     *
     * <p>
     * <b>注意：</b>类通过{@link #forNameFromCandidates(String[])}获取。
     * </p>
     *
     * @param names  候选列表
     * @param object 实例对象；
     * @param fields 字段列表
     * @param <T>    target
     *
     * @return 给定的字段T；
     *
     * @see #getFieldValueFromCandidates(Class, Object, String...)
     */
    static <T> T getFieldValueFromNames(String[] names, Object object, String... fields) {
        // Resolves the class from the first loadable candidate name and then reads the first
        // existing field among fields; null when no class loads or no field matches.
        Class<?> clazz = forNameFromCandidates(names);
        if (clazz != null) {
            return getFieldValueFromCandidates(clazz, object, fields);
        }
        return null;
    }

    /**
     * 调用某个静态方法，paramTypes为null时按无参方法调用
     *
     * @param clazz      类
     * @param methodName methodName;
     * @param args       静态方法参数;
     * @param paramTypes 参数类型
     *
     * @return 执行结果
     */
    private static Object invokeStatic(Class<?> clazz, String methodName, Object[] args,
                                      Class<?>... paramTypes) throws Exception {
        Object result;
        // Omitting the varargs passes an empty array, not null, so this branch runs. Only an
        // explicit null reaches the else branch, which ignores args and calls the no-argument
        // method.
        if (paramTypes != null) {
            // getMethod searches public methods, then declared ones, then superclasses, so
            // non-public static methods are found and setAccessible allows calling them.
            Method method = ReflectionUtils.getMethod(clazz, methodName, paramTypes);
            method.setAccessible(true);
            result = method.invoke(null, args);
        } else {
            Method method = ReflectionUtils.getMethod(clazz, methodName, new Class[0]);
            method.setAccessible(true);
            result = method.invoke(null);
        }
        return result;
    }

    /**
     * 获取指定clazz类变量
     *
     * @param object 实例对象
     * @param clazz  类声明
     * @param name   field's name
     *
     * @return 字段值
     *
     * @throws java.lang.SecurityException
     * @throws java.lang.NoSuchFieldException
     * @throws java.lang.IllegalArgumentException
     * @throws java.lang.IllegalAccessException
     */
    private static Object getFieldValueFromClass(Object object, Class<?> clazz, String name)
            throws SecurityException, NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        // 获取Field
        Field field = ReflectionUtils.getDeclaredField(clazz, name);
        // Only fields declared directly on clazz are found, because getDeclaredField does not
        // search superclasses.
        field.setAccessible(true);
        // 返回字段-值
        return field.get(object);
    }

    private static Object getFieldValue(Object object, String name) throws SecurityException,
            NoSuchFieldException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Only fields declared on the runtime class of object are found. An inherited field throws
        // NoSuchFieldException on the direct path, or an InvocationTargetException wrapping it
        // through the handle.
        Field field = ReflectionUtils.getDeclaredField(object.getClass(), name);
        field.setAccessible(true);
        // 返回字段值
        return field.get(object);
    }

    /**
     * @param object      实例对象,如果为Class则在该类上查找方法
     * @param methodName  methodName;
     * @param args        params;
     * @param beatArgsTpe 参数类型
     *
     * @return 方法的执行返回值；
     *
     * @throws java.lang.SecurityException
     * @throws java.lang.NoSuchMethodException
     * @throws java.lang.IllegalArgumentException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.reflect.InvocationTargetException
     */
    public static Object invokeMethod(Object object, String methodName, Object[] args, Class<?>... beatArgsTpe)
            throws Exception {
        Class<?> clazz = null;
        // Passing a Class looks the method up on that class and passes the Class itself as
        // receiver, which suits static methods; any other object is searched by its runtime class.
        if (object instanceof Class) {
            clazz = (Class<?>) object;
        } else {
            clazz = object.getClass();
        }

        Method method = getMethod(clazz, methodName, beatArgsTpe);
        method.setAccessible(true);

        // Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
        return method.invoke(object, args);
    }

    /**
     * 获取声明的 Field
     *
     * @return Field
     */
    private static Field getDeclaredField(Class<?> clazz, String filedName) throws NoSuchFieldException, InvocationTargetException, IllegalAccessException {
        if (getDeclaredFieldMethod != null) {
            // The handle is invoked with clazz as receiver and so acts as clazz.getDeclaredField;
            // a missing field then arrives as InvocationTargetException rather than
            // NoSuchFieldException.
            return (Field) getDeclaredFieldMethod.invoke(clazz, new Object[]{filedName});
        }
        return clazz.getDeclaredField(filedName);
    }


    /**
     * 兼容版本 - 从某一个class中寻找一个字段
     *
     * @param clazz 类
     * @param names 所有可能出现的名称
     *
     * @return 第一个找到的字段，找不到时为null
     */
    private static Field findDeclaredField(Class<?> clazz, String... names) {
        try {
            if (names == null || names.length == 0) {
                return null;
            }

            Field field = null;
            // Tries names in order and stops at the first declared field; e.g. {"mA", "a"} returns
            // field a when mA is absent.
            for (String name : names) {
                try {
                    // IllegalAccessException is not caught here, so it ends the loop and the outer
                    // catch returns null without trying the later names.
                    field = getDeclaredField(clazz, name);
                } catch (NoSuchFieldException | InvocationTargetException nse) {
                    // ignore
                }
                if (field != null) {
                    break;
                }
            }

            if (field != null) {
                // Made accessible once here so callers can read private fields without further
                // setup.
                field.setAccessible(true);
            }
            return field;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }


    /**
     * 获取指定方法
     *
     * @param clazz          类
     * @param name           方法名
     * @param parameterTypes 参数类型
     *
     * @return 方法
     *
     * @throws java.lang.NoSuchMethodException
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        // 函数
        Method method = null;
        // 尝试获取公共方法
        try {
            // The first step finds public methods of clazz and its supertypes. Any exception,
            // including a wrapped NoSuchMethodException, is swallowed and leaves method null.
            if (getMethodMethod != null) {
                method = (Method) getMethodMethod.invoke(clazz, name, parameterTypes);
            } else {
                method = clazz.getMethod(name, parameterTypes);
            }
        } catch (Exception e) {
        }
        // 如果不成功，尝试获取声明的方法
        if (method == null) {
            try {
                // The second step calls Class.getDeclaredMethod directly rather than through the
                // handle, and finds non-public methods declared on clazz itself.
                method = clazz.getDeclaredMethod(name, parameterTypes);
            } catch (Exception e) {
            }
        }
        // 如果仍然不成功，则尝试从父类中获取
        if (method == null) {
            // The third step recurses up the superclass chain; e.g. a private method m declared on
            // Base and looked up from Sub is missed by both steps on Sub, then found by the second
            // step on Base. A class with no superclass, such as Object or an interface, ends the
            // search with a message-less NoSuchMethodException.
            Class<?> superClass = clazz.getSuperclass();
            if (superClass != null) {
                method = getMethod(superClass, name, parameterTypes);
            } else {
                throw new NoSuchMethodException();
            }
        }

        return method;
    }

    /**
     * 设置字段值
     *
     * @param object    实例对象
     * @param fieldName field's name;
     * @param value     设置为value
     *
     * @throws java.lang.SecurityException
     * @throws java.lang.NoSuchFieldException
     * @throws java.lang.IllegalArgumentException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.reflect.InvocationTargetException
     */
    private static void setFieldValue(Object object, String fieldName, Object value)
            throws SecurityException, NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        // 获取Field
        Field field = ReflectionUtils.getDeclaredField(object.getClass(), fieldName);
        // As with reading, only fields declared on the runtime class of object can be set.
        field.setAccessible(true);

        // 设置字段值
        field.set(object, value);
    }


    /**
     * 可用性？
     *
     * @return true可用
     */
    private static boolean isSupported() {
        return supported;
    }


    /**
     * 获取类中声明的所有方法
     *
     * @return 方法列表，反射失败时为null
     *
     * @throws java.lang.NoSuchMethodException
     */
    private static Method[] getDeclaredMethods(Class<?> clazz) throws NoSuchMethodException {
        Method[] methods = null;
        if (getDeclaredMethodsMethod != null) {
            try {
                // A null argument array calls the no-argument getDeclaredMethods; any failure is
                // printed and null is returned, while the direct path lets exceptions propagate.
                methods = (Method[]) getDeclaredMethodsMethod.invoke(clazz, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            methods = clazz.getDeclaredMethods();
        }
        return methods;
    }


    /**
     * 获取公共方法
     *
     * @param clazz          类
     * @param methodName     方法名
     * @param parameterTypes 参数类型
     *
     * @return 方法
     *
     * @throws java.lang.reflect.InvocationTargetException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.NoSuchMethodException
     */
    private static Method getPublicMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes)
            throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // Unlike getMethod there is no declared or superclass fallback. Through the handle a
        // missing method arrives as InvocationTargetException.
        if (getMethodMethod != null) {
            return (Method) getMethodMethod.invoke(clazz, methodName, parameterTypes);
        }
        return clazz.getMethod(methodName, parameterTypes);
    }


    /**
     * 获取声明的方法
     *
     * @param clazz          类
     * @param methodName     方法名
     * @param parameterTypes 参数类型
     *
     * @return 方法，反射失败时为null
     *
     * @throws java.lang.NoSuchMethodException
     */
    private static Method findDeclaredMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = null;
        if (getDeclaredMethodMethod != null) {
            try {
                // On the handle path failures are printed and null is returned, while the direct
                // path throws NoSuchMethodException.
                method = (Method) getDeclaredMethodMethod.invoke(clazz, methodName, parameterTypes);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            method = clazz.getDeclaredMethod(methodName, parameterTypes);
        }
        return method;
    }


}

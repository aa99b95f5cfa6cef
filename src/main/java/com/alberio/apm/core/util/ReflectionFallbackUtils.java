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
 *     在 Android 9 (API 28) 及以上，通过反射调用 Class 自身的 forName、getMethod、getDeclaredField 等方法来完成反射。
 * </p>
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class ReflectionFallbackUtils {
    private static boolean supported = true;
    private static Method forNameMethod;
    private static Method getMethodMethod;
    private static Method getDeclaredMethodMethod;
    private static Method getDeclaredMethodsMethod;
    private static Method getDeclaredFieldMethod;

    /**
     * 类加载时获取 Class 的反射方法（仅 API 28 及以上）
     */
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                forNameMethod = Class.class.getDeclaredMethod("forName", String.class);
                getMethodMethod = Class.class.getDeclaredMethod("getMethod", String.class, Class[].class);
                getDeclaredMethodMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
                getDeclaredMethodsMethod = Class.class.getDeclaredMethod("getDeclaredMethods");
                getDeclaredFieldMethod = Class.class.getDeclaredMethod("getDeclaredField", String.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                supported = false;
            }
        }
    }


    /**
     * 获取类，采用反射Api的方式
     *
     * @param className 类的全限定名
     *
     * @return 类
     *
     * @throws java.lang.reflect.InvocationTargetException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.ClassNotFoundException
     */
    public static Class<?> forName(String className) throws InvocationTargetException, IllegalAccessException, ClassNotFoundException {
        if (forNameMethod != null) {
            return (Class) forNameMethod.invoke(null, className);
        } else {
            return Class.forName(className);
        }
    }


    /**
     * 调用静态方法
     *
     * @param clazz          类
     * @param methodName     方法名
     * @param args           参数
     * @param parameterTypes 参数类型
     *
     * @return 执行结果
     *
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.NoSuchMethodException
     * @throws java.lang.reflect.InvocationTargetException
     * @throws java.lang.Exception
     */
    public static Object invokeStatic(Class<?> clazz, String methodName, Object[] args, Class<?>... parameterTypes)
        throws Exception {
        Method method = findMethod(clazz, methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(null, args);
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
        Field field = getDeclaredField(clazz, name);
        field.setAccessible(true);
        // 返回字段-值
        return field.get(object);
    }

    /**
     * 获取field值
     *
     * @param object    实例对象
     * @param fieldName field's name
     *
     * @return 字段值
     *
     * @throws java.lang.SecurityException
     * @throws java.lang.NoSuchFieldException
     * @throws java.lang.IllegalArgumentException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.reflect.InvocationTargetException
     */
    public static Object getFieldValue(Object object, String fieldName) throws SecurityException,
        NoSuchFieldException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // 获取Field
        Field field = ReflectionFallbackUtils.getDeclaredField(object.getClass(), fieldName);
        field.setAccessible(true);
        // 返回字段值
        return field.get(object);
    }

    /**
     * 调用方法
     *
     * @param object      实例对象,如果为Class则在该类上查找方法
     * @param methodName  方法名
     * @param args        参数
     * @param beatArgsTpe 参数类型
     *
     * @return 执行结果
     *
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.NoSuchMethodException
     * @throws java.lang.reflect.InvocationTargetException
     * @throws java.lang.Exception
     */
    public static Object invokeMethod(Object object, String methodName, Object[] args, Class<?>... beatArgsTpe)
        throws Exception {
        Class<?> clazz = object instanceof Class ? (Class<?>) object : object.getClass();
        Method method = findMethod(clazz, methodName, beatArgsTpe);
        method.setAccessible(true);

        return method.invoke(object, args);
    }

    /**
     * 获取声明的 Field
     *
     * @param clazz     类
     * @param filedName 字段名
     *
     * @return Field
     */
    public static Field getDeclaredField(Class<?> clazz, String filedName)
        throws NoSuchFieldException, InvocationTargetException, IllegalAccessException {
        if (getDeclaredFieldMethod != null) {
            return (Field) getDeclaredFieldMethod.invoke(clazz, filedName);
        } else {
            return clazz.getDeclaredField(filedName);
        }
    }

    /**
     * 获取指定公共方法
     *
     * @param clazz          类
     * @param name           方法名
     * @param parameterTypes 参数类型
     *
     * @return 方法
     *
     * @throws java.lang.NoSuchMethodException
     */
    private static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes)
        throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        if (getMethodMethod != null) {
            return (Method) getMethodMethod.invoke(clazz, name, parameterTypes);
        } else {
            return clazz.getMethod(name, parameterTypes);
        }
    }

    /**
     * 设置字段值
     *
     * @param object    实例对象
     * @param fieldName field's name
     * @param value     设置为value
     *
     * @throws java.lang.SecurityException
     * @throws java.lang.NoSuchFieldException
     * @throws java.lang.IllegalArgumentException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.reflect.InvocationTargetException
     */
    public static void setFieldValue(Object object, String fieldName, Object value)
        throws SecurityException, NoSuchFieldException, IllegalArgumentException,
        IllegalAccessException, InvocationTargetException {
        // 获取Field
        Field field = getDeclaredField(object.getClass(), fieldName);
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
                methods = (Method[]) getDeclaredMethodsMethod.invoke(clazz, null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            methods = clazz.getDeclaredMethods();
        }
        return methods;
    }

    /**
     * 获取指定方法，依次查找公共方法、声明的方法和父类中的方法
     *
     * @param clazz          类
     * @param name           方法名
     * @param parameterTypes 参数类型
     *
     * @return 方法
     *
     * @throws java.lang.NoSuchMethodException
     */
    private static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes)
        throws NoSuchMethodException {
        // 函数
        Method method = null;
        // 尝试获取公共方法
        try {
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
                method = clazz.getDeclaredMethod(name, parameterTypes);
            } catch (Exception e) {
            }
        }
        // 如果仍然不成功，则尝试从父类中获取
        if (method == null) {
            Class<?> superClass = clazz.getSuperclass();
            if (superClass != null) {
                method = findMethod(superClass, name, parameterTypes);
            } else {
                throw new NoSuchMethodException();
            }
        }

        return method;
    }

    /**
     * 获取声明的方法
     *
     * @param clazz          类
     * @param name           方法名
     * @param parameterTypes 参数类型
     *
     * @return 方法，反射失败时为null
     *
     * @throws java.lang.NoSuchMethodException
     */
    private static Method getDeclaredMethod(Class<?> clazz, String name, Class<?>... parameterTypes)
        throws NoSuchMethodException {
        Method method = null;
        if (getDeclaredMethodMethod != null) {
            try {
                method = (Method) getDeclaredMethodMethod.invoke(clazz, name, parameterTypes);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            method = clazz.getDeclaredMethod(name, parameterTypes);
        }
        return method;
    }


}

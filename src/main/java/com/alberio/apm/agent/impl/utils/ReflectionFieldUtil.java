/*
 * Reflection helpers for reading and writing fields regardless of their declared access. The
 * lookups differ in scope: readField, writeField, findDeclaredField and getDeclaredFieldStrict see
 * only the class's own declared fields. findField walks up the superclass chain, and
 * findFieldByType matches by type instead of by name. Apart from getDeclaredFieldStrict, every
 * lookup makes the field accessible before using or returning it. Failures come out as checked
 * exceptions, in several cases a plain Exception with a descriptive message.
 */
package com.alberio.apm.agent.impl.utils;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class ReflectionFieldUtil {
    private static Object readFieldFrom(Object target, Class<?> type, String fieldName) throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Field field = type.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
    }

    public static Object readField(Object target, String fieldName) throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Uses the runtime class of target, so a field declared only in a superclass is not found
        // and NoSuchFieldException is thrown.
        Field field = target.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
    }

    public static Object readFieldValue(Field field, Object target) throws Exception {
        // A null field returns null instead of throwing, so a lookup result can be passed straight
        // in.
        if (null == field)
            return null;
        field.setAccessible(true);
        Object retField = null;
        try {
            retField = field.get(target);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // The new Exception carries the caught exception's cause, not the caught exception
            // itself.
            throw new Exception("Unable to get value of field", e.getCause());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new Exception("Unable to get value of field", e.getCause());
        }
        return retField;
    }

    public static Field findFieldByType(Class<?> objectClass, Class<?> fieldClass) throws Exception {
        Field[] fields = objectClass.getDeclaredFields();
        Field findField = null;
        for (Field field : fields) {
            // isAssignableFrom also accepts fields whose type is a subclass of fieldClass. A
            // second match throws, so a returned field is the only one of that type declared by
            // the class.
            if (fieldClass.isAssignableFrom(field.getType())) {
                if (null != findField) {
                    throw new Exception("Field is ambiguous : had find class name " + findField.getName() + " current find class name " + field.getName());
                }
                findField = field;
            }
        }

        if (null == findField)
            throw new Exception("Could not find field matching type : " + fieldClass.getName());

        findField.setAccessible(true);
        return findField;
    }

    public static Field findField(Class<?> objectClass, String fieldName) throws Exception {
        Class<?> searchType = objectClass;
        // Walks from objectClass up through its superclasses. The first class declaring the name
        // wins, so a subclass field hides a superclass field of the same name.
        while (searchType != null) {
            try {
                Field field = searchType.getDeclaredField(fieldName);
                if (null != field) {
                    field.setAccessible(true);
                    return field;
                }
            } catch (NoSuchFieldException e) {
                // Every level without the field prints a stack trace before the search moves up.
                e.printStackTrace();
            }
            searchType = searchType.getSuperclass();
        }

        throw new Exception("Could not find field name : " + fieldName);
    }


    private static void writeField(Object target, String fieldName, Object value) throws SecurityException,
            NoSuchFieldException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Like readField, only the runtime class's own fields are searched.
        Field field = target.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(target, value);
    }

    public static Field findDeclaredField(Class<?> objectClass, String fieldName) throws Exception {
        Field field = null;
        try {
            field = objectClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
        }
        if (null == field)
            throw new Exception("Could not find field name : " + fieldName);
        field.setAccessible(true);
        return field;
    }

    private static Field getDeclaredFieldStrict(Class<?> type, String name)
            throws NoSuchFieldException, InvocationTargetException, IllegalAccessException {

        // Unlike the other lookups, the field is returned without being made accessible.
        return type.getDeclaredField(name);
    }
}

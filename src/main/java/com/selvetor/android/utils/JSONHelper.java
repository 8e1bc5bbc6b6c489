/*
 * Maps between JSON objects and entity classes by reflection, pairing each JSON key with an
 * instance field of the same name on the class or its superclasses. Parsing builds the object
 * through its no-argument constructor. It then sets each field whose key is present, converting
 * only string, int, long, double, float and boolean types. Other field types, and values that fail
 * to convert, leave the field at its default. The array and collection parsers parse each element
 * with the same object parser, and toJSON walks the same field list in reverse.
 */
package com.selvetor.android.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON与实体互转：键名即字段名（含私有字段），不是JSON的文本返回null。
 */
public class JSONHelper {

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return parseObject(new JSONObject(text), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseObject(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            // Private no-argument constructors also work because of setAccessible. A class with no
            // such constructor throws here, and the method returns null.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T obj = constructor.newInstance();
            for (Field f : fields(clazz)) {
                String name = f.getName();
                // A key absent from the JSON leaves the field at whatever the constructor
                // assigned.
                if (!json.has(name)) {
                    continue;
                }
                try {
                    // JSON null becomes Java null. Any failure inside this try affects only this
                    // field, so a List field (convert throws) keeps its default while the other
                    // fields are still filled.
                    Object value = json.isNull(name) ? null : convert(json, name, f.getType());
                    // A primitive field cannot take null, so {"age":null} leaves an int age at its
                    // default instead of failing. Reference fields are set to null.
                    if (value != null || !f.getType().isPrimitive()) {
                        f.set(obj, value);
                    }
                } catch (Exception e) {
                    // 类型不符的值不赋值
                }
            }
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One slot per JSON element, in order. An element that is not an object, or fails to parse,
     * becomes a null slot and does not abort the array.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(JSONArray array, Class<T> clazz) {
        if (array == null) {
            return null;
        }
        T[] result = (T[]) Array.newInstance(clazz, array.length());
        for (int i = 0; i < array.length(); i++) {
            result[i] = parseObject(array.optJSONObject(i), clazz);
        }
        return result;
    }

    public static <T> T[] parseArray(String text, Class<T> clazz) {
        try {
            return parseArray(new JSONArray(text), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * collectionClass needs an accessible no-argument constructor: ArrayList.class works, while an
     * interface such as List.class has none and gives null. Null slots from parseArray are added
     * as they are.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Collection<T> parseCollection(String text, Class<? extends Collection> collectionClass, Class<T> clazz) {
        T[] array = parseArray(text, clazz);
        if (array == null) {
            return null;
        }
        try {
            Collection<T> result = collectionClass.getDeclaredConstructor().newInstance();
            for (T item : array) {
                result.add(item);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes each non-static field, including private and inherited ones, under its field name.
     * Null values become JSON null, so the key is still present.
     */
    public static String toJSON(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            for (Field f : fields(obj.getClass())) {
                Object value = f.get(obj);
                json.put(f.getName(), value == null ? JSONObject.NULL : JSONObject.wrap(value));
            }
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    // 类及父类声明的非静态字段
    private static List<Field> fields(Class<?> clazz) {
        // Starts at the given class and climbs until Object, so subclass fields come before
        // superclass fields. If both declare a field with the same name, toJSON's later put keeps
        // the superclass value.
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // left out of the JSON.
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    // Lets private fields be read and written.
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    /**
     * The field's declared type picks the getter, with primitive and boxed forms sharing a branch.
     * Floats are read as double and narrowed. Any other type throws, and the caller treats that as
     * leaving the field unset.
     */
    private static Object convert(JSONObject json, String name, Class<?> type) throws Exception {
        if (type == String.class) {
            return json.getString(name);
        } else if (type == int.class || type == Integer.class) {
            return json.getInt(name);
        } else if (type == long.class || type == Long.class) {
            return json.getLong(name);
        } else if (type == double.class || type == Double.class) {
            return json.getDouble(name);
        } else if (type == float.class || type == Float.class) {
            return (float) json.getDouble(name);
        } else if (type == boolean.class || type == Boolean.class) {
            return json.getBoolean(name);
        }
        throw new IllegalArgumentException(name);
    }
}

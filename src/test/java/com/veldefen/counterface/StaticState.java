package com.veldefen.counterface;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps the app's classes loaded from one test to the next; this clears their static
 * fields, as a new process would.
 */
final class StaticState {

    static void clear(Class<?>... classes) {
        try {
            for (Class<?> type : classes) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                        field.setAccessible(true);
                        Class<?> fieldType = field.getType();
                        field.set(null, fieldType.isPrimitive() ? Array.get(Array.newInstance(fieldType, 1), 0) : null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private StaticState() {
    }
}

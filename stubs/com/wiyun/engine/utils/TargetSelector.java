// Stand-in for the 2D engine: names a method of a target object and calls it by reflection.
// "name" calls name(); "name(float)" calls name(float) with the frame's delta in seconds.
package com.wiyun.engine.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TargetSelector {
    private final Object target;
    private final String name;
    private final boolean takesDelta;
    private Method method;

    public TargetSelector(Object target, String selector, Object[] arguments) {
        this.target = target;
        int paren = selector.indexOf('(');
        this.takesDelta = paren >= 0 && selector.substring(paren).contains("float");
        this.name = paren >= 0 ? selector.substring(0, paren).trim() : selector.trim();
    }

    /** Calls the method; the stand-in's frame loop and input dispatch use this. */
    public void invoke(float delta) {
        if (target == null) {
            return;
        }
        try {
            if (method == null) {
                method = find(target.getClass());
            }
            if (takesDelta) {
                method.invoke(target, delta);
            } else {
                method.invoke(target);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private Method find(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method m = takesDelta ? c.getDeclaredMethod(name, float.class) : c.getDeclaredMethod(name);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no method " + name + (takesDelta ? "(float)" : "()")
                + " on " + type.getName());
    }
}

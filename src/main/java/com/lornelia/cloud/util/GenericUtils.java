package com.lornelia.cloud.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Builds the presenter of an MVP screen from the screen's type arguments.
 */
public final class GenericUtils {

    private GenericUtils() {
    }

    /**
     * A new instance of the class given as type argument {@code index} of the nearest generic
     * superclass of {@code owner}'s class (e.g. SplashPresenter for
     * {@code SplashActivity extends BaseAcitivity<SplashPresenter>}), made with its no-argument
     * constructor; null when there is no such class argument or it can't be made.
     */
    public static Object getGenericInstance(Object owner, int index) {
        Class<?> cls = owner.getClass();
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (index < args.length) {
                    Type arg = args[index];
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    if (arg instanceof Class) {
                        try {
                            return ((Class<?>) arg).getDeclaredConstructor().newInstance();
                        } catch (ReflectiveOperationException | RuntimeException e) {
                            return null;
                        }
                    }
                }
                return null;
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
}

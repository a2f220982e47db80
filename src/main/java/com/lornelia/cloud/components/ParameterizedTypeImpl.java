/*
 * Describes a generic type such as List<Foo> at runtime from its raw type and argument types; the
 * argument array is returned as given without copying, and the owner type is always null.
 */
package com.lornelia.cloud.components;

import androidx.annotation.NonNull;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
    private final Type rawType;
    private final Type[] typeArguments;

    public ParameterizedTypeImpl(Type rawType, Type[] typeArguments) {
        this.rawType = rawType;
        this.typeArguments = typeArguments;
    }

    @Override
    @NonNull
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    @NonNull
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}

/*
 * Generic callback that receives one value of type T through accept().
 */
package com.lornelia.cloud.callbacks;

public interface Consumer<T> {
    void accept(T t);
}

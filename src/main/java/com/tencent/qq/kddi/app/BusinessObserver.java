/*
 * The one callback every result observer implements; type selects the result, and what data holds
 * depends on the type.
 */
package com.tencent.qq.kddi.app;

/**
 * Receives the results of a business handler. Handlers tell every registered observer of their
 * observer class, on the main thread; the observer classes turn the type into a named callback.
 */
public interface BusinessObserver {

    void onUpdate(int type, boolean isSuccess, Object data);
}

/*
 * A Handler that receives transfer updates, with a list of the processor classes it accepts.
 * BaseTransProcessor checks that list for each processor before it passes that processor's updates
 * on. Several public names point to one shared list, so code that fills it under any name affects
 * the same filter.
 */
package com.tencent.qq.kddi.transfile;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Receives the updates of the transfer processors whose class (or a subclass of it) is in
 * targetClasses, once it is added with BaseTransProcessor.addHandler. Each message has what = the
 * FileMsg status, obj = the FileMsg and arg1 = the processor's extra value (progress in percent).
 */
public class TransProcessorHandler extends Handler {

    /**
     * Matching includes subclasses, so registering CommenTransFileProcessor accepts updates from
     * every processor in this document.
     */
    public final ArrayList<Class<?>> targetClasses = new ArrayList<Class<?>>();

    /** The same list as targetClasses, under the names the screens use. */
    public final ArrayList<Class<?>> processorClasses = this.targetClasses;
    /**
     * These names refer to the same list object, not to copies; a class added through any of them
     * is seen through all of them.
     */
    public final ArrayList<Class<?>> filters = this.targetClasses;
    public final ArrayList<Class<?>> processorTypes = this.targetClasses;
    public final ArrayList<Class<?>> processorFilters = this.targetClasses;

    public TransProcessorHandler() {
        super();
    }

    public TransProcessorHandler(Looper looper) {
        super(looper);
    }

    public final void register(Class<?> processorClass) {
        // contains keeps each class in the list only once, even if register is called again.
        if (!this.targetClasses.contains(processorClass)) {
            this.targetClasses.add(processorClass);
        }
    }
}

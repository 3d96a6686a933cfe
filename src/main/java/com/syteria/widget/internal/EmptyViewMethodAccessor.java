package com.syteria.widget.internal;

import android.view.View;

/**
 * Lets callers give a list-style view a view to show when it is empty.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the empty view.
     */
    public void setEmptyView(View emptyView);

    /**
     * Attaches the given view as the empty view.
     */
    public void attachEmptyView(View view);
}

/*
 * A single registration method; the handler may be null, as the annotation allows.
 */
package android.support.v7;

import androidx.annotation.Nullable;

/**
 * Source of breadcrumb events: hands them to the registered handler.
 */
public interface BreadcrumbEventSource {
    void registerHandler(@Nullable BreadcrumbEvent event);
}

package android.support.v7;

/**
 * Receiver of breadcrumb events, registered with a BreadcrumbEventSource.
 */
public interface BreadcrumbEvent {
}

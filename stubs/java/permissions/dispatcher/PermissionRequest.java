/*
 * Stand-in for PermissionsDispatcher's PermissionRequest. The served PermissionsDispatcher is 4.x,
 * which takes AndroidX fragments, while this code passes android.support.v4.app.Fragment. The
 * checked-in dispatchers implement it and hand it to the rationale dialogs.
 */
package permissions.dispatcher;

public interface PermissionRequest {

    /**
     * The user accepted the rationale: ask the system for the permission.
     */
    void proceed();

    /**
     * The user declined the rationale.
     */
    void cancel();
}

/*
 * Stand-in for PermissionsDispatcher's @OnShowRationale. The served PermissionsDispatcher is 4.x,
 * which takes AndroidX fragments, while this code passes android.support.v4.app.Fragment. With
 * no annotation processor (its output, *PermissionsDispatcher.java, is checked in), this
 * annotation only marks the method with its permission.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnShowRationale {
    String[] value();
}

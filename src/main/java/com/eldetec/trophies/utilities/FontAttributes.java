/*
 * Runtime-retained field annotation that carries a string value, a color resource id and a
 * declared name, all readable by reflection.
 */
package com.eldetec.trophies.utilities;

import android.support.annotation.ColorRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@interface FontAttributes
{
    String value();
    @ColorRes int color();
    String declaredName();
}

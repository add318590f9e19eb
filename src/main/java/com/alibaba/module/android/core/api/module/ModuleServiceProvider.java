/*
 * Marker annotation for types; with CLASS retention it stays in class files but is not visible to
 * runtime reflection.
 */
package com.alibaba.module.android.core.api.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ModuleServiceProvider {

}

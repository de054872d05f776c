/*
 * A runtime annotation, allowed on methods only, that lists the permissions a method needs plus
 * two flags that default to false.
 */
package com.cyvirel.permission.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that PermissionAspect runs only as the permission request decides.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EAPermission {
    String[] permissions();

    boolean isNecessary() default false;

    boolean onlyRequest() default false;
}

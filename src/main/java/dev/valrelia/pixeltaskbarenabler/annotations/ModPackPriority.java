package dev.valrelia.pixeltaskbarenabler.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines the priority of a mod pack.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface ModPackPriority {
    /**
     * Priority value for the annotated mod pack; kept only in source, so it is read at build time,
     * never by reflection.
     */
    int priority();
}

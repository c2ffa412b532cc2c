package dev.valrelia.pixeltaskbarenabler.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Meta-annotation for mod pack annotations bound to a target application package.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface BaseModPack {

    /**
     * Specifies the target package name that will be used to identify the application package.
     */
    String targetPackage();
}

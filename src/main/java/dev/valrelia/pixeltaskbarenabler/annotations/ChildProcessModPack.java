package dev.valrelia.pixeltaskbarenabler.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a mod pack that should be loaded on an active process that contains the name specified
 * by the annotated field.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface ChildProcessModPack {

    /**
     * String to search for in the current active context process name.
     */
    String processNameContains();

}

// Stand-in for SpongePowered Mixin: marks a handler to call at an injection point of the target methods.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Inject {
    String[] method();

    At[] at();

    boolean cancellable() default false;

    /**
     * Ignored here; Mixin uses it to remap target names.
     */
    boolean remap() default true;
}

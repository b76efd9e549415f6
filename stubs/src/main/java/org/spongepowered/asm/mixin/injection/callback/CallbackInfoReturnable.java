// Stand-in for SpongePowered Mixin: callback handed to the @Inject handlers of non-void methods.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable) {
        super(name, cancellable);
    }

    public void setReturnValue(R returnValue) {
        cancel();
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return returnValue;
    }

    /**
     * Only the boolean form exists here; Mixin has one per primitive type.
     */
    public boolean getReturnValueZ() {
        return returnValue != null && (Boolean) returnValue;
    }
}

// スタンドイン：本物の Forge 47 ではない代用品
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;
    private Result result = Result.DEFAULT;

    public void setCanceled(boolean canceled) { this.canceled = canceled; }

    public boolean isCanceled() { return canceled; }

    public void setResult(Result result) { this.result = result; }

    public Result getResult() { return result; }

    /**
     * Forge's Result also has ALLOW.
     */
    public enum Result { DENY, DEFAULT }
}

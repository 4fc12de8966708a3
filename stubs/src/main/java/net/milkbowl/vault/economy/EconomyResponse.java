// 替身：Vault 的 EconomyResponse（只含 DreamEngine 调用的成员）
package net.milkbowl.vault.economy;

public class EconomyResponse {
    private final boolean success;

    /**
     * Vault's constructor also takes amount, balance, type and error message; here only the
     * success flag is kept.
     */
    public EconomyResponse(boolean success) {
        this.success = success;
    }

    public boolean transactionSuccess() {
        return success;
    }
}

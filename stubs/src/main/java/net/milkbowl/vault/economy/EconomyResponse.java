// 替身：Vault 的 EconomyResponse（只含 DreamEngine 调用的成员）
package net.milkbowl.vault.economy;

public class EconomyResponse {
    public final double balance;
    private final boolean success;

    public EconomyResponse(boolean success, double balance) {
        this.success = success;
        this.balance = balance;
    }

    public boolean transactionSuccess() {
        return success;
    }
}

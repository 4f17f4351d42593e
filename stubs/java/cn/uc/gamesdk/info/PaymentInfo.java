/* Stand-in for the UC game SDK (sign-in and billing service), which is not part of this project: only what the game calls. */
package cn.uc.gamesdk.info;

/**
 * Holds the order the game hands UCGameSDK.pay, which reads only the transaction number and
 * amount; setRoleName and setGrade keep nothing.
 */
public class PaymentInfo {
    private String customInfo;
    private String notifyUrl;
    private String transactionNumCP;
    private float amount;
    private int serverId;
    private String roleId;

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getTransactionNumCP() {
        return transactionNumCP;
    }

    public void setTransactionNumCP(String transactionNumCP) {
        this.transactionNumCP = transactionNumCP;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
    }

    public void setGrade(String grade) {
    }
}

// Stand-in for the Tencent IM SDK's TIMUser (not served by any registry): the account that logs in.
package com.tencent;

/**
 * Identifier and account type of the user given to TIMManager.login.
 */
public class TIMUser {
    private String identifier;
    private String accountType;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}

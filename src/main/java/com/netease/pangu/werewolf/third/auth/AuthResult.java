/*
 * Serializable value describing one sign-in outcome: the token string, its TokenType and whether
 * authorization succeeded.
 */
package com.netease.pangu.werewolf.third.auth;

import com.netease.pangu.werewolf.third.token.TokenType;

import java.io.Serializable;

public class AuthResult implements Serializable {

    private String tokenValue;
    /**
     * Set when the result is built. There is no getter in this class.
     */
    private TokenType token;
    private boolean authorized;

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public void setTokenType(TokenType token) {
        this.token = token;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

}

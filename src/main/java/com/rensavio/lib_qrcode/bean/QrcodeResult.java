/*
 * Holds the four values of a scanned code that CapturePresenter.getQrResult copies into its
 * request map, each under its own field name.
 */
package com.rensavio.lib_qrcode.bean;

public class QrcodeResult {

    private String codeType;
    private String expirationDate;
    /**
     * Expiry as a boxed Long alongside the string form; both are sent, and a null here goes into
     * the map as a null value.
     */
    private Long expirationDateTs;
    private String inviteToken;
    /**
     * 二维码类型
     *
     */
    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }
    /**
     * 过期时间
     */
    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Long getExpirationDateTs() {
        return expirationDateTs;
    }
    /**
     * 过期时间
     */
    public void setExpirationDateTs(Long expirationDateTs) {
        this.expirationDateTs = expirationDateTs;
    }

    public String getInviteToken() {
        return inviteToken;
    }

    public void setInviteToken(String inviteToken) {
        this.inviteToken = inviteToken;
    }
}

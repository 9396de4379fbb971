/*
 * Plain data holder for one device record: device id, bound user, encrypted mobile, Wi-Fi SSID,
 * MAC, brand and product ids, plus a nested ProductInfo with the product's category, model and
 * panel data. Callers fill it through setters, or through getTest for a fixed sample, and read it
 * back through getters. Identity rests on the MAC alone, so hash-based collections treat records
 * with the same MAC as one entry. Numeric ids are stored boxed, and their getters turn a missing
 * value into -1.
 */
package com.rensavio.lib_router.bean;

import java.util.Objects;

public class AidProductBean {

    /**
     * Boxed so that "not set" can be told apart from a real id; getDid maps null to -1.
     */
    private Long did;

    private Long bindUid;

    private String bindUserMobileEncrypt;

    private ProductInfo productInfoResDto;

    private String type;

    private String wifiSsid;
    private String productCode;

    /**
     * Builds a sample record for the given MAC, with -1 ids, an empty encrypted mobile and the MAC
     * reused as the SSID; type, productCode and the registered flag stay at their defaults (null,
     * null, false).
     */
    public static AidProductBean getTest(String mac) {
        AidProductBean bean = new AidProductBean();
        bean.did = -1l;
        bean.bindUid = -1l;
        bean.bindUserMobileEncrypt = "";
        bean.mac = mac;
        bean.productInfoResDto = ProductInfo.getTest();
        bean.brandName = "RensaVio";
        bean.productId = "C001";
        bean.wifiSsid = mac;
        return bean;
    }

    /**
     * The only field used by equals and hashCode; changing it after the bean is placed in a
     * HashSet or used as a HashMap key leaves it in the wrong bucket.
     */
    private String mac;
    private String brandName;
    private String productId;

    /**
     * Two beans are equal when their MACs match, even if every other field differs; two beans with
     * a null MAC are also equal, since Objects.equals(null, null) is true.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AidProductBean that = (AidProductBean) o;
        return Objects.equals(mac, that.mac);
    }

    /**
     * Hashes only the MAC so that it stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mac);
    }

    private boolean isRegist;

    public boolean isRegist() {
        return isRegist;
    }

    public void setRegist(boolean regist) {
        isRegist = regist;
    }

    public void setDid(Long did) {
        this.did = did;
    }

    public void setBindUid(Long bindUid) {
        this.bindUid = bindUid;
    }

    public void setBindUserMobileEncrypt(String bindUserMobileEncrypt) {
        this.bindUserMobileEncrypt = bindUserMobileEncrypt;
    }

    public void setProductInfoResDto(ProductInfo productInfoResDto) {
        this.productInfoResDto = productInfoResDto;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getBindUserMobileEncrypt() {
        return bindUserMobileEncrypt;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }
    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns -1 instead of unboxing null, so a bean whose id was never set cannot throw a
     * NullPointerException here.
     */
    public long getDid() {
        return did == null ? -1 : did;
    }

    /**
     * Uses the same null-to-minus-one rule as getDid.
     */
    public long getBindUid() {
        return bindUid == null ? -1 : bindUid;
    }

    /**
     * Returns the stored encrypted value unchanged, the same value getBindUserMobileEncrypt gives.
     */
    public String getBindUserMobile() {
        return bindUserMobileEncrypt;
    }

    public ProductInfo getProductInfoResDto() {
        return productInfoResDto;
    }

    /**
     * Product metadata attached to a device record; the int fields default to 0 and the String
     * fields to null until they are set.
     */
    public static class ProductInfo {

        private int categoryId;
        private int productCategoryId;
        private String categoryName;
        private String productCategoryName;
        private int pid;
        private String pmodel;
        private String pname;
        private String panelName;

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setPmodel(String pmodel) {
            this.pmodel = pmodel;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public void setPanelName(String panelName) {
            this.panelName = panelName;
        }

        public void setHomePageImg(String homePageImg) {
            this.homePageImg = homePageImg;
        }

        public void setProtocolTypeKey(String protocolTypeKey) {
            this.protocolTypeKey = protocolTypeKey;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        private String icon;
        private String homePageImg;
        private String nodeTypeKey;
        private String protocolTypeKey;
        private String productCode;

        /**
         * Fills a fixed sample product; productCategoryId, productCategoryName, icon, nodeTypeKey,
         * protocolTypeKey and productCode keep their defaults, so callers reading them get 0 or
         * null.
         */
        public static AidProductBean.ProductInfo getTest() {
            ProductInfo bean = new ProductInfo();
            bean.pid = 1001;
            bean.pmodel = "C001";
            bean.pname = "ISping";
            bean.panelName = "电动床";
            bean.homePageImg = "1";
            bean.categoryId = 3;
            bean.categoryName = "双人床";
            bean.shareType = "SINGLE";
            return bean;
        }

        private String shareType;

        public String getProductCode() {
            return productCode;
        }
        public int getProductCategoryId() {
            return productCategoryId;
        }

        public String getProductCategoryName() {
            return productCategoryName;
        }

        public int getPid() {
            return pid;
        }

        public String getPmodel() {
            return pmodel;
        }

        public String getPname() {
            return pname;
        }

        public String getPanelName() {
            return panelName;
        }

        public String getIcon() {
            return icon;
        }

        public String getHomePageImg() {
            return homePageImg;
        }
        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }
        public String getNodeTypeKey() {
            return nodeTypeKey;
        }

        public String getProtocolTypeKey() {
            return protocolTypeKey;
        }

        public String getShareType() {
            return shareType;
        }

    }
}

/*
 * Describes a device's product record: mac, brand, product id, device id, binding user, and a
 * nested ProductInfo with model, name, category and share type. Both classes offer getTest
 * factories that build filled-in sample objects. did and bindUid are boxed Longs so they can be
 * absent. Their getters turn null into -1, so callers always receive a primitive long.
 */
package com.rensavio.feature_devicemanager.bean;

public class AidProductBean {

    /**
     * 产品信息
     */
    public static class ProductInfo {
        private int pid;
        private String pmodel;
        private String pname;
        private String panelName;
        private String icon;
        private String homePageImg;
        private int categoryId;
        private String categoryName;
        private String nodeTypeKey;
        private String protocolTypeKey;
        private String shareType;

        /**
         * Fills fixed sample values, leaving icon, nodeTypeKey and protocolTypeKey null. Its
         * pmodel matches the productId set by the outer getTest.
         */
        public static ProductInfo getTest() {
            ProductInfo productInfo = new ProductInfo();
            productInfo.pid = 1001;
            productInfo.pmodel = "D101";
            productInfo.pname = "ISping";
            productInfo.panelName = "电动床";
            productInfo.homePageImg = "1";
            productInfo.categoryId = 3;
            productInfo.categoryName = "双人床";
            productInfo.shareType = "SINGLE";
            return productInfo;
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

    private String productCode;
    private String mac;
    private String brandName;
    private String productId;
    /**
     * May be null, and getDid reports that as -1. bindUid behaves the same way.
     */
    private Long did;
    private Long bindUid;
    private String bindUserMobileEncrypt;
    private ProductInfo productInfoResDto;

    /**
     * The chained assignment sets both bindUid and did to -1L, so their getters return -1, the
     * same as an unset value. productCode stays null.
     */
    public static AidProductBean getTest(String mac) {
        AidProductBean aidProductBean = new AidProductBean();
        aidProductBean.bindUid = aidProductBean.did = -1L;
        aidProductBean.bindUserMobileEncrypt = "";
        aidProductBean.mac = mac;
        aidProductBean.productInfoResDto = ProductInfo.getTest();
        aidProductBean.brandName = "RensaVio";
        aidProductBean.productId = "D101";
        return aidProductBean;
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
     * Unboxes did, or returns -1 when it is null. For example, null gives -1 and 42L gives 42.
     */
    public long getDid() {
        if(did == null) {
            return -1;
        }else {
            return did;
        }
    }

    public long getBindUid() {
        if(bindUid == null) {
            return -1;
        }else {
            return bindUid;
        }
    }

    /**
     * Returns the bindUserMobileEncrypt field exactly as stored.
     */
    public String getBindUserMobile() {
        return bindUserMobileEncrypt;
    }

    public ProductInfo getProductInfoResDto() {
        return productInfoResDto;
    }
}

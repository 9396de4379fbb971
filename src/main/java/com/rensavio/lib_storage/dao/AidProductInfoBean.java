/*
 * Data holder for one product's description, used both as a database row and as a JSON object. The
 * all-fields constructor is what AidProductInfoBeanDao.readEntity calls, passing cursor columns by
 * position. The field order here matches the DAO's column order 0 to 18. Adding, removing or
 * moving a field means changing the DAO's Properties, createTable, both bindValues and both
 * readEntity methods to match.
 */
package com.rensavio.lib_storage.dao;

/**
 * A product's description (table AID_PRODUCT_INFO_BEAN, see AidProductInfoBeanDao), one row per
 * pid. Also the JSON shape of the product-info answers of the server.
 */
public class AidProductInfoBean {
    /**
     * This is the row key stored in column _id. It stays null until the row is inserted, after
     * which the DAO's updateKeyAfterInsert sets it. The DAO reports an entity with a null id as
     * having no key.
     */
    private Long id;
    /**
     * pid is a primitive int stored NOT NULL. A JSON answer without pid leaves it 0, and 0 is then
     * written to the table.
     */
    private int pid;
    private String pmodel;
    private String pname;
    private String panelName;
    private String productCode;
    private String brandCode;
    /**
     * categoryId is, like pid, a primitive int whose column is NOT NULL. It defaults to 0 when
     * absent.
     */
    private int categoryId;
    private String categoryName;
    private String productCategoryCode;
    private String productCategoryName;
    private String protocolTypeKey;
    private String shareType;
    private String icon;
    private String homePageImg;
    private String homeIcon;
    private String smallIcon;
    private String smallIcon3x;
    /**
     * shareIcon is the last column: cursor offset 18 in readEntity and statement index 19 in
     * bindValues.
     */
    private String shareIcon;

    /**
     * The argument order must follow the columns exactly as readEntity passes them, from id at
     * cursor offset 0 through shareIcon at offset 18. Two Strings swapped here would compile but
     * store values in the wrong fields.
     */
    public AidProductInfoBean(Long id, int pid, String pmodel, String pname, String panelName,
            String productCode, String brandCode, int categoryId, String categoryName,
            String productCategoryCode, String productCategoryName, String protocolTypeKey,
            String shareType, String icon, String homePageImg, String homeIcon, String smallIcon,
            String smallIcon3x, String shareIcon) {
        this.id = id;
        this.pid = pid;
        this.pmodel = pmodel;
        this.pname = pname;
        this.panelName = panelName;
        this.productCode = productCode;
        this.brandCode = brandCode;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.productCategoryCode = productCategoryCode;
        this.productCategoryName = productCategoryName;
        this.protocolTypeKey = protocolTypeKey;
        this.shareType = shareType;
        this.icon = icon;
        this.homePageImg = homePageImg;
        this.homeIcon = homeIcon;
        this.smallIcon = smallIcon;
        this.smallIcon3x = smallIcon3x;
        this.shareIcon = shareIcon;
    }

    /**
     * This constructor leaves id and every String null, and pid and categoryId at 0.
     */
    public AidProductInfoBean() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * The DAO calls this after an insert, with the new row id. Setting an id by hand points later
     * updates, or an insertOrReplace, at the row with that _id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getPid() {
        return this.pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPmodel() {
        return this.pmodel;
    }

    public void setPmodel(String pmodel) {
        this.pmodel = pmodel;
    }

    public String getPname() {
        return this.pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPanelName() {
        return this.panelName;
    }

    public void setPanelName(String panelName) {
        this.panelName = panelName;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getBrandCode() {
        return this.brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getProductCategoryCode() {
        return this.productCategoryCode;
    }

    public void setProductCategoryCode(String productCategoryCode) {
        this.productCategoryCode = productCategoryCode;
    }

    public String getProductCategoryName() {
        return this.productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProtocolTypeKey() {
        return this.protocolTypeKey;
    }

    public void setProtocolTypeKey(String protocolTypeKey) {
        this.protocolTypeKey = protocolTypeKey;
    }

    public String getShareType() {
        return this.shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHomePageImg() {
        return this.homePageImg;
    }

    public void setHomePageImg(String homePageImg) {
        this.homePageImg = homePageImg;
    }

    public String getHomeIcon() {
        return this.homeIcon;
    }

    public void setHomeIcon(String homeIcon) {
        this.homeIcon = homeIcon;
    }

    public String getSmallIcon() {
        return this.smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getSmallIcon3x() {
        return this.smallIcon3x;
    }

    public void setSmallIcon3x(String smallIcon3x) {
        this.smallIcon3x = smallIcon3x;
    }

    public String getShareIcon() {
        return this.shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }
}

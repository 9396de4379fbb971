/*
 * Describes one product category with an id, a name and a sort value, plus a nested list of
 * ProductCategoryInfo entries. Each nested entry repeats its parent's id, name and sort value
 * alongside its own id, name, code, image and integer sort number. Both classes expose getters
 * only, so their values are not changed through this API.
 */
package com.rensavio.lib_commonui.bean.httpbean;

import java.util.List;

/**
 * @describe 产品分类数据类
 **/
public class ProductHttpBean {

    private int categoryId;
    private String categoryName;
    /**
     * The category sort value is a String here, while the nested productCategorySortNum is an int.
     */
    private String categorySortNum;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategorySortNum() {
        return categorySortNum;
    }

    public List<ProductCategoryInfo> getProductCategoryInfoList() {
        return productCategoryInfoList;
    }

    /**
     * Has no initializer, so getProductCategoryInfoList returns null until the field is filled.
     */
    private List<ProductCategoryInfo> productCategoryInfoList;

    /**
     * Static nested class, so entries can exist without an enclosing ProductHttpBean instance.
     */
    public static class ProductCategoryInfo {
        private int productCategoryId;
        private String productCategoryName;
        private String productCategoryCode;
        private String productCategoryImg;
        private int productCategorySortNum;
        /**
         * These three fields mirror the outer class's categoryId, categoryName and categorySortNum
         * for the entry's parent category.
         */
        private int categoryId;
        private String categoryName;
        private String categorySortNum;

        public int getProductCategoryId() {
            return productCategoryId;
        }

        public String getProductCategoryName() {
            return productCategoryName;
        }

        public String getProductCategoryCode() {
            return productCategoryCode;
        }

        public String getProductCategoryImg() {
            return productCategoryImg;
        }

        public int getProductCategorySortNum() {
            return productCategorySortNum;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCategorySortNum() {
            return categorySortNum;
        }
    }
}

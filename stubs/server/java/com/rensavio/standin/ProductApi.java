// Part of the backend stand-in: the product catalogue, the products' plugin configs and their images.
package com.rensavio.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The product catalogue the app stores at start and on the add-device screen
 * (ConfigHelper.refreshProductList, ProductSelectResponcity): categories with their product
 * categories (GET_ALL_PRODUCT), the products of a product category (GET_PRODUCT_INFO_LIST_BY_ID,
 * fields of AidProductInfoBean), the products' plugin configs (GET_PRODUCT_IMG: ICON, ICON3X,
 * PICON, SHAREIMG), the electric beds' mode icons (PRODUCT_GET_CONFIG: plugin ELECTRICBED, module
 * PATTERN, key ICON, icon key to image URL) and the PNG images their URLs name. Electric beds are protocol "Wi-Fi" (reached
 * over BLE, then given the home Wi-Fi), the pump "LOCAL_WIFI"; shareType "SINGLE" is a one-sided
 * bed.
 */
final class ProductApi implements Backend.Part {

    /** A top category (ProductHttpBean) and its product categories. */
    static final class Category {
        int categoryId;
        String categoryName;
        String categorySortNum;
        List<ProductCategory> productCategoryInfoList = new ArrayList<>();
    }

    /** A product category (ProductHttpBean.ProductCategoryInfo), carrying its category's fields. */
    static final class ProductCategory {
        int productCategoryId;
        String productCategoryName;
        String productCategoryCode;
        String productCategoryImg;
        int productCategorySortNum;
        int categoryId;
        String categoryName;
        String categorySortNum;
    }

    /** A product (AidProductInfoBean, and the productInfoResDto of device answers). */
    static final class Product {
        int pid;
        String pmodel;
        String pname;
        String panelName;
        String productCode;
        String brandCode;
        int categoryId;
        String categoryName;
        int productCategoryId;
        String productCategoryCode;
        String productCategoryName;
        String nodeTypeKey;
        String protocolTypeKey;
        String shareType;
        String icon;
        String homePageImg;
        String homeIcon;
        String smallIcon;
        String smallIcon3x;
        String shareIcon;
    }

    /** A plugin config row of one product; answers carry configName and configValue (ConfigBean). */
    static final class PluginConfig {
        int pid;
        String pluginName;
        String pluginModule;
        String configKey;
        String configName;
        String configValue;
    }

    /** An image served under /file/img/<name>: width, height and RGB colour. */
    static final class Image {
        int width;
        int height;
        String rgb;
    }

    List<Category> categories;
    List<Product> products;
    List<PluginConfig> configs;
    Map<String, Image> images;

    @Override
    public void reset() {
        categories = new ArrayList<>();
        products = new ArrayList<>();
        configs = new ArrayList<>();
        images = new LinkedHashMap<>();
        Category beds = category(1, "Electric beds");
        ProductCategory electricBed = productCategory(beds, 11, "Smart electric bed", "D1", "8E7CC3");
        // D101 has head, waist and leg sections (Constants.CHECK_HAS_WRIST), D102 head and legs.
        product(electricBed, 1001, "D101", "Smart bed D101", "Electric bed", "RSV", "Wi-Fi", "DOUBLE", "8E7CC3");
        product(electricBed, 1002, "D102", "Smart bed D102", "Electric bed", "RSV", "Wi-Fi", "SINGLE", "C8AB80");
        Category mattresses = category(2, "Smart mattresses");
        ProductCategory pump = productCategory(mattresses, 21, "Air mattress", "C0", "58BFAE");
        String[][] modeIcons = {{"sleep", "6A5ACD"}, {"read", "D2A24C"}, {"tv", "4C8ED2"}, {"relax", "58BFAE"},
                {"music", "C8AB80"}, {"snore", "B05A7A"}};
        for (int pid : new int[]{1001, 1002}) {
            for (String[] icon : modeIcons) {
                config(pid, "ELECTRICBED", "PATTERN", "ICON", icon[0], image("mode_" + icon[0], 96, 96, icon[1]));
            }
        }
        product(pump, 2004, "C004", "Air mattress C004", "Air mattress", "DREAM1", "LOCAL_WIFI", "DOUBLE", "58BFAE");
    }

    @Override
    public void routes(Backend b) {
        b.route("GET", "/amproduct/app/product/category/info/list/all", r -> categories);
        b.route("GET", "/amproduct/app/product/category/getproductinfolistbyid", this::productsOfCategory);
        b.route("GET", "/amproduct/app/productplugin/productimg/list", this::pluginConfigs);
        b.route("GET", "/amproduct/app/productplugin/patternicon/list", this::pluginConfigs);
        b.route("GET", "/file/img", this::image);
    }

    private Object productsOfCategory(Backend.Req r) throws Backend.ApiError {
        int id = r.num("productCategoryId");
        List<Product> list = new ArrayList<>();
        for (Product p : products) {
            if (p.productCategoryId == id) {
                list.add(p);
            }
        }
        return list;
    }

    /** The configs of one product, plugin and key (and module, when the app names one). */
    private Object pluginConfigs(Backend.Req r) throws Backend.ApiError {
        int pid = r.num("pid");
        String module = r.str("pluginModule");
        List<PluginConfig> list = new ArrayList<>();
        for (PluginConfig c : configs) {
            if (c.pid == pid && c.pluginName.equals(r.str("pluginName")) && c.configKey.equals(r.str("configKey"))
                    && (module == null || module.equals(c.pluginModule))) {
                list.add(c);
            }
        }
        return list;
    }

    /** Draws the named image: a rounded plate in its colour with a lighter band across it. */
    private Object image(Backend.Req r) throws Backend.ApiError {
        Image spec = images.get(r.arg(0));
        if (spec == null) {
            return Backend.notFound(r.method, r.path);
        }
        BufferedImage im = new BufferedImage(spec.width, spec.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        Color color = new Color(Integer.parseInt(spec.rgb, 16));
        int arc = Math.min(spec.width, spec.height) / 4;
        g.setColor(color);
        g.fillRoundRect(0, 0, spec.width, spec.height, arc, arc);
        g.setColor(color.brighter());
        g.fillRect(spec.width / 8, spec.height * 3 / 8, spec.width * 3 / 4, spec.height / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Backend.Raw.of("image/png", out.toByteArray());
    }

    private Category category(int id, String name) {
        Category c = new Category();
        c.categoryId = id;
        c.categoryName = name;
        c.categorySortNum = String.valueOf(categories.size() + 1);
        categories.add(c);
        return c;
    }

    private ProductCategory productCategory(Category c, int id, String name, String code, String rgb) {
        ProductCategory pc = new ProductCategory();
        pc.productCategoryId = id;
        pc.productCategoryName = name;
        pc.productCategoryCode = code;
        pc.productCategoryImg = image(code + "_category", 144, 144, rgb);
        pc.productCategorySortNum = c.productCategoryInfoList.size() + 1;
        pc.categoryId = c.categoryId;
        pc.categoryName = c.categoryName;
        pc.categorySortNum = c.categorySortNum;
        c.productCategoryInfoList.add(pc);
        return pc;
    }

    private void product(ProductCategory pc, int pid, String code, String name, String panelName, String brand,
                         String protocol, String shareType, String rgb) {
        Product p = new Product();
        p.pid = pid;
        p.pmodel = code;
        p.pname = name;
        p.panelName = panelName;
        p.productCode = code;
        p.brandCode = brand;
        p.categoryId = pc.categoryId;
        p.categoryName = pc.categoryName;
        p.productCategoryId = pc.productCategoryId;
        p.productCategoryCode = pc.productCategoryCode;
        p.productCategoryName = pc.productCategoryName;
        p.nodeTypeKey = "DEVICE";
        p.protocolTypeKey = protocol;
        p.shareType = shareType;
        p.icon = image(code + "_icon", 144, 144, rgb);
        p.homePageImg = image(code + "_home", 360, 240, rgb);
        p.homeIcon = image(code + "_home_icon", 240, 160, rgb);
        p.smallIcon = image(code + "_small", 48, 48, rgb);
        p.smallIcon3x = image(code + "_small3x", 144, 144, rgb);
        p.shareIcon = image(code + "_share", 240, 160, rgb);
        products.add(p);
        config(pid, "ICON", p.smallIcon);
        config(pid, "ICON3X", p.smallIcon3x);
        config(pid, "PICON", p.homeIcon);
        config(pid, "SHAREIMG", p.shareIcon);
    }

    private void config(int pid, String name, String value) {
        config(pid, "APP", null, "PRODUCT_IMG", name, value);
    }

    private void config(int pid, String plugin, String module, String key, String name, String value) {
        PluginConfig c = new PluginConfig();
        c.pid = pid;
        c.pluginName = plugin;
        c.pluginModule = module;
        c.configKey = key;
        c.configName = name;
        c.configValue = value;
        configs.add(c);
    }

    /** Adds an image to serve and returns its URL. */
    private String image(String name, int width, int height, String rgb) {
        Image im = new Image();
        im.width = width;
        im.height = height;
        im.rgb = rgb;
        images.put(name + ".png", im);
        return Backend.BASE + "/file/img/" + name + ".png";
    }
}

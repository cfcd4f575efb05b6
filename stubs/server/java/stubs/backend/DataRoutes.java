/*
 * Stand-in data endpoints of the back end (msopweb/contract/wisdom/..., msopweb/gateway/...), each
 * computing its reply from the records (DataStore) and the request's own filters. Module issues add
 * theirs here (or in a class of their own registered from BackendServer.start()).
 */
package stubs.backend;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer.Replies;
import stubs.backend.DataStore.Brand;
import stubs.backend.DataStore.Category;
import stubs.backend.DataStore.Channel;
import stubs.backend.DataStore.Dept;

import static stubs.backend.BackendServer.route;

public final class DataRoutes {

    public static final String COREDATA = "/msopweb/contract/wisdom/coredata/";

    private DataRoutes() {
    }

    /** Registers the endpoints; a test that replaced one (to fail it) calls this again to restore it. */
    public static void register() {
        DataStore data = BackendServer.data();

        // Page authority (?pageType=...): the account's brands with the department/category pairs
        // they sell, the channels with terminals, the analysis menus, and the days with data.
        route(COREDATA + "authorityInfoEx", true, req -> {
            Map<String, Object> m = Replies.ok();
            m.put("currentDate", data.currentDate());
            m.put("beginDate", data.first.format(DataStore.DAY));
            m.put("endDate", data.currentDate());
            List<Map<String, Object>> brands = new ArrayList<>();
            for (String brandCd : accountBrands()) {
                Brand b = data.brand(brandCd);
                if (b == null) {
                    continue;
                }
                Map<String, Object> brand = new LinkedHashMap<>();
                brand.put("brandCd", b.brandCd);
                brand.put("brandNm", b.brandNm);
                brand.put("industryShow", "1");
                brand.put("deptCates", deptCates(data, b.brandCd));
                brands.add(brand);
            }
            m.put("authorityInfoList", brands);
            List<Map<String, Object>> channels = new ArrayList<>();
            for (Channel c : data.records.channels) {
                Map<String, Object> ch = new LinkedHashMap<>();
                ch.put("chCd", c.chCd);
                ch.put("chNm", c.chNm);
                ch.put("terList", c.terList);
                channels.add(ch);
            }
            m.put("chList", channels);
            List<Map<String, String>> menus = new ArrayList<>();
            for (String code : BackendServer.settings().getProperty("account.menus", "").split(",")) {
                if (!code.trim().isEmpty()) {
                    menus.add(java.util.Collections.singletonMap("menuCode", code.trim()));
                }
            }
            m.put("menus", menus);
            return m;
        });

        // The brand logos and goods pictures the replies name (/img/brand/<brandCd>.png,
        // /img/gds/<gdsCd>.png): a plain picture of one colour worked out from the code (its place in the records).
        route("/img/brand/*", false, req -> picture(req, data.records.brands.indexOf(data.brand(code(req.path)))));
        route("/img/gds/*", false, req -> picture(req, data.records.goods.indexOf(data.goods(code(req.path)))));
    }

    private static String code(String path) {
        return path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.png$", "");
    }

    /**
     * A 64x64 PNG of one colour for the code at place i of the records' brands (goods): hues a golden
     * ratio of the circle apart and three brightnesses in turn, so that two codes differ; null (404) for a
     * code not in the records.
     */
    private static byte[] picture(BackendServer.Req req, int i) throws Exception {
        if (i < 0) {
            return null;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor((float) (i * 0.618033988749895 % 1), 0.6f, 0.95f - 0.2f * (i % 3)));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        req.replyType = "image/png";
        return out.toByteArray();
    }

    /** Brands the account may see (settings account.brands). */
    static List<String> accountBrands() {
        List<String> list = new ArrayList<>();
        for (String b : Arrays.asList(BackendServer.settings().getProperty("account.brands", "").split(","))) {
            if (!b.trim().isEmpty()) {
                list.add(b.trim());
            }
        }
        return list;
    }

    /** The department/category pairs in which a brand has goods, in the records' order. */
    static List<Map<String, String>> deptCates(DataStore data, String brandCd) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Dept d : data.records.depts) {
            for (Category c : d.categories) {
                if (!data.goods(brandCd, d.deptCd, c.l2GdsGroupCd).isEmpty()) {
                    Map<String, String> dc = new LinkedHashMap<>();
                    dc.put("deptCd", d.deptCd);
                    dc.put("deptNm", d.deptNm);
                    dc.put("l2GdsGroupCd", c.l2GdsGroupCd);
                    dc.put("l2GdsGroupNm", c.l2GdsGroupNm);
                    list.add(dc);
                }
            }
        }
        return list;
    }
}

/*
 * Stand-in for the back end's compete endpoints (the compete tab: competitor analysis, loss analysis,
 * competitor configuration): msopweb/contract/wisdom/coredata/queryBrandOverView, queryCoreTarget,
 * queryCompeteTopData, queryIndustryLoss; msopweb/contract/wisdom/gdsLoss/top, flowTop, detail;
 * msopweb/gateway/wisdomLoad/brandOrGoods, brandOrGdsMonitor, searchBrandOrGds,
 * configurationManagement (each .../query, with the JSON parameter query=, search= or config=).
 *
 * Each reply is computed from the records (DataStore) for the request's period, channel/terminal and
 * the own brand's department/category ("the scope"): the industry is every brand/goods selling in
 * that category, competitors are the brands/goods the account follows for the scope (kept in
 * Accounts.followed, cleared by BackendServer.reset(); a scope starts with the codes of the setting
 * account.competeFollows that sell in its category), loss is the flow of the own goods' visitors
 * to competitor goods (records' loss pairs). No followed brand (goods) answers errorCode 2006
 * (2007), which the app shows with its config button.
 *
 * Setting compete.fail (backend.properties): endpoint names (e.g. queryCompeteTopData) whose next
 * request fails (404), once each, for tests of the screens' error views.
 */
package stubs.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import com.google.gson.JsonObject;

import stubs.backend.BackendServer.Replies;
import stubs.backend.BackendServer.Req;
import stubs.backend.DataStore.Brand;
import stubs.backend.DataStore.Goods;
import stubs.backend.DataStore.Loss;
import stubs.backend.DataStore.Period;

final class CompeteRoutes {

    static final String LOSS = "/msopweb/contract/wisdom/gdsLoss/";
    static final String CONFIG = "/msopweb/gateway/wisdomLoad/";
    private static final DateTimeFormatter LABEL = DateTimeFormatter.ofPattern("MM/dd");
    private static final DateTimeFormatter TIP = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    /** Targets of the overview, core and rank cards: code, name, unit. */
    private static final String[][] TARGETS = {{"payAmnt", "支付金额", "元"}, {"payNum", "支付件数", "件"},
            {"uv", "访客数", "人"}, {"pv", "浏览量", "次"}};
    /** Sorts of the lost-goods list: code, name, unit ("" for the rate). */
    private static final String[][] GOODS_LOSS = {{"lostUvAmnt", "流失金额", "元"}, {"productUv", "商详页访客数", "人"},
            {"lostUvNum", "流向竞品客户数", "人"}, {"lostUvRate", "流向竞品率", ""},
            {"collectLostUvNum", "收藏后流失人数", "人"}, {"cartLostUvNum", "加购后流失人数", "人"}};
    /** Sorts of the customer-flow list. */
    private static final List<String> FLOW = java.util.Arrays.asList("uvIndex", "orderNum", "orderRate", "collectNum",
            "cartNum");

    private CompeteRoutes() {
    }

    static void register() {
        DataStore data = BackendServer.data();
        route(DataRoutes.COREDATA, "queryBrandOverView", req -> overview(data, new Scope(data, req)));
        route(DataRoutes.COREDATA, "queryCoreTarget", req -> coreTargets(data, new Scope(data, req)));
        route(DataRoutes.COREDATA, "queryCompeteTopData", req -> topData(data, new Scope(data, req), req));
        route(DataRoutes.COREDATA, "queryIndustryLoss", req -> lossOverview(data, new Scope(data, req)));
        route(LOSS, "top", req -> lossGoods(data, new Scope(data, req), req));
        route(LOSS, "flowTop", req -> lossFlow(data, new Scope(data, req), req));
        route(LOSS, "detail", req -> lossDetail(data, new Scope(data, req), req.param("gdsCd")));
        route(CONFIG, "brandOrGoods/query", req -> recommended(data, req.jsonParam("query")));
        route(CONFIG, "brandOrGdsMonitor/query", req -> monitored(data, req.jsonParam("query")));
        route(CONFIG, "searchBrandOrGds/query", req -> search(data, req.jsonParam("search")));
        route(CONFIG, "configurationManagement/query", req -> configure(data, req.jsonParam("config")));
    }

    /** Registers an endpoint (login required) that fails (404) once per time its name is listed in compete.fail. */
    private static void route(String folder, String name, BackendServer.Route handler) {
        BackendServer.route(folder + name, true, req -> failOnce(name) ? null : handler.handle(req));
    }

    private static synchronized boolean failOnce(String name) {
        Properties settings = BackendServer.settings();
        List<String> names = new ArrayList<>(java.util.Arrays.asList(settings.getProperty("compete.fail", "").split(",")));
        if (!names.remove(name)) {
            return false;
        }
        settings.setProperty("compete.fail", String.join(",", names));
        return true;
    }

    /** The request's filters: period, channel/terminal, own brand and its department/category. */
    static final class Scope {
        final Period period;
        final String chCd;
        final String terCd;
        final String brandCd;
        final String deptCd;
        final String l2GdsGroupCd;

        Scope(DataStore data, Req req) {
            period = data.period(req.param("timeType"), req.param("beginDate"), req.param("endDate"));
            chCd = req.param("chCd");
            terCd = req.param("terCd");
            brandCd = req.param("brandCd");
            deptCd = req.param("deptCd");
            l2GdsGroupCd = req.param("l2GdsGroupCd");
        }

        Scope(JsonObject json) {
            period = null;
            chCd = "";
            terCd = "";
            brandCd = text(json, "brandCd");
            deptCd = text(json, "deptCd");
            l2GdsGroupCd = text(json, "l2GdsGroupCd");
        }
    }

    // ---- competitor analysis ----

    static Object overview(DataStore data, Scope s) {
        Map<String, Object> m = Replies.ok();
        Brand own = data.brand(s.brandCd);
        List<String> brands = industryBrands(data, s);
        if (own == null || !brands.contains(own.brandCd)) {
            return m;
        }
        m.put("brandNm", own.brandNm);
        DataStore.Dept dept = data.dept(s.deptCd);
        m.put("deptNm", dept == null ? "" : dept.deptNm);
        m.put("brandPic", brandPic(own.brandCd));
        Period before = s.period.previous();
        for (String[] t : TARGETS) {
            int rank = rank(brandValues(data, s, brands, t[0], s.period), own.brandCd);
            m.put(t[0] + "Rank", String.valueOf(rank));
            m.put(t[0] + "RankTrd", data.covers(before)
                    ? String.valueOf(rank(brandValues(data, s, brands, t[0], before), own.brandCd) - rank) : "unknown");
        }
        return m;
    }

    static Object coreTargets(DataStore data, Scope s) {
        List<String> competitors = followed(data, s, true);
        if (competitors.isEmpty()) {
            return unconfigured("2006", "暂未配置竞品品牌，请先配置");
        }
        List<String> industry = industryBrands(data, s);
        List<LocalDate> days = trendDays(s.period);
        List<Map<String, Object>> beans = new ArrayList<>();
        for (String[] t : TARGETS) {
            double[] self = new double[days.size()];
            double[] comp = new double[days.size()];
            double[] all = new double[days.size()];
            for (int i = 0; i < days.size(); i++) {
                Period day = new Period(days.get(i), days.get(i));
                self[i] = brandValue(data, s, s.brandCd, t[0], day);
                comp[i] = average(brandValues(data, s, competitors, t[0], day));
                all[i] = average(brandValues(data, s, industry, t[0], day));
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("targetNm", t[1]);
            bean.put("targetSelfValue", format(t[0], brandValue(data, s, s.brandCd, t[0], s.period)));
            bean.put("targetCompValue", format(t[0], average(brandValues(data, s, competitors, t[0], s.period))));
            bean.put("targetIndustryValue", format(t[0], average(brandValues(data, s, industry, t[0], s.period))));
            bean.put("unit", t[2]);
            Brand own = data.brand(s.brandCd);
            bean.put("targetSelfTrend", trend(own == null ? s.brandCd : own.brandNm, t[0], days, self));
            bean.put("targetCompTrend", trend("竞品均值", t[0], days, comp));
            bean.put("targetIndustryTrend", trend("行业均值", t[0], days, all));
            axes(bean, days, self, comp, all);
            beans.add(bean);
        }
        Map<String, Object> m = Replies.ok();
        m.put("bean", beans);
        return m;
    }

    /** Brands (rankType BRAND) or goods (GDS) of the category ranked by orderBy, one page. */
    static Object topData(DataStore data, Scope s, Req req) {
        boolean brands = !"GDS".equals(req.param("rankType"));
        if (followed(data, s, brands).isEmpty()) {
            return brands ? unconfigured("2006", "暂未配置竞品品牌，请先配置")
                    : unconfigured("2007", "暂未配置竞品商品，请先配置");
        }
        String[] t = target(TARGETS, req.param("orderBy"));
        List<String> codes = new ArrayList<>();
        if (brands) {
            codes.addAll(industryBrands(data, s));
        } else {
            for (Goods g : data.goods("", s.deptCd, s.l2GdsGroupCd)) {
                codes.add(g.gdsCd);
            }
        }
        Map<String, Double> values = new LinkedHashMap<>();
        for (String code : codes) {
            values.put(code, value(data, s, brands, code, t[0], s.period));
        }
        List<String> ranked = sorted(values);
        List<LocalDate> days = trendDays(s.period);
        double[] avg = new double[days.size()];
        for (int d = 0; d < days.size(); d++) {
            for (String code : codes) {
                avg[d] += value(data, s, brands, code, t[0], new Period(days.get(d), days.get(d))) / codes.size();
            }
        }
        List<Map<String, Object>> beans = new ArrayList<>();
        int from = from(req.param("pageNo"), req.param("pageSize"));
        for (int i = from; i < Math.min(ranked.size(), from + size(req.param("pageSize"))); i++) {
            String code = ranked.get(i);
            double[] own = new double[days.size()];
            for (int d = 0; d < days.size(); d++) {
                own[d] = value(data, s, brands, code, t[0], new Period(days.get(d), days.get(d)));
            }
            Map<String, Object> bean = row(data, brands, code, i + 1);
            bean.put("targetNm", t[1]);
            bean.put("targetValue", format(t[0], values.get(code)));
            bean.put("unit", t[2]);
            bean.put("targetTrend", trend((String) bean.get("brandOrGdsNm"), t[0], days, own));
            bean.put("targetPerTrend", trend("行业均值", t[0], days, avg));
            axes(bean, days, own, avg);
            beans.add(bean);
        }
        Map<String, Object> m = Replies.ok();
        m.put("totalCount", ranked.size());
        m.put("bean", beans);
        return m;
    }

    // ---- loss analysis ----

    static Object lossOverview(DataStore data, Scope s) {
        double uv = 0;
        double cart = 0;
        double order = 0;
        double lost = 0;
        double lostAmnt = 0;
        for (Goods g : data.goods(s.brandCd, s.deptCd, s.l2GdsGroupCd)) {
            double v = data.uv(g, s.period, s.chCd, s.terCd);
            uv += v;
            cart += v * g.cartRate;
            order += v * g.orderRate;
            lost += lossValue(data, s, g, "lostUvNum", s.period);
            lostAmnt += lossValue(data, s, g, "lostUvAmnt", s.period);
        }
        Map<String, Object> m = Replies.ok();
        m.put("productUv", format("uv", uv));
        m.put("cartCustNum", format("uv", cart));
        m.put("cartBuyRate", percent(order, cart));
        m.put("orderCustNum", format("uv", order));
        m.put("uvOrderRate", percent(order, uv));
        m.put("lostUvNum", format("uv", lost));
        m.put("lostUvRate", percent(lost, uv));
        m.put("lostUvAmnt", format("payAmnt", lostAmnt));
        return m;
    }

    /** The own goods of the scope that lose visitors to competitor goods, sorted by orderBy. */
    static Object lossGoods(DataStore data, Scope s, Req req) {
        String[] sort = target(GOODS_LOSS, req.param("orderBy"));
        Map<String, Double> values = new LinkedHashMap<>();
        for (Goods g : data.goods(s.brandCd, s.deptCd, s.l2GdsGroupCd)) {
            if (!losses(data, g.gdsCd).isEmpty()) {
                values.put(g.gdsCd, lossValue(data, s, g, sort[0], s.period));
            }
        }
        List<String> ranked = sorted(values);
        List<LocalDate> days = trendDays(s.period);
        List<Map<String, Object>> list = new ArrayList<>();
        int from = from(req.param("pageNo"), req.param("pageSize"));
        for (int i = from; i < Math.min(ranked.size(), from + size(req.param("pageSize"))); i++) {
            Goods g = data.goods(ranked.get(i));
            double[] daily = new double[days.size()];
            for (int d = 0; d < days.size(); d++) {
                daily[d] = lossValue(data, s, g, sort[0], new Period(days.get(d), days.get(d)));
            }
            Map<String, Object> bean = row(data, false, g.gdsCd, i + 1);
            bean.put("targetNm", sort[1]);
            bean.put("targetValue", lossFormat(sort[0], values.get(g.gdsCd)));
            bean.put("unit", sort[2]);
            bean.put("targetTrend", trend(g.gdsNm, sort[0], days, daily));
            axes(bean, days, daily);
            list.add(bean);
        }
        Map<String, Object> m = Replies.ok();
        m.put("totalCount", String.valueOf(ranked.size()));
        m.put("dataList", list);
        return m;
    }

    /** The competitor goods the scope's visitors flow to, sorted by orderBy. */
    static Object lossFlow(DataStore data, Scope s, Req req) {
        String sort = FLOW.contains(req.param("orderBy")) ? req.param("orderBy") : "uvIndex";
        Map<String, Double> flows = new LinkedHashMap<>();
        for (Goods g : data.goods(s.brandCd, s.deptCd, s.l2GdsGroupCd)) {
            for (Loss l : losses(data, g.gdsCd)) {
                flows.merge(l.toGdsCd, data.uv(g, s.period, s.chCd, s.terCd) * l.uvShare, Double::sum);
            }
        }
        Map<String, Double> values = new LinkedHashMap<>();
        for (Map.Entry<String, Double> e : flows.entrySet()) {
            values.put(e.getKey(), flowValue(data, data.goods(e.getKey()), sort, e.getValue()));
        }
        List<String> ranked = sorted(values);
        List<Map<String, Object>> list = new ArrayList<>();
        int from = from(req.param("pageNo"), req.param("pageSize"));
        for (int i = from; i < Math.min(ranked.size(), from + size(req.param("pageSize"))); i++) {
            list.add(flowRow(data, ranked.get(i), i + 1, sort, values.get(ranked.get(i))));
        }
        Map<String, Object> m = Replies.ok();
        m.put("totalCount", String.valueOf(ranked.size()));
        m.put("dataList", list);
        return m;
    }

    /** Where one goods' visitors flow: the competitor goods with the visitors flowing there. */
    static Object lossDetail(DataStore data, Scope s, String gdsCd) {
        Goods g = data.goods(gdsCd);
        Map<String, Double> values = new LinkedHashMap<>();
        for (Loss l : g == null ? Collections.<Loss>emptyList() : losses(data, gdsCd)) {
            values.merge(l.toGdsCd, data.uv(g, s.period, s.chCd, s.terCd) * l.uvShare, Double::sum);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> ranked = sorted(values);
        for (int i = 0; i < ranked.size(); i++) {
            list.add(flowRow(data, ranked.get(i), i + 1, "uvIndex", values.get(ranked.get(i))));
        }
        Map<String, Object> m = Replies.ok();
        m.put("totalCount", String.valueOf(list.size()));
        m.put("dataList", list);
        return m;
    }

    // ---- competitor configuration ----

    /**
     * Competitors not followed yet, recommended by recType: TOP by sales, STUDY by conversion,
     * FAST by sales growth, LOSS by the visitors the own goods lose to them; the last 30 days.
     */
    static Object recommended(DataStore data, JsonObject query) {
        Scope s = new Scope(query);
        boolean brands = !"GDS".equals(text(query, "queryType"));
        String rec = text(query, "recType").replaceFirst("^(BRAND|GDS)", "");
        Period p = data.period("L30D", "", "");
        Set<String> followed = new LinkedHashSet<>(followed(data, s, brands));
        Map<String, Double> values = new LinkedHashMap<>();
        for (String code : competitors(data, s, brands)) {
            if (followed.contains(code)) {
                continue;
            }
            double v;
            if ("STUDY".equals(rec)) {
                double uv = value(data, s, brands, code, "uv", p);
                v = uv == 0 ? 0 : value(data, s, brands, code, "payNum", p) / uv;
            } else if ("FAST".equals(rec)) {
                double before = value(data, s, brands, code, "payAmnt", p.previous());
                v = before == 0 ? 0 : value(data, s, brands, code, "payAmnt", p) / before - 1;
            } else if ("LOSS".equals(rec)) {
                v = 0;
                for (Goods g : data.goods(s.brandCd, s.deptCd, s.l2GdsGroupCd)) {
                    for (Loss l : losses(data, g.gdsCd)) {
                        Goods to = data.goods(l.toGdsCd);
                        if (to != null && code.equals(brands ? to.brandCd : to.gdsCd)) {
                            v += data.uv(g, p, "", "") * l.uvShare;
                        }
                    }
                }
                if (v == 0) {
                    continue;
                }
            } else {
                v = value(data, s, brands, code, "payAmnt", p);
            }
            values.put(code, v);
        }
        return page(data, brands, sorted(values), query);
    }

    /** The brands or goods the account follows for the scope, in the order followed. */
    static Object monitored(DataStore data, JsonObject query) {
        boolean brands = !"GDS".equals(text(query, "queryType"));
        return page(data, brands, followed(data, new Scope(query), brands), query);
    }

    /** Brands by code or name (brandCdOrNm), or goods by code (gdsCd), other than the own brand's. */
    static Object search(DataStore data, JsonObject search) {
        Scope s = new Scope(search);
        String gdsKey = text(search, "gdsCd").trim();
        String brandKey = text(search, "brandCdOrNm").trim();
        boolean brands = gdsKey.isEmpty();
        List<String> recommended = competitors(data, s, brands);
        Set<String> followed = new LinkedHashSet<>(followed(data, s, brands));
        List<Map<String, Object>> list = new ArrayList<>();
        if (brands) {
            for (Brand b : data.records.brands) {
                if (!b.brandCd.equals(s.brandCd) && (b.brandCd.contains(brandKey) || b.brandNm.contains(brandKey))) {
                    list.add(searchRow(data, true, b.brandCd, recommended, followed));
                }
            }
        } else {
            for (Goods g : data.records.goods) {
                if (!g.brandCd.equals(s.brandCd) && g.gdsCd.toUpperCase().contains(gdsKey.toUpperCase())) {
                    list.add(searchRow(data, false, g.gdsCd, recommended, followed));
                }
            }
        }
        Map<String, Object> m = Replies.ok();
        m.put("dataList", list);
        return Collections.singletonMap("search", m);
    }

    /** Follows (opType 1) or unfollows (2) focusBrandCd or focusGdsCd for the scope. */
    static Object configure(DataStore data, JsonObject config) {
        Scope s = new Scope(config);
        String brandCd = text(config, "focusBrandCd");
        String code = brandCd.isEmpty() ? text(config, "focusGdsCd") : brandCd;
        Goods goods = data.goods(code);
        String ownerBrand = goods != null ? goods.brandCd : code;
        Map<String, Object> m;
        if (data.brand(code) == null && goods == null) {
            m = Replies.fail("notFound", "未找到该品牌或商品");
        } else if (ownerBrand.equals(s.brandCd)) {
            m = Replies.fail("ownBrand", "不能关注本品牌");
        } else {
            Set<String> set = followSet(data, s);
            if ("1".equals(text(config, "opType"))) {
                m = set.add(code) ? ok("关注成功") : Replies.fail("followed", "已关注，无需重复关注");
            } else if ("2".equals(text(config, "opType"))) {
                m = set.remove(code) ? ok("取消关注成功") : Replies.fail("notFollowed", "尚未关注");
            } else {
                m = Replies.fail("opType", "操作类型有误");
            }
        }
        return Collections.singletonMap("config", m);
    }

    // ---- helpers ----

    private static String text(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : "";
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> m = Replies.ok();
        m.put("errorMsg", msg);
        return m;
    }

    /** A reply the cards read as "no competitor configured": an empty returnFlag with the code. */
    private static Map<String, Object> unconfigured(String code, String msg) {
        Map<String, Object> m = Replies.fail(code, msg);
        m.put("returnFlag", "");
        return m;
    }

    /** The target or sort of that code; the first when the code is none of them. */
    private static String[] target(String[][] targets, String code) {
        for (String[] t : targets) {
            if (t[0].equals(code)) {
                return t;
            }
        }
        return targets[0];
    }

    /** The brands selling in the scope's department/category, in the records' order. */
    static List<String> industryBrands(DataStore data, Scope s) {
        Set<String> set = new LinkedHashSet<>();
        for (Goods g : data.goods("", s.deptCd, s.l2GdsGroupCd)) {
            set.add(g.brandCd);
        }
        return new ArrayList<>(set);
    }

    /** The competitor brands (or goods) of the scope: the category's others than the own brand's. */
    static List<String> competitors(DataStore data, Scope s, boolean brands) {
        List<String> list = new ArrayList<>();
        if (brands) {
            for (String b : industryBrands(data, s)) {
                if (!b.equals(s.brandCd)) {
                    list.add(b);
                }
            }
        } else {
            for (Goods g : data.goods("", s.deptCd, s.l2GdsGroupCd)) {
                if (!g.brandCd.equals(s.brandCd)) {
                    list.add(g.gdsCd);
                }
            }
        }
        return list;
    }

    /** The scope's follow set; a scope first asked for starts with account.competeFollows' codes. */
    static Set<String> followSet(DataStore data, Scope s) {
        String key = s.brandCd + "/" + s.deptCd + "/" + s.l2GdsGroupCd;
        return BackendServer.accounts().followed.computeIfAbsent(key, k -> {
            Set<String> set = Collections.synchronizedSet(new LinkedHashSet<>());
            List<String> brands = competitors(data, s, true);
            List<String> goods = competitors(data, s, false);
            for (String code : BackendServer.settings().getProperty("account.competeFollows", "").split(",")) {
                if (brands.contains(code.trim()) || goods.contains(code.trim())) {
                    set.add(code.trim());
                }
            }
            return set;
        });
    }

    /** The followed brands (or goods) of the scope, in the order followed. */
    static List<String> followed(DataStore data, Scope s, boolean brands) {
        List<String> list = new ArrayList<>();
        synchronized (followSet(data, s)) {
            for (String code : followSet(data, s)) {
                if (brands ? data.brand(code) != null : data.goods(code) != null) {
                    list.add(code);
                }
            }
        }
        return list;
    }

    /** One target of a brand's goods (brands) or of one goods in the scope over a period. */
    static double value(DataStore data, Scope s, boolean brands, String code, String target, Period p) {
        if (brands) {
            return brandValue(data, s, code, target, p);
        }
        Goods g = data.goods(code);
        return g == null ? 0 : goodsValue(data, s, g, target, p);
    }

    static double brandValue(DataStore data, Scope s, String brandCd, String target, Period p) {
        double v = 0;
        for (Goods g : data.goods(brandCd, s.deptCd, s.l2GdsGroupCd)) {
            v += goodsValue(data, s, g, target, p);
        }
        return v;
    }

    static double goodsValue(DataStore data, Scope s, Goods g, String target, Period p) {
        if ("payNum".equals(target)) {
            return data.qty(g, p, s.chCd, s.terCd, "");
        } else if ("uv".equals(target)) {
            return data.uv(g, p, s.chCd, s.terCd);
        } else if ("pv".equals(target)) {
            return data.pv(g, p, s.chCd, s.terCd);
        }
        return data.amount(g, p, s.chCd, s.terCd, "");
    }

    static Map<String, Double> brandValues(DataStore data, Scope s, List<String> brands, String target, Period p) {
        Map<String, Double> m = new LinkedHashMap<>();
        for (String b : brands) {
            m.put(b, brandValue(data, s, b, target, p));
        }
        return m;
    }

    /** 1 + the number of others with a larger value. */
    static int rank(Map<String, Double> values, String code) {
        int rank = 1;
        for (double v : values.values()) {
            if (v > values.get(code)) {
                rank++;
            }
        }
        return rank;
    }

    static double average(Map<String, Double> values) {
        double sum = 0;
        for (double v : values.values()) {
            sum += v;
        }
        return values.isEmpty() ? 0 : sum / values.size();
    }

    /** The codes by value, largest first (ties keep the records' order). */
    static List<String> sorted(Map<String, Double> values) {
        List<String> list = new ArrayList<>(values.keySet());
        list.sort(Comparator.comparing(values::get, Comparator.reverseOrder()));
        return list;
    }

    static List<Loss> losses(DataStore data, String gdsCd) {
        List<Loss> list = new ArrayList<>();
        for (Loss l : data.records.loss) {
            if (l.gdsCd.equals(gdsCd) && data.goods(l.toGdsCd) != null) {
                list.add(l);
            }
        }
        return list;
    }

    /** A loss figure of an own goods: its visitors, those flowing to competitors and what they spend there. */
    static double lossValue(DataStore data, Scope s, Goods g, String sort, Period p) {
        double uv = data.uv(g, p, s.chCd, s.terCd);
        double lost = 0;
        double amount = 0;
        for (Loss l : losses(data, g.gdsCd)) {
            Goods to = data.goods(l.toGdsCd);
            lost += uv * l.uvShare;
            amount += uv * l.uvShare * to.orderRate * to.price;
        }
        switch (sort) {
            case "productUv":
                return uv;
            case "lostUvNum":
                return lost;
            case "lostUvRate":
                return uv == 0 ? 0 : lost / uv * 100;
            case "collectLostUvNum":
                return lost * data.collectRate(g);
            case "cartLostUvNum":
                return lost * g.cartRate;
            default:
                return amount;
        }
    }

    /** A figure of a competitor goods from the visitors flowing to it. */
    static double flowValue(DataStore data, Goods to, String sort, double flow) {
        switch (sort) {
            case "orderNum":
                return flow * to.orderRate;
            case "orderRate":
                return to.orderRate * 100;
            case "collectNum":
                return flow * data.collectRate(to);
            case "cartNum":
                return flow * to.cartRate;
            default:
                return flow;
        }
    }

    private static Map<String, Object> flowRow(DataStore data, String gdsCd, int index, String sort, double value) {
        Goods to = data.goods(gdsCd);
        Brand b = data.brand(to.brandCd);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("targetIndex", String.valueOf(index));
        row.put("gdsNm", to.gdsNm);
        row.put("gdsPic", to.gdsPic);
        row.put("brandNm", b == null ? "" : b.brandNm);
        row.put("targetValue", "orderRate".equals(sort) ? rate(value) : format("uv", value));
        return row;
    }

    private static String lossFormat(String sort, double v) {
        return "lostUvRate".equals(sort) ? rate(v) : format("lostUvAmnt".equals(sort) ? "payAmnt" : "uv", v);
    }

    private static Map<String, Object> row(DataStore data, boolean brands, String code, int index) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("targetIndex", String.valueOf(index));
        row.put("brandOrGdsCd", code);
        if (brands) {
            Brand b = data.brand(code);
            row.put("brandOrGdsNm", b == null ? code : b.brandNm);
            row.put("brandOrGdsPic", brandPic(code));
        } else {
            Goods g = data.goods(code);
            row.put("brandOrGdsNm", g == null ? code : g.gdsNm);
            row.put("brandOrGdsPic", g == null ? "" : g.gdsPic);
        }
        return row;
    }

    private static Map<String, Object> searchRow(DataStore data, boolean brands, String code, List<String> recommended,
                                                 Set<String> followed) {
        Map<String, Object> row = row(data, brands, code, 0);
        row.remove("targetIndex");
        row.put("isRec", recommended.contains(code) ? "1" : "0");
        row.put("isFocus", followed.contains(code) ? "1" : "0");
        return row;
    }

    /** One page (pageNo, pageSize of the JSON) of brand/goods rows as {"query": {...}}. */
    private static Object page(DataStore data, boolean brands, List<String> codes, JsonObject query) {
        List<Map<String, Object>> list = new ArrayList<>();
        int from = from(text(query, "pageNo"), text(query, "pageSize"));
        for (int i = from; i < Math.min(codes.size(), from + size(text(query, "pageSize"))); i++) {
            list.add(row(data, brands, codes.get(i), i + 1));
        }
        Map<String, Object> m = Replies.ok();
        m.put("totalCount", codes.size());
        m.put("dataList", list);
        return Collections.singletonMap("query", m);
    }

    private static int size(String pageSize) {
        return pageSize.matches("\\d+") ? Math.max(1, Integer.parseInt(pageSize)) : 10;
    }

    private static int from(String pageNo, String pageSize) {
        return (pageNo.matches("\\d+") ? Math.max(1, Integer.parseInt(pageNo)) - 1 : 0) * size(pageSize);
    }

    static String brandPic(String brandCd) {
        return "https://gateway.example/img/brand/" + brandCd + ".png";
    }

    /** The days a trend shows: the period's, at least the 7 days up to its end. */
    static List<LocalDate> trendDays(Period p) {
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = p.days() < 7 ? p.end.minusDays(6) : p.begin; !d.isAfter(p.end); d = d.plusDays(1)) {
            days.add(d);
        }
        return days;
    }

    /** Trend points: staticDate (the x label), unitValue (y), the line's name and the value with its date. */
    static List<Map<String, String>> trend(String name, String target, List<LocalDate> days, double[] values) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            Map<String, String> point = new LinkedHashMap<>();
            point.put("targetNm", name);
            point.put("staticDate", days.get(i).format(LABEL));
            point.put("statisTime", days.get(i).format(TIP));
            point.put("unitValue", BigDecimal.valueOf(values[i]).setScale(2, RoundingMode.HALF_UP).toPlainString());
            point.put("targetValue", target(TARGETS, target)[0].equals(target) ? format(target, values[i])
                    : lossFormat(target, values[i]));
            list.add(point);
        }
        return list;
    }

    /** xCoordinate: about six of the days' labels; yCoordinate: six even ticks from 0 over the largest value. */
    static void axes(Map<String, Object> bean, List<LocalDate> days, double[]... lines) {
        int step = Math.max(1, (days.size() + 5) / 6);
        List<String> x = new ArrayList<>();
        for (int i = 0; i < days.size(); i += step) {
            x.add(days.get(i).format(LABEL));
        }
        double max = 1;
        for (double[] line : lines) {
            for (double v : line) {
                max = Math.max(max, v);
            }
        }
        double raw = max / 5;
        double unit = Math.pow(10, Math.floor(Math.log10(raw)));
        double tick = raw <= unit ? unit : raw <= 2 * unit ? 2 * unit : raw <= 5 * unit ? 5 * unit : 10 * unit;
        String[] y = new String[6];
        for (int i = 0; i < y.length; i++) {
            y[i] = BigDecimal.valueOf(tick * i).stripTrailingZeros().toPlainString();
        }
        bean.put("xCoordinate", x.toArray(new String[0]));
        bean.put("yCoordinate", y);
    }

    /** Amounts with two decimals, counts as whole numbers. */
    static String format(String target, double v) {
        return "payAmnt".equals(target) ? String.format("%.2f", v) : String.valueOf(Math.round(v));
    }

    static String rate(double percent) {
        return String.format("%.2f%%", percent);
    }

    static String percent(double part, double whole) {
        return rate(whole == 0 ? 0 : part / whole * 100);
    }
}

/*
 * Stand-in for the back end's trade-analysis endpoints: the analysis tab's channel summary
 * (coredata/queryAllSaleChlDist) and the trade analysis tabs: sales rank (analysis/querySaleRank),
 * channel distribution (coredata/querySaleChlDistNew), region distribution
 * (coredata/querySaleAreaDistrict), price distribution (analysis/querySalePriceDist), B2B and
 * retail-cloud ranks (coredata/queryB2BCloud) and the region tree (gateway/wisdomLoad/district/query).
 * Each reply is computed from the records (DataStore) and the request's own dates, brand,
 * department/category, channel/terminal, region, order and page.
 *
 * Setting trade.fail (backend.properties): endpoint names (e.g. querySaleRank) whose next request
 * fails (404), once each, for tests of the screens' error views.
 */
package stubs.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import stubs.backend.BackendServer.Replies;
import stubs.backend.BackendServer.Req;
import stubs.backend.DataStore.Channel;
import stubs.backend.DataStore.Goods;
import stubs.backend.DataStore.Period;
import stubs.backend.DataStore.PriceSection;
import stubs.backend.DataStore.Region;

final class TradeRoutes {

    static final String ANALYSIS = "/msopweb/contract/wisdom/analysis/";
    /** The online selling channels the channel tab names SN (own mall) and TMALL (flagship store). */
    static final String SN = "ONYIGOU";
    static final String TMALL = "ONMAONING";
    static final String OFFLINE = "UNLINE";
    static final List<String> PC = Collections.singletonList("PC");
    static final List<String> MOBILE = Arrays.asList("APP", "WAP");

    private TradeRoutes() {
    }

    static void register() {
        DataStore data = BackendServer.data();

        // Analysis tab: the current day's sales of a brand/department/category by channel (rows for
        // every channel of the records) and by selling channel (the pie), with the total.
        route("queryAllSaleChlDist", DataRoutes.COREDATA, req -> {
            Period p = data.period("RT", "", "");
            List<Goods> goods = data.goods(req.param("brandCd"), req.param("deptCd"), req.param("l2GdsGroupCd"));
            double total = sum(data, goods, p, "", "", "", false);
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> slices = new ArrayList<>();
            for (Channel c : data.records.channels) {
                double v = sum(data, goods, p, c.chCd, "", "", false);
                rows.add(row("chCd", c.chCd, "chNM", c.chNm, "targetValue", money(v), "targetPer", percent(v, total)));
                if (c.parts.size() == 1 && c.parts.get(0).equals(c.chCd)) {
                    slices.add(row("chNM", c.chNm, "targetValue", money(v),
                            "percent", number(total == 0 ? 0 : v * 100 / total)));
                }
            }
            Map<String, Object> m = Replies.ok();
            m.put("targetSum", money(total));
            m.put("targetList", rows);
            m.put("photoList", slices);
            return m;
        });

        // Sales rank: the goods of the filter ranked by amount, quantity, visitors or conversion
        // (orderBy totAmnt / totQty / uv / payUvRate) over the period, through the channel/terminal.
        route("querySaleRank", ANALYSIS, req -> {
            Period p = period(data, req);
            String ch = req.param("chCd");
            String ter = req.param("terCd");
            String order = req.param("orderBy");
            List<Object[]> ranked = new ArrayList<>();
            for (Goods g : goods(data, req)) {
                double qty = data.qty(g, p, ch, ter, "");
                double uv = data.uv(g, p, ch, ter);
                double v;
                String shown;
                if ("totQty".equals(order)) {
                    v = qty;
                    shown = count(qty);
                } else if ("uv".equals(order)) {
                    v = uv;
                    shown = count(uv);
                } else if ("payUvRate".equals(order)) {
                    v = uv == 0 ? 0 : qty / uv;
                    shown = percent(qty, uv);
                } else {
                    v = qty * g.price;
                    shown = money(v);
                }
                ranked.add(new Object[]{g, v, shown});
            }
            ranked.sort(Comparator.comparingDouble(r -> -(double) r[1]));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < ranked.size(); i++) {
                Goods g = (Goods) ranked.get(i)[0];
                list.add(row("targetIndex", String.valueOf(i + 1), "gdsCd", g.gdsCd, "gdsNm", g.gdsNm,
                        "gdsPic", g.gdsPic, "targetValue", ranked.get(i)[2]));
            }
            Map<String, Object> m = Replies.ok();
            m.put("totalCount", list.size());
            m.put("dataList", page(req, list));
            return m;
        });

        // Channel distribution: all channels (online / offline, with mobile and PC online), online
        // (own mall and flagship store by terminal) and offline (by kind of offline business), by
        // amount or quantity (orderBy). The top level repeats the offline part (landscape pie).
        route("querySaleChlDistNew", DataRoutes.COREDATA, req -> {
            Period p = period(data, req);
            List<Goods> goods = goods(data, req);
            String ter = req.param("terCd");
            boolean qty = "totQty".equals(req.param("orderBy"));
            double online = sum(data, goods, p, "ONLINE", ter, "", qty);
            double offline = sum(data, goods, p, OFFLINE, ter, "", qty);
            Channel on = data.channel("ONLINE");
            Channel off = data.channel(OFFLINE);
            List<Map<String, Object>> all = new ArrayList<>();
            all.add(target("ONLINE", on.chNm, online, online + offline, qty));
            all.add(target("OFFLINE", off.chNm, offline, online + offline, qty));
            all.add(target("MOBILE-ALL", on.chNm + "移动端", terminals(data, goods, p, "ONLINE", ter, MOBILE, qty), online, qty));
            all.add(target("PC-ALL", on.chNm + "PC端", terminals(data, goods, p, "ONLINE", ter, PC, qty), online, qty));
            List<Map<String, Object>> onlineList = new ArrayList<>();
            List<String> onlineNames = new ArrayList<>();
            for (String[] store : new String[][]{{"SN", SN}, {"TMALL", TMALL}}) {
                Channel c = data.channel(store[1]);
                onlineNames.add(c.chNm);
                onlineList.add(target(store[0] + "-ALL", c.chNm, sum(data, goods, p, c.chCd, ter, "", qty), online, qty));
                onlineList.add(target(store[0] + "-PC", c.chNm + "PC端", terminals(data, goods, p, c.chCd, ter, PC, qty), online, qty));
                onlineList.add(target(store[0] + "-MOBILE", c.chNm + "移动端", terminals(data, goods, p, c.chCd, ter, MOBILE, qty), online, qty));
            }
            List<Map<String, Object>> offlineList = new ArrayList<>();
            for (Channel kind : data.records.offlineChannels) {
                double v = 0;
                for (Goods g : goods) {
                    v += value(data, g, p, OFFLINE, ter, "", qty) * data.offlineShare(g, kind.chCd);
                }
                Map<String, Object> t = target(kind.chCd, kind.chNm, v, offline, qty);
                if (v == 0) {
                    t.put("targetValue", "0");
                }
                offlineList.add(t);
            }
            Map<String, Object> unline = part(offlineList, null, offline, qty);
            Map<String, Object> m = Replies.ok();
            m.put("all", part(all, Arrays.asList(on.chNm, off.chNm), online + offline, qty));
            m.put("online", part(onlineList, onlineNames, online, qty));
            m.put("unline", unline);
            m.put("targetSum", unline.get("targetSum"));
            m.put("unit", unline.get("unit"));
            m.put("targetList", offlineList);
            return m;
        });

        // Region distribution: the regions one level below the chosen one (districtType LARGEAREA /
        // PROVINCE / CITY, districtCd "" for all) by pay amount or count (queryType PAYAMNT /
        // PAYNUM), with the change against the compare period (beginCmpDate..endCmpDate, else the
        // period before) and the part of the industry (all brands of the department/category).
        route("querySaleAreaDistrict", DataRoutes.COREDATA, req -> {
            Period p = period(data, req);
            Period cmp = req.param("beginCmpDate").isEmpty() || req.param("endCmpDate").isEmpty() ? p.previous()
                    : data.period("DIY", req.param("beginCmpDate"), req.param("endCmpDate"));
            List<Goods> goods = goods(data, req);
            List<Goods> industry = data.goods("", req.param("deptCd"), req.param("l2GdsGroupCd"));
            String ch = req.param("chCd");
            String ter = req.param("terCd");
            boolean qty = "PAYNUM".equals(req.param("queryType"));
            List<Object[]> ranked = new ArrayList<>();
            for (Region r : subRegions(data, req.param("districtType"), req.param("districtCd"))) {
                double v = sum(data, goods, p, ch, ter, r.districtCd, qty);
                double c = sum(data, goods, cmp, ch, ter, r.districtCd, qty);
                double share = share(v, sum(data, industry, p, ch, ter, r.districtCd, qty));
                double cmpShare = share(c, sum(data, industry, cmp, ch, ter, r.districtCd, qty));
                boolean known = data.covers(cmp) && c != 0;
                ranked.add(new Object[]{r, v, row("districtNm", r.districtNm,
                        "unitValue", unitValue(v, qty), "kpiVal", qty ? count(v) : money(v),
                        "kpiCmpVal", known ? number((v - c) * 100 / c) + "%" : "unknown",
                        "kpiValIndustryPer", number(share * 100) + "%",
                        "kpiCmpValIndustryPer", known ? number((share - cmpShare) * 100) + "%" : "unknown")});
            }
            ranked.sort(Comparator.comparingDouble(r -> -(double) r[1]));
            List<Map<String, Object>> list = new ArrayList<>();
            List<String> names = new ArrayList<>();
            double max = 0;
            for (int i = 0; i < ranked.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> r = (Map<String, Object>) ranked.get(i)[2];
                r.put("targetIndex", String.valueOf(i + 1));
                list.add(r);
                if (i < 5) {
                    names.add((String) r.get("districtNm"));
                    max = Math.max(max, Double.parseDouble((String) r.get("unitValue")));
                }
            }
            Map<String, Object> m = Replies.ok();
            m.put("totalCount", list.size());
            m.put("unit", qty ? "件" : "万元");
            m.put("x_coordinate", names);
            m.put("y_coordinate", ticks(max));
            m.put("dataList", page(req, list));
            return m;
        });

        // Price distribution: the pay amount or count (queryType) of the filter's goods in each price
        // section of the records, with its part of the whole; the axis runs to the largest part.
        route("querySalePriceDist", ANALYSIS, req -> {
            Period p = period(data, req);
            List<Goods> goods = goods(data, req);
            boolean qty = "PAYNUM".equals(req.param("queryType"));
            double total = sum(data, goods, p, req.param("chCd"), req.param("terCd"), "", qty);
            List<Map<String, Object>> list = new ArrayList<>();
            double max = 0;
            for (PriceSection s : data.records.priceSections) {
                double v = 0;
                for (Goods g : goods) {
                    if (data.priceSection(g) == s) {
                        v += value(data, g, p, req.param("chCd"), req.param("terCd"), "", qty);
                    }
                }
                max = Math.max(max, share(v, total) * 100);
                list.add(row("priceSection", s.priceSection, "saleAmnt", qty ? count(v) : money(v),
                        "saleAmntRate", percent(v, total)));
            }
            List<String> axis = new ArrayList<>();
            for (String tick : ticks(max)) {
                axis.add(tick + "%");
            }
            Map<String, Object> m = Replies.ok();
            m.put("x_coordinate", axis);
            m.put("dataList", total == 0 ? Collections.emptyList() : list);
            return m;
        });

        // B2B (type 1) and retail-cloud (type 2) ranks: the filter's goods ranked by their offline
        // sales of that kind of business in the region (districtType/districtCd), by amount or
        // quantity (orderBy); goods without such sales are left out.
        route("queryB2BCloud", DataRoutes.COREDATA, req -> {
            Period p = period(data, req);
            String kind = "2".equals(req.param("type")) ? "RETAILCLOUD" : "B2B";
            String ch = req.param("chCd");
            boolean qty = "totQty".equals(req.param("orderBy"));
            boolean offline = DataStore.all(ch) || data.channel(ch) != null && data.channel(ch).parts.contains(OFFLINE);
            List<Object[]> ranked = new ArrayList<>();
            for (Goods g : goods(data, req)) {
                double v = offline ? value(data, g, p, OFFLINE, req.param("terCd"), req.param("districtCd"), qty)
                        * data.offlineShare(g, kind) : 0;
                if (v > 0) {
                    ranked.add(new Object[]{g, v});
                }
            }
            ranked.sort(Comparator.comparingDouble(r -> -(double) r[1]));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < ranked.size(); i++) {
                Goods g = (Goods) ranked.get(i)[0];
                double v = (double) ranked.get(i)[1];
                list.add(row("rank", String.valueOf(i + 1), "targetName", g.gdsNm,
                        "targetValue", qty ? count(v) : money(v), "imgPic", g.gdsPic));
            }
            Map<String, Object> m = Replies.ok();
            m.put("totalCount", String.valueOf(list.size()));
            m.put("dataList", page(req, list));
            return m;
        });

        // Region tree of the records: the whole country, then each province with "全部" (the whole
        // province) before its cities; the large areas.
        route("query", "/msopweb/gateway/wisdomLoad/district/", req -> {
            List<Map<String, Object>> provinces = new ArrayList<>();
            provinces.add(row("districtCd", "", "districtNm", "全国", "cityList", new ArrayList<>()));
            List<Map<String, Object>> areas = new ArrayList<>();
            for (Region area : data.records.regions) {
                areas.add(row("districtCd", area.districtCd, "districtNm", area.districtNm));
                for (Region prov : area.provinces) {
                    List<Map<String, Object>> cities = new ArrayList<>();
                    cities.add(row("districtCd", "", "districtNm", "全部"));
                    for (Region city : prov.cities) {
                        cities.add(row("districtCd", city.districtCd, "districtNm", city.districtNm));
                    }
                    provinces.add(row("districtCd", prov.districtCd, "districtNm", prov.districtNm, "cityList", cities));
                }
            }
            Map<String, Object> m = Replies.ok();
            m.put("query", row("provinceList", provinces, "largeAreaList", areas));
            return m;
        });
    }

    /** Registers an endpoint (login required) that fails once per name listed in trade.fail. */
    private static void route(String name, String folder, BackendServer.Route handler) {
        BackendServer.route(folder + name, true, req -> failOnce(name) ? null : handler.handle(req));
    }

    private static synchronized boolean failOnce(String name) {
        Properties settings = BackendServer.settings();
        List<String> names = new ArrayList<>(Arrays.asList(settings.getProperty("trade.fail", "").split(",")));
        if (!names.remove(name)) {
            return false;
        }
        settings.setProperty("trade.fail", String.join(",", names));
        return true;
    }

    /** The days asked for: timeType with beginDate/endDate (yyyyMMdd). */
    static Period period(DataStore data, Req req) {
        return data.period(req.param("timeType"), req.param("beginDate"), req.param("endDate"));
    }

    /** The goods of the request's brand, department and category. */
    static List<Goods> goods(DataStore data, Req req) {
        return data.goods(req.param("brandCd"), req.param("deptCd"), req.param("l2GdsGroupCd"));
    }

    /** Quantity or amount of a goods through a channel/terminal in a region. */
    static double value(DataStore data, Goods g, Period p, String ch, String ter, String district, boolean qty) {
        return qty ? data.qty(g, p, ch, ter, district) : data.amount(g, p, ch, ter, district);
    }

    static double sum(DataStore data, List<Goods> goods, Period p, String ch, String ter, String district, boolean qty) {
        double total = 0;
        for (Goods g : goods) {
            total += value(data, g, p, ch, ter, district, qty);
        }
        return total;
    }

    /** The same through those of the terminals that the request's terminal filter lets through. */
    static double terminals(DataStore data, List<Goods> goods, Period p, String ch, String ter, List<String> terms,
                            boolean qty) {
        double total = 0;
        for (String t : terms) {
            if (DataStore.all(ter) || ter.equals(t)) {
                total += sum(data, goods, p, ch, t, "", qty);
            }
        }
        return total;
    }

    /** The regions one level below the chosen one; a city stands for itself. */
    static List<Region> subRegions(DataStore data, String type, String code) {
        List<Region> list = new ArrayList<>();
        for (Region area : data.records.regions) {
            if ("LARGEAREA".equals(type) && DataStore.all(code)) {
                list.add(area);
            } else if ("LARGEAREA".equals(type) && area.districtCd.equals(code)) {
                list.addAll(area.provinces);
            }
            for (Region prov : area.provinces) {
                if ("PROVINCE".equals(type) && DataStore.all(code)) {
                    list.add(prov);
                } else if ("PROVINCE".equals(type) && prov.districtCd.equals(code)) {
                    list.addAll(prov.cities);
                }
                for (Region city : prov.cities) {
                    if ("CITY".equals(type) && city.districtCd.equals(code)) {
                        list.add(city);
                    }
                }
            }
        }
        return list;
    }

    /** A channel's row of the channel tab: value, part of the whole, value in the chart's unit. */
    static Map<String, Object> target(String chCd, String chNm, double v, double whole, boolean qty) {
        return row("chCd", chCd, "chNM", chNm, "targetValue", qty ? count(v) : money(v),
                "targetPer", percent(v, whole), "unitVal", unitValue(v, qty));
    }

    /** One chart of the channel tab: its rows, axis labels and ticks, unit and total. */
    static Map<String, Object> part(List<Map<String, Object>> rows, List<String> xAxis, double total, boolean qty) {
        double max = 0;
        for (Map<String, Object> r : rows) {
            if (!((String) r.get("chCd")).endsWith("-ALL")) {
                max = Math.max(max, Double.parseDouble((String) r.get("unitVal")));
            }
        }
        Map<String, Object> m = row("targetList", rows, "unit", qty ? "件" : "万元", "targetSum", qty ? count(total) : money(total));
        if (xAxis != null) {
            m.put("x_coordinate", xAxis);
            m.put("y_coordinate", ticks(max));
        }
        return m;
    }

    /** Five ascending axis ticks from 0 with a round step that reaches max. */
    static List<String> ticks(double max) {
        double step = 1;
        double rough = max / 4;
        if (rough > 0) {
            double mag = Math.pow(10, Math.floor(Math.log10(rough)));
            step = rough <= mag ? mag : rough <= 2 * mag ? 2 * mag : rough <= 5 * mag ? 5 * mag : 10 * mag;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= 4; i++) {
            list.add(BigDecimal.valueOf(step).multiply(BigDecimal.valueOf(i)).stripTrailingZeros().toPlainString());
        }
        return list;
    }

    /** The rows of the request's page (pageNo from 1, pageSize). */
    static List<Map<String, Object>> page(Req req, List<Map<String, Object>> list) {
        int size = req.param("pageSize").isEmpty() ? 10 : Integer.parseInt(req.param("pageSize"));
        int no = req.param("pageNo").isEmpty() ? 1 : Integer.parseInt(req.param("pageNo"));
        int from = Math.min(list.size(), (no - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static Map<String, Object> row(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    static double share(double part, double whole) {
        return whole == 0 ? 0 : part / whole;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String count(double v) {
        return String.format(Locale.ROOT, "%.0f", v);
    }

    /** Two decimals, rounded first so that a zero with float noise reads 0.00, not -0.00. */
    static String number(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String percent(double part, double whole) {
        return number(share(part, whole) * 100) + "%";
    }

    /** A value in a chart's unit: 万元 for amounts, pieces for quantities. */
    static String unitValue(double v, boolean qty) {
        return qty ? count(v) : number(v / 10000);
    }
}

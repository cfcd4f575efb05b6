/*
 * Stand-in for the back end's stock and traffic analysis endpoints: msopweb/contract/wisdom/analysis/
 * queryStockRank, querySingleStockAnalysis, queryFlowAnalysis, querySingleFlowRank,
 * querySingleFlowAnalysis and msopweb/gateway/wisdomLoad/singleStockForecast, singleStockForecastDt,
 * searchGds (the JSON parameters query= / search=). Each reply is computed from the records (goods
 * with their daily sales and visitors, stock by place, browsing figures, traffic sources and
 * destinations, loss to competitor goods) and the request's filters, period, indicator and page.
 *
 * Stock: a goods' stock is the sum over the places that hold it, and its sales split evenly over
 * those places. A place covers its stock over its daily sales of the last N days (N = 28 for
 * forecastType L28D, else 7): EMPTY at no stock, LESS under N days, MORE over 3N days, else NORMAL.
 * The stock rank lists the goods that have stock records. Traffic: the visitors of goods through a
 * channel/terminal in the period (DataStore.uv), split by the sources' and destinations' shares; the
 * flow rank lists the goods that had visitors.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

import stubs.backend.BackendServer.Replies;
import stubs.backend.BackendServer.Req;
import stubs.backend.DataStore.Flow;
import stubs.backend.DataStore.Goods;
import stubs.backend.DataStore.GoodsTraffic;
import stubs.backend.DataStore.Loss;
import stubs.backend.DataStore.Period;
import stubs.backend.DataStore.Stock;

import static stubs.backend.BackendServer.route;

public final class StockTrafficRoutes {

    public static final String ANALYSIS = "/msopweb/contract/wisdom/analysis/";
    public static final String LOAD = "/msopweb/gateway/wisdomLoad/";

    private static final String[] STATES = {"EMPTY", "LESS", "NORMAL", "MORE"};
    private static final String[] STATE_NAMES = {"无货", "缺货", "正常", "积压"};

    private StockTrafficRoutes() {
    }

    /** Registers the endpoints; a test that replaced one (to fail it) calls this again to restore it. */
    public static void register() {
        DataStore data = BackendServer.data();

        // Goods of brand/dept/category with stock, by an indicator (orderBy), a page of pageSize.
        route(ANALYSIS + "queryStockRank", true, req -> {
            Period p = period(data, req);
            String type = req.param("orderBy").isEmpty() ? "actInvQty" : req.param("orderBy");
            List<Goods> list = new ArrayList<>();
            for (Goods g : data.goods(req.param("brandCd"), req.param("deptCd"), req.param("l2GdsGroupCd"))) {
                if (!data.stock(g.gdsCd).isEmpty()) {
                    list.add(g);
                }
            }
            list.sort(byValueDown(g -> stockValue(data, g, type, p)));
            return rank(list, req, g -> target(g, type, stockText(type, stockValue(data, g, type, p))));
        });

        // One goods' stock indicators: real time the stock ones, a past day the turnover ones.
        route(ANALYSIS + "querySingleStockAnalysis", true, req -> {
            Period p = period(data, req);
            Goods g = data.goods(req.param("gdsCd"));
            List<Map<String, String>> targets = new ArrayList<>();
            if (g != null && !data.stock(g.gdsCd).isEmpty()) {
                String[] types = "RT".equalsIgnoreCase(req.param("timeType"))
                        ? new String[]{"actInvQty", "actInvQtyYigou"}
                        : new String[]{"stockTurnover", "outStockRate", "threeNoSaleRate"};
                for (String type : types) {
                    targets.add(target(null, type, stockText(type, stockValue(data, g, type, p))));
                }
            }
            Map<String, Object> m = Replies.ok();
            m.put("targetList", targets);
            return m;
        });

        // A card per stock state of a goods: the stock of the places in that state.
        route(LOAD + "singleStockForecast/query", true, req -> {
            JsonObject q = req.jsonParam("query");
            Goods g = data.goods(text(q, "gdsCd"));
            int n = horizon(text(q, "forecastType"));
            List<Map<String, String>> cards = new ArrayList<>();
            if (g != null && !data.stock(g.gdsCd).isEmpty()) {
                for (int i = 0; i < STATES.length; i++) {
                    int stockNum = 0;
                    for (Stock s : data.stock(g.gdsCd)) {
                        if (STATES[i].equals(state(data, g, s, n))) {
                            stockNum += s.stockNum;
                        }
                    }
                    Map<String, String> card = new LinkedHashMap<>();
                    card.put("state", STATES[i]);
                    card.put("stateNm", STATE_NAMES[i]);
                    card.put("stateDesc", i == 0 ? "库存为0" : i == 1 ? "可售天数<" + n + "天"
                            : i == 2 ? "可售天数" + n + "-" + 3 * n + "天" : "可售天数>" + 3 * n + "天");
                    card.put("stockNum", String.valueOf(stockNum));
                    cards.add(card);
                }
            }
            Map<String, Object> m = Replies.ok();
            m.put("query", page(cards, "1", String.valueOf(STATES.length)));
            return m;
        });

        // The places of a goods in one state, a page at a time: stock, cover days, sales of N days.
        route(LOAD + "singleStockForecastDt/query", true, req -> {
            JsonObject q = req.jsonParam("search");
            Goods g = data.goods(text(q, "gdsCd"));
            int n = horizon(text(q, "forecastType"));
            List<Map<String, String>> rows = new ArrayList<>();
            if (g != null) {
                for (Stock s : data.stock(g.gdsCd)) {
                    if (state(data, g, s, n).equals(text(q, "state"))) {
                        double daily = placeDaily(data, g, n);
                        Map<String, String> row = new LinkedHashMap<>();
                        row.put("placeCd", s.placeCd);
                        row.put("placeNm", data.place(s.placeCd).placeNm);
                        row.put("stockNum", String.valueOf(s.stockNum));
                        row.put("stockTouseRate", daily == 0 ? "--" : String.format("%.1f", s.stockNum / daily));
                        row.put("l7DayOrL28SaleQty", String.valueOf(Math.round(daily * n)));
                        rows.add(row);
                    }
                }
            }
            Map<String, Object> m = Replies.ok();
            m.put("search", page(rows, text(q, "pageNo"), text(q, "pageSize")));
            return m;
        });

        // Goods of the brand/department whose code or name holds the key.
        route(LOAD + "searchGds/query", true, req -> {
            JsonObject q = req.jsonParam("search");
            String key = text(q, "key");
            List<Map<String, String>> list = new ArrayList<>();
            for (Goods g : data.goods(text(q, "brandCd"), text(q, "deptCd"), "")) {
                if (g.gdsCd.contains(key) || g.gdsNm.contains(key)) {
                    list.add(goods(g));
                }
            }
            Map<String, Object> search = new LinkedHashMap<>();
            search.put("totalCount", String.valueOf(list.size()));
            search.put("dataList", list);
            Map<String, Object> m = Replies.ok();
            m.put("search", search);
            return m;
        });

        // Where the visitors of the filter's goods came from (with sub-sources) and went to.
        route(ANALYSIS + "queryFlowAnalysis", true, req -> {
            double uv = 0;
            for (Goods g : data.goods(req.param("brandCd"), req.param("deptCd"), req.param("l2GdsGroupCd"))) {
                uv += data.uv(g, period(data, req), req.param("chCd"), req.param("terCd"));
            }
            Map<String, Object> m = Replies.ok();
            m.put("targetFromList", uv == 0 ? new ArrayList<>() : flows(data.records.trafficSources, uv, "subTargetList", "fromOrToNm"));
            m.put("targetToList", uv == 0 ? new ArrayList<>() : flows(data.records.trafficDestinations, uv, null, "ToNm"));
            return m;
        });

        // Goods of the filter that had visitors, by a traffic indicator (orderBy), a page at a time.
        route(ANALYSIS + "querySingleFlowRank", true, req -> {
            String type = req.param("orderBy").isEmpty() ? "pvNum" : req.param("orderBy");
            List<Goods> list = visited(data, req);
            list.sort(byValueDown(g -> flowValue(data, g, type, req)));
            return rank(list, req, g -> {
                double v = flowValue(data, g, type, req);
                return target(g, type, "payUvRate".equals(type) ? percent(v) : String.valueOf(Math.round(v)));
            });
        });

        // One goods (the most visited of the filter when none is named): its visitors and what
        // they did (CONVERSION), where they came from (FROM) or where they went (TO).
        route(ANALYSIS + "querySingleFlowAnalysis", true, req -> {
            Goods g = data.goods(req.param("gdsCd"));
            if (g == null) {
                List<Goods> list = visited(data, req);
                list.sort(byValueDown(x -> flowValue(data, x, "uvNum", req)));
                g = list.isEmpty() ? null : list.get(0);
            }
            Map<String, Object> m = Replies.ok();
            if (g == null) {
                return m;
            }
            m.putAll(goods(g));
            double uv = flowValue(data, g, "uvNum", req);
            m.put("uv", String.valueOf(Math.round(uv)));
            if (uv == 0) {
                return m;
            }
            String type = req.param("queryType");
            if ("FROM".equalsIgnoreCase(type)) {
                m.put("fromOrToList", flows(data.records.trafficSources, uv, "subList", "fromOrToNm"));
            } else if ("TO".equalsIgnoreCase(type)) {
                m.put("fromOrToList", flows(data.records.trafficDestinations, uv, null, "fromOrToNm"));
            } else {
                List<Map<String, Object>> direct = new ArrayList<>();
                direct.add(flow("加购", uv, g.cartRate, "fromOrToNm"));
                direct.add(flow("下单", uv, g.orderRate, "fromOrToNm"));
                m.put("directList", direct);
                m.put("indirectList", flows(data.records.trafficDestinations, uv, "subList", "fromOrToNm"));
                List<Map<String, Object>> leave = new ArrayList<>();
                for (Loss l : data.records.loss) {
                    if (l.gdsCd.equals(g.gdsCd)) {
                        leave.add(flow(data.goods(l.toGdsCd).gdsNm, uv, l.uvShare, "fromOrToNm"));
                    }
                }
                m.put("leaveList", leave);
            }
            return m;
        });
    }

    private static Period period(DataStore data, Req req) {
        return data.period(req.param("timeType"), req.param("beginDate"), req.param("endDate"));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A ranked page: totalCount and the rows of page pageNo (pageSize rows, 10 when not given). */
    private static Map<String, Object> rank(List<Goods> list, Req req, Function<Goods, Map<String, String>> row) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Goods g : list) {
            rows.add(row.apply(g));
        }
        Map<String, Object> m = Replies.ok();
        m.putAll(page(rows, req.param("pageNo"), req.param("pageSize")));
        return m;
    }

    private static Map<String, Object> page(List<Map<String, String>> rows, String pageNo, String pageSize) {
        int size = pageSize.matches("\\d+") && Integer.parseInt(pageSize) > 0 ? Integer.parseInt(pageSize) : 10;
        int no = pageNo.matches("\\d+") && Integer.parseInt(pageNo) > 0 ? Integer.parseInt(pageNo) : 1;
        int from = Math.min(rows.size(), (no - 1) * size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalCount", String.valueOf(rows.size()));
        m.put("dataList", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        return m;
    }

    /** Highest value first, values that cannot be told (NaN) last, then by goods code. */
    private static Comparator<Goods> byValueDown(ToDoubleFunction<Goods> value) {
        return Comparator.<Goods>comparingDouble(g -> Double.isNaN(value.applyAsDouble(g)) ? Double.NEGATIVE_INFINITY
                : value.applyAsDouble(g)).reversed().thenComparing(g -> g.gdsCd);
    }

    private static Map<String, String> goods(Goods g) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("gdsCd", g.gdsCd);
        m.put("gdsNm", g.gdsNm);
        m.put("gdsPic", g.gdsPic);
        return m;
    }

    /** A row of indicator type's value, for the goods when one is given. */
    private static Map<String, String> target(Goods g, String type, String value) {
        Map<String, String> m = g == null ? new LinkedHashMap<>() : goods(g);
        m.put("targetNm", NAMES.getOrDefault(type, type));
        m.put("targetType", type);
        m.put("targetValue", value);
        return m;
    }

    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    static {
        String[] names = {"actInvQty", "实物库存", "actInvQtyYigou", "易购可用库存", "stockTurnover", "库存周转天数",
                "outStockRate", "缺货率", "threeNoSaleRate", "三无商品占比", "pvNum", "浏览量", "uvNum", "访客数",
                "avgStayTime", "平均停留时长", "clctNum", "收藏人数", "cartNum", "加购人数", "payUvRate", "支付转化率"};
        for (int i = 0; i < names.length; i += 2) {
            NAMES.put(names[i], names[i + 1]);
        }
    }

    private static String percent(double share) {
        return Double.isNaN(share) ? "--" : String.format("%.2f%%", share * 100);
    }

    private static String stockText(String type, double v) {
        if (Double.isNaN(v)) {
            return "--";
        }
        return type.endsWith("Rate") ? percent(v) : "stockTurnover".equals(type) ? String.format("%.1f", v)
                : String.valueOf(Math.round(v));
    }

    /**
     * A stock indicator of a goods: stock (all, or the Yigou channel's share of it), days the stock
     * lasts at the period's daily sales, share of places short of stock for 7 days, share of the
     * period's days without sales. NaN when there were no sales to measure by.
     */
    private static double stockValue(DataStore data, Goods g, String type, Period p) {
        List<Stock> stock = data.stock(g.gdsCd);
        double total = 0;
        for (Stock s : stock) {
            total += s.stockNum;
        }
        switch (type) {
            case "actInvQtyYigou":
                return Math.round(total * data.channelShare(g, "ONYIGOU", ""));
            case "stockTurnover":
                double sold = data.sum(g.qty, p);
                return sold == 0 ? Double.NaN : total / (sold / p.days());
            case "outStockRate":
                int short7 = 0;
                for (Stock s : stock) {
                    String state = state(data, g, s, 7);
                    short7 += "EMPTY".equals(state) || "LESS".equals(state) ? 1 : 0;
                }
                return (double) short7 / stock.size();
            case "threeNoSaleRate":
                int idle = 0;
                for (LocalDate d = p.begin; !d.isAfter(p.end); d = d.plusDays(1)) {
                    idle += data.sum(g.qty, new Period(d, d)) == 0 ? 1 : 0;
                }
                return (double) idle / p.days();
            default:
                return total;
        }
    }

    private static int horizon(String forecastType) {
        return "L28D".equalsIgnoreCase(forecastType) ? 28 : 7;
    }

    /** Daily sales of the goods at one of its places: the last n days' average over its places. */
    private static double placeDaily(DataStore data, Goods g, int n) {
        return data.sum(g.qty, data.period("L" + n + "D", "", "")) / n / data.stock(g.gdsCd).size();
    }

    private static String state(DataStore data, Goods g, Stock s, int n) {
        double daily = placeDaily(data, g, n);
        if (s.stockNum == 0) {
            return "EMPTY";
        }
        double cover = daily == 0 ? Double.POSITIVE_INFINITY : s.stockNum / daily;
        return cover < n ? "LESS" : cover > 3 * n ? "MORE" : "NORMAL";
    }

    /** Goods of the request's brand/dept/category with visitors in its period and channel. */
    private static List<Goods> visited(DataStore data, Req req) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : data.goods(req.param("brandCd"), req.param("deptCd"), req.param("l2GdsGroupCd"))) {
            if (flowValue(data, g, "uvNum", req) > 0) {
                list.add(g);
            }
        }
        return list;
    }

    /**
     * A traffic indicator of a goods for the request's period, channel and terminal: visitors, page
     * views, visitors who collect it or add it to the cart, units paid per visitor, seconds a visit
     * stays.
     */
    private static double flowValue(DataStore data, Goods g, String type, Req req) {
        Period p = period(data, req);
        double uv = data.uv(g, p, req.param("chCd"), req.param("terCd"));
        GoodsTraffic t = data.goodsTraffic(g.gdsCd);
        switch (type) {
            case "uvNum":
                return uv;
            case "avgStayTime":
                return data.stay(g);
            case "clctNum":
                return uv * t.clctRate;
            case "cartNum":
                return uv * g.cartRate;
            case "payUvRate":
                return uv == 0 ? 0 : data.qty(g, p, req.param("chCd"), req.param("terCd"), "") / uv;
            default:
                return data.pv(g, p, req.param("chCd"), req.param("terCd"));
        }
    }

    /** The flows' rows for uv visitors: name (under nameKey), visitors and share, with sub-rows. */
    private static List<Map<String, Object>> flows(List<Flow> flows, double uv, String subKey, String nameKey) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Flow f : flows) {
            Map<String, Object> row = flow(f.fromOrToNm, uv, f.share, nameKey);
            if (subKey != null && f.subList != null) {
                row.put(subKey, flows(f.subList, uv * f.share, null, "fromOrToNm"));
            }
            list.add(row);
        }
        return list;
    }

    private static Map<String, Object> flow(String name, double uv, double share, String nameKey) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(nameKey, name);
        row.put("uv", String.valueOf(Math.round(uv * share)));
        row.put("uvPer", percent(share));
        return row;
    }
}

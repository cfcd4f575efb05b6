/*
 * Stand-in for the back end's cockpit endpoints (msopweb/contract/wisdom/coredata/..., POST forms):
 * the year's monthly amounts against last year (queryPayAmntTrend), the data reports with the page
 * each opens (queryDataReport, dataReportPage), the KPI cards of trade/flow/stock (queryCoreData),
 * the overview card (queryCoreOverView) and the rankings (queryTopData). Every reply is computed
 * from the records (DataStore) and the request's filters: period (timeType or beginDate..endDate,
 * yyyyMMdd), compare period (beginCmpDate..endCmpDate), channel/terminal, brand, department and
 * category ("" / ALL / CoreAll = all). Changes are against the equal period before (trd), the same
 * days a year earlier (yoy) and the compare period (cmp), "unknown" where the records lack the
 * base. Rankings: targetType 1 ranks the brands of the department/category, 2 the goods of the
 * department (big category, every brand), 3 the filter brand's goods of the category (small
 * category); orderBy totAmnt or totQty. A period without records answers empty lists.
 */
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;

import stubs.backend.BackendServer.Replies;
import stubs.backend.BackendServer.Req;
import stubs.backend.DataStore.Goods;
import stubs.backend.DataStore.Period;

import static stubs.backend.BackendServer.route;
import static stubs.backend.DataRoutes.COREDATA;

public final class CockpitRoutes {

    private static final DateTimeFormatter LABEL = DateTimeFormatter.ofPattern("MM/dd");

    private CockpitRoutes() {
    }

    /** Registers the endpoints; a test that replaced one calls this again to restore it. */
    public static void register() {
        DataStore data = BackendServer.data();

        // This year's amount per month (万元) against the same month last year.
        route(COREDATA + "queryPayAmntTrend", true, req -> {
            Map<String, Object> m = Replies.ok();
            List<Goods> goods = goods(data, req, req.param("brandCd"));
            List<Map<String, String>> targets = new ArrayList<>();
            double max = 0;
            if (req.param("year").matches("\\d{4}")) {
                int year = Integer.parseInt(req.param("year"));
                for (int month = 1; month <= 12; month++) {
                    Period p = new Period(LocalDate.of(year, month, 1), LocalDate.of(year, month, 1).plusMonths(1).minusDays(1));
                    if (p.end.isBefore(data.first) || p.begin.isAfter(data.last)) {
                        continue;
                    }
                    double amount = total(goods, g -> data.amount(g, p, "", "", "")) / 10000;
                    double last = total(goods, g -> data.amount(g, p.lastYear(), "", "", "")) / 10000;
                    max = Math.max(max, Math.max(amount, last));
                    Map<String, String> t = new LinkedHashMap<>();
                    t.put("month", String.valueOf(month));
                    t.put("payAmnt", money(amount));
                    t.put("payAmntValue", money(amount));
                    t.put("payAmntLastYear", money(last));
                    t.put("payLastYearValue", money(last));
                    t.put("payAmntTrd", data.covers(p.lastYear()) ? change(amount, last) : "unknown");
                    targets.add(t);
                }
            }
            List<String> months = new ArrayList<>();
            for (Map<String, String> t : targets) {
                months.add(t.get("month"));
            }
            m.put("unit", "万元");
            m.put("x_coordinate", months);
            m.put("y_coordinate", axis(max));
            m.put("targetList", targets);
            return m;
        });

        // The monthly and weekly reports of the brand/category whose days lie in the data, in the
        // year/month asked ("" = all), newest first.
        route(COREDATA + "queryDataReport", true, req -> {
            Map<String, Object> m = Replies.ok();
            TreeMap<String, Map<String, String>> reports = new TreeMap<>();
            DataStore.Brand brand = data.brand(req.param("brandCd"));
            DataStore.Category category = data.category(req.param("l2GdsGroupCd"));
            if (brand != null && category != null && !goods(data, req, brand.brandCd).isEmpty()) {
                String name = brand.brandNm + category.l2GdsGroupNm;
                for (LocalDate d = data.first; !d.isAfter(data.last); d = d.plusDays(1)) {
                    if (d.getDayOfMonth() == 1 && !d.plusMonths(1).minusDays(1).isAfter(data.last)) {
                        LocalDate end = d.plusMonths(1).minusDays(1);
                        report(req, reports, end, "1", name + d.getYear() + "年" + d.getMonthValue() + "月数据月报", d, end);
                    }
                    if (d.getDayOfWeek() == DayOfWeek.MONDAY && !d.plusDays(6).isAfter(data.last)) {
                        LocalDate end = d.plusDays(6);
                        report(req, reports, end, "2", name + d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth()
                                + "日-" + end.getMonthValue() + "月" + end.getDayOfMonth() + "日数据周报", d, end);
                    }
                }
            }
            m.put("dataList", new ArrayList<>(reports.descendingMap().values()));
            return m;
        });

        // The page a report opens: its days' amount and quantity.
        route(COREDATA + "dataReportPage", true, req -> {
            Period p = data.period("DIY", req.param("beginDate"), req.param("endDate"));
            List<Goods> goods = goods(data, req, req.param("brandCd"));
            req.replyType = "text/html;charset=UTF-8";
            return ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + p.begin.format(DataStore.DAY) + " - "
                    + p.end.format(DataStore.DAY) + "</h3><p>支付金额：" + money(total(goods, g -> data.amount(g, p, "", "", "")))
                    + "元</p><p>支付件数：" + count(total(goods, g -> data.qty(g, p, "", "", ""))) + "件</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        });

        // KPI cards: targetType 1 trade, 2 flow, 3 stock.
        route(COREDATA + "queryCoreData", true, req -> {
            Map<String, Object> m = Replies.ok();
            Period p = period(data, req);
            List<Goods> goods = goods(data, req, req.param("brandCd"));
            String ch = req.param("chCd");
            String ter = req.param("terCd");
            List<Map<String, Object>> targets = new ArrayList<>();
            if (has(data, p)) {
                String type = req.param("targetType");
                if ("1".equals(type)) {
                    Measure amount = amount(data, ch);
                    Measure qty = pieces(data, ch);
                    targets.add(card(data, req, goods, p, "支付金额", "元", amount, null, ter));
                    targets.add(card(data, req, goods, p, "支付件数", "件", qty, null, ter));
                    targets.add(card(data, req, goods, p, "件单价", "元", amount, qty, ter));
                } else if ("2".equals(type)) {
                    Measure uv = (g, q, t) -> data.uv(g, q, ch, t);
                    Measure cart = (g, q, t) -> data.uv(g, q, ch, t) * g.cartRate;
                    Measure order = (g, q, t) -> data.uv(g, q, ch, t) * g.orderRate;
                    targets.add(card(data, req, goods, p, "访客数", "人", uv, null, ter));
                    targets.add(card(data, req, goods, p, "加购人数", "人", cart, null, ter));
                    targets.add(card(data, req, goods, p, "下单人数", "人", order, null, ter));
                    targets.add(card(data, req, goods, p, "下单转化率", "%", order, uv, ter));
                } else if ("3".equals(type)) {
                    targets.addAll(stock(data, goods, p));
                }
            }
            m.put("targetList", targets);
            return m;
        });

        // The overview card: the brand's amount and quantity, their changes, its industry share.
        route(COREDATA + "queryCoreOverView", true, req -> {
            Map<String, Object> m = Replies.ok();
            Period p = period(data, req);
            Period base = compare(req, p);
            String ch = req.param("chCd");
            String ter = req.param("terCd");
            List<Goods> goods = goods(data, req, req.param("brandCd"));
            List<Goods> industry = goods(data, req, "");
            if (!has(data, p)) {
                return m;
            }
            boolean share = !all(req.param("brandCd"));
            String[] keys = {"TotAmnt", "TotQty"};
            for (int i = 0; i < 2; i++) {
                Measure measure = i == 0 ? amount(data, ch) : pieces(data, ch);
                double value = sum(goods, p, ter, measure);
                double before = sum(goods, base, ter, measure);
                double perNow = percent(value, sum(industry, p, ter, measure));
                double perBefore = percent(before, sum(industry, base, ter, measure));
                m.put("index" + keys[i], i == 0 ? money(value) : count(value));
                m.put("index" + keys[i] + "Count", data.covers(base) ? change(value, before) : "unknown");
                String key = keys[i].substring(0, 1).toLowerCase() + keys[i].substring(1);
                m.put(key + "IndustryPer", share ? String.format(Locale.ROOT, "%.2f%%", perNow) : "");
                m.put(key + "Per", share && data.covers(base) ? TradeRoutes.number(perNow - perBefore) + "%" : "unknown");
            }
            m.put("isIndustry", share ? "1" : "0");
            return m;
        });

        // Rankings (targetType 1 brands, 2 goods of the big category, 3 the brand's goods of the small
        // category), by amount or quantity, with the change against the compare period.
        route(COREDATA + "queryTopData", true, req -> {
            Map<String, Object> m = Replies.ok();
            Period p = period(data, req);
            Period base = compare(req, p);
            String ch = req.param("chCd");
            String ter = req.param("terCd");
            boolean byQty = "totQty".equals(req.param("orderBy"));
            Measure measure = byQty ? pieces(data, ch) : amount(data, ch);
            String type = req.param("targetType");
            Map<String, List<Goods>> groups = new LinkedHashMap<>();
            if ("1".equals(type)) {
                for (Goods g : goods(data, req, "")) {
                    groups.computeIfAbsent(g.brandCd, k -> new ArrayList<>()).add(g);
                }
            } else if ("2".equals(type) || "3".equals(type)) {
                String brandCd = "2".equals(type) ? "" : req.param("brandCd");
                String l2 = "2".equals(type) ? "" : req.param("l2GdsGroupCd");
                for (Goods g : data.goods(code(brandCd), code(req.param("deptCd")), code(l2))) {
                    groups.put(g.gdsCd, Arrays.asList(g));
                }
            }
            List<Map<String, String>> rows = new ArrayList<>();
            if (has(data, p)) {
                for (Map.Entry<String, List<Goods>> e : groups.entrySet()) {
                    double value = sum(e.getValue(), p, ter, measure);
                    if (value <= 0) {
                        continue;
                    }
                    Goods one = e.getValue().get(0);
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("kpiCdOrNm", "1".equals(type) ? e.getKey() : one.gdsNm);
                    row.put("picUrl", "1".equals(type) ? "https://" + req.host + "/img/brand/" + e.getKey() + ".png" : one.gdsPic);
                    row.put("kpiVal", byQty ? count(value) : money(value));
                    row.put("kpiTrd", data.covers(base) ? change(value, sum(e.getValue(), base, ter, measure)) : "unknown");
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> Double.compare(Double.parseDouble(b.get("kpiVal")), Double.parseDouble(a.get("kpiVal"))));
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).put("targetIndex", String.valueOf(i + 1));
            }
            m.put("dataList", rows);
            return m;
        });
    }

    /** A goods' value over a period through a terminal ("" = the channel's every terminal). */
    interface Measure {
        double of(Goods g, Period p, String terCd);
    }

    /** A goods' pieces through a channel/terminal: its share of the pieces, rounded to whole pieces. */
    private static Measure pieces(DataStore data, String chCd) {
        return (g, p, terCd) -> Math.round(data.qty(g, p, chCd, terCd, ""));
    }

    /** A goods' amount through a channel/terminal: its whole pieces times its price. */
    private static Measure amount(DataStore data, String chCd) {
        Measure pieces = pieces(data, chCd);
        return (g, p, terCd) -> pieces.of(g, p, terCd) * g.price;
    }

    private static boolean all(String code) {
        return DataStore.all(code) || "CoreAll".equals(code);
    }

    private static String code(String code) {
        return all(code) ? "" : code;
    }

    /** The request's department/category goods of a brand ("" = every brand). */
    private static List<Goods> goods(DataStore data, Req req, String brandCd) {
        return data.goods(code(brandCd), code(req.param("deptCd")), code(req.param("l2GdsGroupCd")));
    }

    private static Period period(DataStore data, Req req) {
        return data.period(req.param("timeType"), req.param("beginDate"), req.param("endDate"));
    }

    private static boolean compared(Req req) {
        return req.param("beginCmpDate").matches("\\d{8}") && req.param("endCmpDate").matches("\\d{8}");
    }

    /** The compare period when one is given, else the equal period before. */
    private static Period compare(Req req, Period p) {
        if (compared(req)) {
            return new Period(LocalDate.parse(req.param("beginCmpDate"), DataStore.DAY),
                    LocalDate.parse(req.param("endCmpDate"), DataStore.DAY));
        }
        return p.previous();
    }

    /** Whether the records hold any day of the period. */
    private static boolean has(DataStore data, Period p) {
        return !p.end.isBefore(data.first) && !p.begin.isAfter(data.last);
    }

    private static double total(List<Goods> goods, ToDoubleFunction<Goods> value) {
        double total = 0;
        for (Goods g : goods) {
            total += value.applyAsDouble(g);
        }
        return total;
    }

    private static double sum(List<Goods> goods, Period p, String terCd, Measure measure) {
        return total(goods, g -> measure.of(g, p, terCd));
    }

    /** numerator / denominator (a ratio card), or the numerator alone. */
    private static double value(List<Goods> goods, Period p, String terCd, Measure num, Measure den) {
        double n = sum(goods, p, terCd, num);
        if (den == null) {
            return n;
        }
        double d = sum(goods, p, terCd, den);
        return d == 0 ? 0 : n / d;
    }

    private static Map<String, Object> card(DataStore data, Req req, List<Goods> goods, Period p, String name,
                                            String unit, Measure num, Measure den, String ter) {
        double scale = "%".equals(unit) ? 100 : 1;
        double value = value(goods, p, ter, num, den) * scale;
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("targetNm", name);
        t.put("targetValue", text(value, unit));
        t.put("unit", unit);
        t.put("targetYoy", data.covers(p.lastYear()) ? change(value, value(goods, p.lastYear(), ter, num, den) * scale) : "unknown");
        t.put("targetTrd", data.covers(p.previous()) ? change(value, value(goods, p.previous(), ter, num, den) * scale) : "unknown");
        Period cmp = compare(req, p);
        t.put("targetCmp", !compared(req) ? "" : data.covers(cmp)
                ? change(value, value(goods, cmp, ter, num, den) * scale) : "unknown");
        // The trend: the period's days, at least the 7 days up to its end.
        LocalDate from = p.days() >= 7 ? p.begin : p.end.minusDays(6);
        List<Map<String, String>> trend = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        double max = 0;
        int days = (int) (p.end.toEpochDay() - from.toEpochDay()) + 1;
        int step = (days + 5) / 6;
        for (int i = 0; i < days; i++) {
            LocalDate d = from.plusDays(i);
            Period day = new Period(d, d);
            double v = has(data, day) ? value(goods, day, ter, num, den) * scale : 0;
            max = Math.max(max, v);
            Map<String, String> point = new LinkedHashMap<>();
            point.put("staticDate", d.format(LABEL));
            point.put("unitValue", String.format(Locale.ROOT, "%.2f", v));
            point.put("targetValue", text(v, unit));
            trend.add(point);
            if (i % step == 0 || i == days - 1) {
                labels.add(d.format(LABEL));
            }
        }
        t.put("trendList", trend);
        t.put("x_coordinate", labels);
        t.put("y_coordinate", axis(max));
        // PC against mobile (APP, WAP) share of a summed value; none for ratios or without terminals.
        List<Map<String, String>> shares = new ArrayList<>();
        if (den == null) {
            double pc = sum(goods, p, "PC", num);
            double mobile = sum(goods, p, "APP", num) + sum(goods, p, "WAP", num);
            if (pc + mobile > 0) {
                shares.add(share("PC端", percent(pc, pc + mobile)));
                shares.add(share("移动端", percent(mobile, pc + mobile)));
            }
        }
        t.put("pertList", shares);
        return t;
    }

    private static Map<String, String> share(String name, double percent) {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("perTargeNm", name);
        s.put("perTargeValue", String.format(Locale.ROOT, "%.2f%%", percent));
        return s;
    }

    /** Stock cards: pieces on hand, their value, and the days they last at the last 7 days' sales. */
    private static List<Map<String, Object>> stock(DataStore data, List<Goods> goods, Period p) {
        double pieces = 0;
        double value = 0;
        for (DataStore.Stock s : data.records.stock) {
            for (Goods g : goods) {
                if (g.gdsCd.equals(s.gdsCd)) {
                    pieces += s.stockNum;
                    value += s.stockNum * g.price;
                }
            }
        }
        Period week = new Period(p.end.minusDays(6), p.end);
        double daily = total(goods, g -> data.sum(g.qty, week)) / 7;
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(stockCard("实物库存", text(pieces, "件"), "件"));
        list.add(stockCard("库存金额", text(value, "元"), "元"));
        list.add(stockCard("可售天数", daily == 0 ? "-" : String.format(Locale.ROOT, "%.1f", pieces / daily), "天"));
        return list;
    }

    private static Map<String, Object> stockCard(String name, String value, String unit) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("targetNm", name);
        t.put("targetValue", value);
        t.put("unit", unit);
        return t;
    }

    private static void report(Req req, TreeMap<String, Map<String, String>> reports, LocalDate end, String order,
                               String title, LocalDate begin, LocalDate last) {
        String year = req.param("year");
        String month = req.param("month");
        if (!year.isEmpty() && !year.equals(String.valueOf(end.getYear()))
                || !month.isEmpty() && Integer.parseInt(month) != end.getMonthValue()) {
            return;
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("title", title);
        r.put("url", "https://" + req.host + COREDATA + "dataReportPage?brandCd=" + req.param("brandCd") + "&deptCd="
                + req.param("deptCd") + "&l2GdsGroupCd=" + req.param("l2GdsGroupCd") + "&beginDate="
                + begin.format(DataStore.DAY) + "&endDate=" + last.format(DataStore.DAY));
        reports.put(end.format(DataStore.DAY) + order, r);
    }

    private static double percent(double part, double whole) {
        return whole == 0 ? 0 : part * 100 / whole;
    }

    /** The change from base to value as "12.34%", "unknown" without a base. */
    static String change(double value, double base) {
        return base == 0 ? "unknown" : TradeRoutes.number((value - base) * 100 / base) + "%";
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String count(double v) {
        return String.valueOf(Math.round(v));
    }

    private static String text(double v, String unit) {
        return "件".equals(unit) || "人".equals(unit) ? count(v) : money(v);
    }

    /** Ascending y-axis labels from 0 in five equal steps of 1, 2 or 5 times a power of ten, covering max. */
    static List<String> axis(double max) {
        long step = 1;
        for (long mag = 1; step * 5 < max; mag *= 10) {
            for (long f : new long[] {1, 2, 5}) {
                step = f * mag;
                if (step * 5 >= max) {
                    break;
                }
            }
        }
        List<String> labels = new ArrayList<>();
        for (int i = 0; i <= 5; i++) {
            labels.add(String.valueOf(step * i));
        }
        return labels;
    }
}

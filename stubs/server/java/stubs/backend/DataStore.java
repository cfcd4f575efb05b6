/*
 * The records the back-end stand-in computes its data replies from (stubs/server/data/records.json):
 * brands, departments with their categories, channels with terminals, regions, price sections,
 * goods with their daily sold quantity and visitors, how each brand's sales split over channels and
 * each channel's over terminals, city shares, stock by place, traffic sources/destinations, loss
 * to competitor goods, how goods pages are viewed and visited, messages, how each brand's offline
 * sales split over kinds of offline business. Sales of a goods for a channel/terminal/city over a period are
 * its daily quantities in that period times those shares; amounts are quantity times price.
 */
package stubs.backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DataStore {

    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** The file's layout; field names are the JSON keys. */
    public static final class Records {
        public Days days;
        public List<Brand> brands;
        public List<Dept> depts;
        public List<Channel> channels;
        public Map<String, Map<String, Double>> channelShares;
        public Map<String, Map<String, Double>> terminalShares;
        public List<Region> regions;
        public List<PriceSection> priceSections;
        public List<Goods> goods;
        /** The kinds of offline business (STORE, B2B, RETAILCLOUD, OTHER) and, by brand, their part of its UNLINE sales. */
        public List<Channel> offlineChannels;
        public Map<String, Map<String, Double>> offlineShares;
        public List<Flow> trafficSources;
        public List<Flow> trafficDestinations;
        public List<Place> places;
        public List<Stock> stock;
        public List<Loss> loss;
        public List<Message> messages;
        public List<GoodsTraffic> goodsTraffic;
    }

    public static final class Days {
        public String from;
        public String to;
    }

    public static final class Brand {
        public String brandCd;
        public String brandNm;
    }

    public static final class Dept {
        public String deptCd;
        public String deptNm;
        public List<Category> categories;
    }

    public static final class Category {
        public String l2GdsGroupCd;
        public String l2GdsGroupNm;
    }

    public static final class Channel {
        public String chCd;
        public String chNm;
        /** The selling channels it sums (itself for a selling channel). */
        public List<String> parts;
        public List<Terminal> terList;
    }

    public static final class Terminal {
        public String terCd;
        public String terNm;
    }

    /** A large area with provinces with cities; only cities carry a share of the sales. */
    public static final class Region {
        public String districtCd;
        public String districtNm;
        public Double share;
        public List<Region> provinces;
        public List<Region> cities;
    }

    public static final class PriceSection {
        public String priceSection;
        public double min;
        public double max;
    }

    public static final class Goods {
        public String gdsCd;
        public String gdsNm;
        public String brandCd;
        public String deptCd;
        public String l2GdsGroupCd;
        public double price;
        public String gdsPic;
        public double cartRate;
        public double orderRate;
        public int[] qty;
        public int[] uv;
    }

    public static final class Flow {
        public String fromOrToNm;
        public double share;
        public List<Flow> subList;
    }

    public static final class Place {
        public String placeCd;
        public String placeNm;
    }

    public static final class Stock {
        public String gdsCd;
        public String placeCd;
        public int stockNum;
    }

    public static final class Loss {
        public String gdsCd;
        public String toGdsCd;
        public double uvShare;
    }

    public static final class Message {
        public String msgId;
        public String title;
        public String content;
        public String createTime;
    }

    /** A closed range of days. */
    public static final class Period {
        public final LocalDate begin;
        public final LocalDate end;

        public Period(LocalDate begin, LocalDate end) {
            this.begin = begin;
            this.end = end;
        }

        public int days() {
            return (int) (end.toEpochDay() - begin.toEpochDay()) + 1;
        }

        /** The equal period just before this one. */
        public Period previous() {
            return new Period(begin.minusDays(days()), begin.minusDays(1));
        }

        /** The same days one year earlier. */
        public Period lastYear() {
            return new Period(begin.minusYears(1), end.minusYears(1));
        }
    }

    public final Records records;
    public final LocalDate first;
    public final LocalDate last;

    private DataStore(Records records) {
        this.records = records;
        first = LocalDate.parse(records.days.from, DAY);
        last = LocalDate.parse(records.days.to, DAY);
    }

    static DataStore load(File file) throws Exception {
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new DataStore(BackendServer.GSON.fromJson(r, Records.class));
        }
    }

    /** The newest day with data: what the app shows as "today" (yyyyMMdd). */
    public String currentDate() {
        return last.format(DAY);
    }

    public static boolean all(String code) {
        return code == null || code.isEmpty() || "ALL".equalsIgnoreCase(code) || "null".equals(code);
    }

    /**
     * The days a request asks for: timeType RT/L1D = the current day, LnD = the last n days, DIY =
     * beginDate..endDate (yyyyMMdd); anything else with both dates given uses them.
     */
    public Period period(String timeType, String beginDate, String endDate) {
        String t = timeType == null ? "" : timeType.toUpperCase();
        if (t.matches("L\\d+D")) {
            int n = Integer.parseInt(t.substring(1, t.length() - 1));
            return new Period(last.minusDays(n - 1), last);
        }
        if (beginDate != null && beginDate.matches("\\d{8}") && endDate != null && endDate.matches("\\d{8}")) {
            return new Period(LocalDate.parse(beginDate, DAY), LocalDate.parse(endDate, DAY));
        }
        return new Period(last, last);
    }

    public Brand brand(String brandCd) {
        for (Brand b : records.brands) {
            if (b.brandCd.equals(brandCd)) {
                return b;
            }
        }
        return null;
    }

    public Dept dept(String deptCd) {
        for (Dept d : records.depts) {
            if (d.deptCd.equals(deptCd)) {
                return d;
            }
        }
        return null;
    }

    public Category category(String l2GdsGroupCd) {
        for (Dept d : records.depts) {
            for (Category c : d.categories) {
                if (c.l2GdsGroupCd.equals(l2GdsGroupCd)) {
                    return c;
                }
            }
        }
        return null;
    }

    public Goods goods(String gdsCd) {
        for (Goods g : records.goods) {
            if (g.gdsCd.equals(gdsCd)) {
                return g;
            }
        }
        return null;
    }

    /** Goods of a brand/department/category; an empty or "ALL" code does not filter. */
    public List<Goods> goods(String brandCd, String deptCd, String l2GdsGroupCd) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : records.goods) {
            if ((all(brandCd) || g.brandCd.equals(brandCd)) && (all(deptCd) || g.deptCd.equals(deptCd))
                    && (all(l2GdsGroupCd) || g.l2GdsGroupCd.equals(l2GdsGroupCd))) {
                list.add(g);
            }
        }
        return list;
    }

    /** Sum of a daily series over the days of the period that have data. */
    public double sum(int[] series, Period p) {
        double total = 0;
        for (LocalDate d = p.begin; !d.isAfter(p.end); d = d.plusDays(1)) {
            int i = (int) (d.toEpochDay() - first.toEpochDay());
            if (i >= 0 && i < series.length) {
                total += series[i];
            }
        }
        return total;
    }

    /** Whether the period lies within the data (for comparisons that are "unknown" otherwise). */
    public boolean covers(Period p) {
        return !p.begin.isBefore(first) && !p.end.isAfter(last);
    }

    /** The part of a goods' sales that goes through a channel (and terminal); 1 for ALL/ALL. */
    public double channelShare(Goods g, String chCd, String terCd) {
        List<String> parts = Collections.singletonList("");
        if (!all(chCd)) {
            Channel ch = channel(chCd);
            parts = ch == null ? Collections.<String>emptyList() : ch.parts;
        } else if (!all(terCd)) {
            parts = channel("ALL").parts;
        }
        double share = 0;
        for (String part : parts) {
            double s = part.isEmpty() ? 1 : records.channelShares.get(g.brandCd).getOrDefault(part, 0d);
            if (!all(terCd)) {
                Map<String, Double> ter = records.terminalShares.get(part);
                s *= ter == null ? 0 : ter.getOrDefault(terCd, 0d);
            }
            share += s;
        }
        return share;
    }

    public Channel channel(String chCd) {
        for (Channel c : records.channels) {
            if (c.chCd.equals(chCd)) {
                return c;
            }
        }
        return null;
    }

    /** The part of sales made in a large area, province or city; 1 for "" (everywhere). */
    public double regionShare(String districtCd) {
        if (all(districtCd)) {
            return 1;
        }
        for (Region area : records.regions) {
            double a = 0;
            for (Region prov : area.provinces) {
                double p = 0;
                for (Region city : prov.cities) {
                    if (city.districtCd.equals(districtCd)) {
                        return city.share;
                    }
                    p += city.share;
                }
                if (prov.districtCd.equals(districtCd)) {
                    return p;
                }
                a += p;
            }
            if (area.districtCd.equals(districtCd)) {
                return a;
            }
        }
        return 0;
    }

    /** Quantity sold of a goods in a period through a channel/terminal in a region. */
    public double qty(Goods g, Period p, String chCd, String terCd, String districtCd) {
        return sum(g.qty, p) * channelShare(g, chCd, terCd) * regionShare(districtCd);
    }

    /** Amount (quantity times price) of the same. */
    public double amount(Goods g, Period p, String chCd, String terCd, String districtCd) {
        return qty(g, p, chCd, terCd, districtCd) * g.price;
    }

    /** Visitors of a goods in a period through a channel/terminal. */
    public double uv(Goods g, Period p, String chCd, String terCd) {
        return sum(g.uv, p) * channelShare(g, chCd, terCd);
    }

    /** The price section a goods falls in. */
    public PriceSection priceSection(Goods g) {
        for (PriceSection s : records.priceSections) {
            if (g.price >= s.min && g.price <= s.max) {
                return s;
            }
        }
        return null;
    }

    /** The part of a goods' offline (UNLINE) sales made by a kind of offline business (e.g. B2B). */
    public double offlineShare(Goods g, String kind) {
        Map<String, Double> shares = records.offlineShares.get(g.brandCd);
        return shares == null ? 0 : shares.getOrDefault(kind, 0d);
    }

    /** How a goods' visitors browse: page views per visitor, seconds a visit stays, share who collect it. */
    public static final class GoodsTraffic {
        public String gdsCd;
        public double pvPerUv;
        public Double staySeconds;
        public double clctRate;
    }

    /** The browsing figures of a goods; 0 (no stay) when the records hold none. */
    public GoodsTraffic goodsTraffic(String gdsCd) {
        for (GoodsTraffic t : records.goodsTraffic) {
            if (t.gdsCd.equals(gdsCd)) {
                return t;
            }
        }
        return new GoodsTraffic();
    }

    /** The stock records of a goods, one per place that holds it, in the records' order. */
    public List<Stock> stock(String gdsCd) {
        List<Stock> list = new ArrayList<>();
        for (Stock s : records.stock) {
            if (s.gdsCd.equals(gdsCd)) {
                list.add(s);
            }
        }
        return list;
    }

    public Place place(String placeCd) {
        for (Place p : records.places) {
            if (p.placeCd.equals(placeCd)) {
                return p;
            }
        }
        return null;
    }

    /** Page views of a goods in a period through a channel/terminal: visitors times views per visitor. */
    public double pv(Goods g, Period p, String chCd, String terCd) {
        GoodsTraffic t = goodsTraffic(g.gdsCd);
        return uv(g, p, chCd, terCd) * (t.gdsCd == null ? 1 : t.pvPerUv);
    }

    /** Seconds a visit of a goods stays: the records' figure, else the average of the goods that give one. */
    public double stay(Goods g) {
        Double own = goodsTraffic(g.gdsCd).staySeconds;
        return own != null ? own : records.goodsTraffic.stream().filter(t -> t.staySeconds != null)
                .mapToDouble(t -> t.staySeconds).average().orElse(0);
    }

    /** The share of a goods' visitors who collect it; 0 when the records give none. */
    public double collectRate(Goods g) {
        return goodsTraffic(g.gdsCd).clctRate;
    }
}

// Stands in for the app's content server (base_url): every get_* path and the member calendar
// paths, worked out from stubs/server/data.json. Event days there are offsets from the start day.
package stubserver;

import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@SuppressWarnings("unchecked")
class Content {
    private static final String[] TYPES = {"", "event", "topic", "tour", "spot"};
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE, SHOW = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    private final LocalDate day0 = LocalDate.now();
    private final String root;
    private final SignIn signIn;
    private final Map<String, Object> data;
    private final Map<Integer, Map<String, Object>> items = new LinkedHashMap<>();
    private final Map<Integer, List<Object>> areas = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> sites = new HashMap<>();
    private final Map<String, Set<Integer>> calendars = new HashMap<>();
    volatile int version;

    Content(String root, SignIn signIn) throws IOException {
        this.root = root;
        this.signIn = signIn;
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8");
        data = (Map<String, Object>) new Moshi.Builder().build().adapter(Object.class).fromJson(text.replace("{root}", root));
        version = i(data.get("version"));
        for (Object a : list("areas")) areas.put(i(((List<Object>) a).get(0)), (List<Object>) a);
        for (Object o : list("items")) {
            Map<String, Object> item = (Map<String, Object>) o;
            items.put(i(item.get("id")), item);
            List<Object> s = (List<Object>) item.getOrDefault("sites", new ArrayList<>());
            for (int k = 0; k < s.size(); k++) {
                List<Object> site = (List<Object>) s.get(k);
                int id = i(item.get("id")) * 10 + k + 1;
                sites.put(id, m("id", id, "title", site.get(0), "tagline", site.get(1), "content", site.get(2), "photos", photos("s" + id, 2, site.get(0))));
            }
        }
    }

    Map<String, Object> answer(String job, Map<String, String> p) {
        switch (job) {
            case "get_home_slideshows":
                List<Object> slides = new ArrayList<>();
                for (Object id : list("slides")) {
                    Map<String, Object> item = items.get(i(id));
                    slides.add(m("title", item.get("title"), "photo", photo(item), "pagetype", type(item), "pageid", i(id), "pos", slides.size() + 1));
                }
                return m("success", 1, "version", version, "sliders", slides);
            case "get_event_search": return search(1, p);
            case "get_topic_search": return search(2, p);
            case "get_tour_search": return search(3, p);
            case "get_spot_search": return search(4, p);
            case "get_global_search": return search(0, p);
            case "get_event_detail": return detail(1, p);
            case "get_topic_detail": return detail(2, p);
            case "get_tour_detail": return detail(3, p);
            case "get_spot_detail": return detail(4, p);
            case "get_tour_detail_site": return site(p);
            case "get_selection_district": return selectDistricts(p);
            case "get_selection_area": return selectAreas(p);
            case "get_selection_category": return categories(p);
            case "get_location": return location(p);
            case "get_member_event_calendar": return calendar(p);
            case "add_event_calendar": return addToCalendar(p);
            default: return null;
        }
    }

    Map<String, Object> item(int id) {
        return items.get(id);
    }

    private Map<String, Object> search(int type, Map<String, String> p) {
        int pagetype = type > 0 ? type : num(p, "pagetype"), district = num(p, "district"), area = num(p, "area");
        String keyword = p.containsKey("keyword") ? p.get("keyword").toLowerCase() : null;
        LocalDate from = date(p.get("date_from")), to = date(p.get("date_to"));
        List<Map<String, Object>> all = items.values().stream()
                .filter(it -> keyword == null || (it.get("title") + " " + it.get("text")).toLowerCase().contains(keyword))
                .filter(it -> district <= 0 || district == i(areas.get(i(it.get("area"))).get(1)))
                .filter(it -> area <= 0 || area == i(it.get("area")))
                .filter(it -> from == null && to == null || overlaps(it, from, to))
                .sorted(Comparator.comparingDouble((Map<String, Object> it) -> num(p, "order") == 2 ? i(it.get("hot")) : pub(it) * 1000 + i(it.get("id"))).reversed())
                .collect(Collectors.toList());
        List<Map<String, Object>> matches = all.stream().filter(it -> pagetype <= 0 || type(it) == pagetype).collect(Collectors.toList());
        int page = Math.max(num(p, "page"), 1), start = Math.min((page - 1) * PAGE_SIZE, matches.size());
        List<Object> result = matches.subList(start, Math.min(start + PAGE_SIZE, matches.size())).stream()
                .map(it -> card(it, type == 0)).collect(Collectors.toList());
        Map<String, Object> dao = m("success", 1, "total", matches.size(), "result", result);
        if (type == 0) {
            List<Object> types = new ArrayList<>();
            if (!all.isEmpty()) types.add(m("id", 0));
            for (int t = 1; t <= 4; t++) {
                final int tt = t;
                if (all.stream().anyMatch(it -> type(it) == tt)) types.add(m("id", t));
            }
            dao.put("pagetypes", types);
        }
        return dao;
    }

    private Map<String, Object> detail(int type, Map<String, String> p) {
        Map<String, Object> it = items.get(num(p, "id"));
        if (it == null || type(it) != type) return m("success", 0, "message", "No such item.");
        int id = i(it.get("id"));
        String content = "<p>" + it.get("text") + "</p>" + it.getOrDefault("html", "");
        List<Object> info = new ArrayList<>(), cats = new ArrayList<>(), related = new ArrayList<>(), tabs = new ArrayList<>();
        for (Object row : (List<Object>) it.getOrDefault("info", new ArrayList<>())) info.add(m("name", ((List<?>) row).get(0), "detail", ((List<?>) row).get(1)));
        for (Object c : list("cats")) {
            if (ids(it, "cats").contains(i(((List<?>) c).get(0)))) cats.add(m("catID", i(((List<?>) c).get(0)), "name", ((List<?>) c).get(3)));
        }
        for (int r : ids(it, "related")) related.add(card(items.get(r), true));
        Map<String, Object> dao = m("success", 1, "title", it.get("title"), "info", info, "district", type == 2 ? null : districts(it), "category", cats,
                "tags", tags(it), "photos", photos("p" + id, i(it.getOrDefault("photos", 1.0)), it.get("title")), "related", related,
                "address", it.get("address"), "latitude", str(it.get("lat")), "longitude", str(it.get("lng")), "shareURL", root + "pages/share.html?id=" + id);
        if (type == 1) {
            tabs.add(m("contentID", id * 10 + 1, "title", "Details", "content", content, "ordering", 1));
            for (Object tab : (List<Object>) it.getOrDefault("tabs", new ArrayList<>())) {
                tabs.add(m("contentID", id * 10 + tabs.size() + 1, "title", ((List<?>) tab).get(0), "content", ((List<?>) tab).get(1), "ordering", tabs.size() + 1));
            }
            dao.putAll(m("eventID", id, "subtitle", it.get("sub"), "author", it.get("author"), "rating", it.get("rating"), "date", dates(it),
                    "dateString", dateString(it), "tab", tabs, "isAdded", calendars.getOrDefault(p.get("user_id"), new LinkedHashSet<>()).contains(id) ? 1 : 0));
        } else if (type == 4) {
            dao.putAll(m("spotID", id, "spotName", it.get("title"), "tagline", it.get("sub"), "content", content, "rating", it.get("rating")));
        } else {
            dao.putAll(m(TYPES[type] + "ID", id, "publishDate", day0.plusDays(pub(it)).format(SHOW), "content", content));
            if (type == 3) dao.putAll(m("intro", content, "travelNote", it.getOrDefault("note", ""), "thanksTo", it.get("thanks"),
                    "site", IntStream.rangeClosed(1, 9).mapToObj(k -> sites.get(id * 10 + k)).filter(Objects::nonNull).collect(Collectors.toList())));
        }
        return dao;
    }

    private Map<String, Object> site(Map<String, String> p) {
        int id = num(p, "id");
        Map<String, Object> s = sites.get(id);
        if (s == null) return m("success", 0, "message", "No such site.");
        Map<String, Object> pre = sites.get(id - 1), next = sites.get(id + 1);
        return m("success", 1, "siteID", id, "title", s.get("title"), "content", s.get("content"), "photos", s.get("photos"),
                "preSiteID", pre == null ? 0 : id - 1, "preSiteName", pre == null ? "" : pre.get("title"),
                "nextSiteID", next == null ? 0 : id + 1, "nextSiteName", next == null ? "" : next.get("title"));
    }

    private Map<String, Object> selectDistricts(Map<String, String> p) {
        int pagetype = num(p, "pagetype");
        List<Object> list = new ArrayList<>();
        for (Object o : list("districts")) {
            int id = i(((List<?>) o).get(0));
            if (pagetype <= 0 || items.values().stream().anyMatch(it -> type(it) == pagetype && i(areas.get(i(it.get("area"))).get(1)) == id)) {
                list.add(m("districtID", id, "name", ((List<?>) o).get(1), "pos", id));
            }
        }
        return m("success", 1, "list", list);
    }

    private Map<String, Object> selectAreas(Map<String, String> p) {
        int pagetype = num(p, "pagetype"), district = num(p, "district");
        List<Object> list = new ArrayList<>();
        Map<Integer, Integer> order = new HashMap<>();
        for (List<Object> a : areas.values()) {
            int id = i(a.get(0)), d = i(a.get(1)), pos = d * 1000 + order.merge(d, 1, Integer::sum);
            if ((district <= 0 || district == d) && (pagetype <= 0 || items.values().stream().anyMatch(it -> type(it) == pagetype && i(it.get("area")) == id))) {
                list.add(m("areaID", id, "name", a.get(2), "highlight", i(a.get(5)), "pos", pos));
            }
        }
        return m("success", 1, "list", list);
    }

    private Map<String, Object> categories(Map<String, String> p) {
        int pagetype = num(p, "pagetype"), cattype = num(p, "cattype");
        List<Object> list = new ArrayList<>();
        for (Object o : list("cats")) {
            List<?> c = (List<?>) o;
            if ((pagetype <= 0 || pagetype == i(c.get(1))) && (cattype <= 0 || cattype == i(c.get(2)))) {
                list.add(m("catID", i(c.get(0)), "name", c.get(3), "pos", list.size() + 1));
            }
        }
        return m("success", 1, "list", list);
    }

    private Map<String, Object> location(Map<String, String> p) {
        double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("long"));
        Map<Integer, Double> nearest = new HashMap<>();
        for (List<Object> a : areas.values()) nearest.merge(i(a.get(1)), distance(a.get(3), a.get(4), lat, lng), Math::min);
        List<Object> districts = list("districts").stream().sorted(Comparator.comparingDouble(d -> nearest.get(i(((List<?>) d).get(0)))))
                .map(d -> m("districtID", i(((List<?>) d).get(0)), "name", ((List<?>) d).get(1))).collect(Collectors.toList());
        List<Object> spots = items.values().stream().filter(it -> type(it) == 4)
                .sorted(Comparator.comparingDouble(it -> distance(it.get("lat"), it.get("lng"), lat, lng))).limit(5)
                .map(it -> card(it, false)).collect(Collectors.toList());
        return m("success", 1, "district", districts, "spot", spots);
    }

    private Map<String, Object> calendar(Map<String, String> p) {
        String token = p.get("userid"), day = p.get("date");
        if (!signIn.knows(token)) return m("success", 0, "message", "Please log in first.");
        LocalDate from = LocalDate.parse(day.length() == 6 ? day + "01" : day, YMD), to = day.length() == 6 ? from.plusMonths(1).minusDays(1) : from;
        List<Object> result = new ArrayList<>();
        for (int id : calendars.getOrDefault(token, new LinkedHashSet<>())) {
            Map<String, Object> it = items.get(id);
            if (overlaps(it, from, to)) {
                Map<String, Object> event = card(it, false);
                event.putAll(m("date", dates(it), "dateString", dateString(it)));
                result.add(event);
            }
        }
        return m("success", 1, "total", result.size(), "result", result);
    }

    private Map<String, Object> addToCalendar(Map<String, String> p) {
        String token = p.get("user_id");
        Map<String, Object> it = items.get(num(p, "id"));
        if (!signIn.knows(token)) return m("success", 0, "message", "Please log in first.");
        if (it == null || type(it) != 1) return m("success", 0, "message", "No such event.");
        Set<Integer> events = calendars.computeIfAbsent(token, k -> new LinkedHashSet<>());
        if ("1".equals(p.get("status"))) {
            events.add(i(it.get("id")));
            return m("success", 1, "message", "Added to your calendar.", "total", events.size());
        }
        events.remove(i(it.get("id")));
        return m("success", 1, "message", "Removed from your calendar.", "total", events.size());
    }

    private Map<String, Object> card(Map<String, Object> it, boolean page) {
        int type = type(it);
        Map<String, Object> card = m("photo", photo(it), "content", it.get("text"), "district", districts(it), "tags", tags(it), "date", type == 1 ? dateString(it) : null);
        if (page) card.putAll(m("pageID", i(it.get("id")), "pagetypeID", type, "title", it.get("title")));
        else card.putAll(m(TYPES[type] + "ID", i(it.get("id")), TYPES[type] + "Name", it.get("title")));
        return card;
    }

    private List<Object> districts(Map<String, Object> it) {
        List<Object> a = areas.get(i(it.get("area")));
        int d = i(a.get(1));
        return List.of(m("districtID", d, "districtName", ((List<?>) list("districts").get(d - 1)).get(1), "areaID", String.valueOf(i(a.get(0))), "areaName", a.get(2)));
    }

    private List<Object> tags(Map<String, Object> it) {
        return ids(it, "tags").stream().map(t -> m("tagID", t, "name", list("tags").get(t - 1))).collect(Collectors.toList());
    }

    private List<Object> photos(String name, int count, Object caption) {
        List<Object> photos = new ArrayList<>();
        for (int k = 1; k <= count; k++) photos.add(m("filepath", root + "images/" + name + "_" + k + ".png", "caption", caption + " " + k));
        return photos;
    }

    private String photo(Map<String, Object> it) {
        return root + "images/p" + i(it.get("id")) + "_1.png";
    }

    private List<Object> dates(Map<String, Object> it) {
        List<Object> dates = new ArrayList<>();
        for (Object r : (List<Object>) it.get("dates")) {
            LocalDate from = day0.plusDays(i(((List<?>) r).get(0))), to = day0.plusDays(i(((List<?>) r).get(1)));
            dates.add(m("startDate", from.format(YMD), "endDate", to.format(YMD), "descr", from.equals(to) ? from.format(SHOW) : from.format(SHOW) + " - " + to.format(SHOW)));
        }
        return dates;
    }

    private String dateString(Map<String, Object> it) {
        return dates(it).stream().map(d -> (String) ((Map<?, ?>) d).get("descr")).collect(Collectors.joining(", "));
    }

    private boolean overlaps(Map<String, Object> it, LocalDate from, LocalDate to) {
        for (Object r : (List<Object>) it.getOrDefault("dates", new ArrayList<>())) {
            if (!day0.plusDays(i(((List<?>) r).get(0))).isAfter(to == null ? LocalDate.MAX : to)
                    && !day0.plusDays(i(((List<?>) r).get(1))).isBefore(from == null ? LocalDate.MIN : from)) return true;
        }
        return false;
    }

    private int pub(Map<String, Object> it) {
        return it.containsKey("dates") ? i(((List<?>) ((List<?>) it.get("dates")).get(0)).get(0)) : i(it.get("pub"));
    }

    private List<Integer> ids(Map<String, Object> it, String key) {
        return ((List<Object>) it.getOrDefault(key, new ArrayList<>())).stream().map(Content::i).collect(Collectors.toList());
    }

    private List<Object> list(String key) {
        return (List<Object>) data.get(key);
    }

    private static int type(Map<String, Object> it) {
        return i(it.get("type"));
    }

    private static double distance(Object lat, Object lng, double toLat, double toLng) {
        return Math.hypot((Double) lat - toLat, (Double) lng - toLng);
    }

    private static LocalDate date(String text) {
        return text == null ? null : LocalDate.parse(text, YMD);
    }

    private static int num(Map<String, String> p, String key) {
        return p.containsKey(key) ? Integer.parseInt(p.get(key)) : 0;
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    static int i(Object o) {
        return o == null ? 0 : ((Number) o).intValue();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) map.put((String) kv[k], kv[k + 1]);
        return map;
    }
}

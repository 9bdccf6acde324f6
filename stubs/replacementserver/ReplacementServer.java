// Replacement for the app's servers, which can't be had: answers on loopback from data.json.
package replacementserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Routes on the request path and query the app sends (host replaced only). Plain paths are matched
 * by their ending; the calls whose base address the code keeps encoded are matched by their query
 * parameters (type=, page=, followCat=, getCollections=, code=&added_time=, adjust=&code=, ...).
 * Favourites, follows and collections are kept in memory for the life of one server.
 */
public final class ReplacementServer {

    private final HttpServer server;
    private final ExecutorService pool;
    private final JSONObject data;
    private final Map<String, JSONObject> recipes = new LinkedHashMap<>();
    private final Map<String, JSONObject> categories = new LinkedHashMap<>();
    /**
     * Favourites, forks, follows, collections and widget counts are one shared set for every
     * caller, because the x-user-id header is read only for the widget streak. All of it lives in
     * memory only: nothing is written back to data.json, so changes are lost on stop, and a
     * restart reloads only the forks and collections listed there.
     */
    private final Set<String> favourites = new LinkedHashSet<>();
    private final Set<String> forks = new LinkedHashSet<>();
    private final Map<String, Boolean> follows = new HashMap<>();
    private final Map<String, JSONObject> collections = new LinkedHashMap<>();
    private final Map<String, Integer> widgetCalls = new HashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();

    private ReplacementServer(int port, JSONObject data) throws Exception {
        this.data = data;
        JSONArray rs = data.getJSONArray("recipes");
        for (int i = 0; i < rs.length(); i++) recipes.put(rs.getJSONObject(i).getString("code"), rs.getJSONObject(i));
        JSONArray cs = data.getJSONArray("categories");
        for (int i = 0; i < cs.length(); i++) categories.put(cs.getJSONObject(i).getString("dbname"), cs.getJSONObject(i));
        JSONArray fk = data.optJSONArray("forks");
        for (int i = 0; fk != null && i < fk.length(); i++) forks.add(fk.getString(i));
        JSONArray cols = data.optJSONArray("collections");
        for (int i = 0; cols != null && i < cols.length(); i++) {
            JSONObject c = cols.getJSONObject(i);
            JSONArray codes = c.getJSONArray("recipes");
            for (int j = 0; j < codes.length(); j++) addToCollection(codes.getString(j), c.getString("name"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static ReplacementServer start(int port) throws Exception {
        return new ReplacementServer(port, new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/replacementserver/data.json")), StandardCharsets.UTF_8)));
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private static Reply json(Object o) { return json(200, o); }

    private static Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound(String path) throws Exception {
        return json(404, new JSONObject().put("error", "not found").put("path", path));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            String body = "";
            if (!"GET".equals(ex.getRequestMethod())) {
                body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                if (!body.trim().startsWith("{")) parseQuery(body, params);
            }
            String user = ex.getRequestHeaders().getFirst("x-user-id");
            // Each request is routed under this server's lock. The cached pool reads bodies and
            // writes replies in parallel, but every read or change of the shared maps happens one
            // request at a time.
            synchronized (this) {
                reply = route(path, params, body, user);
            }
            if (reply.status == 404) System.err.println("ReplacementServer: no route for " + ex.getRequestURI());
        } catch (Exception e) {
            // Any exception while routing, such as a key missing from data.json or a malformed
            // JSON body, becomes a 500 reply whose error is the exception text. The client still
            // gets an answer and the connection is not dropped.
            reply = json(500, "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Adds key=value pairs (a bare key gets ""); the first value of a repeated key wins. */
    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq));
            into.putIfAbsent(k, eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    // ---------------------------------------------------------------- routing

    private Reply route(String path, Map<String, String> p, String body, String user) throws Exception {
        // Order decides the route. Path endings are tried first, then marker query parameters,
        // then type. For example, a request carrying type=recipes together with code and
        // added_time is taken as a collections upload, not a recipe fetch.
        String type = p.getOrDefault("type", "");
        if (path.startsWith("/img/")) return png(path.substring(5));
        // plain addresses in the code, matched by the end of the path
        if (path.endsWith("grid-new-api.php")) return json(newGrid());
        if (path.endsWith("get-diet-plans-api.php")) return json(dietList());
        if (path.endsWith("whats-in-my-fridge-keywords.php")) return json(data.getJSONArray("fridgeKeywords"));
        if (path.matches(".*/api/(keto|dietPlansNew|paleo|lowcarb|diabetic|weightloss)\\.php"))
            return json(dietPlans(path.replaceAll(".*/api/|\\.php", ""), p.getOrDefault("appname", "")));
        if (path.endsWith("comments.php")) return json(comments(p.getOrDefault("code", "")));
        if (path.endsWith("get-stories-api.php")) return json(stories(p.getOrDefault("page", "1")));
        if (path.endsWith("user-deletion-api.php")) return json(deleteUserData());
        if (path.endsWith("/api/actions/import_recipe/status")) return json(widgetStatus(user != null ? user : p.getOrDefault("userId", "demouser")));
        if (path.endsWith("/genesis")) return json(importRecipe(body));
        if (path.endsWith("textMagic.php")) return json(articles(p.getOrDefault("q", "")));
        // calls whose base address is kept encoded: matched by their query parameters
        if (p.containsKey("details")) return new Reply(200, "text/markdown; charset=utf-8", assistant(p.get("details")).getBytes(StandardCharsets.UTF_8));
        if (p.containsKey("adjust") && p.containsKey("code")) return servings(p.get("code"), p.get("adjust"));
        if (p.containsKey("followCat")) return json(follow(p));
        if (p.containsKey("getCollections")) return json(collectionsReply());
        if (p.containsKey("code") && p.containsKey("added_time")) return json(uploadCollections(p));
        if (p.containsKey("onboarding")) return png("onboarding-" + p.get("onboarding"));
        if (p.containsKey("bannerlocation")) return json(new JSONObject().put("articles", articles("")));
        if (p.containsKey("widget") && p.containsKey("rstream")) return json(widgetArticle());
        if (p.containsKey("switch")) return json(ok().put("push", p.get("switch")));
        if (p.containsKey("mealplanner")) return json(ok().put("event", p.getOrDefault("event", "")));
        switch (type) {
            case "adcheck": return json(data.getJSONObject("adConfig"));
            case "isLang": return json(data.getJSONObject("premiumIds"));
            case "home": return json(home());
            case "onboard": return json(onboard());
            case "category": return json(categoryPage(p, false));
            case "search": return json(categoryPage(p, true));
            case "recipes": return json(recipesReply(p.getOrDefault("page", ""), p.containsKey("forks")));
            case "attr": return json(attr(p.getOrDefault("page", "")));
            case "setFavourite": return json(setFavourite(p.getOrDefault("page", ""), p.getOrDefault("favstatus", "1")));
            case "getFavourite": return json(new JSONObject().put("recipeCodes", newestFirst(favourites)));
            case "getForks": return json(new JSONObject().put("recipeCodes", newestFirst(forks)));
            case "popinadCategory": return json(new JSONObject().put("popinAd2", data.getJSONObject("adConfig").getJSONObject("popinAd")));
            default: return notFound(path);
        }
    }

    private static JSONObject ok() throws Exception { return new JSONObject().put("status", "true"); }

    // ---------------------------------------------------------------- recipes and categories

    private String img(String name) {
        try { return baseUrl() + "/img/" + URLEncoder.encode(name, "UTF-8") + ".png"; }
        catch (Exception e) { return baseUrl() + "/img/placeholder.png"; }
    }

    /** A code as the app sends it; an image URL ending in /code (RecipeSubsetAdapter) gives the code. */
    private JSONObject recipe(String raw) {
        String code = raw.trim();
        if (code.contains("/")) code = code.substring(code.lastIndexOf('/') + 1);
        return recipes.get(code.replaceAll("-[msl]?\\.(png|webp|jpg)$|\\.(png|webp|jpg)$", ""));
    }

    private JSONObject light(JSONObject r) throws Exception {
        return new JSONObject().put("code", r.getString("code")).put("name", r.getString("name"))
                .put("img", img(r.getString("image"))).put("duration", r.optString("duration"))
                .put("favcount", String.valueOf(r.optInt("favcount") + (favourites.contains(r.getString("code")) ? 1 : 0)));
    }

    private JSONObject full(JSONObject r, boolean fork) throws Exception {
        JSONObject n = r.optJSONObject("nutrition");
        JSONObject cal = new JSONObject();
        for (String k : new String[]{"cal", "carb", "prot", "fat"}) cal.put(k, n == null ? "" : String.valueOf(n.optInt(k)));
        JSONObject o = light(r).put("id", r.getString("code"))
                .put("ingredients", ingredients(r, 1.0)).put("directions", r.getJSONArray("directions"))
                .put("serves", String.valueOf(r.optInt("servings", 1))).put("calorie", cal)
                .put("categories", r.optJSONArray("categories"));
        // A recipe with no source in data.json gets a made-up link on a reserved example domain,
        // so its fork link leads to no real page.
        if (fork) o.put("url", r.optString("source", "https://recipes.example/recipe/" + r.getString("code")));
        return o;
    }

    /** Ingredient lines as text, quantities multiplied by factor. */
    private static JSONArray ingredients(JSONObject r, double factor) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray ing = r.getJSONArray("ingredients");
        for (int i = 0; i < ing.length(); i++) {
            JSONObject x = ing.getJSONObject(i);
            out.put(x.has("q") ? quantity(x.getDouble("q") * factor) + " " + x.getString("t") : x.getString("t"));
        }
        return out;
    }

    private static String quantity(double q) throws Exception {
        long whole = (long) Math.floor(q + 1e-9);
        double frac = q - whole;
        String[] names = {"", "1/4", "1/3", "1/2", "2/3", "3/4", ""};
        double[] values = {0, 0.25, 1.0 / 3, 0.5, 2.0 / 3, 0.75, 1};
        for (int i = 0; i < values.length; i++) {
            if (Math.abs(frac - values[i]) < 0.04) {
                long w = i == values.length - 1 ? whole + 1 : whole;
                if (names[i].isEmpty()) return String.valueOf(w);
                return w == 0 ? names[i] : w + " " + names[i];
            }
        }
        return String.valueOf(Math.round(q * 100) / 100.0);
    }

    private List<JSONObject> recipesOf(JSONObject cat) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray codes = cat.getJSONArray("recipes");
        for (int i = 0; i < codes.length(); i++) if (recipes.containsKey(codes.getString(i))) out.add(recipes.get(codes.getString(i)));
        return out;
    }

    private JSONObject category(String name) throws Exception {
        if (categories.containsKey(name)) return categories.get(name);
        for (JSONObject c : categories.values())
            if (c.getString("name").equalsIgnoreCase(name.trim()) || c.getString("dbname").equalsIgnoreCase(name.trim())) return c;
        return null;
    }

    /** Recipes whose name, ingredients or categories hold any word of the query, best match first. */
    private List<JSONObject> search(String query) throws Exception {
        List<String> words = new ArrayList<>();
        for (String w : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) if (w.length() > 1) words.add(w);
        List<JSONObject> hits = new ArrayList<>();
        Map<JSONObject, Integer> score = new HashMap<>();
        for (JSONObject r : recipes.values()) {
            StringBuilder text = new StringBuilder(r.getString("name")).append(' ').append(r.getJSONArray("ingredients"));
            JSONArray cs = r.optJSONArray("categories");
            for (int i = 0; cs != null && i < cs.length(); i++) {
                JSONObject c = categories.get(cs.getString(i));
                text.append(' ').append(cs.getString(i)).append(' ').append(c == null ? "" : c.getString("name"));
            }
            String t = text.toString().toLowerCase(Locale.ROOT);
            int s = 0;
            for (String w : words) if (t.contains(w) || (w.endsWith("s") && t.contains(w.substring(0, w.length() - 1)))) s++;
            if (s > 0) { hits.add(r); score.put(r, s); }
        }
        hits.sort((a, b) -> score.get(b) - score.get(a));
        return hits;
    }

    private int followers(String dbname) throws Exception {
        JSONObject c = category(dbname);
        return (c == null ? 0 : c.optInt("followers")) + (Boolean.TRUE.equals(follows.get(dbname)) ? 1 : 0);
    }

    /** A category or search page: set = page number, nosRec = page size (download asks 40). */
    private JSONObject categoryPage(Map<String, String> p, boolean isSearch) throws Exception {
        String key = p.getOrDefault("page", "");
        JSONObject cat = isSearch ? null : category(key);
        List<JSONObject> list = cat != null ? recipesOf(cat) : search(key);
        JSONObject details = new JSONObject().put("recipeCount", list.size()).put("following", followers(key));
        if (p.containsKey("moreDetails")) return ok().put("categoryDetails", details);
        int set = toInt(p.get("set"), 0), size = toInt(p.get("nosRec"), data.optInt("pageSize", 10));
        int from = Math.max(0, set) * size, to = Math.min(list.size(), from + size);
        if (from >= to) return new JSONObject().put("message", "no more recipes").put("categoryDetails", details);
        JSONArray page = new JSONArray(), codes = new JSONArray();
        for (JSONObject r : list.subList(from, to)) { page.put(light(r)); codes.put(r.getString("code")); }
        JSONObject out = new JSONObject().put("recipes", page).put("recipeCodes", codes).put("categoryDetails", details);
        if (set == 0) out.put("topChips", chipsFor(list, cat));
        return out;
    }

    /** Other categories sharing recipes with this page, as chips. */
    private JSONArray chipsFor(List<JSONObject> list, JSONObject self) throws Exception {
        Set<String> seen = new LinkedHashSet<>();
        for (JSONObject r : list) {
            JSONArray cs = r.optJSONArray("categories");
            for (int i = 0; cs != null && i < cs.length(); i++) seen.add(cs.getString(i));
        }
        if (self != null) seen.remove(self.getString("dbname"));
        JSONArray chips = new JSONArray();
        for (String db : seen) {
            JSONObject c = categories.get(db);
            if (c != null && chips.length() < 6)
                chips.put(new JSONObject().put("name", c.getString("name")).put("category", db).put("displayflag", "").put("premiumflag", "all"));
        }
        return chips;
    }

    private JSONObject recipesReply(String codes, boolean fork) throws Exception {
        JSONArray out = new JSONArray();
        for (String c : codes.split("[,;|\\s]+")) {
            JSONObject r = c.isEmpty() ? null : recipe(c);
            if (r != null) out.put(full(r, fork || forks.contains(r.getString("code"))));
        }
        return new JSONObject().put("recipes", out);
    }

    private JSONObject attr(String code) throws Exception {
        JSONObject r = recipe(code);
        if (r == null) return new JSONObject().put("error", "unknown recipe");
        JSONArray cs = r.optJSONArray("categories");
        return new JSONObject().put("attr", new JSONObject().put("title", "Good to know").put("name", r.getString("name"))
                .put("desc", "Serves " + r.optInt("servings", 1) + ", ready in " + r.optString("duration") + ".")
                .put("deeplink", cs != null && cs.length() > 0 ? cs.getString(0) : ""));
    }

    private Reply servings(String code, String adjust) throws Exception {
        JSONObject r = recipe(code);
        int want = toInt(adjust, 0);
        if (r == null || want <= 0) return json(400, new JSONObject().put("error", "unknown recipe or servings"));
        return json(ok().put("code", r.getString("code")).put("serves", String.valueOf(want))
                .put("ingredients", ingredients(r, want / (double) r.optInt("servings", 1))));
    }

    private JSONObject comments(String code) throws Exception {
        JSONObject all = data.optJSONObject("comments");
        JSONArray list = all == null ? null : all.optJSONArray(code);
        if (list == null) list = new JSONArray();
        return new JSONObject().put("count", String.valueOf(list.length())).put("comments", list);
    }

    // ---------------------------------------------------------------- home, grid and onboarding

    private JSONObject home() throws Exception {
        JSONObject h = data.getJSONObject("home"), home = new JSONObject();
        home.put("categories", h.getJSONArray("categories")).put("scategories", h.optJSONArray("scategories"))
                .put("startSuper", h.optString("startSuper", "3"));
        JSONArray heroes = new JSONArray(), chips = new JSONArray(), banners = new JSONArray();
        JSONArray hs = h.getJSONArray("heroes");
        for (int i = 0; i < hs.length(); i++) {
            JSONObject x = hs.getJSONObject(i);
            heroes.put(new JSONObject().put("name", x.getString("name")).put("category", x.getString("category"))
                    .put("img", img(x.getString("image"))).put("displayflag", "true").put("premiumflag", "all"));
        }
        JSONArray ts = h.getJSONArray("topChips");
        for (int i = 0; i < ts.length(); i++) {
            JSONObject x = ts.getJSONObject(i);
            chips.put(new JSONObject().put("name", x.getString("name")).put("category", x.getString("category"))
                    .put("displayflag", x.optString("color")).put("premiumflag", "all"));
        }
        JSONArray bs = h.getJSONArray("banners");
        for (int i = 0; i < bs.length(); i++) {
            JSONObject x = bs.getJSONObject(i);
            banners.put(new JSONObject().put("name", x.getString("name")).put("category", x.getString("category"))
                    .put("img", img(x.getString("image"))).put("displayflag", "true").put("premiumflag", "all"));
        }
        home.put("sheroes", heroes).put("topChips", chips).put("banners", banners)
                .put("categoryList", lists(h.getJSONArray("categoryLists"))).put("bannerList", lists(h.getJSONArray("bannerLists")))
                .put("dockedbanners", new JSONArray());
        JSONArray cats = new JSONArray(), codes = new JSONArray();
        Set<String> all = new LinkedHashSet<>();
        for (JSONObject c : categories.values()) {
            JSONArray rs = new JSONArray();
            for (JSONObject r : recipesOf(c)) { rs.put(light(r)); all.add(r.getString("code")); }
            cats.put(new JSONObject().put("category", c.getString("dbname")).put("name", c.getString("name")).put("recipes", rs));
        }
        for (String c : all) codes.put(c);
        return new JSONObject().put("version", data.optString("version", "1")).put("home", home)
                .put("category", cats).put("scategory", new JSONArray()).put("recipelist", codes);
    }

    /** categoryList / bannerList entries: {name, deeplink, children:[{category, name, images, recipeCount}]} */
    private JSONArray lists(JSONArray src) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < src.length(); i++) {
            JSONObject x = src.getJSONObject(i);
            JSONArray kids = new JSONArray(), names = x.getJSONArray("children");
            for (int j = 0; j < names.length(); j++) {
                JSONObject c = categories.get(names.getString(j));
                if (c == null) continue;
                kids.put(new JSONObject().put("category", c.getString("dbname")).put("name", c.getString("name"))
                        .put("images", img(c.getString("image"))).put("recipeCount", String.valueOf(recipesOf(c).size()))
                        .put("displayflag", "true").put("premiumflag", "all").put("type", "category"));
            }
            out.put(new JSONObject().put("name", x.getString("name")).put("deeplink", x.getString("deeplink"))
                    .put("displayflag", "true").put("premiumflag", "all").put("children", kids));
        }
        return out;
    }

    private JSONObject newGrid() throws Exception {
        JSONObject g = data.getJSONObject("newGrid");
        return new JSONObject().put("categoryList", lists(g.getJSONArray("categoryLists"))).put("bannerList", lists(g.getJSONArray("bannerLists")));
    }

    private JSONObject onboard() throws Exception {
        JSONArray groups = new JSONArray(), src = data.getJSONObject("home").getJSONArray("onboardGroups");
        for (int i = 0; i < src.length(); i++) {
            JSONArray kids = new JSONArray(), names = src.getJSONObject(i).getJSONArray("children");
            for (int j = 0; j < names.length(); j++) {
                JSONObject c = categories.get(names.getString(j));
                if (c != null) kids.put(new JSONObject().put("name", c.getString("name")).put("category", c.getString("dbname")));
            }
            groups.put(new JSONObject().put("name", src.getJSONObject(i).getString("name")).put("children", kids));
        }
        return new JSONObject().put("home", new JSONObject().put("topChips", groups));
    }

    // ---------------------------------------------------------------- favourites, follows, collections

    private JSONObject setFavourite(String code, String status) throws Exception {
        JSONObject r = recipe(code);
        String c = r == null ? code : r.getString("code");
        if ("0".equals(status)) favourites.remove(c); else { favourites.remove(c); favourites.add(c); }
        return ok().put("code", c).put("favstatus", status);
    }

    private static JSONArray newestFirst(Set<String> codes) throws Exception {
        List<String> l = new ArrayList<>(codes);
        Collections.reverse(l);
        JSONArray out = new JSONArray();
        for (String c : l) out.put(c);
        return out;
    }

    private JSONObject follow(Map<String, String> p) throws Exception {
        String cat = p.getOrDefault("category", "");
        boolean on = "true".equals(p.containsKey("follow") ? p.get("follow") : p.get("followCat"));
        follows.put(cat, on);
        return ok().put("category", cat).put("follow", on).put("followers", followers(cat));
    }

    private void addToCollection(String code, String name) throws Exception {
        JSONObject e = collections.get(code);
        if (e == null) {
            e = new JSONObject().put("code", code).put("added_time", String.valueOf(System.currentTimeMillis())).put("collections", "");
            collections.put(code, e);
        }
        String names = e.getString("collections");
        if (!("," + names + ",").contains("," + name + ",")) e.put("collections", names.isEmpty() ? name : names + "," + name);
    }

    /** ?code=&added_time=&collections=a,b replaces the recipe's collections; an empty list removes it. */
    private JSONObject uploadCollections(Map<String, String> p) throws Exception {
        JSONObject r = recipe(p.get("code"));
        String code = r == null ? p.get("code") : r.getString("code");
        String names = p.getOrDefault("collections", "").trim();
        collections.remove(code);
        for (String n : names.split(",")) if (!n.trim().isEmpty()) addToCollection(code, n.trim());
        if (collections.containsKey(code) && !p.get("added_time").isEmpty()) collections.get(code).put("added_time", p.get("added_time"));
        return ok().put("code", code).put("collections", names);
    }

    private JSONObject collectionsReply() throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject e : collections.values()) {
            JSONObject r = recipes.get(e.getString("code"));
            out.put(new JSONObject().put("code", e.getString("code")).put("name", r == null ? "" : r.getString("name"))
                    .put("img", r == null ? "" : img(r.getString("image"))).put("added_time", e.getString("added_time"))
                    .put("collections", e.getString("collections")));
        }
        return new JSONObject().put("collections", out);
    }

    private JSONObject deleteUserData() throws Exception {
        // Clears only the in-memory state. Forks and collections listed in data.json come back
        // only when a new server is started.
        favourites.clear(); forks.clear(); follows.clear(); collections.clear(); widgetCalls.clear();
        return ok().put("message", "user data deleted");
    }

    // ---------------------------------------------------------------- diets, stories, articles, widget

    private JSONArray dayPlans(JSONObject plan, String dietKey) throws Exception {
        JSONArray days = new JSONArray(), src = plan.getJSONArray("days");
        String[] meals = {"Breakfast", "Lunch", "Dinner", "Snack"};
        for (int d = 0; d < src.length(); d++) {
            JSONObject day = src.getJSONObject(d);
            JSONArray ex = new JSONArray(), codes = day.getJSONArray("meals");
            int cal = 0, carb = 0;
            String image = img("diet-" + dietKey);
            for (int m = 0; m < codes.length(); m++) {
                JSONObject r = recipes.get(codes.getString(m));
                if (r == null) continue;
                JSONObject n = r.optJSONObject("nutrition");
                int c = n == null ? 0 : n.optInt("cal"), cb = n == null ? 0 : n.optInt("carb");
                cal += c; carb += cb;
                if (m == 0) image = img(r.getString("image"));
                ex.put(new JSONObject().put("title", r.getString("name")).put("name", meals[Math.min(m, meals.length - 1)])
                        .put("nutrition", new JSONObject().put("cal", c).put("carb", cb).put("sug", cb))
                        .put("code", r.getString("code")).put("desc", r.optString("duration")).put("video", "").put("loop", 0));
            }
            days.put(new JSONObject().put("_id", dietKey + "-" + (d + 1)).put("title", day.getString("title"))
                    .put("desc", plan.getString("name")).put("image", image).put("isHero", d == 0).put("listed", true)
                    .put("loop", 0).put("cal", cal).put("carb", carb).put("sug", carb).put("exercises", ex));
        }
        return days;
    }

    private JSONObject dietPlans(String file, String appname) throws Exception {
        JSONArray diets = data.getJSONArray("diets"), you = new JSONArray(), all = new JSONArray();
        JSONObject chosen = null;
        for (int i = 0; i < diets.length(); i++) if (diets.getJSONObject(i).getString("appName").equals(appname)) chosen = diets.getJSONObject(i);
        for (int i = 0; chosen == null && i < diets.length(); i++) if (diets.getJSONObject(i).getString("file").equals(file)) chosen = diets.getJSONObject(i);
        for (int i = 0; i < diets.length(); i++) {
            JSONObject diet = diets.getJSONObject(i);
            JSONArray plans = diet.getJSONArray("plans");
            for (int j = 0; j < plans.length(); j++) {
                JSONObject plan = new JSONObject().put("name", plans.getJSONObject(j).getString("name"))
                        .put("cat", plans.getJSONObject(j).getString("cat")).put("days", dayPlans(plans.getJSONObject(j), diet.getString("file")));
                all.put(plan);
                if (chosen == null || chosen == diet) you.put(plan);
            }
        }
        return new JSONObject().put("plans", new JSONObject().put("you", you).put("all", all));
    }

    private JSONArray dietList() throws Exception {
        JSONArray diets = data.getJSONArray("diets"), out = new JSONArray();
        for (int i = 0; i < diets.length(); i++) {
            JSONObject d = diets.getJSONObject(i);
            String info = new JSONObject().put("description", d.getString("description")).put("quote", d.getString("quote")).put("goals", d.getJSONArray("goals")).toString();
            out.put(new JSONObject().put("name", d.getString("name")).put("keyWord", d.getString("file"))
                    .put("category", d.getString("cat")).put("imageUrl", img(d.getString("image")))
                    .put("description", d.getString("description")).put("appName", d.getString("appName")).put("dietData", info));
        }
        return out;
    }

    private JSONObject stories(String page) throws Exception {
        JSONArray out = new JSONArray(), src = data.getJSONArray("stories");
        // Stories are returned only for page 1, or for a page that is 0, negative or not a number
        // (toInt falls back to 1). Any later page is empty, so paging ends after one call.
        for (int i = 0; toInt(page, 1) <= 1 && i < src.length(); i++) {
            JSONObject s = src.getJSONObject(i);
            out.put(new JSONObject().put("title", s.getString("title")).put("text", s.getString("text"))
                    .put("imageUrl", img(s.getString("image"))).put("backgroundUrl", img(s.getString("background"))).put("color", s.getString("color")));
        }
        return new JSONObject().put("stories", out);
    }

    /** Articles whose heading, text or keywords hold a word of q; all of them when q is empty. */
    private JSONArray articles(String q) throws Exception {
        JSONArray out = new JSONArray(), src = data.getJSONArray("articles");
        String[] words = q.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
        for (int i = 0; i < src.length(); i++) {
            JSONObject a = src.getJSONObject(i);
            String text = (a.getString("heading") + " " + a.getString("sentences") + " " + a.optJSONArray("keywords")).toLowerCase(Locale.ROOT);
            boolean hit = q.trim().isEmpty();
            for (String w : words) if (w.length() > 2 && text.contains(w.endsWith("s") ? w.substring(0, w.length() - 1) : w)) hit = true;
            if (hit) out.put(new JSONObject().put("heading", a.getString("heading")).put("url", a.getString("url"))
                    .put("img", img(a.getString("image"))).put("sentences", a.getString("sentences")));
        }
        return out;
    }

    private JSONObject widgetArticle() throws Exception {
        JSONObject a = articles("").getJSONObject(0), w = data.getJSONObject("widgetArticle");
        return new JSONObject().put("heading", a.getString("heading")).put("url", a.getString("url")).put("img", a.getString("img"))
                .put("icon", img(w.getString("icon"))).put("startGrad", w.getString("startGrad")).put("endGrad", w.getString("endGrad"));
    }

    /** Recipe of the day for the calorie widget; the streak counts this user's refreshes. */
    private JSONObject widgetStatus(String user) throws Exception {
        List<JSONObject> all = new ArrayList<>(recipes.values());
        // The recipe of the day is the day of the year modulo the recipe count, in data.json
        // order. It changes daily and cycles through the recipes. currentStreak below is only this
        // user's call count since start or the last deletion, not a run of consecutive days.
        JSONObject r = all.get(LocalDate.now().getDayOfYear() % all.size());
        widgetCalls.merge(user, 1, Integer::sum);
        return new JSONObject().put("status", "ok").put("currentStreak", widgetCalls.get(user))
                .put("cookAiData", new JSONObject().put("title", r.getString("name")).put("imageUrl", img(r.getString("image"))));
    }

    // ---------------------------------------------------------------- assistant stand-ins (no model)

    /** Recipe import: reads the page Markdown sent as ogQuery and lists its name, ingredients and steps. */
    private JSONObject importRecipe(String body) throws Exception {
        // No page is fetched and no model is called. Name, ingredients and steps come only from
        // headings, numbered lines and bullets in the sent Markdown, and servings and duration are
        // always empty.
        String md = body.trim().startsWith("{") ? new JSONObject(body).optString("ogQuery") : body;
        md = md.replace("\\n", "\n").replace("\\\"", "\"").replace("\\'", "'");
        String name = "", section = "";
        JSONArray ing = new JSONArray(), dir = new JSONArray();
        for (String raw : md.split("\n")) {
            String line = raw.trim();
            if (line.isEmpty()) continue;
            String lower = line.toLowerCase(Locale.ROOT);
            if (line.startsWith("#") || (line.endsWith(":") && line.length() < 40)) {
                String h = line.replaceAll("^#+\\s*|:$", "").trim();
                if (name.isEmpty() && !lower.contains("ingredient") && !lower.matches(".*(direction|instruction|method|step).*")) name = h;
                section = lower.contains("ingredient") ? "ing" : lower.matches(".*(direction|instruction|method|step).*") ? "dir" : section;
            } else if (line.matches("^\\d+[.)]\\s+.*") || "dir".equals(section)) {
                dir.put(line.replaceAll("^\\d+[.)]\\s+|^[-*•]\\s+", ""));
            } else if (line.matches("^[-*•]\\s+.*")) {
                ing.put(line.replaceAll("^[-*•]\\s+", ""));
            } else if (name.isEmpty()) {
                name = line;
            }
        }
        return new JSONObject().put("status", "ok").put("data", new JSONObject().put("name", name.isEmpty() ? "Imported recipe" : name)
                .put("ingredients", ing).put("directions", dir).put("servings", "").put("duration", ""));
    }

    /** Recipe transformer: builds a Markdown recipe from the query SwapIngredientActivity sends. */
    private static String assistant(String details) throws Exception {
        // Ingredients are never rewritten. For example, "Substitute - butter, eggs" gives the
        // title suffix "(with swaps)", two "Swap out …" lines, and a *(swap)* tag on each
        // ingredient line that names butter or eggs. Modify only lists the wanted labels under
        // Changes.
        String query = details;
        try { query = new JSONObject(details).getJSONObject("PARAMS").getString("query"); } catch (Exception ignored) { }
        String mode = "", wanted = "", name = "", serves = "";
        List<String> ing = new ArrayList<>(), dir = new ArrayList<>();
        for (String raw : query.split("\n")) {
            String line = raw.trim();
            if (line.startsWith("Modify as -") || line.startsWith("Substitute -")) {
                mode = line.startsWith("Modify") ? "Modify" : "Substitute";
                wanted = line.substring(line.indexOf('-') + 1).trim().replaceAll(",\\s*$", "");
            } else if (line.startsWith("Recipe details:")) name = line.substring(15).trim();
            else if (line.startsWith("Ingredients:")) ing = items(line.substring(12).trim());
            else if (line.startsWith("Directions:")) dir = items(line.substring(11).trim());
            else if (line.startsWith("Serves:")) serves = line.substring(7).trim();
        }
        List<String> picks = new ArrayList<>();
        for (String w : wanted.split(",")) if (!w.trim().isEmpty()) picks.add(w.trim());
        String label = "Modify".equals(mode) ? String.join(", ", picks) : "with swaps";
        StringBuilder md = new StringBuilder("**Name**: \"").append(name.isEmpty() ? "Your recipe" : name).append(" (").append(label).append(")\"\n\n");
        md.append("### Changes\n");
        if ("Modify".equals(mode)) for (String w : picks) md.append("- Made to suit: ").append(w).append('\n');
        else for (String w : picks) md.append("- Swap out ").append(w).append(" for a similar ingredient you have\n");
        md.append("\n### Ingredients\n");
        for (String i : ing) {
            String mark = "";
            for (String w : picks) if ("Substitute".equals(mode) && i.toLowerCase(Locale.ROOT).contains(w.toLowerCase(Locale.ROOT))) mark = " *(swap)*";
            md.append("- ").append(i).append(mark).append('\n');
        }
        md.append("\n### Directions\n");
        for (int i = 0; i < dir.size(); i++) md.append(i + 1).append(". ").append(dir.get(i)).append('\n');
        if (!serves.isEmpty()) md.append("\n**Serves**: ").append(serves).append('\n');
        return md.toString();
    }

    /** A JSON array of strings, or else lines / sentences of plain text. */
    private static List<String> items(String text) throws Exception {
        List<String> out = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(text);
            for (int i = 0; i < a.length(); i++) out.add(a.getString(i));
        } catch (Exception e) {
            for (String s : text.split("\\s*(\\||;|\\.\\s)\\s*")) if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    // ---------------------------------------------------------------- placeholder images

    /** A 96x96 solid-colour PNG; the colour comes from the name. */
    private Reply png(String rawName) {
        String name = decode(rawName).replaceAll("\\.(png|jpg|jpeg|webp)$", "");
        byte[] bytes = pngs.computeIfAbsent(name, ReplacementServer::solidPng);
        return new Reply(200, "image/png", bytes);
    }

    private static byte[] solidPng(String name) {
        // Each channel is 90 plus seven bits of the name's hash, so every channel lies between 90
        // and 217 and the same name always gives the same colour. png() caches the bytes per name
        // for the server's life.
        int h = name.hashCode(), w = 96;
        byte r = (byte) (90 + (h & 0x7F)), g = (byte) (90 + ((h >> 7) & 0x7F)), b = (byte) (90 + ((h >> 14) & 0x7F));
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++)
            for (int x = 0; x < w; x++) {
                int o = y * (1 + 3 * w) + 1 + 3 * x;
                raw[o] = r; raw[o + 1] = g; raw[o + 2] = b;
            }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, body.length);
        out.write(t, 0, 4);
        out.write(body, 0, body.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24); out.write(v >>> 16); out.write(v >>> 8); out.write(v);
    }

    private static int toInt(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return fallback; }
    }
}

/*
 * Stand-in for the quote service and the stock-list host, which cannot be reached here. It
 * answers every path the app asks on 127.0.0.1 (point the app at it with the system property
 * "markets.server"), each answer computed from one data file (stubs/market-data.txt, or the file
 * the property "markets.data" names). It reads raw request lines itself, so a '^' in a query
 * string is accepted as the app sends it.
 */
package marketstub;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class MarketServer implements Closeable {

    /** One line of the data file. */
    static final class Quote {
        String symbol, name, exchange, kind, sector;
        double price, previousClose;
        long volume;
        /** Daily closes, oldest first, ending with the previous close and today's price; null for a day without trading. */
        List<Double> closes = new ArrayList<>();
        String[] analyst;
        String[] headlines;

        double change() {
            return price - previousClose;
        }

        double percent() {
            return change() / previousClose * 100;
        }
    }

    private static final String[] ANALYST_KEYS = {"targetHighPrice", "targetLowPrice", "targetMeanPrice",
            "targetMedianPrice", "recommendationKey", "recommendationMean", "totalCash", "totalDebt",
            "totalRevenue", "grossMargins"};

    private final Map<String, Quote> quotes = new LinkedHashMap<>();
    private final ServerSocket socket;

    private MarketServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            Quote q = new Quote();
            q.symbol = f[0];
            q.name = f[1];
            q.exchange = f[2];
            q.kind = f[3];
            q.sector = f[4];
            q.price = Double.parseDouble(f[5]);
            q.previousClose = Double.parseDouble(f[6]);
            q.volume = Long.parseLong(f[7]);
            for (String close : f[8].split(",", -1)) {
                q.closes.add(close.isEmpty() ? null : Double.valueOf(close));
            }
            q.closes.add(q.previousClose);
            q.closes.add(q.price);
            q.analyst = f[9].isEmpty() ? null : f[9].split(",");
            q.headlines = f[10].isEmpty() ? new String[0] : f[10].split(";");
            quotes.put(q.symbol, q);
        }
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "market-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts a server on a free port of 127.0.0.1 with the data file the settings name. */
    public static MarketServer start() throws IOException {
        return new MarketServer(System.getProperty("markets.data", "stubs/market-data.txt"));
    }

    /** The address to give the app as "markets.server". */
    public String url() {
        // Plain HTTP, where the quote service is reached over HTTPS.
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        MarketServer server = start();
        System.out.println("markets.server=" + server.url());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread worker = new Thread(() -> serve(client), "market-server-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                // Headers are not needed.
            }
            if (requestLine == null) {
                return;
            }
            String target = requestLine.split(" ")[1];
            int mark = target.indexOf('?');
            String path = decode(mark < 0 ? target : target.substring(0, mark));
            Map<String, String> query = new HashMap<>();
            if (mark >= 0) {
                for (String pair : target.substring(mark + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                    }
                }
            }
            String[] answer;
            try {
                answer = answer(path, query);
            } catch (RuntimeException e) {
                answer = null;
            }
            byte[] body = answer == null ? new byte[0] : answer[1].getBytes(StandardCharsets.UTF_8);
            String head = (answer == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\n"
                    + "Content-Type: " + (answer == null ? "text/plain" : answer[0]) + "; charset=utf-8\r\n"
                    + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
            OutputStream out = c.getOutputStream();
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // The client went away or sent something unreadable; nothing more to answer.
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** The content type and body for a path, or null for 404. */
    private String[] answer(String path, Map<String, String> query) {
        List<Quote> all = new ArrayList<>(quotes.values());
        switch (path) {
            case "/stock/list.php":
                return new String[]{"application/json", stockList(all)};
            case "/world-indices":
            case "/markets/":
                return html("World Indices", ofKind(all, "index"));
            case "/cryptocurrencies":
                return html("Cryptocurrencies", ofKind(all, "crypto"));
            case "/most-active":
                return html("Most Active", mostActive(all));
            case "/gainers":
                return html("Gainers", gainers(all));
            case "/losers":
                return html("Losers", losers(all));
            case "/v7/finance/spark":
                return new String[]{"application/json", spark(query.getOrDefault("symbols", ""))};
            case "/v1/finance/search":
                return new String[]{"application/json", search(all, query.getOrDefault("q", ""))};
            case "/rss/2.0/headline":
                return quotes.containsKey(query.get("s")) ? new String[]{"application/rss+xml", rss(quotes.get(query.get("s")))} : null;
            default:
                return byPrefix(path, query);
        }
    }

    private String[] byPrefix(String path, Map<String, String> query) {
        String[] parts = path.split("/");
        if (path.startsWith("/news/") && parts.length == 4) {
            Quote q = quotes.get(parts[2]);
            int n = Integer.parseInt(parts[3]);
            return q == null || n < 1 || n > q.headlines.length ? null : new String[]{"text/html",
                    "<html><body><h1>" + escape(q.headlines[n - 1]) + "</h1><p>" + escape(q.name) + "</p></body></html>"};
        }
        Quote q = parts.length == 0 ? null : quotes.get(parts[parts.length - 1]);
        if (q == null) {
            // An unknown symbol's chart has no result list, only an error.
            return path.startsWith("/v8/finance/chart/") ? new String[]{"application/json",
                    "{\"chart\":{\"result\":null,\"error\":{\"code\":\"Not Found\",\"description\":\"No data found\"}}}"} : null;
        }
        if (path.startsWith("/v8/finance/chart/")) {
            return new String[]{"application/json", chart(q, query.getOrDefault("range", "1d"), query.getOrDefault("interval", "1d"))};
        }
        if (path.startsWith("/v6/finance/quoteSummary/")) {
            // Always answers with financialData and ignores the query, whereas the service returns
            // only the modules its "modules" parameter names.
            return new String[]{"application/json", quoteSummary(q)};
        }
        return null;
    }

    private static List<Quote> filter(List<Quote> all, Predicate<Quote> keep, Comparator<Quote> order) {
        List<Quote> list = all.stream().filter(keep).collect(Collectors.toList());
        if (order != null) {
            list.sort(order);
        }
        return list;
    }

    private static List<Quote> ofKind(List<Quote> all, String kind) {
        return filter(all, q -> q.kind.equals(kind), null);
    }

    /** Stocks by volume, largest first. */
    private static List<Quote> mostActive(List<Quote> all) {
        return filter(all, q -> q.kind.equals("stock"), Comparator.comparingLong((Quote q) -> q.volume).reversed());
    }

    /** Rising stocks, largest percent change first. */
    private static List<Quote> gainers(List<Quote> all) {
        return filter(all, q -> q.kind.equals("stock") && q.change() > 0, Comparator.comparingDouble(Quote::percent).reversed());
    }

    /** Falling stocks, largest percent fall first. */
    private static List<Quote> losers(List<Quote> all) {
        return filter(all, q -> q.kind.equals("stock") && q.change() < 0, Comparator.comparingDouble(Quote::percent));
    }

    /**
     * A page with one table row a quote; cell 3 is "price change (percent)", cells 4 to 7 volume,
     * average volume, market cap and P/E, the last three "N/A" as the data file has none.
     */
    private static String[] html(String title, List<Quote> list) {
        StringBuilder b = new StringBuilder("<html><head><title>").append(title)
                .append("</title></head><body><table><thead><tr><th>Symbol</th><th>Name</th><th>Exchange</th>"
                        + "<th>Price</th><th>Volume</th><th>Avg Volume</th><th>Market Cap</th><th>P/E</th></tr></thead><tbody>");
        for (Quote q : list) {
            b.append("<tr><td>").append(escape(q.symbol)).append("</td><td>").append(escape(q.name))
                    .append("</td><td>").append(q.exchange).append("</td><td>")
                    .append(String.format(Locale.US, "%,.2f %+.2f (%+.2f%%)", q.price, q.change(), q.percent()))
                    .append("</td><td>").append(q.volume).append("</td><td>N/A</td><td>N/A</td><td>N/A</td></tr>");
        }
        return new String[]{"text/html", b.append("</tbody></table></body></html>").toString()};
    }

    /**
     * One element a row; column i of each list: most active, crypto, losers, gainers, ETFs,
     * trending (largest moves) and sectors. A list that runs short gives "".
     */
    private static String stockList(List<Quote> all) {
        List<List<String>> columns = new ArrayList<>();
        Function<List<Quote>, List<String>> symbols = l -> l.stream().map(q -> q.symbol).collect(Collectors.toList());
        columns.add(symbols.apply(mostActive(all)));
        columns.add(symbols.apply(ofKind(all, "crypto")));
        columns.add(symbols.apply(losers(all)));
        columns.add(symbols.apply(gainers(all)));
        columns.add(symbols.apply(ofKind(all, "etf")));
        columns.add(symbols.apply(filter(all, q -> true, Comparator.comparingDouble((Quote q) -> Math.abs(q.percent())).reversed())));
        columns.add(new ArrayList<>(all.stream().map(q -> q.sector).collect(Collectors.toCollection(LinkedHashSet::new))));
        String[] keys = {"MA", "CC", "TL", "TG", "ETF", "NA1", "Sector"};
        int rows = columns.stream().mapToInt(List::size).max().orElse(0);
        StringBuilder b = new StringBuilder("[");
        for (int r = 0; r < rows; r++) {
            b.append(r == 0 ? "{" : ",{");
            for (int k = 0; k < keys.length; k++) {
                List<String> column = columns.get(k);
                b.append(k == 0 ? "" : ",").append(json(keys[k])).append(':').append(json(r < column.size() ? column.get(r) : ""));
            }
            b.append('}');
        }
        return b.append(']').toString();
    }

    private String spark(String symbols) {
        StringBuilder b = new StringBuilder("{\"spark\":{\"result\":[");
        String sep = "";
        for (String symbol : symbols.split(",")) {
            Quote q = quotes.get(symbol);
            if (q == null) {
                continue;
            }
            // Each response holds only meta, whereas the service's spark response also carries the
            // timestamps and closing prices of the sparkline.
            b.append(sep).append("{\"symbol\":").append(json(q.symbol)).append(",\"response\":[{\"meta\":{\"symbol\":")
                    .append(json(q.symbol)).append(",\"exchangeName\":").append(json(q.exchange))
                    .append(",\"regularMarketPrice\":").append(q.price).append(",\"chartPreviousClose\":")
                    .append(q.previousClose).append(",\"previousClose\":").append(q.previousClose).append("}}]}");
            sep = ",";
        }
        return b.append("],\"error\":null}}").toString();
    }

    /**
     * The points of the range, one an interval, ending now. A close stands at the end of its day,
     * today's price now; points between two closes lie on the line between them, and a point next
     * to a day without trading is null. Points before the first close are left out.
     */
    private static String chart(Quote q, String range, String interval) {
        long day = 86_400;
        long now = System.currentTimeMillis() / 60_000 * 60;
        long span = Map.of("1d", 1L, "5d", 5L, "1mo", 30L, "3mo", 91L, "6mo", 182L, "1y", 365L, "2y", 730L, "5y", 1826L)
                .getOrDefault(range, 1L) * day;
        long step = Map.of("1m", 60L, "5m", 300L, "1d", day, "5d", 5 * day, "1wk", 7 * day)
                .getOrDefault(interval, day);
        int last = q.closes.size() - 1;
        StringBuilder times = new StringBuilder();
        StringBuilder highs = new StringBuilder();
        // The timestamps step evenly through the whole span, nights and weekends included, whereas
        // the service gives points only for trading times.
        for (long t = now - span; t <= now; t += step) {
            double at = last - (now - t) / (double) day;
            if (at < 0) {
                continue;
            }
            int before = (int) Math.floor(at);
            int after = Math.min(before + 1, last);
            Double a = q.closes.get(before);
            Double b = q.closes.get(after);
            String value = a == null || b == null ? "null"
                    : String.format(Locale.US, "%.4f", a + (b - a) * (at - before));
            times.append(times.length() == 0 ? "" : ",").append(t);
            highs.append(highs.length() == 0 ? "" : ",").append(value);
        }
        // Only a high list is given, whereas the service's quote indicators also carry open, low,
        // close and volume lists.
        return "{\"chart\":{\"result\":[{\"meta\":{\"symbol\":" + json(q.symbol) + "},\"timestamp\":[" + times
                + "],\"indicators\":{\"quote\":[{\"high\":[" + highs + "]}]}}],\"error\":null}}";
    }

    private static String quoteSummary(Quote q) {
        StringBuilder b = new StringBuilder("{\"quoteSummary\":{\"result\":[{\"financialData\":{\"maxAge\":86400,")
                .append("\"financialCurrency\":\"USD\",\"currentPrice\":")
                .append(figure(String.format(Locale.US, "%.2f", q.price)));
        for (int i = 0; q.analyst != null && i < ANALYST_KEYS.length; i++) {
            if (q.analyst[i].equals("-")) {
                continue;
            }
            b.append(',').append(json(ANALYST_KEYS[i])).append(':')
                    .append(ANALYST_KEYS[i].equals("recommendationKey") ? json(q.analyst[i]) : figure(q.analyst[i]));
        }
        return b.append("}}],\"error\":null}}").toString();
    }

    /** A figure as the service gives it: the number and its display text ("65.17B", "46.21%"). */
    private static String figure(String text) {
        double scale = text.endsWith("%") ? 0.01 : text.endsWith("B") ? 1e9 : text.endsWith("T") ? 1e12 : 1;
        double raw = Double.parseDouble(scale == 1 ? text : text.substring(0, text.length() - 1)) * scale;
        return "{\"raw\":" + raw + ",\"fmt\":" + json(text) + "}";
    }

    private String rss(Quote q) {
        SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>")
                .append(escape(q.symbol)).append(" headlines</title>");
        long now = System.currentTimeMillis();
        for (int i = 0; i < q.headlines.length; i++) {
            b.append("<item><title>").append(escape(q.headlines[i])).append("</title><link>")
                    .append(url()).append("/news/").append(q.symbol.replace("^", "%5E").replace("&", "%26")).append('/').append(i + 1)
                    .append("</link><pubDate>").append(date.format(new Date(now - i * 3_600_000L))).append("</pubDate></item>");
        }
        return b.append("</channel></rss>").toString();
    }

    /** Symbols or names that hold the text, ignoring case; symbols that start with it first. */
    private static String search(List<Quote> all, String text) {
        String t = text.toLowerCase(Locale.US);
        List<Quote> found = filter(all,
                q -> !t.isEmpty() && (q.symbol.toLowerCase(Locale.US).contains(t) || q.name.toLowerCase(Locale.US).contains(t)),
                Comparator.comparing((Quote q) -> !q.symbol.toLowerCase(Locale.US).startsWith(t)));
        // Only a quotes list, whereas the service's search answer also carries a news list and
        // more fields for each quote.
        StringBuilder b = new StringBuilder("{\"quotes\":[");
        for (int i = 0; i < found.size() && i < 10; i++) {
            Quote q = found.get(i);
            b.append(i == 0 ? "" : ",").append("{\"symbol\":").append(json(q.symbol)).append(",\"shortname\":")
                    .append(json(q.name)).append(",\"exchange\":").append(json(q.exchange)).append('}');
        }
        return b.append("]}").toString();
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

/*
 * Stand-in for the maker's servers (game operation, sign-in, billing). A plain local HTTP server
 * that lets the SDK's code run: the operate.server setting sends https://HOST/PATH?Q here as
 * /HOST/PATH?Q, and the routes are kept per host and path. It is not the maker's code.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every answer is HTTP 200 with a JSON body, {"code":200,"message":"ok","result":{...}} or
 * {"code":n,"message":"..."}, as the SDK reads them; only an unknown route (404) or a fault in a
 * route (500) answers with another HTTP status. State lives in memory: games, accounts, stats.
 * Tests start it in-process on a free port (start(0), then url()); tests and the start command
 * may change it through the areas' Java members or the /_admin/ routes.
 */
public final class StandInServer {
    /** Answers one call. */
    interface Route {
        JSONObject answer(Call call) throws Exception;
    }

    public final Games games = new Games();
    public final Accounts accounts = new Accounts();
    public final Stats stats = new Stats();
    public final Protocols protocols = new Protocols();
    public final Payments payments = new Payments(accounts);
    public final Services services = new Services(accounts);
    public final Logins logins = new Logins(accounts, games);

    private final Map<String, Route> routes = new HashMap<>();
    public final Anti anti = new Anti(this);
    public final UserCentre userCentre = new UserCentre(this);
    public final Video video = new Video(this);
    private HttpServer http;
    private ExecutorService executor;
    private boolean verbose;

    public StandInServer() {
        games.register(this);
        accounts.register(this);
        stats.register(this);
        protocols.register(this);
        payments.register(this);
        services.register(this);
        logins.register(this);
    }

    /** Path is the request path on that host, e.g. route("api.example", "/openapiv2/conf.html", ...). */
    void route(String host, String path, Route route) {
        routes.put("/" + host + path, route);
    }

    /** Port 0 takes a free port. */
    public synchronized StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.createContext("/" + Video.FILES_HOST + "/", video::serveFile);
        http.start();
        return this;
    }

    public synchronized void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The value for the operate.server setting, e.g. http://127.0.0.1:8310. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        int status = 200;
        JSONObject answer;
        try {
            if (route == null) {
                status = 404;
                answer = Call.fail(404, "no route " + path);
            } else {
                Call call = new Call(exchange);
                synchronized (this) {
                    answer = route.answer(call);
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = Call.fail(500, String.valueOf(e));
        }
        if (answer instanceof Call.Moved) {
            status = 302;
            exchange.getResponseHeaders().set("Location", ((Call.Moved) answer).location);
        }
        // A HEAD answer has the status and headers only.
        boolean raw = answer instanceof Call.Raw;
        byte[] body = "HEAD".equals(exchange.getRequestMethod()) || status == 302 ? new byte[0]
                : raw ? ((Call.Raw) answer).bytes : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", raw ? ((Call.Raw) answer).type : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + answer);
        }
    }

    /** The start command: StandInServer [port], 8310 by default; logs each call. */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        server.verbose = true;
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8310);
        System.out.println("Stand-in server at " + server.url());
    }
}

// Stand-in for the warehouse's translateCell HTTP service, on 127.0.0.1: POST {"barcode": ...} with Basic auth,
// answered from the table cells.tsv (cell barcode, new barcode, title) as {"Error", "ErrorDesc", "NewBarcode", "Title"}.
// Start: java stubs/translateCell/warehouse/TranslateCellServer.java [port [user:password [table]]]
package warehouse;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslateCellServer {
    static final Pattern BARCODE = Pattern.compile("\"barcode\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082,
                args.length > 1 ? args[1] : "USERNAME:PASSWORD",
                Path.of(args.length > 2 ? args[2] : "stubs/translateCell/cells.tsv"));
        System.out.println("translateCell at http://127.0.0.1:" + server.getAddress().getPort() + "/sm.ut_vdlo/hs/stock");
    }

    public static HttpServer start(int port, String account, Path table) throws IOException {
        Map<String, String[]> cells = new HashMap<>();
        for (String line : Files.readAllLines(table)) {
            String[] fields = line.split("\t");
            cells.put(fields[0], fields);
        }
        String authorization = "Basic " + Base64.getEncoder().encodeToString(account.getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sm.ut_vdlo/hs/stock/translateCell", exchange -> {
            byte[] answer = new byte[0];
            int status = 200;
            Matcher barcode = BARCODE.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!exchange.getRequestMethod().equals("POST")) {
                status = 405;
            } else if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
            } else if (!barcode.find()) {
                status = 400;
            } else {
                String[] cell = cells.get(barcode.group(1));
                String json = cell == null
                        ? "{\"Error\":true,\"ErrorDesc\":\"Ячейка " + barcode.group(1) + " не найдена\",\"NewBarcode\":\"\",\"Title\":\"\"}"
                        : "{\"Error\":false,\"ErrorDesc\":\"\",\"NewBarcode\":\"" + cell[1] + "\",\"Title\":\"" + cell[2] + "\"}";
                answer = json.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(status, answer.length > 0 ? answer.length : -1);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }
}

/*
 * Stand-in for the game's score server, which is not part of this project: a plain local HTTP
 * server for runs and tests. It answers GET /submit_en.jsp?en=<query>: the query is the
 * colon-separated bytes that ScoreFetcher sends, decoded with the project's ByteCipher into
 * gameId:clientVersion:name:topScore:userId:userKey:gameKey:deviceId:platform. It keeps the best
 * score per name and answers the ten best as "rank. name score" entries joined by '@'.
 *
 * Start: java -cp target/classes:target/test-classes scoreserver.ScoreServer [port]   (default 8099)
 */
package scoreserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import unnamed.ByteCipher;

public final class ScoreServer {
    private final Map<String, Integer> best = new HashMap<String, Integer>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        new ScoreServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/submit_en.jsp", this::submit);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void submit(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String[] numbers = query.substring(query.indexOf("en=") + 3).split(":");
        byte[] data = new byte[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            data[i] = Byte.parseByte(numbers[i]);
        }
        String[] fields = new String(new ByteCipher("CIPHER_KEY_PLACEHOLDER".getBytes()).encrypt(data)).split(":");
        String answer;
        synchronized (best) {
            try {
                int score = Integer.parseInt(fields[3]);
                Integer old = best.get(fields[2]);
                if (old == null || old < score) {
                    best.put(fields[2], score);
                }
            } catch (NumberFormatException e) {
                // no top score yet: the list is answered as it stands
            }
            List<Map.Entry<String, Integer>> ranked = new ArrayList<Map.Entry<String, Integer>>(best.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < ranked.size() && i < 10; i++) {
                list.append(i == 0 ? "" : "@").append(i + 1).append(". ").append(ranked.get(i).getKey()).append(' ').append(ranked.get(i).getValue());
            }
            answer = list.toString();
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

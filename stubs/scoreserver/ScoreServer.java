/*
 * Stand-in for the game's score server, which can't be had here. It answers the three requests
 * that ScoreScreen and HighScoresScreen make and keeps what is posted while it runs:
 *   post_scores.py?name=&score=&longest_chain=&highest_scoring_chain=CHAIN,SCORE,MULTIPLIER
 *   get_scores.py?type=score|longest_chain|highest_scoring_chain&key=global
 *   get_high_score_categories.py?score=&longest_chain=&highest_scoring_chain=CHAIN,SCORE,MULTIPLIER
 * It listens on this machine only; the app reaches it through the JVM's http.proxyHost and
 * http.proxyPort settings. Start: java -cp target/classes scoreserver.ScoreServer PORT
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	private static final int TOP = 10;
	private static final String[] TYPES = { "score", "longest_chain", "highest_scoring_chain" };

	/** One posted result; chain holds the top chain's length, score and multiplier. */
	private static class Result {
		String name;
		long score;
		long longestChain;
		String[] chain;

		Result(Map<String, String> params) {
			name = params.getOrDefault("name", "");
			score = Long.parseLong(params.get("score"));
			longestChain = Long.parseLong(params.get("longest_chain"));
			chain = params.get("highest_scoring_chain").split(",");
		}

		// the value each list is ranked by
		long value(String type) {
			if (type.equals("score")) {
				return score;
			}
			return type.equals("longest_chain") ? longestChain : Long.parseLong(chain[1]);
		}

		String line(String type) {
			if (type.equals("highest_scoring_chain")) {
				return name + "," + String.join(",", chain);
			}
			return name + "," + value(type);
		}
	}

	private final List<Result> results = new ArrayList<Result>();
	private final HttpServer server;

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/android/GemSwype/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		StringBuilder body = new StringBuilder();
		int status = 200;
		try {
			if (path.endsWith("/post_scores.py")) {
				results.add(new Result(params));
				body.append("OK\n");
			} else if (path.endsWith("/get_scores.py")) {
				for (Result r : best(params.get("type"))) {
					body.append(r.line(params.get("type"))).append("\n");
				}
			} else if (path.endsWith("/get_high_score_categories.py")) {
				Result candidate = new Result(params);
				for (String type : TYPES) {
					List<Result> top = best(type);
					if (top.size() < TOP || candidate.value(type) > top.get(TOP - 1).value(type)) {
						body.append(body.length() > 0 ? ", " : "").append(type);
					}
				}
			} else {
				status = 404;
			}
		} catch (RuntimeException e) {
			status = 400;
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// the best results for a list, at most TOP
	private List<Result> best(String type) {
		List<Result> sorted = new ArrayList<Result>(results);
		sorted.sort(Comparator.comparingLong((Result r) -> r.value(type)).reversed());
		return sorted.subList(0, Math.min(TOP, sorted.size()));
	}

	public static void main(String[] args) throws IOException {
		new ScoreServer(Integer.parseInt(args[0]));
	}
}

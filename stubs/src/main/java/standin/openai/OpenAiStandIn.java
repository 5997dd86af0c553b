/*
 * Stands in for the OpenAI chat-completions API (POST /v1/chat/completions), which can't be reached here: a plain HTTP
 * server on a free localhost port. A request needs a bearer API key and at least one message; the answer has the
 * API's response format (one choice with an assistant message, usage counted in words) and its text is made from the
 * request: the model, the temperature and the last message's content. Refusals come in the API's error format.
 */
package standin.openai;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

public class OpenAiStandIn implements AutoCloseable {

    public static final String PATH = "/v1/chat/completions";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;

    private OpenAiStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public static OpenAiStandIn start() throws IOException {
        return new OpenAiStandIn();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + PATH;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (!"POST".equals(exchange.getRequestMethod())) {
            sendError(exchange, 405, "Only POST is allowed on " + PATH);
            return;
        }
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == "Bearer ".length()) {
            sendError(exchange, 401, "No API key was given (header Authorization: Bearer <key>)");
            return;
        }
        JsonNode request;
        try {
            request = MAPPER.readTree(exchange.getRequestBody());
        } catch (IOException ex) {
            sendError(exchange, 400, "The body is not JSON: " + ex.getMessage());
            return;
        }
        JsonNode messages = request.path("messages");
        String model = request.path("model").asText("");
        if (model.isEmpty() || !messages.isArray() || messages.isEmpty()) {
            sendError(exchange, 400, "A request needs a model and at least one message");
            return;
        }
        String question = messages.get(messages.size() - 1).path("content").asText("");
        String answer = String.format("%s (temperature %s) was asked: %s", model, request.path("temperature").asText("1"), question);
        int promptTokens = 0;
        for (JsonNode message : messages) {
            promptTokens += words(message.path("content").asText(""));
        }

        ObjectNode response = MAPPER.createObjectNode()
            .put("id", "chatcmpl-" + UUID.randomUUID())
            .put("object", "chat.completion")
            .put("created", System.currentTimeMillis() / 1000)
            .put("model", model);
        ObjectNode choice = response.putArray("choices").addObject().put("index", 0);
        choice.putObject("message").put("role", "assistant").put("content", answer);
        choice.put("finish_reason", "stop");
        response.putObject("usage")
            .put("prompt_tokens", promptTokens)
            .put("completion_tokens", words(answer))
            .put("total_tokens", promptTokens + words(answer));
        send(exchange, 200, response);
    }

    private static int words(String text) {
        return text.isBlank() ? 0 : text.trim().split("\\s+").length;
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        ObjectNode body = MAPPER.createObjectNode();
        body.putObject("error").put("message", message).put("type", "invalid_request_error").putNull("param").putNull("code");
        send(exchange, status, body);
    }

    private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

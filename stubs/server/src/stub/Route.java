/*
 * Each request reaches the route registered for its path, and what the route returns becomes the
 * response body.
 */
package stub;

/**
 * One endpoint of the stand-in server, registered with {@link Server#route(String, Route)}.
 * The result is sent as JSON through Gson (a Map, List, JsonElement or bean), or as is when it is a
 * String (text, or an HTML page when it starts with "<") or a byte[]; null sends an empty body. A thrown
 * exception answers 500 with its message.
 */
public interface Route {
    Object handle(Req req) throws Exception;
}

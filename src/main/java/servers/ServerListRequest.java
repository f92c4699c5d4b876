package servers;

// A request for the list of countries that have servers.
public final class ServerListRequest {
}

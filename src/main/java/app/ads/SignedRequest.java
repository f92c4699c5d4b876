/*
 * Pairs a request payload with a token string; both are fixed at construction.
 */
package app.ads;

public final class SignedRequest {
    public final RequestPayload request;
    public final String token;

    public SignedRequest(RequestPayload request, String token) {
        this.request = request;
        this.token = token;
    }
}

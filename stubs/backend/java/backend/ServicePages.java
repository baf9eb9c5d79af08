package backend;

import java.io.IOException;

/**
 * /v1/users/services: the sign-in page of a content service that the app shows in a web view
 * (loginService names the service). Signing in links the service account (the name typed in) to
 * the user of the device (without one, to the user the account is linked to, or a new user named
 * as the account: a user name made from it and the name typed in) and sends the web view to the
 * app's "yoyo" callback URL with the login answer, which the app catches; cancelling sends an
 * answer with errorCode 1103. Nothing is sold here: with subscribe=true too, a paid service's
 * account (supportsLimitedAccess in services.json) is at the free tier; only a test's own call
 * ({@link Backend#grantTier}) gives it a paid one. A guest (user id 0) stays one in the app: its
 * device's calls are then the signed-in user's.
 */
final class ServicePages {
    private ServicePages() {
    }

    static void handle(Backend b, Backend.Call c) throws IOException {
        String service = c.param("loginService");
        if (service == null || service.isEmpty()) {
            Backend.sendHtml(c.ex, 400, "<html><body>No service named</body></html>");
            return;
        }
        String name = c.param("screenName");
        if ("POST".equals(c.ex.getRequestMethod()) && name != null && !name.trim().isEmpty()) {
            Flap flap = b.flap;
            String json;
            synchronized (flap) {
                String serviceId = name.trim().toLowerCase();
                Flap.User u = c.me != null ? c.me : flap.findByService(service, serviceId);
                if (u == null) {
                    u = flap.createUser(flap.serviceUsername(service, serviceId), null, null, name.trim(), null);
                }
                flap.link(u, service, serviceId, name.trim(), name.trim());
                c.signIn(u);
                if ("0".equals(c.param("userid"))) {
                    b.guests.put(c.udid, u);
                }
                json = Json.write(flap.loginResult(u));
            }
            c.ex.getResponseHeaders().set("Location", Flap.OWN + "://yoyo?json=" + Backend.encode(json));
            Backend.send(c.ex, 302, "text/plain", new byte[0]);
            return;
        }
        String cancel = Flap.OWN + "://yoyo?json=" + Backend.encode(Json.write(Endpoints.loginFail(1103, "Cancelled")));
        StringBuilder page = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>");
        page.append("<h2>Sign in to ").append(Backend.html(service)).append("</h2>");
        if ("POST".equals(c.ex.getRequestMethod())) {
            page.append("<p>Please type your ").append(Backend.html(service)).append(" name.</p>");
        }
        page.append("<form method=\"post\" action=\"/v1/users/services\">");
        for (String hidden : new String[]{"loginService", "subscribe", "userid", "udid"}) {
            if (c.param(hidden) != null) {
                page.append("<input type=\"hidden\" name=\"").append(hidden).append("\" value=\"")
                        .append(Backend.html(c.param(hidden))).append("\">");
            }
        }
        page.append("<input name=\"screenName\" placeholder=\"Name\"> <input type=\"submit\" value=\"Sign in\"></form>");
        page.append("<p><a href=\"").append(Backend.html(cancel)).append("\">Cancel</a></p></body></html>");
        Backend.sendHtml(c.ex, 200, page.toString());
    }
}

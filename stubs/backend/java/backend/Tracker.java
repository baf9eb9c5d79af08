/*
 * Keeps every filed issue in memory, in filing order, under its key, and one counter numbers
 * issues across all projects, giving both the key suffix and the id: the first issue of project
 * APP gets key APP-1 and id 10001. handle is synchronized, so requests reach the map and the
 * counter one at a time, and reads find an issue by either its key or its id.
 */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The issue tracker that the app's "report an issue" files to, in the form of a JIRA-style REST
 * API: POST /rest/api/2/issue with {"fields": {"project": {"key"}, "summary", "description",
 * "issuetype": {"name"}}} files an issue and answers {id, key, self}; POST
 * /rest/api/2/issue/KEY/attachments adds a file (the screenshot); GET /rest/api/2/issue/KEY reads
 * an issue back and /browse/KEY shows it. The reporter is the one the fields name, else the user of
 * the Basic authorization. Attachments need the header "X-Atlassian-Token: no-check".
 */
final class Tracker {
    private final Map<String, Map<String, Object>> issues = new LinkedHashMap<>();
    private int next = 1;

    @SuppressWarnings("unchecked")
    synchronized void handle(Backend.Call c) throws IOException {
        String path = c.path;
        String method = c.ex.getRequestMethod();
        if (path.equals("/rest/api/2/issue") && "POST".equals(method)) {
            Map<String, Object> fields;
            try {
                fields = (Map<String, Object>) Json.parseMap(new String(c.body, StandardCharsets.UTF_8)).get("fields");
            } catch (RuntimeException e) {
                fields = null;
            }
            if (fields == null || fields.get("summary") == null || String.valueOf(fields.get("summary")).trim().isEmpty()) {
                send(c, 400, Json.map("errorMessages", List.of("An issue needs fields with a summary")));
                return;
            }
            Map<String, Object> project = (Map<String, Object>) fields.get("project");
            String projectKey = project != null && project.get("key") != null ? String.valueOf(project.get("key")) : "APP";
            String id = String.valueOf(10000 + next);
            String key = projectKey + "-" + next++;
            fields = new LinkedHashMap<>(fields);
            if (!(fields.get("reporter") instanceof Map)) {
                fields.put("reporter", Json.map("name", reporter(c)));
            }
            fields.put("attachment", new ArrayList<>());
            issues.put(key, Json.map("id", id, "key", key, "self", c.ex.getRequestHeaders().getFirst("Host") == null ? key
                    : "http://" + c.ex.getRequestHeaders().getFirst("Host") + "/rest/api/2/issue/" + id, "fields", fields));
            send(c, 201, Json.map("id", id, "key", key, "self", issues.get(key).get("self")));
            return;
        }
        String key = path.startsWith("/browse/") ? path.substring(8) : path.startsWith("/rest/api/2/issue/") ? path.substring(18) : "";
        boolean attach = key.endsWith("/attachments");
        if (attach) {
            key = key.substring(0, key.length() - "/attachments".length());
        }
        Map<String, Object> issue = find(key);
        if (issue == null) {
            send(c, 404, Json.map("errorMessages", List.of("Issue does not exist")));
            return;
        }
        Map<String, Object> fields = (Map<String, Object>) issue.get("fields");
        if (attach && "POST".equals(method)) {
            if (!"no-check".equals(c.ex.getRequestHeaders().getFirst("X-Atlassian-Token"))) {
                send(c, 403, Json.map("errorMessages", List.of("XSRF check failed")));
                return;
            }
            List<Object> attachments = (List<Object>) fields.get("attachment");
            Map<String, Object> a = Json.map("id", String.valueOf(20000 + attachments.size()), "filename", fileName(c), "size", c.body.length);
            attachments.add(a);
            send(c, 200, List.of(a));
        } else if (path.startsWith("/browse/")) {
            Backend.sendHtml(c.ex, 200, "<html><body><h1>" + Backend.html(issue.get("key") + " " + fields.get("summary")) + "</h1><pre>"
                    + Backend.html(String.valueOf(fields.get("description"))) + "</pre></body></html>");
        } else {
            send(c, 200, issue);
        }
    }

    private Map<String, Object> find(String keyOrId) {
        for (Map<String, Object> issue : issues.values()) {
            if (issue.get("key").equals(keyOrId) || issue.get("id").equals(keyOrId)) {
                return issue;
            }
        }
        return null;
    }

    private static String reporter(Backend.Call c) {
        String auth = c.ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            return pair.contains(":") ? pair.substring(0, pair.indexOf(':')) : pair;
        }
        return "anonymous";
    }

    /** The file name of a multipart upload, or "attachment". */
    private static String fileName(Backend.Call c) {
        String head = new String(c.body, 0, Math.min(c.body.length, 1024), StandardCharsets.ISO_8859_1);
        int i = head.indexOf("filename=\"");
        return i < 0 ? "attachment" : head.substring(i + 10, head.indexOf('"', i + 10));
    }

    private static void send(Backend.Call c, int status, Object answer) throws IOException {
        Backend.send(c.ex, status, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Runs an HTTP server on localhost that keeps users, sessions, biodatas with their member lists,
 * templates, feedback reports and stored files in memory, and handles each request under one lock
 * in handle. Paths under /files/ return stored bytes, other non-/api/ paths get 404, and /api/
 * requests are read as JSON or multipart and dispatched by endpoint name in answer, whose result,
 * or a code-400 failure built from a thrown RuntimeException's message, goes back as JSON with
 * HTTP status 200. Registering or signing in sets a new random a_code, and every endpoint past the
 * first switch needs a userId whose latest a_code matches, otherwise code 30 comes back.
 * up_user_info.php with an empty b_id first creates a biodata under a new id from the shared
 * counter. up_gen_report.php renders the biodata to a PDF with PDFBox, stores it and marks the
 * biodata generated, which moves it from the dashboard's draft list to its biodata list.
 */
package com.welrivel.biodata.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, whose PHP server can't be had: one HTTP server that keeps users,
 * sessions (a_code), biodatas with their member lists, images, templates, generated PDFs and
 * feedback in memory, answers the endpoints of the app's retrofit/API under /api/ from what it
 * stored, and serves every URL it hands out (files/). A request whose a_code is not its user's
 * latest gets code 30. Start: mvn -q test-compile exec:java; the app's setting app_url points here.
 */
public class BackendServer {
    /** The text keys of a biodata (model.BioInfo); one never set is answered as "". */
    static final List<String> BIO_KEYS = Arrays.asList("pi_uimage", "pi_uname", "pi_uemail", "pi_ubod",
            "pi_uaddress", "pi_uweb_url", "pi_twee_url", "pi_linkin", "pi_uph_no", "pi_religion", "pi_caste",
            "pi_zodiac", "pi_gotra", "pi_marital_status", "pi_manglik", "pi_blood_group", "pi_height", "pi_weight",
            "add_complexion", "pi_drink", "pi_smoke", "pi_diet", "pi_annual_incom", "pi_own_house", "pi_own_car",
            "pi_personal_statement", "pi_interest", "pi_declaration", "pi_moon_sign", "pi_signature", "edu_level",
            "edu_year", "edu_university", "edu_field", "work_type", "work_desc", "work_company_name", "work_city",
            "b_summery", "b_cover_info", "b_cover_date", "b_cover_addr", "birth_city", "birth_state",
            "birth_country", "current_city", "current_state", "current_country");
    /** The three member lists: request key, answer key (BioInfo's spelling), row key prefix. */
    static final String[][] LISTS = {{"family", "famiy", "f_"}, {"paternal", "paternal", "p_"}, {"maternal", "maternal", "m_"}};

    static class User {
        String id, name, email, password, aCode;
    }

    static class Bio {
        String id, userId, pdfUrl = "";
        boolean generated;
        JsonObject fields = new JsonObject();
        Map<String, List<JsonObject>> members = new HashMap<>();
    }

    static class Template {
        String id, name, image;
        Color color;
    }

    /** A received problem report and its attached files (part name to bytes). */
    public static class Report {
        public Map<String, String> fields = new HashMap<>();
        public Map<String, byte[]> files = new HashMap<>();
    }

    private final HttpServer server;
    private final String base;
    private final Gson gson = new Gson();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Bio> biodatas = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<Template>> templates = new HashMap<>();
    public final List<String> recoveryRequests = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    private int nextId = 1;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        List<Template> formal = new ArrayList<>();
        String[] names = {"Classic", "Floral", "Modern"};
        Color[] colors = {new Color(0x8E2442), new Color(0x2E7D32), new Color(0x1565C0)};
        for (int i = 0; i < names.length; i++) {
            Template template = new Template();
            template.id = String.valueOf(i + 1);
            template.name = names[i];
            template.color = colors[i];
            template.image = store("template-" + template.id + ".png", preview(colors[i]));
            formal.add(template);
        }
        templates.put("1", formal);
        for (String page : new String[]{"terms", "account", "privacy", "help", "faq", "works", "update"}) {
            store(page + ".html", ("<html><body><h1>" + page + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        server.start();
        System.out.println("Backend stand-in at " + server.base + "api/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            String name = path.substring(7);
            send(exchange, 200, name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".html") ? "text/html"
                    : name.endsWith(".png") ? "image/png" : "application/octet-stream", files.get(name));
            return;
        }
        if (!path.startsWith("/api/")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        JsonObject request = type != null && type.startsWith("multipart/")
                ? multipart(body, type.substring(type.indexOf("boundary=") + 9), parts)
                : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer;
        try {
            answer = answer(path.substring(5), request, parts);
        } catch (RuntimeException e) {
            answer = fail(e.getMessage());
        }
        send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String endpoint, JsonObject request, Map<String, byte[]> parts) {
        String email = text(request, "UserEmail");
        User user = users.get(email);
        switch (endpoint) {
            case "register.php":
                if (user != null) {
                    return fail("This email is already registered");
                }
                user = new User();
                user.id = String.valueOf(nextId++);
                user.name = text(request, "UserName");
                user.email = email;
                user.password = text(request, "Password");
                users.put(email, user);
                return signIn(user, "Registered successfully");
            case "login.php":
                if (user == null || !user.password.equals(text(request, "Password"))) {
                    return fail("Invalid email or password");
                }
                return signIn(user, "Signed in successfully");
            case "forgot_passcode.php":
                if (user == null) {
                    return fail("No account is registered with this email");
                }
                recoveryRequests.add(email);
                return ok("A password recovery mail has been sent to " + email);
            case "change_passcode.php":
                if (user == null || !user.password.equals(text(request, "Password"))) {
                    return fail("Your old password is wrong");
                }
                user.password = text(request, "newPassword");
                return ok("Your password has been changed");
            case "b_templet.php":
                List<Template> list = templates.get(text(request, "rt_id"));
                if (list == null) {
                    return fail("No templates of this type");
                }
                JsonArray templatelist = new JsonArray();
                for (Template template : list) {
                    JsonObject row = new JsonObject();
                    row.addProperty("rtf_id", template.id);
                    row.addProperty("b_image", template.image);
                    row.addProperty("b_templet", template.name);
                    templatelist.add(row);
                }
                JsonObject sample = ok("Templates");
                sample.add("templatelist", templatelist);
                return sample;
            case "feedback.php":
                if (userById(text(request, "userId")) == null) {
                    return fail("Unknown user");
                }
                Report report = new Report();
                for (String key : request.keySet()) {
                    report.fields.put(key, text(request, key));
                }
                report.files.putAll(parts);
                reports.add(report);
                return ok("Thank you, your report has been received");
        }
        // Every other endpoint carries the session: userId with the a_code of its latest sign-in.
        user = userById(text(request, "userId"));
        if (user == null || !user.aCode.equals(text(request, "a_code"))) {
            JsonObject expired = fail("Your session has expired, please sign in again");
            expired.addProperty("code", 30);
            return expired;
        }
        if (endpoint.equals("userdata.php")) {
            return dashboard(user);
        }
        if (endpoint.equals("up_user_info.php") && text(request, "b_id").isEmpty()) {
            Bio bio = new Bio();
            bio.id = String.valueOf(nextId++);
            bio.userId = user.id;
            biodatas.put(bio.id, bio);
            request.addProperty("b_id", bio.id);
        }
        Bio bio = biodatas.get(text(request, "b_id"));
        if (bio == null || !bio.userId.equals(user.id)) {
            return fail("Biodata not found");
        }
        switch (endpoint) {
            case "up_user_info.php":
                for (String key : request.keySet()) {
                    if (!key.equals("userId") && !key.equals("a_code") && !key.equals("b_id")) {
                        bio.fields.addProperty(key, text(request, key));
                    }
                }
                JsonObject saved = ok("Biodata saved");
                saved.addProperty("b_id", bio.id);
                return saved;
            case "biodata_info.php":
                JsonObject info = new JsonObject();
                for (String key : BIO_KEYS) {
                    info.addProperty(key, text(bio.fields, key));
                }
                for (String[] names : LISTS) {
                    info.add(names[1], gson.toJsonTree(bio.members.getOrDefault(names[0], new ArrayList<>())));
                }
                info.addProperty("b_pdf_url", bio.pdfUrl);
                JsonObject detail = ok("Biodata");
                detail.add("biodata", info);
                return detail;
            case "up_user_family.php":
            case "up_user_paternal.php":
            case "up_user_maternal.php":
                String[] names = LISTS[endpoint.startsWith("up_user_family") ? 0 : endpoint.startsWith("up_user_paternal") ? 1 : 2];
                return saveMembers(bio, names[0], names[2], request);
            case "up_user_info_img.php":
                byte[] picture = parts.get("picture");
                if (picture == null) {
                    return fail("No picture received");
                }
                bio.fields.addProperty("pi_uimage", store("photo-" + bio.id + "-" + nextId++, picture));
                return ok("Photo saved");
            case "up_gen_report.php":
                Template template = null;
                for (Template candidate : templates.get("1")) {
                    if (candidate.id.equals(text(request, "rtf_id"))) {
                        template = candidate;
                    }
                }
                if (template == null) {
                    return fail("Template not found");
                }
                bio.pdfUrl = store("biodata-" + bio.id + "-" + nextId++ + ".pdf", render(bio, template));
                bio.generated = true;
                JsonObject generated = ok("Biodata generated");
                generated.add("biodata", summary(bio));
                return generated;
            case "biodata_delete.php":
                biodatas.remove(bio.id);
                return ok("Biodata deleted");
        }
        return fail("Unknown endpoint " + endpoint);
    }

    private JsonObject signIn(User user, String message) {
        user.aCode = UUID.randomUUID().toString();
        JsonObject response = userResponse(user);
        response.addProperty("a_code", user.aCode);
        JsonObject login = ok(message);
        login.add("UserResponse", response);
        return login;
    }

    private JsonObject userResponse(User user) {
        JsonObject response = new JsonObject();
        response.addProperty("userId", user.id);
        response.addProperty("UserEmail", user.email);
        response.addProperty("UserName", user.name);
        response.addProperty("CallEmailScreen", "0");
        response.addProperty("ProfileImageURL", "");
        response.addProperty("user_status", "1");
        return response;
    }

    private JsonObject dashboard(User user) {
        JsonObject dashboard = ok("Dashboard");
        dashboard.addProperty("maintenance", false);
        dashboard.addProperty("maintenanceMsg", "");
        dashboard.addProperty("notification_count", "0");
        dashboard.addProperty("appVersion", "1.0");
        String[][] pages = {{"TermsURL", "terms"}, {"accountPolicyURL", "account"}, {"privacyPolicyURL", "privacy"},
                {"helpCenterURL", "help"}, {"faqURL", "faq"}, {"HowItWorksURL", "works"}, {"AppUpdateUrl", "update"}};
        for (String[] page : pages) {
            dashboard.addProperty(page[0], base + "files/" + page[1] + ".html");
        }
        dashboard.add("UserResponse", userResponse(user));
        JsonArray draft = new JsonArray();
        JsonArray completed = new JsonArray();
        for (Bio bio : biodatas.values()) {
            if (bio.userId.equals(user.id)) {
                (bio.generated ? completed : draft).add(summary(bio));
            }
        }
        dashboard.add("draft", draft);
        dashboard.add("biodata", completed);
        return dashboard;
    }

    private JsonObject summary(Bio bio) {
        JsonObject row = new JsonObject();
        row.addProperty("b_id", bio.id);
        for (String key : new String[]{"pi_uname", "pi_uemail", "pi_uimage"}) {
            row.addProperty(key, text(bio.fields, key));
        }
        row.addProperty("b_pdf_url", bio.pdfUrl);
        return row;
    }

    /**
     * Removes the rows named in delete_id, then updates each sent row that has an id and adds each
     * one without, under a new id.
     */
    private JsonObject saveMembers(Bio bio, String list, String prefix, JsonObject request) {
        List<JsonObject> rows = bio.members.computeIfAbsent(list, key -> new ArrayList<>());
        List<String> deleted = Arrays.asList(text(request, "delete_id").split(","));
        rows.removeIf(row -> deleted.contains(text(row, prefix + "id")));
        for (JsonElement element : request.getAsJsonArray(list)) {
            JsonObject sent = element.getAsJsonObject();
            JsonObject row = null;
            for (JsonObject candidate : rows) {
                if (text(candidate, prefix + "id").equals(text(sent, prefix + "id"))) {
                    row = candidate;
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty(prefix + "id", String.valueOf(nextId++));
                rows.add(row);
            }
            for (String key : new String[]{"name", "sur_name", "relation", "business"}) {
                row.addProperty(prefix + key, text(sent, prefix + key));
            }
        }
        return ok("Members saved");
    }

    /** The biodata as a PDF: the template's name and colour, then every field and member set. */
    private byte[] render(Bio bio, Template template) {
        List<String> lines = new ArrayList<>();
        for (String key : BIO_KEYS) {
            if (!key.equals("pi_uimage") && !text(bio.fields, key).isEmpty()) {
                lines.add(key.replaceFirst("^(pi|add|edu|work|b)_", "").replace('_', ' ') + ": " + text(bio.fields, key));
            }
        }
        for (String[] names : LISTS) {
            for (JsonObject row : bio.members.getOrDefault(names[0], new ArrayList<>())) {
                lines.add(names[0] + ": " + text(row, names[2] + "relation") + " - " + text(row, names[2] + "name") + " "
                        + text(row, names[2] + "sur_name") + ", " + text(row, names[2] + "business"));
            }
        }
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDPageContentStream content = null;
            float y = 0;
            for (int i = -1; i < lines.size(); i++) {
                if (y < 60) {
                    if (content != null) {
                        content.endText();
                        content.close();
                    }
                    PDPage page = new PDPage(PDRectangle.A4);
                    document.addPage(page);
                    content = new PDPageContentStream(document, page);
                    content.setNonStrokingColor(template.color);
                    content.addRect(0, 800, PDRectangle.A4.getWidth(), 42);
                    content.fill();
                    content.beginText();
                    content.setFont(bold, 16);
                    content.newLineAtOffset(40, 814);
                    content.showText(latin(template.name + " Biodata - " + text(bio.fields, "pi_uname")));
                    content.setNonStrokingColor(Color.BLACK);
                    content.setFont(font, 11);
                    content.newLineAtOffset(0, -40);
                    y = 774;
                }
                if (i >= 0) {
                    content.showText(latin(lines.get(i)));
                    content.newLineAtOffset(0, -16);
                    y -= 16;
                }
            }
            content.endText();
            content.close();
            document.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("The PDF could not be made", e);
        }
    }

    /** The standard PDF fonts write Latin-1 only. */
    private static String latin(String text) {
        return text.replaceAll("[^\\x20-\\x7E\\xA0-\\xFF]", "?");
    }

    private static byte[] preview(Color color) throws IOException {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 120, 160);
        graphics.setColor(color);
        graphics.fillRect(0, 0, 120, 30);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String store(String name, byte[] data) {
        files.put(name, data);
        return base + "files/" + name;
    }

    private User userById(String id) {
        for (User user : users.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("status", true);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = ok(message);
        answer.addProperty("code", 400);
        answer.addProperty("status", false);
        return answer;
    }

    /** Reads a multipart/form-data body: text parts into the answer, file parts into files. */
    private static JsonObject multipart(byte[] body, String boundary, Map<String, byte[]> files) {
        JsonObject fields = new JsonObject();
        String data = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : data.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = headers.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}

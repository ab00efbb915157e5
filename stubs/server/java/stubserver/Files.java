// Part of the stand-in for the app's server (stubs/server): uploads, file view and the photo album.
// Uploaded bytes are kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.State.CommonFiles;
import stubserver.State.Member;
import stubserver.State.MemberPhotos;
import stubserver.StubServer.Part;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

class Files {
    static final int MAX_PHOTOS = 6;
    private static final String[] TYPES = {"IMAGE", "AUDIO", "VIDEO"};

    static void register(StubServer s) {
        State st = s.state;

        s.on("/fileapi/file/upload", r -> {
            if (r.files.isEmpty()) throw fail("No file received");
            int type = -1;
            for (int i = 0; i < TYPES.length; i++) if (TYPES[i].equalsIgnoreCase(r.s("fileType"))) type = i;
            if (type < 0) throw fail("Unknown file type");
            JsonArray bus = r.s("busTypeArray") == null ? new JsonArray() : JsonParser.parseString(r.s("busTypeArray")).getAsJsonArray();
            List<CommonFiles> out = new ArrayList<>();
            for (int i = 0; i < r.files.size(); i++) {
                Part p = r.files.get(i);
                String name = p.filename != null ? p.filename : p.name;
                int dot = name == null ? -1 : name.lastIndexOf('.');
                String suffix = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
                String busType = i < bus.size() ? bus.get(i).getAsString() : "OTHER";
                CommonFiles f = new CommonFiles();
                f.cfId = st.next();
                f.memberId = r.me.mId;
                f.fileType = type;
                f.suffix = suffix;
                f.size = (long) p.data.length;
                f.createTime = State.now();
                f.busType = busType;
                f.objectName = busType + "/" + r.me.mId + "/" + UUID.randomUUID().toString().replace("-", "")
                        + (suffix.isEmpty() ? "" : "." + suffix);
                f.data = p.data;
                f.contentType = contentType(suffix, p.type);
                st.files.put(f.cfId, f);
                out.add(f);
            }
            return ok("Uploaded", obj("commonFiles", out));
        });

        s.on("/api/member/photos/get.json", r -> {
            Long id = r.optId("memberId");
            Member m = st.need(id == null ? r.me.mId : id);
            return obj("photos", r.page(m.photos));
        });

        s.on("/api/member/photos/add.json", r -> {
            List<CommonFiles> given = mine(st, r.me, r.ids("photoFileIds[]"));
            if (given.isEmpty()) throw fail("Please choose a photo");
            boolean reorder = false;
            for (CommonFiles f : given) if (photo(r.me, f.cfId) != null) reorder = true;
            List<MemberPhotos> album = new ArrayList<>();
            if (!reorder) album.addAll(r.me.photos);
            for (CommonFiles f : given) {
                if (f.fileType != 0) throw fail("Only images can be added");
                MemberPhotos p = photo(r.me, f.cfId);
                if (p == null) {
                    p = new MemberPhotos();
                    p.mpId = st.next();
                    p.memberId = r.me.mId;
                    p.cfId = f.cfId;
                    p.cf = f;
                }
                if (!album.contains(p)) album.add(p);
            }
            for (MemberPhotos p : r.me.photos) if (!album.contains(p)) album.add(p);
            if (album.size() > MAX_PHOTOS) throw fail("You can add up to " + MAX_PHOTOS + " photos");
            r.me.photos = album;
            return ok(reorder ? "Photos saved" : "Photo added");
        });

        s.on("/api/member/photos/delete.json", r -> {
            List<Long> ids = r.ids("photoFileIds[]");
            if (ids.isEmpty()) throw fail("Please choose a photo");
            for (Long id : ids) if (photo(r.me, id) == null) throw fail("Photo not found");
            r.me.photos.removeIf(p -> ids.contains(p.cfId));
            return ok("Photo deleted");
        });
    }

    /** GET /fileapi/file/view/{name URL-encoded twice}, auth by header or ?token=. */
    static void view(StubServer s, HttpExchange ex, String raw) throws IOException {
        String name = URLDecoder.decode(URLDecoder.decode(raw, "UTF-8"), "UTF-8");
        String token = ex.getRequestHeaders().getFirst("Authorization");
        String q = ex.getRequestURI().getRawQuery();
        if (token == null && q != null) {
            for (String kv : q.split("&")) if (kv.startsWith("token=")) token = URLDecoder.decode(kv.substring(6), "UTF-8");
        }
        CommonFiles found = null;
        boolean authed;
        synchronized (s.state) {
            authed = s.state.auth(token) != null;
            for (CommonFiles f : s.state.files.values()) if (f.objectName.equals(name)) found = f;
        }
        if (!authed) {
            StubServer.send(ex, 401, "text/plain", "Unauthorized".getBytes());
        } else if (found == null) {
            StubServer.send(ex, 404, "text/plain", "Not found".getBytes());
        } else {
            StubServer.send(ex, 200, found.contentType, found.data);
        }
    }

    /** My uploaded files with these ids (any other id fails). */
    static List<CommonFiles> mine(State st, Member me, List<Long> ids) {
        List<CommonFiles> out = new ArrayList<>();
        for (Long id : ids) {
            CommonFiles f = st.files.get(id);
            if (f == null || !f.memberId.equals(me.mId)) throw fail("File not found: " + id);
            out.add(f);
        }
        return out;
    }

    private static MemberPhotos photo(Member m, Long cfId) {
        for (MemberPhotos p : m.photos) if (p.cfId.equals(cfId)) return p;
        return null;
    }

    private static String contentType(String suffix, String given) {
        switch (suffix) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp3":
                return "audio/mpeg";
            case "amr":
                return "audio/amr";
            case "aac":
            case "m4a":
                return "audio/mp4";
            case "mp4":
                return "video/mp4";
            default:
                return given != null ? given : "application/octet-stream";
        }
    }
}

// Part of the API server stand-in: its in-memory state, the actions that change it and record
// notices, the stored images, and the seed read from stubs/server/seed.json.
package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Model {
	static final String SERVICE = "api.service.example", SHOP = "api.shop.example", APP = "api.app.example";

	static class Refuse extends RuntimeException {
		final int status;
		final String code;

		Refuse(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	static Refuse no(String code, String message) {
		return new Refuse(200, code, message);
	}

	static class Obj {
		int id;
		String createdAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static class Member extends Obj {
		String mobile, password, nickname, avatar, email, location, descriptions, open, clientId, push = "1";
		int logins;
		final Map<Integer, String> follows = new LinkedHashMap<>();
		final Set<Integer> likedFolders = new LinkedHashSet<>(), likedArticles = new LinkedHashSet<>(), readMessages = new HashSet<>();
		List<String> search = new ArrayList<>();
	}

	static class Folder extends Obj {
		int member;
		String name, descriptions, isSelf;
		final List<Integer> posts = new ArrayList<>();
	}

	static class Work extends Obj {
		int member;
		String title, content, images, url, source;
		final Set<String> attrs = new HashSet<>();
		final List<Comment> comments = new ArrayList<>();
	}

	static class Article extends Obj {
		int member, views;
		String title, content, images;
		final List<Integer> posts = new ArrayList<>();
		final List<Comment> comments = new ArrayList<>();
	}

	static class Comment extends Obj {
		int member;
		String content;
	}

	static class Attr extends Obj {
		String kind, name, color;
	}

	static class Slide extends Obj {
		String title, images, url;
	}

	static class Message extends Obj {
		String title, content;
	}

	static class Event extends Obj {
		String type;
		int actor, owner, target;
		boolean read;
	}

	static final List<Member> members = new ArrayList<>();
	static final List<Folder> folders = new ArrayList<>();
	static final List<Work> works = new ArrayList<>();
	static final List<Article> articles = new ArrayList<>();
	static final List<Attr> attrs = new ArrayList<>();
	static final List<Slide> slides = new ArrayList<>();
	static final List<Message> messages = new ArrayList<>();
	static final List<Event> events = new ArrayList<>();
	static final List<Comment> feedback = new ArrayList<>();
	static final Map<String, Integer> tokens = new HashMap<>();
	static final Map<String, byte[]> files = new HashMap<>();
	private static final Map<Class<?>, Integer> seqs = new HashMap<>();
	static String defaultAvatar;

	static <T extends Obj> T add(List<T> list, T o) {
		o.id = seqs.merge(o.getClass(), 1, Integer::sum);
		list.add(o);
		return o;
	}

	static <T extends Obj> T find(List<T> list, String id) {
		try {
			return find(list, Integer.parseInt(id.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	static <T extends Obj> T find(List<T> list, int id) {
		for (T o : list) if (o.id == id) return o;
		return null;
	}

	static String png(String host, String path, int w, int h, String rgb) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Arrays.fill(((DataBufferInt) im.getRaster().getDataBuffer()).getData(), Integer.parseInt(rgb, 16));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(im, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		files.put(host + path, out.toByteArray());
		return "http://" + host + path;
	}

	static String store(Req.Part p) {
		String ext = p.filename.replaceAll(".*\\.", "").toLowerCase();
		if (!ext.matches("png|jpe?g|gif|webp")) ext = "jpg";
		String path = "/uploads/u" + (files.size() + 1) + "." + ext;
		files.put(SERVICE + path, p.data);
		return "http://" + SERVICE + path;
	}

	private static void event(String type, Member actor, int owner, int target) {
		if (actor.id == owner) return;
		Event e = add(events, new Event());
		e.type = type;
		e.actor = actor.id;
		e.owner = owner;
		e.target = target;
	}

	static void follow(Member me, Member m) {
		if (me == m) throw no("400", "不能关注自己");
		if (me.follows.containsKey(m.id)) return;
		me.follows.put(m.id, new Obj().createdAt);
		event("follow", me, m.id, m.id);
	}

	static void likeFolder(Member me, Folder f) {
		if (me.likedFolders.add(f.id)) event("folder", me, f.member, f.id);
	}

	static void likeArticle(Member me, Article a) {
		if (me.likedArticles.add(a.id)) event("article", me, a.member, a.id);
	}

	static void favorite(Member me, Work w, Folder f) {
		if (f.posts.contains(w.id)) return;
		f.posts.add(w.id);
		event("post", me, w.member, w.id);
	}

	static void seed() {
		File f = new File("stubs/server/seed.json");
		try {
			for (File d = new File(Model.class.getProtectionDomain().getCodeSource().getLocation().toURI()); !f.isFile() && d != null; d = d.getParentFile())
				f = new File(d, "stubs/server/seed.json");
		} catch (Exception ignored) {
		}
		JSONObject s;
		try {
			s = JSONObject.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
		} catch (IOException e) {
			throw new UncheckedIOException("apistub: cannot read stubs/server/seed.json", e);
		}
		png(APP, "/assets/img/icon_share.png", 120, 120, "3D6B5A");
		png(APP, "/assets/default/logo.png", 120, 120, "2E4A62");
		defaultAvatar = png(SERVICE, "/uploads/avatar-default.png", 160, 160, "B8B8B8");
		JSONObject at = s.getJSONObject("attributes");
		for (String kind : at.keySet()) {
			for (Object o : at.getJSONArray(kind)) {
				Attr a = add(attrs, new Attr());
				a.kind = kind;
				a.name = o instanceof JSONArray ? ((JSONArray) o).getString(0) : (String) o;
				a.color = o instanceof JSONArray ? ((JSONArray) o).getString(1) : "";
			}
		}
		for (JSONObject o : objects(s, "members")) {
			Member m = add(members, new Member());
			m.mobile = o.getString("mobile");
			m.password = o.getString("password");
			m.nickname = o.getString("nickname");
			m.descriptions = o.getString("descriptions");
			m.location = o.getString("location");
			m.email = o.getString("email");
			m.avatar = png(SERVICE, "/uploads/avatar-" + m.id + ".png", 160, 160, o.getString("avatar"));
		}
		for (JSONObject o : objects(s, "folders")) {
			Folder d = add(folders, new Folder());
			d.member = o.getIntValue("member");
			d.name = o.getString("name");
			d.descriptions = o.getString("descriptions");
			d.isSelf = o.getString("is_self");
		}
		for (JSONObject o : objects(s, "works")) {
			Folder d = find(folders, o.getIntValue("folder"));
			Work w = add(works, new Work());
			w.member = d.member;
			w.title = o.getString("title");
			w.content = o.getString("content");
			w.url = o.getString("url");
			w.source = d.name;
			w.images = png(SERVICE, "/uploads/work-" + w.id + ".png", 600, o.getIntValue("height"), o.getString("color"));
			for (Object n : o.getJSONArray("attrs")) for (Attr a : attrs) if (a.name.equals(n)) w.attrs.add(String.valueOf(a.id));
			d.posts.add(w.id);
		}
		for (JSONObject o : objects(s, "articles")) {
			Article a = add(articles, new Article());
			a.member = o.getIntValue("member");
			a.title = o.getString("title");
			a.content = o.getString("content");
			a.images = png(SERVICE, "/uploads/article-" + a.id + ".png", 750, 420, o.getString("color"));
			a.posts.addAll(o.getJSONArray("posts").toJavaList(Integer.class));
		}
		for (JSONObject o : objects(s, "slides")) {
			Slide l = add(slides, new Slide());
			l.title = o.getString("title");
			l.url = "http://" + SHOP + "/article/detail/" + o.getIntValue("article");
			l.images = png(SERVICE, "/uploads/slide-" + l.id + ".png", 750, 340, o.getString("color"));
		}
		for (JSONObject o : objects(s, "messages")) {
			Message m = add(messages, new Message());
			m.title = o.getString("title");
			m.content = o.getString("content");
		}
		for (int[] p : pairs(s, "follows")) follow(find(members, p[0]), find(members, p[1]));
		for (int[] p : pairs(s, "folder_likes")) likeFolder(find(members, p[0]), find(folders, p[1]));
		for (int[] p : pairs(s, "article_likes")) likeArticle(find(members, p[0]), find(articles, p[1]));
		for (int[] p : pairs(s, "favorites")) favorite(find(members, p[0]), find(works, p[1]), find(folders, p[2]));
	}

	private static List<JSONObject> objects(JSONObject s, String key) {
		return s.getJSONArray(key).toJavaList(JSONObject.class);
	}

	private static List<int[]> pairs(JSONObject s, String key) {
		return s.getJSONArray(key).toJavaList(int[].class);
	}
}

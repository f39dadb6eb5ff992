// Stand-in for the app's API server, which is not part of the project. It listens on port 80 of
// the address stubs/hosts gives the app's host names (127.0.0.1), keeps members, folders, works, articles,
// comments and notices in memory, seeded from stubs/server/seed.json, and answers each path that
// util.Requester posts to (http://api.service.example/..., the paths that carry a password over https
// only) from that state. It also serves the images
// it holds, the article pages of api.shop.example (over http and https, linking their images over https)
// and the share images of api.app.example, and starts WeixinServer, the stand-in for WeChat's sign-in API.
package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

import static apistub.Model.*;

/**
 * Every read or change of Model's shared lists and maps here happens while holding the Model.class
 * lock: handle holds it around each request, and seed and clientId take it too, so requests never
 * see another request's half-done change.
 */
public final class ApiServer {
	/**
	 * Set only after both the HTTP listener and WeixinServer are up, so a failed start leaves it
	 * null and a later call tries again.
	 */
	private static HttpServer server;
	private static final Random RND = new Random();
	/**
	 * Order matters: event() turns an event's type into its index here and uses that index both to
	 * pick the label from LIKEME or DYNAMIC and to choose the target kind (0 member, 1 folder, 2
	 * article, 3 work).
	 */
	private static final String[] TYPES = {"follow", "folder", "article", "post"};
	private static final String[] LIKEME = {"关注了你", "喜欢了你的文件夹", "喜欢了你的文章", "喜欢了你的图片"};
	private static final String[] DYNAMIC = {"关注了1人", "喜欢了1个文件夹", "喜欢了1篇文章", "喜欢了1张图片"};
	/**
	 * Paths that need a signed-in member: handle answers 401 before api runs when the Bearer token
	 * maps to no member, so their cases use me without a null check. On other paths me is null
	 * when no one is signed in, and the ones that act for a member, such as /follow/follow,
	 * /follow/unfollow and /folder/like, call actor(me).
	 */
	private static final Set<String> IN = new HashSet<>(Arrays.asList("/feedback/post", "/member/show", "/article/is_like",
			"/article/like", "/article/unlike", "/comment/articles", "/comment/article", "/member/email", "/member/location",
			"/follow/follows", "/boot/follow", "/friends/dynamic", "/notice/messages", "/notice/message/reads", "/notice/likemes",
			"/notice/likeme/reads", "/notice/count", "/member/fans", "/likes/follow", "/likes/article", "/likes/folder",
			"/folder/unlike", "/comment/posts", "/comment/post", "/works/post", "/folder/add", "/folder/update", "/folder/delete",
			"/folder/favorite", "/folder/is_favorite", "/folder/unfavorite", "/folder/move", "/works/deletes", "/member/client_id",
			"/member/update", "/member/avatar", "/member/push/switch"));
	/** Paths that carry a password: taken only over HTTPS (WeixinServer hands them on). */
	private static final Set<String> TLS = new HashSet<>(Arrays.asList("/auth/login", "/auth/register", "/auth/reset/password"));

	/** Starts the server once per JVM; later calls (from any class loader) do nothing. */
	public static synchronized void start() {
		// The static field only covers this copy of the class; the system property is shared by
		// the whole JVM, so a copy loaded by another class loader also sees the server running.
		if (server != null || System.getProperty("apistub.running") != null) return;
		HttpServer s;
		// Used in the error messages below and stored as the value of apistub.running.
		String at = "port 80 of " + SERVICE;
		try {
			// Listens where the hosts file points the app's host name (127.0.0.1 in stubs/hosts).
			s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(SERVICE), 80), 0);
		} catch (BindException e) {
			// BindException is a subclass of IOException, so it has to be caught first to get its
			// own message.
			throw new IllegalStateException("apistub: " + at + " is already in use by another process", e);
		} catch (IOException e) {
			throw new IllegalStateException("apistub: cannot listen on " + at, e);
		}
		// Seeding takes the same lock as handle, and it runs before the context is registered, so
		// no request can see a half-filled model.
		synchronized (Model.class) {
			seed();
		}
		s.createContext("/", ApiServer::handle);
		// Requests may arrive in parallel on these threads, but handle does its work under the
		// Model lock one request at a time; being daemon threads, they do not by themselves keep
		// the JVM running.
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "apistub");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		try {
			// If WeixinServer cannot start, the HTTP listener is stopped again and server stays
			// null, which frees port 80 so a later start can retry.
			WeixinServer.start();
		} catch (Exception e) {
			s.stop(0);
			throw new IllegalStateException("apistub: cannot serve https://" + WeixinServer.HOST, e);
		}
		server = s;
		System.setProperty("apistub.running", at);
	}

	public static void main(String[] args) {
		start();
		System.out.println("apistub: listening on http://" + SERVICE + " and https://" + WeixinServer.HOST);
	}

	/** The code last sent by sms/send to this mobile and not yet used (null if none). */
	public static String smsCode(String mobile) {
		// Kept as a system property rather than a field, so codes sent through one copy of this
		// class are seen by a copy in another class loader; checkCode clears it once it matches.
		return System.getProperty("apistub.sms." + mobile);
	}

	/** The push client id last bound by the member with this mobile (null if none). */
	public static String clientId(String mobile) {
		synchronized (Model.class) {
			for (Member m : members) if (mobile.equals(m.mobile)) return m.clientId;
		}
		return null;
	}

	/**
	 * Picks the answer in this order: a stored file for host plus path, then an article page on
	 * SHOP, then the JSON API on SERVICE, else a plain 404. A Refuse from api becomes its own
	 * status and body; any other RuntimeException becomes a 500 with a JSON body.
	 */
	static void handle(HttpExchange x) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String host = x.getRequestHeaders().getFirst("Host");
			// A Host of "API.Example:8080" becomes "api.example"; with no Host header the request
			// is treated as one for SERVICE.
			host = host == null ? SERVICE : host.replaceAll(":\\d+$", "").toLowerCase();
			// Drops the query and collapses repeated slashes, so "//member//show?page=2" becomes
			// "/member/show".
			String path = x.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/+", "/");
			// The body is read here, before the Model lock is taken, so reading it does not hold
			// up other requests.
			Req r = new Req(x.getRequestURI().getRawQuery(), x.getRequestHeaders().getFirst("Content-Type"), x.getRequestBody().readAllBytes());
			String auth = x.getRequestHeaders().getFirst("Authorization");
			synchronized (Model.class) {
				// Files are keyed by host followed by path, so the same path can hold different
				// content on two hosts.
				byte[] f = files.get(host + path);
				// 16 is the length of "/article/detail/", so the rest of the path is taken as the
				// article id; an unknown id leaves a null and the request falls through.
				Article a = host.equals(SHOP) && path.startsWith("/article/detail/") ? find(articles, path.substring(16)) : null;
				if (f != null) {
					out = f;
					// The first byte picks the content type: 0x89 gives PNG, 'G' gives GIF, and
					// anything else is sent as JPEG.
					type = f[0] == (byte) 0x89 ? "image/png" : f[0] == 'G' ? "image/gif" : "image/jpeg";
				} else if (a != null) {
					out = page(a).getBytes(StandardCharsets.UTF_8);
					type = "text/html; charset=utf-8";
				} else if (host.equals(SERVICE)) {
					// Only "Bearer <token>" is read, and only tokens handed out by login are in
					// tokens; any other header leaves me null.
					Integer id = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
					Member me = id == null ? null : find(members, id);
					JSONObject o;
					try {
						// Both checks run before api, so a refused request changes nothing; a
						// password path over plain HTTP gets 403 whatever it carries.
						if (me == null && IN.contains(path)) throw new Refuse(401, "401", "请先登录");
						if (TLS.contains(path) && !(x instanceof HttpsExchange)) throw new Refuse(403, "403", "请使用HTTPS");
						o = api(path, r, me);
					} catch (Refuse e) {
						status = e.status;
						// Refuse carries both the HTTP status and the code for the body; a missing
						// sign-in, for example, gives status 401 and code "401".
						o = j("code", e.code, "message", e.getMessage());
					}
					// /works/post puts the first work's fields both at the top level and inside
					// items, so nested objects such as its member are shared; with this feature
					// fastjson writes each copy out in full instead of a "$ref" reference.
					out = JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
				} else {
					status = 404;
					out = "Not Found".getBytes(StandardCharsets.UTF_8);
					type = "text/plain";
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			out = j("code", "500", "message", "服务器错误").toJSONString().getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	/**
	 * Each case either returns a body built on ok, whose code is "200", or throws a Refuse,
	 * directly or through no, which handle turns into an error body. Runs under the Model lock, so
	 * cases read and change the shared lists freely.
	 */
	private static JSONObject api(String path, Req r, Member me) {
		switch (path) {
			case "/sms/send": {
				// %06d pads with zeros, so 42 becomes "000042" and every code has six digits.
				String mobile = r.need("mobile", "请输入手机号"), code = String.format("%06d", RND.nextInt(1000000));
				System.setProperty("apistub.sms." + mobile, code); // a system property: seen by a copy of this class in another class loader
				// No SMS is actually sent; the code is printed so a tester can read it, or fetched
				// with smsCode.
				System.out.println("SMS to " + mobile + ": " + code);
				return ok("验证码已发送");
			}
			case "/auth/register": {
				String mobile = r.need("mobile", "请输入手机号"), password = r.need("password", "请输入密码");
				// The duplicate check runs before checkCode, so a refused register for a known
				// mobile leaves its pending code unused.
				if (byMobile(mobile) != null) throw no("400", "该手机号已注册");
				checkCode(mobile, r);
				Member m = add(members, new Member());
				m.mobile = mobile;
				m.password = password;
				// A mobile of "12345678" gives a nickname ending in "5678"; Math.max keeps a
				// mobile shorter than four characters whole.
				m.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
				m.avatar = defaultAvatar;
				return ok("注册成功").fluentPutAll(member(m));
			}
			case "/auth/login": {
				Member m = byMobile(r.need("mobile", "请输入手机号"));
				String password = r.need("password", "请输入密码");
				if (m == null) throw no("404", "该手机号未注册");
				// The password is compared as stored, in plain text.
				if (!password.equals(m.password)) throw no("400", "密码错误");
				return login(m);
			}
			case "/auth/reset/password": {
				String mobile = r.need("mobile", "请输入手机号"), password = r.need("password", "请输入新密码");
				Member m = byMobile(mobile);
				if (m == null) throw no("404", "该手机号未注册");
				checkCode(mobile, r);
				m.password = password;
				return ok("密码已重置");
			}
			case "/auth/oauth": {
				// An open_type of "qq" and an open_id of "abc" give the key "qq:abc", so the same
				// id under two sign-in types makes two members.
				String open = r.need("open_type", "缺少登录类型") + ":" + r.need("open_id", "缺少账号标识"), name = r.s("open_name"), avatar = r.s("open_avatar");
				Member m = null;
				for (Member x : members) if (open.equals(x.open)) m = x;
				// A member is made only when no member has this key yet; a later sign-in with the
				// key gets that member back with a fresh token, and name and avatar are not
				// updated.
				if (m == null) {
					m = add(members, new Member());
					m.open = open;
					// add has already given m its id, so the fallback nickname can use it.
					m.nickname = name == null || name.isEmpty() ? "用户" + m.id : name;
					m.avatar = avatar == null || avatar.isEmpty() ? defaultAvatar : avatar;
				}
				return login(m);
			}
			case "/member/show":
				return ok("获取成功").fluentPutAll(member(me));
			case "/member/update": {
				String nickname = r.s("nickname"), descriptions = r.s("descriptions");
				// A blank nickname is refused, but leaving nickname out keeps the old one;
				// descriptions may be set to an empty string.
				if (nickname != null && nickname.trim().isEmpty()) throw no("400", "昵称不能为空");
				if (nickname != null) me.nickname = nickname;
				if (descriptions != null) me.descriptions = descriptions;
				return ok("修改成功").fluentPutAll(member(me));
			}
			case "/member/avatar": {
				Req.Part p = r.file("avatar");
				if (p == null) throw no("400", "请选择头像");
				me.avatar = store(p);
				return ok("头像已更新").fluentPutAll(member(me));
			}
			case "/member/email":
				me.email = r.need("email", "请输入邮箱");
				return ok("修改成功").fluentPutAll(member(me));
			case "/member/location":
				me.location = r.need("location", "请选择地区");
				return ok("修改成功").fluentPutAll(member(me));
			case "/member/push/switch":
				me.push = r.need("switch", "缺少开关参数");
				return ok("设置成功");
			case "/member/client_id":
				me.clientId = r.s("client_id");
				return ok("设置成功");
			case "/feedback/post": {
				String content = r.need("content", "请输入反馈内容");
				Comment c = add(feedback, new Comment());
				c.member = me.id;
				c.content = content;
				return ok("感谢您的反馈");
			}
			case "/member/fans":
				// Each fan m follows me, so the pivot runs from m to me, and is_follow tells
				// whether me follows that fan back.
				return page(r, fans(me), m -> follows(m, me, m, me));
			case "/people/fans": {
				Member p = person(r.s("member_id"));
				return page(r, fans(p), m -> follows(m, me, m, p));
			}
			case "/likes/follow":
				// Here me follows each m, so the pivot runs from me to m.
				return page(r, following(me), m -> follows(m, me, me, m));
			case "/people/follow": {
				Member p = person(r.s("member_id"));
				return page(r, following(p), m -> follows(m, me, p, m));
			}
			case "/people/show":
				return ok("获取成功").fluentPutAll(member(person(r.s("member_id"))));
			case "/follow/follow":
				// Arguments are evaluated left to right, so someone not signed in gets 401 before
				// follow_id is looked up.
				follow(actor(me), person(r.s("follow_id")));
				return ok("关注成功");
			case "/follow/unfollow":
				actor(me).follows.remove(person(r.s("follow_id")).id);
				return ok("已取消关注");
			case "/follow/follows": {
				// Unknown ids and the member's own id are skipped without error; only an empty
				// list is refused.
				List<String> ids = r.list("follow_ids", String.class);
				if (ids.isEmpty()) throw no("400", "请选择要关注的人");
				for (String id : ids) {
					Member m = find(members, id);
					if (m != null && m != me) follow(me, m);
				}
				return ok("关注成功");
			}
			case "/follow/check":
				// Answers "true" or "false" as a string, and "false" when no one is signed in; an
				// unknown follow_id still gives 404.
				return ok("获取成功").fluentPut("is_follow", String.valueOf(me != null && me.follows.containsKey(person(r.s("follow_id")).id)));
			case "/boot/follow": {
				List<Member> list = new ArrayList<>();
				// Suggests members other than me that me does not follow yet, most fans first, at
				// most limit (16 by default).
				for (Member m : members) if (m != me && !me.follows.containsKey(m.id)) list.add(m);
				list.sort(Comparator.comparingInt(m -> -fans(m).size()));
				JSONArray items = new JSONArray();
				for (Member m : list.subList(0, Math.min(list.size(), r.num("limit", 16)))) {
					String image = m.avatar;
					// Keeps the image of the last matching work in the list, or the avatar when
					// the member has none.
					for (Work w : works) if (w.member == m.id) image = w.images;
					items.add(j("id", n(m.id), "nickname", m.nickname, "avatar", m.avatar, "images", image));
				}
				return ok("获取成功").fluentPut("items", items);
			}
			case "/slide/index": {
				JSONArray items = new JSONArray();
				// The default limit is one more than the list size, so without limit every slide
				// is sent.
				for (Slide s : slides.subList(0, Math.min(slides.size(), r.num("limit", slides.size() + 1))))
					items.add(j("id", n(s.id), "title", s.title, "images", s.images, "url", s.url));
				return ok("获取成功").fluentPut("items", items);
			}
			case "/article/index":
				return page(r, reversed(articles), ApiServer::article);
			case "/article/show": {
				Article a = article(r.s("id"));
				// The view is counted before the body is built, so the answer already includes it.
				a.views++;
				return ok("获取成功").fluentPutAll(article(a)).fluentPut("content", a.content);
			}
			case "/article/is_like":
				// Here is_like is a JSON boolean, not a string.
				return ok("获取成功").fluentPut("is_like", me.likedArticles.contains(article(r.s("article_id")).id));
			case "/article/like":
				likeArticle(me, article(r.s("article_id")));
				return ok("已喜欢");
			case "/article/unlike":
				me.likedArticles.remove(article(r.s("article_id")).id);
				return ok("已取消喜欢");
			case "/comment/articles":
				return page(r, reversed(article(r.s("article_id")).comments), ApiServer::comment);
			case "/comment/article":
				comment(article(r.s("article_id")).comments, me, r);
				return ok("评论成功");
			case "/likes/article":
				return page(r, likedArticles(me), ApiServer::article);
			case "/people/like/article":
				return page(r, likedArticles(person(r.s("member_id"))), ApiServer::article);
			case "/attribute/colors":
			case "/attribute/categorys":
			case "/attribute/styles":
			case "/attribute/materials":
			case "/attribute/spaces":
				// A path of "/attribute/colors" keeps the attributes whose kind is "colors".
				return page(r, filter(attrs, a -> path.endsWith("/" + a.kind)), ApiServer::attr);
			case "/attribute/search": {
				List<String> ids = new ArrayList<>();
				// Unknown ids are dropped; the rest are kept as the signed-in member's search, and
				// as items.
				for (String id : r.list("attr_ids", String.class)) if (find(attrs, id) != null) ids.add(id);
				if (me != null) me.search = ids;
				JSONArray items = new JSONArray();
				for (String id : ids) items.add(attr(find(attrs, id)));
				return ok("获取成功").fluentPut("items", items);
			}
			case "/search/post": {
				// An empty keyword matches every work, since contains("") is true; a work must
				// also carry every requested attribute id.
				String keyword = r.s("keyword") == null ? "" : r.s("keyword").trim();
				List<String> ids = r.list("attr_ids", String.class);
				return page(r, filter(reversed(works), w -> (w.title != null && w.title.contains(keyword)
						|| w.content != null && w.content.contains(keyword)) && w.attrs.containsAll(ids)), ApiServer::work);
			}
			case "/works/index": // uid is the viewer: the feed is everyone's works, newest first
				return page(r, reversed(works), ApiServer::work);
			case "/works/show": {
				Work w = work(r.s("id"));
				// Other works are sorted by how many attributes they share with w, most first; the
				// sort is stable, so ties keep reversed order. If w has {a, b}, one with {a, b}
				// comes before one with {a}. The first six are sent.
				List<Work> others = filter(reversed(works), o -> o != w);
				others.sort(Comparator.comparingInt(o -> -(int) o.attrs.stream().filter(w.attrs::contains).count()));
				JSONArray guess = new JSONArray();
				for (Work o : others.subList(0, Math.min(6, others.size()))) guess.add(work(o));
				return ok("获取成功").fluentPutAll(work(w)).fluentPut("guess_you_like", guess);
			}
			case "/works/post": {
				// myFolder runs first, so a folder that is missing or not the member's gives 404
				// before images are checked.
				Folder f = myFolder(me, r.s("folder_id"));
				List<Req.Part> images = r.list("images", Req.Part.class);
				if (images.isEmpty()) throw no("400", "请选择图片");
				List<Work> made = new ArrayList<>();
				// One work is made for each uploaded image; all of them share the title and
				// content, take the folder's name as source and are added to the folder.
				for (Req.Part p : images) {
					Work w = add(made, new Work());
					w.member = me.id;
					w.title = r.s("title");
					w.content = r.s("content");
					w.source = f.name;
					w.images = store(p);
					f.posts.add(w.id);
				}
				works.addAll(made);
				JSONArray items = new JSONArray();
				for (Work w : made) items.add(work(w));
				// The first new work's fields also go at the top level of the answer, besides the
				// full list in items.
				return ok("上传成功").fluentPutAll(items.getJSONObject(0)).fluentPut("items", items);
			}
			case "/works/deletes": {
				Folder f = myFolder(me, r.s("folder_id"));
				for (String id : r.list("post_ids", String.class)) {
					Work w = find(works, id);
					// Ids that are unknown or not in this folder are skipped. Someone else's work
					// is only taken out of this folder; the member's own work is removed
					// everywhere, with its post events.
					if (w == null || !f.posts.contains(w.id)) continue;
					// The cast makes this remove(Object), removing the id by value; with an int it
					// would remove by index.
					f.posts.remove((Integer) w.id);
					if (w.member != me.id) continue;
					works.remove(w);
					for (Folder o : folders) o.posts.remove((Integer) w.id);
					for (Article a : articles) a.posts.remove((Integer) w.id);
					events.removeIf(e -> e.type.equals("post") && e.target == w.id);
				}
				return ok("删除成功");
			}
			case "/comment/posts":
				return page(r, reversed(work(r.s("post_id")).comments), ApiServer::comment);
			case "/comment/post":
				comment(work(r.s("post_id")).comments, me, r);
				return ok("评论成功");
			case "/folder/add": {
				String name = r.need("name", "请输入文件夹名称");
				Folder f = add(folders, new Folder());
				f.member = me.id;
				f.name = name;
				// Missing fields default to an empty description and an is_self of "0".
				f.descriptions = r.s("descriptions") == null ? "" : r.s("descriptions");
				f.isSelf = r.s("is_self") == null ? "0" : r.s("is_self");
				return ok("创建成功").fluentPutAll(folder(f));
			}
			case "/folder/list":
				// Without a sign-in this answers an empty list rather than 401.
				return page(r, me == null ? new ArrayList<>() : foldersOf(me), ApiServer::folder);
			case "/people/folder/list": {
				String id = r.s("member_id");
				// Without member_id it lists the signed-in member's folders, and with neither it
				// gives an empty list.
				Member p = id == null ? me : person(id);
				return page(r, p == null ? new ArrayList<>() : foldersOf(p), ApiServer::folder);
			}
			case "/folder/update": {
				Folder f = myFolder(me, r.s("folder_id"));
				if (r.s("name") != null) f.name = r.need("name", "请输入文件夹名称");
				if (r.s("descriptions") != null) f.descriptions = r.s("descriptions");
				if (r.s("is_self") != null) f.isSelf = r.s("is_self");
				return ok("修改成功").fluentPutAll(folder(f));
			}
			case "/folder/delete": {
				// The folder, every like of it and its folder events are removed; the works it
				// held stay in works.
				Folder f = myFolder(me, r.s("folder_id"));
				folders.remove(f);
				for (Member m : members) m.likedFolders.remove(f.id);
				events.removeIf(e -> e.type.equals("folder") && e.target == f.id);
				return ok("删除成功");
			}
			case "/folder/show":
				// Unknown ids in the folder's post list are skipped by works().
				return page(r, works(reversed(folder(r.s("folder_id")).posts)), ApiServer::work);
			case "/folder/is_like":
				// A string "true" or "false", and "false" when no one is signed in.
				return ok("获取成功").fluentPut("is_like", String.valueOf(me != null && me.likedFolders.contains(folder(r.s("folder_id")).id)));
			case "/folder/like":
				likeFolder(actor(me), folder(r.s("folder_id")));
				return ok("已喜欢");
			case "/folder/unlike":
				me.likedFolders.remove(folder(r.s("folder_id")).id);
				return ok("已取消喜欢");
			case "/likes/folder":
				return page(r, folders(reversed(me.likedFolders)), ApiServer::folder);
			case "/people/like/folder":
				return page(r, folders(reversed(person(r.s("member_id")).likedFolders)), ApiServer::folder);
			case "/folder/favorite":
				favorite(me, work(r.s("post_id")), myFolder(me, r.s("folder_id")));
				return ok("收藏成功");
			case "/folder/is_favorite": {
				Work w = work(r.s("post_id"));
				// True when any folder of the member holds the work.
				return ok("获取成功").fluentPut("is_favorite", String.valueOf(!filter(foldersOf(me), f -> f.posts.contains(w.id)).isEmpty()));
			}
			case "/folder/unfavorite": {
				Work w = work(r.s("post_id"));
				for (Folder f : foldersOf(me)) f.posts.remove((Integer) w.id);
				return ok("已取消收藏");
			}
			case "/folder/move": {
				Folder from = myFolder(me, r.s("old_folder_id")), to = myFolder(me, r.s("new_folder_id"));
				for (String id : r.list("post_ids", String.class)) {
					Work w = find(works, id);
					// remove returns true only when the work was in from, so works not in from are
					// left alone, and a work already in to is not added twice.
					if (w != null && from.posts.remove((Integer) w.id) && !to.posts.contains(w.id)) to.posts.add(w.id);
				}
				return ok("移动成功");
			}
			case "/notice/likemes":
				// Events about the member's own things, labelled with LIKEME.
				return page(r, filter(reversed(events), e -> e.owner == me.id), e -> event(e, me, LIKEME));
			case "/notice/likeme/reads":
				for (String id : r.list("likeme_ids", String.class)) {
					Event e = find(events, id);
					// Only the member's own events are marked; unknown ids are ignored.
					if (e != null && e.owner == me.id) e.read = true;
				}
				return ok("操作成功");
			case "/notice/messages":
				// Messages are shared by all members, while read state is kept per member in
				// readMessages.
				return page(r, reversed(messages), m -> j("id", n(m.id), "title", m.title, "content", m.content,
						"is_read", me.readMessages.contains(m.id) ? "1" : "0", "created_at", m.createdAt));
			case "/notice/message/reads":
				for (String id : r.list("message_ids", String.class)) {
					Message m = find(messages, id);
					if (m != null) me.readMessages.add(m.id);
				}
				return ok("操作成功");
			case "/notice/count": {
				// With 3 unread messages and 2 unread events the counts are "3", "2" and a total
				// of "5".
				int messageCount = filter(messages, m -> !me.readMessages.contains(m.id)).size();
				int likemeCount = filter(events, e -> e.owner == me.id && !e.read).size();
				return ok("获取成功").fluentPut("message_count", n(messageCount)).fluentPut("likeme_count", n(likemeCount))
						.fluentPut("total_count", n(messageCount + likemeCount));
			}
			case "/friends/dynamic":
				// Events done by members that me follows, labelled with DYNAMIC.
				return page(r, filter(reversed(events), e -> me.follows.containsKey(e.actor)), e -> event(e, me, DYNAMIC));
			default:
				throw new Refuse(404, "404", "接口不存在");
		}
	}

	private static void checkCode(String mobile, Req r) {
		// A mobile with no pending code never matches; a wrong code leaves the pending one in
		// place for a retry, while a match clears it so it works only once.
		if (!r.need("verification", "请输入验证码").equals(smsCode(mobile))) throw no("400", "验证码错误");
		System.clearProperty("apistub.sms." + mobile);
	}

	/**
	 * Each login makes a new token; earlier tokens stay in tokens and keep working.
	 */
	private static JSONObject login(Member m) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, m.id);
		m.logins++;
		// login_times counts this login too.
		return ok("登录成功").fluentPutAll(member(m)).fluentPut("token", token).fluentPut("login_times", n(m.logins));
	}

	private static Member actor(Member me) {
		if (me == null) throw new Refuse(401, "401", "请先登录");
		return me;
	}

	private static Member byMobile(String mobile) {
		for (Member m : members) if (mobile.equals(m.mobile)) return m;
		return null;
	}

	private static Member person(String id) {
		Member m = id == null ? null : find(members, id);
		if (m == null) throw no("404", "用户不存在");
		return m;
	}

	private static Article article(String id) {
		Article a = id == null ? null : find(articles, id);
		if (a == null) throw no("404", "专题不存在");
		return a;
	}

	private static Work work(String id) {
		Work w = id == null ? null : find(works, id);
		if (w == null) throw no("404", "图片不存在");
		return w;
	}

	private static Folder folder(String id) {
		Folder f = id == null ? null : find(folders, id);
		if (f == null) throw no("404", "文件夹不存在");
		return f;
	}

	private static Folder myFolder(Member me, String id) {
		Folder f = folder(id);
		// Someone else's folder gets the same 404 as a missing one.
		if (f.member != me.id) throw no("404", "文件夹不存在");
		return f;
	}

	private static void comment(List<Comment> list, Member me, Req r) {
		String content = r.need("content", "请输入评论内容");
		Comment c = add(list, new Comment());
		c.member = me.id;
		c.content = content;
	}

	private static List<Member> fans(Member m) {
		// Fans are sorted by the value their follows map holds for m, largest first; follows()
		// sends that same value as the pivot's created_at.
		List<Member> list = filter(members, x -> x.follows.containsKey(m.id));
		list.sort(Comparator.comparing((Member x) -> x.follows.get(m.id)).reversed());
		return list;
	}

	private static List<Member> following(Member m) {
		List<Member> list = new ArrayList<>();
		for (Integer id : reversed(m.follows.keySet())) list.add(find(members, id));
		return list;
	}

	private static List<Folder> foldersOf(Member m) {
		return filter(reversed(folders), f -> f.member == m.id);
	}

	private static List<Article> likedArticles(Member m) {
		List<Article> list = new ArrayList<>();
		// Ids of articles that no longer exist are skipped.
		for (Integer id : reversed(m.likedArticles)) if (find(articles, id) != null) list.add(find(articles, id));
		return list;
	}

	private static List<Folder> folders(List<Integer> ids) {
		List<Folder> list = new ArrayList<>();
		for (Integer id : ids) if (find(folders, id) != null) list.add(find(folders, id));
		return list;
	}

	private static List<Work> works(List<Integer> ids) {
		List<Work> list = new ArrayList<>();
		for (Integer id : ids) if (find(works, id) != null) list.add(find(works, id));
		return list;
	}

	/**
	 * Works on a copy, so the stored list keeps its order.
	 */
	private static <T> List<T> reversed(Collection<T> c) {
		List<T> list = new ArrayList<>(c);
		Collections.reverse(list);
		return list;
	}

	private static <T> List<T> filter(List<T> list, Predicate<T> p) {
		List<T> out = new ArrayList<>();
		for (T t : list) if (p.test(t)) out.add(t);
		return out;
	}

	private static <T> JSONObject page(Req r, List<T> all, Function<T, JSONObject> f) {
		// page defaults to 1 and page_size to 100; page 3 with page_size 10 sends entries 20 to
		// 29, and fewer or none past the end. The bounds use long, so a large page times size does
		// not overflow int.
		int page = r.num("page", 1), size = r.num("page_size", 100);
		JSONArray items = new JSONArray();
		for (long i = (long) (page - 1) * size; i < all.size() && i < (long) page * size; i++) items.add(f.apply(all.get((int) i)));
		return ok("获取成功").fluentPut("items", items);
	}

	private static JSONObject j(Object... kv) {
		// An ordered object keeps keys in the order given; arguments alternate key, value.
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static JSONObject ok(String message) {
		return j("code", "200", "message", message);
	}

	private static String n(int v) {
		// Numbers are sent as strings throughout.
		return String.valueOf(v);
	}

	private static JSONObject member(Member m) {
		int score = 0;
		// 10 points for each work the member owns and 2 for each comment on any work or article; 2
		// works and 3 comments give 26.
		for (Work w : works) score += (w.member == m.id ? 10 : 0) + 2 * filter(w.comments, c -> c.member == m.id).size();
		for (Article a : articles) score += 2 * filter(a.comments, c -> c.member == m.id).size();
		// likes_count adds up follows, liked folders and liked articles; friends_count is the
		// number of fans.
		return j("id", n(m.id), "nickname", m.nickname, "avatar", m.avatar, "email", m.email, "location", m.location,
				"descriptions", m.descriptions, "likes_count", n(m.follows.size() + m.likedFolders.size() + m.likedArticles.size()),
				"friends_count", n(fans(m).size()), "score", n(score), "mobile", m.mobile);
	}

	private static JSONObject follows(Member m, Member viewer, Member from, Member to) {
		// is_follow is seen from viewer, "0" when no one is signed in; the pivot describes the
		// follow from from to to.
		return member(m).fluentPut("is_follow", viewer != null && viewer.follows.containsKey(m.id) ? "1" : "0")
				.fluentPut("pivot", j("member_id", n(from.id), "follow_id", n(to.id), "created_at", from.follows.get(to.id)));
	}

	private static JSONObject work(Work w) {
		int likes = 0;
		// Counts the other members who hold the work in any of their folders; the owner is not
		// counted.
		for (Member m : members) if (m.id != w.member && !filter(foldersOf(m), f -> f.posts.contains(w.id)).isEmpty()) likes++;
		return j("id", n(w.id), "title", w.title, "content", w.content, "images", w.images, "url", w.url, "source", w.source,
				"comments", n(w.comments.size()), "likes", n(likes), "created_at", w.createdAt, "member", member(find(members, w.member)));
	}

	private static JSONObject folder(Folder f) {
		// The cover is the image of the folder's last post, or "" when the folder is empty or that
		// work no longer exists.
		Work cover = f.posts.isEmpty() ? null : find(works, f.posts.get(f.posts.size() - 1));
		return j("id", n(f.id), "name", f.name, "descriptions", f.descriptions, "images", cover == null ? "" : cover.images,
				"is_self", f.isSelf, "likes", n(filter(members, m -> m.likedFolders.contains(f.id)).size()), "posts", n(f.posts.size()),
				"member_id", n(f.member), "created_at", f.createdAt);
	}

	private static JSONObject article(Article a) {
		return j("id", n(a.id), "title", a.title, "images", a.images, "comments", n(a.comments.size()), "views", n(a.views),
				"likes", n(filter(members, m -> m.likedArticles.contains(a.id)).size()), "created_at", a.createdAt,
				"member", member(find(members, a.member)));
	}

	private static JSONObject comment(Comment c) {
		return j("id", n(c.id), "content", c.content, "created_at", c.createdAt, "member", member(find(members, c.member)));
	}

	private static JSONObject attr(Attr a) {
		return j("id", n(a.id), "name", a.name, "color", a.color);
	}

	private static JSONObject event(Event e, Member me, String[] labels) {
		int type = Arrays.asList(TYPES).indexOf(e.type);
		JSONObject o = j("id", n(e.id), "member_id", n(e.actor), "descriptions", labels[type], "is_read", e.read ? "1" : "0",
				"created_at", e.createdAt, "member", member(find(members, e.actor)));
		// Only the target matching the type is looked up; a target that no longer exists leaves
		// its key out.
		Member m = type == 0 ? find(members, e.target) : null;
		Folder f = type == 1 ? find(folders, e.target) : null;
		Article a = type == 2 ? find(articles, e.target) : null;
		Work w = type == 3 ? find(works, e.target) : null;
		if (m != null) o.put("follow", member(m).fluentPut("is_follow", me.follows.containsKey(m.id) ? "1" : "0"));
		if (f != null) o.put("folder", folder(f));
		if (a != null) o.put("article", article(a));
		if (w != null) o.put("post", work(w));
		return o;
	}

	/**
	 * Builds the article page as HTML; its links are javascript: calls to an object named Android
	 * (goMember, goPost, goArticle) with the id as a string.
	 */
	private static String page(Article a) {
		Member m = find(members, a.member);
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
				.append(esc(a.title)).append("</title></head><body><h1>").append(esc(a.title)).append("</h1><p><a href=\"javascript:Android.goMember('")
				.append(m.id).append("')\"><img src=\"").append(m.avatar).append("\" width=\"32\"> ").append(esc(m.nickname))
				.append("</a></p><img src=\"").append(a.images).append("\" style=\"width:100%\">");
		// Each line of the content becomes its own paragraph.
		for (String p : a.content.split("\n")) b.append("<p>").append(esc(p)).append("</p>");
		for (Work w : works(a.posts)) b.append("<p><a href=\"javascript:Android.goPost('").append(w.id).append("')\"><img src=\"")
				.append(w.images).append("\" style=\"width:100%\"></a><br>").append(esc(w.title)).append("</p>");
		b.append("<h3>更多专题</h3>");
		for (Article o : reversed(articles)) if (o != a) b.append("<p><a href=\"javascript:Android.goArticle('").append(o.id)
				.append("')\">").append(esc(o.title)).append("</a></p>");
		// Every src starting with "http:" is switched to "https:", so images load over HTTPS; href
		// values are left alone.
		return b.append("</body></html>").toString().replace("src=\"http:", "src=\"https:");
	}

	private static String esc(String s) {
		// & is replaced first, so the entities added after it are not escaped again; null gives
		// "".
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

// Part of the API server stand-in: one request's parameters, read from the query, a form body or a
// multipart body; "key[i]" parameters are gathered into lists in index order.
package apistub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
	static final class Part {
		String filename;
		byte[] data;
	}

	private static final Pattern INDEXED = Pattern.compile("(.+)\\[(\\d+)\\]");
	private final Map<String, Object> single = new HashMap<>();
	private final Map<String, TreeMap<Integer, Object>> lists = new HashMap<>();

	Req(String query, String contentType, byte[] body) {
		form(query);
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
			if (m.find()) multipart(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void put(String key, Object value) {
		Matcher m = INDEXED.matcher(key);
		if (m.matches()) lists.computeIfAbsent(m.group(1), k -> new TreeMap<>()).put(Integer.parseInt(m.group(2)), value);
		else single.put(key, value);
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] b, byte[] delim) {
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(b, delim, 0);
		while (i >= 0) {
			int s = i + delim.length;
			if (s + 1 >= b.length || b[s] == '-' && b[s + 1] == '-') return;
			s += 2;
			int e = indexOf(b, delim, s), h = indexOf(b, headEnd, s);
			if (e < 0 || h < 0 || h > e) return;
			String head = new String(b, s, h - s, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, h + 4, e - 2);
			Matcher name = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				if (file.find()) {
					Part p = new Part();
					p.filename = file.group(1);
					p.data = data;
					put(name.group(1), p);
				} else {
					put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			i = e;
		}
	}

	private static int indexOf(byte[] b, byte[] x, int from) {
		outer:
		for (int i = from; i <= b.length - x.length; i++) {
			for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
			return i;
		}
		return -1;
	}

	String s(String key) {
		Object v = single.get(key);
		return v instanceof String ? (String) v : null;
	}

	String need(String key, String message) {
		String v = s(key);
		if (v == null || v.trim().isEmpty()) throw new Model.Refuse(200, "400", message);
		return v;
	}

	int num(String key, int dflt) {
		try {
			int v = Integer.parseInt(s(key).trim());
			return v < 1 ? dflt : v;
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	Part file(String key) {
		Object v = single.get(key);
		return v instanceof Part ? (Part) v : null;
	}

	@SuppressWarnings("unchecked")
	<T> List<T> list(String key, Class<T> type) {
		List<T> out = new ArrayList<>();
		TreeMap<Integer, Object> m = lists.get(key);
		if (m != null) for (Object v : m.values()) if (type.isInstance(v)) out.add((T) v);
		return out;
	}
}

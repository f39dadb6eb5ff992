// Stand-in for WeChat's web sign-in API, which is not rebuilt: HTTPS on port 443 of the address
// stubs/hosts gives api.weixin.qq.com (127.0.0.1), with the self-signed key in stubs/server/weixin.p12
// (also the test JVM's trust store). /sns/oauth2/access_token trades a code that the WeChat SDK
// stand-in issued (kept as the system property "wxapi.code.<code>": openid, name, avatar) for a token;
// /sns/userinfo answers that identity's name and avatar for the token and openid. The same port and key
// (which also names api.service.example and api.shop.example) serve the app's API and article pages over
// https: other hosts go to ApiServer.
package apistub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class WeixinServer {
	static final String HOST = "api.weixin.qq.com";
	private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();

	static void start() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "apistub").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/server/weixin.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(tls));
		s.createContext("/", WeixinServer::handle);
		s.start();
	}

	private static void handle(HttpExchange x) throws java.io.IOException {
		if (!HOST.equals(x.getRequestHeaders().getFirst("Host"))) {
			ApiServer.handle(x);
			return;
		}
		Req r = new Req(x.getRequestURI().getRawQuery(), null, x.getRequestBody().readAllBytes());
		JSONObject o = new JSONObject();
		String path = x.getRequestURI().getPath();
		if (path.equals("/sns/oauth2/access_token")) {
			String code = r.s("code"), identity = code == null ? null : System.getProperty("wxapi.code." + code);
			if (identity == null) {
				o.fluentPut("errcode", 40029).fluentPut("errmsg", "invalid code");
			} else {
				System.clearProperty("wxapi.code." + code);
				String token = UUID.randomUUID().toString().replace("-", "");
				String[] id = identity.split("\n", -1);
				tokens.put(token, id);
				o.fluentPut("access_token", token).fluentPut("openid", id[0]);
			}
		} else if (path.equals("/sns/userinfo")) {
			String token = r.s("access_token");
			String[] id = token == null ? null : tokens.get(token);
			if (id == null || !id[0].equals(r.s("openid"))) {
				o.fluentPut("errcode", 40001).fluentPut("errmsg", "invalid credential");
			} else {
				o.fluentPut("openid", id[0]).fluentPut("nickname", id[1]).fluentPut("headimgurl", id[2]).fluentPut("unionid", id[0]);
			}
		} else {
			o.fluentPut("errcode", 40066).fluentPut("errmsg", "invalid url");
		}
		byte[] out = o.toJSONString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		x.sendResponseHeaders(200, out.length);
		x.getResponseBody().write(out);
		x.close();
	}
}

/*
 * Builds request URLs from a base, a path and encoded name/value pairs, sends them over
 * HttpURLConnection as a GET or a form-encoded POST, and turns a 200 response body into an object
 * with a Moshi adapter for the requested class. The getObject overloads all lead into the
 * six-argument version, which appends device, os and uuid pairs to the query, picks the base URL
 * and calls getResponse; getResponse in turn uses getQuery and readStream. One shared instance
 * holds the single Moshi object. I/O failures, timeouts and non-200 responses reach the caller as
 * a null result, not as an exception.
 */
package hket.uhk.service;

import android.content.Context;
import android.provider.Settings;
import android.util.Pair;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import hket.uhk.R;
import hket.uhk.model.HTTPMethod;
import hket.uhk.util.EnvironmentManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ApiService {
  /**
   * Used for both the connect timeout and the read timeout, in milliseconds, so each is 20
   * seconds.
   */
  private static final int CONNECTION_TIMEOUT = 20000;

  /**
   * volatile so the unsynchronized check in getInstance sees a fully built instance once
   * getSyncInstance has published it.
   */
  private static volatile ApiService instance = null;
  private Moshi moshi = null;

  protected ApiService() {
    moshi = new Moshi.Builder().build();
  }

  /**
   * Once instance is set, the fast path skips locking. getSyncInstance repeats the null check
   * under the class lock, so two racing threads still create only one ApiService.
   */
  public static ApiService getInstance() {
    if (instance == null)
      instance = getSyncInstance();
    return instance;
  }

  private static synchronized ApiService getSyncInstance() {
    if (instance == null) {
      instance = new ApiService();
    }
    return instance;
  }

  /**
   * Reads the base URL from the base_url string resource, then delegates.
   */
  public String getUrl(Context context, String href, List<Pair<String, String>> params) {
    return getUrl(context.getString(R.string.base_url), href, params);
  }

  /**
   * The result is base + href + "?" + query, so base "B", href "list" and [(os, android)] give
   * "Blist?os=android". params must be non-null, and an empty list still leaves a trailing "?".
   */
  public String getUrl(String base, String href, List<Pair<String, String>> params) {
    return base + href + "?" + getQuery(params);
  }

  public <T> T getObject(Context context, String href, List<Pair<String, String>> params,
                          HTTPMethod method, Class<T> dao) {
    return getObject(context, null, href, params, method, dao);
  }

  /**
   * For POST the params go into the body and the query carries only the global pairs. Otherwise
   * they go into the query and the body list is null, which makes the last overload send a GET.
   * The cast on null picks the list-taking overload, because a bare null would match both that one
   * and the HTTPMethod one.
   */
  public <T> T getObject(Context context, String base, String href, List<Pair<String, String>> params,
                          HTTPMethod method, Class<T> dao) {
    return (method == HTTPMethod.POST ? getObject(context, base, href, null, params, dao) : getObject(context, base, href, params, (List<Pair<String, String>>) null, dao));
  }

  public <T> T getObject(Context context, String href, List<Pair<String, String>> paramsGet,
                          List<Pair<String, String>> paramsPost, Class<T> dao) {
    return getObject(context, null, href, paramsGet, paramsPost, dao);
  }

  /**
   * A null base means the base_url resource. The caller's paramsGet list is extended in place with
   * the three global pairs, so passing the same list again repeats them. Whether paramsPost is
   * null alone decides GET or POST.
   */
  public <T> T getObject(Context context, String base, String href, List<Pair<String, String>> paramsGet,
                          List<Pair<String, String>> paramsPost, Class<T> dao) {
    T obj = null;
    try {
      JsonAdapter<T> adapter = moshi.adapter(dao);
      List<Pair<String, String>> globalParams = new ArrayList<Pair<String, String>>();
      globalParams.add(new Pair<>("device", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
      globalParams.add(new Pair<>("os", "android"));
      globalParams.add(new Pair<>("uuid", EnvironmentManager.getUUID(context)));
      if (paramsGet == null) {
        paramsGet = globalParams;
      } else {
        paramsGet.addAll(globalParams);
      }
      String url;
      if (base == null)
        url = getUrl(context, href, paramsGet);
      else
        url = getUrl(base, href, paramsGet);
      String response = getResponse(url, paramsPost == null ? HTTPMethod.GET : HTTPMethod.POST, paramsPost);
      if (response != null)
        obj = adapter.fromJson(response);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return obj;
  }

  private String getResponse(String path, HTTPMethod method, List<Pair<String, String>> params) throws IOException {
    String response = null;
    URL url = new URL(path);
    // Each request installs a fresh CookieManager as the process-wide default, replacing any
    // handler set earlier.
    CookieHandler.setDefault(new CookieManager());
    HttpURLConnection con = (HttpURLConnection) url.openConnection();
    // Forwards the platform's http.agent system property as the User-Agent.
    con.setRequestProperty("User-Agent", System.getProperty("http.agent"));
    con.setConnectTimeout(CONNECTION_TIMEOUT);
    con.setReadTimeout(CONNECTION_TIMEOUT);
    if (method == HTTPMethod.POST) {
      // POST parameters are sent form-encoded in the request body
      con.setRequestMethod("POST");
      con.setDoInput(true);
      con.setDoOutput(true);
      // The whole form body is written and its streams closed before getResponseCode is called
      // below.
      OutputStream out = con.getOutputStream();

      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
      String query = getQuery(params);
      writer.write(query);
      writer.flush();
      writer.close();
      out.close();
    }

    try {
      // Only HTTP 200 yields a body; any other status leaves response null.
      if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
        InputStream in = new BufferedInputStream(con.getInputStream());
        response = readStream(in);
        in.close();
      }
    } catch (final SocketTimeoutException e) {
      throw new SocketTimeoutException();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return response;
  }

  /**
   * Joins each pair as URL-encoded key=value with "&" between pairs, so [(os, android), (q, a b)]
   * gives "os=android&q=a+b". A null list, key or value throws a NullPointerException.
   */
  private String getQuery(List<Pair<String, String>> params) {
    StringBuilder result = new StringBuilder();
    try {
      boolean first = true;

      for (Pair<String, String> pair : params) {
        if (first)
          first = false;
        else
          result.append("&");

        result.append(URLEncoder.encode(pair.first, "UTF-8"));
        result.append("=");
        result.append(URLEncoder.encode(pair.second, "UTF-8"));
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return result.toString();
  }

  private String readStream(InputStream in) throws IOException {
    StringBuilder builder = new StringBuilder();
    // Reads with a 1000-char buffer in the platform default charset and concatenates the lines
    // without separators, so line breaks in the body are dropped.
    final BufferedReader reader = new BufferedReader(new InputStreamReader(in), 1000);
    String line = reader.readLine();
    while (line != null) {
      builder.append(line);
      line = reader.readLine();
    }
    in.close();
    return builder.toString();
  }
}

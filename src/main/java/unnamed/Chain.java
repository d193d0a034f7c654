/*
 * Runs a private list of interceptors one after another as a single okhttp3 interceptor, each
 * wrapped in a RealChain. The first RealChain has no stored response and forwards proceed to the
 * incoming chain. Each later one holds the previous interceptor's response, and its proceed
 * returns that response instead of calling further. The last interceptor's response is the one
 * returned.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An okhttp3 interceptor (inside this class {@code Chain} means {@link Interceptor.Chain}).
 * Runs its own list of interceptors in order, each given a RealChain built on the previous one.
 * With an empty list it proceeds the incoming chain directly.
 */
public class Chain implements Interceptor {

  /**
   * Starts empty; while it has no entries, intercept just proceeds the incoming chain.
   */
  private List<Interceptor> interceptors = new ArrayList<>(2);

  @Override
  public Response intercept(Chain chain) throws IOException {

    Response response = null;
    // Example with interceptors A then B: A gets a RealChain with a null response, so A's proceed
    // calls the incoming chain. B gets a RealChain holding A's response, and B's proceed returns
    // that response.
    if (interceptors != null && interceptors.size() > 0) {
      Chain current = chain;
      for (Interceptor interceptor : interceptors) {
        // Request and connection are copied from the previous chain, so every RealChain carries
        // the incoming request.
        current = new RealChain(current.request(), current.connection(), current, response);
        response = interceptor.intercept(current);
      }
    } else {
      response = chain.proceed(chain.request());
    }
    return response;
  }

  static class RealChain implements Interceptor.Chain {

    private Request request;
    private Connection connection;
    private Interceptor.Chain chain;
    private Response response;

    RealChain(Request request, Connection connection, Interceptor.Chain chain, Response response) {
      this.request = request;
      this.connection = connection;
      this.chain = chain;
      this.response = response;
    }

    @Override public Request request() {
      return request;
    }

    @Override public Response proceed(Request request) throws IOException {
      // A stored response short-circuits the call; only when it is null does the request go down
      // the wrapped chain.
      return response != null ? response : chain.proceed(request);
    }

    @Override public Connection connection() {
      return connection;
    }

    // Call and timeouts are those of the wrapped chain.
    @Override public Call call() {
      return chain.call();
    }

    @Override public int connectTimeoutMillis() {
      return chain.connectTimeoutMillis();
    }

    @Override public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) {
      return chain.withConnectTimeout(timeout, unit);
    }

    @Override public int readTimeoutMillis() {
      return chain.readTimeoutMillis();
    }

    @Override public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) {
      return chain.withReadTimeout(timeout, unit);
    }

    @Override public int writeTimeoutMillis() {
      return chain.writeTimeoutMillis();
    }

    @Override public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) {
      return chain.withWriteTimeout(timeout, unit);
    }
  }
}

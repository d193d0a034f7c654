package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs its own list of interceptors in order, each given a RealChain built on the previous one.
 * With an empty list it proceeds the incoming chain directly.
 */
public class Chain implements Interceptor {

  private List<Interceptor> interceptors = new ArrayList<>(2);

  @Override
  public HttpResponse intercept(Chain chain) throws IOException {

    HttpResponse response = null;
    if (interceptors != null && interceptors.size() > 0) {
      List<Interceptor> copy = new ArrayList<>();
      copy.addAll(interceptors);
      Chain current = chain;
      for (Interceptor interceptor : interceptors) {
        // Each wrapper carries the previous interceptor's response, so a later proceed() returns
        // that response instead of calling down again. The first wrapper has none and proceeds for
        // real.
        current = new RealChain(current.getRequest(), current.getConnection(), current, response);
        response = interceptor.intercept(current);
      }
    } else {
      response = chain.proceed(chain.getRequest());
    }
    return response;
  }

  /**
   * proceed returns the stored response when there is one, otherwise delegates to the wrapped
   * chain.
   */
  static class RealChain implements Interceptor.Chain {

    private Request request;
    private Connection connection;
    private Interceptor.Chain chain;
    private HttpResponse response;

    RealChain(Request request, Connection connection, Interceptor.Chain chain, HttpResponse response) {
      this.request = request;
      this.connection = connection;
      this.chain = chain;
      this.response = response;
    }

    @Override public Request getRequest() {
      return request;
    }

    @Override public HttpResponse proceed(Request request) throws IOException {
      return response != null ? response : chain.proceed(request);
    }

    @Override public Connection getConnection() {
      return connection;
    }
  }
}

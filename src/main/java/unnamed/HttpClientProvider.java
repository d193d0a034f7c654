/*
 * Lazily builds one OkHttpClient with retry on connection failure and 30-second connect, read and
 * write timeouts, then hands back that same instance on every later call.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Shared http client for downloads.
 */
public class HttpClientProvider {
	
    private static OkHttpClient client;
    
    public static OkHttpClient getClient() {
    	
        if (client != null) {
            return client;
        } else {
        	
            OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(true);
            
            builder.connectTimeout(30, TimeUnit.SECONDS); // 手动设置超时 30s
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.writeTimeout(30, TimeUnit.SECONDS);
            
            client = builder.build();
            
            return client;
        }
    }
}

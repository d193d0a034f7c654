package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Shared http client for downloads.
 */
public class HttpClientProvider {
	
    private static brx client;
    
    /**
     * Built on the first call and reused afterwards, with all three timeouts set to 30 seconds.
     */
    public static brx getClient() {
    	
        if (client != null) {
            return client;
        } else {
        	
            brx.a builder = new brx.a().b(true);
            
            builder.a(30, TimeUnit.SECONDS); // 手动设置超时 30s
            builder.b(30, TimeUnit.SECONDS);
            builder.c(30, TimeUnit.SECONDS);
            
            client = builder.c();
            
            return client;
        }
    }
}

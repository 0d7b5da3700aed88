/*
 * Downloads a URL with a blocking HTTP GET and returns the body as text, each line followed by a
 * newline; the call blocks until the body is read.
 */
package app.markets.screens;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpPageFetcher {
    /**
     * Only params[0] is used. Any exception, an empty params array included, ends reading and
     * returns what was gathered so far, possibly nothing.
     */
    public StringBuilder fetchContent(String... params) {
        StringBuilder content = new StringBuilder();
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(params[0]);
            HttpResponse response = httpClient.execute(get);
            HttpEntity entity = response.getEntity();
            // BufferedHttpEntity holds the whole body in memory; the reader decodes it with the
            // platform default charset.
            InputStream inputStream = new BufferedHttpEntity(entity).getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so "a\r\nb" comes back as "a\nb\n".
                content.append(line + "\n");
            }

        } catch (Exception e) {
        } finally {
            // Closes the client's connections; each call has a client of its own.
            httpClient.getConnectionManager().shutdown();
        }
        return content;
    }
}

/*
 * Implements the storage contract against an HTTP data service where each request targets one key:
 * the API key, a slash and the caller's path. FixPath percent-escapes that key, and it is sent as
 * a query parameter. Reads go through FetchString as GET requests and writes go through Post. File
 * bodies travel Base64-encoded with Cp1250 text inside, while search and touchscreen replies are
 * used as returned text. Each request builds a new client with 60-second timeouts. A reply that
 * opens with the service's missing-root message becomes a KeyDoesntExistException.
 */
package si.valrinia.POS_local.data;

import android.util.Base64;

import com.dropbox.core.DbxException;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class BiroboxDataAccessor implements IDataAccessor {

    private String apiKey;
    /**
     * Base URL that every request path is appended to; the birobox.address JVM system property can
     * replace it, and it is read once when the class loads.
     */
    private static final String ADDRESS = System.getProperty("birobox.address", "http://data-server.example/api/data/");

    /**
     * The completion callback runs synchronously, so the caller receives this instance before the
     * constructor returns.
     */
    public BiroboxDataAccessor(String apiKey, IDataAccessorCaller onCompleted) {
        this.apiKey = apiKey;
        onCompleted.onDataAccessorInstantiationCompleted(this);
    }

    @Override
    public void Delete(String path) throws Exception {
        // The reply text is discarded without the missing-key check, so only a failed HTTP call
        // surfaces as an exception here.
        FetchString("delete?key=" + FixPath(apiKey + "/" + path));
    }

    @Override
    public ArrayList<String> Search(String path, String searchstring) throws Exception {
        String result = FetchString("search?key=" + FixPath(apiKey + "/" + path + "/" + searchstring));
        checkIfNotExistsException(result);
        // The reply is parsed as a JSON array; Gson is given the raw ArrayList class, so each
        // element comes back as whatever Gson maps that JSON value to.
        return new Gson().fromJson(result, new ArrayList<String>().getClass());
    }

    @Override
    public String DownloadFile(String path) throws Exception {

        String encoded = FetchString("get?key=" + FixPath(apiKey + "/" + path));
        checkIfNotExistsException(encoded);
        // The service returns the file as Base64 text, and the decoded bytes are read as Cp1250,
        // which mirrors how Post encodes uploads so text round-trips through UploadWithOverwrite.
        byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
        String text = new String(decoded, "Cp1250");
        return text;
    }

    @Override
    public String DownloadTouchscreen(String path) throws Exception {
        String touchscreen = FetchString("get/touchscreen?key=" + FixPath(apiKey + "/" + path));
        checkIfNotExistsException(touchscreen);
        return touchscreen;
    }

    @Override
    public void UploadWithOverwrite(String path, String content) throws Exception {
        Post("post?key=" + FixPath(apiKey + "/" + path), content);
    }

    @Override
    public void UploadWithoutOverwrite(String path, String content) throws Exception {
    }

    @Override
    public void CreateFolder(String path) throws Exception {

    }

    @Override
    public void AppendTextToFile(String path, String content) throws Exception {

    }

    @Override
    public boolean FileExists(String path) throws DbxException {
        return false;
    }

    //region /////// INTERNALS ///////
    private String Post(String apipath, String content) throws java.io.IOException {
        CloseableHttpClient client = createHttpClient();
        HttpPost post = new HttpPost(ADDRESS + apipath);

        // Content becomes Cp1250 bytes and then Base64 text before sending, matching the decoding
        // in DownloadFile; characters Cp1250 cannot represent are replaced during getBytes.
        String base64 = Base64.encodeToString(content.getBytes("Cp1250"), Base64.DEFAULT);
        StringEntity params = new StringEntity(base64);
        post.setEntity(params);
        client.execute(post);
        return null;
    }

    private String FetchString(String apipath) throws Exception {

        CloseableHttpClient client = createHttpClient();
        HttpGet get = new HttpGet(ADDRESS + apipath);
        HttpResponse response = client.execute(get);

        HttpEntity entity = null;
        String responseString = null;
        // The body is read as UTF-8 whatever charset the response declares.
        if (response != null) {
            entity = response.getEntity();
            responseString = IOUtils.toString(entity.getContent(), "UTF-8");
            return responseString;
        }
        return null;
    }

    /**
     * Separators become forward slashes, a doubled slash collapses to one, then slash, space and
     * plus are percent-escaped so the whole key stays one query value; for example k/dir\a b
     * becomes k%2Fdir%2Fa%20b.
     */
    private String FixPath(String key) {
        return key.replace("\\\\", "/").replace("//", "/").replace("\\", "/").replace("/", "%2F").replace(" ", "%20").replace("+", "%2B");
    }

    private CloseableHttpClient createHttpClient() {
        int REMOTE_CALL_TIMEOUT_SECONDS = 60;
        return createHttpClient(REMOTE_CALL_TIMEOUT_SECONDS);
    }

    private CloseableHttpClient createHttpClient(int remote_call_timeout_seconds) {
        // The same number of seconds, converted to milliseconds, bounds connecting, waiting for a
        // pooled connection and each socket read; 60 gives 60000 ms.
        RequestConfig config = RequestConfig.custom().setConnectTimeout(remote_call_timeout_seconds * 1000).setConnectionRequestTimeout(remote_call_timeout_seconds * 1000).setSocketTimeout(remote_call_timeout_seconds * 1000).build();
        return HttpClientBuilder.create().setDefaultRequestConfig(config).build();
    }

    private void checkIfNotExistsException(String result) throws Exception {
        // Only the first 50 characters are searched, so the marker counts only near the start of a
        // reply; an empty reply passes unchanged.
        if (!result.isEmpty() && result.substring(0, java.lang.Math.min(50, result.length())).contains("The root directory of this key does not exist")) {
            throw new KeyDoesntExistException("The root directory of this key does not exist");
        }
    }
    //endregion
}

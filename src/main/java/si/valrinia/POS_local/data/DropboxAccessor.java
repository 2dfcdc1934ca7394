/*
 * Implements the storage contract on the Dropbox API v2 client, which the constructor builds from
 * an access token and each operation uses directly. Text downloads go through ReadFile. Uploads
 * send the string's bytes, either replacing an existing file or not. AppendTextToFile combines the
 * two as a read-modify-write of the whole file. Failures are logged under TAG and rethrown, except
 * that FileExists turns a not-found metadata error into false.
 */
package si.valrinia.POS_local.data;

import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.dropbox.core.v2.files.SearchMatch;
import com.dropbox.core.v2.files.WriteMode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DropboxAccessor implements IDataAccessor {
    DbxClientV2 client;
    public static final String TAG = "CDropboxDataAccess";

    public DropboxAccessor(String access_token, IDataAccessorCaller onCompleted) throws Exception {
        // The string given to the builder is the client identifier the SDK attaches to its
        // requests.
        DbxRequestConfig config = DbxRequestConfig.newBuilder("dropbox/java-tutorial").build();
        client = new DbxClientV2(config, access_token);
        onCompleted.onDataAccessorInstantiationCompleted(this);
    }

    @Override
    public void AppendTextToFile(String path, String content) throws Exception {
        String fileContent = DownloadFile(path);
        // ReadFile adds a newline after every line, so appending b to a file holding a yields a,
        // an empty line, then b.
        fileContent += "\n" + content + "\n";
        UploadWithOverwrite(path, fileContent);
    }

    @Override
    public boolean FileExists(String path) throws DbxException {
        try {
            client.files().getMetadata(path);
            return true;
        } catch (GetMetadataErrorException e) {
            Log.d(TAG, e.getMessage());
            // A missing path is recognized by its JSON error tag inside the exception message; any
            // other metadata error is rethrown to the caller.
            if (e.getMessage().contains("{\".tag\":\"path\",\"path\":\"not_found\"}")) {
                return false;
            } else throw e;
        }
    }

    @Override
    public ArrayList<String> Search(String path, String searchstring) throws Exception {
        ArrayList<String> strMatches = new ArrayList<>();
        List<SearchMatch> matches = client.files().searchBuilder(path, searchstring).start().getMatches();
        for (SearchMatch m : matches) {
            // Results hold the lower-cased path of each match, not its display casing.
            String found = m.getMetadata().getPathLower();
            strMatches.add(found);
        }
        return strMatches;
    }

    @Override
    public String DownloadFile(String path) throws Exception {
        return ReadFile(client.files().downloadBuilder(path).start().getInputStream(), "utf-8");
    }

    @Override
    public void UploadWithOverwrite(String path, String content) throws Exception {
        // getBytes without a charset uses the platform default, while DownloadFile decodes as
        // utf-8.
        try (InputStream in = new ByteArrayInputStream(content.getBytes())) {
            client.files().uploadBuilder(path)
                    .withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(in);
        } catch (Exception ex) {
            Log.d(TAG, "error " + ex.getMessage());
            throw ex;
        }
    }

    @Override
    public void UploadWithoutOverwrite(String path, String content) throws Exception {
        try (InputStream in = new ByteArrayInputStream(content.getBytes())) {
            // Uses the SDK's default write mode instead of OVERWRITE.
            client.files().upload(path).uploadAndFinish(in);
        } catch (Exception ex) {
            Log.d(TAG, "error " + ex.getMessage());
            throw ex;
        }
    }

    @Override
    public void CreateFolder(String path) throws Exception {
        try {
            client.files().createFolderV2(path);
        } catch (Exception e) {
            Log.d(TAG, "Folder problem " + e.getMessage());
            throw e;
        }
    }

    @Override
    public void Delete(String path) throws Exception {

    }

    @Override
    public String DownloadTouchscreen(String path) throws Exception {
        return null;
    }

    //region IMPLEMENTATION

    public static String ReadFile(InputStream stream, String encoding) throws Exception {
        InputStreamReader inputReader = new InputStreamReader(stream, encoding);
        BufferedReader buffReader = new BufferedReader(inputReader);
        String line;
        String txt = "";
        // readLine strips \n, \r or \r\n, and every line gets \n back, so line endings become \n
        // and non-empty content always ends with one; an empty stream yields an empty string.
        while ((line = buffReader.readLine()) != null) {
            txt += line;
            txt += "\n";
        }
        return txt;
    }

    //endregion

}

/*
 * Storage contract shared by the HTTP key-based accessor and the Dropbox accessor; each back end
 * interprets paths its own way. Every operation except FileExists may throw any Exception, and
 * FileExists declares only the Dropbox SDK's DbxException.
 */
package si.valrinia.POS_local.data;

import com.dropbox.core.DbxException;

import java.util.ArrayList;

public interface IDataAccessor {

    void Delete(String path) throws Exception;
    ArrayList<String> Search(String path, String searchstring) throws Exception;
    String DownloadFile(String path) throws Exception;
    String DownloadTouchscreen(String path) throws Exception;
    void UploadWithOverwrite(String path, String content) throws Exception;
    void UploadWithoutOverwrite(String path, String content) throws Exception;
    void CreateFolder(String path) throws Exception;
    void AppendTextToFile(String path, String content) throws Exception;
    boolean FileExists(String path) throws DbxException;
}

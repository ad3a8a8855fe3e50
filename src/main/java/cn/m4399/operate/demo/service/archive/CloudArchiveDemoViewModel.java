/*
 * Holds the editable archive fields (id, name, remark) plus message, list and loading streams, and
 * runs the cloud-archive requests the demo screen triggers. loadArchive, loadArchiveList and
 * saveArchive each set loading to true and call UserArchive. On either callback they first post
 * loading false and then a result: fields filled from the archive, a list for the picker, or a
 * formatted message. Construction resets the fields and, when no archive exists yet, registers an
 * ArchiveCallback under the demo user key.
 */
package cn.m4399.operate.demo.service.archive;

import app.res.ArchiveData;
import app.res.UserArchive;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import cn.m4399.operate.demo.R;
import cn.m4399.operate.demo.menu.DemoSettings;

import java.util.List;

/** The view model for {@link CloudArchiveDemoFragment}. */
public class CloudArchiveDemoViewModel extends AndroidViewModel {
    /**
     * Stored as a String; parseArchiveId turns it into the int the archive calls use.
     */
    private final MutableLiveData<String> archiveId = new MutableLiveData<>();
    private final MutableLiveData<String> archiveName = new MutableLiveData<>();
    private final MutableLiveData<String> remark = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<List<ArchiveData>> archiveList = new MutableLiveData<>();
    /**
     * Public field read directly by the fragment. It is true while a request or the initial user
     * setup is pending.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public CloudArchiveDemoViewModel(@NonNull Application application) {
        super(application);

        resetFields();

        // Loading stays true until ArchiveCallback's onSuccess or onFailure calls finishLoading.
        if (!UserArchive.hasArchive()) {
            loading.postValue(true);
            UserArchive.observe(DemoSettings.getUserKey(), new ArchiveCallback(this));
        }
    }

    final void finishLoading() {
        loading.postValue(false);
    }

    /**
     * Reads current values with getValue, so a value posted just before may not be visible yet. A
     * null name or remark becomes an empty string. The timestamp is whole seconds, e.g.
     * 1,700,000,123,456 ms gives 1,700,000,123.
     */
    final ArchiveData buildArchive() {
        int id = parseArchiveId();
        String name = archiveName.getValue() == null ? "" : archiveName.getValue();
        String remark = this.remark.getValue() == null ? "" : this.remark.getValue();
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        return new ArchiveData(name, id, timestamp, remark);
    }

    /**
     * Posts to errorMessage even for success texts; the fragment shows any non-null value as a
     * toast.
     */
    final void postErrorResource(int resId) {
        String message = getApplication().getString(resId);
        errorMessage.postValue(message);
    }

    final void postFormattedError(int resId, Object... formatArgs) {
        // formatArgs fill the resource's format placeholders, such as a code and an error text.
        String message = getApplication().getString(resId, formatArgs);
        errorMessage.postValue(message);
    }

    final void postArchiveList(List<ArchiveData> archives) {
        archiveList.postValue(archives);
    }

    /**
     * A null field gives 0 without a message, "42" gives 42, and "abc" posts the
     * NumberFormatException message and gives 0. A bad id is therefore still sent on as 0.
     */
    private int parseArchiveId() {
        String rawId = archiveId.getValue();

        if (rawId != null) {
            try {
                return Integer.parseInt(rawId);
            } catch (NumberFormatException e) {
                errorMessage.postValue(e.getMessage() + "");
            }
        }
        return 0;
    }

    private void applyArchive(ArchiveData data) {
        // The archive's score becomes the id text, key becomes the name and value becomes the
        // remark. All three are posted, so observers see them on the main thread.
        String id = data.score + "";
        archiveId.postValue(id);
        archiveName.postValue(data.key);
        remark.postValue(data.value);
    }

    public final void clearRemark() {
        remark.postValue("");
    }

    public final void reloadArchive() {
        // Re-queries the archive whose id is currently in the field.
        int id = parseArchiveId();
        loadArchive(id);
    }

    public final void loadArchive(int id) {
        loading.postValue(true);
        UserArchive.getInstance().query(id, new UserArchive.ItemCallback() {
            @Override
            public void onFailure(int code, String error) {
                finishLoading();
                postFormattedError(R.string.err_archive_get_item_fmt, code, error);
            }

            @Override
            public void onSuccess(ArchiveData data) {
                finishLoading();
                applyArchive(data);
            }
        });
    }

    public final void loadArchiveList() {
        loading.postValue(true);
        UserArchive.getInstance().queryList(new UserArchive.ListCallback() {
            @Override
            public void onFailure(int code, String error) {
                finishLoading();
                postFormattedError(R.string.err_archive_get_list_fmt, code, error);
            }

            @Override
            public void onSuccess(List<ArchiveData> data) {
                finishLoading();
                postArchiveList(data);
            }
        });
    }

    public final void resetFields() {
        // Set default value of archive fields.
        long timestamp = System.currentTimeMillis() / 1000;
        // The id defaults to "0", the same value parseArchiveId falls back to.
        archiveId.postValue(0 + "");
        archiveName.postValue("");
        remark.postValue("");
    }

    public final void saveArchive() {
        loading.postValue(true);
        // The archive is built from the field values at the time of the call.
        UserArchive.getInstance().save(buildArchive(), new UserArchive.NoDataCallback() {
            @Override
            public void onFailure(int code, String error) {
                finishLoading();
                postFormattedError(R.string.err_archive_save_fmt, code, error);
            }

            @Override
            public void onSuccess() {
                finishLoading();
                postErrorResource(R.string.ok_archive_save);
            }
        });
    }

    public MutableLiveData<List<ArchiveData>> getArchiveList() {
        return archiveList;
    }

    public MutableLiveData<String> getRemark() {
        return remark;
    }

    public MutableLiveData<String> getArchiveId() {
        return archiveId;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public MutableLiveData<String> getArchiveName() {
        return archiveName;
    }
}
